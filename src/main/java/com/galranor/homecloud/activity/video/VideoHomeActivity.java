/*
 * Shows the video folder of either the private or the shared library, chosen by the "id" extra,
 * and lets the user sort, play, select and act on its files. The listing is first read from an
 * ACache entry keyed by device, user, library type and folder, so the screen can appear at once;
 * the server then refreshes it. With no cached entry, a load behind a wait dialog fills the screen
 * instead. Raw listing beans in videoFolderDetailsBeanList are sorted in place and wrapped into
 * videoHomeBeanList, which the adapter renders and whose flags track selection. A long press or
 * the title action enters selection mode, which swaps the title bars and raises a bottom bar;
 * setFileOperatingInit leaves that mode and needs the adapter to exist. Delete, rename and move
 * responses carry the reloaded listing, which is cached and redisplayed through
 * setFileOperatingRefresh.
 */
package com.galranor.homecloud.activity.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.activity.transfer.FileTransferActivity;
import com.galranor.homecloud.adapter.VideoHomeAdapter;
import com.galranor.homecloud.bean.DownloadingBean;
import com.galranor.homecloud.bean.FileBean;
import com.galranor.homecloud.bean.VideoFolderDetailsBean;
import com.galranor.homecloud.bean.VideoHomeBean;
import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.utils.FileUtil;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.utils.ToastUtil;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.builder.GetBuilder;
import com.galranor.homecloud.utils.okhttp3.builder.PostBuilder;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;
import com.galranor.homecloud.view.TitleBar;
import com.galranor.homecloud.view.WaitDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 视频首页
 */

