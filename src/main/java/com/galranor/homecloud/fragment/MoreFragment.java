/*
 * Shows the "more" page: user name, storage capacity text, avatar and rows that open other
 * screens, with some rows hidden depending on the stored user name. The fragment registers itself
 * with the application for connection callbacks, which refresh the capacity text from cached
 * values. It also registers with MainActivity for avatar paths, and with a broadcast receiver
 * whose update state reveals the about button. A new avatar comes from a camera capture, which is
 * rotated by its EXIF angle in onActivityResult, or from a path passed in through getAvatarData.
 * Both reach uploadAvatar, which loads the returned URL with Glide and caches it where
 * getUserAvatar's failure path reads it. The receiver and the pending requests, all tagged with
 * the host activity, are released in onDestroyView.
 */
package com.galranor.homecloud.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.galranor.homecloud.MyApplication;
import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.MainActivity;
import com.galranor.homecloud.activity.base.BaseFragment;
import com.galranor.homecloud.activity.cannot.NoConnectActivity;
import com.galranor.homecloud.activity.more.AboutUsActivity;
import com.galranor.homecloud.activity.more.MemberManageActivity;
import com.galranor.homecloud.activity.more.SettingActivity;
import com.galranor.homecloud.activity.more.dir.BackupRestoreActivity;
import com.galranor.homecloud.activity.more.dir.ImportExportActivity;
import com.galranor.homecloud.activity.more.recyclerBin.RecycleBinActivity;
import com.galranor.homecloud.bean.UploadAvatarBean;
import com.galranor.homecloud.bean.UserAvatarBean;
import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.utils.FileUtil;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.TimeUtils;
import com.galranor.homecloud.utils.ToastUtil;
import com.galranor.homecloud.utils.WifiUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.GsonResponseHandler;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;
import com.galranor.homecloud.view.CircleImageView;
import com.galranor.homecloud.view.TitleBar;
import com.galranor.homecloud.view.WaitDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for both the ButterKnife-bound rows and the avatar popup's buttons,
 * and as the popup's dismiss listener.
 */
