/*
 * Shows the entries of one folder in a server repository as a sorted list and runs file operations
 * on them: create folder, open, delete, rename, download, move, copy, cast to a screen, share to
 * social apps and copy into the other repository. Folder listings arrive as JSON from the
 * /api2/repos endpoints and are stored in ACache under deviceId + username + type + dirName.
 * setHandleData then turns them into the display list that the adapter reads. A long press or the
 * more action switches to selection mode, where selectorCustomizeHomeBeanList and the bottom
 * popups drive each operation, and setFileOperatingInit returns the page to browsing.
 */
package com.galranor.homecloud.activity.customize;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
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
import com.galranor.homecloud.activity.documents.DocumentsDisplayActivity;
import com.galranor.homecloud.activity.music.MusicDisplayActivity;
import com.galranor.homecloud.activity.other.OtherDisplayActivity;
import com.galranor.homecloud.activity.photo.ImageDisplayActivity;
import com.galranor.homecloud.activity.photo.PhotoScreenActivity;
import com.galranor.homecloud.activity.transfer.FileTransferActivity;
import com.galranor.homecloud.activity.video.PlayOnlineActivity;
import com.galranor.homecloud.activity.video.VideoScreenActivity;
import com.galranor.homecloud.adapter.CustomizeDetailsAdapter;
import com.galranor.homecloud.bean.CustomizeFolderDetailsBean;
import com.galranor.homecloud.bean.CustomizeHomeBean;
import com.galranor.homecloud.bean.DownloadingBean;
import com.galranor.homecloud.bean.FileBean;
import com.galranor.homecloud.bean.FolderBean;
import com.galranor.homecloud.data.ACache;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能说明：   文件夹详情
 */