public class VideoHomeActivity extends BaseActivity implements VideoHomeAdapter.OnItemClickListener, View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Normal title bar. It is hidden while selection mode shows mTitleBarOperating in its place.
     */
    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;//状态栏
    @BindView(R.id.operating_titlebar)
    TitleBar mTitleBarOperating;//操作时的状态栏
    @BindView(R.id.video_home_recycler)
    RecyclerView mRecyclerView;
    /**
     * Empty-state text, shown instead of the list and sort bar when the listing has no entries.
     */
    @BindView(R.id.video_home_tv)
    TextView mTextView;
    /**
     * Listing parsed from the server or the cache. The setBy*Sorting methods sort it in place, and
     * each refresh replaces the whole object rather than editing it.
     */
    private List<VideoFolderDetailsBean> videoFolderDetailsBeanList = new ArrayList<>();//视频数据
    /**
     * repoId is the library being shown, always either privateId or sharedId from preferences;
     * type is "private" or "shared" and forms part of the cache key.
     */
    private String repoId, privateId, sharedId, type;
    private WaitDialog mWaitDialog;
    /**
     * Display wrappers rebuilt by each sort. The adapter keeps this exact list object, so the
     * field is cleared and refilled but never reassigned, and notifyDataSetChanged then shows the
     * new content.
     */
    private List<VideoHomeBean> videoHomeBeanList = new ArrayList<>();//视频展示的数据
    private VideoHomeAdapter adapter;
    /**
     * Sort bar; tapping it opens the sort popup. It is hidden together with the list when the
     * listing is empty.
     */
    @BindView(R.id.video_sort_linear)
    LinearLayout mLinearLayout;//点击排列隐藏的控件
    /**
     * Set to "time", "size" or "name" by the last sort method; null until the first sort has run.
     */
    private String currentSort;
    private PopupWindow mSortingPopupWindow;//排序window
    /**
     * Copies of the selected entries, in the order they were checked. Unchecking removes entries
     * by file name, and every operation reads its file names from here.
     */
    private List<VideoHomeBean> selectorVideoHomeBeanList = new ArrayList<>();
    /**
     * Bottom action bar, shown for the whole of selection mode; the shared and more popups are
     * second-level layers opened from it.
     */
    private PopupWindow mBasicOperatingPopupWindow;//第一层
    private PopupWindow mSharedPopupWindow;//第二层
    private PopupWindow mMorePopupWindow;//第二层
    /**
     * Rename option of the more popup. It is kept in a field so later selection changes can hide
     * it when more than one file is chosen; it is null until the first more popup is built.
     */
    private RadioButton mRadioRename;//重命名RadioButton
    /**
     * Bottom-bar icons and labels, reassigned each time the bar is built and recolored by
     * onItemCheckedChanged as the selection count changes.
     */
    private ImageView mImageShared, mImageDelete, mImageDownload, mImageScreen, mImageMore;//下面分享删除操作的图
    private TextView mTextShared, mTextDelete, mTextDownload, mTextScreen, mTextMore;//下面分享删除操作的字体
    /**
     * Every request is tagged with this activity, so onDestroy can cancel all of them with one
     * call.
     */
    private OkHttpManger okHttpManger = new OkHttpManger();
    /**
     * Request code for the move screen; onActivityResult reloads the listing only for this code
     * together with RESULT_OK.
     */
    private static final int MOVE_CODE = 0;
    /**
     * Reused buffer of selected names for share, move and copy; it is cleared before each fill.
     */
    private List<String> fileNameList = new ArrayList<>();
    private List<FileBean> fileBeanList = new ArrayList<>();
    /**
     * Server folder name, used in every request path and in the cache key. Move, copy and share
     * all start from this folder.
     */
    private String dirName = "视频";//传递的文件夹名字

    /**
     * Binding must come before initTitleBar and initData, because both use the bound title bars,
     * list and text views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_home);
        ButterKnife.bind(VideoHomeActivity.this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
        initTitleBar();
        initData();
    }

    /**
     * Sets up both title bars. The normal bar's action enters selection mode. The operating bar
     * starts hidden with a zero counter, and its cancel action leaves selection mode without
     * closing the screen.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitle("视频");
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.icon_more) {
            @Override
            public void performAction(View view) {
                // Selection mode can only be entered once the listing has entries, and the isShow
                // check keeps a second tap from building the bottom bar again.
                if (videoFolderDetailsBeanList.size() != 0) {
                    if (!adapter.isShow) {
                        adapter.isShow = true;
                        adapter.notifyDataSetChanged();
                        mTitleBarOperating.setVisibility(View.VISIBLE);
                        mTitleBar.setVisibility(View.GONE);
                        showBasicOperatingPopupWindow();
                    }
                }
            }
        });


        mTitleBarOperating.setVisibility(View.GONE);
        mTitleBarOperating.setImmersive(isImmersive);
        // The counter shows the selected count against 50, so it starts at 0/50.
        mTitleBarOperating.setTitle("已选择0/50");
        mTitleBarOperating.setTitleColor(Color.WHITE);
        mTitleBarOperating.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));
        mTitleBarOperating.setLeftImageResource(R.drawable.ic_back);
        // The back arrow on the operating bar closes the screen. The hardware back key behaves
        // differently: it first leaves selection mode.
        mTitleBarOperating.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleBarOperating.setActionTextColor(Color.WHITE);
        mTitleBarOperating.addAction(new TitleBar.TextAction("取消") {
            @Override
            public void performAction(View view) {
                setFileOperatingInit();
            }
        });


    }

    /**
     * Restores the normal title bar and resets the counter to zero; callers clear the selection
     * itself.
     */
    private void setTitleInit() {
        mTitleBarOperating.setVisibility(View.GONE);
        mTitleBarOperating.setTitle("已选择0/50");
        mTitleBar.setVisibility(View.VISIBLE);
    }

    /**
     * The library comes from the "id" extra: exactly "private" selects privateId, and any other
     * value selects sharedId. A cache hit is sorted by time, shown at once and then refreshed in
     * the background. A cache miss loads with a wait dialog, and that load calls initView itself;
     * whetherNetwork keeps this method from also building the view while the data is still empty.
     */
    @Override
    protected void initData() {
        super.initData();
        int whetherNetwork = 0;
        Intent intent = getIntent();
        ACache.get(getApplicationContext());
        privateId = PreferencesUtils.getString(VideoHomeActivity.this, "privateId");
        sharedId = PreferencesUtils.getString(VideoHomeActivity.this, "sharedId");
        if (intent.getStringExtra("id").equals("private")) {
            repoId = privateId;
            type = "private";
        } else {
            repoId = sharedId;
            type = "shared";
        }
        // The cache key is the cached deviceId followed by username, type and dirName. For
        // example, deviceId "d1", user "u" and type "shared" give "d1ushared" followed by the
        // folder name.
        if (ACache.get(getApplicationContext()).getAsString(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + dirName) == null) {
            whetherNetwork = 1;
            getVideoFolderDetails(repoId, "ordinary");
        } else {
            videoFolderDetailsBeanList = new Gson().fromJson(ACache.get(getApplicationContext()).getAsString(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + dirName), new TypeToken<List<VideoFolderDetailsBean>>() {
            }.getType());
        }
        if (whetherNetwork == 0) {

            setByTimeSorting(videoFolderDetailsBeanList);
            initView();

            /**
             * 后台自动刷新缓存.再设置数据
             */
            setBackstageRefreshData();
        }
    }

    /**
     * 后台刷新数据
     */
    private void setBackstageRefreshData() {
        /**
         * 获取文件信息
         */
        okHttpManger.get()
                .tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" + repoId + "/dir/?p=" + "/" + FileUtil.toUTF8(dirName))
                .enqueue(new RawResponseHandler() {
                    /**
                     * 成功
                     *
                     * @param string
                     */
                    @Override
                    public void onSuccess(int statusCode, String string) {
                        // This is the same GET as getVideoFolderDetails but without a wait dialog.
                        // A JSON parse failure is caught, and the screen keeps showing the cached
                        // listing.
                        try {
                            ACache.get(VideoHomeActivity.this.getApplicationContext());
                            Gson gson = new Gson();
                            List<VideoFolderDetailsBean> parsedList = gson.fromJson(string, new TypeToken<List<VideoFolderDetailsBean>>() {
                            }.getType());
                            // Gson returns null for an empty body; returning here leaves both the
                            // cache and the screen unchanged.
                            if (parsedList == null) {
                                return;
                            }
                            // The fresh listing is cached before the selection check, so even when
                            // the screen is not updated, the next visit starts from current data.
                            ACache.get(VideoHomeActivity.this.getApplicationContext()).put(ACache.get(VideoHomeActivity.this.getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(VideoHomeActivity.this.getApplicationContext(), "username") + type + dirName, string);
                            // In selection mode the new data is not shown. Rebuilding the wrappers
                            // would reset every checked flag while selectorVideoHomeBeanList still
                            // held the chosen names.
                            if (adapter.isShow) {
                                return;
                            }
                            // clear() empties only the old list object; the parsed list then takes
                            // its place.
                            videoFolderDetailsBeanList.clear();
                            videoFolderDetailsBeanList = parsedList;
                            setByTimeSorting(videoFolderDetailsBeanList);
                            // initView builds a new adapter over the refilled videoHomeBeanList.
                            initView();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }


                    /**
                     * 失败
                     *
                     * @param error_msg
                     */
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.e("PhotoHomeActivity", "   getPhotoFolderDetails()请求失败   ");
                    }

                });
    }


    /**
     * Rebuilds the list from scratch, with a new layout manager and a new adapter over
     * videoHomeBeanList on every call, so it runs after each sort and each full reload. If the
     * previous adapter was in selection mode it is reset first, so the bottom bar, counter and
     * selection do not outlive the adapter they belonged to.
     */
    @Override
    protected void initView() {
        super.initView();
        if (adapter != null && adapter.isShow) {
            setFileOperatingInit();
        }

        showListOrEmptyText();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new VideoHomeAdapter(this, videoHomeBeanList, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);//adapter监听事件
        mLinearLayout.setOnClickListener(this);//监听事件
    }

    /**
     * Chooses between the empty-state text and the list with its sort bar, based on the raw
     * listing. Both lists have the same size after every sort, so checking either gives the same
     * answer.
     */
    private void showListOrEmptyText() {
        if (videoFolderDetailsBeanList.size() == 0) {
            mTextView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mLinearLayout.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Outside selection mode, a tap plays the file online, passing library id, folder and file
     * name. Taps that arrive while the list is not idle (scroll state 0) are ignored.
     */
    @Override
    public void onClick(View v, int position) {
        if (!adapter.isShow) {
            if (mRecyclerView.getScrollState() == 0) {
                Intent intent = new Intent(this, PlayOnlineActivity.class);
                intent.putExtra("id", repoId);
                intent.putExtra("dirName", dirName);
                // position indexes videoHomeBeanList, the sorted wrappers the adapter shows, so it
                // matches the tapped row.
                intent.putExtra("fileName", videoHomeBeanList.get(position).getVideoFolderDetailsBean().getName());
                startActivity(intent);
            }
        }
    }

    /**
     * Enters selection mode the same way as the title-bar action: set the adapter flag, swap the
     * title bars and show the bottom bar. A long press while already selecting changes nothing
     * here.
     */
    @Override
    public boolean onLongClick(int position) {
        if (!adapter.isShow) {
            adapter.isShow = true;
            adapter.notifyDataSetChanged();
            mTitleBarOperating.setVisibility(View.VISIBLE);
            mTitleBar.setVisibility(View.GONE);
            showBasicOperatingPopupWindow();
        }
        return false;
    }


    /**
     * Builds the bottom action bar and stores its icons and labels in fields for
     * onItemCheckedChanged. It is neither focusable nor outside-touchable, so the list behind it
     * keeps receiving touches and the user can change the selection while it stays up. It is
     * dismissed by setFileOperatingInit and onDestroy.
     */
    private void showBasicOperatingPopupWindow() {
        //设置contentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_on_long_more, null);
        mBasicOperatingPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBasicOperatingPopupWindow.setContentView(contentView);
        mBasicOperatingPopupWindow.setFocusable(false);
        mBasicOperatingPopupWindow.setOutsideTouchable(false);
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_video_home, null);
        mBasicOperatingPopupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);


        LinearLayout mLinearShared, mLinearDelete, mLinearDownload, mLinearScreen, mLinearLayoutMore;

        //分享
        mLinearShared = contentView.findViewById(R.id.popupwindow_on_long_more_shared_linear);
        // Each button routes to onClick(View), which tells them apart by view id.
        mLinearShared.setOnClickListener(this);
        mImageShared = contentView.findViewById(R.id.popupwindow_on_long_more_shared_iv);
        mTextShared = contentView.findViewById(R.id.popupwindow_on_long_more_shared_tv);
        //删除
        mLinearDelete = contentView.findViewById(R.id.popupwindow_on_long_more_delete_linear);
        mLinearDelete.setOnClickListener(this);
        mImageDelete = contentView.findViewById(R.id.popupwindow_on_long_more_delete_iv);
        mTextDelete = contentView.findViewById(R.id.popupwindow_on_long_more_delete_tv);
        //下载
        mLinearDownload = contentView.findViewById(R.id.popupwindow_on_long_more_download_linear);
        mLinearDownload.setOnClickListener(this);
        mImageDownload = contentView.findViewById(R.id.popupwindow_on_long_more_download_iv);
        mTextDownload = contentView.findViewById(R.id.popupwindow_on_long_more_download_tv);
        //投屏
        mLinearScreen = contentView.findViewById(R.id.popupwindow_on_long_more_screen_linear);
        mLinearScreen.setOnClickListener(this);
        mImageScreen = contentView.findViewById(R.id.popupwindow_on_long_more_screen_iv);
        mTextScreen = contentView.findViewById(R.id.popupwindow_on_long_more_screen_tv);
        //更多
        mLinearLayoutMore = contentView.findViewById(R.id.popupwindow_on_long_more_linear);
        mLinearLayoutMore.setOnClickListener(this);
        mImageMore = contentView.findViewById(R.id.popupwindow_on_long_more_iv);
        mTextMore = contentView.findViewById(R.id.popupwindow_on_long_more_tv);
    }

    /**
     * Keeps selectorVideoHomeBeanList, the counter and the bottom-bar colors in step with a
     * checkbox change. Changes are ignored outside selection mode or while the list is scrolling.
     * Checking appends a copy of the entry; unchecking removes copies whose file name matches, so
     * names act as keys.
     */
    @Override
    public void onItemCheckedChanged(int position, boolean isChecked) {
        if (adapter.isShow) {
            if (mRecyclerView.getScrollState() == 0) {
                videoHomeBeanList.get(position).setSelector(isChecked);//更改被点击的状态
                if (videoHomeBeanList.get(position).isSelector()) {//被选择个数
                    VideoHomeBean videoHomeBean = new VideoHomeBean();
                    videoHomeBean.setSelector(true);
                    videoHomeBean.setVideoFolderDetailsBean(videoHomeBeanList.get(position).getVideoFolderDetailsBean());
                    selectorVideoHomeBeanList.add(videoHomeBean);
                } else {
                    for (int i = 0; i < selectorVideoHomeBeanList.size(); i++) {
                        if (selectorVideoHomeBeanList.get(i).getVideoFolderDetailsBean().getName().equals(videoHomeBeanList.get(position).getVideoFolderDetailsBean().getName())) {
                            selectorVideoHomeBeanList.remove(i);
                        }
                    }
                }
                // The counter reads the selected count over 50; for example, three checked files
                // show 3/50.
                mTitleBarOperating.setTitle("已选择" + selectorVideoHomeBeanList.size() + "/50");
                // The more popup closes on every change, because whether its rename option is
                // shown depends on the count.
                if (mMorePopupWindow != null) {
                    mMorePopupWindow.dismiss();
                    mMorePopupWindow = null;
                }
                // If the bottom bar is missing it is rebuilt here, after the shared popup is
                // closed, because the icon updates below write into that bar's views.
                if (mBasicOperatingPopupWindow == null) {
                    if (mSharedPopupWindow != null) {
                        mSharedPopupWindow.dismiss();
                        mSharedPopupWindow = null;
                    }
                    showBasicOperatingPopupWindow();
                }
                // Zero selected greys out every action. One selected highlights all of them and
                // shows rename. Two or more grey out screen projection and hide rename while the
                // rest stay highlighted; for example, two files give four highlighted icons.
                if (selectorVideoHomeBeanList.size() == 0) {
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
                } else {
                    mImageShared.setImageResource(R.drawable.icon_operating_shared_selector);
                    mTextShared.setTextColor(getResources().getColor(R.color.color_main));
                    mImageDelete.setImageResource(R.drawable.icon_operating_delete_selector);
                    mTextDelete.setTextColor(getResources().getColor(R.color.color_main));
                    mImageDownload.setImageResource(R.drawable.icon_operating_download_selector);
                    mTextDownload.setTextColor(getResources().getColor(R.color.color_main));
                    if (selectorVideoHomeBeanList.size() == 1) {
                        mImageScreen.setImageResource(R.drawable.icon_operating_screen_selector);
                        mTextScreen.setTextColor(getResources().getColor(R.color.color_main));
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
        }
    }

    /**
     * Single dispatcher for the sort bar, sort popup, bottom bar, shared popup and more popup,
     * keyed by view id. Actions that need a selection first check for an empty list and show a
     * toast instead of acting.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Any open sort popup is dismissed and a new one shown, so repeated taps never stack
            // popups.
            case R.id.video_sort_linear:
                if (mSortingPopupWindow == null) {
                    showSortingPopupWindow();
                } else {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;
                    showSortingPopupWindow();
                }
                break;
            case R.id.popupwindow_sorting_time:
                if (mSortingPopupWindow != null) {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;
                }
                // A sort matching currentSort is skipped. Otherwise the listing is re-sorted in
                // place and initView rebuilds the adapter, which also leaves selection mode.
                if (!currentSort.equals("time")) {
                    setByTimeSorting(videoFolderDetailsBeanList);
                    initView();
                }
                break;
            case R.id.popupwindow_sorting_size:
                if (mSortingPopupWindow != null) {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;
                }
                if (!currentSort.equals("size")) {
                    setBySizeSorting(videoFolderDetailsBeanList);
                    initView();
                }
                break;
            case R.id.popupwindow_sorting_name:
                if (mSortingPopupWindow != null) {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;
                }
                if (!currentSort.equals("name")) {
                    setByNameSorting(videoFolderDetailsBeanList);
                    initView();
                }
                break;
            case R.id.popupwindow_on_long_more_shared_linear://分享
                if (selectorVideoHomeBeanList.size() == 0) {
                    Toast.makeText(VideoHomeActivity.this, "所选视频不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (mMorePopupWindow != null) {
                        mMorePopupWindow.dismiss();
                        mMorePopupWindow = null;
                    }
                    showSharedPopupWindow();
                }
                break;
            // The four external share targets only show a "not yet available" toast.
            case R.id.popupwindow_shared_qq_linear:
                Toast.makeText(VideoHomeActivity.this, "暂未开通", Toast.LENGTH_SHORT).show();
                break;
            case R.id.popupwindow_shared_wechat_linear:
                Toast.makeText(VideoHomeActivity.this, "暂未开通", Toast.LENGTH_SHORT).show();
                break;
            case R.id.popupwindow_shared_weibo_linear:
                Toast.makeText(VideoHomeActivity.this, "暂未开通", Toast.LENGTH_SHORT).show();
                break;
            case R.id.popupwindow_shared_circle_linear:
                Toast.makeText(VideoHomeActivity.this, "暂未开通", Toast.LENGTH_SHORT).show();
                break;
            case R.id.popupwindow_on_long_more_delete_linear://删除
                if (selectorVideoHomeBeanList.size() == 0) {
                    Toast.makeText(VideoHomeActivity.this, "所选视频不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // File names are joined with ":" for the file_names parameter. For example,
                    // a.mp4 and b.mp4 give "a.mp4:b.mp4"; a single file gives just its name with
                    // no separator.
                    List<String> fileList = new ArrayList<>();
                    for (int i = 0; i < selectorVideoHomeBeanList.size(); i++) {
                        fileList.add(selectorVideoHomeBeanList.get(i).getVideoFolderDetailsBean().getName());
                    }
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < fileList.size(); i++) {
                        if (i == (fileList.size() - 1)) {
                            builder.append(fileList.get(i));
                        } else {
                            builder.append(fileList.get(i));
                            builder.append(":");
                        }
                    }
                    setShowDeleteDialog(repoId ,builder.toString());
                }
                break;
            // The names are copied before shareOrCollectionTask is called, because it clears the
            // selection as its first step.
            case R.id.popupwindow_shared_shared_linear: //分享到共享或收藏到私密
                fileNameList.clear();
                for (int i = 0; i < selectorVideoHomeBeanList.size(); i++) {
                    fileNameList.add(selectorVideoHomeBeanList.get(i).getVideoFolderDetailsBean().getName());
                }
                shareOrCollectionTask(fileNameList);
                break;
            case R.id.popupwindow_on_long_more_download_linear://下载
                // Download sends no request here; it queues the selected files by sending a
                // broadcast.
                fileBeanList.clear();
                if (selectorVideoHomeBeanList.size() == 0) {
                    Toast.makeText(VideoHomeActivity.this, "所选视频不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Gson gson = new Gson();
                    ACache.get(getApplicationContext());
                    List<DownloadingBean> downloadingBeans = new ArrayList<>();
                    // The download queue is cached under deviceId + username +
                    // "HomeCloudDownloadingFile". Without that entry, every selected file counts
                    // as new.
                    if (ACache.get(getApplicationContext()).getAsString(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + "HomeCloudDownloadingFile") != null) {

                        downloadingBeans = gson.fromJson(ACache.get(getApplicationContext()).getAsString(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + "HomeCloudDownloadingFile"), new TypeToken<List<DownloadingBean>>() {
                        }.getType());
                    }
                    // A file already queued under the same name is removed from the selection, and
                    // the toast fires once per match. If every file is removed, an empty JSON
                    // array "[]" is still broadcast.
                    List<VideoHomeBean> fileRepeatable = new ArrayList<>();
                    for (int i = 0; i < selectorVideoHomeBeanList.size(); i++) {
                        for (int j = 0; j < downloadingBeans.size(); j++) {
                            if (downloadingBeans.get(j).getFileBean().getName().equals(selectorVideoHomeBeanList.get(i).getVideoFolderDetailsBean().getName())) {
                                fileRepeatable.add(selectorVideoHomeBeanList.get(i));
                                ToastUtil.showMsg(VideoHomeActivity.this, "选中的文件已经存在下载队列中");
                            }
                        }
                    }
                    selectorVideoHomeBeanList.removeAll(fileRepeatable);
                    // The size is sent as "0" and the type is derived from the extension; the
                    // folder and library id let the receiver locate each file.
                    List<FileBean> arrayList = new ArrayList<>();
                    for (int i = 0; i < selectorVideoHomeBeanList.size(); i++) {
                        FileBean fileBean = new FileBean();
                        fileBean.setName(selectorVideoHomeBeanList.get(i).getVideoFolderDetailsBean().getName());
                        fileBean.setFileType(FileUtil.getFileType(FileUtil.getExtensionName(fileBean.getName())));
                        fileBean.setFileSize("0");
                        fileBean.setDirName(dirName);
                        fileBean.setRepoId(repoId);
                        arrayList.add(fileBean);
                    }
                    String fileBeanListJson = gson.toJson(arrayList);
                    // This action string ties the broadcast to its receiver, which must parse the
                    // extra back as a list of FileBean.
                    Intent intent = new Intent("com.galranor.homecloud.DownloadingFragment");
                    intent.putExtra("fileBeanList", fileBeanListJson);
                    sendBroadcast(intent);
                    Toast.makeText(VideoHomeActivity.this, "开始下载任务", Toast.LENGTH_SHORT).show();
                    //初始化
                    setFileOperatingInit();

                }
                break;
            // Projection accepts exactly one file; zero files and several files each get their own
            // toast.
            case R.id.popupwindow_on_long_more_screen_linear://投屏
                if (selectorVideoHomeBeanList.size() == 0) {
                    Toast.makeText(VideoHomeActivity.this, "所选视频不能为空", Toast.LENGTH_SHORT).show();
                } else if (selectorVideoHomeBeanList.size() == 1) {
                    setScreenTask(selectorVideoHomeBeanList.get(0).getVideoFolderDetailsBean().getName());
                } else {
                    Toast.makeText(VideoHomeActivity.this, "投屏只能选择一个", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.popupwindow_on_long_more_linear://更多
                if (selectorVideoHomeBeanList.size() == 0) {
                    Toast.makeText(VideoHomeActivity.this, "所选视频不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The more popup opens only when none is showing; otherwise this tap does
                    // nothing.
                    if (mMorePopupWindow == null) {
                        showMorePopupWindow();
                    }
                }
                break;
            case R.id.popupwindow_more_rename:
                // The rename option is visible only when exactly one file is selected, and the
                // dialog takes its name from the first selected entry.
                for (int i = 0; i < selectorVideoHomeBeanList.size(); i++) {
                    showRenameAlertDialog(selectorVideoHomeBeanList.get(0).getVideoFolderDetailsBean().getName());
                }
                break;
            case R.id.popupwindow_more_move:
                // Move passes the names to the transfer screen and waits for its result; the
                // selection stays until onActivityResult reloads the listing.
                fileNameList.clear();
                for (int i = 0; i < selectorVideoHomeBeanList.size(); i++) {
                    fileNameList.add(selectorVideoHomeBeanList.get(i).getVideoFolderDetailsBean().getName());
                }
                moveTask(fileNameList);
                break;
            case R.id.popupwindow_more_copy:
                fileNameList.clear();
                for (int i = 0; i < selectorVideoHomeBeanList.size(); i++) {
                    fileNameList.add(selectorVideoHomeBeanList.get(i).getVideoFolderDetailsBean().getName());
                }
                copyTask(fileNameList);
                break;
            // Cancel only closes the more popup; selection mode stays on.
            case R.id.popupwindow_more_cancel:
                if (mMorePopupWindow != null) {
                    mMorePopupWindow.dismiss();
                    mMorePopupWindow = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 分享或收藏任务
     * @param fileNameList
     */
    private void shareOrCollectionTask(List<String> fileNameList) {
        // Selection mode is left before the request is sent. The names are already in
        // fileNameList, which this reset does not clear.
        setFileOperatingInit();//初始化操作
        String dstRepoId = "";//目录库id
        // The destination is always the other library, into a folder of the same name: files go
        // from private to shared, or from shared to private.
        if (repoId.equals(privateId)) { //目录库id
            dstRepoId = sharedId;
        } else {
            dstRepoId = privateId;
        }
        String dstDir = dirName;//目录库路径
        String fileNames = FileUtil.setParametersIntoString(fileNameList).toString();//把需要处理的文件进行拼接

        setSharedToAnotherDatabase(dstRepoId, dstDir, fileNames);//分享

    }

    /**
     * 分享到另一个文件库
     */
    private void setSharedToAnotherDatabase(String dstRepoId, String dstDir, String fileNames) {
        // The copy is posted to the source library's copy endpoint, with the destination in
        // dst_repo and dst_dir. The listing on this screen does not change, so neither callback
        // refreshes it; both only close the wait dialog and show a toast.
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在分享，请稍后...");
        mWaitDialog.show();
        okHttpManger.post()
                .tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addParam("dst_repo", dstRepoId)
                .addParam("dst_dir", dstDir)
                .addParam("file_names", fileNames)
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" + repoId + "/fileops/copy/?p=/" + FileUtil.toUTF8(dstDir))
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String string) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Toast.makeText(VideoHomeActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Toast.makeText(VideoHomeActivity.this, "服务器发生异常", Toast.LENGTH_SHORT).show();

                    }
                });

    }


    /**
     * 删除确认对话框
     * @param repoId
     * @param fileName
     */
    private void setShowDeleteDialog(final String repoId ,final String fileName) {
        // Back and outside taps cannot dismiss this dialog. Only the confirm button starts the
        // delete; cancel closes the dialog and leaves selection mode on.
        new AlertDialog.Builder(this)
                .setTitle("是否确定删除?")
                .setIcon(R.drawable.ic_launcher)
                .setCancelable(false)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteTask(repoId ,fileName);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 删除任务
     * @param repoId
     * @param fileNames
     */
    private void deleteTask(final String repoId ,String fileNames) {
        // Posts the ":"-joined names to the delete endpoint with reloaddir=true, and the response
        // body is treated as the folder's new listing. On success, leaving selection mode also
        // closes the wait dialog; the body is then cached and shown through
        // setFileOperatingRefresh. On failure the list is left unchanged.
        ACache.get(getApplicationContext());
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在删除，请稍后...");
        mWaitDialog.show();
        okHttpManger.post()
                .tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .addParam("file_names", fileNames)
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" + repoId + "/fileops/delete/?p=/" + FileUtil.toUTF8(dirName) + "&reloaddir=true")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String string) {
                        setFileOperatingInit();
                        Toast.makeText(VideoHomeActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        // The body is cached under the same key initData reads, so the next visit
                        // starts from the listing after the delete.
                        ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(VideoHomeActivity.this.getApplicationContext(), "username") + type +dirName, string);
                        setFileOperatingRefresh(string);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        setFileOperatingInit();
                        Toast.makeText(VideoHomeActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 设置投屏任务
     * @param fileName
     */
    private void setScreenTask(String fileName) {
        // The projection screen receives the library, the folder and the file name (as "value");
        // selection mode is reset right after the launch.
        Intent intent = new Intent(getApplicationContext(), VideoScreenActivity.class);
        intent.putExtra("repoId", repoId);
        intent.putExtra("dirName", dirName);
        intent.putExtra("value", fileName);
        startActivity(intent);
        setFileOperatingInit();//初始化操作界面
    }

    /**
     * 底部更多
     */
    private void showMorePopupWindow() {
        //设置contentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_more, null);
        // Focusable and outside-touchable, so an outside tap or the back key closes it and
        // onDismiss restores the background. Rename shows for exactly one selected file; this
        // method is never reached with zero, because onClick shows a toast first.
        mMorePopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMorePopupWindow.setContentView(contentView);
        mMorePopupWindow.setFocusable(true);
        mMorePopupWindow.setOutsideTouchable(true);

        mRadioRename = contentView.findViewById(R.id.popupwindow_more_rename);
        mRadioRename.setOnClickListener(this);
        if (selectorVideoHomeBeanList.size() == 1) {
            mRadioRename.setVisibility(View.VISIBLE);
        } else if (selectorVideoHomeBeanList.size() > 1) {
            mRadioRename.setVisibility(View.GONE);
        }
        RadioButton mRadioMove = contentView.findViewById(R.id.popupwindow_more_move);
        mRadioMove.setOnClickListener(this);
        RadioButton mRadioCoPy = contentView.findViewById(R.id.popupwindow_more_copy);
        mRadioCoPy.setOnClickListener(this);
        RadioButton mRadioCancel = contentView.findViewById(R.id.popupwindow_more_cancel);
        mRadioCancel.setOnClickListener(this);
        // Dims the window to half alpha while the popup is up; onDismiss sets it back to 1.
        darkenBackground(0.5f);
        mMorePopupWindow.setOnDismissListener(this);
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_video_home, null);
        mMorePopupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 重命名dialog
     */
    private void showRenameAlertDialog(final String fileName) {
        final EditText editAdd = new EditText(this);
        // The extension is stripped for editing and appended back unchanged, so a rename never
        // alters it.
        // A name without "." has no extension to keep (getExtensionName gives the whole name).
        final String fileSuffix = fileName.contains(".") ? FileUtil.getExtensionName(fileName) : ""; //文件后缀
        final String fileNameOld = fileName.substring(0, fileName.length() - fileSuffix.length()); //原文件名
        // The field starts with the base name and the cursor at its end, so the user edits the
        // name and leaves the suffix alone.
        editAdd.setText(fileNameOld);
        editAdd.setSelection(fileNameOld.length());
        new AlertDialog.Builder(this)
                .setTitle("重命名文件")
                .setIcon(R.drawable.ic_launcher)
                .setView(editAdd)
                .setCancelable(false)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Checks run in order on the trimmed text: empty, unchanged,
                                // forbidden characters (":", "/", "\"), then the length limit. A
                                // failed check only shows a toast and sends no request.
                                if (editAdd.getText().toString().trim().isEmpty()) {
                                    Toast.makeText(VideoHomeActivity.this, "文件名不能为空", Toast.LENGTH_SHORT).show();
                                } else {
                                    // An unchanged base name sends no request; it reports success
                                    // and leaves selection mode.
                                    if (editAdd.getText().toString().trim().equals(fileNameOld)) {
                                        Toast.makeText(VideoHomeActivity.this, "重命名成功", Toast.LENGTH_SHORT).show();
                                        setFileOperatingInit(); //初始化所有数据
                                    } else {
                                        if (editAdd.getText().toString().trim().contains(":") || editAdd.getText().toString().trim().contains("/") || editAdd.getText().toString().trim().contains("\\")) {
                                            Toast.makeText(getApplicationContext(), "文件名不能包含： / \\ :", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // The 60-character limit counts only the typed base
                                            // name. The suffix is appended afterwards, so 60 typed
                                            // characters plus a four-character suffix give a
                                            // 64-character final name.
                                            if (editAdd.getText().toString().trim().length() > 60) {
                                                Toast.makeText(getApplicationContext(), "重命名不能超过60位", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // The new name is the trimmed base plus the original
                                                // suffix, sent together with the old full name.
                                                setRenameTask(dirName, fileName, editAdd.getText().toString().trim() + fileSuffix);
                                                dialog.dismiss();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                ).show();
    }

    /**
     * 重命名任务
     * @param dirName
     * @param oldName
     * @param newName
     */
    private void setRenameTask(final String dirName, String oldName, String newName) {
        // Renames through the file endpoint with operation=rename. The folder and the old name are
        // each encoded by FileUtil.toUTF8 and joined by "/". With reloaddir=true the response is
        // the new listing, which is cached and shown in the same way as after a delete. The
        // dirName parameter shadows the field and is given the same folder.
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在重命名，请稍后...");
        mWaitDialog.show();
        okHttpManger.post()
                .tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; charset=utf-8; indent=4")
                .addParam("operation", "rename")
                .addParam("newname", newName)
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" + repoId + "/file/?p=/" + FileUtil.toUTF8(dirName) + "/" + FileUtil.toUTF8(oldName) + "&reloaddir=true")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String string) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        setFileOperatingInit();
                        Toast.makeText(VideoHomeActivity.this, "重命名成功", Toast.LENGTH_SHORT).show();
                        ACache.get(getApplicationContext());
                        ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(VideoHomeActivity.this.getApplicationContext(), "username") + type + dirName, string);
                        setFileOperatingRefresh(string);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        setFileOperatingInit();
                        Toast.makeText(VideoHomeActivity.this, "重命名失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 移动任务 list列表跳转到目的页
     * @param fileNameList
     */
    private void moveTask(List<String> fileNameList) {
        // Opens the transfer screen with state "0" and the names as a JSON array, for example
        // ["a.mp4","b.mp4"]; copyTask sends "1" instead. It is started for a result so that a
        // completed move can reload this folder.
        Gson gson = new Gson();
        Intent intent = new Intent(this, FileTransferActivity.class);
        intent.putExtra("repoId", repoId);
        intent.putExtra("currentFolder", dirName);
        intent.putExtra("state", "0");
        intent.putExtra("fileNameJson", gson.toJson(fileNameList));
        startActivityForResult(intent, MOVE_CODE);
    }

    /**
     * Only RESULT_OK for the move request triggers a reload. A cancelled move leaves selection
     * mode on, and copies never return a result here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == MOVE_CODE) {
            getVideoFolderDetails(repoId, "move");
        }
    }

    /**
     * 请求视频文件夹数据
     * @param repoId
     * @param operation 操作类型 ordinary/move
     */
    private void getVideoFolderDetails(String repoId, final String operation) {
        /**
         * 获取文件信息
         */

        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        // Loads the folder listing behind a wait dialog. The raw body is cached before it is
        // parsed and sorted by time. For "ordinary", the dialog closes and initView builds the
        // list. For "move", the existing adapter is refreshed through setFileOperatingRefresh
        // after the reset, which also closes the dialog.
        mWaitDialog.setWaitText("正在加载...");
        mWaitDialog.show();


        okHttpManger.get()
                .tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" + repoId + "/dir/?p=" + "/" + FileUtil.toUTF8(dirName))
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String string) {
                        ACache.get(getApplicationContext());
                        ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + dirName, string);
                        Gson gson = new Gson();
                        videoFolderDetailsBeanList = gson.fromJson(string, new TypeToken<List<VideoFolderDetailsBean>>() {
                        }.getType());
                        setByTimeSorting(videoFolderDetailsBeanList);
                        if (operation.equals("move")) {
                            setFileOperatingInit();
                            Toast.makeText(VideoHomeActivity.this, "移动成功", Toast.LENGTH_SHORT).show();
                            setFileOperatingRefresh(string);
                        } else {
                            if (mWaitDialog != null) {
                                mWaitDialog.dismiss();
                                mWaitDialog = null;
                            }
                            initView();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // A failed "ordinary" load only closes the dialog; initView is not called,
                        // so the screen keeps its initial layout.
                        if (operation.equals("move")) {
                            setFileOperatingInit();
                            Toast.makeText(VideoHomeActivity.this, "移动失败", Toast.LENGTH_SHORT).show();
                        } else {
                            if (mWaitDialog != null) {
                                mWaitDialog.dismiss();
                                mWaitDialog = null;
                            }
                        }
                    }
                });
    }


    /**
     * 复制任务
     * @param fileNameList
     */
    private void copyTask(List<String> fileNameList) {
        // Copy does not wait for a result. The transfer screen gets state "1", and this screen
        // leaves selection mode straight away because the folder's own contents do not change.
        Gson gson = new Gson();
        Intent intent = new Intent(this, FileTransferActivity.class);
        intent.putExtra("repoId", repoId);
        intent.putExtra("currentFolder", dirName);
        intent.putExtra("state", "1");
        intent.putExtra("fileNameJson", gson.toJson(fileNameList));
        startActivity(intent);
        setFileOperatingInit();
    }

    /**
     * Shared by the more and shared popups. Restoring the alpha and nulling both fields here keeps
     * the fields null whenever neither popup is showing; the null checks elsewhere use this to
     * decide whether to open or rebuild one.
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
     * 改变背景透明度
     */
    private void darkenBackground(float bgAlpha) {
        // Sets the alpha of the whole activity window: 0.5 (half transparent) while a second-level
        // popup is up, and 1 (fully opaque) after it closes.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * 操作完成数据
     */
    private void setFileOperatingInit() {
        // Leaves selection mode: clears the selection, closes the wait dialog and every popup
        // layer, restores the normal title bar, clears each row's flag and redraws. It
        // dereferences adapter, so it may run only after initView has created one.
        selectorVideoHomeBeanList.clear();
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
        if (mBasicOperatingPopupWindow != null) {
            mBasicOperatingPopupWindow.dismiss();
            mBasicOperatingPopupWindow = null;
        }
        setTitleInit();
        for (int i = 0; i < videoHomeBeanList.size(); i++) {
            videoHomeBeanList.get(i).setSelector(false);
        }
        adapter.isShow = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * 按大小排序
     *
     * @param videoFolderDetailsBeanList
     */
    private void setBySizeSorting(List<VideoFolderDetailsBean> videoFolderDetailsBeanList) {
        // Sorts the given list in place, largest first, because the comparator returns 1 when o1
        // is smaller. For example, sizes 10, 30, 20 become 30, 20, 10. Equal sizes keep their
        // relative order, since Collections.sort is stable. The wrappers are then rebuilt, all
        // unselected, in that order.
        videoHomeBeanList.clear();
        Collections.sort(videoFolderDetailsBeanList, new Comparator<VideoFolderDetailsBean>() {
            @Override
            public int compare(VideoFolderDetailsBean o1, VideoFolderDetailsBean o2) {
                if (o1.getSize() < o2.getSize()) {
                    return 1;
                } else if (o1.getSize() == o2.getSize()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        for (int i = 0; i < videoFolderDetailsBeanList.size(); i++) {
            VideoHomeBean videoHomeBean = new VideoHomeBean();
            videoHomeBean.setVideoFolderDetailsBean(videoFolderDetailsBeanList.get(i));
            videoHomeBean.setSelector(false);
            videoHomeBeanList.add(videoHomeBean);
        }
        currentSort = "size";
    }

    /**
     * 按名称排序
     *
     * @param videoFolderDetailsBeanList
     */
    private void setByNameSorting(List<VideoFolderDetailsBean> videoFolderDetailsBeanList) {
        // Sorts ascending with String.compareTo, which compares UTF-16 code units and is
        // case-sensitive, so "Zoo.mp4" comes before "apple.mp4". The wrappers are rebuilt, all
        // unselected.
        videoHomeBeanList.clear();
        Collections.sort(videoFolderDetailsBeanList, new Comparator<VideoFolderDetailsBean>() {
            @Override
            public int compare(VideoFolderDetailsBean o1, VideoFolderDetailsBean o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });
        for (int i = 0; i < videoFolderDetailsBeanList.size(); i++) {
            VideoHomeBean videoHomeBean = new VideoHomeBean();
            videoHomeBean.setVideoFolderDetailsBean(videoFolderDetailsBeanList.get(i));
            videoHomeBean.setSelector(false);
            videoHomeBeanList.add(videoHomeBean);
        }
        currentSort = "name";
    }

    /**
     * 按判断时间排序
     *
     * @param videoFolderDetailsBeanList
     */
    private void setByTimeSorting(List<VideoFolderDetailsBean> videoFolderDetailsBeanList) {
        // Sorts newest first by mtime, using the same descending comparator as size; for example,
        // mtimes 100, 300, 200 become 300, 200, 100. Every load and refresh goes through this
        // sort, so currentSort returns to "time" after any reload.
        videoHomeBeanList.clear();
        Collections.sort(videoFolderDetailsBeanList, new Comparator<VideoFolderDetailsBean>() {
            @Override
            public int compare(VideoFolderDetailsBean o1, VideoFolderDetailsBean o2) {
                if (o1.getMtime() < o2.getMtime()) {
                    return 1;
                } else if (o1.getMtime() == o2.getMtime()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        for (int i = 0; i < videoFolderDetailsBeanList.size(); i++) {
            VideoHomeBean videoHomeBean = new VideoHomeBean();
            videoHomeBean.setVideoFolderDetailsBean(videoFolderDetailsBeanList.get(i));
            videoHomeBean.setSelector(false);
            videoHomeBeanList.add(videoHomeBean);
        }
        currentSort = "time";
    }

    /**
     * 排序popupwindow
     */
    private void showSortingPopupWindow() {
        //设置contentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_sorting, null);
        // Sized to its content, focusable and outside-touchable, so an outside tap closes it.
        // Unlike the other popups, it has no dismiss listener and does not dim the window. Its
        // three options route to onClick(View), which closes the popup before sorting.
        mSortingPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSortingPopupWindow.setContentView(contentView);
        mSortingPopupWindow.setFocusable(true);
        mSortingPopupWindow.setOutsideTouchable(true);
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_video_home, null);
        mSortingPopupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        TextView mTextTime, mTextSize, mTextName;
        //按时间排序
        mTextTime = contentView.findViewById(R.id.popupwindow_sorting_time);
        mTextTime.setOnClickListener(this);
        //按大小排序
        mTextSize = contentView.findViewById(R.id.popupwindow_sorting_size);
        mTextSize.setOnClickListener(this);
        //按名称排序
        mTextName = contentView.findViewById(R.id.popupwindow_sorting_name);
        mTextName.setOnClickListener(this);
    }

    /**
     * 操作结果数据刷新
     *
     * @param string
     */
    private void setFileOperatingRefresh(String string) {
        // Applies a listing body from an operation response without rebuilding the adapter. The
        // parsed list replaces the field, the sort refills videoHomeBeanList in place, and
        // notifyDataSetChanged redraws the adapter that already holds that list object.
        // showListOrEmptyText then switches to the empty-state text if the last file was removed.
        List<VideoFolderDetailsBean> videoFolderDetailsBeanList = new Gson().fromJson(string, new TypeToken<List<VideoFolderDetailsBean>>() {
        }.getType());
        // clear() empties the previous list object, not the parsed one assigned on the next line.
        this.videoFolderDetailsBeanList.clear();
        videoHomeBeanList.clear();
        this.videoFolderDetailsBeanList = videoFolderDetailsBeanList;
        setByTimeSorting(this.videoFolderDetailsBeanList);
        mRecyclerView.setFocusableInTouchMode(false);
        adapter.notifyDataSetChanged();
        showListOrEmptyText();
    }

    /**
     * 第二层popupwindow
     */
    private void showSharedPopupWindow() {
        // Second-level share layer. The label of the first option follows the current library:
        // from private it offers sharing to the shared library, otherwise saving to private, and
        // both go through popupwindow_shared_shared_linear. The four external targets show
        // disabled icons.
        View sharedPopupWindow = LayoutInflater.from(this).inflate(R.layout.popupwindow_shared, null);
        //分享到共享
        LinearLayout mLinearShared = sharedPopupWindow.findViewById(R.id.popupwindow_shared_shared_linear);
        mLinearShared.setOnClickListener(this);
        TextView mTextView = sharedPopupWindow.findViewById(R.id.popupwindow_shared_tv);
        if (repoId.equals(privateId)) {
            mTextView.setText("分享到共享");
        } else {
            mTextView.setText("收藏到私密");
        }

        //分享到朋友圈
        LinearLayout mLinearCircle = sharedPopupWindow.findViewById(R.id.popupwindow_shared_circle_linear);
        mLinearCircle.setOnClickListener(this);
        ImageView mImageCircle = sharedPopupWindow.findViewById(R.id.popupwindow_shared_circle_iv);
        mImageCircle.setImageResource(R.drawable.icon_shared_circle_unable);
        //分享到微信
        LinearLayout mLinearWeChat = sharedPopupWindow.findViewById(R.id.popupwindow_shared_wechat_linear);
        mLinearWeChat.setOnClickListener(this);
        ImageView mImageWeChat = sharedPopupWindow.findViewById(R.id.popupwindow_shared_wechat_iv);
        mImageWeChat.setImageResource(R.drawable.icon_shared_weixin_unable);
        //分享到QQ
        LinearLayout mLinearQq = sharedPopupWindow.findViewById(R.id.popupwindow_shared_qq_linear);
        mLinearQq.setOnClickListener(this);
        ImageView mImageQq = sharedPopupWindow.findViewById(R.id.popupwindow_shared_qq_iv);
        mImageQq.setImageResource(R.drawable.icon_shared_qq_unable);
        //分享到微博
        LinearLayout mLinearWeiBo = sharedPopupWindow.findViewById(R.id.popupwindow_shared_weibo_linear);
        mLinearWeiBo.setOnClickListener(this);
        ImageView mImageWeiBo = sharedPopupWindow.findViewById(R.id.popupwindow_shared_weibo_iv);
        mImageWeiBo.setImageResource(R.drawable.icon_shared_weibo_unable);
        mSharedPopupWindow = new PopupWindow(sharedPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSharedPopupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));//选中样式
        mSharedPopupWindow.setContentView(sharedPopupWindow);
        mSharedPopupWindow.setFocusable(true);
        mSharedPopupWindow.setOutsideTouchable(true);
        View viewRoot = LayoutInflater.from(this).inflate(R.layout.activity_video_home, null);
        // Dims the window while the popup is up and registers onDismiss to restore it.
        darkenBackground(0.5f);
        mSharedPopupWindow.setOnDismissListener(this);
        mSharedPopupWindow.showAtLocation(viewRoot, Gravity.BOTTOM, 0, 0);
    }


    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity, so no callback touches its views after
        // destruction. It also dismisses the bottom bar, which does not close on outside touches.
        super.onDestroy();
        okHttpManger.cancel(this);
        if (mBasicOperatingPopupWindow != null) {
            mBasicOperatingPopupWindow.dismiss();
            mBasicOperatingPopupWindow = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the operating title bar is visible leaves selection mode instead of closing
        // the screen; otherwise back finishes the activity.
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