public class MoreFragment extends BaseFragment implements MainActivity.PassingFileDataToMoreFragment, MyApplication.SetMoreFragmentIsConnection, PopupWindow.OnDismissListener, View.OnClickListener {
    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.more_username_dir)
    TextView mTextUserDir;
    /** view对象 **/
    @BindView(R.id.disk_import_export)
    LinearLayout mLinearImportExport;
    @BindView(R.id.backups_restore)
    LinearLayout mLinearBackupRestore;
    @BindView(R.id.more_recyclebin_linear)
    LinearLayout mLinearRecycleBin;
    @BindView(R.id.more_setting_linear)
    LinearLayout mLinearSetting;
    @BindView(R.id.more_circle)
    CircleImageView mCircleImageView;
    @BindView(R.id.more_member_manage_linear)
    LinearLayout mLinearMemberManage;
    @BindView(R.id.more_username_tv)
    TextView mTextUserName;
    @BindView(R.id.about_us_bt)
    Button about_us_bt;
    @BindView(R.id.more_device_information_tv)
    TextView mTextDeviceInformation;

    /** 弹出窗口 **/
    private PopupWindow mPopupWindow;


    /**
     * Created and registered in regReceiver and unregistered in onDestroyView, so each view
     * creation must be matched by one destruction.
     */
    private CheckUpDateReceiver checkUpDateReceiver;
    /**
     * Request code for the camera capture; it is the only code onActivityResult here acts on.
     */
    private static final int UPLOAD_PICTURES_REQUEST_AVATAR = 4;
    /**
     * Request code handed to the picture selector for a gallery pick.
     */
    private static final int UPLOAD_PHOTO_REQUEST_AVATAR = 5;
    private UserAvatarBean userAvatarBean;
    /**
     * Holds the absolute avatar URL after a successful upload: the server base plus the relative
     * URL from the response.
     */
    private String avatarUrl;

    /**
     * A new dialog is created for each upload and nulled on success.
     */
    private WaitDialog mWaitDialog;
    /**
     * One manager is used for every request here, and each request is tagged with the host
     * activity so onDestroyView can cancel them together.
     */
    private OkHttpManger okHttpManger = new OkHttpManger();
    /**
     * Copied from the user name text in initView; it forms the local part of the email sent with
     * avatar requests.
     */
    private String userName;
    /**
     * Server base from the "serverIp" preference; avatar endpoints are appended to it, and so are
     * relative URLs returned by the server.
     */
    private String url;
    private String restDir;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, null);
        // Binding has to come before the init calls because they use the bound views.
        ButterKnife.bind(this, view);
        initTitleBar();
        initView();
        initData();
        return view;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitle("更多");
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));
    }

    @Override
    protected void initView(){
        super.initView();
        // Lets the application call isConnection on this fragment, which refreshes the capacity
        // text.
        if (getActivity() != null){
            ((MyApplication)getActivity().getApplication()).setSetMoreFragmentIsConnection(this);
        }
        // The "cloud_test_user" account gets no capacity text, import/export or backup/restore
        // rows.
        if ("cloud_test_user".equals(PreferencesUtils.getString(getActivity(), "username"))){
            mTextUserDir.setVisibility(View.GONE);
            mLinearImportExport.setVisibility(View.GONE);
            mLinearBackupRestore.setVisibility(View.GONE);
        }
        mTextUserName.setText(PreferencesUtils.getString(getActivity(), "username"));
        userName = mTextUserName.getText().toString();
        url = PreferencesUtils.getString(getActivity(), "serverIp");
        // The comparison ignores case, so "HomeCloud" keeps member management and backup/restore,
        // while any other name hides both rows.
        if (!mTextUserName.getText().toString().toLowerCase().equals("homecloud")){
            mLinearMemberManage.setVisibility(View.GONE);
            mLinearBackupRestore.setVisibility(View.GONE);
        }
        // Must run after userName and url are set above, because getUserAvatar builds its request
        // from them.
        regReceiver();
        getUserAvatar();
    }


    private void regReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galranor.homecloud.CheckUpDate");
        checkUpDateReceiver = new CheckUpDateReceiver();
        getActivity().registerReceiver(checkUpDateReceiver, filter);
    }

    /**
     * Stores the broadcast "state" extra in the state field. Only "yes" changes the view, by
     * showing the about button; other values update the field but never hide the button.
     */
    private class CheckUpDateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("state") != null){
                // onClick reads this value later to decide whether AboutUsActivity gets the update
                // extra.
                state = intent.getStringExtra("state");
                if (state.equals("yes")){
                    about_us_bt.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * 另一种方法来监听网络，在这里isConnection是一个接口方法
     */
    @Override
    public void isConnection() {
        checkConn();
    }

    /**
     * Treats the device as connected when the Wi-Fi name contains "homecloud-" or the cache flag
     * "isConnect" is "yes". Text changes are posted to the main looper so the views are updated on
     * the main thread whichever thread calls isConnection. Any exception in the check itself is
     * caught by the outer catch and leaves the text unchanged.
     */
    private void checkConn() {
        try {
            Handler handler = new Handler(getActivity().getMainLooper());
            if (WifiUtils.getWifiName(getActivity()).contains("homecloud-") || ACache.get(getActivity()).getAsString("isConnect").equals("yes")){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Both cached values are needed. For example, restDir "12G" and allDir
                            // "64G" produce "可用:12G/总容量:64G"; if either is missing, the
                            // disconnected text is shown.
                            if (ACache.get(getActivity()).getAsString("restDir") != null && ACache.get(getActivity()).getAsString("allDir") != null){
                                String restDir = ACache.get(getActivity()).getAsString("restDir");
                                String allDir = ACache.get(getActivity()).getAsString("allDir");
                                mTextUserDir.setText("可用:" + restDir  + "/总容量:" + allDir);
                            }else {
                                // This exact text is what the more_username_dir click compares
                                // against, so the strings here must stay identical.
                                mTextUserDir.setText("！设备未连接");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            mTextUserDir.setText("！设备未连接");
                        }

                    }
                });
            }else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTextUserDir.setText("！设备未连接");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void initData() {
        super.initData();
        ((MainActivity)getActivity()).setPassingFileDataToMoreFragment(this);

    }

    @Override
    @OnClick({R.id.backups_restore, R.id.disk_import_export, R.id.more_circle,
            R.id.more_member_manage_linear, R.id.more_username_dir, R.id.more_recyclebin_linear, R.id.more_setting_linear, R.id.more_version_linear})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.disk_import_export:
                Intent intent1 = new Intent(getActivity(), ImportExportActivity.class);
                // Only the import/export screen is started with the new-task flag.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
                break;
            case R.id.backups_restore:
                startActivity(new Intent(getActivity(), BackupRestoreActivity.class));
                break;
            case R.id.more_recyclebin_linear:
                startActivity(new Intent(getActivity(), RecycleBinActivity.class));
                break;
            case R.id.more_setting_linear:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.more_circle:
                setAvatarPopupWindow();
                break;
            case R.id.more_version_linear:
                // Opening the about page hides the update button. The update extra is added only
                // if the last broadcast state was "yes".
                about_us_bt.setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                if ("yes".equals(state)){
                    intent.putExtra("update", "yes");
                }
                startActivity(intent);
                break;
            case R.id.more_username_dir:
                // Opens the help page only while the disconnected text is showing; otherwise the
                // click does nothing.
                if (mTextUserDir.getText().equals("！设备未连接")){
                    // 跳转到无法链接参考页面
                    startActivity(new Intent(getActivity(), NoConnectActivity.class));
                }
                break;
            case R.id.more_member_manage_linear:
                startActivity(new Intent(getActivity(), MemberManageActivity.class));
                break;
            case R.id.popupwindow_avatar_pictures:
                // openCamera dismisses the popup only when it actually launches the camera.
                openCamera();
                break;
            case R.id.popupwindow_avatar_photo:
                // Single-image gallery pick started from the host activity with request code 5.
                // The onActivityResult in this fragment handles only code 4.
                PictureSelector.create(getActivity())
                        .openGallery(PictureMimeType.ofImage())
                        .imageSpanCount(4)
                        .isCamera(false)
                        .selectionMode(1)
                        .previewImage(true)
                        .previewVideo(true)
                        .enablePreviewAudio(true)
                        .imageFormat(".JPEG")
                        .isZoomAnim(true)
                        .sizeMultiplier(0.5f)
                        .isGif(true)
                        .openClickSound(false)
                        .previewEggs(true)
                        .minimumCompressSize(100)
                        .synOrAsy(true)
                        .forResult(UPLOAD_PHOTO_REQUEST_AVATAR);
                // dismiss invokes onDismiss, which restores the window alpha and clears the field;
                // nulling it here again keeps the field empty either way.
                mPopupWindow.dismiss();
                mPopupWindow = null;
                break;
            case R.id.popupwindow_avatar_cancel:
                mPopupWindow.dismiss();
                mPopupWindow = null;
                break;
            default:
                break;
        }
    }

    /**
     * 设置弹出窗口
     */
    private void setAvatarPopupWindow() {
        // 利用layoutInflater获得View
        View mView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popupwindow_avatar, null);
        // A full-width popup sized to its content. The transparent background, focus and outside
        // touch set below let a tap outside close it.
        mPopupWindow = new PopupWindow(mView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
                android.R.color.transparent));
        mPopupWindow.setContentView(mView);
        // 获取光标
        mPopupWindow.setFocusable(true);
        // 点击外部popueindow可以消失
        mPopupWindow.setOutsideTouchable(true);
        // Dims the host window to half alpha while the popup shows; onDismiss sets it back to 1.
        darkenBackground(0.5f);
        // The three buttons wired just below route to onClick through this same listener.
        mPopupWindow.setOnDismissListener(this);
        // 按钮的事件
        mView.findViewById(R.id.popupwindow_avatar_pictures).setOnClickListener(this);
        mView.findViewById(R.id.popupwindow_avatar_photo).setOnClickListener(this);
        mView.findViewById(R.id.popupwindow_avatar_cancel).setOnClickListener(this);
        // 获取activity的view，将popupwindow设置显示的位置
        View parent = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_more, null);
        // Gravity.BOTTOM with zero offsets places the popup at the bottom edge of the screen.
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM , 0, 0);
    }

    /**
     * 拍照
     */
    private Uri mImageUri;

    /**
     * Builds a capture intent. When external storage is mounted, the output file in its root is
     * named from the current time in yyyy_MM_dd_HH_mm_ss form plus ".jpg". Below API 24 a file Uri
     * is passed. From 24 on, a MediaStore entry is inserted for that path instead, because file
     * Uris may not be exposed to other apps there. Without mounted storage, the intent carries no
     * output Uri and mImageUri keeps whatever it held before.
     */
    private void openCamera() {
        int version = Build.VERSION.SDK_INT;
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        //判断内存卡是否插入
        if (hasSdcard()) {
            //通过Environment的静态方法得到内存跟目录
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String timeStamp = timeStampFormat.format(new Date());
            File out =   new  File(Environment.getExternalStorageDirectory(), timeStamp + ".jpg");
            if (version < 24){
                mImageUri =  Uri.fromFile(out);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            }else {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                    // Asks for read, write and camera permission with request code 0, then returns
                    // without starting the camera or dismissing the popup, so the user has to tap
                    // again once permission is granted.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 0);
                    return;
                }else{
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.Images.Media.DATA, out.getAbsolutePath());
                    mImageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                }
            }
        }
        startActivityForResult(intentFromCapture, UPLOAD_PICTURES_REQUEST_AVATAR);
        mPopupWindow.dismiss();
    }

    /**
     * 判断sdcard是否被挂载
     */
    private boolean hasSdcard() {
        // True only when the external storage state is exactly MEDIA_MOUNTED; a read-only mount
        // counts as absent.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDismiss() {
        // Called for every dismissal, whether by a button or a touch outside, so the dimming is
        // undone in one place.
        darkenBackground(1f);
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     *            屏幕透明度0.0-1.0 1表示完全不透明
     */
    private void darkenBackground(float bgAlpha) {
        // The alpha applies to the whole activity window, not only to this fragment's views.
        if (getActivity() != null){
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = bgAlpha;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getActivity().getWindow().setAttributes(lp);
        }
    }

    /**
     * Last update state received by broadcast; it stays "" until one arrives.
     */
    private String state = "";
    /**
     * 拍照返回后处理图片并上传头像
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a camera result, the device time is sent to the server first without waiting for its
        // reply. The image path is then resolved from mImageUri. At angle 0 the file is uploaded
        // unchanged. Otherwise it is decoded, rotated and saved as a new file under the same name,
        // and the saved path is uploaded. For example, an EXIF value of ROTATE_90 gives angle 90
        // and a rotated copy.
        if (resultCode == Activity.RESULT_OK && requestCode == UPLOAD_PICTURES_REQUEST_AVATAR) {
            setServiceCurrentTime();
            String path = FileUtil.getImageAbsolutePath(getActivity(), mImageUri);
            // 根据图片路径判断图片角度
            int angle = readPictureAngle(path);
            if (angle == 0){
                uploadAvatar(path);
            }else {
                if (path != null) {
                    File file = new File(path);
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    // 重新设置图片角度
                    Bitmap resault = rotationPictureAngle(angle, bitmap);
                    //上传保存调整角度后的图片
                    uploadAvatar(FileUtil.saveBitmap(getActivity(), resault, file.getName()));
                }
            }
        }
    }

    /**
     * Fire-and-forget GET to updateTime carrying the current time; the reply or error is only
     * logged.
     */
    public void setServiceCurrentTime(){
        okHttpManger.get().url(PreferencesUtils.getString(getActivity(), "serverIp") + "/galranor/updateTime/")
                .addParam("time", TimeUtils.getTime()).tag(getActivity())
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        Log.e("BaseActivity", response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.e("BaseActivity", error_msg);
                    }
                });
    }
    /**
     * 根据图片路径判断图片角度
     */
    private int readPictureAngle(String filepath) {
        // Orientations other than the three rotations, including flips or a missing tag (the
        // default is NORMAL), give 0, and so does an IOException.
        int degree  = 0;
        try {
            ExifInterface exifInterface = null;
            exifInterface = new ExifInterface(filepath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree  = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree  = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree  = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree ;
    }
    /**
     * 将图片按照某个角度进行旋转
     * @param bm 需要旋转的图片
     * @return 旋转后的图片
     */
    private Bitmap rotationPictureAngle(int degree , Bitmap bm) {
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        // Positive degrees rotate clockwise on screen. For 90 or 270, the result's width and
        // height are swapped relative to the source.
        matrix.postRotate(degree );
        // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
        Bitmap newBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        return newBm;
    }

    /**
     * Shows a wait dialog and uploads the file as multipart field "avatar" together with the
     * user's email.
     */
    private void uploadAvatar(String path){
        mWaitDialog = new WaitDialog(getActivity(), R.style.waitDialog);
        mWaitDialog.setWaitText("正在上传...");
        mWaitDialog.show();
        File file = new File(path);
        okHttpManger.upload().addFile("avatar", file)
                .addParam("email", userName + "@mail.example")
                .url(url + "/galranor/photo/").tag(getActivity())
                .enqueue(new GsonResponseHandler<UploadAvatarBean>() {
                    @Override
                    public void onSuccess(int statusCode, UploadAvatarBean response) {
                        if (mWaitDialog != null){
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        // Success is judged by the result text containing "success", not by the
                        // status code. The cached "avatarUrl" is the same key getUserAvatar falls
                        // back to.
                        if (response.getResult().contains("success")){
                            avatarUrl = url + response.getUrl();
                            Glide.with(getActivity()).load(avatarUrl).into(mCircleImageView);
                            ACache.get(getActivity()).put("avatarUrl", avatarUrl);
                        }else {
                            Toast.makeText(getActivity(), "上传头像失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        mWaitDialog.dismiss();
                        // A socket timeout reloads the avatar from the server instead of showing
                        // the error toast; any other failure shows the toast.
                        if (error_msg.contains("SocketTimeout")){
                            getUserAvatar();
                        }else {
                            ToastUtil.showMsg(getActivity(), "上传头像失败");
                        }
                    }
                });
    }

    /**
     * Fetches the avatar's relative URL with the stored token as Authorization, prefixes it with
     * the server base, then displays and caches it. On a request failure, the last cached URL is
     * shown instead. A JSON error is only printed and leaves the current image in place.
     */
    private void getUserAvatar(){
        okHttpManger.get().url(url + "/galranor/photoUrl/?email=" + userName + "@mail.example")
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getActivity(), "Token"))
                .tag(getActivity())
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String avatar_url = jsonObject.getString("avatar_url");
                            Glide.with(getActivity()).load(url + avatar_url).into(mCircleImageView);
                            ACache.get(getActivity()).put("avatarUrl", url + avatar_url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        try {
                            String asString = ACache.get(getActivity()).getAsString("avatarUrl");
                            Glide.with(getActivity()).load(asString).into(mCircleImageView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    public void getAvatarData(String avatarData) {
        uploadAvatar(avatarData);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in regReceiver.
        getActivity().unregisterReceiver(checkUpDateReceiver);
        // Cancels pending requests tagged with the host activity, which covers every request this
        // fragment sends.
        okHttpManger.cancel(getActivity());
    }

}
