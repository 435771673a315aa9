/*
 * Lists the files of one fixed folder in the user's private or shared repository, fetching the
 * listing over authenticated HTTP and caching its raw JSON in ACache. A cached listing shows at
 * once and is then refreshed in the background; otherwise a blocking load with a wait dialog fills
 * the list. Each sort method rebuilds documentsHomeBeanList from documentsFolderDetailsBeanList in
 * the same order, so handlers can index both lists by one position. A long press or the more icon
 * starts selection mode, whose checked items in selectorDocumentsHomeBeanList feed share, delete,
 * download, rename, move and copy; setFileOperatingInit ends it. Tapping a file opens a local copy
 * or a server link.
 */
package com.galranor.homecloud.activity.documents;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.galranor.homecloud.adapter.DocumentsHomeAdapter;
import com.galranor.homecloud.bean.DocumentsFolderDetailsBean;
import com.galranor.homecloud.bean.DocumentsHomeBean;
import com.galranor.homecloud.bean.DownloadingBean;
import com.galranor.homecloud.bean.FileBean;
import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.utils.FileUtil;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.utils.ToastUtil;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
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

/**
 * Acts as its own listener for adapter row clicks, long presses and check changes, for every popup
 * button through onClick(View), and for popup dismissal, so all those events funnel into the
 * handlers below and share the fields declared here.
 */
