/*
 * Runs the app's main screen: a five-tab bar over four fragments kept in one container and
 * switched by show and hide, plus an upload popup that turns picked photos, files or a camera shot
 * into FileBean lists for the registered upload callback. On creation it reports device details to
 * a remote endpoint, fetches an update strategy and, by its level, prompts, downloads and installs
 * a new APK after a package and signature check. When backup flags are set, it diffs the server's
 * photo and video folders against the media store by file name and starts backup services. ACache
 * and preferences carry values between these asynchronous steps.
 */
package com.galranor.homecloud.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.bean.DeviceInfoBean;
import com.galranor.homecloud.bean.FileBean;
import com.galranor.homecloud.bean.PhotoFolderDetailsBean;
import com.galranor.homecloud.bean.UpdateStrategiesBean;
import com.galranor.homecloud.bean.VideoFolderDetailsBean;
import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.fragment.MoreFragment;
import com.galranor.homecloud.fragment.PrivateFragment;
import com.galranor.homecloud.fragment.SharedFragment;
import com.galranor.homecloud.fragment.TransmissionFragment;
import com.galranor.homecloud.service.AutomaticBackupPhotoIntentService;
import com.galranor.homecloud.service.AutomaticBackupVideoIntentService;
import com.galranor.homecloud.service.CheckDirStateService;
import com.galranor.homecloud.service.LoginCheckService;
import com.galranor.homecloud.utils.Constant;
import com.galranor.homecloud.utils.FileUtil;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.utils.SystemUtils;
import com.galranor.homecloud.utils.TimeUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.builder.GetBuilder;
import com.galranor.homecloud.utils.okhttp3.response.DownloadResponseHandler;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the tab listener for fragment switching, the click listener for the upload popup and
 * its buttons, and the animation listener so the popup closes only after its close icon has
 * rotated back.
 */
public class MainActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener, Animation.AnimationListener {

    //tab
    @BindView(R.id.main_tablayout)
    TabLayout mTabLayout;

    //成员属性声明
    private FragmentManager mFragmentManager;
    /**
     * Non-null exactly while the upload popup is open; the back key, the close animation and
     * setListFileData all dismiss it and reset it to null.
     */
    private PopupWindow mPopupWindow;
    private ImageView mImagePopupWindow;
    private PopupWindow mUpdatePopupWindow;
    /**
     * Small marker on the More tab; it is made visible when the update strategy offers a weak- or
     * strong-prompt upgrade and hidden again when the More tab is selected.
     */
    private ImageView mImageViewUpdate;
    //服务端图片、视频目录详情
    private List<PhotoFolderDetailsBean> photoFolderDetailsBeanList = new ArrayList<>();
    /**
     * Replaced, not merged, each time a cached server folder listing is parsed; when no listing is
     * cached the previous contents are reused.
     */
    private List<VideoFolderDetailsBean> videoFolderDetailsBeanList = new ArrayList<>();

    /**
     * Set by getIsUpdate's response and read by showDownloadProgress and downloadApk, so a
     * download may start only after a strategy has arrived.
     */
    private UpdateStrategiesBean updateStrategiesBean;
    /**
     * URI given to the camera as its output target; onActivityResult resolves it to a file path
     * when the camera returns.
     */
    private Uri mImageUri;

    //动态创建Fragment
    private PrivateFragment mPrivateFragment = new PrivateFragment();
    private SharedFragment mSharedFragment = new SharedFragment();
    private TransmissionFragment mTransmissionFragment = new TransmissionFragment();
    private MoreFragment mMoreFragment = new MoreFragment();
    private OkHttpManger okHttpManger = new OkHttpManger();
    /**
     * Request codes for startActivityForResult; onActivityResult tells the results apart by these
     * values, so each must stay distinct.
     */
    private static final int UPLOAD_PHOTO_REQUEST = 0;
    private static final int UPLOAD_FILE_REQUEST = 1;
    private static final int UPLOAD_PICTURES_REQUEST = 2;
    private static final int UPLOAD_CROP_PHOTO_REQUEST = 3;
    private static final int UPLOAD_PHOTO_REQUEST_AVATAR = 5;
    private static final int GET_INSTALL_PERMISSION = 6;
    String serviceUUID;
    /**
     * True when the activity is recreated from saved state; initView then skips adding fragments
     * the FragmentManager already holds under their tags.
     */
    private boolean isEmpty = false;//fragment是否已恢复
    /**
     * Kept after a finished download so installApp can be retried once the user grants the
     * unknown-sources permission in settings.
     */
    private File downloadFileGlobal;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 makes the first
     * press always show the hint.
     */
    private long firstTime = 0;

    /**
     * Created for each download and set back to null when the download finishes or fails.
     */
    private ProgressDialog mProgressDialog;


    //回调接口 用以传递数据给UploadingFragment
    private PassingFileDataToUploadingFragment passingFileDataToUploadingFragment;

    /**
     * Registered by the fragment that performs uploads; while unset, picked files are built into
     * FileBeans but never handed on.
     */
    public void setPassingFileDataToUploadingFragment(PassingFileDataToUploadingFragment passingFileDataToUploadingFragment) {
        this.passingFileDataToUploadingFragment = passingFileDataToUploadingFragment;
    }

    //回调接口 MoreFragment传递头像显示
    private PassingFileDataToMoreFragment passingFileDataToMoreFragment;

    /**
     * Registered by the More fragment to receive the path of a chosen avatar image.
     */
    public void setPassingFileDataToMoreFragment(PassingFileDataToMoreFragment passingFileDataToMoreFragment) {
        this.passingFileDataToMoreFragment = passingFileDataToMoreFragment;
    }

