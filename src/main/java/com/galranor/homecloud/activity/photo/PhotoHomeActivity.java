/*
 * Hosts the photo browser for one library folder, with a grid tab and a list tab, and runs the
 * actions on photos the user selects in them. The fragments report each selection change through
 * passingData, which swaps the normal title bar for a counting one and shows or recolours a bottom
 * action bar; the activity pushes state back through the two registered callback interfaces.
 * Share, delete, download, cast, rename, move and copy each start from onClick on the shared
 * selection list and build requests against the server address and token kept in preferences.
 * Every action ends in setFileOperatingInit, which clears the selection, closes every popup and
 * restores the normal title bar.
 */
package com.galranor.homecloud.activity.photo;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.activity.transfer.FileTransferActivity;
import com.galranor.homecloud.adapter.PhotoPagerAdapter;
import com.galranor.homecloud.bean.DownloadingBean;
import com.galranor.homecloud.bean.FileBean;
import com.galranor.homecloud.bean.PhotoHomeBean;
import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.fragment.photo.PhotoGridFragment;
import com.galranor.homecloud.fragment.photo.PhotoListFragment;
import com.galranor.homecloud.fragment.photo.imp.ActivityToGridFragmentSendStateAndData;
import com.galranor.homecloud.fragment.photo.imp.ActivityToListFragmentSendStateAndData;
import com.galranor.homecloud.utils.FileUtil;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.utils.ToastUtil;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.DownloadResponseHandler;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;
import com.galranor.homecloud.view.TitleBar;
import com.galranor.homecloud.view.WaitDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片Activity主页面
 *
 */

public class PhotoHomeActivity extends BaseActivity implements PhotoGridFragment.FragmentToActivityData, View.OnClickListener, PhotoListFragment.FragmentToActivityData, PopupWindow.OnDismissListener {

    /**
     * Request code for the move screen; onActivityResult reloads the folder only for a result
     * carrying this code together with RESULT_OK.
     */
    private static final int MOVE_CODE = 0;
    /**
     * Normal title bar, shown while no multi-select is active; it swaps visibility with the
     * operating bar below.
     */
    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    /**
     * Title bar for multi-select mode, showing the selected count against 50 and a cancel action.
     */
    @BindView(R.id.operating_titlebar)
    TitleBar mTitleBarOperating;
    @BindView(R.id.photo_tab_layout)
    TabLayout mTabLayout;
    /**
     * Holds the two fragments in tab order: position 0 is the grid and 1 is the list, an order
     * setScreenTask relies on when choosing the sort to pass.
     */
    @BindView(R.id.photo_view_pager)
    ViewPager mViewPager;
    /**
     * Library id used in every request path; initData sets it to either the private or the shared
     * id.
     */
    public String repoId;
    /**
     * Folder inside the library that this screen works on; it is URL-encoded into request paths
     * and also stored on download entries and in the cast cache key.
     */
    public String dirName = "图片";
    /**
     * Either "private" or "shared", matching repoId; it is passed to the cast screen and forms
     * part of the cast cache key.
     */
    private String type;
    /**
     * Both library ids are kept so shareOrCollectionTask can copy into whichever of the two is not
     * the current repoId, and the share popup can label that action.
     */
    private String privateId;
    private String sharedId;
    /**
     * Created with the activity so initView can hand them to the pager and the title bar action
     * can read the grid's item list.
     */
    private PhotoGridFragment mPhotoGridFragment = new PhotoGridFragment();
    private PhotoListFragment mPhotoListFragment = new PhotoListFragment();
    /**
     * Set only by the cancel action and lowered again at the end of setFileOperatingInit, so it is
     * true just while the fragments are being reset; passingData calls arriving in that window do
     * not switch back to the operating title bar.
     */
    private boolean isCancelOperating;//用来记录Gridview中标题栏状态
    /**
     * Current selection, replaced by the list object each passingData call hands over; every
     * action reads it, and setFileOperatingInit clears that same object.
     */
    private List<PhotoHomeBean> photoHomeBeanList = new ArrayList<>();
    /**
     * All items of the folder as last reported by a fragment; setScreenTask builds the cast list
     * from it.
     */
    private List<PhotoHomeBean> photoHomeBeanAllList = new ArrayList<>();
    /**
     * Every request here is tagged with this activity, the same object onDestroy passes to cancel.
     */
    private OkHttpManger okHttpManger = new OkHttpManger();
    /**
     * Scratch list of selected names, cleared and refilled before share, move and copy.
     */
    private List<String> fileNameList = new ArrayList<>();//文件名称集合
    private List<FileBean> fileBeanList = new ArrayList<>();//文件下载集合
    /**
     * Bottom action bar built by showBasicOperatingPopupWindow; the icon and text fields below
     * belong to it and stay null until it has been built.
     */
    public PopupWindow mBasicOperatingPopupWindow;
    /**
     * Each popup reference is set to null after dismissal, so null means not shown; the code
     * checks this to avoid stacking a second copy of a popup.
     */
    public PopupWindow mMorePopupWindow;
    public PopupWindow mSharedPopupWindow;
    private TextView mTextDownload;
    private TextView mTextScreen;
    private TextView mTextMore;
    private TextView mTextShared;
    private ImageView mImageShared;
    private ImageView mImageDownload;
    private ImageView mImageDelete;
    private TextView mTextDelete;
    private ImageView mImageMore;
    private ImageView mImageScreen;
    /**
     * Rename item of the more popup; it is shown only when exactly one photo is selected.
     */
    private RadioButton mRadioRename;
    /**
     * Progress dialog shared by all network tasks; whichever callback ends a task dismisses it and
     * sets it to null.
     */
    public WaitDialog mWaitDialog;
    /**
     * Callbacks into the grid and list fragments, registered through the setters below; either may
     * still be null, so every use checks first.
     */
    private ActivityToGridFragmentSendStateAndData activityToGridFragmentSendStateAndData;
    private ActivityToListFragmentSendStateAndData activityToListFragmentSendStateAndData;

    /**
     * Until this is set, state changes and refreshes aimed at the grid are skipped.
     */
    public void setActivityToGridFragmentSendStateAndData(ActivityToGridFragmentSendStateAndData activityToGridFragmentSendStateAndData) {
        this.activityToGridFragmentSendStateAndData = activityToGridFragmentSendStateAndData;
    }

