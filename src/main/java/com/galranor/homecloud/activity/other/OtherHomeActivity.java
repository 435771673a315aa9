/*
 * Lists the "其他" folder of either the private or the shared repository on a file server, reached
 * through its api2 HTTP endpoints, and runs file operations on that folder. Listing data comes
 * from a directory request, or from a cached copy of its JSON keyed by device, user, repository
 * type and folder. It lands in otherFolderDetailsBeanList, is sorted in place, and is wrapped one
 * to one into otherHomeBeanList, which the adapter displays. A long press or the title bar "more"
 * action switches into a selection mode: checked items collect in selectorOtherHomeBeanList, and
 * bottom popups offer share, delete, download, rename, move and copy. setFileOperatingInit is the
 * common way out of that mode, and delete, rename and move replace the shown list with the
 * server's reply.
 */
package com.galranor.homecloud.activity.other;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.galranor.homecloud.adapter.OtherHomeAdapter;
import com.galranor.homecloud.bean.DownloadingBean;
import com.galranor.homecloud.bean.FileBean;
import com.galranor.homecloud.bean.OtherFolderDetailsBean;
import com.galranor.homecloud.bean.OtherHomeBean;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//其他  文件管理界面
public class OtherHomeActivity extends BaseActivity implements OtherHomeAdapter.OnItemClickListener, View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * Name of the server folder this screen lists. It builds the request path "p=/其他", ends every
     * listing cache key, and is the destination folder for share and copy.
     */
    private String dirName = "其他";
    @BindView(R.id.other_home_tv)
    TextView mTextView;
    @BindView(R.id.other_home_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.other_sort_linear)
    LinearLayout mLinearLayout;
    /**
     * Raw listing parsed from the server or the cache. The setBy*Sorting methods sort it in place
     * and then rebuild otherHomeBeanList in the same order, so index i here and index i there are
     * the same file; item clicks rely on this.
     */
    private List<OtherFolderDetailsBean> otherFolderDetailsBeanList = new ArrayList<>();
    /**
     * Map from a cached file's name to its local path. It is reloaded from the "cacheOther"
     * preference each time a cached file is opened.
     */
    private Map<String, String> fileMap = new HashMap<>();
    private OtherHomeAdapter adapter;
    /**
     * Rows the adapter is built on. This field is never reassigned, only cleared and refilled, so
     * an existing adapter shows new rows after notifyDataSetChanged without being recreated.
     */
    private List<OtherHomeBean> otherHomeBeanList = new ArrayList<>();
    /**
     * Items checked in selection mode, each a new wrapper around the row's details bean. Its size
     * drives the "已选择N/50" title, which popup buttons look enabled, and whether rename is offered.
     */
    private List<OtherHomeBean> selectorOtherHomeBeanList = new ArrayList<>();
    /**
     * Every request below is tagged with this activity, which lets onDestroy cancel all of them
     * with one call.
     */
    private OkHttpManger okHttpManger = new OkHttpManger();
    @BindView(R.id.operating_titlebar)
    TitleBar mTitleBarOperating;
    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    private PopupWindow mBasicOperatingPopupWindow;//长按后的基础操作弹框
    private PopupWindow mSharedPopupWindow;//分享弹框
    private PopupWindow mSortingPopupWindow;//排序弹框
    private PopupWindow mMorePopupWindow;//更多弹框
    /**
     * Rename entry of the more popup. It stays null until that popup is first built, which lets
     * checkbox changes show or hide it while the popup is open.
     */
    private RadioButton mRadioRename;
    private ImageView mImageShared;
    private TextView mTextShared;
    private ImageView mImageDelete;
    private TextView mTextDelete;
    private ImageView mImageDownload;
    private TextView mTextDownload;
    private ImageView mImageScreen;
    private TextView mTextScreen;
    private ImageView mImageMore;
    private TextView mTextMore;
    /**
     * Repository ids read from preferences in initData. Comparing repoId with privateId decides
     * the share direction and the share label.
     */
    private String privateId;
    private String sharedId;
    /**
     * Written by showRenameAlertDialog and read later by its confirm button: the suffix cut from
     * the old name, and the part the user edits.
     */
    String extensionName;
    String fileNameNotExtension;
    /**
     * Repository being listed. type is the word "private" or "shared", which goes into the listing
     * cache key.
     */
    private String repoId;
    private String type;
    /**
     * Single slot for the progress dialog. Each network operation puts a new dialog here, and its
     * handlers or setFileOperatingInit dismiss it and set the field back to null.
     */
    private WaitDialog mWaitDialog;
    /**
     * Holds "time", "size" or "name", set by the matching sorting method. Picking the order
     * already stored here skips the re-sort.
     */
    private String currentSort;
    /**
     * Request code for the move screen. onActivityResult reloads the listing only for this code
     * together with RESULT_OK.
     */
    private static final int MOVE_CODE = 0;
    /**
     * Scratch list shared by move, copy and share. Each of those cases clears it and refills it
     * from the selection before use.
     */
    private List<String> fileNameList = new ArrayList<>();
    /**
     * Cleared when a download starts; the download case builds its own local list instead of
     * filling this one.
     */
    private List<FileBean> fileBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding has to happen before initTitleBar and initData because both use the @BindView
        // fields, and initData may already call initView, which needs the recycler view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_home);
        ButterKnife.bind(this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
        initTitleBar();
        initData();
    }

    @Override
    protected void initTitleBar() {
        // Two title bars share one place on screen: mTitleBar for browsing and mTitleBarOperating
        // for selection mode. Visibility decides which one shows, and onKeyDown reads that
        // visibility.
        super.initTitleBar();
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitle("其他");
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setBackgroundResource(R.drawable.titlebar_bg);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.icon_more) {
            @Override
            public void performAction(View view) {
                //点击更多   长按功能
                //当文件为空或者处在长按功能中时不处理
                if (otherFolderDetailsBeanList.size() == 0 || adapter.isShow) {
                    return;
                } else {
                    //显现checkbox
                    adapter.isShow = true;
                    adapter.notifyDataSetChanged();

                    // Same entry into selection mode as onLongClick: checkboxes appear, the title
                    // bars swap and the bottom action popup opens.
                    mTitleBarOperating.setVisibility(View.VISIBLE);
                    mTitleBar.setVisibility(View.GONE);
                    showBasicOperatingPopupWindow();
                }
            }
        });

        // Starts hidden. onItemCheckedChanged rewrites the count in its title; the 50 is a fixed
        // number in the text, while the count is the size of selectorOtherHomeBeanList.
        mTitleBarOperating.setVisibility(View.GONE);
        mTitleBarOperating.setImmersive(isImmersive);
        mTitleBarOperating.setTitle("已选择0/" + 50);
        mTitleBarOperating.setTitleColor(Color.WHITE);
        mTitleBarOperating.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));
        mTitleBarOperating.setLeftImageResource(R.drawable.ic_back);
        // In selection mode the back arrow closes the screen, while the hardware back key and the
        // "取消" action only leave selection mode.
        mTitleBarOperating.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitleBarOperating.setActionTextColor(Color.WHITE);
        mTitleBarOperating.addAction(new TitleBar.TextAction("取消") {
            @Override
            public void performAction(View view) {
                //点击取消   恢复正常界面
                setFileOperatingInit();
            }
        });

    }

    //恢复title初始状态
    private void setTitleInit() {
        mTitleBarOperating.setVisibility(View.GONE);
        mTitleBarOperating.setTitle("已选择0/" + 50);
        mTitleBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // Both ids are read on every launch so that shareOrCollectionTask can pick the opposite
        // repository later.
        privateId = PreferencesUtils.getString(OtherHomeActivity.this, "privateId");
        sharedId = PreferencesUtils.getString(OtherHomeActivity.this, "sharedId");

        //传递过来的值是区别该库是私密或共享仓库
        if (intent.getStringExtra("id").equals("private")) {
            repoId = privateId;
            type = "private";
        } else {
            repoId = sharedId;
            type = "shared";
        }
        ACache.get(getApplicationContext());
        //有缓存的话，就先从缓存中读取数据在刷新数据
        if (ACache.get(getApplicationContext()).getAsString(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + dirName) == null) {
            // No cached listing: load with the wait dialog showing, and build the view when the
            // reply arrives.
            getOtherFolderDetails(repoId, "ordinary");
        } else {
            // Cached listing: show it at once, then refresh quietly in the background.
            Gson gson = new Gson();
            otherFolderDetailsBeanList = gson.fromJson(ACache.get(getApplicationContext()).getAsString(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + dirName), new TypeToken<List<OtherFolderDetailsBean>>() {
            }.getType());
            setByTimeSorting(otherFolderDetailsBeanList);
            initView();
            setBackstageRefreshData();//请求网络后台更新数据
        }
    }

    /**
     * Sorts the given list in place, newest modification time first, and rebuilds
     * otherHomeBeanList from it with every row unchecked. For example mtimes 100, 300, 200 end as
     * 300, 200, 100. Callers pass otherFolderDetailsBeanList, so both lists end in the same order.
     */
    private void setByTimeSorting(List<OtherFolderDetailsBean> otherFolderDetailsBeanList) {
        otherHomeBeanList.clear();
        //按照文件时间排序  由近及远
        Collections.sort(otherFolderDetailsBeanList, new Comparator<OtherFolderDetailsBean>() {
            @Override
            public int compare(OtherFolderDetailsBean o1, OtherFolderDetailsBean o2) {
                if (o1.getMtime() < o2.getMtime()) {  //降序
                    return 1;
                } else if (o1.getMtime() == o2.getMtime()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        for (int i = 0; i < otherFolderDetailsBeanList.size(); i++) {
            OtherHomeBean otherHomeBean = new OtherHomeBean();
            otherHomeBean.setOtherFolderDetailsBean(otherFolderDetailsBeanList.get(i));
            otherHomeBean.setSelector(false);
            otherHomeBeanList.add(otherHomeBean);
        }
        currentSort = "time";
    }

    //后台更新请求数据
    private void setBackstageRefreshData() {
        // Background refresh with no wait dialog. A failure is only logged, so the cached list
        // stays on screen.
        GetBuilder getBuilder = okHttpManger.get();
        getBuilder.tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" + repoId + "/dir/?p=/" + FileUtil.toUTF8(dirName))
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int code, String result) {
                        try {
                            Gson gson = new Gson();
                            List<OtherFolderDetailsBean> parsedList = gson.fromJson(result, new TypeToken<List<OtherFolderDetailsBean>>() {
                            }.getType());
                            // Gson returns null for a body that is empty or reads "null"; in that
                            // case nothing is cached and the screen is unchanged.
                            if (parsedList == null) {
                                return;
                            }
                            //更新缓存
                            ACache.get(getApplicationContext());
                            // The cache is written before the selection-mode check, so a reply
                            // that arrives during selection is still stored for the next launch
                            // even though the rows on screen are kept.
                            ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + dirName, result);
                            // Rebuilding now would replace the rows the user is checking, so the
                            // fresh data is shown only on a later load.
                            if (adapter.isShow) {
                                return;
                            }
                            // The adapter holds otherHomeBeanList, not this list, so swapping in
                            // parsedList and re-sorting it refills the rows the rebuilt adapter
                            // shows.
                            otherFolderDetailsBeanList.clear();
                            otherFolderDetailsBeanList = parsedList;
                            setByTimeSorting(otherFolderDetailsBeanList);
                            initView();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int code, String errorMessage) {
                        Log.e("PhotoHomeActivity", "   getPhotoFolderDetails()请求失败   ");
                    }
                });
    }

    @Override
    protected void initView() {
        super.initView();
        // Every call builds a new adapter over otherHomeBeanList. If the old adapter is in
        // selection mode, setFileOperatingInit first closes the popups and clears the selection,
        // because the new adapter's rows are all unchecked.
        if (adapter != null && adapter.isShow) {
            setFileOperatingInit();
        }

        // Runs before the adapter is attached so the placeholder or the list is already in the
        // right state for empty data.
        showListOrEmptyText();
        LinearLayoutManager layoutManager = new LinearLayoutManager(OtherHomeActivity.this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new OtherHomeAdapter(OtherHomeActivity.this, otherHomeBeanList, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // Tapping the sort bar reaches onClick(View) and opens the sorting popup.
        mLinearLayout.setOnClickListener(this);
    }

    private void showListOrEmptyText() {
        // An empty listing shows only the placeholder text; the sort bar is hidden as well.
        if (otherFolderDetailsBeanList.size() == 0) {
            mTextView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mLinearLayout.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    //item 点击事件
    @Override
    public void onClick(View view, int position) {
        // Taps are ignored in selection mode, where the checkbox callback handles rows, and while
        // the list is still scrolling, so a fling does not open a file.
        if (adapter.isShow) {
            return;
        } else {
            if (mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            // A file counts as already cached when its name is a key of the stored "cacheOther"
            // text, a JSON map from file name to local path. Otherwise the file is fetched from
            // the server.
            if (new Gson().fromJson(PreferencesUtils.getString(getApplicationContext(), "cacheOther", "{}"), Map.class).containsKey(otherFolderDetailsBeanList.get(position).getName())) {
                try {
                    // The name comes from otherHomeBeanList at the same position that was checked
                    // in otherFolderDetailsBeanList; both lists are in one order after sorting.
                    setBrowserOpenFile(otherHomeBeanList.get(position).getOtherFolderDetailsBean().getName());//用本地应用打开文件
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while opening ends in this "no app can open the file" toast,
                    // including the ActivityNotFoundException thrown by startActivity when no app
                    // handles the MIME type.
                    Toast.makeText(OtherHomeActivity.this, "您的手机没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Not cached locally: ask the server for the file and show it in
                // OtherDisplayActivity.
                openFile(otherHomeBeanList.get(position).getOtherFolderDetailsBean().getName());
            }
        }
    }


    //用本地应用打开已缓存的文件
    private void setBrowserOpenFile(String fileName) {

        // Only called after onClick found fileName among the keys of this same preference, so path
        // is present.
        fileMap = new Gson().fromJson(PreferencesUtils.getString(getApplicationContext(), "cacheOther"), new TypeToken<Map<String, String>>() {
        }.getType());


        String path = fileMap.get(fileName);
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri uri = FileProvider.getUriForFile(OtherHomeActivity.this, "com.galranor.homecloud.utils.MyFileProvider", file);
            Intent openfile = new Intent(Intent.ACTION_VIEW);
            openfile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openfile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            openfile.setDataAndType(uri, FileUtil.getFileMimeType(file.getAbsoluteFile().toString()));
            startActivity(openfile);
        } else {
            Intent openfile = new Intent(Intent.ACTION_VIEW);
            openfile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openfile.setDataAndType(Uri.fromFile(file), FileUtil.getFileMimeType(file.getAbsoluteFile().toString()));
            startActivity(openfile);
        }

    }

    private void openFile(final String fileName) {

        // The request always asks for "/其他/<name>" in the current repository, with reuse=1 added
        // to the query.
        okHttpManger.get().tag(this).addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .url(PreferencesUtils.getString(OtherHomeActivity.this, "serverIp") + "/api2/repos/" + repoId + "/file/?p=/其他/" + FileUtil.toUTF8(fileName) + "&reuse=1").enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int code, String result) {
                String json = result;
                // The reply is treated as a quoted string, so its first and last characters are
                // cut off: a reply "\"abc\"" of 5 characters becomes abc, which is passed on as
                // the path.
                String path = json.substring(1, json.length() - 1);

                Intent intent = new Intent(OtherHomeActivity.this, OtherDisplayActivity.class);
                intent.putExtra("path", path);
                intent.putExtra("fileName", fileName);
                startActivity(intent);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                // Connection errors from the HTTP client carry "Failed to connect to" in their
                // message and get a "server unreachable" toast; any other failure gets a "file
                // lookup failed" toast.
                if (errorMessage.contains("Failed to connect to")) {
                    Toast.makeText(OtherHomeActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(OtherHomeActivity.this, "查找文件失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //item 长按事件
    @Override
    public boolean onLongClick(int position) {
        // Enters selection mode only if it is not already active. It returns false either way,
        // reporting the long press as not consumed.
        if (adapter.isShow) {
            return false;
        } else {
            //显现checkbox
            adapter.isShow = true;
            adapter.notifyDataSetChanged();

            mTitleBarOperating.setVisibility(View.VISIBLE);
            mTitleBar.setVisibility(View.GONE);
            showBasicOperatingPopupWindow();
            return false;
        }
    }

    //显示基础操作弹框
    private void showBasicOperatingPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_on_long_more, null);
        // Not focusable and not outside-touchable, so the list below keeps receiving taps and
        // checkbox changes while the bar is shown.
        mBasicOperatingPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBasicOperatingPopupWindow.setContentView(contentView);
        mBasicOperatingPopupWindow.setFocusable(false);
        mBasicOperatingPopupWindow.setOutsideTouchable(false);
        View parentView = LayoutInflater.from(this).inflate(R.layout.activity_other_home, null);
        // Each call builds a new popup and rebinds the icon and text fields that
        // onItemCheckedChanged later recolours.
        mBasicOperatingPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        //分享
        LinearLayout linearLayoutShared = contentView.findViewById(R.id.popupwindow_on_long_more_shared_linear);
        linearLayoutShared.setOnClickListener(this);
        mImageShared = contentView.findViewById(R.id.popupwindow_on_long_more_shared_iv);
        mTextShared = contentView.findViewById(R.id.popupwindow_on_long_more_shared_tv);

        //删除
        LinearLayout linearLayoutDelete = contentView.findViewById(R.id.popupwindow_on_long_more_delete_linear);
        linearLayoutDelete.setOnClickListener(this);
        mImageDelete = contentView.findViewById(R.id.popupwindow_on_long_more_delete_iv);
        mTextDelete = contentView.findViewById(R.id.popupwindow_on_long_more_delete_tv);

        //下载
        LinearLayout linearLayoutDownload = contentView.findViewById(R.id.popupwindow_on_long_more_download_linear);
        linearLayoutDownload.setOnClickListener(this);
        mImageDownload = contentView.findViewById(R.id.popupwindow_on_long_more_download_iv);
        mTextDownload = contentView.findViewById(R.id.popupwindow_on_long_more_download_tv);

        //投屏
        LinearLayout linearLayoutScreen = contentView.findViewById(R.id.popupwindow_on_long_more_screen_linear);
        linearLayoutScreen.setOnClickListener(this);
        mImageScreen = contentView.findViewById(R.id.popupwindow_on_long_more_screen_iv);
        mTextScreen = contentView.findViewById(R.id.popupwindow_on_long_more_screen_tv);
        //投屏选项永远不可用
        linearLayoutScreen.setVisibility(View.GONE);

        //更多
        LinearLayout linearLayoutMore = contentView.findViewById(R.id.popupwindow_on_long_more_linear);
        linearLayoutMore.setOnClickListener(this);
        mImageMore = contentView.findViewById(R.id.popupwindow_on_long_more_iv);
        mTextMore = contentView.findViewById(R.id.popupwindow_on_long_more_tv);
    }


    //checkbox 选择事件
    @Override
    public void onItemCheckedChanged(int position, boolean isChecked) {
        // Checkbox changes count only in selection mode and when the list is not scrolling;
        // otherwise neither the row nor the selection changes.
        if (adapter.isShow) {
            if (mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            // The state is stored on the row so that rebinding keeps the checkbox, and then
            // mirrored in the selection list.
            otherHomeBeanList.get(position).setSelector(isChecked);
            if (otherHomeBeanList.get(position).isSelector()) {
                // A new wrapper that shares the row's details bean is stored, so the removal
                // branch matches by file name rather than by object.
                OtherHomeBean otherHomeBean = new OtherHomeBean();
                otherHomeBean.setSelector(true);
                otherHomeBean.setOtherFolderDetailsBean(otherHomeBeanList.get(position).getOtherFolderDetailsBean());
                selectorOtherHomeBeanList.add(otherHomeBean);
            } else {
                // Unchecking removes selection entries whose name equals the row's file name.
                for (int i = 0; i < selectorOtherHomeBeanList.size(); i++) {
                    if (selectorOtherHomeBeanList.get(i).getOtherFolderDetailsBean().getName().equals(otherHomeBeanList.get(position).getOtherFolderDetailsBean().getName())) {
                        selectorOtherHomeBeanList.remove(i);
                    }
                }
            }
            // After checking two files, for example, the title reads "已选择2/50".
            mTitleBarOperating.setTitle("已选择" + selectorOtherHomeBeanList.size() + "/" + 50);
            //如果更多弹框打开  关闭
            if (mMorePopupWindow != null) {
                mMorePopupWindow.dismiss();
                mMorePopupWindow = null;
            }
            // If the bottom bar has been closed, it is rebuilt after closing any share popup that
            // is still open.
            if (mBasicOperatingPopupWindow == null) {
                if (mSharedPopupWindow != null) {
                    mSharedPopupWindow.dismiss();
                    mSharedPopupWindow = null;
                }
                showBasicOperatingPopupWindow();
            }
            // With nothing selected, all five buttons get the unselected icon and the main text
            // colour.
            if (selectorOtherHomeBeanList.size() == 0) {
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
                // Rename and screen apply to one file only, so the screen button looks enabled and
                // the rename entry shows only when exactly one file is selected.
                if (selectorOtherHomeBeanList.size() == 1) {
                    mImageScreen.setImageResource(R.drawable.icon_operating_screen_selector);
                    mTextScreen.setTextColor(getResources().getColor(R.color.color_main));
                    //如果更多弹框已经打开
                    if (mRadioRename != null) {
                        mRadioRename.setVisibility(View.VISIBLE);
                    }
                } else {
                    mImageScreen.setImageResource(R.drawable.icon_operating_screen_unselector);
                    mTextScreen.setTextColor(getResources().getColor(R.color.main_text));
                    //如果更多弹框已经打开
                    if (mRadioRename != null) {
                        mRadioRename.setVisibility(View.GONE);
                    }
                }
                mImageMore.setImageResource(R.drawable.icon_operating_more_selector);
                mTextMore.setTextColor(getResources().getColor(R.color.color_main));

            }
        }
    }

    //所有点击事件
    @Override
    public void onClick(View view) {
        // One listener serves the bottom bar, the more, share and sorting popups and the sort bar,
        // switched on the view id.
        switch (view.getId()) {

//***************************************基础操作部分**********************************************************************
            case R.id.popupwindow_on_long_more_shared_linear:
                //分享
                if (selectorOtherHomeBeanList.size() == 0) {
                    Toast.makeText(OtherHomeActivity.this, "所选文件不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    //取消更多弹框
                    if (mMorePopupWindow != null) {
                        mMorePopupWindow.dismiss();
                        mMorePopupWindow = null;
                    }
                    showSharedPopupWindow();
                }
                break;

            case R.id.popupwindow_on_long_more_delete_linear:
                //批量删除
                if (selectorOtherHomeBeanList.size() == 0) {
                    Toast.makeText(OtherHomeActivity.this, "所选文件不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Names are joined with ":" for the file_names parameter; a.txt and b.pdf give
                    // "a.txt:b.pdf".
                    List<String> fileNameList = new ArrayList<>();
                    for (int i = 0; i < selectorOtherHomeBeanList.size(); i++) {
                        fileNameList.add(selectorOtherHomeBeanList.get(i).getOtherFolderDetailsBean().getName());
                    }
                    StringBuilder fileNames = new StringBuilder();
                    for (int i = 0; i < fileNameList.size(); i++) {
                        if (i == fileNameList.size() - 1) {
                            fileNames.append(fileNameList.get(i));
                        } else {
                            fileNames.append(fileNameList.get(i));
                            fileNames.append(":");
                        }
                    }
                    String fileNameString = fileNames.toString();
                    // Nothing is deleted until the user confirms in setShowDeleteDialog.
                    setShowDeleteDialog(repoId, fileNameString);
                }
                break;

            case R.id.popupwindow_on_long_more_download_linear:
                fileBeanList.clear();
                //下载
                if (selectorOtherHomeBeanList.size() == 0) {
                    Toast.makeText(OtherHomeActivity.this, "所选文件不能为空", Toast.LENGTH_SHORT).show();
                } else {

                    Gson gson = new Gson();
                    ACache.get(getApplicationContext());
                    List<DownloadingBean> downloadingBeanList = new ArrayList<>();
                    // The download queue is read from the cache entry keyed by device id +
                    // username + "HomeCloudDownloadingFile"; a missing entry counts as an empty
                    // queue.
                    if (ACache.get(getApplicationContext()).getAsString(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + "HomeCloudDownloadingFile") != null) {
                        downloadingBeanList = gson.fromJson(ACache.get(getApplicationContext()).getAsString(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + "HomeCloudDownloadingFile"), new TypeToken<List<DownloadingBean>>() {
                        }.getType());
                    }
                    List<OtherHomeBean> removeList = new ArrayList<>();
                    for (int i = 0; i < selectorOtherHomeBeanList.size(); i++) {
                        for (int j = 0; j < downloadingBeanList.size(); j++) {
                            // A selected file whose name matches a queued entry is dropped from
                            // the selection, with one toast for each match.
                            if (downloadingBeanList.get(j).getFileBean().getName().equals(selectorOtherHomeBeanList.get(i).getOtherFolderDetailsBean().getName())) {
                                removeList.add(selectorOtherHomeBeanList.get(i));
                                ToastUtil.showMsg(OtherHomeActivity.this, "选中的文件已经存在下载队列中");
                            }
                        }
                    }

                    selectorOtherHomeBeanList.removeAll(removeList);

                    // Each remaining file becomes a download record with size "0", this folder and
                    // repository, and a type derived from its extension. If every file was already
                    // queued, an empty JSON array is still sent.
                    List<FileBean> downloadFileBeanList = new ArrayList<>();
                    for (int i = 0; i < selectorOtherHomeBeanList.size(); i++) {
                        FileBean fileBean = new FileBean();
                        fileBean.setName(selectorOtherHomeBeanList.get(i).getOtherFolderDetailsBean().getName());
                        fileBean.setFileType(FileUtil.getFileType(FileUtil.getExtensionName(fileBean.getName())));
                        fileBean.setFileSize("0");
                        fileBean.setDirName(dirName);
                        fileBean.setRepoId(repoId);
                        downloadFileBeanList.add(fileBean);
                    }
                    String fileBeanListJson = gson.toJson(downloadFileBeanList);
                    // The records go out as JSON in a broadcast with this action, and then
                    // selection mode ends.
                    Intent intent = new Intent("com.galranor.homecloud.DownloadingFragment");
                    intent.putExtra("fileBeanList", fileBeanListJson);
                    sendBroadcast(intent);
                    Toast.makeText(OtherHomeActivity.this, "开始下载任务", Toast.LENGTH_SHORT).show();
                    setFileOperatingInit();
                }
                break;


            case R.id.popupwindow_on_long_more_screen_linear:
                //投屏
                break;

            case R.id.popupwindow_on_long_more_linear:
                //更多
                if (selectorOtherHomeBeanList.size() == 0) {
                    Toast.makeText(OtherHomeActivity.this, "所选文件不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // While the more popup is open, another tap does nothing; onDismiss sets the
                    // field back to null so it can be opened again.
                    if (mMorePopupWindow == null) {
                        showMorePopupWindow();
                    }
                }
                break;

//***************************************更多操作部分**********************************************************************

            case R.id.popupwindow_more_rename:

                //重命名
                for (int i = 0; i < selectorOtherHomeBeanList.size(); i++) {
                    // The rename entry is visible only with exactly one file selected, so this
                    // loop runs once and opens the dialog for that file.
                    showRenameAlertDialog(selectorOtherHomeBeanList.get(0).getOtherFolderDetailsBean().getName());
                }
                break;

            case R.id.popupwindow_more_move:
                //移动
                fileNameList.clear();
                for (int i = 0; i < selectorOtherHomeBeanList.size(); i++) {
                    fileNameList.add(selectorOtherHomeBeanList.get(i).getOtherFolderDetailsBean().getName());
                }
                // Move hands the names to FileTransferActivity; the listing reloads in
                // onActivityResult.
                moveTask(fileNameList);
                break;

            case R.id.popupwindow_more_copy:
                //复制
                fileNameList.clear();
                for (int i = 0; i < selectorOtherHomeBeanList.size(); i++) {
                    fileNameList.add(selectorOtherHomeBeanList.get(i).getOtherFolderDetailsBean().getName());
                }
                copyTask(fileNameList);
                break;

            case R.id.popupwindow_more_cancel:
                //取消
                if (mMorePopupWindow != null) {
                    mMorePopupWindow.dismiss();
                    mMorePopupWindow = null;
                }
                break;

//***************************************分享操作部分**********************************************************************

            case R.id.popupwindow_shared_circle_linear:
                // The four social targets only answer with a "not available yet" toast.
                Toast.makeText(OtherHomeActivity.this, "暂未开通", Toast.LENGTH_SHORT).show();
                break;
            case R.id.popupwindow_shared_wechat_linear:
                Toast.makeText(OtherHomeActivity.this, "暂未开通", Toast.LENGTH_SHORT).show();
                break;
            case R.id.popupwindow_shared_qq_linear:
                Toast.makeText(OtherHomeActivity.this, "暂未开通", Toast.LENGTH_SHORT).show();
                break;
            case R.id.popupwindow_shared_weibo_linear:
                Toast.makeText(OtherHomeActivity.this, "暂未开通", Toast.LENGTH_SHORT).show();
                break;
            case R.id.popupwindow_shared_shared_linear:
                fileNameList.clear();
                for (int i = 0; i < selectorOtherHomeBeanList.size(); i++) {
                    fileNameList.add(selectorOtherHomeBeanList.get(i).getOtherFolderDetailsBean().getName());
                }
                // Shares or collects the whole current selection into the other repository.
                shareOrCollectionTask(fileNameList);
                break;
//***************************************排序操作部分**********************************************************************
            case R.id.other_sort_linear:
                // The sort bar always shows a fresh sorting popup, dismissing any previous one
                // first.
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
                // Picking the order already in use only closes the popup. Otherwise the list is
                // re-sorted and initView builds a new adapter, leaving selection mode if it was
                // active.
                if (!currentSort.equals("time")) {
                    setByTimeSorting(otherFolderDetailsBeanList);
                    initView();
                }
                break;
            case R.id.popupwindow_sorting_size:
                if (mSortingPopupWindow != null) {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;
                }
                if (!currentSort.equals("size")) {
                    setBySizeSorting(otherFolderDetailsBeanList);
                    initView();
                }
                break;
            case R.id.popupwindow_sorting_name:
                if (mSortingPopupWindow != null) {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;
                }
                if (!currentSort.equals("name")) {
                    setByNameSorting(otherFolderDetailsBeanList);
                    initView();
                }
                break;
        }
    }

    //显示分享操作弹框
    private void showSharedPopupWindow() {
        // Each call inflates a new share popup and wires its buttons to onClick(View).
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_shared, null);
        //分享按钮
        LinearLayout linearLayoutShared = contentView.findViewById(R.id.popupwindow_shared_shared_linear);

        linearLayoutShared.setOnClickListener(this);
        TextView textViewShared = contentView.findViewById(R.id.popupwindow_shared_tv);

        //根据当前的仓库id来判断想要跳转的仓库 是私密还是共享
        if (repoId.equals(privateId)) {
            textViewShared.setText("分享到共享");
        } else {
            textViewShared.setText("收藏到私密");
        }

        //朋友圈布局
        LinearLayout linearLayoutCircle = contentView.findViewById(R.id.popupwindow_shared_circle_linear);
        linearLayoutCircle.setOnClickListener(this);
        ImageView imageViewCircle = contentView.findViewById(R.id.popupwindow_shared_circle_iv);
        // The social targets show their "unable" icons, matching the toast their clicks give.
        imageViewCircle.setImageResource(R.drawable.icon_shared_circle_unable);
        //微信布局
        LinearLayout linearLayoutWeChat = contentView.findViewById(R.id.popupwindow_shared_wechat_linear);
        linearLayoutWeChat.setOnClickListener(this);
        ImageView imageViewWeChat = contentView.findViewById(R.id.popupwindow_shared_wechat_iv);
        imageViewWeChat.setImageResource(R.drawable.icon_shared_weixin_unable);
        //QQ布局
        LinearLayout linearLayoutQQ = contentView.findViewById(R.id.popupwindow_shared_qq_linear);
        linearLayoutQQ.setOnClickListener(this);
        ImageView imageViewQQ = contentView.findViewById(R.id.popupwindow_shared_qq_iv);
        imageViewQQ.setImageResource(R.drawable.icon_shared_qq_unable);
        //微博布局
        LinearLayout linearLayoutWeiBo = contentView.findViewById(R.id.popupwindow_shared_weibo_linear);
        linearLayoutWeiBo.setOnClickListener(this);
        ImageView imageViewWeiBo = contentView.findViewById(R.id.popupwindow_shared_weibo_iv);
        imageViewWeiBo.setImageResource(R.drawable.icon_shared_weibo_unable);
        // Focusable and outside-touchable, so a tap outside closes it and onDismiss restores the
        // background.
        mSharedPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSharedPopupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        mSharedPopupWindow.setContentView(contentView);
        mSharedPopupWindow.setFocusable(true);
        mSharedPopupWindow.setOutsideTouchable(true);
        darkenBackground(0.5f);
        mSharedPopupWindow.setOnDismissListener(this);
        View parentView = LayoutInflater.from(this).inflate(R.layout.activity_other_home, null);
        mSharedPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

    }

    //分享或者收藏事件
    private void shareOrCollectionTask(List<String> fileNameList) {
        //取消 checkbox 以及 将标题内容复原
        setFileOperatingInit();
        // The selection has just been cleared, but the caller already copied the names into
        // fileNameList. The files go to the folder of the same name in the other repository.
        String dstRepoId = repoId.equals(privateId) ? sharedId : privateId;
        String fileNames = FileUtil.setParametersIntoString(fileNameList).toString();
        setSharedToAnotherDatabase(dstRepoId, dirName, fileNames);

    }

    private void setSharedToAnotherDatabase(String dstRepoId, String dstDir, String fileSource) {
        // The copy is posted to the source repository's copy endpoint with the destination
        // repository, the folder and the names string. The listing is not reloaded afterwards.
        mWaitDialog = new WaitDialog(OtherHomeActivity.this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在分享，请稍后...");
        mWaitDialog.show();

        PostBuilder postBuilder = okHttpManger.post();
        postBuilder.tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addParam("dst_repo", dstRepoId)
                .addParam("dst_dir", dstDir)
                .addParam("file_names", fileSource)
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" + repoId + "/fileops/copy/?p=/" + FileUtil.toUTF8(dstDir))
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int code, String result) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Toast.makeText(OtherHomeActivity.this, "分享成功", Toast.LENGTH_SHORT).show();


                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Toast.makeText(OtherHomeActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //删除提示窗口
    private void setShowDeleteDialog(final String repoId, final String fileName) {
        // Cannot be cancelled by tapping outside; only "确定" starts deleteTask with the ":"-joined
        // names.
        AlertDialog.Builder builder = new AlertDialog.Builder(OtherHomeActivity.this);
        builder.setTitle("是否确定删除?")
                .setIcon(R.drawable.ic_launcher)
                .setCancelable(false)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteTask(repoId, fileName);
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    //删除事件
    private void deleteTask(String repo, String fileNames) {
        // reloaddir=true is sent, and the reply is used as the folder's new listing: it is cached
        // under the listing key and passed to setFileOperatingRefresh.
        mWaitDialog = new WaitDialog(OtherHomeActivity.this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在删除，请稍后...");
        mWaitDialog.show();
        PostBuilder postBuilder = okHttpManger.post();
        postBuilder.tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .addParam("file_names", fileNames)
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" + repo + "/fileops/delete/?p=/" + FileUtil.toUTF8(dirName) + "&reloaddir=true")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int code, String result) {

                        // setFileOperatingInit also dismisses this task's wait dialog.
                        setFileOperatingInit();
                        ACache.get(getApplicationContext());
                        Toast.makeText(OtherHomeActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + dirName, result);
                        setFileOperatingRefresh(result);//更新数据
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        // On failure selection mode ends and the list on screen is kept.
                        setFileOperatingInit();
                        Toast.makeText(OtherHomeActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //*************************************************************more更多操作部分**********************************************************************


    //显示更多弹框
    private void showMorePopupWindow() {

        // Each call builds a new more popup; onClick(View) opens it only when it is not already
        // showing.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_more, null);
        mMorePopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMorePopupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        mMorePopupWindow.setContentView(contentView);
        mMorePopupWindow.setFocusable(true);
        mMorePopupWindow.setOutsideTouchable(true);
        //重命名
        mRadioRename = contentView.findViewById(R.id.popupwindow_more_rename);
        mRadioRename.setOnClickListener(this);
        // One selected file shows rename and several hide it; with none selected this popup is
        // never opened.
        if (selectorOtherHomeBeanList.size() == 1) {
            mRadioRename.setVisibility(View.VISIBLE);
        } else if (selectorOtherHomeBeanList.size() > 1) {
            mRadioRename.setVisibility(View.GONE);
        }
        //移动
        RadioButton radioMove = contentView.findViewById(R.id.popupwindow_more_move);
        radioMove.setOnClickListener(this);
        //复制
        RadioButton radioCopy = contentView.findViewById(R.id.popupwindow_more_copy);
        radioCopy.setOnClickListener(this);
        //取消
        RadioButton radioCancel = contentView.findViewById(R.id.popupwindow_more_cancel);
        radioCancel.setOnClickListener(this);
        // The window dims while the popup is up; onDismiss restores it.
        darkenBackground(0.5f);
        mMorePopupWindow.setOnDismissListener(this);

        View parentView = LayoutInflater.from(this).inflate(R.layout.activity_other_home, null);
        mMorePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }


    //重命名提示框
    private void showRenameAlertDialog(final String fileName) {
        final EditText editAdd = new EditText(OtherHomeActivity.this);
        // Only names containing "." are split: the suffix returned by FileUtil.getExtensionName is
        // cut off by its length, the user edits the rest, and the suffix is added again on
        // confirm.
        if (fileName.contains(".")) {
            //获取文件扩展名
            extensionName = FileUtil.getExtensionName(fileName);
            fileNameNotExtension = fileName.substring(0, fileName.length() - extensionName.length());
            editAdd.setText(fileNameNotExtension);
            editAdd.setSelection(fileNameNotExtension.length());
        } else {
            fileNameNotExtension = fileName;
            editAdd.setText(fileName);
            editAdd.setSelection(fileName.length());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("重命名文件").setIcon(R.drawable.ic_launcher).setView(editAdd).setCancelable(false)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //判断EditText中是否有内容
                        if (editAdd.getText().toString().trim().isEmpty()) {
                            Toast.makeText(OtherHomeActivity.this, "文件名不能为空", Toast.LENGTH_SHORT).show();
                        } else if (editAdd.getText().toString().trim().equals(fileNameNotExtension)) {
                            Toast.makeText(OtherHomeActivity.this, "重命名成功", Toast.LENGTH_SHORT).show();
                            setFileOperatingInit();
                        } else {
                            if (editAdd.getText().toString().trim().contains(":") || editAdd.getText().toString().trim().contains("/") || editAdd.getText().toString().trim().contains("\\")) {
                                Toast.makeText(getApplicationContext(), "文件名不能包含： / \\ :", Toast.LENGTH_SHORT).show();
                            } else {
                                // The 60-character limit counts only the edited part, without the
                                // extension.
                                if (editAdd.getText().toString().trim().length() > 60) {
                                    Toast.makeText(getApplicationContext(), "重命名不能超过60位", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (fileName.contains(".")) {
                                        setRenameTask(dirName, fileName, editAdd.getText().toString().trim() + extensionName);
                                    } else {
                                        setRenameTask(dirName, fileName, editAdd.getText().toString().trim());
                                    }
                                    dialogInterface.dismiss();
                                }
                            }
                        }
                    }
                })
                .show();
    }

    private void setRenameTask(String dirName, String oldName, String newName) {
        // The URL names the old file inside dirName, and the new name goes in "newname".
        mWaitDialog = new WaitDialog(OtherHomeActivity.this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在重命名，请稍后...");
        mWaitDialog.show();
        PostBuilder postBuilder = okHttpManger.post();
        // As with delete, reloaddir=true is sent and the reply is cached and shown as the new
        // listing.
        postBuilder.tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; charset=utf-8; indent=4")
                .addParam("operation", "rename")
                .addParam("newname", newName)
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" + repoId + "/file/?p=/" + FileUtil.toUTF8(dirName) + "/" + FileUtil.toUTF8(oldName) + "&reloaddir=true")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int code, String result) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        setFileOperatingInit();
                        Toast.makeText(OtherHomeActivity.this, "重命名成功", Toast.LENGTH_SHORT).show();

                        ACache.get(getApplicationContext());
                        ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + dirName, result);
                        setFileOperatingRefresh(result);
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        setFileOperatingInit();
                        Toast.makeText(OtherHomeActivity.this, "重命名失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //移动    移动事件
    private void moveTask(List<String> fileNameList) {
        // moveTask passes state "0" and copyTask passes "1" to the same FileTransferActivity, with
        // the names as a JSON array. Only the move is started for a result.
        Gson gson = new Gson();
        Intent intent = new Intent(OtherHomeActivity.this, FileTransferActivity.class);
        intent.putExtra("repoId", repoId);
        intent.putExtra("currentFolder", dirName);
        intent.putExtra("state", "0");
        String fileNameListJson = gson.toJson(fileNameList);
        intent.putExtra("fileNameJson", fileNameListJson);
        startActivityForResult(intent, MOVE_CODE);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished move reloads the listing, through getOtherFolderDetails with the "move"
        // operation.
        if (resultCode == RESULT_OK && requestCode == MOVE_CODE) {
            getOtherFolderDetails(repoId, "move");
        }
    }

    //获取其他文件详细信息
    private void getOtherFolderDetails(final String repo, final String operation) {
        // operation is "ordinary" for the first load and "move" for the reload after moving; both
        // paths share this request and the wait dialog.
        mWaitDialog = new WaitDialog(OtherHomeActivity.this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在加载...");
        mWaitDialog.show();
        okHttpManger.get().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" + repo + "/dir/?p=/" + FileUtil.toUTF8(dirName)).enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int code, String result) {

                ACache.get(getApplicationContext());
                // The raw reply is cached before parsing, under the same key that initData reads.
                ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + dirName, result);
                Gson gson = new Gson();
                otherFolderDetailsBeanList = gson.fromJson(result, new TypeToken<List<OtherFolderDetailsBean>>() {
                }.getType());
                setByTimeSorting(otherFolderDetailsBeanList);
                // "move" ends selection mode, which closes the dialog, and refreshes the existing
                // adapter; the first load instead closes the dialog and builds the adapter with
                // initView.
                if (operation.equals("move")) {
                    setFileOperatingInit();
                    Toast.makeText(OtherHomeActivity.this, "移动成功", Toast.LENGTH_SHORT).show();
                    setFileOperatingRefresh(result);
                } else {
                    if (mWaitDialog != null) {
                        mWaitDialog.dismiss();
                        mWaitDialog = null;
                    }
                    initView();
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                // On failure "move" ends selection mode, while the first load only closes the
                // dialog.
                if (operation.equals("move")) {
                    setFileOperatingInit();
                    Toast.makeText(OtherHomeActivity.this, "移动失败", Toast.LENGTH_SHORT).show();
                } else {
                    if (mWaitDialog != null) {
                        mWaitDialog.dismiss();
                        mWaitDialog = null;
                    }
                }
            }
        });
    }

    //复制到事件
    private void copyTask(List<String> fileNameList) {
        // Not started for a result, so selection mode ends at once and the listing here is not
        // reloaded.
        Gson gson = new Gson();
        Intent intent = new Intent(OtherHomeActivity.this, FileTransferActivity.class);
        intent.putExtra("repoId", repoId);
        intent.putExtra("currentFolder", dirName);
        intent.putExtra("state", "1");
        String fileNameListJson = gson.toJson(fileNameList);
        intent.putExtra("fileNameJson", fileNameListJson);
        startActivity(intent);
        setFileOperatingInit();

    }

    //分享操作   PopupWindow 弹框关闭事件
    @Override
    public void onDismiss() {
        // Listener for the share and more popups. It restores full brightness and sets both fields
        // to null so the next open builds new popups; the extra dismiss calls find them already
        // closed.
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
     * 0.5 makes the activity window half transparent behind the share and more popups; 1 restores
     * it.
     */
    private void darkenBackground(float bgAlpha) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(layoutParams);
    }

    //取消操作设置
    private void setFileOperatingInit() {
        // Common exit from selection mode: empties the selection, closes the wait dialog and the
        // three operation popups, restores the titles, unchecks every row and hides the
        // checkboxes. It needs adapter to be non-null, and it leaves the sorting popup alone.
        selectorOtherHomeBeanList.clear();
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
        for (int i = 0; i < otherHomeBeanList.size(); i++) {
            otherHomeBeanList.get(i).setSelector(false);
        }
        adapter.isShow = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * Largest size first, and equal sizes keep their relative order because Collections.sort is
     * stable; sizes 10, 30, 20 end as 30, 20, 10. Rows are rebuilt unchecked, as in
     * setByTimeSorting.
     */
    private void setBySizeSorting(List<OtherFolderDetailsBean> otherFolderDetailsBeanList) {
        otherHomeBeanList.clear();
        //按照文件大小排序
        Collections.sort(otherFolderDetailsBeanList, new Comparator<OtherFolderDetailsBean>() {
            @Override
            public int compare(OtherFolderDetailsBean o1, OtherFolderDetailsBean o2) {
                if (o1.getSize() < o2.getSize()) {  //降序
                    return 1;
                } else if (o1.getSize() == o2.getSize()) {
                    return 0;
                } else {
                    return -1;
                }

            }
        });

        for (int i = 0; i < otherFolderDetailsBeanList.size(); i++) {
            OtherHomeBean otherHomeBean = new OtherHomeBean();
            otherHomeBean.setOtherFolderDetailsBean(otherFolderDetailsBeanList.get(i));
            otherHomeBean.setSelector(false);
            otherHomeBeanList.add(otherHomeBean);
        }
        currentSort = "size";


    }

    /**
     * String.compareTo orders by character value, so it is case-sensitive: "B.txt" comes before
     * "a.txt".
     */
    private void setByNameSorting(List<OtherFolderDetailsBean> otherFolderDetailsBeanList) {
        otherHomeBeanList.clear();
        //按照文件名排序
        Collections.sort(otherFolderDetailsBeanList, new Comparator<OtherFolderDetailsBean>() {
            @Override
            public int compare(OtherFolderDetailsBean o1, OtherFolderDetailsBean o2) {
                //按名称升序
                return o1.getName().compareTo(o2.getName());
            }
        });

        for (int i = 0; i < otherFolderDetailsBeanList.size(); i++) {
            OtherHomeBean otherHomeBean = new OtherHomeBean();
            otherHomeBean.setOtherFolderDetailsBean(otherFolderDetailsBeanList.get(i));
            otherHomeBean.setSelector(false);
            otherHomeBeanList.add(otherHomeBean);
        }
        currentSort = "name";

    }

    //显示排序弹框
    private void showSortingPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_sorting, null);
        // Sized to its content at the bottom of the screen. It has no dismiss listener, so after
        // an outside tap the field stays set until the next sort bar click replaces the popup.
        mSortingPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSortingPopupWindow.setContentView(contentView);
        mSortingPopupWindow.setFocusable(true);
        mSortingPopupWindow.setOutsideTouchable(true);

        View parentView = LayoutInflater.from(this).inflate(R.layout.activity_other_home, null);
        mSortingPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        TextView textTime = contentView.findViewById(R.id.popupwindow_sorting_time);
        textTime.setOnClickListener(this);
        TextView textSize = contentView.findViewById(R.id.popupwindow_sorting_size);
        textSize.setOnClickListener(this);
        TextView textName = contentView.findViewById(R.id.popupwindow_sorting_name);
        textName.setOnClickListener(this);
    }

    //刷新文件操作数据
    private void setFileOperatingRefresh(String result) {
        // Parses a listing reply, sorts it by time into the otherHomeBeanList the current adapter
        // already holds, and notifies that adapter instead of building a new one. The reply must
        // be a JSON array of entries; malformed text throws JsonSyntaxException out of the calling
        // handler.
        Gson gson = new Gson();
        List<OtherFolderDetailsBean> list = gson.fromJson(result, new TypeToken<List<OtherFolderDetailsBean>>() {
        }.getType());

        otherFolderDetailsBeanList.clear();
        otherHomeBeanList.clear();
        otherFolderDetailsBeanList = list;
        setByTimeSorting(otherFolderDetailsBeanList);
        mRecyclerView.setFocusableInTouchMode(false);
        adapter.notifyDataSetChanged();
        // Brings the placeholder and list visibility in line with the new count, for example after
        // the last file is deleted.
        showListOrEmptyText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so their callbacks do not touch views
        // after destruction. Only the bottom bar popup is dismissed here.
        okHttpManger.cancel(this);
        if (mBasicOperatingPopupWindow != null) {
            mBasicOperatingPopupWindow.dismiss();
            mBasicOperatingPopupWindow = null;
        }
    }

    //物理返回按钮调用
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves selection mode when the operating title bar is showing, and closes
        // the screen otherwise. The method returns false for every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mTitleBarOperating.getVisibility() == View.VISIBLE) {
                //取消 checkbox 以及 将标题内容复原
                setFileOperatingInit();
            } else {
                finish();
            }
        }
        return false;
    }

}