    /**
     * Runs on the main thread so the download callback can move the progress bar through messages;
     * only what == 0 carries a percentage, in arg1.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandlerDownload = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A progress message that arrives after the dialog was dismissed and set to null
            // throws here; catching the exception drops that update.
            try {
                if (msg.what == 0) {
                    mProgressDialog.setProgress(msg.arg1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored fragments are looked up by the same tags initView uses when adding them; the
        // flag set afterwards keeps initView from adding them again.
        Log.i("我被", "onCreate");
        setContentView(R.layout.activity_main);
        StatusBarUtils.setWindowStatusBarColor(MainActivity.this, R.color.title_background);
        ButterKnife.bind(this);
        if (savedInstanceState != null) { //恢复已保存的Fragment
            mPrivateFragment = (PrivateFragment) getSupportFragmentManager().findFragmentByTag("PrivateFragment");
            mSharedFragment = (SharedFragment) getSupportFragmentManager().findFragmentByTag("SharedFragment");
            mTransmissionFragment = (TransmissionFragment) getSupportFragmentManager().findFragmentByTag("TransmissionFragment");
            mMoreFragment = (MoreFragment) getSupportFragmentManager().findFragmentByTag("MoreFragment");
            isEmpty = true;
        }
        // initView must run before the network calls, since getIsUpdate's response touches the
        // update marker view that initView looks up.
        initView();
        checkUpload();
        // The server version is cached asynchronously under ServiceCode; getPhoneInfo below reads
        // that cache at once, so it sees whatever an earlier response stored.
        getServiceCode();
        //未发送过手机信息时先获取服务器uuid
        if (PreferencesUtils.getString(getApplicationContext(), "isSendPhoneInfo", "").equals("")) {
            getUuid();
        } else {
            String serviceUuid = ACache.get(getApplicationContext()).getAsString("serviceUUID");
            getPhoneInfo(serviceUuid);
        }

        //登录检查及监测文件夹共享状态的服务
        startLoginCheckService();
        startCheckDirState();
    }

    /**
     * Asks the home server, whose base address is stored in preferences, for its software version
     * and caches it under ServiceCode for device and update reports. A missing key or a non-string
     * value throws and is only logged; failures are ignored.
     */
    private void getServiceCode() {
        okHttpManger.get().tag(this).url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/server_version/").enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject returnJson = new JSONObject(response);
                    String soft_version = (String) returnJson.get("soft_version");
                    ACache.get(getApplicationContext()).put("ServiceCode", soft_version);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();

        //必须，初始化Fragment和Tab
        mFragmentManager = getSupportFragmentManager(); //获取实例
        // The initial selection of the first tab happens before the tab listener is registered, so
        // onTabSelected is not called for it; this transaction shows the private fragment and
        // hides the rest directly.
        FragmentTransaction fractionTransaction = mFragmentManager.beginTransaction(); //开启事务
        if (isEmpty == false) { //添加Fragment
            fractionTransaction.add(R.id.main_framelayout, mPrivateFragment, "PrivateFragment");
            fractionTransaction.add(R.id.main_framelayout, mSharedFragment, "SharedFragment");
            fractionTransaction.add(R.id.main_framelayout, mTransmissionFragment, "TransmissionFragment");
            fractionTransaction.add(R.id.main_framelayout, mMoreFragment, "MoreFragment");
        }

        fractionTransaction.show(mPrivateFragment);//默认显示PrivateFragment
        fractionTransaction.hide(mSharedFragment);//默认隐藏其他Fragment
        fractionTransaction.hide(mTransmissionFragment);
        fractionTransaction.hide(mMoreFragment);
        fractionTransaction.commit();//完成事务

        //addTab，使用自定义样式
        TabLayout.Tab tabPrivate = mTabLayout.newTab().setCustomView(R.layout.main_tab_private);
        mTabLayout.addTab(tabPrivate, true); //默认选中PrivateTab

        TabLayout.Tab tabShared = mTabLayout.newTab().setCustomView(R.layout.main_tab_shared);
        mTabLayout.addTab(tabShared);

        TabLayout.Tab tabUpload = mTabLayout.newTab().setCustomView(R.layout.main_tab_upload);
        mTabLayout.addTab(tabUpload);

        TabLayout.Tab tabTransmission = mTabLayout.newTab().setCustomView(R.layout.main_tab_transmission);
        mTabLayout.addTab(tabTransmission);

        TabLayout.Tab tabMore = mTabLayout.newTab().setCustomView(R.layout.main_tab_more);
        mTabLayout.addTab(tabMore);
        //addTabSelectedListener
        mTabLayout.addOnTabSelectedListener(this);
        //UploadTab PopupWindow
        ImageView mImageButtonUpload = findViewById(R.id.main_tab_upload_iv);
        mImageButtonUpload.setOnClickListener(this);
        mImageViewUpdate = findViewById(R.id.main_tab_more_img);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        //点击TabLayout时，控制切换Fragment
        switch (tab.getPosition()) {
            case 0:
                if (mPrivateFragment.isAdded()) {
                    mFragmentManager.beginTransaction().hide(mSharedFragment).hide(mTransmissionFragment).hide(mMoreFragment).show(mPrivateFragment).commit();
                } else {
                    mFragmentManager.beginTransaction().hide(mSharedFragment).hide(mTransmissionFragment).hide(mMoreFragment).add(R.id.main_framelayout, mPrivateFragment).commit();
                }
                break;
            case 1:
                if (mSharedFragment.isAdded()) {
                    mFragmentManager.beginTransaction().hide(mPrivateFragment).hide(mTransmissionFragment).hide(mMoreFragment).show(mSharedFragment).commit();
                } else {
                    mFragmentManager.beginTransaction().hide(mPrivateFragment).hide(mTransmissionFragment).hide(mMoreFragment).add(R.id.main_framelayout, mSharedFragment).commit();
                }
                break;

            case 3:
                if (mTransmissionFragment.isAdded()) {
                    mFragmentManager.beginTransaction().hide(mPrivateFragment).hide(mSharedFragment).hide(mMoreFragment).show(mTransmissionFragment).commit();
                } else {
                    mFragmentManager.beginTransaction().hide(mPrivateFragment).hide(mSharedFragment).hide(mMoreFragment).add(R.id.main_framelayout, mTransmissionFragment).commit();
                }
                break;


            case 4:
                if (mMoreFragment.isAdded()) {
                    mFragmentManager.beginTransaction().hide(mPrivateFragment).hide(mSharedFragment).hide(mTransmissionFragment).show(mMoreFragment).commit();
                    // Opening the More tab clears the update marker, whether or not an update
                    // prompt is still pending.
                    mImageViewUpdate.setVisibility(View.GONE);
                } else {
                    mFragmentManager.beginTransaction().hide(mPrivateFragment).hide(mSharedFragment).hide(mTransmissionFragment).add(R.id.main_framelayout, mMoreFragment).commit();
                    mImageViewUpdate.setVisibility(View.GONE);
                }
                break;

        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void startLoginCheckService() {
        startService(new Intent(MainActivity.this, LoginCheckService.class));
    }

    private void startCheckDirState() {
        startService(new Intent(MainActivity.this, CheckDirStateService.class));
    }

    /**
     * Fetches the home server's uuid, passes it straight to getPhoneInfo and caches it as
     * serviceUUID, where setCurrentUpdateStatus later reads it for update records.
     */
    private void getUuid() {
        okHttpManger.get().tag(this).url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/uuid/").enqueue(new RawResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String uuid = jsonObject.getString("uuid");
                    getPhoneInfo(uuid);
                    ACache mCache = ACache.get(getApplicationContext());
                    serviceUUID = mCache.put("serviceUUID", uuid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e("MainActivity", "获取uuid失败");
            }
        });
    }