    /**
     * Until this is set, state changes and refreshes aimed at the list are skipped.
     */
    public void setActivityToListFragmentSendStateAndData(ActivityToListFragmentSendStateAndData activityToListFragmentSendStateAndData) {
        this.activityToListFragmentSendStateAndData = activityToListFragmentSendStateAndData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_home);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
        // Views must be bound before initTitleBar and initView, which configure the bound title
        // bars, tabs and pager.
        ButterKnife.bind(this);
        initTitleBar();
        // initData fills repoId, type and both library ids, which the later requests read.
        initData();
        initView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitle("图片");
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        // The back arrow closes the screen directly, without resetting any selection.
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Menu action that enters multi-select: it does nothing while the grid fragment's item
        // list is empty, otherwise it tells both fragments to open selection and swaps the title
        // bars.
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.icon_more) {
            @Override
            public void performAction(View view) {
                if (mPhotoGridFragment.photoFolderDetailsBeanList.size() != 0) {
                    if (activityToGridFragmentSendStateAndData != null) {
                        activityToGridFragmentSendStateAndData.openMultipleState();
                    }
                    if (activityToListFragmentSendStateAndData != null) {
                        activityToListFragmentSendStateAndData.openMultipleState();
                    }
                    mTitleBarOperating.setVisibility(View.VISIBLE);
                    mTitleBar.setVisibility(View.GONE);
                }
            }
        });
        // The operating bar starts hidden with a zero count; passingData updates the count as the
        // selection changes.
        mTitleBarOperating.setVisibility(View.GONE);
        mTitleBarOperating.setImmersive(isImmersive);
        mTitleBarOperating.setTitle("已选择0/50");
        mTitleBarOperating.setTitleColor(Color.WHITE);
        mTitleBarOperating.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));
        mTitleBarOperating.setLeftImageResource(R.drawable.ic_back);
        mTitleBarOperating.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBarOperating.setActionTextColor(Color.WHITE);
        // Cancel raises isCancelOperating before the reset so that fragment callbacks made during
        // the reset do not bring this bar back.
        mTitleBarOperating.addAction(new TitleBar.TextAction("取消") {
            @Override
            public void performAction(View view) {
                isCancelOperating = true;
                setFileOperatingInit();
            }
        });
    }

    /**
     * TitleBar初始化
     */
    private void setTitleInit() {
        // Restores the normal title bar with a zero count and lowers isCancelOperating; it is the
        // last step of setFileOperatingInit.
        mTitleBarOperating.setVisibility(View.GONE);
        mTitleBarOperating.setTitle("已选择0" + "/50");
        mTitleBar.setVisibility(View.VISIBLE);
        isCancelOperating = false;
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // Both ids are read every time, because the share-to-other-library action needs the id
        // that is not selected.
        privateId = PreferencesUtils.getString(this, "privateId");
        sharedId = PreferencesUtils.getString(this, "sharedId");
        // The launching intent must carry an "id" extra; "private" selects the private library and
        // any other value the shared one. For example id "private" gives repoId = privateId and
        // type "private".
        if (intent.getStringExtra("id").equals("private")) {
            repoId = privateId;
            type = "private";
        } else {
            repoId = sharedId;
            type = "shared";
        }
    }

    @Override
    protected void initView() {
        super.initView();
        List<Fragment> list = new ArrayList<>();
        list.add(mPhotoGridFragment);
        list.add(mPhotoListFragment);
        // Two listeners keep tabs and pages in step: tapping a tab moves the pager, and swiping
        // the pager selects the tab.
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));//设置点击事件
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));//设置滑动事件
        PhotoPagerAdapter mFragmentAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(mFragmentAdapter);

        // Both fragments report selection changes and tab switches back through this activity.
        mPhotoGridFragment.setFragmentToActivityData(this);
        mPhotoListFragment.setFragmentToActivityData(this);

    }

    /**
     * Receives the selection and the full list from a fragment after each change. Unless a cancel
     * is underway, a call made while the normal title bar shows swaps in the operating bar; while
     * that bar is visible its title shows the count, so three selected gives "已选择3/50".
     */
    @Override
    public void passingData(List<PhotoHomeBean> photoHomeBeanList, List<PhotoHomeBean> photoHomeBeanAllList) {
        this.photoHomeBeanAllList = photoHomeBeanAllList;
        this.photoHomeBeanList = photoHomeBeanList;
        if (!isCancelOperating) {
            if (mTitleBar.getVisibility() == View.VISIBLE) {
                mTitleBarOperating.setVisibility(View.VISIBLE);
                mTitleBar.setVisibility(View.GONE);
            }
        }
        if (mTitleBarOperating.getVisibility() == View.VISIBLE) {
            mTitleBarOperating.setTitle("已选择" + photoHomeBeanList.size() + "/50");
        }
        // Empty selection: the more popup closes; the bottom bar is built if it is absent, closing
        // any share popup first, otherwise all five actions are drawn in the inactive style.
        if (this.photoHomeBeanList.size() == 0) {
            if (mMorePopupWindow != null) {
                mMorePopupWindow.dismiss();
                mMorePopupWindow = null;
            }
            if (mBasicOperatingPopupWindow == null) {
                if (mSharedPopupWindow != null) {
                    mSharedPopupWindow.dismiss();
                    mSharedPopupWindow = null;
                }
                showBasicOperatingPopupWindow();
            } else {
                mImageShared.setImageResource(R.drawable.icon_operating_shared_unselector);
                mTextShared.setTextColor(getResources().getColor(R.color.main_text));
                mImageDelete.setImageResource(R.drawable.icon_operating_delete_unselector);
                mTextDelete.setTextColor(getResources().getColor(R.color.main_text));
                mImageDownload.setImageResource(R.drawable.icon_operating_download_unselector);
                mTextDownload.setTextColor(getResources().getColor(R.color.main_text));
                mImageScreen.setImageResource(R.drawable.icon_operating_screen_unselector);
                mTextScreen.setTextColor(getResources().getColor(R.color.main_text));
                mImageMore.setImageResource(R.drawable.icon_operating_more_unselector);
                mTextMore.setTextColor(getResources().getColor(R.color.main_text));
            }
        } else {
            // With a selection, share, delete, download and more are drawn active; cast and rename
            // are enabled only for exactly one item, since both act on a single photo. These lines
            // use the views found in showBasicOperatingPopupWindow, so the bottom bar must have
            // been built by an earlier call with an empty selection.
            mImageShared.setImageResource(R.drawable.icon_operating_shared_selector);
            mTextShared.setTextColor(getResources().getColor(R.color.color_main));
            mImageDelete.setImageResource(R.drawable.icon_operating_delete_selector);
            mTextDelete.setTextColor(getResources().getColor(R.color.color_main));
            mImageDownload.setImageResource(R.drawable.icon_operating_download_selector);
            mTextDownload.setTextColor(getResources().getColor(R.color.color_main));
            if (this.photoHomeBeanList.size() == 1) {
                mImageScreen.setImageResource(R.drawable.icon_operating_screen_selector);
                mTextScreen.setTextColor(getResources().getColor(R.color.color_main));
                // The rename item exists only once the more popup has been built, hence the null
                // checks.
                if (mRadioRename != null) {
                    mRadioRename.setVisibility(View.VISIBLE);
                }
            } else {
                mImageScreen.setImageResource(R.drawable.icon_operating_screen_unselector);
                mTextScreen.setTextColor(getResources().getColor(R.color.main_text));
                if (mRadioRename != null) {
                    mRadioRename.setVisibility(View.GONE);
                }
            }
            mImageMore.setImageResource(R.drawable.icon_operating_more_selector);
            mTextMore.setTextColor(getResources().getColor(R.color.color_main));
        }
    }

    @Override
    public void fragmentSwitching() {
        // A tab switch ends multi-select the same way a finished action does.
        setFileOperatingInit();
    }

    /**
     * Builds and shows the bottom action bar for multi-select and stores its icon and text views
     * in fields for passingData to recolour.
     */
    private void showBasicOperatingPopupWindow() {
        try {
            View longOperating = LayoutInflater.from(this).inflate(R.layout.popupwindow_on_long_more, null);
            mBasicOperatingPopupWindow = new PopupWindow(longOperating, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mBasicOperatingPopupWindow.setContentView(longOperating);
            // Not focusable and not touchable outside, so touches on the photos and the back key
            // still reach the activity while the bar is up; onKeyDown uses that to leave
            // multi-select.
            mBasicOperatingPopupWindow.setFocusable(false);
            mBasicOperatingPopupWindow.setOutsideTouchable(false);
            View parentView = LayoutInflater.from(PhotoHomeActivity.this).inflate(R.layout.activity_photo_home, null);
            // A freshly inflated copy of the activity layout serves only as the anchor for
            // showAtLocation at the bottom of the screen.
            mBasicOperatingPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
            // One local is reused for each of the five clickable rows, and all of them route their
            // taps to onClick.
            LinearLayout mLinearLayout;
            mLinearLayout = longOperating.findViewById(R.id.popupwindow_on_long_more_shared_linear);
            mLinearLayout.setOnClickListener(this);
            mImageShared = longOperating.findViewById(R.id.popupwindow_on_long_more_shared_iv);
            mTextShared = longOperating.findViewById(R.id.popupwindow_on_long_more_shared_tv);
            mLinearLayout = longOperating.findViewById(R.id.popupwindow_on_long_more_delete_linear);
            mLinearLayout.setOnClickListener(this);
            mImageDelete = longOperating.findViewById(R.id.popupwindow_on_long_more_delete_iv);
            mTextDelete = longOperating.findViewById(R.id.popupwindow_on_long_more_delete_tv);
            mLinearLayout = longOperating.findViewById(R.id.popupwindow_on_long_more_download_linear);
            mLinearLayout.setOnClickListener(this);
            mImageDownload = longOperating.findViewById(R.id.popupwindow_on_long_more_download_iv);
            mTextDownload = longOperating.findViewById(R.id.popupwindow_on_long_more_download_tv);
            mLinearLayout = longOperating.findViewById(R.id.popupwindow_on_long_more_screen_linear);
            mLinearLayout.setOnClickListener(this);
            mImageScreen = longOperating.findViewById(R.id.popupwindow_on_long_more_screen_iv);
            mTextScreen = longOperating.findViewById(R.id.popupwindow_on_long_more_screen_tv);
            mLinearLayout = longOperating.findViewById(R.id.popupwindow_on_long_more_linear);
            mLinearLayout.setOnClickListener(this);
            mImageMore = longOperating.findViewById(R.id.popupwindow_on_long_more_iv);
            mTextMore = longOperating.findViewById(R.id.popupwindow_on_long_more_tv);
        } catch (Exception e) {
            // A failure while building is only logged, which can leave the bar and some of its
            // view fields null.
            e.printStackTrace();
        }
    }

    /**
     * Handles taps from the bottom bar and from the share and more popups, dispatching on view id;
     * each action works on photoHomeBeanList, the current selection.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popupwindow_on_long_more_shared_linear:
                // Most actions refuse an empty selection with a toast before doing anything else.
                if (photoHomeBeanList.size() == 0) {
                    Toast.makeText(PhotoHomeActivity.this, "所选图片不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The more popup is closed first so that only one of the two popups is on
                    // screen.
                    if (mMorePopupWindow != null) {
                        mMorePopupWindow.dismiss();
                        mMorePopupWindow = null;
                    }
                    showSharedPopupWindow();
                }
                break;
            case R.id.popupwindow_shared_shared_linear:
                // Sharing or collecting to the other library accepts any number of selected names.
                fileNameList.clear();
                for (int i = 0; i < photoHomeBeanList.size(); i++) {
                    fileNameList.add(photoHomeBeanList.get(i).getPhotoFolderDetailsBean().getName());
                }
                shareOrCollectionTask(fileNameList);
                break;
            case R.id.popupwindow_shared_circle_linear:
                // Third-party sharing takes one image only; the platform label passed on is
                // matched in setSharedToThirdParty.
                if (photoHomeBeanList.size() == 1) {
                    isOriginalImageExists("朋友圈", photoHomeBeanList.get(0).getPhotoFolderDetailsBean().getName());
                } else {
                    Toast.makeText(PhotoHomeActivity.this, "只能分享一张", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.popupwindow_shared_wechat_linear:
                if (photoHomeBeanList.size() == 1) {
                    isOriginalImageExists("微信", photoHomeBeanList.get(0).getPhotoFolderDetailsBean().getName());
                } else {
                    Toast.makeText(PhotoHomeActivity.this, "只能分享一张", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.popupwindow_shared_qq_linear:
                if (photoHomeBeanList.size() == 1) {
                    isOriginalImageExists("QQ", photoHomeBeanList.get(0).getPhotoFolderDetailsBean().getName());
                } else {
                    Toast.makeText(PhotoHomeActivity.this, "只能分享一张", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.popupwindow_shared_weibo_linear:
                if (photoHomeBeanList.size() == 1) {
                    isOriginalImageExists("微博", photoHomeBeanList.get(0).getPhotoFolderDetailsBean().getName());
                } else {
                    Toast.makeText(PhotoHomeActivity.this, "只能分享一张", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.popupwindow_on_long_more_delete_linear:
                if (photoHomeBeanList.size() == 0) {
                    Toast.makeText(PhotoHomeActivity.this, "所选图片不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    List<String> stringList = new ArrayList<>();
                    for (int i = 0; i < photoHomeBeanList.size(); i++) {
                        stringList.add(photoHomeBeanList.get(i).getPhotoFolderDetailsBean().getName());
                    }
                    // Names are joined with ":" into one file_names value, so ["a.jpg", "b.png"]
                    // becomes "a.jpg:b.png"; the list itself is passed along as well.
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < stringList.size(); i++) {
                        if (i == stringList.size() - 1) {
                            sb.append(stringList.get(i));
                        } else {
                            sb.append(stringList.get(i));
                            sb.append(":");
                        }
                    }
                    String fileName = sb.toString();
                    setShowDeleteDialog(repoId, fileName, stringList);
                }
                break;
            case R.id.popupwindow_on_long_more_download_linear:
                // The download queue is read from the ACache entry whose key joins the cached
                // device id, the user name and a fixed suffix; when present it holds a JSON list
                // of DownloadingBean.
                ACache.get(getApplicationContext());
                fileBeanList.clear();
                if (photoHomeBeanList.size() == 0) {
                    Toast.makeText(PhotoHomeActivity.this, "所选图片不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Gson gson = new Gson();
                    List<DownloadingBean> downloadingBeanList = new ArrayList<>();
                    if (ACache.get(getApplicationContext()).getAsString(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + "HomeCloudDownloadingFile") != null) {
                        downloadingBeanList = gson.fromJson(ACache.get(getApplicationContext()).getAsString(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + "HomeCloudDownloadingFile"), new TypeToken<List<DownloadingBean>>() {
                        }.getType());
                    }

                    List<PhotoHomeBean> temporaryPhotoHomeBeanList = new ArrayList<>();

                    // Selected photos whose names already appear in the queue are collected, with
                    // a toast for each match, so they can be dropped from the selection.
                    for (int m = 0; m < photoHomeBeanList.size(); m++) {
                        for (int n = 0; n < downloadingBeanList.size(); n++) {
                            if (downloadingBeanList.get(n).getFileBean().getName().equals(photoHomeBeanList.get(m).getPhotoFolderDetailsBean().getName())) {
                                temporaryPhotoHomeBeanList.add(photoHomeBeanList.get(m));
                                ToastUtil.showMsg(this, "选中的文件已经存在下载队列中");
                            }
                        }
                    }

                    // This removes from the selection list object itself, leaving only photos not
                    // yet queued.
                    photoHomeBeanList.removeAll(temporaryPhotoHomeBeanList);

                    // Each remaining photo becomes a FileBean carrying its name, the file type
                    // derived from its extension, a size of "0", this folder and this library.
                    List<FileBean> downloadFileBeanList = new ArrayList<>();
                    for (int j = 0; j < photoHomeBeanList.size(); j++) {
                        FileBean fileBean = new FileBean();
                        fileBean.setName(photoHomeBeanList.get(j).getPhotoFolderDetailsBean().getName());
                        fileBean.setFileType(FileUtil.getFileType(FileUtil.getExtensionName(fileBean.getName())));
                        fileBean.setFileSize("0");
                        fileBean.setDirName(dirName);
                        fileBean.setRepoId(repoId);
                        downloadFileBeanList.add(fileBean);
                    }
                    // The list goes out as JSON in a broadcast for the download side to pick up;
                    // if every selected photo was already queued the list is empty and the JSON is
                    // "[]". The selection is reset right after sending, without waiting for any
                    // download.
                    String str = gson.toJson(downloadFileBeanList);
                    Intent intent = new Intent("com.galranor.homecloud.DownloadingFragment");
                    intent.putExtra("fileBeanList", str);
                    sendBroadcast(intent);
                    Toast.makeText(PhotoHomeActivity.this, "开始下载任务", Toast.LENGTH_SHORT).show();
                    setFileOperatingInit();
                }
                break;
            case R.id.popupwindow_on_long_more_screen_linear:
                if (photoHomeBeanList.size() == 0) {
                    Toast.makeText(PhotoHomeActivity.this, "所选图片不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Casting needs exactly one photo; a larger selection only shows a toast.
                    if (photoHomeBeanList.size() == 1) {
                        setScreenTask(photoHomeBeanList.get(0).getPhotoFolderDetailsBean().getName());
                    } else {
                        Toast.makeText(PhotoHomeActivity.this, "投屏只能选择一张", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.popupwindow_on_long_more_linear:
                if (photoHomeBeanList.size() == 0) {
                    Toast.makeText(PhotoHomeActivity.this, "所选图片不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The null check keeps a second tap from stacking another more popup.
                    if (mMorePopupWindow == null) {
                        showMorePopupWindow();
                    }
                }
                break;
            case R.id.popupwindow_more_rename:
                // The rename item is visible only with exactly one selection, so index 0 is the
                // photo to rename.
                showRenameAlertDialog(photoHomeBeanList.get(0).getPhotoFolderDetailsBean().getName());
                break;
            case R.id.popupwindow_more_move:
                fileNameList.clear();
                for (int i = 0; i < photoHomeBeanList.size(); i++) {
                    fileNameList.add(photoHomeBeanList.get(i).getPhotoFolderDetailsBean().getName());
                }
                // Move hands off to the transfer screen and waits for its result, while copy
                // resets the selection right away.
                moveTask(fileNameList);
                break;
            case R.id.popupwindow_more_copy:
                fileNameList.clear();
                for (int i = 0; i < photoHomeBeanList.size(); i++) {
                    fileNameList.add(photoHomeBeanList.get(i).getPhotoFolderDetailsBean().getName());
                }
                copyTask(fileNameList);
                break;
            case R.id.popupwindow_more_cancel:
                if (mMorePopupWindow != null) {
                    mMorePopupWindow.dismiss();
                    mMorePopupWindow = null;
                }
                break;
        }

    }

    /**
     * 分享popupWindow
     */
    private void showSharedPopupWindow() {
        // Builds the share popup, whose first row copies the selection to the other library.
        View mView = LayoutInflater.from(PhotoHomeActivity.this).inflate(R.layout.popupwindow_shared, null);
        LinearLayout mLinear = mView.findViewById(R.id.popupwindow_shared_shared_linear);
        mLinear.setOnClickListener(this);
        TextView textView = mView.findViewById(R.id.popupwindow_shared_tv);
        // The label names the direction: from the private library it reads as sharing, from the
        // shared one as collecting.
        if (repoId.equals(privateId)) {
            textView.setText("分享到共享");
        } else {
            textView.setText("收藏到私密");
        }
        // All four platform rows stay clickable; only their icons differ, active for a single
        // selection and greyed for more, and onClick re-checks the count on each tap.
        if (photoHomeBeanList.size() == 1) {
            mLinear = mView.findViewById(R.id.popupwindow_shared_circle_linear);
            mLinear.setOnClickListener(this);
            ((ImageView) mView.findViewById(R.id.popupwindow_shared_circle_iv)).setImageResource(R.drawable.icon_shared_circle);
            mLinear = mView.findViewById(R.id.popupwindow_shared_wechat_linear);
            mLinear.setOnClickListener(this);
            ((ImageView) mView.findViewById(R.id.popupwindow_shared_wechat_iv)).setImageResource(R.drawable.icon_shared_weixin);
            mLinear = mView.findViewById(R.id.popupwindow_shared_qq_linear);
            mLinear.setOnClickListener(this);
            ((ImageView) mView.findViewById(R.id.popupwindow_shared_qq_iv)).setImageResource(R.drawable.icon_shared_qq);
            mLinear = mView.findViewById(R.id.popupwindow_shared_weibo_linear);
            mLinear.setOnClickListener(this);
            ((ImageView) mView.findViewById(R.id.popupwindow_shared_weibo_iv)).setImageResource(R.drawable.icon_shared_weibo);
        } else {
            mLinear = mView.findViewById(R.id.popupwindow_shared_circle_linear);
            mLinear.setOnClickListener(this);
            ((ImageView) mView.findViewById(R.id.popupwindow_shared_circle_iv)).setImageResource(R.drawable.icon_shared_circle_unable);
            mLinear = mView.findViewById(R.id.popupwindow_shared_wechat_linear);
            mLinear.setOnClickListener(this);
            ((ImageView) mView.findViewById(R.id.popupwindow_shared_wechat_iv)).setImageResource(R.drawable.icon_shared_weixin_unable);
            mLinear = mView.findViewById(R.id.popupwindow_shared_qq_linear);
            mLinear.setOnClickListener(this);
            ((ImageView) mView.findViewById(R.id.popupwindow_shared_qq_iv)).setImageResource(R.drawable.icon_shared_qq_unable);
            mLinear = mView.findViewById(R.id.popupwindow_shared_weibo_linear);
            mLinear.setOnClickListener(this);
            ((ImageView) mView.findViewById(R.id.popupwindow_shared_weibo_iv)).setImageResource(R.drawable.icon_shared_weibo_unable);
        }
        // Focusable and closable by an outside tap; the window is dimmed to half while it is open,
        // and onDismiss restores it.
        mSharedPopupWindow = new PopupWindow(mView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mSharedPopupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        mSharedPopupWindow.setContentView(mView);
        mSharedPopupWindow.setFocusable(true);
        mSharedPopupWindow.setOutsideTouchable(true);
        darkenBackground(0.5f);
        mSharedPopupWindow.setOnDismissListener(this);
        View parentView = LayoutInflater.from(PhotoHomeActivity.this).inflate(R.layout.activity_photo_home, null);
        mSharedPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 分享和收藏任务
     *
     * @param strList
     */
    private void shareOrCollectionTask(List<String> strList) {
        String currentDatabase;
        // The target is the library not currently shown: from private the files go to shared,
        // otherwise to private.
        if (repoId.equals(privateId)) {
            currentDatabase = sharedId;
        } else {
            currentDatabase = privateId;
        }
        // The reset runs before the request because it dismisses and nulls mWaitDialog; run
        // afterwards it would close the wait dialog just opened. The names were already copied
        // into strList, so clearing the selection loses nothing.
        setFileOperatingInit();
        String fileName = FileUtil.setParametersIntoString(strList).toString();
        setSharedToAnotherDatabase(currentDatabase, dirName, fileName);
    }

    /**
     * 运用seafile分享图片到另外一个数据库
     *
     * @param repoId1
     * @param dirName1
     * @param fileName
     */
    private void setSharedToAnotherDatabase(String repoId1, String dirName1, String fileName) {
        // The copy is a POST to the current library's fileops copy endpoint for this folder, with
        // the destination library and a folder of the same name as parameters.
        mWaitDialog = new WaitDialog(PhotoHomeActivity.this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在分享，请稍后...");
        mWaitDialog.show();
        okHttpManger.post()
                .tag(PhotoHomeActivity.this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(PhotoHomeActivity.this, "Token"))
                .addParam("dst_repo", repoId1)
                .addParam("dst_dir", dirName1)
                .addParam("file_names", fileName)
                .url(PreferencesUtils.getString(PhotoHomeActivity.this, "serverIp") + "/api2/repos/"
                        + repoId + "/fileops/copy/?p=/" + FileUtil.toUTF8(dirName1))
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // Either outcome closes the wait dialog; the selection was already reset
                        // before the request.
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Toast.makeText(PhotoHomeActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Toast.makeText(PhotoHomeActivity.this, "服务器发生异常", Toast.LENGTH_SHORT).show();
                    }

                });
    }


    /**
     * 判断是否的原图是否存在
     */
    private void isOriginalImageExists(String platform, String path) {
        // The name counts as already cached only as a key of the JSON map stored under
        // "cachePhoto", as the share step then reads it back by exact key.
        if (new Gson().fromJson(PreferencesUtils.getString(this, "cachePhoto", "{}"), Map.class).containsKey(path)) {
            // A photo already in the local cache map is shared straight away; otherwise its link
            // is fetched and the file downloaded first.
            setSharedToThirdParty(platform, path);
        } else {
            getOriginalImagePath(platform, path);
        }
    }

    /**
     * Asks the server for a download link to the photo with reuse=1 in the query and hands the
     * link to getOriginalImageTask; on success the wait dialog stays open until the download
     * callbacks close it.
     */
    private void getOriginalImagePath(final String platform, final String path) {
        mWaitDialog = new WaitDialog(PhotoHomeActivity.this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在准备文件，请稍后...");
        mWaitDialog.show();
        // The folder in this path is the literal "图片", the same as dirName's initial value; only
        // the file name is URL-encoded here.
        okHttpManger.get()
                .tag(PhotoHomeActivity.this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" + repoId + "/file/?p=/图片/" + FileUtil.toUTF8(path) + "&reuse=1")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // Drops the first and last character of the body, so a quoted string such
                        // as "xyz" leaves xyz, the link then used for the download.
                        String filePath = response.substring(1, response.length() - 1);
                        getOriginalImageTask(platform, filePath, path);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Toast.makeText(PhotoHomeActivity.this, "查找文件失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Downloads the photo into HomeCloud/CaChe under external storage, named after the photo, then
     * records the local path and shares it.
     */
    private void getOriginalImageTask(final String platform, String filePath, final String path) {
        okHttpManger.download()
                .tag(PhotoHomeActivity.this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .filePath(Environment.getExternalStorageDirectory() + "/HomeCloud/CaChe/" + path)
                .url(filePath)
                .enqueue(new DownloadResponseHandler() {
                    @Override
                    public void onFinish(File file) {
                        Gson gson = new Gson();
                        // The new entry maps the photo name to the saved file's absolute path.
                        Map<String, String> cachePhoto = new HashMap<>();
                        cachePhoto.put(path, file.getAbsolutePath());
                        // With no stored map yet, the single entry is written as a new JSON map;
                        // otherwise it is merged into the stored one, replacing any older path for
                        // the same name. E.g. a stored {"a.jpg": path1} plus a new b.jpg ends with
                        // both entries.
                        if (PreferencesUtils.getString(getApplicationContext(), "cachePhoto", "").equals("")) {
                            String str = gson.toJson(cachePhoto);
                            PreferencesUtils.putString(getApplicationContext(), "cachePhoto", str);
                        } else {
                            Map<String, String> cachePhotoS = gson.fromJson(PreferencesUtils.getString(PhotoHomeActivity.this, "cachePhoto"),
                                    new TypeToken<Map<String, String>>() {
                                    }.getType());
                            cachePhotoS.putAll(cachePhoto);
                            String str = gson.toJson(cachePhotoS);
                            PreferencesUtils.putString(getApplicationContext(), "cachePhoto", str);
                        }
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        // Sharing starts only after the map is saved, because
                        // setSharedToThirdParty reads the path back from preferences.
                        setSharedToThirdParty(platform, path);
                    }

                    // Progress is not shown; the wait dialog stays up until finish or failure.
                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {

                    }

                    // On failure the cache map is left untouched, so a later attempt downloads the
                    // photo again.
                    @Override
                    public void onFailure(String error_msg) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Toast.makeText(PhotoHomeActivity.this, "准备文件失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 分享到第三方
     */

    private void setSharedToThirdParty(String platform, final String path) {
        // Reads the stored cache map and looks up this photo's local file; callers reach here only
        // after the name was found in, or just added to, that map.
        Gson gson = new Gson();
        Map<String, String> cachePhotoS = gson.fromJson(PreferencesUtils.getString(PhotoHomeActivity.this, "cachePhoto"),
                new TypeToken<Map<String, String>>() {
                }.getType());
        String filePath = cachePhotoS.get(path);
        File file = new File(filePath);
        UMImage image = new UMImage(this, file);
        SHARE_MEDIA shareMedia;
        // The label chosen in onClick picks the platform: 朋友圈, 微信, QQ and 微博 map to their
        // SHARE_MEDIA values, and any other label falls back to WEIXIN.
        switch (platform) {
            case "朋友圈":
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case "微信":
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case "QQ":
                shareMedia = SHARE_MEDIA.QQ;
                break;
            case "微博":
                shareMedia = SHARE_MEDIA.SINA;
                break;
            default:
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
        }
        // The share sends the local file wrapped as a UMImage, not the server link.
        new ShareAction(this).setPlatform(shareMedia).withMedia(image).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            // Success, failure and cancel all end multi-select; only success and failure show a
            // toast naming the file.
            @Override
            public void onResult(SHARE_MEDIA platform) {
                setFileOperatingInit();
                Toast.makeText(PhotoHomeActivity.this, "分享成功" + path, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                setFileOperatingInit();
                Toast.makeText(PhotoHomeActivity.this, "分享失败" + path, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                setFileOperatingInit();
            }
        }).share();
    }

    /**
     * 显示警告框
     *
     * @param repoId
     * @param fileName
     * @param strList
     */
    private void setShowDeleteDialog(final String repoId, final String fileName, final List<String> strList) {
        // Deletion runs only after the user confirms; the dialog is not cancelable, so back and
        // outside taps do not close it. The repoId parameter here is the field value passed from
        // onClick.
        new AlertDialog.Builder(this).setTitle("是否确定删除?")
                .setIcon(R.drawable.ic_launcher)//设置对话框图标
                .setCancelable(false)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteTask(repoId, fileName, strList);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 删除任务
     *
     * @param repoId
     * @param fileName
     */
    private void deleteTask(String repoId, String fileName, List<String> strList) {
        // POSTs the colon-joined names to the delete endpoint for this folder with reloaddir=true;
        // on success the response body goes to both fragments' refreshData.
        mWaitDialog = new WaitDialog(PhotoHomeActivity.this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在删除，请稍后...");
        mWaitDialog.show();
        okHttpManger.post()
                .tag(PhotoHomeActivity.this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(PhotoHomeActivity.this, "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .addParam("file_names", fileName)
                .url(PreferencesUtils.getString(PhotoHomeActivity.this, "serverIp") + "/api2/repos/"
                        + repoId + "/fileops/delete/?p=/" + FileUtil.toUTF8(dirName) + "&reloaddir=true")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // setFileOperatingInit also closes the wait dialog, so neither callback
                        // dismisses it separately.
                        setFileOperatingInit();
                        if (activityToGridFragmentSendStateAndData != null) {
                            activityToGridFragmentSendStateAndData.refreshData(response);
                        }
                        if (activityToListFragmentSendStateAndData != null) {
                            activityToListFragmentSendStateAndData.refreshData(response);
                        }
                        Toast.makeText(PhotoHomeActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        setFileOperatingInit();
                        Toast.makeText(PhotoHomeActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * 投屏到其他设备播放
     */
    private void setScreenTask(String path) {
        /*先把当前列表的数据保存到缓存里*/
        List<Object> mList = new ArrayList<>();
        // Only entries whose getType() is 2 are kept, and their PhotoFolderDetailsBean objects
        // form the list stored for the cast screen.
        for (int i = 0; i < photoHomeBeanAllList.size(); i++) {
            if (photoHomeBeanAllList.get(i).getType() == 2) {
                mList.add(photoHomeBeanAllList.get(i).getPhotoFolderDetailsBean());
            }
        }
        Gson gson = new Gson();
        ACache.get(getApplicationContext());
        String allInfo = gson.toJson(mList);
        // The cache key joins device id, user name, type and folder, so type "private" and folder
        // "图片" end the key with "private图片"; the entry is written before the cast screen starts.
        ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + dirName, allInfo);

        Intent intent = new Intent(getApplicationContext(), PhotoScreenActivity.class);
        intent.putExtra("repoId", repoId);
        intent.putExtra("dirName", dirName);
        intent.putExtra("type", type);
        intent.putExtra("value", path);
        // Tab 0 is the grid and is always sent as "time"; the list tab sends the list fragment's
        // current sort.
        if (mTabLayout.getSelectedTabPosition() == 0) {
            intent.putExtra("currentSort", "time");
        } else {
            intent.putExtra("currentSort", mPhotoListFragment.currentSort);
        }
        startActivity(intent);
        // Multi-select ends as soon as the cast screen is launched.
        setFileOperatingInit();
    }

    /**
     * 更多popupwindow
     */
    private void showMorePopupWindow() {
        // Builds the more popup with rename, move, copy and cancel rows, all routed to onClick.
        View mView = LayoutInflater.from(PhotoHomeActivity.this).inflate(R.layout.popupwindow_more, null);
        mMorePopupWindow = new PopupWindow(mView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mMorePopupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        mMorePopupWindow.setContentView(mView);
        mMorePopupWindow.setFocusable(true);
        mMorePopupWindow.setOutsideTouchable(true);
        mRadioRename = mView.findViewById(R.id.popupwindow_more_rename);
        mRadioRename.setOnClickListener(this);
        // Rename is shown for one selection and hidden for several; with none selected its
        // visibility is left as the layout sets it, though onClick never opens this popup then.
        if (photoHomeBeanList.size() == 1) {
            mRadioRename.setVisibility(View.VISIBLE);
        } else if (photoHomeBeanList.size() > 1) {
            mRadioRename.setVisibility(View.GONE);
        }
        mView.findViewById(R.id.popupwindow_more_move).setOnClickListener(this);
        mView.findViewById(R.id.popupwindow_more_copy).setOnClickListener(this);
        mView.findViewById(R.id.popupwindow_more_cancel).setOnClickListener(this);
        // Dimmed like the share popup, with onDismiss restoring the window.
        darkenBackground(0.5f);
        mMorePopupWindow.setOnDismissListener(this);
        View parentView = LayoutInflater.from(PhotoHomeActivity.this).inflate(R.layout.activity_photo_home, null);
        mMorePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 重命名的弹出框
     *
     * @param oldName
     */
    private void showRenameAlertDialog(final String oldName) {
        final EditText editAdd = new EditText(this);
        // Only the trailing extension, from the last dot, is cut off the name. The same suffix is
        // appended again when the request is built, so the user edits only the base part.
        final String strSuffix = oldName.lastIndexOf('.') > 0 ? oldName.substring(oldName.lastIndexOf('.')) : "";
        // The base name is what remains after cutting the suffix: "a.b.jpg" gives suffix ".jpg"
        // and base "a.b"; ".hidden" has its only dot at index 0, so it keeps no suffix; "photo"
        // has no dot and stays whole.
        final String strName = oldName.substring(0, oldName.length() - strSuffix.length());
        editAdd.setText(strName);
        editAdd.setSelection(strName.length());
        new AlertDialog.Builder(this).setTitle("重命名文件")
                .setIcon(R.drawable.ic_launcher)//设置对话框图标
                .setView(editAdd)
                .setCancelable(false)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checks run on the trimmed text in this order: empty, unchanged,
                        // forbidden characters, then length. An unchanged name reports success and
                        // resets without sending any request.
                        if (editAdd.getText().toString().trim().isEmpty()) {
                            Toast.makeText(PhotoHomeActivity.this, "文件名不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            if (editAdd.getText().toString().trim().equals(strName)) {
                                Toast.makeText(PhotoHomeActivity.this, "重命名成功", Toast.LENGTH_SHORT).show();
                                setFileOperatingInit();
                            } else {
                                // Names holding a colon, a slash or a backslash are refused.
                                if (editAdd.getText().toString().trim().contains(":") || editAdd.getText().toString().trim().contains("/") || editAdd.getText().toString().trim().contains("\\")) {
                                    Toast.makeText(getApplicationContext(), "文件名不能包含： / \\ :", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The 60-character limit applies to the base part alone; the
                                    // suffix is appended afterwards, so "abc" with ".jpg" is sent
                                    // as "abc.jpg".
                                    if (editAdd.getText().toString().trim().length() > 60) {
                                        Toast.makeText(getApplicationContext(), "重命名不能超过60位", Toast.LENGTH_SHORT).show();
                                    } else {
                                        setRenameTask(dirName, oldName, editAdd.getText().toString().trim() + strSuffix);
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }
                    }
                }).show();
    }

    /**
     * 重命名
     */
    private void setRenameTask(String dirName1, String oldName, String newName) {
        // POSTs operation=rename with the new name to the file endpoint, whose p parameter is the
        // URL-encoded folder and old name; both callbacks close the wait dialog before the reset.
        mWaitDialog = new WaitDialog(PhotoHomeActivity.this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在重命名，请稍后...");
        mWaitDialog.show();
        okHttpManger.post()
                .tag(PhotoHomeActivity.this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(PhotoHomeActivity.this, "Token"))
                .addHeader("Accept", "application/json; charset=utf-8; indent=4")
                .addParam("operation", "rename")
                .addParam("newname", newName)
                .url(PreferencesUtils.getString(PhotoHomeActivity.this, "serverIp") + "/api2/repos/"
                        + repoId + "/file/?p=/" + FileUtil.toUTF8(dirName1) + "/" + FileUtil.toUTF8(oldName) + "&reloaddir=true")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        setFileOperatingInit();
                        // The server response is passed to both fragments' refreshData, the same
                        // as after a delete.
                        if (activityToGridFragmentSendStateAndData != null) {
                            activityToGridFragmentSendStateAndData.refreshData(response);
                        }
                        if (activityToListFragmentSendStateAndData != null) {
                            activityToListFragmentSendStateAndData.refreshData(response);
                        }
                        Toast.makeText(PhotoHomeActivity.this, "重命名成功", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        setFileOperatingInit();
                        Toast.makeText(PhotoHomeActivity.this, "重命名失败", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * 移动图片任务
     *
     * @param fileName
     */
    private void moveTask(List<String> fileName) {
        // Opens the transfer screen with state "0" and the names as a JSON array such as
        // ["a.jpg"]; it returns through onActivityResult under MOVE_CODE, and the selection stays
        // until then.
        Gson gson = new Gson();
        Intent intent = new Intent(this, FileTransferActivity.class);
        intent.putExtra("repoId", repoId);
        intent.putExtra("currentFolder", dirName);
        intent.putExtra("state", "0");
        intent.putExtra("fileNameJson", gson.toJson(fileName));
        startActivityForResult(intent, MOVE_CODE);
    }

    /**
     * 复制图片任务
     *
     * @param fileName
     */
    private void copyTask(List<String> fileName) {
        // The same hand-off with state "1", but no result is awaited: the selection is reset
        // immediately and this screen does not reload.
        Gson gson = new Gson();
        Intent intent = new Intent(this, FileTransferActivity.class);
        intent.putExtra("repoId", repoId);
        intent.putExtra("currentFolder", dirName);
        intent.putExtra("state", "1");
        intent.putExtra("fileNameJson", gson.toJson(fileName));
        startActivity(intent);
        setFileOperatingInit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful move reloads; any other result leaves the selection and title bars as
        // they were.
        if (resultCode == RESULT_OK && requestCode == MOVE_CODE) {
            getMovePhotoFolderDetails(repoId, dirName);
        }
    }

    /**
     * Fetches the folder listing again and passes the response to both fragments' refreshData, so
     * they show the folder as it is after the move.
     */
    private void getMovePhotoFolderDetails(String repoId, String dirName) {
        mWaitDialog = new WaitDialog(PhotoHomeActivity.this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在移动，请稍后...");
        mWaitDialog.show();
        okHttpManger.get()
                .tag(PhotoHomeActivity.this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(PhotoHomeActivity.this, "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(PhotoHomeActivity.this, "serverIp") + "/api2/repos/"
                        + repoId + "/dir/?p=/" + FileUtil.toUTF8(dirName))
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        setFileOperatingInit();
                        if (activityToGridFragmentSendStateAndData != null) {
                            activityToGridFragmentSendStateAndData.refreshData(response);
                        }
                        if (activityToListFragmentSendStateAndData != null) {
                            activityToListFragmentSendStateAndData.refreshData(response);
                        }
                        Toast.makeText(PhotoHomeActivity.this, "移动成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        setFileOperatingInit();
                        Toast.makeText(PhotoHomeActivity.this, "移动失败", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Registered on the share and more popups: restores full window opacity and clears both
     * references, so later null checks treat them as closed.
     */
    @Override
    public void onDismiss() {
        darkenBackground(1f);
        if (mSharedPopupWindow != null) {
            mSharedPopupWindow.dismiss();
            mSharedPopupWindow = null;
        }
        if (mMorePopupWindow != null) {
            mMorePopupWindow.dismiss();
            mMorePopupWindow = null;
        }
    }

    /**
     * 背景半透明
     */
    private void darkenBackground(float bgAlpha) {
        // Sets the whole window's alpha: 0.5 while a share or more popup is open, 1 once it
        // closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // FLAG_DIM_BEHIND is added on every call, including the restoring one.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * 调用服务的文件初始化.如重命名，移动，复制，删除，下载，分享后的清除操作
     */
    private void setFileOperatingInit() {
        // Common end of every action and of cancel, back and tab switches: closes the wait dialog
        // and all three popups, tells both fragments to leave selection, empties the selection and
        // restores the normal title bar.
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
        if (mMorePopupWindow != null) {
            mMorePopupWindow.dismiss();
            mMorePopupWindow = null;
        }
        if (mSharedPopupWindow != null) {
            mSharedPopupWindow.dismiss();
            mSharedPopupWindow = null;
        }
        if (activityToGridFragmentSendStateAndData != null) {
            activityToGridFragmentSendStateAndData.passingState(false, false);
        }
        if (activityToListFragmentSendStateAndData != null) {
            activityToListFragmentSendStateAndData.passingState(false, false);
        }
        // Clears the same list object the last passingData call handed over, not a copy of it.
        photoHomeBeanList.clear();
        if (mBasicOperatingPopupWindow != null) {
            mBasicOperatingPopupWindow.dismiss();
            mBasicOperatingPopupWindow = null;
        }
        // setTitleInit runs last, after the fragments are told to leave selection, so
        // isCancelOperating is lowered only once those calls are done.
        setTitleInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the same object used as the tag on every request made here.
        okHttpManger.cancel(this);
        if (mBasicOperatingPopupWindow != null) {
            mBasicOperatingPopupWindow.dismiss();
            mBasicOperatingPopupWindow = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves multi-select while the operating title bar shows and otherwise closes the
        // screen; false is returned for every key, and super is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mTitleBarOperating.getVisibility() == View.VISIBLE) {
                setFileOperatingInit();
            } else {
                finish();
            }
        }
        return false;
    }
}