public class DocumentsHomeActivity extends BaseActivity implements DocumentsHomeAdapter.OnItemClickListener, View.OnClickListener, PopupWindow.OnDismissListener {
    @BindView(R.id.documents_home_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    /**
     * Second title bar shown only in selection mode; its visibility is also what onKeyDown checks
     * to decide whether back leaves selection mode or closes the screen.
     */
    @BindView(R.id.operating_titlebar)
    TitleBar mTitleBarOperating;
    /**
     * Sort bar that opens the sorting popup; it is hidden together with the list whenever the
     * listing is empty.
     */
    @BindView(R.id.documents_sort_linear)
    LinearLayout mLinearLayout;
    /**
     * Empty-state text, shown instead of the list and the sort bar when the listing has no
     * entries.
     */
    @BindView(R.id.documents_home_tv)
    TextView mTextView;

    // User custom PopupWindow
    private PopupWindow mSharedPopupWindow;
    /**
     * Each popup field is null whenever its window is not showing; the handlers test for null
     * before dismissing and set the field back to null afterwards, so a null check doubles as an
     * "is it open" check.
     */
    private PopupWindow mSortingPopupWindow;
    /**
     * Bottom bar of share, delete, download, screen and more buttons shown during selection mode;
     * it is not focusable, so the list underneath keeps taking taps and checks.
     */
    private PopupWindow mBasicOperatingPopupWindow;
    /**
     * Secondary popup with rename, move, copy and cancel, opened from the more button of the
     * bottom bar.
     */
    private PopupWindow mMorePopupWindow;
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
    /**
     * Rename option of the more popup, kept as a field so onItemCheckedChanged can show it for
     * exactly one selected item and hide it for more, even while the popup is open.
     */
    private RadioButton mRadioRename;

    /**
     * Single shared wait dialog: every network action creates a new one into this field, and
     * success, failure or setFileOperatingInit dismisses it and resets it to null.
     */
    private WaitDialog mWaitDialog;

    /**
     * Recreated on each initView call; its isShow flag is the selection-mode switch that many
     * handlers read, so it must exist before any of them run.
     */
    private DocumentsHomeAdapter adapter;

    /**
     * Folder name used in the listing, copy, delete and rename URLs, in the download task data and
     * as the last part of the cache key.
     */
    private String dirName = "文档";
    /**
     * Repository whose folder is shown, set once in initData to either privateId or sharedId;
     * comparing it with privateId later decides which repository is the share destination.
     */
    private String repoId;
    /**
     * Either "private" or "shared"; it only takes part in the cache key, so the two repositories
     * keep separate cached listings.
     */
    private String type;
    private String privateId;
    private String sharedId;
    /**
     * Holds "time", "size" or "name" after the matching sort method runs; the sort popup handlers
     * compare against it to skip rebuilding the list when the chosen order is already shown.
     */
    private String currentSort;

    // Gets the documents folder details
    private List<DocumentsFolderDetailsBean> documentsFolderDetailsBeanList = new ArrayList<>();
    // Initializes the data list for RecyclerView
    private List<DocumentsHomeBean> documentsHomeBeanList = new ArrayList<>();
    // Selected documents files
    private List<DocumentsHomeBean> selectorDocumentsHomeBeanList = new ArrayList<>();
    // Selected Operating file name
    private List<String> fileNameList = new ArrayList<>();
    // File download
    private List<FileBean> fileBeanList = new ArrayList<>();
    // Cached documents: file name to local path
    private Map<String, String> fileMap = new HashMap<>();

    // OkHttpManger
    private OkHttpManger okHttpManger = new OkHttpManger();

    /**
     * Request code for the move screen; onActivityResult reloads the listing only for this code
     * with RESULT_OK.
     */
    private static final int MOVE_CODE = 0;

    /**
     * initTitleBar and initData run after ButterKnife.bind, because both touch the bound title
     * bars, list and text views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents_home);

        // init ButterKnife
        ButterKnife.bind(this);

        // Sets the status bar color
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);

        // Initialize the title bar
        initTitleBar();
        // Initializes the data
        initData();
    }

    /**
     * Sets up both title bars up front; the selection bar starts hidden and the two bars are
     * swapped by visibility rather than rebuilt.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitle("文档");
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));

        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The more icon enters selection mode the same way a long press does.
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.icon_more) {
            @Override
            public void performAction(View view) {
                // The empty-list check comes first: with no listing initView may never have run,
                // so adapter can still be null and reading isShow would fail.
                if (documentsFolderDetailsBeanList.size() == 0) {
                    return;
                }

                // Already in selection mode, so no second bottom bar is created on top of the
                // first.
                if (adapter.isShow) {
                    return;
                }

                // Flipping isShow and notifying the adapter makes the rows redraw in their
                // selectable form.
                adapter.isShow = true;
                adapter.notifyDataSetChanged();
                mTitleBarOperating.setVisibility(View.VISIBLE);
                mTitleBar.setVisibility(View.GONE);
                showBasicOperatingPopupWindow();
            }
        });


        mTitleBarOperating.setVisibility(View.GONE);
        mTitleBarOperating.setImmersive(isImmersive);
        // Title shows the selection count over 50; onItemCheckedChanged rebuilds it from the size
        // of the selection list, and setTitleInit resets it to zero.
        mTitleBarOperating.setTitle("已选择0/50");
        mTitleBarOperating.setTitleColor(Color.WHITE);
        mTitleBarOperating.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));

        mTitleBarOperating.setLeftImageResource(R.drawable.ic_back);
        // Back arrow of the selection bar closes the screen outright, unlike the cancel text and
        // the hardware back key, which only leave selection mode.
        mTitleBarOperating.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleBarOperating.setActionTextColor(Color.WHITE);
        // Cancel leaves selection mode and clears all checks without closing the screen.
        mTitleBarOperating.addAction(new TitleBar.TextAction("取消") {
            @Override
            public void performAction(View view) {
                // Initialize data
                setFileOperatingInit();
            }
        });
    }

    /**
     * Restores the ordinary title bar and the zero-count title; called from setFileOperatingInit
     * so every exit from selection mode resets the header the same way.
     */
    private void setTitleInit() {
        mTitleBarOperating.setVisibility(View.GONE);
        mTitleBarOperating.setTitle("已选择0/50");
        mTitleBar.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the repository from the "id" extra and then chooses between a cached and a fresh
     * listing.
     */
    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // Called once for its side effect before the lookups below; each later ACache.get call
        // fetches the cache again with the application context.
        ACache.get(getApplicationContext());
        privateId = PreferencesUtils.getString(this, "privateId");
        sharedId = PreferencesUtils.getString(this, "sharedId");
        // The "id" extra must be present, since equals is called on it; the value "private"
        // selects the private repository and any other value the shared one.
        if (intent.getStringExtra("id").equals("private")) {
            repoId = privateId;
            type = "private";
        } else {
            repoId = sharedId;
            type = "shared";
        }

        // Cache key is deviceId, username, type and dirName concatenated; for example device "d1",
        // user "u1" and type "private" give "d1u1private" followed by the folder name. A miss
        // triggers a blocking server load with a wait dialog.
        if (ACache.get(getApplicationContext()).getAsString(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + dirName) == null) {
            // file operating refresh data
            getDocumentsFolderDetails(repoId, "ordinary");
        } else {
            // Use Gson to parse the data
            Gson gson = new Gson();
            // A hit is parsed from the cached JSON so the list can be drawn right away without
            // waiting for the network.
            documentsFolderDetailsBeanList = gson.fromJson(ACache.get(getApplicationContext()).getAsString(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + dirName),
                    new TypeToken<List<DocumentsFolderDetailsBean>>() {
                    }.getType());

            // The cached listing is first ordered by time, building documentsHomeBeanList, and
            // only then handed to initView.
            setByTimeSorting(documentsFolderDetailsBeanList);
            initView();
            // Update data in the background
            setBackstageRefreshData();
        }
    }

    /**
     * Arranged in order from latest to earliest
     */
    private void setByTimeSorting(List<DocumentsFolderDetailsBean> documentsFolderDetailsBeanList) {
        // Clears the home list first because it is rebuilt from scratch here; the details list
        // passed in is sorted in place, so afterwards the two lists line up index for index.
        documentsHomeBeanList.clear();
        // Newest first: items with mtime 200 and 100 compare as -1, so 200 comes first; equal
        // times return 0 and keep their relative order, since Collections.sort is stable.
        Collections.sort(documentsFolderDetailsBeanList, new Comparator<DocumentsFolderDetailsBean>() {
            @Override
            public int compare(DocumentsFolderDetailsBean o1, DocumentsFolderDetailsBean o2) {
                return o1.getMtime() > o2.getMtime() ? -1 :
                        (o1.getMtime() == o2.getMtime() ? 0 : 1);
            }
        });

        // Wraps each details bean in a fresh unselected home bean, so any previous check state is
        // dropped whenever a sort runs.
        for (int i = 0; i < documentsFolderDetailsBeanList.size(); i++) {
            DocumentsHomeBean documentsHomeBean = new DocumentsHomeBean();
            documentsHomeBean.setDocumentsFolderDetailsBean(documentsFolderDetailsBeanList.get(i));
            documentsHomeBean.setSelector(false);
            documentsHomeBeanList.add(documentsHomeBean);
        }

        // Recorded so the sort popup can skip a rebuild when time order is chosen again.
        currentSort = "time";
    }

    /**
     * update documents folders details
     */
    private void setBackstageRefreshData() {
        // Same listing request as getDocumentsFolderDetails but with no wait dialog, so the cached
        // list stays usable while it runs; a failure is ignored and the cached data stays on
        // screen.
        okHttpManger.get().addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" + repoId + "/dir/?p=/" + FileUtil.toUTF8(dirName))
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int code, String responseBody) {
                        // Fetched for its side effect before the cache is used below.
                        ACache.get(getApplicationContext());
                        try {
                            // The raw body is cached only after it parses. While selection mode
                            // is on, the listing on screen is left as it is.
                            // Use Gson to parse the data
                            Gson gson = new Gson();
                            // A body that Gson cannot parse throws JsonSyntaxException, caught
                            // below, so neither the cache nor the screen changes for a malformed
                            // reply.
                            List<DocumentsFolderDetailsBean> parsedList = gson.fromJson(responseBody,
                                    new TypeToken<List<DocumentsFolderDetailsBean>>() {
                                    }.getType());
                            // A null parse result, as Gson returns for an empty body, leaves both
                            // cache and screen as they are.
                            if (parsedList == null) {
                                return;
                            }
                            // The new listing is cached even if the screen is not updated below,
                            // so the next visit starts from it.
                            ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + dirName, responseBody);
                            // While the user is selecting files the list is not replaced, because
                            // that would shift positions under their checks.
                            if (adapter.isShow) {
                                return;
                            }
                            // The old list is cleared and then replaced by the parsed list, which
                            // becomes the sort input and the source for the new home beans.
                            documentsFolderDetailsBeanList.clear();
                            documentsFolderDetailsBeanList = parsedList;

                            setByTimeSorting(documentsFolderDetailsBeanList);
                            initView();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                    }
                });
    }

    /**
     * Builds a new layout manager and adapter over documentsHomeBeanList each time it is called,
     * so callers must rebuild that list first through a sort method.
     */
    @Override
    protected void initView() {
        super.initView();
        // If selection mode was on, it is ended through the old adapter before that adapter is
        // replaced; the null check covers the very first call, when no adapter exists yet.
        if (adapter != null && adapter.isShow) {
            setFileOperatingInit();
        }
        // Chooses between the list and the empty text from the details list, which the caller has
        // just filled.
        showListOrEmptyText();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter is handed the same list object that the sort methods clear and refill, which
        // is why setFileOperatingRefresh can update it with notifyDataSetChanged alone.
        adapter = new DocumentsHomeAdapter(this, documentsHomeBeanList, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        mLinearLayout.setOnClickListener(this);
    }

    /**
     * Size of the details list decides the view: zero shows the empty text and hides both the list
     * and the sort bar, anything else shows them and hides the text.
     */
    private void showListOrEmptyText() {
        if (documentsFolderDetailsBeanList.size() == 0) {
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
     * Row tap outside selection mode: opens a file that has a local copy, otherwise asks the
     * server for a view link.
     */
    @Override
    public void onClick(View view, int position) {
        // During selection mode taps are handled as checks by the adapter, so opening is skipped
        // here.
        if (adapter.isShow) {
            return;
        }

        // A nonzero scroll state means the list is still moving, so a tap landing mid-scroll does
        // not open a file.
        if (mRecyclerView.getScrollState() != 0) {
            return;
        }

        // The name is looked up among the keys of the JSON map stored under "cacheDocuments". Indexing
        // documentsFolderDetailsBeanList here and documentsHomeBeanList below relies on both lists
        // having the same order, which holds because every sort method builds the home list from
        // the sorted details list.
        if (new Gson().fromJson(PreferencesUtils.getString(getApplicationContext(), "cacheDocuments", "{}"), Map.class).containsKey(documentsFolderDetailsBeanList.get(position).getName())) {
            // The caught exception covers any failure in the open path, such as no app able to
            // handle the intent, and is reported with a toast.
            try {
                setBrowserOpenFile(documentsHomeBeanList.get(position).getDocumentsFolderDetailsBean().getName());
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(DocumentsHomeActivity.this, "您的手机没有可以打开此文件的应用。", Toast.LENGTH_SHORT).show();
            }
        } else {
            // No local copy, so the file is requested from the server by name.
            openFile(documentsHomeBeanList.get(position).getDocumentsFolderDetailsBean().getName());
        }
    }

    /**
     * @param documentsName Documents name
     */
    private void setBrowserOpenFile(String documentsName) {
        // Reads the whole name-to-path map from preferences into fileMap; the caller has just
        // confirmed the name is one of its keys.
        fileMap = new Gson().fromJson(PreferencesUtils.getString(getApplicationContext(), "cacheDocuments"),
                new TypeToken<Map<String, String>>() {
                }.getType());
        String cacheDocumentsPath = fileMap.get(documentsName);

        // The stored path is used as is; the file itself is not checked here before the intent is
        // built.
        File file = new File(cacheDocumentsPath);

        // Android 7.0以上uri要用provider.(改用FileProvider获取uri)
        if (Build.VERSION.SDK_INT >= 24){
            // From API level 24 a file Uri cannot be shared with another app, so the content Uri
            // comes from FileProvider under the authority string shown.
            Uri photoURI = FileProvider.getUriForFile(this, "com.galranor.homecloud.utils.MyFileProvider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK plus the read grant let the receiving viewer open the content
            // Uri from its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(photoURI, FileUtil.getFileMimeType(file.getAbsoluteFile().toString()));
            startActivity(intent);
        } else {
            // Below API level 24 a plain file Uri is passed, so no permission grant is added.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), FileUtil.getFileMimeType(file.getAbsoluteFile().toString()));
            startActivity(intent);
        }
    }

    /**
     * @param fileName Documents name
     */
    private void openFile(final String fileName) {
        // Tagged with this activity so onDestroy can cancel it; the path joins the literal folder
        // segment with the encoded file name and adds reuse=1.
        okHttpManger.get().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .url(PreferencesUtils.getString(DocumentsHomeActivity.this, "serverIp") + "/api2/repos/" + repoId + "/file/?p=/" + "文档/" + FileUtil.toUTF8(fileName) + "&reuse=1")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int code, String responseBody) {
                        // Drops the first and last character of the body, which turns a reply like
                        // "abc" with its surrounding quotes into abc; the result is passed on as
                        // the path.
                        String requestUrl = responseBody.substring(1, responseBody.length() - 1);
                        Intent intent = new Intent(DocumentsHomeActivity.this, DocumentsDisplayActivity.class);
                        intent.putExtra("path", requestUrl);
                        intent.putExtra("fileName", fileName);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        // A failure message containing the connection text is reported as an
                        // unreachable server, and every other failure as a file that could not be
                        // found.
                        if (errorMessage.contains("Failed to connect to")) {
                            Toast.makeText(DocumentsHomeActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DocumentsHomeActivity.this, "查找文件失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Long press enters selection mode once; further long presses while it is on change nothing
     * here.
     */
    @Override
    public boolean onLongClick(int position) {
        // Same steps as the more icon: mark the adapter, swap title bars, show the bottom bar.
        if (!adapter.isShow) {
            adapter.isShow = true;
            adapter.notifyDataSetChanged();
            mTitleBarOperating.setVisibility(View.VISIBLE);
            mTitleBar.setVisibility(View.GONE);

            showBasicOperatingPopupWindow();
        }
        // Returning false reports the long press as not consumed.
        return false;
    }

    /**
     * Inflates the bottom bar and binds its five buttons to this activity's onClick; the icon and
     * text views are kept in fields so onItemCheckedChanged can recolour them.
     */
    private void showBasicOperatingPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_on_long_more, null);
        // Full width and content height, anchored to the bottom of the screen below.
        mBasicOperatingPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBasicOperatingPopupWindow.setContentView(view);
        // Neither focusable nor closed by outside touches, so the user can keep checking rows
        // while the bar is showing.
        mBasicOperatingPopupWindow.setFocusable(false);
        mBasicOperatingPopupWindow.setOutsideTouchable(false);

        // The parent passed to showAtLocation is a freshly inflated copy of the activity layout;
        // the popup is placed at the bottom with no offset.
        View parentView = LayoutInflater.from(this).inflate(R.layout.activity_documents_home, null);
        mBasicOperatingPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

        LinearLayout linearShared = view.findViewById(R.id.popupwindow_on_long_more_shared_linear);
        linearShared.setOnClickListener(this);
        mImageShared = view.findViewById(R.id.popupwindow_on_long_more_shared_iv);
        mTextShared = view.findViewById(R.id.popupwindow_on_long_more_shared_tv);

        LinearLayout linearDelete = view.findViewById(R.id.popupwindow_on_long_more_delete_linear);
        linearDelete.setOnClickListener(this);
        mImageDelete = view.findViewById(R.id.popupwindow_on_long_more_delete_iv);
        mTextDelete = view.findViewById(R.id.popupwindow_on_long_more_delete_tv);

        LinearLayout linearDownload = view.findViewById(R.id.popupwindow_on_long_more_download_linear);
        linearDownload.setOnClickListener(this);
        mImageDownload = view.findViewById(R.id.popupwindow_on_long_more_download_iv);
        mTextDownload = view.findViewById(R.id.popupwindow_on_long_more_download_tv);

        LinearLayout linearScreen = view.findViewById(R.id.popupwindow_on_long_more_screen_linear);
        linearScreen.setOnClickListener(this);
        mImageScreen = view.findViewById(R.id.popupwindow_on_long_more_screen_iv);
        mTextScreen = view.findViewById(R.id.popupwindow_on_long_more_screen_tv);
        // The screen button is hidden, yet its views are still bound, because onItemCheckedChanged
        // recolours them like the others.
        linearScreen.setVisibility(View.GONE);

        LinearLayout linearMore = view.findViewById(R.id.popupwindow_on_long_more_linear);
        linearMore.setOnClickListener(this);
        mImageMore = view.findViewById(R.id.popupwindow_on_long_more_iv);
        mTextMore = view.findViewById(R.id.popupwindow_on_long_more_tv);

    }

    /**
     * Keeps selectorDocumentsHomeBeanList in step with row checks, then refreshes the title count,
     * the bottom bar colours and the rename option.
     */
    @Override
    public void onItemCheckedChanged(int position, boolean isChecked) {
        // Checks only matter in selection mode.
        if (!adapter.isShow) {
            return;
        }

        // Changes made while the list is still scrolling are ignored, so the row state and the
        // selection list are not updated for them.
        if (mRecyclerView.getScrollState() != 0) {
            return;
        }

        // The check state is stored on the row bean so it survives redraws until
        // setFileOperatingInit clears it.
        documentsHomeBeanList.get(position).setSelector(isChecked);

        // A checked row adds a new bean that points at the same details bean, so later steps can
        // read its name.
        if (documentsHomeBeanList.get(position).isSelector()) {
            DocumentsHomeBean documentsHomeBean = new DocumentsHomeBean();
            documentsHomeBean.setSelector(true);
            documentsHomeBean.setDocumentsFolderDetailsBean(documentsHomeBeanList.get(position).getDocumentsFolderDetailsBean());
            selectorDocumentsHomeBeanList.add(documentsHomeBean);
        } else {
            // Unchecking removes by file name; for example, with "a" and "b" selected, unchecking
            // "b" leaves only "a".
            for (int i = 0; i < selectorDocumentsHomeBeanList.size(); i++) {
                if (selectorDocumentsHomeBeanList.get(i).getDocumentsFolderDetailsBean().getName().
                        equals(documentsHomeBeanList.get(position).getDocumentsFolderDetailsBean().getName())) {
                    selectorDocumentsHomeBeanList.remove(i);
                }
            }
        }

        // Title counter follows the current selection size, e.g. three checked rows show 3 over
        // 50.
        mTitleBarOperating.setTitle("已选择" + selectorDocumentsHomeBeanList.size() + "/50");

        // With nothing selected the more popup closes, the bottom bar is brought back if it was
        // cleared, and every button turns to its inactive colour.
        if (selectorDocumentsHomeBeanList.size() == 0) {
            if (mMorePopupWindow != null) {
                mMorePopupWindow.dismiss();
                mMorePopupWindow = null;
            }
            // If the bottom bar field is null, any open share popup is closed before a new bottom
            // bar is shown.
            if (mBasicOperatingPopupWindow == null) {
                if (mSharedPopupWindow != null) {
                    mSharedPopupWindow.dismiss();
                    mSharedPopupWindow = null;
                }

                showBasicOperatingPopupWindow();
            }

            // Inactive icons and main text colour mark the buttons as having nothing to act on;
            // their click handlers also refuse an empty selection with a toast.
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
            // Any selection makes share, delete, download and more active.
            mImageShared.setImageResource(R.drawable.icon_operating_shared_selector);
            mTextShared.setTextColor(getResources().getColor(R.color.color_main));

            mImageDelete.setImageResource(R.drawable.icon_operating_delete_selector);
            mTextDelete.setTextColor(getResources().getColor(R.color.color_main));

            mImageDownload.setImageResource(R.drawable.icon_operating_download_selector);
            mTextDownload.setTextColor(getResources().getColor(R.color.color_main));

            // Screen and rename need exactly one file: one selected shows them active, two or more
            // grey the screen button and hide rename.
            if (selectorDocumentsHomeBeanList.size() == 1) {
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

            // The more button is active for one or more selected files.
            mImageMore.setImageResource(R.drawable.icon_operating_more_selector);
            mTextMore.setTextColor(getResources().getColor(R.color.color_main));
        }
    }

    /**
     * Single click dispatcher for the sort bar, the sorting popup, the share popup, the bottom bar
     * and the more popup; each case is chosen by the clicked view's id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the sort bar always ends with one fresh sorting popup, closing an open one
            // first.
            case R.id.documents_sort_linear:
                if (mSortingPopupWindow == null) {
                    showSortingPopupWindow();
                } else {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;

                    showSortingPopupWindow();
                }
                break;
            // Each sort choice closes the popup, then re-sorts and rebuilds the adapter only if
            // the order differs from currentSort.
            case R.id.popupwindow_sorting_time:
                if (mSortingPopupWindow != null) {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;
                }

                if (!currentSort.equals("time")) {
                    setByTimeSorting(documentsFolderDetailsBeanList);
                    initView();
                }
                break;
            case R.id.popupwindow_sorting_size:
                if (mSortingPopupWindow != null) {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;
                }

                if (!currentSort.equals("size")) {
                    setBySizeSorting(documentsFolderDetailsBeanList);
                    initView();
                }
                break;
            case R.id.popupwindow_sorting_name:
                if (mSortingPopupWindow != null) {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;
                }

                if (!currentSort.equals("name")) {
                    setByNameSorting(documentsFolderDetailsBeanList);
                    initView();
                }
                break;
            // The names are copied into the fileNameList field because shareOrCollectionTask
            // clears the selection before it builds the request.
            case R.id.popupwindow_shared_shared_linear:
                fileNameList.clear();
                for (int i = 0; i < selectorDocumentsHomeBeanList.size(); i++) {
                    fileNameList.add(selectorDocumentsHomeBeanList.get(i).getDocumentsFolderDetailsBean().getName());
                }

                // Determine what to do based on the type of data warehouse selected
                shareOrCollectionTask(fileNameList);
                break;
            // Each of these share targets only shows a toast.
            case R.id.popupwindow_shared_wechat_linear:
                Toast.makeText(this, "暂未开通", Toast.LENGTH_SHORT).show();
                break;
            case R.id.popupwindow_shared_circle_linear:
                Toast.makeText(this, "暂未开通", Toast.LENGTH_SHORT).show();
                break;
            case R.id.popupwindow_shared_qq_linear:
                Toast.makeText(this, "暂未开通", Toast.LENGTH_SHORT).show();
                break;
            case R.id.popupwindow_shared_weibo_linear:
                Toast.makeText(this, "暂未开通", Toast.LENGTH_SHORT).show();
                break;
            // Queues the selected files for download by broadcasting their data, skipping any name
            // already in the stored download queue.
            case R.id.popupwindow_on_long_more_download_linear:
                // Cleared for this run, though the download list below is built in a local
                // variable.
                fileBeanList.clear();
                ACache.get(getApplicationContext());
                // Nothing selected means nothing to download, so the handler returns before
                // reading the queue.
                if (selectorDocumentsHomeBeanList.size() == 0) {
                    Toast.makeText(this, "所选文档不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Gets the queued file data
                Gson gson = new Gson();
                // Starts empty so a missing queue entry in the cache means no duplicates to skip.
                List<DownloadingBean> queueList = new ArrayList<>();
                // The queue is stored under deviceId plus username plus a fixed suffix, a separate
                // key from the folder listings.
                if (ACache.get(getApplicationContext()).getAsString(ACache.get(getApplicationContext()).getAsString("deviceId") +
                        PreferencesUtils.getString(getApplicationContext(), "username") + "HomeCloudDownloadingFile") != null) {
                    queueList = gson.fromJson(ACache.get(getApplicationContext()).getAsString(ACache.get(getApplicationContext()).getAsString("deviceId") +
                                    PreferencesUtils.getString(getApplicationContext(), "username") + "HomeCloudDownloadingFile"),
                            new TypeToken<List<DownloadingBean>>() {
                            }.getType());
                }

                // Selected beans whose names match a queued file are collected first and removed
                // afterwards, so the loop never removes from the list it is walking; for example,
                // selecting "a" and "b" with "b" queued keeps only "a". The toast shows once per
                // match.
                List<DocumentsHomeBean> deleteList = new ArrayList<>();
                for (int i = 0; i < selectorDocumentsHomeBeanList.size(); i++) {
                    for (int j = 0; j < queueList.size(); j++) {
                        if (queueList.get(j).getFileBean().getName().equals(selectorDocumentsHomeBeanList.get(i).getDocumentsFolderDetailsBean().getName())) {
                            deleteList.add(selectorDocumentsHomeBeanList.get(i));
                            ToastUtil.showMsg(DocumentsHomeActivity.this, "选中的文件已经存在下载队列中");
                        }
                    }
                }
                // removeAll changes the selection itself, which is then cleared anyway by
                // setFileOperatingInit at the end of this case.
                selectorDocumentsHomeBeanList.removeAll(deleteList);

                // Each task carries the name, a type derived from the extension, the folder and
                // the repository; the size starts at "0".
                List<FileBean> downloadList = new ArrayList<>();
                for (int i = 0; i < selectorDocumentsHomeBeanList.size(); i++) {
                    // Initialize download tasks
                    FileBean fileBean = new FileBean();
                    fileBean.setName(selectorDocumentsHomeBeanList.get(i).getDocumentsFolderDetailsBean().getName());
                    fileBean.setFileType(FileUtil.getFileType(FileUtil.getExtensionName(fileBean.getName())));
                    fileBean.setFileSize("0");
                    fileBean.setDirName(dirName);
                    fileBean.setRepoId(repoId);
                    downloadList.add(fileBean);
                }

                // The task list travels as one JSON string in the broadcast extra under
                // "fileBeanList".
                String json = gson.toJson(downloadList);
                // Start the download task
                Intent intent = new Intent();
                // Delivered by action string to whichever receiver registers for it; this activity
                // does not wait for any reply.
                intent.setAction("com.galranor.homecloud.DownloadingFragment");
                intent.putExtra("fileBeanList", json);
                sendBroadcast(intent);

                Toast.makeText(this, "开始下载任务", Toast.LENGTH_SHORT).show();
                // Selection mode ends as soon as the broadcast is sent.
                setFileOperatingInit();
                break;
            // More needs at least one selected file, and opens its popup only if none is showing.
            case R.id.popupwindow_on_long_more_linear:
                if (selectorDocumentsHomeBeanList.size() == 0) {
                    Toast.makeText(this, "所选文档不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mMorePopupWindow == null) {
                    showMorePopupWindow();
                }
                break;
            // The dialog is filled from the first selected file, which is the only one when the
            // rename option is visible.
            case R.id.popupwindow_more_rename:
                for (int i = 0; i < selectorDocumentsHomeBeanList.size(); i++) {
                    showRenameAlertDialog(selectorDocumentsHomeBeanList.get(0).getDocumentsFolderDetailsBean().getName());
                }
                break;
            // The names are gathered into the shared fileNameList field and passed to the move
            // screen as JSON.
            case R.id.popupwindow_more_move:
                fileNameList.clear();
                for (int i = 0; i < selectorDocumentsHomeBeanList.size(); i++) {
                    fileNameList.add(selectorDocumentsHomeBeanList.get(i).getDocumentsFolderDetailsBean().getName());
                }

                moveTask(fileNameList);
                break;
            // Copy gathers names the same way as move and hands them to the transfer screen with a
            // different state value.
            case R.id.popupwindow_more_copy:
                fileNameList.clear();
                for (int i = 0; i < selectorDocumentsHomeBeanList.size(); i++) {
                    fileNameList.add(selectorDocumentsHomeBeanList.get(i).getDocumentsFolderDetailsBean().getName());
                }

                copyTask(fileNameList);
                break;
            // Cancel closes only the more popup; selection mode stays on.
            case R.id.popupwindow_more_cancel:
                if (mMorePopupWindow != null) {
                    mMorePopupWindow.dismiss();
                    mMorePopupWindow = null;
                }
                break;
            // Share needs a selection; the more popup is closed first so only one of the two
            // secondary popups is open at a time.
            case R.id.popupwindow_on_long_more_shared_linear:
                if (selectorDocumentsHomeBeanList.size() == 0) {
                    Toast.makeText(this, "所选文档不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mMorePopupWindow != null) {
                    mMorePopupWindow.dismiss();
                    mMorePopupWindow = null;
                }

                showSharedPopupWindow();
                break;
            // Delete builds its own local fileNameList, leaving the field of the same name
            // untouched, and joins the names with ":" before asking for confirmation.
            case R.id.popupwindow_on_long_more_delete_linear:
                if (selectorDocumentsHomeBeanList.size() == 0) {
                    Toast.makeText(this, "所选文档不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                List<String> fileNameList = new ArrayList<>();
                for (int i = 0; i < selectorDocumentsHomeBeanList.size(); i++) {
                    fileNameList.add(selectorDocumentsHomeBeanList.get(i).getDocumentsFolderDetailsBean().getName());
                }

                // The separator goes between names only, so "a.doc" and "b.pdf" join as
                // "a.doc:b.pdf" with no trailing colon.
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < fileNameList.size(); i++) {
                    if (i == fileNameList.size() - 1) {
                        builder.append(fileNameList.get(i));
                    } else {
                        builder.append(fileNameList.get(i));
                        builder.append(":");
                    }
                }
                // Joined names are sent as the file_names form field once the user confirms.
                final String fileNames = builder.toString();
                setShowDeleteDialog(repoId, fileNames);
                break;
        }
    }

    /**
     * Share popup: the first option copies the selection into the other repository; the remaining
     * four options are bound to toasts and shown with inactive icons.
     */
    private void showSharedPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_shared, null);
        LinearLayout mLinearShared = view.findViewById(R.id.popupwindow_shared_shared_linear);
        mLinearShared.setOnClickListener(this);
        TextView mTextShare = view.findViewById(R.id.popupwindow_shared_tv);
        // The label follows the direction of the copy: from the private repository it reads as
        // sharing to shared, otherwise as saving to private.
        if (repoId.equals(privateId)) {
            mTextShare.setText("分享到共享");
        } else {
            mTextShare.setText("收藏到私密");
        }

        LinearLayout mLinearCircle = view.findViewById(R.id.popupwindow_shared_circle_linear);
        mLinearCircle.setOnClickListener(this);
        ImageView mImageCircle = view.findViewById(R.id.popupwindow_shared_circle_iv);
        mImageCircle.setImageResource(R.drawable.icon_shared_circle_unable);

        LinearLayout mLinearWeChat = view.findViewById(R.id.popupwindow_shared_wechat_linear);
        mLinearWeChat.setOnClickListener(this);
        ImageView mImageWeChat = view.findViewById(R.id.popupwindow_shared_wechat_iv);
        mImageWeChat.setImageResource(R.drawable.icon_shared_weixin_unable);

        LinearLayout mLinearQQ = view.findViewById(R.id.popupwindow_shared_qq_linear);
        mLinearQQ.setOnClickListener(this);
        ImageView mImageQQ = view.findViewById(R.id.popupwindow_shared_qq_iv);
        mImageQQ.setImageResource(R.drawable.icon_shared_qq_unable);

        LinearLayout mLinearWeiBo = view.findViewById(R.id.popupwindow_shared_weibo_linear);
        mLinearWeiBo.setOnClickListener(this);
        ImageView mImageWeiBo = view.findViewById(R.id.popupwindow_shared_weibo_iv);
        mImageWeiBo.setImageResource(R.drawable.icon_shared_weibo_unable);

        // Unlike the bottom bar this popup is focusable and closes on outside touches; its
        // dismissal runs onDismiss, which restores the window brightness.
        mSharedPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mSharedPopupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        mSharedPopupWindow.setContentView(view);
        mSharedPopupWindow.setFocusable(true);
        mSharedPopupWindow.setOutsideTouchable(true);
        // Dims the activity window to half opacity while the popup is up.
        darkenBackground(0.5f);
        mSharedPopupWindow.setOnDismissListener(this);

        View parentView = LayoutInflater.from(this).inflate(R.layout.activity_documents_home, null);
        mSharedPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * @param fileNameList File name list
     */
    private void shareOrCollectionTask(List<String> fileNameList) {
        // Leaves selection mode first; the names were already copied into fileNameList by the
        // caller, so clearing the selection does not lose them.
        setFileOperatingInit();

        // The destination is always the repository other than the current one: private copies to
        // shared, shared copies to private.
        String destRepoId;
        if (repoId.equals(privateId)) {
            destRepoId = sharedId;
        } else {
            destRepoId = privateId;
        }
        // The joined form of the names comes from FileUtil, unlike delete, which joins them inline
        // with ":".
        StringBuilder builder = FileUtil.setParametersIntoString(fileNameList);
        String fileNames = builder.toString();
        // The files land in a folder with the same name in the destination repository.
        setSharedToAnotherDatabase(destRepoId, dirName, fileNames);
    }

    /**
     * Posts a copy request from the current repository's folder to dst_repo and dst_dir; the local
     * listing is not refreshed, since the source folder is unchanged.
     */
    private void setSharedToAnotherDatabase(String destRepoId, String dirName, String fileNames) {
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在分享，请稍后...");
        mWaitDialog.show();

        // Tagged with this activity so onDestroy can cancel it, and the wait dialog is dismissed
        // on both outcomes.
        okHttpManger.post().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addParam("dst_repo", destRepoId)
                .addParam("dst_dir", dirName)
                .addParam("file_names", fileNames)
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" + repoId + "/fileops/copy/?p=/" + FileUtil.toUTF8(dirName))
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int code, String responseBody) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Toast.makeText(DocumentsHomeActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Toast.makeText(DocumentsHomeActivity.this, "服务器发生异常", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * @param repoId    Data warehouse id
     * @param fileNames File name
     */
    private void setShowDeleteDialog(final String repoId, final String fileNames) {
        // Confirmation dialog that cannot be cancelled by back or outside touch; the negative
        // button has no listener and only closes it, and the positive one starts the delete.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("是否确定删除?").setIcon(R.drawable.ic_launcher).
                setCancelable(false).setNegativeButton("取消", null).
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteTask(repoId, fileNames);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * @param repoId    Data warehouse id
     * @param fileNames File name
     */
    private void deleteTask(final String repoId, final String fileNames) {
        // Deletes the joined file names from the folder and treats the reply as the new folder
        // listing.
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在删除，请稍后...");
        mWaitDialog.show();

        // reloaddir=true is sent with the request, and the success handler uses the reply body as
        // the fresh listing.
        okHttpManger.post().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .addParam("file_names", fileNames)
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" + repoId + "/fileops/delete/?p=/" + FileUtil.toUTF8(dirName) + "&reloaddir=true")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int code, String responseBody) {
                        ACache.get(getApplicationContext());
                        // Ends selection mode and dismisses the wait dialog before the list is
                        // refreshed.
                        setFileOperatingInit();
                        Toast.makeText(DocumentsHomeActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        // The reply body replaces the cached listing under the same key initData
                        // reads, then is parsed for display.
                        ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + dirName, responseBody);
                        setFileOperatingRefresh(responseBody);
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        // On failure only the selection is reset; the list and cache stay
                        // unchanged.
                        setFileOperatingInit();
                        Toast.makeText(DocumentsHomeActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * More popup offering rename, move, copy and cancel; it dims the window and restores it
     * through onDismiss like the share popup.
     */
    private void showMorePopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_more, null);
        mMorePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mMorePopupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        mMorePopupWindow.setContentView(view);
        mMorePopupWindow.setFocusable(true);
        mMorePopupWindow.setOutsideTouchable(true);

        // Stored in a field so later check changes can show or hide rename while this popup is
        // open.
        mRadioRename = view.findViewById(R.id.popupwindow_more_rename);
        mRadioRename.setOnClickListener(this);
        // One selected file shows rename and several hide it; the empty case cannot reach here,
        // since the more button refuses an empty selection.
        if (selectorDocumentsHomeBeanList.size() == 1) {
            mRadioRename.setVisibility(View.VISIBLE);
        } else if (selectorDocumentsHomeBeanList.size() > 1) {
            mRadioRename.setVisibility(View.GONE);
        }

        RadioButton mRadioMove = view.findViewById(R.id.popupwindow_more_move);
        mRadioMove.setOnClickListener(this);

        RadioButton mRadioCopy = view.findViewById(R.id.popupwindow_more_copy);
        mRadioCopy.setOnClickListener(this);

        RadioButton mRadioCancel = view.findViewById(R.id.popupwindow_more_cancel);
        mRadioCancel.setOnClickListener(this);

        // The popup's dismiss listener is this activity, so closing it by any means restores full
        // window opacity.
        darkenBackground(0.5f);
        mMorePopupWindow.setOnDismissListener(this);

        View parentView = LayoutInflater.from(this).inflate(R.layout.activity_documents_home, null);
        mMorePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * @param fileName File name
     */
    private void showRenameAlertDialog(final String fileName) {
        // The edit box holds only the part of the name before the suffix, with the cursor at its
        // end, and the suffix is appended back on submit so the user cannot change it.
        final EditText editAdd = new EditText(this);
        // A name without "." has no extension to keep (getExtensionName gives the whole name).
        final String fileSuffix = fileName.contains(".") ? FileUtil.getExtensionName(fileName) : "";
        // Cuts as many characters from the end as the suffix has: for a 10-character name whose
        // suffix is 4 characters, the first 6 remain.
        final String fileNameNotSuffix = fileName.substring(0, fileName.length() - fileSuffix.length());
        // The stripped name is the starting text, so an unchanged submit is detected by comparing
        // against it.
        editAdd.setText(fileNameNotSuffix);
        editAdd.setSelection(fileNameNotSuffix.length());

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("重命名文件").setIcon(R.drawable.ic_launcher).setView(editAdd).
                setCancelable(false).setNegativeButton("取消", null).
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Checks run in order: empty, unchanged, forbidden characters, then
                        // length; only input passing all four reaches the server.
                        if (editAdd.getText().toString().trim().isEmpty()) {
                            Toast.makeText(DocumentsHomeActivity.this, "文件名不能为空", Toast.LENGTH_SHORT).show();
                        } else if (editAdd.getText().toString().trim().equals(fileNameNotSuffix)) {
                            // Submitting the unchanged name sends no request and simply reports
                            // success and leaves selection mode.
                            Toast.makeText(DocumentsHomeActivity.this, "重命名成功", Toast.LENGTH_SHORT).show();
                            setFileOperatingInit();
                        } else if (editAdd.getText().toString().trim().contains(":") || editAdd.getText().toString().trim().contains("/")
                                || editAdd.getText().toString().trim().contains("\\")) {
                            // Colon, slash and backslash are refused in the new name.
                            Toast.makeText(getApplicationContext(), "文件名不能包含： / \\ :", Toast.LENGTH_SHORT).show();
                        } else if (editAdd.getText().toString().trim().length() > 60) {
                            // The limit applies to the trimmed name without its suffix: 60
                            // characters pass, 61 are refused.
                            Toast.makeText(getApplicationContext(), "重命名不能超过60位", Toast.LENGTH_SHORT).show();
                        } else {
                            // The request uses the trimmed text plus the original suffix as the
                            // new full name.
                            setRenameTask(dirName, fileName, editAdd.getText().toString().trim() + fileSuffix);
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    /**
     * @param dirName    Directory 1.文档
     * @param fileName   File name
     * @param newFileName File newname
     */
    private void setRenameTask(final String dirName, String fileName, String newFileName) {
        // Renames one file in the given folder and treats the reply as the new folder listing,
        // caching and showing it like delete does.
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在重命名，请稍后...");
        mWaitDialog.show();

        // The dirName parameter here is the same folder the field names, and together with the old
        // name it forms the request path.
        okHttpManger.post().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; charset=utf-8; indent=4")
                .addParam("operation", "rename")
                .addParam("newname", newFileName)
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" + repoId + "/file/?p=/" + FileUtil.toUTF8(dirName) + "/" + FileUtil.toUTF8(fileName) + "&reloaddir=true")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int code, String responseBody) {
                        ACache.get(getApplicationContext());
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        setFileOperatingInit();
                        Toast.makeText(DocumentsHomeActivity.this, "重命名成功", Toast.LENGTH_SHORT).show();
                        // On success the reply body becomes the cached listing for this repository
                        // and folder.
                        ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + dirName, responseBody);
                        setFileOperatingRefresh(responseBody);
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        setFileOperatingInit();
                        Toast.makeText(DocumentsHomeActivity.this, "重命名失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Opens the transfer screen with the current repository, folder and names as JSON, using state
     * "0", and waits for its result so the list can be reloaded.
     */
    private void moveTask(List<String> fileNameList) {
        Gson gson = new Gson();
        Intent intent = new Intent(this, FileTransferActivity.class);
        intent.putExtra("repoId", repoId);
        intent.putExtra("currentFolder", dirName);
        intent.putExtra("state", "0");
        intent.putExtra("fileNameJson", gson.toJson(fileNameList));
        // Selection mode stays on until the result arrives; onActivityResult then reloads the list
        // and ends it.
        startActivityForResult(intent, MOVE_CODE);
    }

    /**
     * Only a successful return from the move screen triggers a reload; any other result leaves the
     * list and selection as they are.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The move happened on the server, so the listing is fetched again with the "move"
        // operation, which also ends selection mode.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == MOVE_CODE) {
                // Move to the server side to refresh the data
                getDocumentsFolderDetails(repoId, "move");
            }
        }
    }

    /**
     * 获取最新的文件夹数据
     *
     * @param repoId    Data warehouse id
     * @param operation Operation name
     */
    private void getDocumentsFolderDetails(String repoId, final String operation) {
        // Loads the folder listing behind a wait dialog, then either finishes a move or builds the
        // view for the first time, depending on operation.
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在加载...");
        mWaitDialog.show();

        // Tagged with this activity so onDestroy can cancel it.
        okHttpManger.get().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" + repoId + "/dir/?p=/" + FileUtil.toUTF8(dirName))
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int code, String responseBody) {
                        ACache.get(getApplicationContext());
                        // The raw body is cached before it is parsed, so the cache holds exactly
                        // what the server sent.
                        ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + dirName, responseBody);
                        // Use Gson to parse the data
                        Gson gson = new Gson();
                        // Replaces the list object, which is then sorted by time to rebuild the
                        // home list.
                        documentsFolderDetailsBeanList = gson.fromJson(responseBody,
                                new TypeToken<List<DocumentsFolderDetailsBean>>() {
                                }.getType());

                        // Sorting runs before both branches so the home list is ready for either
                        // an adapter refresh or a new adapter.
                        setByTimeSorting(documentsFolderDetailsBeanList);
                        // After a move the existing adapter is kept: selection mode ends, which
                        // also dismisses the wait dialog, and the list is refreshed in place.
                        if (operation.equals("move")) {
                            setFileOperatingInit();
                            Toast.makeText(DocumentsHomeActivity.this, "移动成功", Toast.LENGTH_SHORT).show();
                            setFileOperatingRefresh(responseBody);
                        } else {
                            if (mWaitDialog != null) {
                                mWaitDialog.dismiss();
                                mWaitDialog = null;
                            }
                            // On the first load the adapter is created here; until this succeeds
                            // adapter stays null.
                            initView();
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        // A failed move still ends selection mode; a failed first load only closes
                        // the wait dialog and leaves the screen without an adapter.
                        if (operation.equals("move")) {
                            setFileOperatingInit();
                            Toast.makeText(DocumentsHomeActivity.this, "移动失败", Toast.LENGTH_SHORT).show();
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
     * Opens the transfer screen with state "1" and no result expected, so selection mode ends
     * immediately and this listing is not reloaded.
     */
    private void copyTask(List<String> fileNameList) {
        Gson gson = new Gson();
        Intent intent = new Intent(this, FileTransferActivity.class);
        intent.putExtra("repoId", repoId);
        intent.putExtra("currentFolder", dirName);
        intent.putExtra("state", "1");
        intent.putExtra("fileNameJson", gson.toJson(fileNameList));
        // Started without a result, unlike move, since copying leaves this folder's files in
        // place.
        startActivity(intent);

        setFileOperatingInit();
    }

    /**
     * Runs when the share or more popup closes: restores full window opacity and clears both popup
     * fields so later null checks see them as closed.
     */
    @Override
    public void onDismiss() {
        // Brightness is restored before the fields are cleared so the window never stays dimmed
        // after a popup goes away.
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
     * change background alpha
     *
     * @param alpha alpha
     */
    private void darkenBackground(float alpha) {
        // Alpha 0.5 dims the window behind the share and more popups; 1 restores it.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        // FLAG_DIM_BEHIND is added on each call, including the restore, along with the new alpha.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Ends selection mode: clears the selection, closes every popup and the wait dialog, unchecks
     * all rows and restores the ordinary title bar. It reads adapter, so it must only run after
     * initView has created one.
     */
    private void setFileOperatingInit() {
        //Clear the selected document object
        selectorDocumentsHomeBeanList.clear();

        //Dismiss all window objects
        if (mWaitDialog != null) {
            // Closing the wait dialog here lets network handlers rely on this call alone on both
            // success and failure.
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

        // Row beans keep their own check flag, so each one is reset before the adapter redraws.
        for (int i = 0; i < documentsHomeBeanList.size(); i++) {
            documentsHomeBeanList.get(i).setSelector(false);
        }
        setTitleInit();
        // Clearing isShow and notifying the adapter redraws the rows without their selection
        // controls.
        adapter.isShow = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * sort from largest to smallest
     */
    private void setBySizeSorting(List<DocumentsFolderDetailsBean> documentsFolderDetailsBeanList) {
        // Same steps as the time sort but largest first; the home list is rebuilt so indexes match
        // the sorted details list.
        documentsHomeBeanList.clear();
        Collections.sort(documentsFolderDetailsBeanList, new Comparator<DocumentsFolderDetailsBean>() {
            @Override
            public int compare(DocumentsFolderDetailsBean o1, DocumentsFolderDetailsBean o2) {
                // Sizes 500 and 20 compare as -1, so 500 comes first; equal sizes keep their
                // relative order.
                return o1.getSize() > o2.getSize() ? -1 :
                        (o1.getSize() == o2.getSize() ? 0 : 1);
            }
        });

        for (int i = 0; i < documentsFolderDetailsBeanList.size(); i++) {
            DocumentsHomeBean documentsHomeBean = new DocumentsHomeBean();
            documentsHomeBean.setDocumentsFolderDetailsBean(documentsFolderDetailsBeanList.get(i));
            documentsHomeBean.setSelector(false);
            documentsHomeBeanList.add(documentsHomeBean);
        }

        currentSort = "size";
    }

    /**
     * Arrange in order of 0-9, A-Z, a-z
     */
    private void setByNameSorting(List<DocumentsFolderDetailsBean> documentsFolderDetailsBeanList) {
        // Orders names by String.compareTo, which compares UTF-16 code units, so digits come
        // before capitals and capitals before lower case: "9a", "B", "a".
        documentsHomeBeanList.clear();
        Collections.sort(documentsFolderDetailsBeanList, new Comparator<DocumentsFolderDetailsBean>() {
            @Override
            public int compare(DocumentsFolderDetailsBean o1, DocumentsFolderDetailsBean o2) {
                // The comparison is case sensitive; "Zeta" sorts before "alpha".
                return o1.getName().compareTo(o2.getName());
            }
        });

        for (int i = 0; i < documentsFolderDetailsBeanList.size(); i++) {
            DocumentsHomeBean documentsHomeBean = new DocumentsHomeBean();
            documentsHomeBean.setDocumentsFolderDetailsBean(documentsFolderDetailsBeanList.get(i));
            documentsHomeBean.setSelector(false);
            documentsHomeBeanList.add(documentsHomeBean);
        }

        currentSort = "name";
    }

    /**
     * Small popup with time, size and name options; it closes on outside touches and each option
     * is handled in onClick(View).
     */
    private void showSortingPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_sorting, null);
        // Wraps its content in both directions, unlike the full-width bottom popups.
        mSortingPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mSortingPopupWindow.setContentView(view);
        mSortingPopupWindow.setFocusable(true);
        mSortingPopupWindow.setOutsideTouchable(true);

        View parentView = LayoutInflater.from(this).inflate(R.layout.activity_documents_home, null);
        // Shown before its option views are bound; the listeners are still set before the user can
        // tap.
        mSortingPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

        TextView mTextTime = view.findViewById(R.id.popupwindow_sorting_time);
        mTextTime.setOnClickListener(this);
        TextView mTextSize = view.findViewById(R.id.popupwindow_sorting_size);
        mTextSize.setOnClickListener(this);
        TextView mTextName = view.findViewById(R.id.popupwindow_sorting_name);
        mTextName.setOnClickListener(this);
    }

    /**
     * Parses a listing reply and redraws through the existing adapter instead of creating a new
     * one.
     */
    private void setFileOperatingRefresh(String responseBody) {
        // Refresh data display
        List<DocumentsFolderDetailsBean> documentsFolderDetailsBeans = new Gson().fromJson(responseBody,
                new TypeToken<List<DocumentsFolderDetailsBean>>() {
                }.getType());

        // The old list is cleared and then replaced by the parsed one, which becomes the sort
        // input.
        documentsFolderDetailsBeanList.clear();
        documentsHomeBeanList.clear();
        documentsFolderDetailsBeanList = documentsFolderDetailsBeans;
        setByTimeSorting(documentsFolderDetailsBeanList);
        mRecyclerView.setFocusableInTouchMode(false);
        // The adapter was built on documentsHomeBeanList, which the time sort has just refilled,
        // so notifying it shows the new order.
        adapter.notifyDataSetChanged();
        // Rechecks for an empty result, for example after deleting the last file.
        showListOrEmptyText();
    }

    /**
     * Cancels the requests tagged with this activity and closes the bottom bar, which otherwise
     * stays attached to a finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消网络请求
        okHttpManger.cancel(this);
        // Only the bottom bar is dismissed here; the other popups are closed by their own
        // handlers.
        if (mBasicOperatingPopupWindow != null) {
            mBasicOperatingPopupWindow.dismiss();
            mBasicOperatingPopupWindow = null;
        }
    }

    /**
     * Back in selection mode ends selection mode instead of closing the screen; otherwise the
     * activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Visibility of the selection bar is used as the selection-mode test here, rather than
            // adapter.isShow.
            if (mTitleBarOperating.getVisibility() == View.VISIBLE) {
                // 初始化数据
                setFileOperatingInit();
            } else {
                DocumentsHomeActivity.this.finish();
            }
        }
        return false;
    }
}