    /**
     * Builds the device report with Gson. The device id is the MAC with colons removed, e.g.
     * AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF; getIsUpdate and setCurrentUpdateStatus use the same
     * id. Client versions carry a V prefix, so local version 1.2.0 is sent as V1.2.0.
     */
    private void getPhoneInfo(String serverUuid) {

        ACache mCache = ACache.get(this);
        String serviceCode = mCache.getAsString("ServiceCode");
        DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
        DeviceInfoBean.SoftwareVersionBean softwareVersionBean = new DeviceInfoBean.SoftwareVersionBean();
        DeviceInfoBean.PhoneVersionBean phoneVersionBean = new DeviceInfoBean.PhoneVersionBean();
        deviceInfoBean.setUuid(FileUtil.getMac().replace(":", ""));
        deviceInfoBean.setServerUuid(serverUuid);
        deviceInfoBean.setIemi("");
        deviceInfoBean.setMac(FileUtil.getMac());
        //服务器版本
        deviceInfoBean.setServerVersion(serviceCode);
        //客户端版本
        softwareVersionBean.setVersion("V" + SystemUtils.getLocalVersionName(this));
        deviceInfoBean.setSoftwareVersion(softwareVersionBean);
        phoneVersionBean.setVersion(SystemUtils.getSystemVersion());
        deviceInfoBean.setPhoneVersion(phoneVersionBean);
        deviceInfoBean.setPhoneInfo("手机品牌:" + SystemUtils.getDeviceBrand() + "\n手机型号:" + SystemUtils.getSystemModel() + "\n系统版本:" + SystemUtils.getSystemVersion());

        String json = new Gson().toJson(deviceInfoBean);
        setServiceSendInfo(json);
    }