public class CustomizeDetailsActivity extends BaseActivity implements CustomizeDetailsAdapter.OnItemClickListener,
        View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Request code passed to startActivityForResult in moveTask. onActivityResult reloads the
     * listing only for this code together with RESULT_OK, so other results pass through untouched.
     */
    private static final int MOVE_CODE = 0;     //移动到，回调码

    /**
     * initView gives this list a new LinearLayoutManager and adapter every time it runs. Its
     * scroll state gates both item taps and check changes, so nothing reacts while it is flinging.
     */
    @BindView(R.id.customize_details_recycler)
    RecyclerView mRecyclerView;

    /**
     * Browsing title bar. It is hidden while selection mode shows mTitleBarOperating in its place,
     * and setTitleInit shows it again.
     */
    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;//标题栏

    /**
     * Selection-mode title bar. Its title carries the selected count. Its left arrow finishes the
     * whole activity, while the hardware back key only leaves selection mode.
     */
    @BindView(R.id.operating_titlebar)
    TitleBar mTitleBarOperating;//操作标题栏

    /**
     * Popup fields are set to null whenever this class dismisses them. Null tests then decide
     * whether to create, toggle or close a popup, so every dismiss in this class is paired with a
     * null assignment.
     */
    private PopupWindow mSharedPopupWindow;     //分享

    private PopupWindow mBasicOperatingPopupWindow;  //基础操作
    /**
     * Icons and labels of the bottom action bar. They are rebound each time
     * showBasicOperatingPopupWindow inflates a new bar, and onItemCheckedChanged recolors them as
     * the selection changes.
     */
    private TextView mTextShared;
    private ImageView mImageShared;
    private TextView mTextDelete;
    private ImageView mImageDelete;
    private TextView mTextDownload;
    private ImageView mImageDownload;
    private TextView mTextScreen;
    private ImageView mImageScreen;
    private TextView mTextMore;
    private ImageView mImageMore;

    private PopupWindow mMorePopupWindow;//更多操作
    /**
     * Rename entry of the more popup. onItemCheckedChanged shows it only while exactly one item is
     * selected, and it checks for null because the more popup may never have been opened.
     */
    private RadioButton mRadioRename;
    /**
     * These two fields are written by showRenameAlertDialog before the dialog opens. The submit
     * handler reads them back to compare the edited base name and to append the extension again.
     */
    private String extensionName;//扩展名
    private String fileNameNotExtension;//没有扩展名的文件名

    private PopupWindow mSortingPopupWindow;    //排序

    /**
     * A new adapter is created on every initView call. setFileOperatingInit and the status-false
     * paths of the sort methods dereference this field, so they need initView to have run at least
     * once.
     */
    private CustomizeDetailsAdapter adapter;//自定义文件详情适配器
    /**
     * The raw listing, as parsed from the server or the cache. initView uses its size to choose
     * between the empty text and the list, and every re-sort starts again from this list.
     */
    private List<CustomizeFolderDetailsBean> customizeFolderDetailsBeanList = new ArrayList<>();//自定义文件夹详情数据源
    /**
     * The display list, handed to the adapter by reference. Code refills it with clear and addAll,
     * so an existing adapter sees the new content after a notify call.
     */
    private List<CustomizeHomeBean> customizeHomeBeanList = new ArrayList<>();//处理后的,自定义文件夹详情数据源
    /**
     * Holds the selected entries as new CustomizeHomeBean wrappers that share the row's detail
     * bean. Removal on uncheck matches by name, and every operation reads the selected names from
     * here.
     */
    private List<CustomizeHomeBean> selectorCustomizeHomeBeanList = new ArrayList<>();//选中的数据源

    /**
     * Most requests are tagged with this activity through tag(this), and onDestroy passes the same
     * tag to cancel.
     */
    private OkHttpManger okHttpManger = new OkHttpManger();
    private String dirName;//文件夹名称
    /**
     * repoId comes from the intent, while privateId and sharedId come from preferences. Comparing
     * repoId with privateId sets type and picks which repository receives a share.
     */
    private String repoId;//存储库Id
    private String privateId;       //个人存储库Id
    private String sharedId;        //共享存储库Id
    /**
     * Either private or shared. It forms part of every ACache key for this folder's listing and
     * photo list, so the two repositories never overwrite each other's cache.
     */
    private String type;        //类型
    /**
     * A single slot for the current wait dialog. Each operation creates a new dialog here, and the
     * handlers dismiss it and set it to null, either directly or through setFileOperatingInit.
     */
    private WaitDialog mWaitDialog;
    /**
     * Scratch list of selected names, refilled for share, move and copy. It is a separate list
     * from the selection, which lets shareOrCollectionTask end selection mode and still use the
     * names.
     */
    private List<String> fileNameList = new ArrayList<>();

    /**
     * Map from file name to local path. setBrowserOpenFile last read it from the cacheDocuments or
     * cacheOther preference.
     */
    private Map<String, String> fileMap = new HashMap<>();//保存打开过的文件
    /**
     * Cleared when a download starts. The download branch then builds and sends a local list with
     * the same name.
     */
    private List<FileBean> fileBeanList = new ArrayList<>();//正在下载的数据源

    @BindView(R.id.customize_details_tv)
    TextView mTextView;
    @BindView(R.id.customize_details_sort_linear)
    LinearLayout mLinearLayout;
    /**
     * Create-folder action view. A long press hides it, and setFileOperatingInit shows it again.
     */
    private ImageView mImageCreate;
    /**
     * Holds name, time or size, set by whichever sort method ran last. Picking the current sort
     * again does nothing, and create and delete re-sort with this value. Rename uses it too.
     */
    private String currentSort = "name";          //记录当前的排序方式;

    /**
     * ButterKnife.bind must run before initTitleBar, which configures the bound title bars.
     * initTitleBar must run before initData and any later code that needs mImageCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_details);
        ButterKnife.bind(this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
        initTitleBar();
        initData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        //普通标题栏
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setBackgroundResource(R.drawable.titlebar_bg);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //操作创建文件夹和更多
        mTitleBar.setActionTextColor(Color.WHITE);
        // The returned view is kept so that a long press and setFileOperatingInit can hide and
        // show this action.
        mImageCreate = (ImageView) mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.icon_create_dir) {
            @Override
            public void performAction(View view) {
                showCreateDirAlertDialog();
            }
        });
        // The more action enters selection mode only when the raw listing has entries and
        // selection mode is off. Unlike a long press it leaves mImageCreate visible, but that view
        // disappears together with mTitleBar anyway.
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.icon_more) {
            @Override
            public void performAction(View view) {
                if (customizeFolderDetailsBeanList.size() != 0) {
                    if (!adapter.isShow) {
                        // isShow is set before notifyDataSetChanged so that the adapter redraws
                        // every row in its selection form. The action bar opens after the title
                        // bars have swapped.
                        adapter.isShow = true;
                        adapter.notifyDataSetChanged();
                        mTitleBarOperating.setVisibility(View.VISIBLE);
                        mTitleBar.setVisibility(View.GONE);
                        //显示基础操作
                        showBasicOperatingPopupWindow();
                    }
                }
            }
        });

        //基础操作工具栏
        mTitleBarOperating.setVisibility(View.GONE);
        // Starts hidden. onItemCheckedChanged rewrites the count in its title, and setTitleInit
        // resets it to zero.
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
        //取消
        mTitleBarOperating.setActionTextColor(Color.WHITE);
        // Cancel leaves selection mode but keeps the page open, unlike the left arrow of this bar.
        mTitleBarOperating.addAction(new TitleBar.TextAction("取消") {
            @Override
            public void performAction(View view) {
                setFileOperatingInit();
            }
        });
    }

    /**
     * 功能描述：  标题栏选择初始化
     **/
    private void setTitleInit() {
        // Swaps the bars back and resets the count text to zero. setFileOperatingInit calls this
        // as one step of leaving selection mode.
        mTitleBarOperating.setVisibility(View.GONE);
        mTitleBarOperating.setTitle("已选择0/50");
        mTitleBar.setVisibility(View.VISIBLE);
    }

    /**
     * 功能描述：   弹出创建文件夹对话框方法
     * 返回值：    无
     **/
    private void showCreateDirAlertDialog() {
        // The positive button of an AlertDialog closes the dialog once its listener returns. Every
        // rejection below therefore shows a toast and closes the dialog, and the user must reopen
        // it to try again.
        final EditText editAdd = new EditText(this);
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
        inputDialog.setTitle("创建文件夹").setIcon(R.drawable.ic_launcher).setView(editAdd).setCancelable(false).setNegativeButton("取消",
                null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogOne, int which) {
                // Every check works on the trimmed text, and the trimmed text is also the name
                // sent to the server.
                if (editAdd.getText().toString().trim().isEmpty()) {
                    Toast.makeText(CustomizeDetailsActivity.this, "文件名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Collects the names of existing entries whose server type is dir. A new folder
                // may not reuse a folder name, but a file with the same name does not block it.
                List<String> dirStringList = new ArrayList<>();
                for (int i = 0; i < customizeHomeBeanList.size(); i++) {
                    if (customizeHomeBeanList.get(i).getCustomizeFolderDetailsBean().getType().equals("dir")) {
                        dirStringList.add(customizeHomeBeanList.get(i).getCustomizeFolderDetailsBean().getName());
                    }
                }
                // Rejects any name containing a colon, slash or backslash. For example, Trip/2
                // fails here before the duplicate and length checks are reached.
                if (!editAdd.getText().toString().trim().contains(":") && !editAdd.getText().toString().trim().contains("/") && !editAdd.getText().toString().trim().contains("\\")) {
                    //判断用户输入的文件夹名是否已经存在
                    if (!dirStringList.contains(editAdd.getText().toString().trim())) {
                        // Names of up to 60 characters go on to the request. A 61-character name
                        // ends in the length toast instead.
                        if (editAdd.getText().toString().trim().length() <= 60 || editAdd.getText().toString().trim().contains(":")) {
                            if (!editAdd.getText().toString().trim().contains("/") || !editAdd.getText().toString().trim().contains("\\")) {
                                // dirName is the current folder, so the new folder is requested at
                                // /dirName/name.
                                setCreateDirTask(dirName, editAdd.getText().toString().trim());
                            }
                            dialogOne.dismiss();
                        } else {
                            //用户输入的名称长度超出了60位
                            Toast.makeText(getApplicationContext(), "文件名不能超过60位", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //文件夹已经存在
                        Toast.makeText(CustomizeDetailsActivity.this, "文件夹已经存在", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "文件名不能包含： / \\ :", Toast.LENGTH_SHORT).show();
                }
            }
        });
        inputDialog.show();
    }

    //用户输入的创建文件夹，获取请求
    private void setCreateDirTask(String dirName, final String name) {
        // The request posts operation mkdir to /api2/repos/repoId/dir/?p=/dirName/name with
        // reloaddir=true. The success handler treats the response body as the refreshed listing of
        // dirName.
        mWaitDialog = new WaitDialog(CustomizeDetailsActivity.this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在创建文件夹...");
        mWaitDialog.show();
        //隐藏空内容提示
        mTextView.setVisibility(View.GONE);
        // The empty-folder text stays hidden while the request runs, and both failure paths show
        // it again.
        okHttpManger.post().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(),
                        "Token"))
                .addHeader("Accept", "application/json; charset=utf-8; indent=4")
                .addParam("operation", "mkdir")
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp")
                        + "/api2/repos/" + repoId
                        + "/dir/?p=/" + FileUtil.toUTF8(dirName) + "/" + FileUtil.toUTF8(name) + "&reloaddir=true")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, final String response) {
                        ACache.get(getApplicationContext());
                        //关闭请求加载对话框
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        // Stores the returned listing under deviceId + username + type + dirName,
                        // the same key that initData reads, so the next visit to this folder opens
                        // from the cache with the new folder included.
                        ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext())
                                .getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username")
                                + type + dirName, response);

                        // A response without the text name is treated as a failure. A listing that
                        // holds entries contains their name fields.
                        if (response.contains("name")) {
                            customizeFolderDetailsBeanList.clear();
                            // The raw list is replaced by the returned listing, which already
                            // contains the new folder.
                            List<CustomizeFolderDetailsBean> folderList = new Gson().fromJson(response, new
                                    TypeToken<List<CustomizeFolderDetailsBean>>() {
                                    }.getType());
                            customizeFolderDetailsBeanList.addAll(folderList);
                            //生成一个CustomizeHome的Bean
                            CustomizeHomeBean customizeHomeBean = new CustomizeHomeBean();
                            // Finds the new folder by the submitted name and wraps it with the
                            // fileType 文件夹 (folder). If no entry matches, an empty wrapper is
                            // inserted instead.
                            for (int j = 0; j < folderList.size(); j++) {
                                if (folderList.get(j).getName().equals(name)) {
                                    customizeHomeBean.setFileType("文件夹");
                                    customizeHomeBean.setCustomizeFolderDetailsBean(folderList.get(j));
                                }
                            }
                            // Both branches put the wrapper at the head of the list. Only the
                            // non-empty branch notifies the adapter and may scroll.
                            if (customizeHomeBeanList.size() == 0) {
                                customizeHomeBeanList.add(0, customizeHomeBean);
                            } else { //如果customizeHomeBeanList.size()大于0
                                customizeHomeBeanList.add(0, customizeHomeBean);
                                adapter.notifyItemInserted(0);
                                adapter.notifyItemRangeChanged(0, customizeHomeBeanList.size());
                                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                                int firstVisibleItem = 0;
                                if (layoutManager instanceof LinearLayoutManager) {
                                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                                    firstVisibleItem = linearManager.findFirstVisibleItemPosition();
                                }
                                // Scrolls smoothly to the top only when the first visible row is
                                // one of the first eight. For example, it scrolls when row 5 is on
                                // top but not when row 20 is.
                                if (firstVisibleItem < 8) {
                                    mRecyclerView.smoothScrollToPosition(0);
                                }
                            }
                            // setHandleData then clears and rebuilds the display list from the
                            // full listing and creates a new adapter. The final order therefore
                            // follows currentSort rather than the head insertion above.
                            setHandleData(customizeFolderDetailsBeanList, currentSort, true);
                        } else {
                            mTextView.setVisibility(View.VISIBLE);
                            Toast.makeText(CustomizeDetailsActivity.this, "创建文件夹失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        //关闭请求加载对话框
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        mTextView.setVisibility(View.VISIBLE);
                        Toast.makeText(CustomizeDetailsActivity.this,
                                "创建文件夹失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Needs the dirName and repoId extras. repoId must not be null because equals is called on it.
     */
    @Override
    protected void initData() {
        super.initData();
        ACache.get(getApplicationContext());
        Intent intent = getIntent();
        dirName = intent.getStringExtra("dirName");
        mTitleBar.setTitle(dirName);
        repoId = intent.getStringExtra("repoId");
        privateId = PreferencesUtils.getString(getApplicationContext(), "privateId");
        sharedId = PreferencesUtils.getString(getApplicationContext(), "sharedId");
        //判断类型是个人或者共享
        if (repoId.equals(privateId)) {
            type = "private";
        } else {
            type = "shared";
        }

        // With no cached listing the page loads from the server behind a wait dialog. With a
        // cached listing it shows that right away, sorted by name, and then refreshes silently in
        // the background.
        if (ACache.get(getApplicationContext()).getAsString(ACache.get(getApplicationContext())
                .getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(),
                "username") + type + dirName) == null) {
            getCustomizeFolderDetails(repoId, dirName, "ordinary");
        } else {
            //读取缓存
            customizeFolderDetailsBeanList = new Gson().fromJson(ACache.get(getApplicationContext())
                    .getAsString(ACache.get(getApplicationContext())
                            .getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username")
                            + type + dirName), new TypeToken<List<CustomizeFolderDetailsBean>>() {
            }.getType());
            setHandleData(customizeFolderDetailsBeanList, "name", true);
            // Runs after the cached view has built the adapter, so the background result can rely
            // on adapter.isShow.
            setBackstageRefreshData();
        }
    }

    /**
     * @param operation 为ordinary进入加载显示，为move进入处理数据显示
     */
    private void getCustomizeFolderDetails(String repoId, final String folderName, final String operation) {
        // Loads the listing of folderName in repoId. operation "ordinary" shows it with a new
        // adapter. operation "move" runs after a successful move: it clears selection mode and
        // refreshes the existing adapter.
        mWaitDialog = new WaitDialog(CustomizeDetailsActivity.this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在加载...");
        mWaitDialog.show();
        // A GET on /api2/repos/repoId/dir/?p=/folderName, sent with the stored token. The response
        // is a JSON array of entries.
        okHttpManger.get().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(),
                        "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp")
                        + "/api2/repos/" + repoId
                        + "/dir/?p=/" + FileUtil.toUTF8(folderName))
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, final String response) {
                        // The response is cached before it is parsed, so even a listing that later
                        // fails to parse is stored under this folder's key.
                        ACache.get(getApplicationContext());
                        //放入缓存
                        ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext())
                                .getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username")
                                + type + folderName, response);

                        Gson gson = new Gson();
                        customizeFolderDetailsBeanList = gson.fromJson(response, new TypeToken<List<CustomizeFolderDetailsBean>>() {
                        }.getType());
                        // After a move the selection is cleared first. status is true only when
                        // the folder is now empty, in which case initView shows the empty text;
                        // otherwise the existing adapter is just notified.
                        if (operation.equals("move")) { //如果为移动
                            //代表移动成功，把所有的状态还原为正常
                            setFileOperatingInit();
                            setHandleData(customizeFolderDetailsBeanList, "name", customizeFolderDetailsBeanList.isEmpty());
                            Toast.makeText(CustomizeDetailsActivity.this, "移动成功", Toast.LENGTH_SHORT).show();
                        } else {
                            // A first load always builds a new adapter through initView, sorted by
                            // name.
                            setHandleData(customizeFolderDetailsBeanList, "name", true);
                        }

                        // On the move path setFileOperatingInit has already dismissed the dialog,
                        // so this check finds null there.
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // A failed move leaves selection mode, which also closes the wait dialog.
                        // The list keeps its old content.
                        if (operation.equals("move")) { //如果为移动
                            setFileOperatingInit();
                            Toast.makeText(CustomizeDetailsActivity.this, "移动失败", Toast.LENGTH_SHORT).show();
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
     * 功能描述：   在后台刷新数据
     * 返回值：    无
     **/
    private void setBackstageRefreshData() {
        // The same listing GET as getCustomizeFolderDetails but without a wait dialog. It replaces
        // the cached view with fresh data once the data arrives.
        okHttpManger.get().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(this,
                        "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(this, "serverIp")
                        + "/api2/repos/" + repoId
                        + "/dir/?p=/" + FileUtil.toUTF8(dirName))
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, final String response) {
                        ACache.get(getApplicationContext());
                        // A body that is not a valid JSON listing throws JsonSyntaxException
                        // before the cache write, so both the old cache entry and the current view
                        // stay as they were.
                        try {
                            Gson gson = new Gson();
                            List<CustomizeFolderDetailsBean> parsedList = gson.fromJson(response, new
                                    TypeToken<List<CustomizeFolderDetailsBean>>() {
                                    }.getType());
                            //放入缓存
                            ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString
                                    ("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username")
                                    + type + dirName, response);
                            // The fresh listing is cached even in selection mode, but the display
                            // list is left alone so that the selected positions keep pointing at
                            // the same rows.
                            if (adapter.isShow) {
                                return;
                            }
                            customizeFolderDetailsBeanList = parsedList;
                            // Rebuilds with status true, so a new adapter replaces the current one
                            // and the order goes back to name.
                            setHandleData(customizeFolderDetailsBeanList, "name", true);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.e("CustomizeDetails", "   getCustomizeFolderDetails()请求失败   ");
                    }
                });
    }

    /**
     * 功能描述：   把源数据处理为显示数据并排序
     * 输入参数：  goalList      目标集合
     * 返回值：    无
     **/
    private void setHandleData(List<CustomizeFolderDetailsBean> goalList, String value, boolean status) {
        // Rebuilds customizeHomeBeanList from goalList and then hands it to the sort named by
        // value; an unknown value leaves the list unsorted and the view unrefreshed. status true
        // creates a new adapter through initView, while false only notifies the existing adapter.
        customizeHomeBeanList.clear();
        String ip = PreferencesUtils.getString(this, "serverIp");
        for (int i = 0; i < goalList.size(); i++) {
            CustomizeHomeBean customizeHomeBean = new CustomizeHomeBean();
            // Every rebuilt row starts unselected, so rebuilding drops any check marks.
            customizeHomeBean.setType(goalList.get(i).getType());
            customizeHomeBean.setSelector(false);
            customizeHomeBean.setCustomizeFolderDetailsBean(goalList.get(i));
            // Only the server type file gets a category from its extension through FileUtil. Every
            // other type is labelled 文件夹 (folder).
            if (goalList.get(i).getType().equals("file")) {
                customizeHomeBean.setFileType(FileUtil.getFileType(FileUtil.getExtensionName(goalList.get(i).getName())));
            } else {
                customizeHomeBean.setFileType("文件夹");
            }
            // Image rows get a thumbnail URL: serverIp + "/galranor/thumbnail/?repo_id=" + repoId +
            // "&p=/" + encoded dirName + "/" + encoded name + "&size=150". For folder A and photo
            // b.jpg, the p value is /A/b.jpg after FileUtil.toUTF8.
            if (customizeHomeBean.getFileType().equals("图片")) {
                String photoName = goalList.get(i).getName();
                customizeHomeBean.setImagePath(ip + "/galranor/thumbnail/?repo_id="
                        + repoId + "&p=/" + FileUtil.toUTF8(dirName) + "/" + FileUtil.toUTF8(photoName)
                        + "&size=150");
            }
            customizeHomeBeanList.add(customizeHomeBean);
        }
        switch (value) {
            case "name":
                setSortDataType(customizeHomeBeanList, status);
                break;
            case "time":
                setSortDataTime(customizeHomeBeanList, status);
                break;
            case "size":
                setSortDataSize(customizeHomeBeanList, status);
                break;
        }
    }

    //按照类型排序，文件夹，图片，文档，音乐，其他，视频
    private void setSortDataType(List<CustomizeHomeBean> customizeDetailsBeanList, boolean status) {
        // Buckets the rows by fileType and joins the buckets in the order folders, photos,
        // documents, music, other, video, keeping server order inside each bucket. A fileType
        // outside these six labels matches no case and is left out of the display list.
        List<CustomizeHomeBean> dirList = new ArrayList<>();
        List<CustomizeHomeBean> photoList = new ArrayList<>();
        List<CustomizeHomeBean> documentsList = new ArrayList<>();
        List<CustomizeHomeBean> musicList = new ArrayList<>();
        List<CustomizeHomeBean> otherList = new ArrayList<>();
        List<CustomizeHomeBean> videoList = new ArrayList<>();
        for (int i = 0; i < customizeDetailsBeanList.size(); i++) {
            switch (customizeDetailsBeanList.get(i).getFileType()) {
                case "文件夹":
                    dirList.add(customizeDetailsBeanList.get(i));
                    break;
                case "图片":
                    photoList.add(customizeDetailsBeanList.get(i));
                    break;
                case "视频":
                    videoList.add(customizeDetailsBeanList.get(i));
                    break;
                case "音乐":
                    musicList.add(customizeDetailsBeanList.get(i));
                    break;
                case "文档":
                    documentsList.add(customizeDetailsBeanList.get(i));
                    break;
                case "其他":
                    otherList.add(customizeDetailsBeanList.get(i));
                    break;
            }
        }
        // Rewrites the shared display list in place so that an existing adapter sees the new
        // order.
        customizeHomeBeanList.clear();
        customizeHomeBeanList.addAll(dirList);
        customizeHomeBeanList.addAll(photoList);
        customizeHomeBeanList.addAll(documentsList);
        customizeHomeBeanList.addAll(musicList);
        customizeHomeBeanList.addAll(otherList);
        customizeHomeBeanList.addAll(videoList);
        currentSort = "name";
        // status true recreates the adapter through initView. false keeps the current adapter and
        // notifies it, which requires an adapter from an earlier initView.
        if (status) {
            initView();
        } else {
            mRecyclerView.setFocusableInTouchMode(false);
            adapter.notifyDataSetChanged();
        }

    }

    //从大到小排序
    @SuppressLint("NewApi")
    private void setSortDataTime(List<CustomizeHomeBean> customizeHomeBeanListFile, boolean status) {
        // Splits folders from all other rows so that folders always come first, then sorts each
        // part newest first. For example, files with mtime 100, 300 and 200 end up in the order
        // 300, 200, 100.
        List<CustomizeHomeBean> folderList = new ArrayList<>();//文件夹
        List<CustomizeHomeBean> fileList = new ArrayList<>();//文件
        for (int i = 0; i < customizeHomeBeanListFile.size(); i++) {
            if (customizeHomeBeanListFile.get(i).getFileType().equals("文件夹")) {
                folderList.add(customizeHomeBeanListFile.get(i));
            } else {
                fileList.add(customizeHomeBeanListFile.get(i));
            }
        }
        // The comparator returns 1 when o1 is older, which puts larger mtime values first.
        // Collections.sort is stable, so rows with equal mtime keep their incoming order.
        Collections.sort(folderList, new Comparator<CustomizeHomeBean>() {
            @Override
            public int compare(CustomizeHomeBean o1, CustomizeHomeBean o2) {
                if (o1.getCustomizeFolderDetailsBean().getMtime() < (o2.getCustomizeFolderDetailsBean().getMtime())) {
                    return 1;
                } else if (o1.getCustomizeFolderDetailsBean().getMtime() == (o2.getCustomizeFolderDetailsBean().getMtime())) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        Collections.sort(fileList, new Comparator<CustomizeHomeBean>() {
            @Override
            public int compare(CustomizeHomeBean o1, CustomizeHomeBean o2) {
                if (o1.getCustomizeFolderDetailsBean().getMtime() < (o2.getCustomizeFolderDetailsBean().getMtime())) {
                    return 1;
                } else if (o1.getCustomizeFolderDetailsBean().getMtime() == (o2.getCustomizeFolderDetailsBean().getMtime())) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        //合并两个集合
        folderList.addAll(fileList);
        // Refilled in place, so an adapter built on this list shows the new order after notify.
        customizeHomeBeanList.clear();
        customizeHomeBeanList.addAll(folderList);
        currentSort = "time";
        if (status) {
            initView();
        } else {
            mRecyclerView.setFocusableInTouchMode(false);
            adapter.notifyDataSetChanged();
        }
    }

    private void setSortDataSize(List<CustomizeHomeBean> customizeHomeBeanListFile, boolean status) {
        // Uses the same folder and file split as the time sort, ordered by size with the largest
        // first. Files of sizes 5, 20 and 10 follow the folders as 20, 10, 5.
        List<CustomizeHomeBean> folderList = new ArrayList<>();//文件夹
        List<CustomizeHomeBean> fileList = new ArrayList<>();//文件
        for (int i = 0; i < customizeHomeBeanListFile.size(); i++) {
            if (customizeHomeBeanListFile.get(i).getFileType().equals("文件夹")) {
                folderList.add(customizeHomeBeanListFile.get(i));
            } else {
                fileList.add(customizeHomeBeanListFile.get(i));
            }
        }

        Collections.sort(folderList, new Comparator<CustomizeHomeBean>() {
            @Override
            public int compare(CustomizeHomeBean o1, CustomizeHomeBean o2) {
                // Folders are ranked by the size value the listing reports for them, using the
                // same descending comparator as files.
                if (o1.getCustomizeFolderDetailsBean().getSize() < (o2.getCustomizeFolderDetailsBean().getSize())) {
                    return 1;
                } else if (o1.getCustomizeFolderDetailsBean().getSize() == (o2.getCustomizeFolderDetailsBean().getSize())) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        Collections.sort(fileList, new Comparator<CustomizeHomeBean>() {
            @Override
            public int compare(CustomizeHomeBean o1, CustomizeHomeBean o2) {
                if (o1.getCustomizeFolderDetailsBean().getSize() < (o2.getCustomizeFolderDetailsBean().getSize())) {
                    return 1;
                } else if (o1.getCustomizeFolderDetailsBean().getSize() == (o2.getCustomizeFolderDetailsBean().getSize())) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        //合并两个集合
        folderList.addAll(fileList);
        customizeHomeBeanList.clear();
        customizeHomeBeanList.addAll(folderList);
        currentSort = "size";
        if (status) {
            initView();
        } else {
            mRecyclerView.setFocusableInTouchMode(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Chooses between the empty text and the list by the size of the raw listing, not the display
     * list. It then creates a new adapter over customizeHomeBeanList on every call.
     */
    @Override
    protected void initView() {
        super.initView();
        //显示基本内容
        if (customizeFolderDetailsBeanList.size() == 0) {
            mTextView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mLinearLayout.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.VISIBLE);
        }
        //显示自定义文件详情页数据
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter receives the display list by reference. Later in-place changes to that list,
        // followed by notify calls, are what refresh the rows.
        adapter = new CustomizeDetailsAdapter(CustomizeDetailsActivity.this, customizeHomeBeanList, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        //利用一个点击事件来显示排序弹出框
        mLinearLayout.setOnClickListener(this);
    }

    /**
     * 功能描述：   条目点击事件
     * 返回值：    无
     **/
    @Override
    public void onClick(View view, int position) {
        // Item taps open an entry only outside selection mode and only while the list is idle.
        // Taps made during a scroll or fling are ignored.
        ACache.get(getApplicationContext());
        //滚动条停止的时候才可以点击
        if (!adapter.isShow && (mRecyclerView.getScrollState()) == RecyclerView.SCROLL_STATE_IDLE) {
            // The action is chosen by the fileType label that setHandleData assigned to the row.
            switch (customizeHomeBeanList.get(position).getFileType()) {
                case "文件夹":
                    // Subfolders open in CustomizePublicActivity with the path dirName/child, for
                    // example Trip/Day1.
                    Intent intentDir = new Intent(CustomizeDetailsActivity.this, CustomizePublicActivity
                            .class);
                    intentDir.putExtra("repoId", repoId);
                    intentDir.putExtra("currentDirPath", dirName + "/" + customizeHomeBeanList.get(position)
                            .getCustomizeFolderDetailsBean().getName());
                    startActivity(intentDir);
                    break;
                case "图片":
                    // Collects every photo of the display list in its current sort order. The
                    // photo viewer reads this list from ACache under the folder key followed by
                    // customizeFolderPhotoBean.
                    List<CustomizeFolderDetailsBean> customizeFolderPhotoBeanList = new ArrayList<>();
                    for (int i = 0; i < customizeHomeBeanList.size(); i++) {
                        if (customizeHomeBeanList.get(i).getFileType().equals("图片")) {
                            customizeFolderPhotoBeanList.add(customizeHomeBeanList.get(i).getCustomizeFolderDetailsBean());
                        }
                    }
                    Gson gson = new Gson();
                    String jsonStrings = gson.toJson(customizeFolderPhotoBeanList);
                    //把数据放到缓存
                    ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString
                            ("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username")
                            + type + dirName + "customizeFolderPhotoBean", jsonStrings);
                    //获取当前点击的图片名字
                    String photoName = customizeHomeBeanList.get(position).getCustomizeFolderDetailsBean().getName();
                    //获取图片的位置，把图片的位置传递到详细图片中
                    for (int i = 0; i < customizeFolderPhotoBeanList.size(); i++) {
                        if (photoName.equals(customizeFolderPhotoBeanList.get(i).getName())) {
                            position = i;
                        }
                    }
                    //传递过去的位置
                    Intent intent = new Intent(CustomizeDetailsActivity.this, ImageDisplayActivity
                            .class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", repoId);
                    bundle.putString("dirName", dirName);
                    bundle.putInt("position", position);
                    bundle.putString("type", type);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case "音乐":
                    // Music and video viewers receive only the repository id, the folder and the
                    // file name.
                    Intent intentMusic = new Intent(CustomizeDetailsActivity.this, MusicDisplayActivity
                            .class);
                    intentMusic.putExtra("id", repoId);
                    intentMusic.putExtra("dirName", dirName);
                    intentMusic.putExtra("fileName", customizeHomeBeanList.get(position)
                            .getCustomizeFolderDetailsBean().getName());
                    startActivity(intentMusic);
                    break;
                case "视频":
                    Intent intentVideo = new Intent(CustomizeDetailsActivity.this, PlayOnlineActivity
                            .class);
                    intentVideo.putExtra("id", repoId);
                    intentVideo.putExtra("dirName", dirName);
                    intentVideo.putExtra("fileName", customizeHomeBeanList.get(position)
                            .getCustomizeFolderDetailsBean().getName());
                    startActivity(intentVideo);
                    break;
                // "Cached" means the name is a key of the stored cacheDocuments JSON map. Any
                // exception while opening ends in the no-app toast.
                case "文档":
                    //已有缓存，直接打开
                    if (new Gson().fromJson(PreferencesUtils.getString(this, "cacheDocuments", "{}"), Map.class).containsKey(customizeHomeBeanList.get(position)
                            .getCustomizeFolderDetailsBean().getName())) {
                        // The {} default lets the key check work before anything is cached. A hit
                        // opens the local copy in another app; a miss asks the server for a link
                        // through openFile.
                        try {
                            setBrowserOpenFile(customizeHomeBeanList.get(position)
                                    .getCustomizeFolderDetailsBean().getName(), "文档");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, "您的手机没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //如果没有缓存，就获取文件，然后在显示
                        openFile(customizeHomeBeanList.get(position).getCustomizeFolderDetailsBean()
                                .getName(), "文档");
                    }
                    break;
                // Same key lookup as documents, in cacheOther.
                case "其他":
                    //已有缓存，直接打开
                    if (new Gson().fromJson(PreferencesUtils.getString(getApplicationContext(), "cacheOther", "{}"), Map.class)
                            .containsKey(customizeHomeBeanList.get(position).getCustomizeFolderDetailsBean().getName())) {
                        // Same flow as documents, using the cacheOther map and the other-file
                        // viewer.
                        try {
                            setBrowserOpenFile(customizeHomeBeanList.get(position)
                                    .getCustomizeFolderDetailsBean().getName(), "其他");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(CustomizeDetailsActivity.this, "您的手机没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //如果没有缓存，就获取文件，然后在显示
                        openFile(customizeHomeBeanList.get(position).getCustomizeFolderDetailsBean()
                                .getName(), "其他");
                    }
                    break;
            }
        }
    }

    //用其他应用打开已缓存的文件
    private void setBrowserOpenFile(String fileName, String fileType) {
        // Looks up the file name in the cacheDocuments or cacheOther map and starts ACTION_VIEW on
        // the stored path, with a MIME type from FileUtil. Callers check the key first, and
        // onClick catches exceptions such as no app being able to view the type.
        Gson gson = new Gson();
        switch (fileType) {
            case "文档":
                fileMap = gson.fromJson(PreferencesUtils.getString(getApplicationContext(), "cacheDocuments"),
                        new TypeToken<Map<String, String>>() {
                        }.getType());
                String documentsFilePath = fileMap.get(fileName);
                File opDir = new File(documentsFilePath);
                //如果 Android API版本不低于24
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From API 24 a file URI may not be handed to another app, so a FileProvider
                    // content URI is used and FLAG_GRANT_READ_URI_PERMISSION lets the viewer read
                    // it. Older versions get Uri.fromFile.
                    Uri contentUri = FileProvider.getUriForFile(this, "com.galranor.homecloud.utils" +
                            ".MyFileProvider", opDir);
                    Intent optionsIntent = new Intent(Intent.ACTION_VIEW);
                    optionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    optionsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    optionsIntent.setDataAndType(contentUri, FileUtil.getFileMimeType(opDir.getAbsoluteFile().toString()));
                    startActivity(optionsIntent);
                } else {
                    Intent optionsIntent = new Intent(Intent.ACTION_VIEW);
                    optionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    optionsIntent.setDataAndType(Uri.fromFile(opDir), FileUtil.getFileMimeType(opDir.getAbsoluteFile()
                            .toString()));
                    startActivity(optionsIntent);
                }
                break;
            case "其他":
                fileMap = gson.fromJson(PreferencesUtils.getString(getApplicationContext(), "cacheOther"),
                        new TypeToken<Map<String, String>>() {
                        }.getType());
                String otherFilePath = fileMap.get(fileName);
                File opDirOther = new File(otherFilePath);
                // Same two paths as the documents case, based on the path stored for other files.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = FileProvider.getUriForFile(this, "com.galranor.homecloud.utils" +
                            ".MyFileProvider", opDirOther);
                    Intent optionsIntent = new Intent(Intent.ACTION_VIEW);
                    optionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    optionsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    optionsIntent.setDataAndType(contentUri, FileUtil.getFileMimeType(opDirOther.getAbsoluteFile()
                            .toString()));
                    startActivity(optionsIntent);
                } else {
                    Intent optionsIntent = new Intent(Intent.ACTION_VIEW);
                    optionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    optionsIntent.setDataAndType(Uri.fromFile(opDirOther), FileUtil.getFileMimeType(opDirOther.getAbsoluteFile()
                            .toString()));
                    startActivity(optionsIntent);
                }
                break;
        }
    }

    //打开文件
    private void openFile(final String fileName, final String fileType) {
        // Sends a GET to /api2/repos/repoId/file/?p=/dirName/fileName&reuse=1. The body is a JSON
        // string that holds a download link, which is passed on to a viewer activity.
        okHttpManger.get().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(CustomizeDetailsActivity.this, "Token"))
                .url(PreferencesUtils.getString(CustomizeDetailsActivity.this, "serverIp")
                        + "/api2/repos/" + repoId + "/file/?p=/" + FileUtil.toUTF8(dirName)
                        + "/" + FileUtil.toUTF8(fileName)
                        + "&reuse=1")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int i, final String s) {
                        // Drops the first and last characters, the JSON quotes around the link, so
                        // a body of "abc" becomes abc.
                        String url = s.substring(1, s.length() - 1);

                        Intent intent;
                        //判断文件类型
                        if (fileType.equals("文档")) {
                            //文档
                            intent = new Intent(CustomizeDetailsActivity.this,
                                    DocumentsDisplayActivity.class);
                        } else {
                            //其他
                            intent = new Intent(CustomizeDetailsActivity.this,
                                    OtherDisplayActivity.class);
                        }
                        // The viewer receives the link as path, plus the name to display.
                        intent.putExtra("path", url);
                        intent.putExtra("fileName", fileName);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        // The text of a connection failure selects the no-server toast; every
                        // other failure reports that the file was not found.
                        if (s.contains("Failed to connect to")) {
                            Toast.makeText(CustomizeDetailsActivity.this, "无法连接到服务器",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CustomizeDetailsActivity.this,
                                    "查找文件失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 功能描述：   长按事件
     * 输入参数：  position        位置
     * 返回值：    无
     **/
    @Override
    public boolean onLongClick(int position) {
        // Switches to selection mode, hides the create action and swaps the title bars. This
        // method does not mark the pressed row itself.
        if (!adapter.isShow) {
            adapter.isShow = true;
            adapter.notifyDataSetChanged();
            //标题栏
            mImageCreate.setVisibility(View.GONE);
            mTitleBarOperating.setVisibility(View.VISIBLE);
            mTitleBar.setVisibility(View.GONE);
            //显示基础操作
            showBasicOperatingPopupWindow();
        }
        // Returns false whether or not selection mode changed.
        return false;
    }

    /**
     * 功能描述：   显示基础操作
     * 返回值：    无
     **/
    private void showBasicOperatingPopupWindow() {
        // Builds the bottom action bar, which is neither focusable nor outside-touchable, so the
        // list behind it still takes taps and check changes. A freshly inflated copy of the
        // activity layout serves as the parent for showAtLocation.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_on_long_more, null);
        mBasicOperatingPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mBasicOperatingPopupWindow.setContentView(contentView);
        mBasicOperatingPopupWindow.setFocusable(false);
        mBasicOperatingPopupWindow.setOutsideTouchable(false);
        @SuppressLint("InflateParams") View views = LayoutInflater.from(this)
                .inflate(R.layout.activity_customize_details, null);
        mBasicOperatingPopupWindow.showAtLocation(views, Gravity.BOTTOM, 0, 0);

        //获取项
        LinearLayout linearShared = contentView.findViewById(R.id.popupwindow_on_long_more_shared_linear);
        // All five entries route to onClick(View) by id. Their icon and label views go into fields
        // so onItemCheckedChanged can recolor them.
        linearShared.setOnClickListener(this);
        mImageShared = contentView.findViewById(R.id.popupwindow_on_long_more_shared_iv);
        mTextShared = contentView.findViewById(R.id.popupwindow_on_long_more_shared_tv);

        LinearLayout linearDelete = contentView.findViewById(R.id.popupwindow_on_long_more_delete_linear);
        linearDelete.setOnClickListener(this);
        mImageDelete = contentView.findViewById(R.id.popupwindow_on_long_more_delete_iv);
        mTextDelete = contentView.findViewById(R.id.popupwindow_on_long_more_delete_tv);

        LinearLayout linearDownload = contentView.findViewById(R.id.popupwindow_on_long_more_download_linear);
        linearDownload.setOnClickListener(this);
        mImageDownload = contentView.findViewById(R.id.popupwindow_on_long_more_download_iv);
        mTextDownload = contentView.findViewById(R.id.popupwindow_on_long_more_download_tv);

        LinearLayout linearScreen = contentView.findViewById(R.id.popupwindow_on_long_more_screen_linear);
        linearScreen.setOnClickListener(this);
        mImageScreen = contentView.findViewById(R.id.popupwindow_on_long_more_screen_iv);
        mTextScreen = contentView.findViewById(R.id.popupwindow_on_long_more_screen_tv);

        LinearLayout linearMore = contentView.findViewById(R.id.popupwindow_on_long_more_linear);
        linearMore.setOnClickListener(this);
        mImageMore = contentView.findViewById(R.id.popupwindow_on_long_more_iv);
        mTextMore = contentView.findViewById(R.id.popupwindow_on_long_more_tv);

    }

    /**
     * 功能描述：   每一个item的事件
     * 输入参数：  position        下标
     * isChecked   状态
     * 返回值：    无
     **/
    @Override
    public void onItemCheckedChanged(int position, boolean isChecked) {
        // Works only in selection mode with the list idle. Checking a row appends a wrapper to the
        // selection, and unchecking removes the entries that carry the same name.
        if (adapter.isShow && (mRecyclerView.getScrollState()) == RecyclerView.SCROLL_STATE_IDLE) {
            customizeHomeBeanList.get(position).setSelector(isChecked);
            if (customizeHomeBeanList.get(position).isSelector()) {
                // A new wrapper is stored that shares the row's detail bean, so the selection
                // keeps name and fileType even after the display list is rebuilt.
                CustomizeHomeBean customizeHomeBean = new CustomizeHomeBean();
                customizeHomeBean.setSelector(true);
                customizeHomeBean.setFileType(customizeHomeBeanList.get(position).getFileType());
                CustomizeFolderDetailsBean customizeFolderDetailsBeans = customizeHomeBeanList.get(position)
                        .getCustomizeFolderDetailsBean();
                customizeHomeBean.setCustomizeFolderDetailsBean(customizeFolderDetailsBeans);
                selectorCustomizeHomeBeanList.add(customizeHomeBean);
            } else {
                for (int i = 0; i < selectorCustomizeHomeBeanList.size(); i++) {
                    if (selectorCustomizeHomeBeanList.get(i).getCustomizeFolderDetailsBean().getName()
                            .equals(customizeHomeBeanList.get(position).getCustomizeFolderDetailsBean().getName())) {
                        selectorCustomizeHomeBeanList.remove(i);
                    }
                }
            }
            // The title is 已选择, then the count, then /50; three selections give 已选择3/50.
            mTitleBarOperating.setTitle("已选择" + selectorCustomizeHomeBeanList.size() + "/50");
            // Any change of selection closes the more popup, because its rename option depends on
            // the count.
            if (mMorePopupWindow != null) {
                mMorePopupWindow.dismiss();
                mMorePopupWindow = null;
            }
            // If the action bar had been closed, the share popup is closed and the bar is shown
            // again, so the bar and the share popup are not open together.
            if (mBasicOperatingPopupWindow == null) {
                if (mSharedPopupWindow != null) {
                    mSharedPopupWindow.dismiss();
                    mSharedPopupWindow = null;
                }
                showBasicOperatingPopupWindow();
            }
            // With nothing selected every action is greyed. With a selection, share, delete,
            // download and more light up, and screen lights up only for a single photo or video.
            if (selectorCustomizeHomeBeanList.size() == 0) {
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
                // Rename is offered only for exactly one selection and hidden from two selections
                // on.
                if (selectorCustomizeHomeBeanList.size() == 1) {
                    //只选中了一个
                    String itemFileType = selectorCustomizeHomeBeanList.get(0).getFileType();
                    if (itemFileType.equals("图片") || itemFileType.equals("视频")) {
                        mImageScreen.setImageResource(R.drawable.icon_operating_screen_selector);
                        mTextScreen.setTextColor(getResources().getColor(R.color.color_main));
                    }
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

    @Override
    public void onClick(View view) {
        // Dispatches clicks from the sort bar and all popups by view id, because each popup
        // registers this activity as its click listener.
        switch (view.getId()) {
            case R.id.customize_details_sort_linear:        //排序
                // The sort popup is always rebuilt: an open one is dismissed and a fresh one is
                // shown.
                if (mSortingPopupWindow == null) {
                    showSortingPopupWindow();
                } else {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;
                    showSortingPopupWindow();
                }
                break;
            // Each sort option closes the popup and re-sorts from the raw list only when it
            // differs from currentSort. Re-sorting uses status true, so a new adapter is built.
            case R.id.popupwindow_sorting_name:         //名称
                if (mSortingPopupWindow != null) {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;
                }
                if (!currentSort.equals("name")) {
                    setHandleData(customizeFolderDetailsBeanList, "name", true);
                }
                break;
            case R.id.popupwindow_sorting_size:         //大小
                if (mSortingPopupWindow != null) {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;
                }
                if (!currentSort.equals("size")) {
                    setHandleData(customizeFolderDetailsBeanList, "size", true);
                }
                break;
            case R.id.popupwindow_sorting_time:         //时间
                if (mSortingPopupWindow != null) {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;
                }
                if (!currentSort.equals("time")) {
                    setHandleData(customizeFolderDetailsBeanList, "time", true);
                }
                break;
            // Share needs at least one selection. It closes the more popup and opens the share
            // popup over the action bar.
            case R.id.popupwindow_on_long_more_shared_linear:
                if (selectorCustomizeHomeBeanList.size() == 0) {
                    Toast.makeText(this, "所选文件不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    //关闭更多弹出窗
                    if (mMorePopupWindow != null) {
                        mMorePopupWindow.dismiss();
                        mMorePopupWindow = null;
                    }
                    //显示分享弹出窗
                    showSharedPopupWindow();
                }
                break;
            case R.id.popupwindow_on_long_more_delete_linear:
                if (selectorCustomizeHomeBeanList.size() == 0) {
                    Toast.makeText(this, "所选文件不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    //拼接字符串
                    List<String> fileName = new ArrayList<>();
                    // Joins the selected names with colons, so a.txt and b.jpg become a.txt:b.jpg,
                    // the file_names value of the delete request. The create and rename dialogs
                    // reject colons in names.
                    for (int i = 0; i < selectorCustomizeHomeBeanList.size(); i++) {
                        fileName.add(selectorCustomizeHomeBeanList.get(i).getCustomizeFolderDetailsBean().getName());
                    }
                    StringBuilder fileNameBuilder = new StringBuilder();
                    for (int i = 0; i < fileName.size(); i++) {
                        if (i == fileName.size() - 1) {
                            fileNameBuilder.append(fileName.get(i));
                        } else {
                            fileNameBuilder.append(fileName.get(i));
                            fileNameBuilder.append(":");
                        }
                    }
                    String fileNames = fileNameBuilder.toString();
                    setShowDeleteDialog(repoId, fileNames);
                }
                break;
            case R.id.popupwindow_on_long_more_download_linear:
                // This clears the field. The list that gets broadcast is the local list of the
                // same name declared further down.
                fileBeanList.clear();
                ACache.get(getApplicationContext());
                if (selectorCustomizeHomeBeanList.size() == 0) {
                    Toast.makeText(this, "所选文件不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Gson gson = new Gson();
                    List<DownloadingBean> downloadingBeanList = new ArrayList<>();

                    // 从缓存中取出文件列表
                    String fileTask = ACache.get(getApplicationContext()).getAsString(ACache.get
                            (getApplicationContext()).getAsString("deviceId") + PreferencesUtils
                            .getString(getApplicationContext(), "username") + "HomeCloudDownloadingFile");
                    // 放入集合
                    if (fileTask != null) {
                        downloadingBeanList = gson.fromJson(ACache.get(getApplicationContext())
                                .getAsString(ACache.get(getApplicationContext()).getAsString
                                        ("deviceId") + PreferencesUtils
                                        .getString(getApplicationContext(), "username") +
                                        "HomeCloudDownloadingFile"), new TypeToken<List<DownloadingBean>>() {
                        }.getType());
                    }
                    //判断选中的文件是否存在下载列表中，返回一个不存在的列表
                    List<CustomizeHomeBean> customizeHomeBeans = new ArrayList<>();
                    // Selected names already in the queue are dropped, with one toast for each
                    // match, so only new names are sent.
                    for (int i = 0; i < selectorCustomizeHomeBeanList.size(); i++) {
                        for (int j = 0; j < downloadingBeanList.size(); j++) {
                            if (downloadingBeanList.get(j).getFileBean().getName().equals
                                    (selectorCustomizeHomeBeanList.get(i).getCustomizeFolderDetailsBean().getName())) {
                                customizeHomeBeans.add(selectorCustomizeHomeBeanList.get(i));
                                ToastUtil.showMsg(this, "选中的文件已经存在下载队列中");
                            }
                        }
                    }
                    // This removes entries from the selection itself; selection mode ends after
                    // the broadcast anyway.
                    selectorCustomizeHomeBeanList.removeAll(customizeHomeBeans);
                    List<FileBean> fileBeanList = new ArrayList<>();
                    // Each FileBean starts with size 0 and the current repository. A folder gets
                    // its own path as dirName, for example Trip/Day1, and the type 文件夹; a file
                    // keeps dirName and gets a category from its extension.
                    for (int i = 0; i < selectorCustomizeHomeBeanList.size(); i++) {
                        FileBean fileBean = new FileBean();
                        fileBean.setName(selectorCustomizeHomeBeanList.get(i)
                                .getCustomizeFolderDetailsBean().getName());
                        fileBean.setFileSize("0");
                        fileBean.setRepoId(repoId);
                        if (selectorCustomizeHomeBeanList.get(i).getFileType().equals("文件夹")) {
                            fileBean.setDirName(dirName + "/" + selectorCustomizeHomeBeanList.get(i)
                                    .getCustomizeFolderDetailsBean().getName());
                            fileBean.setFileType("文件夹");
                        } else {
                            fileBean.setDirName(dirName);
                            String fileName = FileUtil.getExtensionName(fileBean.getName());
                            fileBean.setFileType(FileUtil.getFileType(fileName));
                        }
                        fileBeanList.add(fileBean);
                    }
                    String fileBeanJson = gson.toJson(fileBeanList);
                    //从当前页面发送数据到‘正在下载’页面
                    Intent downLoadIntent = new Intent("com.galranor.homecloud" +
                            ".DownloadingFragment");
                    // The list travels as JSON in the fileBeanList extra of a broadcast, and
                    // selection mode ends as soon as it is sent.
                    downLoadIntent.putExtra("fileBeanList", fileBeanJson);
                    sendBroadcast(downLoadIntent);
                    Toast.makeText(this, "开始下载任务", Toast.LENGTH_SHORT).show();
                    setFileOperatingInit();
                }
                break;
            case R.id.popupwindow_on_long_more_screen_linear:
                if (selectorCustomizeHomeBeanList.size() == 0) {
                    Toast.makeText(this, "所选文件不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    //判断投屏的是图片还是视频
                    if (selectorCustomizeHomeBeanList.size() == 1) {
                        if (selectorCustomizeHomeBeanList.get(0).getFileType().equals("图片")
                                || selectorCustomizeHomeBeanList.get(0).getFileType().equals("视频")) {
                            setScreenTask(selectorCustomizeHomeBeanList.get(0).getFileType(),
                                    selectorCustomizeHomeBeanList.get(0).getCustomizeFolderDetailsBean()
                                            .getName());
                        } else {
                            ToastUtil.showMsg(this, "投屏只能选择图片或者视频");
                        }
                    } else {
                        ToastUtil.showMsg(this, "投屏只能选择一个");
                    }
                }
                break;
            case R.id.popupwindow_on_long_more_linear:
                if (selectorCustomizeHomeBeanList.size() == 0) {
                    ToastUtil.showMsg(this, "所选文件不能为空");
                } else {
                    // Opens the more popup only if it is not already showing.
                    if (mMorePopupWindow == null) {
                        showMorePopupWindow();
                    }
                }
                break;
            case R.id.popupwindow_shared_shared_linear:
                // Collects every selected name for copying into the other repository.
                fileNameList.clear();
                for (int i = 0; i < selectorCustomizeHomeBeanList.size(); i++) {
                    fileNameList.add(selectorCustomizeHomeBeanList.get(i).getCustomizeFolderDetailsBean()
                            .getName());
                }
                shareOrCollectionTask(fileNameList);
                break;
            case R.id.popupwindow_shared_circle_linear:
                // The four social targets accept a single photo only. Their icons are greyed
                // otherwise but stay clickable, so the same test is repeated here.
                if (selectorCustomizeHomeBeanList.size() == 1
                        && selectorCustomizeHomeBeanList.get(0).getFileType().equals("图片")) {
                    isOriginalImageExists("朋友圈", selectorCustomizeHomeBeanList.get(0)
                            .getCustomizeFolderDetailsBean().getName());
                } else {
                    Toast.makeText(this, "只能分享图片并且只能是一张", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.popupwindow_shared_wechat_linear:
                if (selectorCustomizeHomeBeanList.size() == 1
                        && selectorCustomizeHomeBeanList.get(0).getFileType().equals("图片")) {
                    isOriginalImageExists("微信", selectorCustomizeHomeBeanList.get(0)
                            .getCustomizeFolderDetailsBean().getName());
                } else {
                    Toast.makeText(this, "只能分享图片并且只能是一张", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.popupwindow_shared_qq_linear:
                if (selectorCustomizeHomeBeanList.size() == 1
                        && selectorCustomizeHomeBeanList.get(0).getFileType().equals("图片")) {
                    isOriginalImageExists("QQ", selectorCustomizeHomeBeanList.get(0)
                            .getCustomizeFolderDetailsBean().getName());
                } else {
                    Toast.makeText(this, "只能分享图片并且只能是一张", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.popupwindow_shared_weibo_linear:
                if (selectorCustomizeHomeBeanList.size() == 1
                        && selectorCustomizeHomeBeanList.get(0).getFileType().equals("图片")) {
                    isOriginalImageExists("微博", selectorCustomizeHomeBeanList.get(0)
                            .getCustomizeFolderDetailsBean().getName());
                } else {
                    Toast.makeText(this, "只能分享图片并且只能是一张", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.popupwindow_more_rename://重命名
                // Opens the rename dialog for the first selected item once for each selected item.
                // The rename option appears only for a single selection, so this normally opens
                // one dialog.
                for (int i = 0; i < selectorCustomizeHomeBeanList.size(); i++) {
                    showRenameAlertDialog(selectorCustomizeHomeBeanList.get(0)
                            .getCustomizeFolderDetailsBean().getName());
                }
                break;
            case R.id.popupwindow_more_move://移动到
                // Move hands the names to FileTransferActivity and waits for its result.
                fileNameList.clear();
                for (int i = 0; i < selectorCustomizeHomeBeanList.size(); i++) {
                    fileNameList.add(selectorCustomizeHomeBeanList.get(i)
                            .getCustomizeFolderDetailsBean().getName());
                }
                moveTask(fileNameList);
                break;
            case R.id.popupwindow_more_copy://复制到
                // Copy starts the same picker with state 1 and does not wait for a result.
                fileNameList.clear();
                for (int i = 0; i < selectorCustomizeHomeBeanList.size(); i++) {
                    fileNameList.add(selectorCustomizeHomeBeanList.get(i)
                            .getCustomizeFolderDetailsBean().getName());
                }
                copyTask(fileNameList);
                break;
            case R.id.popupwindow_more_cancel://取消
                if (mMorePopupWindow != null) {
                    mMorePopupWindow.dismiss();
                    mMorePopupWindow = null;
                }
                break;
        }
    }

    //分享或者收藏，到私密或者共享
    private void shareOrCollectionTask(List<String> fileNameList) {
        // Selection mode ends first, and the names survive because fileNameList is a separate
        // list. The target is the other repository: sharedId when repoId is the private one, and
        // privateId from any other.
        setFileOperatingInit();
        String shareOrCollectionType = repoId.equals(privateId) ? sharedId : privateId;
        setSelectDatabaseDir(shareOrCollectionType, fileNameList);
    }

    //选中的类型，在目标文件夹是否存在，不存在新建
    private void setSelectDatabaseDir(final String shareOrCollectionType, final List<String> fileNameList) {
        // Lists the root of the target repository to see whether a top-level folder with exactly
        // the current dirName exists. The copy goes into that folder, which is created first if it
        // is absent.
        okHttpManger.get().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(this, "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(this, "serverIp") + "/api2/repos/" + shareOrCollectionType + "/dir/?p=/")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, final String response) {
                        // A root listing without the text name, such as an empty array, is only
                        // logged, and nothing is copied.
                        if (response.contains("name")) {
                            List<FolderBean> folder = new Gson().fromJson(
                                    response,
                                    new TypeToken<List<FolderBean>>() {
                                    }.getType());
                            List<String> dirs = new ArrayList<>();
                            for (int i = 0; i < folder.size(); i++) {
                                dirs.add(folder.get(i).getName());
                            }
                            boolean exist = dirs.contains(dirName);
                            // FileUtil.setParametersIntoString combines the names into the single
                            // file_names value used by the copy request.
                            String name = FileUtil.setParametersIntoString(fileNameList).toString();
                            //目标存储库中不存在同名文件夹时先创建
                            if (!exist) {
                                setAnotherDatabaseCreateDir(shareOrCollectionType, dirName, name);
                            } else {
                                setSharedToAnotherDatabase(shareOrCollectionType, dirName, name);
                            }
                        } else {
                            Log.e("PrivateFragment", "   getFolder()解析失败   ");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Toast.makeText(CustomizeDetailsActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //在目标存储库创建文件夹
    private void setAnotherDatabaseCreateDir(final String shareOrCollectionType, final String dirName, final String
            name) {
        // Posts mkdir for /dirName at the root of the target repository. The copy runs only when
        // this succeeds; a failure shows a toast.
        okHttpManger.post().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(this,
                        "Token"))
                .addParam("operation", "mkdir")
                .url(PreferencesUtils.getString(this, "serverIp")
                        + "/api2/repos/" + shareOrCollectionType
                        + "/dir/?p=/" + FileUtil.toUTF8(dirName) + "&reloaddir=true")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        setSharedToAnotherDatabase(shareOrCollectionType, dirName, name);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Toast.makeText(CustomizeDetailsActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //将文件复制到目标存储库的文件夹
    private void setSharedToAnotherDatabase(final String shareOrCollectionType, final String dirName, final String
            name) {
        // Copies the named files from /dirName of this repository into dirName of the target
        // repository, with a fileops/copy POST on the source repository. Sharing files from the
        // private folder Trip puts them in /Trip of the shared repository.
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在分享，请稍后...");
        mWaitDialog.show();
        okHttpManger.post().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addParam("dst_repo", shareOrCollectionType)
                .addParam("dst_dir", dirName)
                .addParam("file_names", name)
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" + repoId
                        + "/fileops/copy/?p=/" + FileUtil.toUTF8(dirName))//repoId表示原存储库
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Toast.makeText(CustomizeDetailsActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Toast.makeText(CustomizeDetailsActivity.this, "服务器发生异常", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //判断是否有缓存
    private void isOriginalImageExists(String sharedRequestType, String fileName) {
        // The photo counts as cached when its name is a key of the cachePhoto JSON map.
        // Otherwise the original is downloaded first.
        if (new Gson().fromJson(PreferencesUtils.getString(this, "cachePhoto", "{}"), Map.class).containsKey(fileName)) {
            // A hit goes straight to sharing the local copy. A miss downloads the full-size photo
            // first and shares it when the download is done.
            setSharedToThirdParty(sharedRequestType, fileName);
        } else {
            getOriginalImagePath(sharedRequestType, fileName);
        }
    }

    //获取该原始图片的路径
    private void getOriginalImagePath(final String sharedRequestType, final String fileName) {
        // Asks for the download link of the full-size photo with the same file GET as openFile.
        // The wait dialog stays up through the download that follows.
        mWaitDialog = new WaitDialog(CustomizeDetailsActivity.this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在准备文件，请稍后...");
        mWaitDialog.show();

        okHttpManger.get().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(this, "Token"))
                .url(PreferencesUtils.getString(this, "serverIp") + "/api2/repos/" + repoId
                        + "/file/?p=/" + FileUtil.toUTF8(dirName) + "/" + FileUtil.toUTF8(fileName) + "&reuse=1")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int i, final String s) {
                        // Strips the JSON quotes around the link, as openFile does.
                        String url = s.substring(1, s.length() - 1);
                        getOriginalImageTask(sharedRequestType, url, fileName);
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Toast.makeText(CustomizeDetailsActivity.this, "查找文件失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //获取该原始图片
    private void getOriginalImageTask(final String sharedRequestType, String url, final String fileName) {
        // Downloads the photo into a fixed folder on external storage and records it in the
        // cachePhoto preference map, name to absolute path, before sharing.
        String cacheDir = Environment.getExternalStorageDirectory() + "/HomeCloud/CaChe/";
        // Refuses any name that resolves outside the cache folder. A name such as ../x.jpg
        // resolves to the parent folder and fails here, which ends the wait dialog with a toast.
        if (!isInsideFolder(new File(cacheDir), new File(cacheDir, fileName))) {
            if (mWaitDialog != null) {
                mWaitDialog.dismiss();
                mWaitDialog = null;
            }
            Toast.makeText(CustomizeDetailsActivity.this, "准备文件失败",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The file is written to cacheDir + fileName, the path that was just checked.
        okHttpManger.download()
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(this, "Token"))
                .filePath(cacheDir + fileName)
                .url(url)
                .enqueue(new DownloadResponseHandler() {
                    @Override
                    public void onFinish(File file) {
                        Gson gson = new Gson();
                        Map<String, String> stringMap = new HashMap<>();
                        stringMap.put(fileName, file.getAbsolutePath());

                        // An empty preference starts a new map with one entry. Otherwise the entry
                        // is merged into the stored map, replacing any older path stored for the
                        // same name.
                        if (PreferencesUtils.getString(getApplicationContext(), "cachePhoto", "").equals("")) {
                            String cachePhoto = gson.toJson(stringMap);
                            PreferencesUtils.putString(getApplicationContext(), "cachePhoto", cachePhoto);
                        } else {
                            Map<String, String> cachePhotoMap = gson.fromJson(PreferencesUtils.getString(getApplicationContext(), "cachePhoto"), new TypeToken<Map<String, String>>() {
                            }.getType());
                            cachePhotoMap.putAll(stringMap);
                            String cachePhotoJson = gson.toJson(cachePhotoMap);
                            PreferencesUtils.putString(getApplicationContext(), "cachePhoto", cachePhotoJson);
                        }

                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }

                        // Sharing reads the path back from the preference that was just written.
                        setSharedToThirdParty(sharedRequestType, fileName);
                    }

                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {

                    }

                    @Override
                    public void onFailure(String error_msg) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Toast.makeText(CustomizeDetailsActivity.this, "准备文件失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //判断文件是否位于指定文件夹内
    private static boolean isInsideFolder(File folder, File file) {
        // Compares canonical paths, which resolve .. and symbolic links. The trailing separator
        // keeps a sibling folder from matching: the base /s/CaChe/ does not match /s/CaChe2/x.jpg.
        // An IOException counts as outside.
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    //分享到第三方应用
    private void setSharedToThirdParty(String sharedRequestType, final String fileName) {
        // Expects cachePhoto to hold an entry for fileName. Both callers reach this only after the
        // key check or a finished download.
        String jsonMap = PreferencesUtils.getString(getApplicationContext(), "cachePhoto");
        // Reads the stored path for fileName and wraps the file in a UMImage for ShareAction. Both
        // callers reach this only after the key check or a finished download has put the entry in
        // place.
        Map<String, String> stringMap = new Gson().fromJson(jsonMap, new TypeToken<Map<String, String>>() {
        }.getType());
        String filePath = stringMap.get(fileName);
        File file = new File(filePath);
        UMImage image = new UMImage(CustomizeDetailsActivity.this, file);

        SHARE_MEDIA p;
        // Each label sent from onClick maps to one SHARE_MEDIA value, and an unknown label falls
        // back to WEIXIN.
        switch (sharedRequestType) {
            case "朋友圈":
                p = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case "微信":
                p = SHARE_MEDIA.WEIXIN;
                break;
            case "QQ":
                p = SHARE_MEDIA.QQ;
                break;
            case "微博":
                p = SHARE_MEDIA.SINA;
                break;
            default:
                p = SHARE_MEDIA.WEIXIN;
                break;
        }

        // Success, error and cancel all end selection mode, while onStart does nothing.
        new ShareAction(this).setPlatform(p).withMedia(image).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                setFileOperatingInit();
                Toast.makeText(CustomizeDetailsActivity.this,
                        "分享成功" + fileName, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                setFileOperatingInit();
                Toast.makeText(CustomizeDetailsActivity.this,
                        "分享失败" + fileName, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                setFileOperatingInit();
            }
        }).share();
    }

    /**
     * 功能描述：    显示删除对话框
     * 输入参数：  repoId      repoId
     * name        名称
     * 返回值：    无
     **/
    private void setShowDeleteDialog(final String repoId, final String name) {
        // Deletion starts only after the user confirms. Cancel leaves the selection as it is.
        new AlertDialog.Builder(this).setTitle("是否确定删除?").setIcon(R.drawable.ic_launcher).setCancelable(false)
                .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteTask(repoId, name);
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 功能描述：     网络请求删除的方法
     * 输入参数：  repoId      存储库id
     * fileNames   需要删除的名称
     * 返回值：    无
     **/
    private void deleteTask(String repoId, String fileNames) {
        // POSTs the colon-joined names to fileops/delete for /dirName/ with reloaddir=true. The
        // response is treated as the refreshed listing of the folder.
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在删除，请稍后...");
        mWaitDialog.show();
        okHttpManger.post().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(),
                        "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .addParam("file_names", fileNames)
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp")
                        + "/api2/repos/" + repoId
                        + "/fileops/delete/?p=/" + FileUtil.toUTF8(dirName) + "/&reloaddir=true")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, final String response) {
                        ACache.get(getApplicationContext());
                        //记住删除之后需要刷新适配器数据，和点击事件的下标
                        Toast.makeText(CustomizeDetailsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        // The refreshed listing replaces this folder's cache entry before the
                        // display is rebuilt.
                        ACache.get(getApplicationContext()).put(
                                ACache.get(getApplicationContext()).getAsString("deviceId")
                                        + PreferencesUtils.getString(getApplicationContext(), "username")
                                        + type + dirName, response);
                        setFileOperatingInit();
                        customizeFolderDetailsBeanList.clear();     //清除源数据
                        customizeHomeBeanList.clear();
                        // After a delete, status is true only if the folder is now empty, in which
                        // case initView shows the empty text. Otherwise the existing adapter is
                        // notified in the current sort.
                        Gson gson = new Gson();
                        customizeFolderDetailsBeanList = gson.fromJson(response, new TypeToken<List<CustomizeFolderDetailsBean>>() {
                        }.getType());        //放入源数据
                        // setHandleData clears and refills customizeHomeBeanList itself, so the
                        // rows built in this loop are replaced by its own.
                        for (int i = 0; i < customizeFolderDetailsBeanList.size(); i++) {
                            CustomizeHomeBean customizeHomeBean = new CustomizeHomeBean();
                            customizeHomeBean.setCustomizeFolderDetailsBean(customizeFolderDetailsBeanList.get(i));
                            customizeHomeBean.setSelector(false);
                            customizeHomeBean.setType(customizeFolderDetailsBeanList.get(i).getType());
                            customizeHomeBean.setFileType(FileUtil.getFileType(FileUtil.getExtensionName
                                    (customizeFolderDetailsBeanList.get(i).getName())));
                            customizeHomeBeanList.add(customizeHomeBean);
                        }
                        //删除文件后按照当前的排序方式刷新
                        setHandleData(customizeFolderDetailsBeanList, currentSort, customizeFolderDetailsBeanList.isEmpty());
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // Failure also ends selection mode, so the user selects again to retry.
                        setFileOperatingInit();
                        Toast.makeText(CustomizeDetailsActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 功能描述：    启动投屏的方法
     * 输入参数：   fileType    文件类型
     * value       文件名
     * 返回值：    无
     **/
    private void setScreenTask(String fileType, String value) {
        // For a photo, caches the photo list in the same way a photo tap does and starts
        // PhotoScreenActivity with a position and currentSort. For a video, starts
        // VideoScreenActivity. Both receive the repository, folder, type and file name as value.
        Intent intent;
        if (fileType.equals("图片")) {
            intent = new Intent(CustomizeDetailsActivity.this, PhotoScreenActivity.class);
            //获取全部的photo对象
            List<CustomizeFolderDetailsBean> customizeFolderDetailsBeanPhotoList = new ArrayList<>();
            for (int i = 0; i < customizeHomeBeanList.size(); i++) {
                if (customizeHomeBeanList.get(i).getFileType().equals(fileType)) {
                    customizeFolderDetailsBeanPhotoList.add(customizeHomeBeanList.get(i).getCustomizeFolderDetailsBean());
                }
            }
            //把对应的图片放到缓存中
            Gson gson = new Gson();
            ACache.get(getApplicationContext());
            String photoName = gson.toJson(customizeFolderDetailsBeanPhotoList);
            ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") +
                    PreferencesUtils.getString(getApplicationContext(), "username") + type + dirName +
                    "customizeFolderPhotoBean", photoName);
            //选中文件在当前列表中的位置
            int i = 0;
            // Here position is the index of the chosen name in the full display list, with folders
            // and other types included, and it is sent as a String. It stays 0 when no row
            // matches; for rows folder, p1, p2 and value p2 it is 2.
            for (int j = 0; j < customizeHomeBeanList.size(); j++) {
                if (value.equals(customizeHomeBeanList.get(j).getCustomizeFolderDetailsBean().getName())) {
                    i = j;
                }
            }
            intent.putExtra("position", String.valueOf(i));
            intent.putExtra("currentSort", currentSort);
        } else { //视频
            intent = new Intent(CustomizeDetailsActivity.this, VideoScreenActivity.class);
        }
        intent.putExtra("repoId", repoId);
        intent.putExtra("dirName", dirName);
        intent.putExtra("type", type);
        intent.putExtra("value", value);
        startActivity(intent);
        // Selection mode ends as soon as the screen activity starts.
        setFileOperatingInit();
    }

    /**
     * 功能描述：   更多显示框
     * 返回值：    无
     **/
    private void showMorePopupWindow() {
        // Builds the focusable, outside-touchable more popup with rename, move, copy and cancel.
        // It dims the page to half alpha, and onDismiss restores the alpha.
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_more, null);
        mMorePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        mMorePopupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        mMorePopupWindow.setContentView(view);
        mMorePopupWindow.setFocusable(true);
        mMorePopupWindow.setOutsideTouchable(true);
        mRadioRename = view.findViewById(R.id.popupwindow_more_rename);
        mRadioRename.setOnClickListener(this);
        // Rename is shown for one selection and hidden for more. The caller opens this popup only
        // when there is a selection.
        if (selectorCustomizeHomeBeanList.size() == 1) {
            mRadioRename.setVisibility(View.VISIBLE);
        } else if (selectorCustomizeHomeBeanList.size() > 1) {
            mRadioRename.setVisibility(View.GONE);
        }
        RadioButton radioMove = view.findViewById(R.id.popupwindow_more_move);
        radioMove.setOnClickListener(this);
        RadioButton radioCopy = view.findViewById(R.id.popupwindow_more_copy);
        radioCopy.setOnClickListener(this);
        RadioButton radioCancel = view.findViewById(R.id.popupwindow_more_cancel);
        radioCancel.setOnClickListener(this);
        //设置背景颜色
        darkenBackground(0.5f);
        //设置弹出窗体消失监听
        mMorePopupWindow.setOnDismissListener(this);
        @SuppressLint("InflateParams") View views = LayoutInflater.from(this).inflate(R.layout.activity_customize_details, null);
        mMorePopupWindow.showAtLocation(views, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 功能描述：   重命名对话框
     * 返回值：    无
     **/
    private void showRenameAlertDialog(final String fileName) {
        // Fills the field with the name minus its extension, so the user edits only the base name.
        // A name without a dot is shown whole.
        final EditText editAdd = new EditText(this);
        if (fileName.contains(".")) {
            //去掉扩展名后的文件名
            extensionName = FileUtil.getExtensionName(fileName);
            // Only the trailing extension text is cut from the name. The extension is appended
            // back on submit.
            fileNameNotExtension = fileName.substring(0, fileName.length() - extensionName.length());
            editAdd.setText(fileNameNotExtension);
            editAdd.setSelection(fileNameNotExtension.length());
        } else {
            editAdd.setText(fileName);
            editAdd.setSelection(fileName.length());
        }
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
        inputDialog.setTitle("重命名文件").setIcon(R.drawable.ic_launcher).setView(editAdd).setCancelable(false).setNegativeButton("取消",
                null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogOne, int which) {
                // As in the create dialog, the positive button closes the dialog after every
                // outcome, including the toast cases.
                if (editAdd.getText().toString().trim().isEmpty()) {
                    Toast.makeText(CustomizeDetailsActivity.this, "文件名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // An unchanged base name reports success and ends selection mode without
                    // sending any request.
                    if (fileName.contains(".")) {
                        if (editAdd.getText().toString().trim().equals(fileNameNotExtension)) {
                            Toast.makeText(CustomizeDetailsActivity.this, "重命名成功", Toast.LENGTH_SHORT).show();
                            setFileOperatingInit();
                            return;
                        }
                    } else {
                        if (editAdd.getText().toString().trim().equals(fileName)) {
                            Toast.makeText(CustomizeDetailsActivity.this, "重命名成功", Toast.LENGTH_SHORT).show();
                            setFileOperatingInit();
                            return;
                        }
                    }
                    //判断文件名是否符合规范
                    if (editAdd.getText().toString().trim().contains(":") || editAdd.getText().toString().trim()
                            .contains("/") || editAdd.getText().toString().trim().contains("\\")) {
                        Toast.makeText(getApplicationContext(), "文件名不能包含： / \\ :", Toast.LENGTH_SHORT).show();
                    } else {
                        // Only names of up to 60 characters are sent, and the extension does not
                        // count toward the limit.
                        if (editAdd.getText().toString().trim().length() <= 60 || editAdd.getText().toString().trim().contains(":")) {
                            if (!editAdd.getText().toString().trim().contains("/") || !editAdd.getText().toString().trim().contains("\\")) {
                                // A name that had a dot gets extensionName appended again, so the
                                // request carries the full new name.
                                if (fileName.contains(".")) {
                                    //重新加上扩展名
                                    setRenameTask(dirName, fileName, editAdd.getText().toString().trim() + extensionName);
                                } else {
                                    setRenameTask(dirName, fileName, editAdd.getText().toString().trim());
                                }
                            }
                            dialogOne.dismiss();
                        } else {
                            //用户输入的名称长度超出了60位
                            Toast.makeText(getApplicationContext(), "重命名不能超过60位", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }).show();
    }

    //重命名的网络请求
    private void setRenameTask(String dirName, final String oldName, final String newName) {
        // POSTs operation rename with newname to
        // /api2/repos/repoId/file/?p=/dirName/oldName&reloaddir=true. The response is used as the
        // refreshed listing of dirName.
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在重命名，请稍后...");
        mWaitDialog.show();
        okHttpManger.post().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(),
                        "Token"))
                .addHeader("Accept", "application/json; charset=utf-8; indent=4")
                .addParam("operation", "rename")
                .addParam("newname", newName)
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp")
                        + "/api2/repos/" + repoId
                        + "/file/?p=/" + FileUtil.toUTF8(dirName) + "/" + FileUtil.toUTF8(oldName) +
                        "&reloaddir=true")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, final String response) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        // Selection mode ends before the list is rebuilt.
                        setFileOperatingInit();
                        Toast.makeText(CustomizeDetailsActivity.this, "重命名成功", Toast.LENGTH_SHORT).show();
                        ACache.get(getApplicationContext());
                        //放入缓存
                        ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") +
                                PreferencesUtils.getString(getApplicationContext(), "username")
                                + type + dirName, response);

                        // Rebuilds with status false, so the adapter from the last initView is
                        // reused and notified. The rows built in the loop below are then replaced
                        // by setHandleData.
                        Gson gson = new Gson();
                        customizeFolderDetailsBeanList = gson.fromJson(
                                response,
                                new TypeToken<List<CustomizeFolderDetailsBean>>() {
                                }.getType()
                        );
                        customizeHomeBeanList.clear();
                        for (int i = 0; i < customizeFolderDetailsBeanList.size(); i++) {
                            CustomizeHomeBean customizeHomeBean = new CustomizeHomeBean();
                            customizeHomeBean.setCustomizeFolderDetailsBean(customizeFolderDetailsBeanList.get(i));
                            customizeHomeBean.setSelector(false);
                            customizeHomeBean.setType(customizeFolderDetailsBeanList.get(i).getType());
                            customizeHomeBean.setFileType(FileUtil.getFileType((FileUtil.getExtensionName
                                    (customizeFolderDetailsBeanList.get(i).getName()))));
                            customizeHomeBeanList.add(customizeHomeBean);
                        }
                        //重命名后按照当前的排序方式刷新
                        setHandleData(customizeFolderDetailsBeanList, currentSort, false);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        setFileOperatingInit();
                        Toast.makeText(CustomizeDetailsActivity.this, "重命名失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //移动到
    private void moveTask(List<String> fileNameList) {
        // Starts FileTransferActivity with state 0, the current folder and the names as a JSON
        // array such as ["a.txt","b"]. Selection mode ends right away, and the list reloads only
        // if the picker returns RESULT_OK.
        Gson gson = new Gson();
        Intent intent = new Intent(CustomizeDetailsActivity.this, FileTransferActivity.class);
        intent.putExtra("repoId", repoId);
        intent.putExtra("currentFolder", dirName);
        intent.putExtra("state", "0");
        intent.putExtra("fileNameJson", gson.toJson(fileNameList));
        startActivityForResult(intent, MOVE_CODE);
        //当移动到的时候就把选择图清空
        setFileOperatingInit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only a successful move reloads the folder, through the move path of
        // getCustomizeFolderDetails.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MOVE_CODE:
                if (resultCode == RESULT_OK) {
                    getCustomizeFolderDetails(repoId, dirName, "move");
                }
                break;
        }
    }

    //复制到
    private void copyTask(List<String> fileNameList) {
        // Starts the same picker with state 1. No result is awaited, so this method does not
        // reload the list.
        Gson gson = new Gson();
        Intent intent = new Intent(CustomizeDetailsActivity.this, FileTransferActivity.class);
        intent.putExtra("repoId", repoId);
        intent.putExtra("currentFolder", dirName);
        intent.putExtra("state", "1");
        intent.putExtra("fileNameJson", gson.toJson(fileNameList));
        startActivity(intent);
        setFileOperatingInit();
    }

    @Override
    public void onDismiss() {
        // Runs when the share or more popup closes, because both register this listener. It
        // restores full alpha and clears both fields, so the next open creates the popups anew.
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
     * 功能描述：   背景显示灰色
     * 输入参数：  bgAlpha   透明比例
     * 返回值：    无
     **/
    private void darkenBackground(float bgAlpha) {
        // Sets the alpha of the activity window, 0.5 for popups and 1 to restore. FLAG_DIM_BEHIND
        // is added on every call and is not cleared anywhere in this class.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    //恢复文件操作初始化
    private void setFileOperatingInit() {
        // Leaves selection mode: clears the selection, closes the wait dialog and every popup,
        // swaps the title bars back, unchecks every row and redraws the list. It uses adapter and
        // mImageCreate, so it needs initTitleBar and a first initView to have run.
        selectorCustomizeHomeBeanList.clear();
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
        //标题栏
        mImageCreate.setVisibility(View.VISIBLE);
        setTitleInit();
        //设置数据源
        for (int i = 0; i < customizeHomeBeanList.size(); i++) {
            customizeHomeBeanList.get(i).setSelector(false);
        }
        // isShow false switches the adapter back to normal rows before the redraw.
        adapter.isShow = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * 功能描述：   分享
     * 返回值：    无
     **/
    private void showSharedPopupWindow() {
        // Builds the share popup with one entry that copies into the other repository, labelled by
        // direction, and four social entries.
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_shared, null);
        LinearLayout shared = view.findViewById(R.id.popupwindow_shared_shared_linear);
        shared.setOnClickListener(this);
        TextView sharedTv = view.findViewById(R.id.popupwindow_shared_tv);
        // From the private repository the label reads 分享到共享 (share to shared); from any other it
        // reads 收藏到私密 (save to private).
        if (repoId.equals(privateId)) {
            sharedTv.setText("分享到共享");
        } else {
            sharedTv.setText("收藏到私密");
        }
        // Enabled icons appear only for a single photo, and greyed icons appear otherwise.
        // Listeners are set in both cases, and onClick repeats the test.
        if (selectorCustomizeHomeBeanList.size() == 1
                && selectorCustomizeHomeBeanList.get(0).getFileType().equals("图片")) {
            LinearLayout circle = view.findViewById(R.id.popupwindow_shared_circle_linear);
            circle.setOnClickListener(this);
            ImageView circleIv = view.findViewById(R.id.popupwindow_shared_circle_iv);
            circleIv.setImageResource(R.drawable.icon_shared_circle);
            LinearLayout wechat = view.findViewById(R.id.popupwindow_shared_wechat_linear);
            wechat.setOnClickListener(this);
            ImageView wechatIv = view.findViewById(R.id.popupwindow_shared_wechat_iv);
            wechatIv.setImageResource(R.drawable.icon_shared_weixin);
            LinearLayout qq = view.findViewById(R.id.popupwindow_shared_qq_linear);
            qq.setOnClickListener(this);
            ImageView qqIv = view.findViewById(R.id.popupwindow_shared_qq_iv);
            qqIv.setImageResource(R.drawable.icon_shared_qq);
            LinearLayout weibo = view.findViewById(R.id.popupwindow_shared_weibo_linear);
            weibo.setOnClickListener(this);
            ImageView weiboIv = view.findViewById(R.id.popupwindow_shared_weibo_iv);
            weiboIv.setImageResource(R.drawable.icon_shared_weibo);
        } else {
            LinearLayout circle = view.findViewById(R.id.popupwindow_shared_circle_linear);
            circle.setOnClickListener(this);
            ImageView circleIv = view.findViewById(R.id.popupwindow_shared_circle_iv);
            circleIv.setImageResource(R.drawable.icon_shared_circle_unable);
            LinearLayout wechat = view.findViewById(R.id.popupwindow_shared_wechat_linear);
            wechat.setOnClickListener(this);
            ImageView wechatIv = view.findViewById(R.id.popupwindow_shared_wechat_iv);
            wechatIv.setImageResource(R.drawable.icon_shared_weixin_unable);
            LinearLayout qq = view.findViewById(R.id.popupwindow_shared_qq_linear);
            qq.setOnClickListener(this);
            ImageView qqIv = view.findViewById(R.id.popupwindow_shared_qq_iv);
            qqIv.setImageResource(R.drawable.icon_shared_qq_unable);
            LinearLayout weibo = view.findViewById(R.id.popupwindow_shared_weibo_linear);
            weibo.setOnClickListener(this);
            ImageView weiboIv = view.findViewById(R.id.popupwindow_shared_weibo_iv);
            weiboIv.setImageResource(R.drawable.icon_shared_weibo_unable);
        }
        // Focusable and outside-touchable, so the back key or an outside touch closes it, and
        // onDismiss then restores the alpha.
        mSharedPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                .LayoutParams.WRAP_CONTENT);
        mSharedPopupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        mSharedPopupWindow.setContentView(view);
        mSharedPopupWindow.setFocusable(true);
        mSharedPopupWindow.setOutsideTouchable(true);

        //设置背景颜色为半透明
        darkenBackground(0.5f);
        //设置弹出窗体消失监听
        mSharedPopupWindow.setOnDismissListener(this);

        @SuppressLint("InflateParams") View views = LayoutInflater.from(this).inflate(R.layout.activity_customize_details, null);
        //显示在底部
        mSharedPopupWindow.showAtLocation(views, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 功能描述：   排序显示
     * 返回值：    无
     **/
    private void showSortingPopupWindow() {
        // Shows the three sort options at the bottom. It neither dims the page nor registers a
        // dismiss listener, so only onClick sets this field back to null.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_sorting, null);
        mSortingPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mSortingPopupWindow.setContentView(contentView);
        mSortingPopupWindow.setFocusable(true);
        mSortingPopupWindow.setOutsideTouchable(true);
        //显示在底部
        View view = LayoutInflater.from(this).inflate(R.layout.activity_customize_details, null);
        mSortingPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        TextView sortingTime = contentView.findViewById(R.id.popupwindow_sorting_time);
        sortingTime.setOnClickListener(this);
        TextView sortingSize = contentView.findViewById(R.id.popupwindow_sorting_size);
        sortingSize.setOnClickListener(this);
        TextView sortingName = contentView.findViewById(R.id.popupwindow_sorting_name);
        sortingName.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels the requests tagged with this activity and closes the action bar popup, which is
        // neither focusable nor closed by outside touches.
        super.onDestroy();
        //清除请求
        okHttpManger.cancel(this);
        if (mBasicOperatingPopupWindow != null) {
            mBasicOperatingPopupWindow.dismiss();
            mBasicOperatingPopupWindow = null;
        }
    }

    //监听手机上的返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the operating bar is showing, back only leaves selection mode; otherwise it
        // finishes the page. The method returns false for every key, including a back press it has
        // handled.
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
