/*
 * Lets the user turn photo and video auto-backup on or off and, when on, starts an upload service
 * for local media that the server folder lacks. For each media type, a switch change or a stored
 * "true" flag calls a fetch method, which stores the server listing's raw JSON in preferences. The
 * start method parses that JSON back into a list field, and the backup method compares MediaStore
 * paths with the server names and starts the IntentService with the missing paths. Preferences
 * link the steps: the username, per-user flags, privateId, Token and serverIp.
 */
package com.galranor.homecloud.activity.more.setting;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.bean.PhotoFolderDetailsBean;
import com.galranor.homecloud.bean.VideoFolderDetailsBean;
import com.galranor.homecloud.service.AutomaticBackupPhotoIntentService;
import com.galranor.homecloud.service.AutomaticBackupVideoIntentService;
import com.galranor.homecloud.utils.FileUtil;
import com.galranor.homecloud.utils.LogUtil;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.builder.GetBuilder;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;
import com.galranor.homecloud.view.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps per-user photo and video auto-backup switches in preferences. It fetches the server's
 * picture or video folder listing and starts an upload service for local files whose file names
 * match no server file name.
 */
public class AutoBackUpActivity extends BaseActivity {

    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.auto_back_up_photo_sw)
    Switch mSwitchPhoto;
    @BindView(R.id.auto_back_up_video_sw)
    Switch mSwitchVideo;

    /**
     * One client per activity; both fetch methods tag their requests with this activity, and
     * onDestroy passes the same tag to cancel.
     */
    private OkHttpManger okHttpManger = new OkHttpManger();
    /**
     * Last parsed server listings. They start empty and are replaced only when the stored JSON is
     * not the "0" default, so with no stored listing the comparison runs against no server names.
     */
    private List<PhotoFolderDetailsBean> photoFolderDetailsBeanList = new ArrayList<>();
    private List<VideoFolderDetailsBean> videoFolderDetailsBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_back_up);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
        // bind must run after setContentView so the views exist, and before initTitleBar and
        // initView, which use the bound fields.
        ButterKnife.bind(this);

        initTitleBar();
        initView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitle("自动备份");
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        // Back just finishes; each switch change has already been saved when it happened.
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        // Flags are kept per user: the key is the saved username followed by AutoBackUpPhoto or
        // AutoBackUpVideo, e.g. username "bob" gives "bobAutoBackUpPhoto". Only the exact string
        // "true" counts as on.
        String photoBackUpState = PreferencesUtils.getString(this, PreferencesUtils.getString(this, "username") + "AutoBackUpPhoto");
        String videoBackUpState = PreferencesUtils.getString(this, PreferencesUtils.getString(this, "username") + "AutoBackUpVideo");
        // The switches are restored before the listeners are attached below, so setChecked here
        // does not fire onCheckedChanged, request permissions or rewrite the flags.
        if (!TextUtils.isEmpty(photoBackUpState) && photoBackUpState.equals("true")) {
            mSwitchPhoto.setChecked(true);
        }
        if (!TextUtils.isEmpty(videoBackUpState) && videoBackUpState.equals("true")) {
            mSwitchVideo.setChecked(true);
        }

        //如果开关本来就打开，重新请求图片库并启动备份
        if (!TextUtils.isEmpty(PreferencesUtils.getString(getApplicationContext(), PreferencesUtils.getString(this, "username") + "AutoBackUpPhoto"))
                && PreferencesUtils.getString(getApplicationContext(), PreferencesUtils.getString(this, "username") + "AutoBackUpPhoto").equals("true")) {
            // privateId is the repository id placed in the request path of the folder listing.
            getPhotoFolderDetails(PreferencesUtils.getString(this, "privateId"), "pic");
        }
        //如果开关本来就打开，重新请求视频库并启动备份
        if (!TextUtils.isEmpty(PreferencesUtils.getString(getApplicationContext(), PreferencesUtils.getString(this, "username") + "AutoBackUpVideo"))
                && PreferencesUtils.getString(getApplicationContext(), PreferencesUtils.getString(this, "username") + "AutoBackUpVideo").equals("true")) {
            getVideoFolderDetails(PreferencesUtils.getString(this, "privateId"), "video");
        }

        //监听开关，开启时请求我的图片库信息，然后启动Service扫描图片，不开启时停止Service
        mSwitchPhoto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // The permission request is asynchronous. The fetch below runs only when storage
                    // read is already granted; otherwise the toast in onRequestPermissionsResult asks
                    // the user to tap again.
                    getPermission();
                    // The flag is saved even when permission is not granted yet, so the next time
                    // this screen opens, initView starts the fetch.
                    PreferencesUtils.putString(getApplicationContext(), PreferencesUtils.getString(AutoBackUpActivity.this, "username") + "AutoBackUpPhoto", "true");
                    if (ContextCompat.checkSelfPermission(AutoBackUpActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        getPhotoFolderDetails(PreferencesUtils.getString(getApplicationContext(), "privateId"), "pic");
                    }
                } else {
                    // Any value other than "true" reads as off in initView, and the photo upload
                    // service is stopped.
                    PreferencesUtils.putString(getApplicationContext(), PreferencesUtils.getString(AutoBackUpActivity.this, "username") + "AutoBackUpPhoto", "fasle");
                    Intent intent = new Intent(AutoBackUpActivity.this, AutomaticBackupPhotoIntentService.class);
                    stopService(intent);
                }
            }
        });
        //监听开关，开启时请求我的视频库信息，然后启动Service扫描视频，不开启时停止Service
        mSwitchVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Same order as the photo switch: request permissions, store the flag, then
                    // fetch only if read access is already granted.
                    getPermission();
                    PreferencesUtils.putString(getApplicationContext(), PreferencesUtils.getString(AutoBackUpActivity.this, "username") + "AutoBackUpVideo", "true");
                    if (ContextCompat.checkSelfPermission(AutoBackUpActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        getVideoFolderDetails(PreferencesUtils.getString(AutoBackUpActivity.this, "privateId"), "video");
                    }
                } else {
                    // Off is stored as a value other than "true" and the video upload service is
                    // stopped.
                    PreferencesUtils.putString(getApplicationContext(), PreferencesUtils.getString(AutoBackUpActivity.this, "username") + "AutoBackUpVideo", "fasle");
                    Intent intent = new Intent(AutoBackUpActivity.this, AutomaticBackupVideoIntentService.class);
                    stopService(intent);
                }
            }
        });
    }

    /**
     * 获取我的图片库内容
     *
     * @param id
     * @param parent_dir
     */
    private void getPhotoFolderDetails(final String id, String parent_dir) {
        ((GetBuilder) okHttpManger.get()
                .tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" + id + "/dir/?p=/" + FileUtil.toUTF8("图片")))
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // A body containing "name" is taken as a non-empty listing; exactly "[]"
                        // is an empty folder, which still continues so every local photo counts as
                        // missing. Both are stored raw under a key without the username, then
                        // parsed in startAutoBackUpPhotoService. Any other body is only logged
                        // with its length.
                        if (response.contains("name")) {
                            PreferencesUtils.putString(getApplicationContext(), "picFolderDetailsBeanAutoCommit", response);
                            startAutoBackUpPhotoService();
                        } else if (response.equals("[]")) {
                            PreferencesUtils.putString(getApplicationContext(), "picFolderDetailsBeanAutoCommit", response);
                            startAutoBackUpPhotoService();
                        } else {
                            Log.e("PrivateFragment", "   getPhotoFolderDetails()解析失败   " + response.length());
                        }
                    }

                    @Override
                    public void onFailure(int i, String response) {
                        // Nothing is retried; backup waits for the next switch-on or the next
                        // visit with the flag on.
                        Log.e("PrivateFragment", "   getPhotoFolderDetails()请求失败   " + response);
                    }
                });
    }

    /**
     * 获取我的视频库内容
     *
     * @param id
     * @param parent_dir
     */
    private void getVideoFolderDetails(final String id, String parent_dir) {
        ((GetBuilder) okHttpManger.get()
                .tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(this, "serverIp") + "/api2/repos/" + id + "/dir/?p=/" + FileUtil.toUTF8("视频")))
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // Unlike the photo handler, an empty listing is found with contains("[]"),
                        // and bodies matching neither test are dropped without a log.
                        if (response.contains("name")) {
                            PreferencesUtils.putString(getApplicationContext(), "videoFolderDetailsBeanAutoCommit", response);
                            startAutoBackUpVideoService();
                        } else if (response.contains("[]")) {
                            PreferencesUtils.putString(getApplicationContext(), "videoFolderDetailsBeanAutoCommit", response);
                            startAutoBackUpVideoService();
                        }
                    }

                    @Override
                    public void onFailure(int i, String response) {
                        Log.e("PrivateFragment", "   getVideoFolderDetails()请求失败   ");
                    }
                });
    }

    //启动自动备份照片服务
    private void startAutoBackUpPhotoService() {
        Gson gson = new Gson();
        // This test needs only that a photo flag was ever stored, not that it is "true".
        if (PreferencesUtils.getString(this, PreferencesUtils.getString(this, "username") + "AutoBackUpPhoto") != null) {
            // The "0" default marks no stored listing; the list field then keeps its previous
            // contents, which are empty on first use.
            String photoFolderDetailsBeanStr = PreferencesUtils.getString(this, "picFolderDetailsBeanAutoCommit", "0");
            if (!photoFolderDetailsBeanStr.equals("0"))
                photoFolderDetailsBeanList = gson.fromJson(photoFolderDetailsBeanStr, new TypeToken<List<PhotoFolderDetailsBean>>() {
                }.getType());

            // The repository id is read again from preferences instead of being passed down from
            // the fetch.
            automaticBackupPhotoService(PreferencesUtils.getString(this, "privateId"), photoFolderDetailsBeanList);
        }

    }

    //启动自动备份视频服务
    private void startAutoBackUpVideoService() {
        Gson gson = new Gson();
        if (PreferencesUtils.getString(this, PreferencesUtils.getString(this, "username") + "AutoBackUpVideo") != null) {
            String videoFolderDetailsBeanStr = PreferencesUtils.getString(this, "videoFolderDetailsBeanAutoCommit", "0");
            if (!videoFolderDetailsBeanStr.equals("0"))
                videoFolderDetailsBeanList = gson.fromJson(videoFolderDetailsBeanStr, new TypeToken<List<VideoFolderDetailsBean>>() {
                }.getType());
            automaticBackupVideoService(PreferencesUtils.getString(this, "privateId"), videoFolderDetailsBeanList);
        }
    }

    /**
     * 开启服务，检测本地图片库，上传图片库没有的图片到服务器自动上传
     *
     * @param id
     * @param photoFolderDetailsBeanList
     */
    private void automaticBackupPhotoService(String id, List<PhotoFolderDetailsBean> photoFolderDetailsBeanList) {

        // Only the path of each local photo is used; the server side contributes bare file names
        // from the listing.
        List<Map<String, String>> localPhotoList = getAllLocalPhoto();
        List<String> localPhotoPath = new ArrayList<>();
        for (int i = 0; i < localPhotoList.size(); i++) {
            localPhotoPath.add(localPhotoList.get(i).get("path"));
        }

        List<String> serverPhotoName = new ArrayList<>();
        for (int i = 0; i < photoFolderDetailsBeanList.size(); i++) {
            serverPhotoName.add(photoFolderDetailsBeanList.get(i).getName());
        }

        List<String> serverDoesNotPhotoList = getServerDoesNotPhoto(localPhotoPath, serverPhotoName);

        // The service starts only when it is not running already and at least one photo is
        // missing, so switching on again during an upload does not send another batch from here.
        if (!isServiceRunning(getApplicationContext(), "com.galranor.homecloud.service.AutomaticBackupPhotoIntentService") &&
                serverDoesNotPhotoList.size() != 0) {
            Intent intent = new Intent(this, AutomaticBackupPhotoIntentService.class);

            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            // The cast holds because getServerDoesNotPhoto always builds an ArrayList. The id and
            // the path list travel together in one Bundle under the "data" extra.
            bundle.putStringArrayList("serverDoesNotPhotoList", (ArrayList<String>) serverDoesNotPhotoList);
            intent.putExtra("data", bundle);
            startService(intent);
        }
    }

    /**
     * 获取手机本地所有照片文件信息
     */
    private List<Map<String, String>> getAllLocalPhoto() {
        List<String> photoName = new ArrayList<>();
        List<String> photoPath = new ArrayList<>();

        // Null projection, selection and sort order: every column of every external image row, in
        // the provider's default order.
        Cursor cursor = AutoBackUpActivity.this.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                null, null, null);

        while (cursor.moveToNext()) {
            String nameString = cursor
                    .getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
            // The path is decoded from the DATA column read as a blob, using all bytes except the
            // last, with the platform default charset.
            byte[] _data = cursor.getBlob(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            photoName.add(nameString);
            photoPath.add(new String(_data, 0, _data.length - 1));
        }
        cursor.close();

        List<Map<String, String>> listImage = new ArrayList<>();
        // photoName and photoPath were filled in the same loop, so index i pairs the name and path
        // of one row.
        for (int i = 0; i < photoName.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", photoName.get(i));
            map.put("path", photoPath.get(i));
            listImage.add(map);
        }
        return listImage;
    }

    //比较服务器上图片库没有的照片
    private List<String> getServerDoesNotPhoto(List<String> localPhotoPathsList, List<String> serverPhotoList) {
        // A local path counts as on the server when its file name equals a server file name. For
        // example, server name "a.jpg" matches "/DCIM/a.jpg" and "/Other/a.jpg", not
        // "/DCIM/ba.jpg". A path can be added several times here; that only affects the contains
        // check below.
        List<String> containList = new ArrayList();
        for (int i = 0; i < localPhotoPathsList.size(); i++) {
            for (int j = 0; j < serverPhotoList.size(); j++) {
                if (new File(localPhotoPathsList.get(i)).getName().equals(serverPhotoList.get(j))) {
                    containList.add(localPhotoPathsList.get(i));
                }
            }
        }

        // Result keeps the local order and duplicates. With an empty serverPhotoList, every local
        // path is returned.
        List<String> serverDoesNotPhotoList = new ArrayList();

        for (String localPath : localPhotoPathsList) {
            if (!containList.contains(localPath)) {
                serverDoesNotPhotoList.add(localPath);
            }
        }

        return serverDoesNotPhotoList;
    }


    /**
     * 开启服务，检测本地视频库，上传视频库没有的视频到服务器自动上传
     *
     * @param id
     * @param videoFolderDetailsBeanList
     */
    private void automaticBackupVideoService(String id, List<VideoFolderDetailsBean> videoFolderDetailsBeanList) {
        // Video paths are read from DATA as strings, with no name map as for photos.
        List<String> localVideoPath = getAllLocalVideo();

        List<String> serverVideoName = new ArrayList<>();
        for (int i = 0; i < videoFolderDetailsBeanList.size(); i++) {
            serverVideoName.add(videoFolderDetailsBeanList.get(i).getName());
        }

        // Example: local "/Movies/a.mp4" and "/Movies/b.mp4" with server names ["a.mp4"] give
        // ["/Movies/b.mp4"].
        List<String> serverDoesNotVideoList = getServerDoesNotVideo(localVideoPath, serverVideoName);

        Log.e("PrivateFragment", "    " + serverDoesNotVideoList);

        // Same start rule as for photos: only when the video service is not running and at least
        // one video is missing.
        if (!isServiceRunning(getApplicationContext(), "com.galranor.homecloud.service.AutomaticBackupVideoIntentService") &&
                serverDoesNotVideoList.size() != 0) {
            Intent intent = new Intent(this, AutomaticBackupVideoIntentService.class);

            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            // The cast holds because getServerDoesNotVideo always builds an ArrayList.
            bundle.putStringArrayList("serverDoesNotVideoList", (ArrayList<String>) serverDoesNotVideoList);
            intent.putExtra("data", bundle);
            startService(intent);
        }
    }

    /**
     * 获取手机本地所有视频文件信息
     */
    private List<String> getAllLocalVideo() {
        List<String> videos = new ArrayList<>();
        // Only DATA and DURATION are requested; getColumnIndexOrThrow throws if either column is
        // absent from the cursor.
        String[] projection = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        Cursor cursor = AutoBackUpActivity.this.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);

        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndexOrThrow(
                    MediaStore.Video.Media.DATA));
            int duration = cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            videos.add(path);
        }
        LogUtil.i("list", videos + "");
        cursor.close();
        Log.i("list", videos + "");
        return videos;
    }

    //比较服务器上视频库没有的视频
    private List<String> getServerDoesNotVideo(List<String> localVideoPathsList, List<String> serverVideoList) {
        // Same file name rule as for photos: local file name equal to a server file name means it
        // is already backed up.
        List<String> containList = new ArrayList();
        for (int i = 0; i < localVideoPathsList.size(); i++) {
            for (int j = 0; j < serverVideoList.size(); j++) {
                if (new File(localVideoPathsList.get(i)).getName().equals(serverVideoList.get(j))) {
                    containList.add(localVideoPathsList.get(i));
                }
            }
        }

        // Keeps the local order; with an empty server list every local path is returned.
        List<String> serverDoesNotVideoList = new ArrayList();

        for (String localPath : localVideoPathsList) {
            if (!containList.contains(localPath)) {
                serverDoesNotVideoList.add(localPath);
            }
        }
        return serverDoesNotVideoList;
    }

    //获取存储和相机权限
    private void getPermission() {
        // Applies from API 23 upward. The request is made when write storage or camera is
        // denied; if both are granted, nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // All three permissions are requested with code 0, which
                // onRequestPermissionsResult checks; their order fixes the grantResults indexes
                // there, 0 for read and 1 for write storage.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            // Success needs read and write storage granted; the camera result at index 2 is not
            // checked. Both branches only show a toast and fetch nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(AutoBackUpActivity.this, "文件读写已获取，请重新点击自动备份", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AutoBackUpActivity.this, "您将不能使用自动备份功能", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /***
     * 指定服务是否正在运行
     */
    public static Boolean isServiceRunning(Context context, String ServiceName) {

        // An empty or null name returns false without asking the system; equals is called on the
        // literal, so a null name does not throw.
        if (("").equals(ServiceName) || ServiceName == null)
            return false;

        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE sets no practical cap on the returned list. Matching is on the fully
        // qualified class name, which is why callers pass the service class as a string.
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(Integer.MAX_VALUE);

        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString()
                    .equals(ServiceName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels with the same object given to tag() in both fetch methods, tying cancellation to
        // requests from this screen.
        okHttpManger.cancel(this);
    }
}
