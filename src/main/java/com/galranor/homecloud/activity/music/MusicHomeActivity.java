/*
 * Shows the files of one music folder in a cloud library as a list, and lets the user sort them or
 * pick several for delete, download, share or collect, rename, move and copy. The folder listing
 * is read first from the ACache entry keyed by deviceId, username, library type and folder name;
 * with no entry it is fetched with a waiting dialog, otherwise the cached list shows at once and a
 * silent refresh follows. Every listing, fetched or returned by an operation, is parsed with Gson
 * into MusicFolderDetailsBean objects and wrapped into the MusicHomeBean list that the adapter
 * draws. Selection lives in selectorMusicHomeBeanList plus adapter.isShow, and
 * setFileOperatingInit clears both together with the popups and the title bar after each
 * operation.
 */
package com.galranor.homecloud.activity.music;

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
import com.galranor.homecloud.adapter.MusicHomeAdapter;
import com.galranor.homecloud.bean.DownloadingBean;
import com.galranor.homecloud.bean.FileBean;
import com.galranor.homecloud.bean.MusicFolderDetailsBean;
import com.galranor.homecloud.bean.MusicHomeBean;
import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.utils.FileUtil;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.utils.ToastUtil;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;
import com.galranor.homecloud.view.TitleBar;
import com.galranor.homecloud.view.WaitDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static android.support.v7.widget.RecyclerView.SCROLL_STATE_IDLE;

/**
 * Listens to three sources: item taps and long presses from the adapter, clicks on the sort bar
 * and on every popup item (one onClick switches on the view id), and dismissal of the share and
 * More popups so the dimmed window can be restored.
 */