    /**
     * Posts to the remote web endpoint in Constant, not to the home server. Only on success is the
     * sent flag stored, so a failed post is retried on the next launch; success then chains into
     * the update check.
     */
    private void setServiceSendInfo(String json) {

        okHttpManger.post().tag(this).jsonParams(json).url(Constant.SERVER_IP_WEB + "/remote/device/android").enqueue(new RawResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response) {
                PreferencesUtils.putString(getApplicationContext(), "isSendPhoneInfo", "yes");
                //手机信息发送成功 下一步调用getIsUpdate
                String uuid = FileUtil.getMac().replace(":", "");
                getIsUpdate(uuid);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e("MainActivity", "         error_msg          " + error_msg);
            }
        });
    }


    /**
     * Fetches the update strategy for this device id and caches its name and target version for
     * later update records.
     */
    private void getIsUpdate(String mac) {

        okHttpManger.get().tag(this).url(Constant.SERVER_IP_WEB + "/remote/strategy/android/" + mac).enqueue(new RawResponseHandler() {


            @Override
            public void onSuccess(int statusCode, String response) {

                Gson gson = new Gson();
                updateStrategiesBean = gson.fromJson(response, new TypeToken<UpdateStrategiesBean>() {
                }.getType());
                ACache aCache = ACache.get(MainActivity.this);
                String strategyName = updateStrategiesBean.getStrategyName();
                aCache.put("strategyName", strategyName);
                aCache.put("targetVersion", updateStrategiesBean.getTargetVersion());
                // Three gates apply in order: the target must differ from the local version name,
                // the strategy must cover all versions or list this version with its V prefix, and
                // the numeric target must be larger. For target V1.3.0 and local 1.2.5,
                // substring(1) drops the V and 1003000 > 1002005 passes.
                if (!updateStrategiesBean.getTargetVersion().equals(SystemUtils.getLocalVersionName(MainActivity.this))) {
                    if (updateStrategiesBean.getAllVersion() == true || updateStrategiesBean.getSourceVersion().contains("V" + SystemUtils.getLocalVersionName(MainActivity.this))) {
                        //服务器目标版本大于已安装版本
                        if (versionCode(updateStrategiesBean.getTargetVersion().substring(1)) > versionCode(SystemUtils.getLocalVersionName(MainActivity.this))) {
                            String updateBeanJson = gson.toJson(updateStrategiesBean);
                            aCache.put("updateStrategiesBean", updateBeanJson);
                            // The level selects the reaction: forced shows a dialog without
                            // cancel, weak only shows the marker and broadcasts that an update
                            // exists, strong does both plus a cancellable dialog, and any other
                            // non-empty level broadcasts an empty state.
                            if (!TextUtils.isEmpty(updateStrategiesBean.getLevel())) {
                                String level = updateStrategiesBean.getLevel(); //强制升级  强提示升级 弱提示升级

                                if (level.equals("强制升级")) {
                                    showUpdatePopupWindow(updateStrategiesBean);
                                } else if (level.equals("弱提示升级")) {
                                    mImageViewUpdate.setVisibility(View.VISIBLE);
                                    //发送广播 修改我的界面检查更新成已更新
                                    Intent intent = new Intent("com.galranor.homecloud.CheckUpDate");
                                    intent.putExtra("state", "yes");
                                    sendBroadcast(intent);
                                } else if (level.equals("强提示升级")) {
                                    mImageViewUpdate.setVisibility(View.VISIBLE);
                                    //发送广播 修改我的界面检查更新成已更新
                                    Intent intent = new Intent("com.galranor.homecloud.CheckUpDate");
                                    intent.putExtra("state", "yes");
                                    sendBroadcast(intent);
                                    showUpdatePopupWindow(updateStrategiesBean);
                                } else {
                                    Intent intent = new Intent("com.galranor.homecloud.CheckUpDate");
                                    intent.putExtra("state", "");
                                    sendBroadcast(intent);
                                }
                            }
                        }
                    }
                }

            }


            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e("MainActivity", "           error_msg            " + error_msg);
            }
        });
    }

    /**
     * The dialog cannot be dismissed by back or outside touch. On the forced level it has only an
     * upgrade button, so the only way out is to start the download; the strong level adds a cancel
     * button.
     */
    private void showUpdatePopupWindow(UpdateStrategiesBean updateStrategiesBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发现新版本");
        builder.setIcon(R.drawable.ic_launcher);
        builder.setCancelable(false);
        if (updateStrategiesBean.getLevel().equals("强制升级")) {
            builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showDownloadProgress();
                }
            });
        } else if (updateStrategiesBean.getLevel().equals("强提示升级")) {
            builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showDownloadProgress();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }


    /**
     * Handles the upload tab icon, the three picker entries and the close icon of the upload
     * popup, and the two buttons of a separate update popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_upload_iv:
                setUploadPopupWindow(); //显示UploadPopupWindow
                break;

            // Multi-select image picker with no selection limit; the result comes back as
            // UPLOAD_PHOTO_REQUEST and goes to savePhotoData.
            case R.id.main_uploadpopupwindow_lin_photo:
                //PopupWindow选择照片
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageSpanCount(4)// 每行显示个数int
                        .isCamera(false)    ////是否显示拍照按钮 true or false
                        .selectionMode(PictureConfig.MULTIPLE)////多选模式
                        .previewImage(true)// 是否可预览图片 true or false
                        .previewVideo(true)// 是否可预览视频 true or false
                        .enablePreviewAudio(true) // 是否可播放音频 true or false
                        .imageFormat(".JPEG")// 拍照保存图片格式后缀
                        .maxSelectNum(Integer.MAX_VALUE)// 最大图片选择数量 非选择模式时无效 int
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                        .isGif(true)// 是否显示gif图片 true or false
                        .openClickSound(false)// 是否开启点击声音 true or false
                        .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .synOrAsy(true)//同步true或异步false 压缩
                        .forResult(UPLOAD_PHOTO_REQUEST);
                break;

            case R.id.main_uploadpopupwindow_lin_file:
                //PopupWindow选择文件
                new LFilePicker()
                        .withActivity(this)
                        .withRequestCode(UPLOAD_FILE_REQUEST)
                        .withStartPath(Environment.getExternalStorageDirectory().getAbsolutePath())//指定初始显示路径
                        .withIsGreater(true)//过滤文件大小 大于指定大小的文件
                        .withTitle("选择文件")
                        .withMaxNum(Integer.MAX_VALUE)
                        .withBackgroundColor("#3ea2f2")
                        .withFileSize(1024)
                        .start();
                break;
            case R.id.main_uploadpopupwindow_lin_pictures:
                //PopupWindow选择相机
                openCamera();
                break;
            case R.id.main_uploadpopupwindow_iv:
                // Rotates the close icon back from 45 to 0 degrees over 200 ms; the popup itself
                // is dismissed in onAnimationEnd once this finishes.
                Animation rotateAnimationClose = new RotateAnimation(45, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimationClose.setFillAfter(true);
                rotateAnimationClose.setDuration(200);
                rotateAnimationClose.setRepeatCount(0);
                rotateAnimationClose.setInterpolator(new LinearInterpolator());
                mImagePopupWindow.startAnimation(rotateAnimationClose);
                rotateAnimationClose.setAnimationListener(this);
                break;

            case R.id.popupwindow_update_btn_cancel:   //取消更新
                mUpdatePopupWindow.dismiss();
                mUpdatePopupWindow = null;
                break;
            case R.id.popupwindow_update_btn_define:   //确认更新
                mUpdatePopupWindow.dismiss();
                mUpdatePopupWindow = null;
                showDownloadProgress();
                break;
        }
    }

    /**
     * Shows a horizontal, non-cancellable progress dialog at 0 and starts the download;
     * updateStrategiesBean must already be set by getIsUpdate.
     */
    private void showDownloadProgress() {
        mProgressDialog = new ProgressDialog(MainActivity.this);
        mProgressDialog.setIcon(R.drawable.ic_launcher);
        mProgressDialog.setTitle("下载新版本");
        mProgressDialog.setMessage("正在下载...");
        mProgressDialog.setProgress(0);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.show();
        downloadApk(updateStrategiesBean.getTargetVersion());

    }

    private void downloadApk(final String targetVersion) {
        // The APK is saved at external storage root as the target version followed by
        // HomeCloud.apk, e.g. V1.3.0HomeCloud.apk.
        String saveFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        File apkFile = new File(saveFile + updateStrategiesBean.getTargetVersion() + "HomeCloud.apk");
        // The version text comes from the server response; if it holds path segments that resolve
        // outside the storage root, the download stops with a failure toast before any request is
        // made.
        if (!isInsideFolder(Environment.getExternalStorageDirectory(), apkFile)) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
            Toast.makeText(MainActivity.this, "下载失败 ", Toast.LENGTH_SHORT).show();
            return;
        }
        // Identity encoding asks for an uncompressed body, so the byte counts passed to onProgress
        // refer to the APK file itself.
        okHttpManger.download().tag(this).addHeader("Accept-Encoding", "identity").filePath(saveFile + updateStrategiesBean.getTargetVersion() + "HomeCloud.apk").url(Constant.SERVER_IP_WEB + "/remote/down/android/" + targetVersion)
                .enqueue(new DownloadResponseHandler() {

                    @Override
                    public void onFinish(File downloadFile) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                        PreferencesUtils.putString(getApplicationContext(), "currentStatus", "待升级");
                        downloadFileGlobal = downloadFile;
                        setCurrentUpdateStatus(PreferencesUtils.getString(MainActivity.this, "currentStatus"), downloadFile);
                    }


                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {
                        Log.e("MainActivity", "            " + currentBytes + "                " + totalBytes);
                        Message message = Message.obtain();
                        // Percentage for the progress bar: 512 of 2048 bytes gives 0.25 * 100 =
                        // 25. With totalBytes of 0 the float division gives NaN or Infinity, which
                        // the int cast turns into 0 or Integer.MAX_VALUE.
                        message.arg1 = (int) (currentBytes * 1.0f / totalBytes * 100);
                        message.what = 0;
                        mHandlerDownload.sendMessage(message);
                    }

                    @Override
                    public void onFailure(String error_msg) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                        Log.e("MainActivity", "             " + error_msg);
                        Toast.makeText(MainActivity.this, "下载失败 ", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //更新状态 currentUpdateStatus
    private void setCurrentUpdateStatus(final String currentUpdateStatus, final File downloadFile) {
        ACache aCache = ACache.get(MainActivity.this);
        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uuid", FileUtil.getMac().replace(":", ""));
            jsonObject.put("strategyName", aCache.getAsString("strategyName"));
            jsonObject.put("currentVersion", SystemUtils.getLocalVersionName(getApplicationContext()));
            jsonObject.put("targetVersion", aCache.getAsString("targetVersion"));
            jsonObject.put("state", currentUpdateStatus);
            jsonObject.put("serverUuid", aCache.getAsString("serviceUUID"));  //服务器uuid
            jsonObject.put("serverMac", "");
            jsonObject.put("serverSoftVersion", aCache.getAsString("ServiceCode")); //服务器版本
            jsonObject.put("serverHardVersion", "");
            json = jsonObject.toString();
            Log.i("json", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        okHttpManger.post().tag(this).jsonParams(json).url(Constant.SERVER_IP_WEB + "/remote/record/android").enqueue(new RawResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response) {
                Log.e("MainActivity", "           response     " + response);
                if (currentUpdateStatus.equals("待升级")) {
                    //安装apk
                    installApp(downloadFile);

                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e("MainActivity", "           error_msg     " + error_msg);
            }
        });
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. A separator is
     * appended to the base, so /sdcard0abc is not counted as inside /sdcard0. An IOException from
     * either path counts as outside.
     */
    private boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            return file.getCanonicalPath().startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    //校验安装包与当前应用的包名和签名一致
    private boolean hasSameSignature(File apkFile) {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || installedInfo.signatures == null) {
                return false;
            }
            return getPackageName().equals(archiveInfo.packageName) && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Stores the success state before installing. Below API 24 a file URI is opened directly; from
     * 24 startInstall uses a FileProvider URI; from 26 the app must also be allowed to install
     * packages, otherwise the user is sent to settings and onActivityResult retries with
     * downloadFileGlobal.
     */
    private void installApp(File downloadFile) {
        if (downloadFile.exists() && hasSameSignature(downloadFile)) {
            PreferencesUtils.putString(getApplicationContext(), "currentStatus", "升级成功");
            if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
                if (Build.VERSION.SDK_INT >= 26) { //8.0
                    boolean canInstall = getPackageManager().canRequestPackageInstalls();
                    if (canInstall) {
                        startInstall(downloadFile);
                    } else {
                        startInstallPermissionAlertDialog();
                    }
                } else {
                    startInstall(downloadFile);
                }
            } else {
                //7.0以下
                Intent intent1 = new Intent();
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.setAction(Intent.ACTION_VIEW);
                intent1.setDataAndType(Uri.fromFile(downloadFile), "application/vnd.android.package-archive");
                startActivity(intent1);
                // The activity finishes once the installer is launched, so the installer replaces
                // it on screen.
                finish();
            }
        } else {
            Toast.makeText(this, "下载新版本失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports the stored status before launching the installer; the read permission flag lets the
     * installer open the FileProvider URI. The authority string must match the provider declared
     * for the app.
     */
    private void startInstall(File downloadFile) {
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.galranor.homecloud.utils.MyFileProvider", downloadFile);
        final String currentUpdateStatus = PreferencesUtils.getString(getApplicationContext(), "currentStatus");//获取保存在preferences的更新状态

        setCurrentUpdateStatus(currentUpdateStatus, downloadFile);
        Intent install = new Intent();
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        install.setAction(Intent.ACTION_VIEW);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(install);
        finish();
    }

    /**
     * The result of the settings screen comes back under GET_INSTALL_PERMISSION, but
     * onActivityResult only acts on RESULT_OK, so another result leaves the install undone.
     */
    private void startInstallPermissionAlertDialog() {
        new AlertDialog.Builder(this)
                .setTitle("安装应用需要打开未知来源权限，请去设置中开启权限")
                .setIcon(R.drawable.ic_launcher)
                .setCancelable(false)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= 26) { //8.0
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                            startActivityForResult(intent, GET_INSTALL_PERMISSION);
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    //实例化UploadPopupWindow
    private void setUploadPopupWindow() {
        //实例化一个LayoutInflater
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        View mView = mLayoutInflater.inflate(R.layout.main_uploadpopupwindow, null);
        //实例化一个PopupWindow

        mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //设置布局
        mPopupWindow.setContentView(mView);

        //初始化UploadPopupWindow控件
        //设置当前的日期
        TextView mTextView = mView.findViewById(R.id.main_uploadpopupwindow_tv_date);
        mTextView.setText(TimeUtils.getCurrentDate());

        //设置当前周几
        TextView mTextViewWeek = mView.findViewById(R.id.main_uploadpopupwindow_tv_week);
        mTextViewWeek.setText(TimeUtils.getCurrentWeek());

        TextView mTextContent = mView.findViewById(R.id.main_uploadpopupwindow_tv);
        String textShow;
        int position;
        int continuePosition;
        // The target wording follows the selected tab: shared on tab 1, private on all others,
        // matching the repo chosen in savePhotoData and saveFileData.
        if (mTabLayout.getSelectedTabPosition() != 1) {
            textShow = "添 加 内 容 至 私 密";
            // Colours only the target word: in the private text the word starts at index 10, so
            // the span covers 10 to 13, its two characters and the space between them.
            position = textShow.indexOf("私 密");
            continuePosition = position + "私 密".length();
        } else {
            textShow = "添 加 内 容 至 共 享";
            position = textShow.indexOf("共 享");
            continuePosition = position + "共 享".length();
        }

        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(textShow);
        ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark));
        mSpannableStringBuilder.setSpan(mForegroundColorSpan, position, continuePosition, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTextContent.setText(mSpannableStringBuilder);

        ACache mCache = ACache.get(getApplicationContext());
        String storage = mCache.getAsString("allDir");
        //设置存储空间使用情况
        TextView mTextStroage = mView.findViewById(R.id.main_uploadpopupwindow_tv_storage);
        mTextStroage.setText(storage);

        //照片装载
        LinearLayout mLinearLayoutPhoto = mView.findViewById(R.id.main_uploadpopupwindow_lin_photo);
        mLinearLayoutPhoto.setOnClickListener(this);
        //文件装载
        LinearLayout mLinearLayoutFile = mView.findViewById(R.id.main_uploadpopupwindow_lin_file);
        mLinearLayoutFile.setOnClickListener(this);
        //图片装载
        LinearLayout mLinearLayoutPictures = mView.findViewById(R.id.main_uploadpopupwindow_lin_pictures);
        mLinearLayoutPictures.setOnClickListener(this);

        //初始化取消按键，并设置监听
        mImagePopupWindow = mView.findViewById(R.id.main_uploadpopupwindow_iv);
        mImagePopupWindow.setOnClickListener(this);

        View mViewClose = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        mPopupWindow.showAtLocation(mViewClose, Gravity.CENTER, 0, 0);

        Animation rotateAnimation = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(200);
        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        mImagePopupWindow.startAnimation(rotateAnimation);

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Fires only for the close icon's rotation, since that is the only animation given this
     * listener; the popup is dismissed only after the turn back completes.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        mPopupWindow.dismiss();
        mPopupWindow = null;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    //打开相机并传递文件名
    private void openCamera() {
        // The file name comes from the current time in yyyy_MM_dd_HH_mm_ss form plus .jpg, placed
        // at external storage root. Without mounted storage no output URI is attached and
        // mImageUri is left as it was.
        int version = Build.VERSION.SDK_INT;
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (hasSdcard()) {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String date = sDateFormat.format(new java.util.Date());
            File file = new File(Environment.getExternalStorageDirectory(), date + ".jpg");
            // Below API 24 a plain file URI is passed to the camera. From API 24 a MediaStore row
            // is inserted for the same path, and its content URI is passed instead. When the storage
            // or camera permission is missing, only the request is made and the camera
            // does not open, so the user has to pick the camera again.
            if (version < 24) {
                mImageUri = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 0);
                    return;
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                mImageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            }
        }
        startActivityForResult(intent, UPLOAD_PICTURES_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UPLOAD_PHOTO_REQUEST: //PopupWindow上传照片
                    setServiceCurrentTime();
                    List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
                    if (localMediaList.size() != 0) {
                        savePhotoData(localMediaList);
                    }
                    break;
                case UPLOAD_FILE_REQUEST: //PopupWindow上传文件
                    setServiceCurrentTime();
                    // Paths come from the file picker under the key paths. An IOException from
                    // reading EXIF in saveFileData aborts the whole batch, so none of these files
                    // is queued.
                    List<String> listFilePath = data.getStringArrayListExtra("paths");
                    if (listFilePath.size() != 0) {
                        try {
                            saveFileData(listFilePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case UPLOAD_PICTURES_REQUEST: //PopupWindow上传图片
                    setServiceCurrentTime();
                    String path = FileUtil.getImageAbsolutePath(this, mImageUri);
                    List<String> listPicPath = new ArrayList<>();
                    listPicPath.add(path);
                    try {
                        saveFileData(listPicPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case UPLOAD_PHOTO_REQUEST_AVATAR: //MoreFragment中上传头像
                    setServiceCurrentTime();
                    List<LocalMedia> localMediaListAvatar = PictureSelector.obtainMultipleResult(data);
                    if (localMediaListAvatar.size() != 0) {
                        if (passingFileDataToMoreFragment != null) {
                            passingFileDataToMoreFragment.getAvatarData(localMediaListAvatar.get(0).getPath());
                        }
                    }
                    break;
                // Reached after returning from the unknown-sources settings screen; installApp
                // checks the permission again through its normal path.
                case GET_INSTALL_PERMISSION:  //8.0未知来源权限
                    installApp(downloadFileGlobal);
                    break;
            }
        }
    }

    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 上传照片
     *
     * @param localMediaList
     */
    private void savePhotoData(List<LocalMedia> localMediaList) {
        String repoId;
        if (mTabLayout.getSelectedTabPosition() != 1) {
            repoId = PreferencesUtils.getString(this, "privateId");
        } else {
            repoId = PreferencesUtils.getString(this, "sharedId");
        }

        List<FileBean> listFileData = new ArrayList<>();
        for (int i = 0; i < localMediaList.size(); ++i) {
            FileBean mFileBean = new FileBean();
            String path = localMediaList.get(i).getPath();
            try {
                ExifInterface exifInterface = new ExifInterface(path);
                mFileBean.setTime(exifInterface.getAttribute(ExifInterface.TAG_DATETIME));
                mFileBean.setLatitude(exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
                mFileBean.setLongitude(exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
                if (exifInterface.getAttribute(ExifInterface.TAG_DATETIME) == null) {
                    File file = new File(path);
                    long lastTime = file.lastModified();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(lastTime);
                    String lastDateFormat = formatter.format(date);
                    mFileBean.setTime(lastDateFormat);
                }
                mFileBean.setPath(path);
                mFileBean.setName(FileUtil.getFileName(path));
                mFileBean.setSelected(false);
                mFileBean.setFileSize("0");
                mFileBean.setFileType("图片");
                mFileBean.setRepoId(repoId);
                listFileData.add(mFileBean);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setListFileData(listFileData);

    }

    /**
     * Builds one FileBean per path with type from the extension; EXIF time and location are read
     * only for the image type, with the same last-modified fallback as for photos. Size is sent as
     * 0, as for photos.
     */
    private void saveFileData(List<String> listFilePath) throws IOException {
        String repoId;
        if (mTabLayout.getSelectedTabPosition() != 1) {
            repoId = PreferencesUtils.getString(this, "privateId");
        } else {
            repoId = PreferencesUtils.getString(this, "sharedId");
        }
        List<FileBean> listFileData = new ArrayList<>();
        for (int i = 0; i < listFilePath.size(); ++i) {
            FileBean mFileBean = new FileBean();
            mFileBean.setPath(listFilePath.get(i));
            mFileBean.setName(FileUtil.getFileName(listFilePath.get(i)));
            mFileBean.setFileSize("0");
            String suffixName = FileUtil.getExtensionName(listFilePath.get(i));
            mFileBean.setSuffixName(suffixName); //文件后缀
            String type = FileUtil.getFileType(suffixName);
            mFileBean.setFileType(type);
            mFileBean.setRepoId(repoId);

            if (type.equals("图片")) {
                ExifInterface exifInterface = new ExifInterface(listFilePath.get(i));
                mFileBean.setTime(exifInterface.getAttribute(ExifInterface.TAG_DATETIME));
                mFileBean.setLatitude(exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
                mFileBean.setLongitude(exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
                if (exifInterface.getAttribute(ExifInterface.TAG_DATETIME) == null) {
                    File file = new File(listFilePath.get(i));
                    long lastTime = file.lastModified();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(lastTime);
                    String lastDateFormat = formatter.format(date);
                    mFileBean.setTime(lastDateFormat);
                }
            }
            listFileData.add(mFileBean);
        }
        setListFileData(listFileData);
    }

    //将list数据发送给uploadingFragment
    private void setListFileData(List<FileBean> fileBeanList) {
        if (fileBeanList.size() != 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("fileData", (Serializable) fileBeanList);
            if (passingFileDataToUploadingFragment != null) {
                passingFileDataToUploadingFragment.getListFileData(bundle);
                Toast.makeText(this, "开始上传，请在传输列表查看进度", Toast.LENGTH_SHORT).show();
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }

        }
    }

    /**
     * Backup flags are stored per user, keyed by username plus AutoBackUpPhoto or AutoBackUpVideo,
     * so user u1 reads u1AutoBackUpPhoto; only the exact value true starts the server listing of
     * the private repo.
     */
    private void checkUpload() {
        //检查PreferencesUtils中是否有开启自动备份的标志
        if (!TextUtils.isEmpty(PreferencesUtils.getString(this, PreferencesUtils.getString(this, "username") + "AutoBackUpPhoto"))) {
            if (PreferencesUtils.getString(this, PreferencesUtils.getString(this, "username") + "AutoBackUpPhoto").equals("true")) {
                getPhotoFolderDetails(PreferencesUtils.getString(this, "privateId"));
            }
        }
        if (!TextUtils.isEmpty(PreferencesUtils.getString(this, PreferencesUtils.getString(this, "username") + "AutoBackUpVideo"))) {
            if (PreferencesUtils.getString(this, PreferencesUtils.getString(this, "username") + "AutoBackUpVideo").equals("true")) {
                getVideoFolderDetails(PreferencesUtils.getString(this, "privateId"));
            }
        }
    }

    //获取服务端/图片目录详情
    private void getPhotoFolderDetails(String repoId) {
        // Lists the private repo's image folder on the home server with the stored token; the
        // folder name is passed through FileUtil.toUTF8 before joining the query.
        GetBuilder getBuilder = (GetBuilder) okHttpManger.get().tag(this).addHeader("Authorization", "Token " + PreferencesUtils.getString(this, "Token")).addHeader("Accept", "application/json; indent=4").url(PreferencesUtils.getString(this, "serverIp") + "/api2/repos/" + repoId + "/dir/?p=/" + FileUtil.toUTF8("图片"));

        getBuilder.enqueue(new RawResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response) {
                // A body containing name is taken as a listing with entries and exactly [] as an
                // empty folder; both are cached and start the backup check. Anything else is only
                // logged.
                if (response.contains("name")) {
                    PreferencesUtils.putString(MainActivity.this.getApplicationContext(), "picFolderDetailsBeanAutoCommit", response);
                    startAutoBackUpPhotoService();
                } else if (response.equals("[]")) {
                    PreferencesUtils.putString(MainActivity.this.getApplicationContext(), "picFolderDetailsBeanAutoCommit", response);
                    startAutoBackUpPhotoService();
                } else {
                    Log.e("PrivateFragment", "   getPhotoFolderDetails()解析失败   " + response.length());
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e("PrivateFragment", "   getPhotoFolderDetails()请求失败   " + error_msg);
            }
        });
    }

    //获取服务端/视频目录详情
    private void getVideoFolderDetails(String repoId) {
        GetBuilder getBuilder = (GetBuilder) okHttpManger.get().tag(this).addHeader("Authorization", "Token " + PreferencesUtils.getString(this, "Token")).addHeader("Accept", "application/json; indent=4").url(PreferencesUtils.getString(this, "serverIp") + "/api2/repos/" + repoId + "/dir/?p=/" + FileUtil.toUTF8("视频"));
        getBuilder.enqueue(new RawResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response) {
                if (response.contains("name")) {
                    PreferencesUtils.putString(MainActivity.this.getApplicationContext(), "videoFolderDetailsBeanAutoCommit", response);
                    startAutoBackUpVideoService();
                } else if (response.contains("[]")) {
                    PreferencesUtils.putString(MainActivity.this.getApplicationContext(), "videoFolderDetailsBeanAutoCommit", response);
                    startAutoBackUpVideoService();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e("PrivateFragment", "   getVideoFolderDetails()请求失败   ");
            }
        });
    }

    /**
     * Parses the cached listing when one exists; the default 0 marks no cached listing and keeps
     * the previous field list. The service check then runs against the private repo.
     */
    private void startAutoBackUpPhotoService() {
        Gson gson = new Gson();
        if (PreferencesUtils.getString(this, PreferencesUtils.getString(this, "username") + "AutoBackUpPhoto") != null) {
            String list = PreferencesUtils.getString(this, "picFolderDetailsBeanAutoCommit", "0");
            if (!list.equals("0")) {
                photoFolderDetailsBeanList = gson.fromJson(list, new TypeToken<List<PhotoFolderDetailsBean>>() {
                }.getType());
            }

            automaticBackupPhotoService(PreferencesUtils.getString(this, "privateId"), photoFolderDetailsBeanList);
        }
    }

    private void startAutoBackUpVideoService() {
        Gson gson = new Gson();
        if (PreferencesUtils.getString(this, PreferencesUtils.getString(this, "username") + "AutoBackUpVideo") != null) {
            String list = PreferencesUtils.getString(this, "videoFolderDetailsBeanAutoCommit", "0");
            if (!list.equals("0")) {
                videoFolderDetailsBeanList = gson.fromJson(list, new TypeToken<List<VideoFolderDetailsBean>>() {
                }.getType());
            }
            automaticBackupVideoService(PreferencesUtils.getString(this, "privateId"), videoFolderDetailsBeanList);
        }
    }

    /**
     * Collects local image paths, the names already on the server and their difference, then
     * starts the backup service with the repo id and missing paths under data, only when it is not
     * running and something is missing.
     */
    private void automaticBackupPhotoService(String repoId, List<PhotoFolderDetailsBean> photoFolderDetailsBeanList) {
        List<Map<String, String>> localPhotoPaths = getAllLocalPhoto(); //存着所有的图片地址
        List<String> localPhotoPathsList = new ArrayList<>();
        for (int i = 0; i < localPhotoPaths.size(); ++i) {
            localPhotoPathsList.add(localPhotoPaths.get(i).get("path"));
        }
        //服务器已有图片的名称集合
        List<String> photoNames = new ArrayList<>();
        for (int i = 0; i < photoFolderDetailsBeanList.size(); ++i) {
            photoNames.add(photoFolderDetailsBeanList.get(i).getName());
        }

        //判断服务器是否有
        List<String> serverDoesNotPhotoList = getServerDoesNotPhoto(localPhotoPathsList, photoNames);

        //如果没有启动服务的话，服务启动
        if (!isServiceRunning(this, "com.galranor.homecloud.service.AutomaticBackupPhotoIntentService") && serverDoesNotPhotoList.size() != 0) {
            Intent intent = new Intent(this, AutomaticBackupPhotoIntentService.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", repoId);
            // The cast holds because getServerDoesNotPhoto builds an ArrayList.
            bundle.putStringArrayList("serverDoesNotPhotoList", (ArrayList<String>) serverDoesNotPhotoList);
            intent.putExtra("data", bundle);
            startService(intent);
        }
    }

    //获取所有本地图片list (name path)
    private List<Map<String, String>> getAllLocalPhoto() {
        List<String> nameList = new ArrayList<>();
        List<String> pathList = new ArrayList<>();
        // A null projection returns every column; the name and path columns are read by their
        // column names.
        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String fileName = cursor.getString(cursor.getColumnIndex("_display_name"));
                // The path is read as raw bytes and its last byte, a trailing terminator, is
                // dropped before decoding.
                byte[] path = cursor.getBlob(cursor.getColumnIndex("_data"));
                nameList.add(fileName);
                //去掉末尾的结束符
                pathList.add(new String(path, 0, path.length - 1));
            }
            cursor.close();
        }

        List<Map<String, String>> photoList = new ArrayList<>();
        for (int i = 0; i < nameList.size(); ++i) {
            Map<String, String> map = new HashMap<>();
            map.put("name", nameList.get(i));
            map.put("path", pathList.get(i));
            photoList.add(map);

        }
        return photoList;
    }

    //对比本地和服务器所有数据 返回服务端没有的照片路径
    private List<String> getServerDoesNotPhoto(List<String> localPhotoPathsList, List<String> serverPhotoList) {
        // First pass gathers local paths whose file name equals some server name; second pass
        // keeps local paths outside that set in their original order. Cost grows with local count
        // times server count.
        List<String> containList = new ArrayList<>();//两个list包含的元素

        List<String> serverDoesNotPhotoList = new ArrayList<>();//服务端不包含的元素
        for (int i = 0; i < localPhotoPathsList.size(); ++i) {

            for (int j = 0; j < serverPhotoList.size(); ++j) {
                // A local path counts as present on the server when its file name equals a server
                // file name. Example: server "IMG_1.jpg" covers both "/DCIM/IMG_1.jpg" and
                // "/Other/IMG_1.jpg". A path matching several names is added once per match, and
                // the contains check below handles the repeats.
                if (new File(localPhotoPathsList.get(i)).getName().equals(serverPhotoList.get(j))) {
                    containList.add(localPhotoPathsList.get(i));
                }
            }
        }

        for (String s : localPhotoPathsList) {
            if (!containList.contains(s)) {
                serverDoesNotPhotoList.add(s);
            }
        }

        return serverDoesNotPhotoList;
    }


    private void automaticBackupVideoService(String repoId, List<VideoFolderDetailsBean> videoFolderDetailsBeanList) {
        // Same flow as the photo backup, against the video media store and the server video
        // listing, passing missing paths under serverDoesNotVideoList.
        List<String> localVideoPaths = getAllLocalVideo(); //存着所有的视频地址
        List<String> videoNames = new ArrayList<>();
        for (int i = 0; i < videoFolderDetailsBeanList.size(); ++i) {
            videoNames.add(videoFolderDetailsBeanList.get(i).getName());
        }
        //判断服务器是否有
        List<String> serverDoesNotVideoList = getServerDoesNotVideo(localVideoPaths, videoNames);
        Log.e("PrivateFragment", "    " + serverDoesNotVideoList);
        if (!isServiceRunning(this, "com.galranor.homecloud.service.AutomaticBackupVideoIntentService") && serverDoesNotVideoList.size() != 0) {
            Intent intent = new Intent(this, AutomaticBackupVideoIntentService.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", repoId);
            bundle.putStringArrayList("serverDoesNotVideoList", (ArrayList<String>) serverDoesNotVideoList);
            intent.putExtra("data", bundle);
            startService(intent);
        }
    }

    private List<String> getAllLocalVideo() {
        List<String> pathList = new ArrayList<>();
        // Only path and duration are requested; the duration value is read per row but only the
        // paths are returned.
        String[] mStrings = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mStrings, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String pathName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));//视频路径
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));//视频时长
                pathList.add(pathName);

            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return pathList;
    }

    /**
     * Same name-only matching as getServerDoesNotPhoto: a local video counts as backed up when its
     * file name equals any name in the server listing.
     */
    private List<String> getServerDoesNotVideo(List<String> localVideoPathsList, List<String> serverVideoList) {
        List<String> containList = new ArrayList<>();//两个list包含的元素

        List<String> serverDoesNotVideoList = new ArrayList<>();//服务端不包含的元素
        for (int i = 0; i < localVideoPathsList.size(); ++i) {

            for (int j = 0; j < serverVideoList.size(); ++j) {
                if (new File(localVideoPathsList.get(i)).getName().equals(serverVideoList.get(j))) {
                    containList.add(localVideoPathsList.get(i));
                }
            }
        }

        for (String s : localVideoPathsList) {
            if (!containList.contains(s)) {
                serverDoesNotVideoList.add(s);
            }
        }

        return serverDoesNotVideoList;
    }


    //动态获取照相权限 手机文件读写权限
    private void getPermission() {
        if (Build.VERSION.SDK_INT > 24) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && //文件系统允许写入的权限
                    ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) { //照相权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 is used by openCamera and getPermission; the first two results follow the
        // requested order, read storage then write storage.
        if (requestCode == 0) {
            //允许获取权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(MainActivity.this, "文件读写已获取，请重新点击自动备份", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MainActivity.this, "您将不能使用自动备份功能", Toast.LENGTH_SHORT).show();
            }
            return;
        }
    }


    //判断Service是否运行
    public static Boolean isServiceRunning(Context context, String ServiceName) {
        if (("").equals(ServiceName) || ServiceName == null) {
            return false;
        }

        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = null;
        if (myManager != null) {
            runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        }

        if (runningService != null) {
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName().equals(ServiceName)) {
                    return true;
                }
            }
        }
        return false;
    }

    //返回键：先关闭弹窗，两秒内再按一次回到桌面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the upload popup is open, back only closes it. Otherwise a press more than 2000 ms
        // after the last hint shows the hint again and restarts the timer; a press at 1500 ms goes
        // to the home screen without finishing this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
                return true;
            } else {
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                    return true;
                } else {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    return true;
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    //版本号比较
    public static long versionCode(String version) {
        long code = 0;
        if (TextUtils.isEmpty(version)) return code;
        String[] arr = version.split("\\.");
        for (int index = 0; index < arr.length; index++) {
            int part = Integer.parseInt(arr[index]);
            code = code * 1000 + part;
        }
        return code;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("我被", "销毁了");

    }

    /**
     * 文件传送给 UploadingFragment 的回调函数
     */
    public interface PassingFileDataToUploadingFragment {
        /**
         * Receives a Bundle holding the picked files as a serializable list of FileBean under the
         * key fileData.
         */
        void getListFileData(Bundle fileData);
    }

    public interface PassingFileDataToMoreFragment {
        /**
         * Receives the local file path of the image chosen as avatar.
         */
        void getAvatarData(String avatarPaths);
    }
}