public class MusicHomeActivity extends BaseActivity implements MusicHomeAdapter.OnItemClickListener, View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Request code for the move screen; only this request triggers a reload in onActivityResult,
     * because copy starts its screen without waiting for a result.
     */
    private static final int MOVE_CODE = 0;
    /**
     * Two title bars share one slot and are swapped by visibility: this one for browsing, the
     * operating one while multi-select is active. onKeyDown reads the operating bar's visibility
     * to decide what Back does.
     */
    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    /**
     * Operating title bar shown only in multi-select mode; its title carries the selected count,
     * set in onItemCheckedChanged and reset by setTitleInit.
     */
    @BindView(R.id.operating_titlebar)
    TitleBar mTitleBarOperating;
    // RecyclerView控件
    @BindView(R.id.music_home_recycler)
    RecyclerView mRecyclerView;
    // 状态提示性文字
    @BindView(R.id.music_home_tv)
    TextView mTextView;
    // 排序布局
    @BindView(R.id.music_sort_linear)
    LinearLayout mLinearLayout;

    // 文件夹名称
    private String dirName = "音乐";
    // 文件夹详细信息数据列表
    private List<MusicFolderDetailsBean> musicFolderDetailsBeanList = new ArrayList<>();
    // 数据适配器
    private MusicHomeAdapter adapter;
    // 全部音乐数据列表
    private List<MusicHomeBean> musicHomeBeanList = new ArrayList<>();
    // 被选中的音乐数据列表
    private List<MusicHomeBean> selectorMusicHomeBeanList = new ArrayList<>();
    // 排序PopupWindow
    private PopupWindow mSortingPopupWindow;
    // 更多PopupWindow
    private PopupWindow mMorePopupWindow;
    // 基本操作PopupWindow
    private PopupWindow mBasicOperatingPopupWindow;
    // 分享PopupWindow
    private PopupWindow mSharedPopupWindow;
    // 当前排序的值
    private String currentSort;
    // OkHttp网络请求
    private OkHttpManger okHttpManger = new OkHttpManger();
    // 当前库ID
    private String repoId;
    // 私人库ID
    private String privateId;
    // 共享库ID
    private String sharedId;
    // 私人或共享
    private String type;
    // 操作文字
    private TextView mTextMore, mTextDelete, mTextDownload, mTextShared, mTextScreen;
    // 图标按钮
    private ImageView mImageDelete, mImageDownload, mImageShared, mImageScreen, mImageMore;
    // 重命名RadioButton
    private RadioButton mRadioRename;
    // 所选文件名称列表
    private List<String> fileNameList = new ArrayList<>();
    // 下载队列传送的文件信息列表
    private List<FileBean> fileBeanList = new ArrayList<>();
    // 等待效果
    private WaitDialog mWaitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before initTitleBar and initData, because both touch the
        // injected title bars, list and text views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_home);
        ButterKnife.bind(this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
        // 初始化TitleBar
        initTitleBar();
        // 初始化数据
        initData();
    }

    @Override
    protected void initTitleBar() {
        // Both bars receive the same immersive flag and background, so swapping their visibility
        // does not shift the layout.
        super.initTitleBar();
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitle("音乐");
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setBackgroundResource(R.drawable.titlebar_bg);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The More action enters multi-select just as a long press does, but only when the folder
        // has at least one file and selection mode is not already on.
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.icon_more) {
            @Override
            public void performAction(View view) {
                // An empty folder has nothing to select, so the action does nothing then.
                if (musicFolderDetailsBeanList.size() != 0) {
                    if (!adapter.isShow) {
                        adapter.isShow = true;
                        // notifyDataSetChanged makes every row redraw with its check box now that
                        // isShow is true.
                        adapter.notifyDataSetChanged();
                        mTitleBarOperating.setVisibility(View.VISIBLE);
                        mTitleBar.setVisibility(View.GONE);
                        // 弹出基本操作界面
                        showBasicOperatingPopupWindow();
                    }
                }
            }
        });

        // Starts hidden; the browsing bar is the one visible after creation.
        mTitleBarOperating.setVisibility(View.GONE);
        mTitleBarOperating.setImmersive(isImmersive);
        // Count over 50; onItemCheckedChanged rewrites it with the current number of selected
        // files.
        mTitleBarOperating.setTitle("已选择0/50");
        mTitleBarOperating.setTitleColor(Color.WHITE);
        mTitleBarOperating.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));
        mTitleBarOperating.setLeftImageResource(R.drawable.ic_back);
        // The back arrow here closes the activity at once, while the hardware Back key in
        // onKeyDown first leaves multi-select.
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
                // Cancel leaves multi-select: it clears the selection, closes every popup and
                // shows the browsing bar again.
                setFileOperatingInit();
            }
        });
    }

    /**
     * 设置正常的TitleBar
     */
    private void setTitleInit() {
        // Resetting the title here means the next entry into multi-select starts at 0 rather than
        // the last count.
        mTitleBarOperating.setVisibility(View.GONE);
        mTitleBarOperating.setTitle("已选择0/50");
        mTitleBar.setVisibility(View.VISIBLE);
    }


    @Override
    protected void initData() {
        super.initData();
        // The extra "id" chooses the library: the exact value "private" picks the private one, and
        // any other value picks the shared one.
        Intent intent = getIntent();
        // 获取本地私人库ID和共享库
        privateId = PreferencesUtils.getString(this, "privateId");
        // Both library ids are kept, not only the current one, because sharing and collecting copy
        // into the opposite library.
        sharedId = PreferencesUtils.getString(this, "sharedId");
        String id = intent.getStringExtra("id");
        if (id.equals("private")) {
            repoId = privateId;
            type = "private";
        } else {
            repoId = sharedId;
            type = "shared";
        }
        // The cache key is the plain concatenation of the cached deviceId, the stored username,
        // the type and the folder name with no separator, for example "D" + "U" + "private" +
        // "音乐".
        ACache aCache = ACache.get(getApplicationContext());
        String asString = aCache.getAsString(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + dirName);
        // No cache entry means a first visit: load from the server behind a waiting dialog and
        // build the view in the callback.
        if (asString == null) {
            // 获取当前文件夹详细信息数据列表
            getMusicFolderDetails(repoId, "ordinary");
        } else {
            Gson gson = new Gson();
            // With cached JSON the list is shown immediately, then setBackstageRefreshData fetches
            // the current listing without blocking the screen.
            musicFolderDetailsBeanList = gson.fromJson(ACache.get(getApplicationContext()).getAsString(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + dirName), new TypeToken<List<MusicFolderDetailsBean>>() {
            }.getType());
            // 按时间排序
            setByTimeSorting(musicFolderDetailsBeanList);
            // 初始化控件
            initView();
            // 后台刷新文件夹详细信息数据
            setBackstageRefreshData();
        }

    }

    /**
     * 按时间排序
     *
     * @param musicFolderDetailsBeanList 文件夹详细数据列表
     */
    private void setByTimeSorting(List<MusicFolderDetailsBean> musicFolderDetailsBeanList) {
        musicHomeBeanList.clear();
        Collections.sort(musicFolderDetailsBeanList, new Comparator<MusicFolderDetailsBean>() {
            @Override
            public int compare(MusicFolderDetailsBean lhs, MusicFolderDetailsBean rhs) {
                if (lhs.getMtime() < rhs.getMtime()) {
                    return 1;
                } else if (lhs.getMtime() == rhs.getMtime()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        for (int i = 0; i < musicFolderDetailsBeanList.size(); i++) {
            MusicHomeBean musicHomeBean = new MusicHomeBean();
            musicHomeBean.setMusicFolderDetailsBean(musicFolderDetailsBeanList.get(i));
            musicHomeBean.setSelector(false);
            musicHomeBeanList.add(musicHomeBean);
        }
        // Recorded so that choosing the same order again in the sort popup does not re-sort and
        // rebuild the view.
        currentSort = "time";
    }


    /**
     * 后台刷新数据
     */
    private void setBackstageRefreshData() {
        okHttpManger.get()
                .tag(this)
                // 文件夹详细信息
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" + repoId + "/dir/?p=/" + FileUtil.toUTF8(dirName))
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // The request is asynchronous; the handler receives the raw JSON text and
                        // parses it here.
                        try {
                            Gson gson = new Gson();
                            List<MusicFolderDetailsBean> refreshedList = gson.fromJson(response, new TypeToken<List<MusicFolderDetailsBean>>() {
                            }.getType());
                            // Gson gives null for an empty body; in that case neither the cache
                            // nor the screen is touched.
                            if (refreshedList == null) {
                                return;
                            }
                            ACache aCache = ACache.get(getApplicationContext());
                            // The fresh response replaces the cached listing even when the screen
                            // is not redrawn, so the next visit starts from it.
                            aCache.put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + dirName, response);
                            // While the user is selecting files the list is not rebuilt, because
                            // rebuilding recreates every wrapper unselected and would throw away
                            // the current choice.
                            if (adapter.isShow) {
                                return;
                            }
                            // The old list is emptied before the field points at the new one, so
                            // nothing keeps using the stale entries.
                            musicFolderDetailsBeanList.clear();
                            musicFolderDetailsBeanList = refreshedList;
                            // 按时间排序
                            setByTimeSorting(musicFolderDetailsBeanList);
                            initView();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // A failed refresh is only logged; the cached list stays on screen.
                        Log.e("PhotoHomeActivity", "   getPhotoFolderDetails()请求失败   ");
                    }
                });
    }

    @Override
    protected void initView() {
        // Called for the first display and again after each re-sort or refresh; each call builds a
        // new layout manager and adapter over the same musicHomeBeanList.
        super.initView();
        // If the old adapter was in selection mode, multi-select is left first so popups and the
        // operating bar do not outlive the adapter they belong to.
        if (adapter != null && adapter.isShow) {
            setFileOperatingInit();
        }
        // Runs before the adapter is attached, so an empty folder shows the hint text instead of
        // an empty list.
        showListOrEmptyText();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MusicHomeAdapter(this, musicHomeBeanList, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        // The activity is both the row listener and, through mLinearLayout, the sort bar listener;
        // the sort bar only becomes clickable here, after a sort has set currentSort.
        adapter.setOnItemClickListener(this);
        mLinearLayout.setOnClickListener(this);
    }

    /**
     * Chooses between the hint text and the list plus sort bar from the raw detail list: size 0
     * shows only the text, anything else hides the text.
     */
    private void showListOrEmptyText() {
        if (musicFolderDetailsBeanList.size() == 0) {
            mTextView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mLinearLayout.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view, int position) {
        // A tap opens the file only outside multi-select; in that mode rows report through
        // onItemCheckedChanged instead.
        if (!adapter.isShow) {
            // 若正在滑动RecyclerView或者显示多选框则点击无效
            if (mRecyclerView.getScrollState() == SCROLL_STATE_IDLE) {
                Intent intent = new Intent(this, MusicDisplayActivity.class);
                intent.putExtra("id", repoId);
                intent.putExtra("dirName", dirName);
                // The display screen receives the library id, folder and file name and looks the
                // file up from them.
                intent.putExtra("fileName", musicHomeBeanList.get(position).getMusicFolderDetailsBean().getName());
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onLongClick(int position) {
        // A long press enters multi-select only once; further long presses while selecting change
        // nothing.
        if (!adapter.isShow) {
            adapter.isShow = true;
            adapter.notifyDataSetChanged();
            mTitleBarOperating.setVisibility(View.VISIBLE);
            mTitleBar.setVisibility(View.GONE);
            // 弹出基本操作界面
            showBasicOperatingPopupWindow();
        }

        // Returns false in both cases.
        return false;
    }

    /**
     * 弹出基本操作界面
     */
    private void showBasicOperatingPopupWindow() {
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.popupwindow_on_long_more, null);
        mBasicOperatingPopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBasicOperatingPopupWindow.setContentView(popupWindowView);
        mBasicOperatingPopupWindow.setFocusable(false);
        mBasicOperatingPopupWindow.setOutsideTouchable(false);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_music_home, null);
        // Shown full width at the bottom of the screen, as given by Gravity.BOTTOM with no offset.
        mBasicOperatingPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // 分享
        LinearLayout shared = popupWindowView.findViewById(R.id.popupwindow_on_long_more_shared_linear);
        shared.setOnClickListener(this);
        mImageShared = popupWindowView.findViewById(R.id.popupwindow_on_long_more_shared_iv);
        mTextShared = popupWindowView.findViewById(R.id.popupwindow_on_long_more_shared_tv);
        // 删除
        LinearLayout delete = popupWindowView.findViewById(R.id.popupwindow_on_long_more_delete_linear);
        delete.setOnClickListener(this);
        mImageDelete = popupWindowView.findViewById(R.id.popupwindow_on_long_more_delete_iv);
        mTextDelete = popupWindowView.findViewById(R.id.popupwindow_on_long_more_delete_tv);
        // 下载
        LinearLayout download = popupWindowView.findViewById(R.id.popupwindow_on_long_more_download_linear);
        download.setOnClickListener(this);
        mImageDownload = popupWindowView.findViewById(R.id.popupwindow_on_long_more_download_iv);
        mTextDownload = popupWindowView.findViewById(R.id.popupwindow_on_long_more_download_tv);
        // 全屏
        LinearLayout screen = popupWindowView.findViewById(R.id.popupwindow_on_long_more_screen_linear);
        screen.setOnClickListener(this);
        mImageScreen = popupWindowView.findViewById(R.id.popupwindow_on_long_more_screen_iv);
        mTextScreen = popupWindowView.findViewById(R.id.popupwindow_on_long_more_screen_tv);
        // The full-screen entry is hidden in this screen, though its icon and text are still
        // recoloured with the others.
        screen.setVisibility(View.GONE);
        // 更多
        LinearLayout more = popupWindowView.findViewById(R.id.popupwindow_on_long_more_linear);
        more.setOnClickListener(this);
        mImageMore = popupWindowView.findViewById(R.id.popupwindow_on_long_more_iv);
        mTextMore = popupWindowView.findViewById(R.id.popupwindow_on_long_more_tv);

    }

    @Override
    public void onItemCheckedChanged(int position, boolean isChecked) {
        if (adapter.isShow) {
            // 若正在滑动RecyclerView则点击多选条目无效
            if (mRecyclerView.getScrollState() == SCROLL_STATE_IDLE) {
                musicHomeBeanList.get(position).setSelector(isChecked);
                if (musicHomeBeanList.get(position).isSelector()) {
                    // The selected list holds its own wrapper around the same detail bean, so its
                    // selector flag is independent of the row's.
                    MusicHomeBean musicHomeBean = new MusicHomeBean();
                    musicHomeBean.setSelector(true);
                    musicHomeBean.setMusicFolderDetailsBean(musicHomeBeanList.get(position).getMusicFolderDetailsBean());
                    selectorMusicHomeBeanList.add(musicHomeBean);
                } else {
                    // An unchecked row is found in the selected list by file name, not by object
                    // identity.
                    for (int i = 0; i < selectorMusicHomeBeanList.size(); i++) {
                        if (selectorMusicHomeBeanList.get(i).getMusicFolderDetailsBean().getName().equals(musicHomeBeanList.get(position).getMusicFolderDetailsBean().getName())) {
                            selectorMusicHomeBeanList.remove(i);
                        }
                    }
                }
                mTitleBarOperating.setTitle("已选择" + selectorMusicHomeBeanList.size() + "/50");
                // Any open More popup is closed because its rename entry depends on the count that
                // just changed.
                if (mMorePopupWindow != null) {
                    mMorePopupWindow.dismiss();
                    mMorePopupWindow = null;
                }
                // The bottom bar is rebuilt if it was closed, and any share popup is closed first
                // so only the bar shows.
                if (mBasicOperatingPopupWindow == null) {
                    if (mSharedPopupWindow != null) {
                        mSharedPopupWindow.dismiss();
                        mSharedPopupWindow = null;
                    }
                    // 弹出基本操作界面
                    showBasicOperatingPopupWindow();
                }
                // With nothing selected every action is drawn in the plain colour; this only
                // changes looks, while the click handlers check for an empty selection themselves.
                if (selectorMusicHomeBeanList.size() == 0) {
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
                    // Exactly one file enables the full-screen icon and the rename entry; two or
                    // more grey them out and hide rename, because rename works on one name.
                    if (selectorMusicHomeBeanList.size() == 1) {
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

    @Override
    public void onClick(View v) {
        // One handler for the sort bar, the three sort choices and the items of the bottom bar,
        // the share popup and the More popup, told apart by view id.
        switch (v.getId()) {
            // 排序布局
            case R.id.music_sort_linear:
                // A tap on the sort bar always closes any open sort popup and shows a new one.
                if (mSortingPopupWindow == null) {
                    showSortingPopupWindow();
                } else {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;
                    showSortingPopupWindow();
                }
                break;
            /*排序*/
            // 点击时间排序
            case R.id.popupwindow_sorting_time:
                if (mSortingPopupWindow != null) {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;
                }
                // Choosing the order already in use only closes the popup; any other choice
                // re-sorts the shared list and rebuilds the adapter.
                if (!currentSort.equals("time")) {
                    setByTimeSorting(musicFolderDetailsBeanList);
                    initView();
                }
                break;

            // 点击名称排序
            case R.id.popupwindow_sorting_name:
                if (mSortingPopupWindow != null) {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;
                }
                if (!currentSort.equals("name")) {
                    setByNameSorting(musicFolderDetailsBeanList);
                    initView();
                }
                break;
            // 点击大小排序
            case R.id.popupwindow_sorting_size:
                if (mSortingPopupWindow != null) {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;
                }
                if (!currentSort.equals("size")) {
                    setBySizeSorting(musicFolderDetailsBeanList);
                    initView();
                }
                break;
            /*操作*/
            // 删除
            case R.id.popupwindow_on_long_more_delete_linear:
                // Delete needs at least one selected file; otherwise it shows a toast and stops
                // before any dialog.
                if (selectorMusicHomeBeanList.size() == 0) {
                    Toast.makeText(this, "所选音乐不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The names are joined with ":" into one value, for example "a.mp3" and "b.mp3"
                // become "a.mp3:b.mp3"; rename refuses ":" in new names.
                List<String> nameListDelete = new ArrayList<>();
                for (int i = 0; i < selectorMusicHomeBeanList.size(); i++) {
                    // 把所选的文件名存放到列表
                    nameListDelete.add(selectorMusicHomeBeanList.get(i).getMusicFolderDetailsBean().getName());
                }
                // 删除的文件名
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < nameListDelete.size(); i++) {
                    if (i == nameListDelete.size() - 1) {
                        stringBuilder.append(nameListDelete.get(i));
                    } else {
                        stringBuilder.append(nameListDelete.get(i)).append(":");
                    }
                }
                String deleteFileNames = stringBuilder.toString();
                // 弹出对话框信息
                setShowDeleteDialog(repoId, deleteFileNames);
                break;
            // 下载
            case R.id.popupwindow_on_long_more_download_linear:
                // Builds a download job for every selected file that is not already waiting in the
                // download queue.
                fileBeanList.clear();
                if (selectorMusicHomeBeanList.size() == 0) {
                    Toast.makeText(this, "所选音乐不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                Gson gson = new Gson();
                ACache aCache = ACache.get(getApplicationContext());
                List<DownloadingBean> downloadingBeanListCheck = new ArrayList<>();
                // The queue is read from the cache key deviceId + username +
                // "HomeCloudDownloadingFile"; with no entry it counts as an empty queue.
                if (aCache.getAsString(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + "HomeCloudDownloadingFile") != null) {
                    downloadingBeanListCheck = gson.fromJson(ACache.get(getApplicationContext()).getAsString(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + "HomeCloudDownloadingFile"), new TypeToken<List<DownloadingBean>>() {
                    }.getType());
                }
                // 要从所选文件列表中剔除正在下载的文件信息（1.以便所选文件列表重命名时 2.向下载队列传送数据）
                List<MusicHomeBean> removeList = new ArrayList<>();
                // 检查选中的文件是否存在于下载队列中
                for (int check1 = 0; check1 < selectorMusicHomeBeanList.size(); check1++) {
                    for (int check2 = 0; check2 < downloadingBeanListCheck.size(); check2++) {
                        // A queued file counts as a match by name alone, and each match shows the
                        // toast again.
                        if (downloadingBeanListCheck.get(check2).getFileBean().getName().equals(selectorMusicHomeBeanList.get(check1).getMusicFolderDetailsBean().getName())) {
                            removeList.add(selectorMusicHomeBeanList.get(check1));
                            ToastUtil.showMsg(this, "选中的文件已经存在下载队列中");
                        }
                    }
                }
                // 从所选文件列表里剔除掉存在于下载队列中的文件信息
                selectorMusicHomeBeanList.removeAll(removeList);
                List<FileBean> newFileBeanList = new ArrayList<>();
                for (int i1 = 0; i1 < selectorMusicHomeBeanList.size(); i1++) {
                    FileBean fileBean = new FileBean();
                    fileBean.setName(selectorMusicHomeBeanList.get(i1).getMusicFolderDetailsBean().getName());
                    // The file type comes from the extension; size is sent as "0", and folder and
                    // library come from this screen.
                    fileBean.setFileType(FileUtil.getFileType(FileUtil.getExtensionName(fileBean.getName())));
                    fileBean.setFileSize("0");
                    fileBean.setDirName(dirName);
                    fileBean.setRepoId(repoId);
                    newFileBeanList.add(fileBean);
                }
                String fileBeanJson = gson.toJson(newFileBeanList);
                // The files reach the download queue as a JSON list of FileBean in the
                // "fileBeanList" extra. They go by broadcast with action
                // "com.galranor.homecloud.DownloadingFragment", not by a direct call.
                Intent intent_file_download = new Intent("com.galranor.homecloud.DownloadingFragment");
                intent_file_download.putExtra("fileBeanList", fileBeanJson);
                sendBroadcast(intent_file_download);
                Toast.makeText(this, "开始下载任务", Toast.LENGTH_SHORT).show();
                // The selection is cleared right after the broadcast; the download itself goes on
                // in the receiver.
                setFileOperatingInit();
                break;
            // 分享
            case R.id.popupwindow_on_long_more_shared_linear:
                if (selectorMusicHomeBeanList.size() == 0) {
                    Toast.makeText(this, "所选音乐不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only one of the share and More popups is meant to be open, so More is closed
                // before share opens.
                if (mMorePopupWindow != null) {
                    mMorePopupWindow.dismiss();
                    mMorePopupWindow = null;
                }
                showSharedPopupWindow();
                break;

            // 更多
            case R.id.popupwindow_on_long_more_linear:
                if (selectorMusicHomeBeanList.size() == 0) {
                    Toast.makeText(this, "所选音乐不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A second tap on More while it is open changes nothing.
                if (mMorePopupWindow == null) {
                    showMorePopupWindow();
                }
                break;
            /*分享*/
            // 微博
            case R.id.popupwindow_shared_weibo_linear:
                // The four external share targets only show a "not yet available" toast.
                Toast.makeText(this, "暂未开通", Toast.LENGTH_SHORT).show();
                break;
            // 微信
            case R.id.popupwindow_shared_wechat_linear:
                Toast.makeText(this, "暂未开通", Toast.LENGTH_SHORT).show();
                break;
            // 朋友圈
            case R.id.popupwindow_shared_circle_linear:
                Toast.makeText(this, "暂未开通", Toast.LENGTH_SHORT).show();
                break;
            // QQ
            case R.id.popupwindow_shared_qq_linear:
                Toast.makeText(this, "暂未开通", Toast.LENGTH_SHORT).show();
                break;
            // 分享或收藏
            case R.id.popupwindow_shared_shared_linear:
                // The shared fileNameList is emptied and refilled for each share, move or copy.
                fileNameList.clear();
                for (int i = 0; i < selectorMusicHomeBeanList.size(); i++) {
                    fileNameList.add(selectorMusicHomeBeanList.get(i).getMusicFolderDetailsBean().getName());
                }
                shareOrCollectionTask(fileNameList);
                break;
            /*更多*/
            // 重命名
            case R.id.popupwindow_more_rename:
                // Rename is offered only while exactly one file is selected, and the first
                // selected file's name is the one passed on.
                for (int i = 0; i < selectorMusicHomeBeanList.size(); i++) {
                    showRenameAlertDialog(selectorMusicHomeBeanList.get(0).getMusicFolderDetailsBean().getName());
                }
                break;
            // 移动
            case R.id.popupwindow_more_move:
                fileNameList.clear();
                for (int i = 0; i < selectorMusicHomeBeanList.size(); i++) {
                    fileNameList.add(selectorMusicHomeBeanList.get(i).getMusicFolderDetailsBean().getName());
                }
                // Move waits for a result, and onActivityResult reloads the folder when it comes
                // back.
                moveTask(fileNameList);
                break;
            // 复制
            case R.id.popupwindow_more_copy:
                fileNameList.clear();
                for (int i = 0; i < selectorMusicHomeBeanList.size(); i++) {
                    fileNameList.add(selectorMusicHomeBeanList.get(i).getMusicFolderDetailsBean().getName());
                }
                // Copy leaves the current folder unchanged, so no reload follows.
                copyTask(fileNameList);
                break;
            // 取消
            case R.id.popupwindow_more_cancel:
                // Cancel only closes the More popup; the selection and the bottom bar stay.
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
     * 弹出PopupWindow分享界面
     */
    private void showSharedPopupWindow() {
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.popupwindow_shared, null);
        LinearLayout sharedLinear = popupWindowView.findViewById(R.id.popupwindow_shared_shared_linear);
        sharedLinear.setOnClickListener(this);
        TextView sharedTV = popupWindowView.findViewById(R.id.popupwindow_shared_tv);
        // The label shows the direction: from the private library files are shared to the shared
        // one, from the shared library they are collected into the private one.
        if (repoId.equals(privateId)) {
            sharedTV.setText("分享到共享");
        } else {
            sharedTV.setText("收藏到私密");
        }
        LinearLayout shared_circle = popupWindowView.findViewById(R.id.popupwindow_shared_circle_linear);
        shared_circle.setOnClickListener(this);
        ImageView circleImage = popupWindowView.findViewById(R.id.popupwindow_shared_circle_iv);
        // The four external targets are drawn with their disabled icons, matching the toasts they
        // show when tapped.
        circleImage.setImageResource(R.drawable.icon_shared_circle_unable);
        LinearLayout shared_wechat = popupWindowView.findViewById(R.id.popupwindow_shared_wechat_linear);
        shared_wechat.setOnClickListener(this);
        ImageView wechatImage = popupWindowView.findViewById(R.id.popupwindow_shared_wechat_iv);
        wechatImage.setImageResource(R.drawable.icon_shared_weixin_unable);
        LinearLayout shared_qq = popupWindowView.findViewById(R.id.popupwindow_shared_qq_linear);
        shared_qq.setOnClickListener(this);
        ImageView qqImage = popupWindowView.findViewById(R.id.popupwindow_shared_qq_iv);
        qqImage.setImageResource(R.drawable.icon_shared_qq_unable);
        LinearLayout shared_weibo = popupWindowView.findViewById(R.id.popupwindow_shared_weibo_linear);
        shared_weibo.setOnClickListener(this);
        ImageView weiboImage = popupWindowView.findViewById(R.id.popupwindow_shared_weibo_iv);
        weiboImage.setImageResource(R.drawable.icon_shared_weibo_unable);
        mSharedPopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSharedPopupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        mSharedPopupWindow.setContentView(popupWindowView);
        // Focusable and touchable outside, so a tap elsewhere or Back dismisses it, and onDismiss
        // then restores the window.
        mSharedPopupWindow.setFocusable(true);
        mSharedPopupWindow.setOutsideTouchable(true);
        darkenBackground(0.5f);
        mSharedPopupWindow.setOnDismissListener(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_music_home, null);
        mSharedPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 设置共享功能或收藏功能
     *
     * @param choiceFileName 所选文件名
     */
    private void shareOrCollectionTask(List<String> choiceFileName) {
        // Multi-select ends first; the names are already copied into choiceFileName, so clearing
        // the selection loses nothing.
        setFileOperatingInit();
        // The target is always the other of the two libraries.
        String dstRepoId;
        if (repoId.equals(privateId)) {
            dstRepoId = sharedId;
        } else {
            dstRepoId = privateId;
        }
        // FileUtil.setParametersIntoString turns the list into the single file_names value the
        // copy request carries.
        String choiceFileNames = FileUtil.setParametersIntoString(choiceFileName).toString();
        // 设置共享或收藏文件
        setSharedToAnotherDatabase(dstRepoId, dirName, choiceFileNames);
    }

    /**
     * 共享或收藏文件
     *
     * @param dstRepoId      共享目标库id
     * @param dstDir         共享目录 (此参数默认当前目录)
     * @param choiceFileName 准备共享的文件名
     */
    private void setSharedToAnotherDatabase(String dstRepoId, String dstDir, String choiceFileName) {
        // Each request creates a new waiting dialog and stores it in the one mWaitDialog field;
        // callbacks dismiss it and set the field to null.
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在分享，请稍后...");
        mWaitDialog.show();
        // Copies the named files from the current library's folder into the folder of the same
        // name in dstRepoId, using the server's fileops/copy call.
        okHttpManger.post()
                .tag(this)
                // 收藏或共享文件
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" + repoId + "/fileops/copy/?p=/" + FileUtil.toUTF8(dstDir))
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addParam("dst_repo", dstRepoId)
                .addParam("dst_dir", dstDir)
                .addParam("file_names", choiceFileName)
                .enqueue(new RawResponseHandler() {
                    // The response body is not used and the list is not reloaded, because the
                    // source folder does not change.
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Toast.makeText(MusicHomeActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Toast.makeText(MusicHomeActivity.this, "服务器发生异常", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 删除对话框
     *
     * @param repoId 库id
     * @param name   准备删除的文件名
     */
    private void setShowDeleteDialog(final String repoId, final String name) {
        // Not cancelable, so the dialog ends only through its two buttons; the negative button
        // simply closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否确定删除?");
        builder.setIcon(R.drawable.ic_launcher);
        builder.setCancelable(false);
        // 取消
        builder.setNegativeButton("取消", null);
        // 确定
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The repoId parameter is the field value passed in by onClick, so the delete goes
                // to the library being shown.
                deleteTask(repoId, name);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 删除任务
     *
     * @param repoId         库id
     * @param choiceFileName 准备删除的文件名
     */
    private void deleteTask(final String repoId, String choiceFileName) {
        // Deletes all names joined by ":" in one POST; reloaddir=true asks the server to reply
        // with the folder listing after the delete.
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在删除，请稍后...");
        mWaitDialog.show();
        // 设置删除文件
        okHttpManger.post()
                .tag(this)
                // 删除文件
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" + repoId + "/fileops/delete/?p=/" + FileUtil.toUTF8(dirName) + "&reloaddir=true")
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .addParam("file_names", choiceFileName)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {

                        // Leaving multi-select also dismisses the waiting dialog, since
                        // setFileOperatingInit closes mWaitDialog.
                        setFileOperatingInit();
                        Toast.makeText(MusicHomeActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        ACache aCache = ACache.get(getApplicationContext());
                        // The reply is taken as the new folder listing: it is cached under the
                        // usual key and then drawn by setFileOperatingRefresh.
                        aCache.put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + dirName, response);
                        setFileOperatingRefresh(response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // On failure the selection is cleared as well, so the user starts again
                        // from the browsing state.
                        setFileOperatingInit();
                        Toast.makeText(MusicHomeActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 弹出PopupWindow更多界面
     */
    private void showMorePopupWindow() {
        // Shows rename, move, copy and cancel at the bottom, dimming the activity until it is
        // dismissed.
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.popupwindow_more, null);
        mMorePopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMorePopupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        mMorePopupWindow.setContentView(popupWindowView);
        mMorePopupWindow.setFocusable(true);
        mMorePopupWindow.setOutsideTouchable(true);
        // Kept in a field so onItemCheckedChanged can show or hide rename while this popup is
        // open.
        mRadioRename = popupWindowView.findViewById(R.id.popupwindow_more_rename);
        mRadioRename.setOnClickListener(this);
        // One selected file shows rename and two or more hide it; zero does not reach here because
        // the More click checks for an empty selection.
        if (selectorMusicHomeBeanList.size() == 1) {
            mRadioRename.setVisibility(View.VISIBLE);
        } else if (selectorMusicHomeBeanList.size() > 1) {
            mRadioRename.setVisibility(View.GONE);
        }
        RadioButton radioMove = popupWindowView.findViewById(R.id.popupwindow_more_move);
        radioMove.setOnClickListener(this);
        RadioButton radioCopy = popupWindowView.findViewById(R.id.popupwindow_more_copy);
        radioCopy.setOnClickListener(this);
        RadioButton radioCancel = popupWindowView.findViewById(R.id.popupwindow_more_cancel);
        radioCancel.setOnClickListener(this);
        darkenBackground(0.5f);
        mMorePopupWindow.setOnDismissListener(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_music_home, null);
        mMorePopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 弹出重命名Dialog
     *
     * @param name 旧文件名
     */
    private void showRenameAlertDialog(final String name) {
        // The user edits only the part before the extension; the suffix taken from
        // getExtensionName is cut from the end of the name and added back unchanged when the
        // request is made.
        final EditText editAdd = new EditText(this);
        // A name without "." has no extension to keep (getExtensionName gives the whole name).
        final String getExtensionName = name.contains(".") ? FileUtil.getExtensionName(name) : "";
        final String replace = name.substring(0, name.length() - getExtensionName.length());
        editAdd.setText(replace);
        editAdd.setSelection(replace.length());
        AlertDialog.Builder renameAlertDialog = new AlertDialog.Builder(this)
                .setTitle("重命名文件")
                .setIcon(R.drawable.ic_launcher)
                .setView(editAdd)
                .setCancelable(false)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checks run in order: a blank name is refused; an unchanged name counts
                        // as success with no request; a name with ":", "/" or "\" is refused; a
                        // trimmed base longer than 60 characters is refused. The extension does
                        // not count toward the 60.
                        if (editAdd.getText().toString().trim().isEmpty()) {
                            Toast.makeText(MusicHomeActivity.this, "文件名不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            if (editAdd.getText().toString().trim().equals(replace)) {
                                Toast.makeText(MusicHomeActivity.this, "重命名成功", Toast.LENGTH_SHORT).show();
                                setFileOperatingInit();
                            } else {
                                if (editAdd.getText().toString().trim().contains(":") || editAdd.getText().toString().trim().contains("/") || editAdd.getText().toString().trim().contains("\\")) {
                                    Toast.makeText(MusicHomeActivity.this, "文件名不能包含： / \\ :", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (editAdd.getText().toString().trim().length() > 60) {
                                        Toast.makeText(MusicHomeActivity.this, "重命名不能超过60位", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The new full name is the trimmed edited part plus the
                                        // kept extension.
                                        setRenameTask(dirName, name, editAdd.getText().toString().trim() + getExtensionName);
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }
                    }
                });
        renameAlertDialog.show();
    }

    /**
     * @param dirName 文件夹名称
     * @param oldName 旧文件名
     * @param newName 新文件名
     */
    private void setRenameTask(final String dirName, String oldName, String newName) {
        // Renames one file with a POST on its path, built from folder and old name and each passed
        // through FileUtil.toUTF8.
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在重命名，请稍后...");
        mWaitDialog.show();
        // 设置重命名文件
        okHttpManger.post()
                .tag(this)
                // 重命名
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" + repoId + "/file/?p=/" + FileUtil.toUTF8(dirName) + "/" + FileUtil.toUTF8(oldName) + "&reloaddir=true")
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; charset=utf-8; indent=4")
                .addParam("operation", "rename")
                .addParam("newname", newName)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        setFileOperatingInit();
                        Toast.makeText(MusicHomeActivity.this, "重命名成功", Toast.LENGTH_SHORT).show();
                        ACache aCache = ACache.get(getApplicationContext());
                        // The listing is cached and then drawn on the existing adapter without
                        // building a new one.
                        aCache.put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + dirName, response);
                        setFileOperatingRefresh(response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // On failure the waiting dialog closes and multi-select ends, so the old
                        // name stays in the list.
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        setFileOperatingInit();
                        Toast.makeText(MusicHomeActivity.this, "重命名失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 移动任务
     *
     * @param choiceFileName 所选文件名
     */
    private void moveTask(List<String> choiceFileName) {
        // Hands the names to the transfer screen as a JSON array; state "0" marks a move there,
        // and copyTask sends "1".
        Gson gson = new Gson();
        Intent intent = new Intent(this, FileTransferActivity.class);
        intent.putExtra("repoId", repoId);
        intent.putExtra("currentFolder", dirName);
        intent.putExtra("state", "0");
        intent.putExtra("fileNameJson", gson.toJson(choiceFileName));
        startActivityForResult(intent, MOVE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == MOVE_CODE) {
                // "move" mode makes the reload end multi-select and redraw on the existing
                // adapter.
                getMusicFolderDetails(repoId, "move");
            }
        }
    }

    /**
     * 获取文件详细信息
     *
     * @param repoId      仓库ID
     * @param operation 是否针对移动文件使用
     */
    private void getMusicFolderDetails(String repoId, final String operation) {
        // Loads the folder listing behind a waiting dialog. In "ordinary" mode, used on a first
        // visit, the view is built from the result; in "move" mode, used after a move, the
        // existing adapter is refreshed and multi-select ends.
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在加载...");
        mWaitDialog.show();
        okHttpManger.get()
                .tag(this)
                // 文件夹详细信息
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" + repoId + "/dir/?p=/" + FileUtil.toUTF8(dirName))
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // The raw response is cached before it is parsed, under the same key
                        // initData reads.
                        ACache aCache = ACache.get(getApplicationContext());
                        aCache.put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + dirName, response);
                        Gson gson = new Gson();
                        musicFolderDetailsBeanList = gson.fromJson(response, new TypeToken<List<MusicFolderDetailsBean>>() {
                        }.getType());
                        setByTimeSorting(musicFolderDetailsBeanList);
                        // In move mode setFileOperatingInit dismisses the waiting dialog, so only
                        // the ordinary branch needs to dismiss it itself.
                        if (operation.equals("move")) {
                            setFileOperatingInit();
                            Toast.makeText(MusicHomeActivity.this, "移动成功", Toast.LENGTH_SHORT).show();
                            setFileOperatingRefresh(response);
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
                        // On a failed reload after a move the selection is still cleared and a
                        // failure toast shown; on a first load only the waiting dialog is closed.
                        if (operation.equals("move")) {
                            setFileOperatingInit();
                            Toast.makeText(MusicHomeActivity.this, "移动失败", Toast.LENGTH_SHORT).show();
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
     *
     * @param choiceFileName 所选文件名
     */
    private void copyTask(List<String> choiceFileName) {
        // Copy shares the transfer screen with move but is started without waiting for a result,
        // and multi-select ends immediately.
        Gson gson = new Gson();
        Intent intent = new Intent(this, FileTransferActivity.class);
        intent.putExtra("repoId", repoId);
        intent.putExtra("currentFolder", dirName);
        intent.putExtra("state", "1");
        intent.putExtra("fileNameJson", gson.toJson(choiceFileName));
        startActivity(intent);
        setFileOperatingInit();
    }

    @Override
    public void onDismiss() {
        darkenBackground(1.0f);
        /*分享*/
        if (mSharedPopupWindow != null) {
            mSharedPopupWindow.dismiss();
            mSharedPopupWindow = null;
        }
        /*更多*/
        if (mMorePopupWindow != null) {
            mMorePopupWindow.dismiss();
            mMorePopupWindow = null;
        }
    }

    /**
     * 改变屏幕的透明度
     *
     * @param bg_alpha 值
     */
    private void darkenBackground(float bg_alpha) {
        // Changes the alpha of the whole activity window: 0.5f dims it to half while a popup is
        // open, and 1.0f makes it fully opaque again.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bg_alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * 初始化文件操作
     */
    private void setFileOperatingInit() {
        // 清理所选文件列表
        selectorMusicHomeBeanList.clear();
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
        /*更多*/
        if (mMorePopupWindow != null) {
            mMorePopupWindow.dismiss();
            mMorePopupWindow = null;
        }
        /*分享*/
        if (mSharedPopupWindow != null) {
            mSharedPopupWindow.dismiss();
            mSharedPopupWindow = null;
        }
        /*基本操作*/
        if (mBasicOperatingPopupWindow != null) {
            mBasicOperatingPopupWindow.dismiss();
            mBasicOperatingPopupWindow = null;
        }
        // 设置为初始状态
        for (int i = 0; i < musicHomeBeanList.size(); i++) {
            // The row flags are cleared as well as the selected list, so no check mark comes back
            // when rows redraw.
            musicHomeBeanList.get(i).setSelector(false);
        }
        // 设置titlebar为初始状态
        setTitleInit();
        adapter.isShow = false;
        adapter.notifyDataSetChanged();
    }


    /**
     * 按大小排序
     *
     * @param musicFolderDetailsBeanList 文件夹详细数据列表
     */
    private void setBySizeSorting(List<MusicFolderDetailsBean> musicFolderDetailsBeanList) {
        // Same in-place scheme as setByTimeSorting, biggest first: sizes 5, 20, 10 end up as 20,
        // 10, 5, and equal sizes compare as 0.
        musicHomeBeanList.clear();
        Collections.sort(musicFolderDetailsBeanList, new Comparator<MusicFolderDetailsBean>() {
            @Override
            public int compare(MusicFolderDetailsBean lhs, MusicFolderDetailsBean rhs) {
                if (lhs.getSize() < rhs.getSize()) {
                    return 1;
                } else if (lhs.getSize() == rhs.getSize()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        for (int i = 0; i < musicFolderDetailsBeanList.size(); i++) {
            MusicHomeBean musicHomeBean = new MusicHomeBean();
            musicHomeBean.setMusicFolderDetailsBean(musicFolderDetailsBeanList.get(i));
            musicHomeBean.setSelector(false);
            musicHomeBeanList.add(musicHomeBean);
        }
        currentSort = "size";
    }

    /**
     * 按名字排序
     *
     * @param musicFolderDetailsBeanList 文件夹详细数据列表
     */
    private void setByNameSorting(List<MusicFolderDetailsBean> musicFolderDetailsBeanList) {
        // Orders by String.compareTo, which compares UTF-16 code units and is case sensitive, so
        // "B.mp3" comes before "a.mp3".
        musicHomeBeanList.clear();
        Collections.sort(musicFolderDetailsBeanList, new Comparator<MusicFolderDetailsBean>() {
            @Override
            public int compare(MusicFolderDetailsBean lhs, MusicFolderDetailsBean rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        for (int i = 0; i < musicFolderDetailsBeanList.size(); i++) {
            MusicHomeBean musicHomeBean = new MusicHomeBean();
            musicHomeBean.setMusicFolderDetailsBean(musicFolderDetailsBeanList.get(i));
            musicHomeBean.setSelector(false);
            musicHomeBeanList.add(musicHomeBean);
        }
        currentSort = "name";
    }

    /**
     * 弹出排序界面
     */
    private void showSortingPopupWindow() {
        // Sized to its content and shown at the bottom; each opening builds a new view, and
        // listeners are attached to its three entries.
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.popupwindow_sorting, null);
        mSortingPopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSortingPopupWindow.setContentView(popupWindowView);
        mSortingPopupWindow.setFocusable(true);
        mSortingPopupWindow.setOutsideTouchable(true);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_music_home, null);
        mSortingPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        TextView timeSorting = popupWindowView.findViewById(R.id.popupwindow_sorting_time);
        timeSorting.setOnClickListener(this);
        TextView sizeSorting = popupWindowView.findViewById(R.id.popupwindow_sorting_size);
        sizeSorting.setOnClickListener(this);
        TextView nameSorting = popupWindowView.findViewById(R.id.popupwindow_sorting_name);
        nameSorting.setOnClickListener(this);

    }

    /**
     * 文件操作后刷新List数据
     *
     * @param response 刷新数据
     */
    private void setFileOperatingRefresh(String response) {
        // Redraws after an operation using the listing the server returned. The list is re-sorted
        // by time and the existing adapter is notified. No new adapter is needed, because sorting
        // refills the same musicHomeBeanList object the adapter already holds.
        Gson gson = new Gson();
        List<MusicFolderDetailsBean> backstageCreateFloderDetailsBeanList = gson.fromJson(response, new TypeToken<List<MusicFolderDetailsBean>>() {
        }.getType());
        musicFolderDetailsBeanList.clear();
        musicHomeBeanList.clear();
        musicFolderDetailsBeanList = backstageCreateFloderDetailsBeanList;
        setByTimeSorting(musicFolderDetailsBeanList);
        mRecyclerView.setFocusableInTouchMode(false);
        // The hint text or the list is chosen again, since a delete or move can empty the folder
        // and a rename can follow an empty state.
        showListOrEmptyText();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so no callback runs against the
        // destroyed screen.
        okHttpManger.cancel(this);
        if (mBasicOperatingPopupWindow != null) {
            mBasicOperatingPopupWindow.dismiss();
            mBasicOperatingPopupWindow = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves multi-select when the operating bar is shown, and only closes the
        // screen from the browsing state.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mTitleBarOperating.getVisibility() == View.VISIBLE) {
                setFileOperatingInit();
            } else {
                finish();
            }
        }
        // Returns false for every key, Back included, after the handling above.
        return false;
    }
}
