/*
 * Shows one folder of a server repository and lets the user open, create, rename, move, copy,
 * delete, download, share and cast its entries. A listing comes from a per-user cache, refreshed
 * silently in the background, or is fetched behind a wait dialog. setHandleData wraps each parsed
 * CustomizeFolderDetailsBean in a CustomizeHomeBean row, and a sort method orders the rows and
 * builds or notifies the adapter. Selection mode is held by adapter.isShow, the operating title
 * bar and the popup fields, and setFileOperatingInit resets them together. Changing folder
 * restarts this activity with a new path.
 */
package com.galranor.homecloud.activity.customize;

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
 * Acts as the adapter's item listener, as the click listener for every popup button and the sort
 * bar, and as the dismiss listener of the share and more popups. onClick(View) dispatches all of
 * those clicks by view id, so a new popup button needs both a listener set to this and a case
 * there.
 */
public class CustomizePublicActivity extends BaseActivity implements CustomizeDetailsAdapter.OnItemClickListener, View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Sort bar above the list; initView hides it for an empty folder and makes it open the sorting
     * popup when tapped.
     */
    @BindView(R.id.customize_public_sort_linear)
    LinearLayout mLinearLayout;
    @BindView(R.id.customize_public_recycler)
    RecyclerView mRecyclerView;
    /**
     * Empty-folder message, shown by initView when the listing has no entries and also after a
     * failed folder creation.
     */
    @BindView(R.id.customize_public_tv)
    TextView mTextView;
    /**
     * Normal title bar with the back arrow, the create-folder action and the more action; hidden
     * while selection mode is on.
     */
    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    /**
     * Selection-mode title bar showing the selected count; onKeyDown uses its visibility as the
     * test for selection mode.
     */
    @BindView(R.id.operating_titlebar)
    TitleBar mTitleBarOperating;
    /**
     * One shared wait dialog for the blocking requests. Each request puts a new one in this field,
     * and its callbacks or setFileOperatingInit dismiss it and set the field back to null.
     */
    private WaitDialog mWaitDialog;
    private ImageView mImageCreate;
    /**
     * Created anew by initView whenever a sort runs with isRefresh true; its public isShow flag is
     * the selection-mode switch that the click and check handlers read.
     */
    private CustomizeDetailsAdapter adapter;
    /**
     * Bottom action bar shown in selection mode. The popup fields are null when their popup is not
     * showing, except that mSortingPopupWindow stays set after an outside tap closes it.
     */
    private PopupWindow mBasicOperatingPopupWindow;
    private PopupWindow mSortingPopupWindow;
    private PopupWindow mSharedPopupWindow;
    private PopupWindow mMorePopupWindow;
    /**
     * Raw entries of the current folder as parsed from the server or the cache. Every sort starts
     * again from this list, and several callbacks replace it with a freshly parsed one.
     */
    private List<CustomizeFolderDetailsBean> customizeFolderDetailsBeanList = new ArrayList<>();
    /**
     * Display rows, one per entry, handed to the adapter; setHandleData and the sort methods clear
     * and refill this same list object.
     */
    private List<CustomizeHomeBean> customizeHomeBeanList = new ArrayList<>();
    /**
     * Selected rows, held as new CustomizeHomeBean objects that share the details bean of the
     * displayed row. Its size drives the title count and which bottom-bar actions look enabled.
     */
    private List<CustomizeHomeBean> selectorCustomizeHomeBeanList = new ArrayList<>();
    private OkHttpManger okHttpManger = new OkHttpManger();
    /**
     * Scratch list of selected names reused by the share, move and copy actions; each clears it
     * before filling it.
     */
    private List<String> fileNameList = new ArrayList<>();
    /**
     * Last map read from the cacheDocuments or cacheOther preference, from file name to local
     * path.
     */
    private Map<String, String> fileMap = new HashMap<>();
    private List<FileBean> fileBeanList = new ArrayList<>();
    /**
     * Folder path inside the repository without a leading slash, such as "a/b"; request URLs put
     * "/" in front of it. It is also part of every listing cache key, and the title shows its last
     * segment.
     */
    private String currentDirPath;
    /**
     * Repository id from the launching intent. It is compared with privateId to set type and to
     * pick the other repository as the target of share or collect.
     */
    private String repoId;
    private String privateId;
    private String sharedId;
    /**
     * Sort currently applied: "name", "time" or "size". Each sort method sets it; the sorting
     * popup skips a re-sort when the choice already matches, and folder creation, delete and
     * rename re-sort with it.
     */
    private String currentSort = "name";
    /**
     * "private" when repoId equals the stored privateId, otherwise "shared"; it is part of every
     * listing cache key.
     */
    private String type;
    /**
     * Set when the rename dialog opens for a name with a dot, and read by its confirm button to
     * detect an unchanged name and to rebuild the full name.
     */
    private String fileNameNotExtension;
    private String extensionName;
    /**
     * Icons and labels of the bottom bar, looked up again each time showBasicOperatingPopupWindow
     * inflates it; onItemCheckedChanged recolors them by selection size.
     */
    private ImageView mImageShared;
    private ImageView mImageDelete;
    private ImageView mImageDownload;
    private ImageView mImageScreen;
    private ImageView mImageMore;
    private TextView mTextShared;
    private TextView mTextDelete;
    private TextView mTextDownload;
    private TextView mTextScreen;
    private TextView mTextMore;
    /**
     * Request code for the move screen; onActivityResult reloads the listing only for this code
     * with RESULT_OK.
     */
    private static final int MOVE_CODE = 0;
    /**
     * Rename entry of the more popup; null until that popup is first shown, hence the null checks
     * in onItemCheckedChanged.
     */
    private RadioButton mRadioRename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must come before initTitleBar and initData, which both use the bound
        // views. initData sets the title on mTitleBar and can build the adapter, so it runs last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_public);
        ButterKnife.bind(this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
        initTitleBar();
        initData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setBackgroundResource(R.drawable.titlebar_bg);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes up a level or closes the screen through setBackOperate.
                setBackOperate();
            }
        });
        mTitleBar.setActionTextColor(Color.WHITE);
        // Reference kept so a long press can hide the create-folder icon and setFileOperatingInit
        // can show it again.
        mImageCreate = (ImageView) mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.icon_create_dir) {
            @Override
            public void performAction(View view) {
                showCreateDirAlertDialog();
            }
        });
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.icon_more) {
            @Override
            public void performAction(View view) {
                // The more action enters selection mode only when the folder has entries and
                // selection is not already on; it swaps the title bars and shows the bottom bar
                // the same way a long press does.
                if (customizeFolderDetailsBeanList.size() != 0) {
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
        // Starts hidden; only selection mode shows it.
        mTitleBarOperating.setVisibility(View.GONE);
        mTitleBarOperating.setImmersive(isImmersive);
        // Title format is "已选择", then the selected count, then "/50"; setTitleInit and
        // onItemCheckedChanged write the same format.
        mTitleBarOperating.setTitle("已选择0/50");
        mTitleBarOperating.setTitleColor(Color.WHITE);
        mTitleBarOperating.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));
        mTitleBarOperating.setLeftImageResource(R.drawable.ic_back);
        mTitleBarOperating.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow here also navigates rather than leaving selection mode; only the
                // back key and the cancel action leave selection mode first.
                setBackOperate();

            }
        });
        mTitleBarOperating.setActionTextColor(Color.WHITE);
        mTitleBarOperating.addAction(new TitleBar.TextAction("取消") {
            @Override
            public void performAction(View view) {

                // The cancel text action clears the selection and restores the normal title bar.
                setFileOperatingInit();
            }
        });
    }

    /**
     * Swaps the title bars back and resets the count text; called from setFileOperatingInit.
     */
    private void setTitleInit() {
        mTitleBarOperating.setVisibility(View.GONE);
        mTitleBarOperating.setTitle("已选择0/50");
        mTitleBar.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for a new folder name and checks it in order: not blank, none of ':' '/' '\\', at most
     * 60 characters, not the name of an existing folder row. Each check uses the trimmed text and
     * shows a toast on failure. A builder-made AlertDialog closes after its button is clicked even
     * when the listener returns early, so a rejected name means reopening the dialog.
     */
    private void showCreateDirAlertDialog() {
        final EditText editAdd = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("创建文件夹")
                .setIcon(R.drawable.ic_launcher)
                .setView(editAdd)
                .setCancelable(false)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (editAdd.getText().toString().trim().isEmpty()) {
                            Toast.makeText(CustomizePublicActivity.this, "文件名不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Only rows whose server type is "dir" are collected, so a file with the
                        // same name as the new folder passes this check. The comparison is exact
                        // and case-sensitive: "Docs" and "docs" are different names.
                        List<String> folderNameList = new ArrayList<>();
                        for (int i = 0; i < customizeHomeBeanList.size(); i++) {
                            if (customizeHomeBeanList.get(i).getCustomizeFolderDetailsBean().getType().equals("dir")) {
                                folderNameList.add(customizeHomeBeanList.get(i).getCustomizeFolderDetailsBean().getName());
                            }
                        }

                        if (editAdd.getText().toString().trim().contains(":")
                                || editAdd.getText().toString().trim().contains("/")
                                || editAdd.getText().toString().trim().contains("\\")) {
                            Toast.makeText(getApplicationContext(), "文件名不能包含： / \\ :", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Length is String.length of the trimmed text: 61 characters are refused,
                        // 60 pass.
                        if (editAdd.getText().toString().trim().length() > 60) {
                            Toast.makeText(getApplicationContext(), "文件名不能超过60位", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (folderNameList.contains(editAdd.getText().toString().trim())) {
                            Toast.makeText(CustomizePublicActivity.this, "文件夹已经存在", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (editAdd.getText().toString().trim().length() <= 60
                                && !editAdd.getText().toString().trim().contains(":")
                                || !editAdd.getText().toString().trim().contains("/")
                                || !editAdd.getText().toString().trim().contains("\\")) {

                            setCreateDirTask(currentDirPath, editAdd.getText().toString().trim());
                        }

                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    /**
     * Creates newDirName inside currentDirPath with a POST of operation=mkdir. With reloaddir=true
     * the response body is handled as the refreshed listing of currentDirPath: it is cached,
     * parsed and drawn. A wait dialog covers the request.
     */
    private void setCreateDirTask(final String currentDirPath, final String newDirName) {

        mWaitDialog = new WaitDialog(CustomizePublicActivity.this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在创建文件夹...");
        mWaitDialog.show();

        // Hidden before the request; both failure paths show it again.
        mTextView.setVisibility(View.GONE);
        okHttpManger.post().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; charset=utf-8; indent=4")
                .addParam("operation", "mkdir")
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp")
                        + "/api2/repos/"
                        + repoId
                        + "/dir/?p=/"
                        + FileUtil.toUTF8(currentDirPath)
                        + "/"
                        + FileUtil.toUTF8(newDirName)
                        + "&reloaddir=true")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int code, String response) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        // Cache key is the cached deviceId, then the username preference, then
                        // type, then the folder path, joined with no separator: deviceId "d",
                        // username "u", type "shared" and path "a/b" give "dushareda/b". initData
                        // and setBackstageRefreshData read the same key.
                        ACache.get(getApplicationContext());
                        ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username")
                                + type + currentDirPath, response);
                        // A body containing "name" is taken as a listing; any other body counts as
                        // a failure and shows the empty text and a toast.
                        if (response.contains("name")) {
                            customizeFolderDetailsBeanList.clear();
                            Gson gson = new Gson();
                            List<CustomizeFolderDetailsBean> customizeFolderDetailsBeanList1 = gson.fromJson(response, new TypeToken<List<CustomizeFolderDetailsBean>>() {
                            }.getType());
                            customizeFolderDetailsBeanList.addAll(customizeFolderDetailsBeanList1);


                            // Finds the new folder by exact name and labels its row 文件夹; when no
                            // entry matches, the row keeps no details bean.
                            CustomizeHomeBean customizeHomeBean = new CustomizeHomeBean();
                            for (int i = 0; i < customizeFolderDetailsBeanList1.size(); i++) {
                                if (customizeFolderDetailsBeanList1.get(i).getName().equals(newDirName)) {
                                    customizeHomeBean.setFileType("文件夹");
                                    customizeHomeBean.setCustomizeFolderDetailsBean(customizeFolderDetailsBeanList1.get(i));
                                }
                            }


                            // With one entry the new folder is the whole listing, so the row is
                            // only appended. Otherwise it goes to the top, the adapter is told of
                            // the insert, and the list scrolls to the top when the first visible
                            // position is below 8: first visible 3 scrolls, 12 does not.
                            if (customizeFolderDetailsBeanList1.size() == 1) {
                                customizeHomeBeanList.add(customizeHomeBean);
                            } else {
                                customizeHomeBeanList.add(0, customizeHomeBean);
                                adapter.notifyItemInserted(0);
                                adapter.notifyItemRangeChanged(0, customizeHomeBeanList.size());
                                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                                int positionLast = 0;
                                if (layoutManager instanceof LinearLayoutManager) {
                                    positionLast = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                                }
                                if (positionLast < 8) {
                                    mRecyclerView.smoothScrollToPosition(0);
                                }
                            }

                            // setHandleData then clears the rows, rebuilds them from the refreshed
                            // listing in currentSort order and, with isRefresh true, creates a new
                            // adapter through initView.
                            setHandleData(customizeFolderDetailsBeanList, currentSort, true);
                        } else {
                            mTextView.setVisibility(View.VISIBLE);
                            Toast.makeText(CustomizePublicActivity.this, "创建文件夹失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        mTextView.setVisibility(View.VISIBLE);
                        Toast.makeText(CustomizePublicActivity.this, "创建文件夹失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Needs the "currentDirPath" and "repoId" extras; an absent one throws NullPointerException at
     * its first use. The title is the text after the last '/': "a/b/c" gives "c", and a path with
     * no '/' is shown whole because lastIndexOf returns -1.
     */
    @Override
    protected void initData() {
        super.initData();

        Intent intent = getIntent();
        currentDirPath = intent.getStringExtra("currentDirPath");
        int dir = currentDirPath.lastIndexOf("/");
        String title = currentDirPath.substring(dir + 1, currentDirPath.length());
        mTitleBar.setTitle(title);
        repoId = intent.getStringExtra("repoId");
        privateId = PreferencesUtils.getString(getApplicationContext(), "privateId");
        sharedId = PreferencesUtils.getString(getApplicationContext(), "sharedId");
        // privateId and sharedId come from preferences; any repoId other than privateId counts as
        // shared, including an id equal to neither.
        if (repoId.equals(privateId)) {
            type = "private";
        } else {
            type = "shared";
        }
        ACache.get(getApplicationContext());
        // A cached listing is shown at once in name order and then refreshed in the background
        // without a dialog; with no cache entry the listing is fetched behind the loading dialog.
        if (ACache.get(getApplicationContext()).getAsString(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + currentDirPath) == null) {
            getCustomizeFolderDetails(repoId, currentDirPath, "ordinary");
        } else {
            Gson gson = new Gson();
            customizeFolderDetailsBeanList = gson.fromJson(ACache.get(getApplicationContext()).getAsString(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + currentDirPath), new TypeToken<List<CustomizeFolderDetailsBean>>() {
            }.getType());
            setHandleData(customizeFolderDetailsBeanList, "name", true);
            setBackstageRefreshData();
        }

    }

    /**
     * Fetches the listing of folder value in repository id, caches it under the key for value,
     * parses it and draws it. State "move" marks the reload after a successful move: it ends
     * selection mode, redraws and shows a success toast; any other state only redraws.
     */
    private void getCustomizeFolderDetails(String id, final String value, final String state) {

        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在加载...");
        mWaitDialog.show();
        okHttpManger.get().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(this, "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(this, "serverIp")
                        + "/api2/repos/"
                        + id
                        + "/dir/?p=/"
                        + FileUtil.toUTF8(value))
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int code, String response) {
                        ACache.get(getApplicationContext());
                        ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + value, response);
                        Gson gson = new Gson();
                        customizeFolderDetailsBeanList = gson.fromJson(response, new TypeToken<List<CustomizeFolderDetailsBean>>() {
                        }.getType());

                        if (state.equals("move")) {
                            setFileOperatingInit();
                            // isRefresh is true only for an empty listing, so initView runs and
                            // shows the empty message; otherwise the existing adapter is only
                            // notified.
                            setHandleData(customizeFolderDetailsBeanList, "name", customizeFolderDetailsBeanList.isEmpty());
                            Toast.makeText(CustomizePublicActivity.this, "移动成功", Toast.LENGTH_SHORT).show();
                        } else {
                            setHandleData(customizeFolderDetailsBeanList, "name", true);
                        }

                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        // After a failed move reload, setFileOperatingInit both ends selection
                        // mode and dismisses the wait dialog; a failed ordinary load only closes
                        // the dialog and leaves the screen as it was.
                        if (state.equals("move")) {
                            setFileOperatingInit();
                            Toast.makeText(CustomizePublicActivity.this, "移动失败", Toast.LENGTH_SHORT).show();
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
     * Silent refresh of the current folder after a cached listing is shown: no dialog, and a
     * failed request is only logged.
     */
    private void setBackstageRefreshData() {
        okHttpManger.get().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp")
                        + "/api2/repos/"
                        + repoId
                        + "/dir/?p=/"
                        + FileUtil.toUTF8(currentDirPath))
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int code, String response) {

                        ACache.get(getApplicationContext());
                        // A background refresh that returns text that is not a listing leaves the
                        // cached view on screen. The response is written to the cache after it
                        // parses.
                        try {
                            Gson gson = new Gson();
                            List<CustomizeFolderDetailsBean> parsedList = gson.fromJson(response, new TypeToken<List<CustomizeFolderDetailsBean>>() {
                            }.getType());
                            ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + currentDirPath, response);
                            // In selection mode the new listing is cached but not drawn, so the
                            // rows that the selection refers to stay as they are; the next load
                            // from the cache picks it up.
                            if (adapter.isShow) {
                                return;
                            }
                            customizeFolderDetailsBeanList = parsedList;

                            setHandleData(customizeFolderDetailsBeanList, "name", true);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        Log.e("CustomizePublicActivity", "   getCustomizeFolderDetails()请求失败   ");
                    }
                });
    }

    /**
     * Wraps each entry in an unselected row. Entries of type "file" get their type label from
     * FileUtil.getFileType of the extension; every other type becomes 文件夹. Rows labelled 图片 also
     * get a thumbnail URL with size=150 built from serverIp, repoId, the encoded folder path and
     * the encoded name. handleType picks the sort; a value other than "name", "time" or "size"
     * leaves the rows unsorted and the views untouched.
     */
    private void setHandleData(final List<CustomizeFolderDetailsBean> customizeFolderDetailsPublicBeanList, final String handleType, boolean isRefresh) {

        // Cleared in place rather than replaced; the sort methods also refill this same list
        // object.
        customizeHomeBeanList.clear();
        String serverIp = PreferencesUtils.getString(this, "serverIp");
        for (int i = 0; i < customizeFolderDetailsPublicBeanList.size(); i++) {
            CustomizeHomeBean customizeHomeBean = new CustomizeHomeBean();
            customizeHomeBean.setType(customizeFolderDetailsPublicBeanList.get(i).getType());
            customizeHomeBean.setSelector(false);
            customizeHomeBean.setCustomizeFolderDetailsBean(customizeFolderDetailsPublicBeanList.get(i));
            if (customizeFolderDetailsPublicBeanList.get(i).getType().equals("file")) {
                customizeHomeBean.setFileType(FileUtil.getFileType(FileUtil.getExtensionName(customizeFolderDetailsPublicBeanList.get(i).getName())));
            } else {
                customizeHomeBean.setFileType("文件夹");
            }
            // Only rows labelled 图片 get an image path; other rows keep the CustomizeHomeBean
            // default.
            if (customizeHomeBean.getFileType().equals("图片")) {
                String fileName = customizeFolderDetailsPublicBeanList.get(i).getName();
                customizeHomeBean.setImagePath(serverIp
                        + "/galranor/thumbnail/?repo_id="
                        + repoId
                        + "&p=/"
                        + FileUtil.toUTF8(currentDirPath)
                        + "/"
                        + FileUtil.toUTF8(fileName)
                        + "&size=150");
            }
            customizeHomeBeanList.add(customizeHomeBean);
        }

        switch (handleType) {
            case "name":
                setSortDataType(customizeHomeBeanList, isRefresh);
                break;
            case "time":
                setSortDataTime(customizeHomeBeanList, isRefresh);
                break;
            case "size":
                setSortDataSize(customizeHomeBeanList, isRefresh);
                break;
        }
    }

    /**
     * Used for the "name" sort: groups rows by type label in the order folders, images, documents,
     * music, other, video, keeping the incoming order inside each group. Rows with a label outside
     * these six are left out of the display. Example: [a.mp3, d1 (folder), b.jpg] becomes [d1,
     * b.jpg, a.mp3].
     */
    private void setSortDataType(List<CustomizeHomeBean> customizeHomeBeanList, boolean isRefresh) {
        List<CustomizeHomeBean> folderList = new ArrayList<>();
        List<CustomizeHomeBean> imageList = new ArrayList<>();
        List<CustomizeHomeBean> documentsList = new ArrayList<>();
        List<CustomizeHomeBean> musicList = new ArrayList<>();
        List<CustomizeHomeBean> otherList = new ArrayList<>();
        List<CustomizeHomeBean> videoList = new ArrayList<>();
        for (int i = 0; i < customizeHomeBeanList.size(); i++) {
            String fileType = customizeHomeBeanList.get(i).getFileType();
            switch (fileType) {
                case "图片":
                    imageList.add(customizeHomeBeanList.get(i));
                    break;
                case "文件夹":
                    folderList.add(customizeHomeBeanList.get(i));
                    break;
                case "音乐":
                    musicList.add(customizeHomeBeanList.get(i));
                    break;
                case "文档":
                    documentsList.add(customizeHomeBeanList.get(i));
                    break;
                case "视频":
                    videoList.add(customizeHomeBeanList.get(i));
                    break;
                case "其他":
                    otherList.add(customizeHomeBeanList.get(i));
                    break;
            }
        }
        customizeHomeBeanList.clear();
        customizeHomeBeanList.addAll(folderList);
        customizeHomeBeanList.addAll(imageList);
        customizeHomeBeanList.addAll(documentsList);
        customizeHomeBeanList.addAll(musicList);
        customizeHomeBeanList.addAll(otherList);
        customizeHomeBeanList.addAll(videoList);

        currentSort = "name";
        // isRefresh true builds a new layout manager and adapter through initView, which also
        // updates the empty message; false only notifies the adapter that already exists, so
        // initView must have run before. The time and size sorts end the same way.
        if (isRefresh) {
            initView();
        } else {
            mRecyclerView.setFocusableInTouchMode(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Folders first, then files, each newest first by mtime; the comparator returns 1 when o1 is
     * older, which places it later. Collections.sort is stable, so equal mtimes keep the incoming
     * order. Example: mtimes 100, 300, 200 sort to 300, 200, 100.
     */
    private void setSortDataTime(final List<CustomizeHomeBean> customizeHomeBeanList, boolean isRefresh) {

        List<CustomizeHomeBean> folderList = new ArrayList<>();
        List<CustomizeHomeBean> fileList = new ArrayList<>();

        for (int i = 0; i < customizeHomeBeanList.size(); i++) {

            if (customizeHomeBeanList.get(i).getFileType().equals("文件夹")) {
                folderList.add(customizeHomeBeanList.get(i));
            } else {
                fileList.add(customizeHomeBeanList.get(i));
            }
        }

        Collections.sort(folderList, new Comparator<CustomizeHomeBean>() {
            @Override
            public int compare(CustomizeHomeBean o1, CustomizeHomeBean o2) {
                if (o1.getCustomizeFolderDetailsBean().getMtime() < o2.getCustomizeFolderDetailsBean().getMtime()) {
                    return 1;
                } else if (o1.getCustomizeFolderDetailsBean().getMtime() == o2.getCustomizeFolderDetailsBean().getMtime()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        Collections.sort(fileList, new Comparator<CustomizeHomeBean>() {
            @Override
            public int compare(CustomizeHomeBean o1, CustomizeHomeBean o2) {
                if (o1.getCustomizeFolderDetailsBean().getMtime() < o2.getCustomizeFolderDetailsBean().getMtime()) {
                    return 1;
                } else if (o1.getCustomizeFolderDetailsBean().getMtime() == o2.getCustomizeFolderDetailsBean().getMtime()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        folderList.addAll(fileList);
        // The list is refilled in place, as name sorting does, so an adapter built on it shows the
        // new order after notify.
        customizeHomeBeanList.clear();
        customizeHomeBeanList.addAll(folderList);
        currentSort = "time";
        if (isRefresh) {
            initView();
        } else {
            mRecyclerView.setFocusableInTouchMode(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same split as the time sort, ordered by size, largest first within folders and within files.
     * Example: sizes 5, 20, 0 sort to 20, 5, 0; equal sizes keep the incoming order.
     */
    private void setSortDataSize(final List<CustomizeHomeBean> customizeHomeBeanList, boolean isRefresh) {

        List<CustomizeHomeBean> folderList = new ArrayList<>();
        List<CustomizeHomeBean> fileList = new ArrayList<>();

        for (int i = 0; i < customizeHomeBeanList.size(); i++) {

            if (customizeHomeBeanList.get(i).getFileType().equals("文件夹")) {
                folderList.add(customizeHomeBeanList.get(i));
            } else {
                fileList.add(customizeHomeBeanList.get(i));
            }
        }

        Collections.sort(folderList, new Comparator<CustomizeHomeBean>() {
            @Override
            public int compare(CustomizeHomeBean o1, CustomizeHomeBean o2) {
                if (o1.getCustomizeFolderDetailsBean().getSize() < o2.getCustomizeFolderDetailsBean().getSize()) {
                    return 1;
                } else if (o1.getCustomizeFolderDetailsBean().getSize() == o2.getCustomizeFolderDetailsBean().getSize()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        Collections.sort(fileList, new Comparator<CustomizeHomeBean>() {
            @Override
            public int compare(CustomizeHomeBean o1, CustomizeHomeBean o2) {
                if (o1.getCustomizeFolderDetailsBean().getSize() < o2.getCustomizeFolderDetailsBean().getSize()) {
                    return 1;
                } else if (o1.getCustomizeFolderDetailsBean().getSize() == o2.getCustomizeFolderDetailsBean().getSize()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        folderList.addAll(fileList);
        customizeHomeBeanList.clear();
        customizeHomeBeanList.addAll(folderList);
        currentSort = "size";
        if (isRefresh) {
            initView();
        } else {
            mRecyclerView.setFocusableInTouchMode(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Visibility follows the raw listing: when it is empty only the message shows, otherwise the
     * list and the sort bar. Each call creates a new LinearLayoutManager and adapter over the
     * shared row list and registers the item and sort-bar listeners again.
     */
    @Override
    protected void initView() {
        super.initView();

        if (customizeFolderDetailsBeanList.size() == 0) {
            mTextView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mLinearLayout.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new CustomizeDetailsAdapter(this, customizeHomeBeanList, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        mLinearLayout.setOnClickListener(this);
    }

    /**
     * Ignores taps in selection mode and while the list scrolls; state 0 is
     * RecyclerView.SCROLL_STATE_IDLE. The action follows the row's type label, and a label other
     * than the six handled does nothing.
     */
    @Override
    public void onClick(View v, int position) {

        if (adapter.isShow || mRecyclerView.getScrollState() != 0) {
            return;
        }
        String fileType = customizeHomeBeanList.get(position).getFileType();
        switch (fileType) {
            case "文件夹":
                // Opening a folder extends currentDirPath, starts a new instance for the child and
                // finishes this one; setBackOperate rebuilds the parent the same way. Example: "a"
                // plus folder "b" gives "a/b".
                Intent intent = new Intent(this, CustomizePublicActivity.class);
                intent.putExtra("repoId", repoId);
                String dirName = customizeHomeBeanList.get(position).getCustomizeFolderDetailsBean().getName();
                currentDirPath = currentDirPath + "/" + dirName;
                intent.putExtra("currentDirPath", currentDirPath);
                startActivity(intent);
                finish();
                break;
            case "音乐":
                // Music and video screens receive the repository id, the folder path and the file
                // name as extras.
                Intent intent1 = new Intent(this, MusicDisplayActivity.class);
                intent1.putExtra("id", repoId);
                intent1.putExtra("dirName", currentDirPath);
                intent1.putExtra("fileName", customizeHomeBeanList.get(position).getCustomizeFolderDetailsBean().getName());
                startActivity(intent1);
                break;
            case "图片":
                List<CustomizeFolderDetailsBean> customizeFolderPublicBeanList = new ArrayList<>();
                for (int i = 0; i < customizeHomeBeanList.size(); i++) {
                    if (customizeHomeBeanList.get(i).getFileType().equals("图片")) {
                        CustomizeFolderDetailsBean customizeFolderPublicBean = customizeHomeBeanList.get(i).getCustomizeFolderDetailsBean();
                        customizeFolderPublicBeanList.add(customizeFolderPublicBean);
                    }
                }
                Gson gson = new Gson();
                String photoPublicCacheJson = gson.toJson(customizeFolderPublicBeanList);
                ACache.get(getApplicationContext());
                // The images of this folder, in displayed order, are cached under the folder key
                // plus "customizeFolderPublicPhotoBean" for ImageDisplayActivity to read. The
                // position passed along is the tapped image's index in that image-only list.
                ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + currentDirPath + "customizeFolderPublicPhotoBean", photoPublicCacheJson);
                Intent intent2 = new Intent(this, ImageDisplayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", repoId);
                bundle.putString("dirName", currentDirPath);
                bundle.putInt("position", customizeFolderPublicBeanList.indexOf(customizeHomeBeanList.get(position).getCustomizeFolderDetailsBean()));
                bundle.putString("type", type);
                intent2.putExtras(bundle);
                startActivity(intent2);
                break;
            case "视频":
                Intent intent3 = new Intent(this, PlayOnlineActivity.class);
                intent3.putExtra("id", repoId);
                intent3.putExtra("dirName", currentDirPath);
                intent3.putExtra("fileName", customizeHomeBeanList.get(position).getCustomizeFolderDetailsBean().getName());
                startActivity(intent3);
                break;
            case "文档":

                // cacheDocuments and cacheOther hold JSON maps from file name to local path. When
                // the name is a key of that map, the local copy is opened. Otherwise a download
                // link is requested and shown in DocumentsDisplayActivity.
                if (new Gson().fromJson(PreferencesUtils.getString(this, "cacheDocuments", "{}"), Map.class).containsKey(customizeHomeBeanList.get(position).getCustomizeFolderDetailsBean().getName())) {
                    setBrowserOpenFile(customizeHomeBeanList.get(position).getCustomizeFolderDetailsBean().getName(), "文档");
                } else {
                    openFile(customizeHomeBeanList.get(position).getCustomizeFolderDetailsBean().getName());
                }

                break;
            case "其他":

                if (new Gson().fromJson(PreferencesUtils.getString(this, "cacheOther", "{}"), Map.class).containsKey(customizeHomeBeanList.get(position).getCustomizeFolderDetailsBean().getName())) {
                    setBrowserOpenFile(customizeHomeBeanList.get(position).getCustomizeFolderDetailsBean().getName(), "其他");
                } else {
                    openFile(customizeHomeBeanList.get(position).getCustomizeFolderDetailsBean().getName());
                }
                break;
        }
    }

    //游览器打开文件
    private void setBrowserOpenFile(String value, String type2) {

        // Opens a local copy through an ACTION_VIEW intent. type2 picks the map preference,
        // cacheDocuments for 文档 and cacheOther for 其他, and any other value does nothing. The path
        // stored for value becomes a File whose MIME type comes from FileUtil.getFileMimeType.
        // Callers check first that value is a key of the map.
        Gson gson = new Gson();
        switch (type2) {
            case "文档":
                fileMap = gson.fromJson(PreferencesUtils.getString(getApplicationContext(), "cacheDocuments"), new TypeToken<Map<String, String>>() {
                }.getType());
                String filePath1 = fileMap.get(value);
                File file1 = new File(filePath1);
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri fileUri = FileProvider.getUriForFile(this, "com.galranor.homecloud.utils.MyFileProvider", file1);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
                    intent.setDataAndType(fileUri, FileUtil.getFileMimeType(file1.getAbsoluteFile().toString()));
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // the intent.
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(file1), FileUtil.getFileMimeType(file1.getAbsoluteFile().toString()));
                    startActivity(intent);
                }
                break;
            case "其他":
                // Same steps as the document branch, with the cacheOther map.
                fileMap = gson.fromJson(PreferencesUtils.getString(getApplicationContext(), "cacheOther"), new TypeToken<Map<String, String>>() {
                }.getType());
                String filePath2 = fileMap.get(value);
                File file2 = new File(filePath2);
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri fileUri = FileProvider.getUriForFile(this, "com.galranor.homecloud.utils.MyFileProvider", file2);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
                    intent.setDataAndType(fileUri, FileUtil.getFileMimeType(file2.getAbsoluteFile().toString()));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(file2), FileUtil.getFileMimeType(file2.getAbsoluteFile().toString()));
                    startActivity(intent);
                }
                break;
        }

    }

    /**
     * Asks the server for a download link to the file, with reuse=1, and opens it in
     * DocumentsDisplayActivity together with the file name. The okHttpManger field is first
     * replaced with a new instance, which later requests in this activity then use.
     */
    private void openFile(final String value) {
        okHttpManger = new OkHttpManger();
        okHttpManger.get().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(this, "Token"))
                .url(PreferencesUtils.getString(this, "serverIp") + "/api2/repos/" + repoId
                        + "/file/?p=/"
                        + FileUtil.toUTF8(currentDirPath)
                        + "/"
                        + FileUtil.toUTF8(value)
                        + "&reuse=1")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int code, String response) {
                        // The body is a JSON string, so its first and last characters, the quotes,
                        // are cut: a body of "X" in quotes gives X. A body shorter than two
                        // characters throws StringIndexOutOfBoundsException.
                        String downloadUrl = response.substring(1, response.length() - 1);
                        Intent intent = new Intent(CustomizePublicActivity.this, DocumentsDisplayActivity.class);
                        intent.putExtra("path", downloadUrl);
                        intent.putExtra("fileName", value);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        // A failure text containing "Failed to connect to" gets the
                        // cannot-reach-server toast; any other failure gets the file-not-found
                        // toast.
                        if (response.contains("Failed to connect to")) {
                            Toast.makeText(CustomizePublicActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CustomizePublicActivity.this, "查找文件失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Long press enters selection mode as the more action does, and also hides the create-folder
     * icon. This method does not mark the pressed row; selection changes arrive through
     * onItemCheckedChanged. It returns false.
     */
    @Override
    public boolean onLongClick(int position) {

        if (!adapter.isShow) {
            adapter.isShow = true;
            adapter.notifyDataSetChanged();
            mImageCreate.setVisibility(View.GONE);
            mTitleBarOperating.setVisibility(View.VISIBLE);
            mTitleBar.setVisibility(View.GONE);
            showBasicOperatingPopupWindow();
        }

        return false;
    }

    /**
     * Inflates a new bottom action bar on each call and rebinds the icon and label fields to it.
     * It is neither focusable nor outside-touchable, so touches still reach the list and rows can
     * be checked while it shows; it stays up until code dismisses it.
     */
    private void showBasicOperatingPopupWindow() {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_on_long_more, null);
        mBasicOperatingPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBasicOperatingPopupWindow.setContentView(contentView);
        mBasicOperatingPopupWindow.setFocusable(false);
        mBasicOperatingPopupWindow.setOutsideTouchable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_customize_public, null);
        // Placed at the bottom of the screen with no offset; the parent passed is a freshly
        // inflated copy of the activity layout.
        mBasicOperatingPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        // Each of the five buttons reaches onClick(View) through its id, and the icon and label of
        // each are kept for recoloring.
        LinearLayout linearLayoutShared = contentView.findViewById(R.id.popupwindow_on_long_more_shared_linear);
        linearLayoutShared.setOnClickListener(this);
        mImageShared = contentView.findViewById(R.id.popupwindow_on_long_more_shared_iv);
        mTextShared = contentView.findViewById(R.id.popupwindow_on_long_more_shared_tv);

        LinearLayout linearLayoutDelete = contentView.findViewById(R.id.popupwindow_on_long_more_delete_linear);
        linearLayoutDelete.setOnClickListener(this);
        mImageDelete = contentView.findViewById(R.id.popupwindow_on_long_more_delete_iv);
        mTextDelete = contentView.findViewById(R.id.popupwindow_on_long_more_delete_tv);

        LinearLayout linearLayoutDownload = contentView.findViewById(R.id.popupwindow_on_long_more_download_linear);
        linearLayoutDownload.setOnClickListener(this);
        mImageDownload = contentView.findViewById(R.id.popupwindow_on_long_more_download_iv);
        mTextDownload = contentView.findViewById(R.id.popupwindow_on_long_more_download_tv);

        LinearLayout linearLayoutScreen = contentView.findViewById(R.id.popupwindow_on_long_more_screen_linear);
        linearLayoutScreen.setOnClickListener(this);
        mImageScreen = contentView.findViewById(R.id.popupwindow_on_long_more_screen_iv);
        mTextScreen = contentView.findViewById(R.id.popupwindow_on_long_more_screen_tv);

        LinearLayout linearLayoutMore = contentView.findViewById(R.id.popupwindow_on_long_more_linear);
        linearLayoutMore.setOnClickListener(this);
        mImageMore = contentView.findViewById(R.id.popupwindow_on_long_more_iv);
        mTextMore = contentView.findViewById(R.id.popupwindow_on_long_more_tv);
    }

    /**
     * Runs when a row's check changes, and is ignored outside selection mode or while the list
     * scrolls. A check adds a copy of the row to the selection; an uncheck removes selection
     * entries whose name equals the row's name. The count title, the bottom bar and the rename
     * entry then follow the new selection size.
     */
    @Override
    public void onItemCheckedChanged(int position, boolean isSelector) {

        if (!adapter.isShow || mRecyclerView.getScrollState() != 0) {
            return;
        }

        customizeHomeBeanList.get(position).setSelector(isSelector);

        // The copy keeps the type label and the same details bean, which the action handlers read;
        // its type field is not set.
        if (customizeHomeBeanList.get(position).isSelector()) {
            CustomizeHomeBean customizeHomeBean = new CustomizeHomeBean();
            customizeHomeBean.setSelector(true);
            customizeHomeBean.setFileType(customizeHomeBeanList.get(position).getFileType());
            customizeHomeBean.setCustomizeFolderDetailsBean(customizeHomeBeanList.get(position).getCustomizeFolderDetailsBean());
            selectorCustomizeHomeBeanList.add(customizeHomeBean);
        } else {
            for (int i = 0; i < selectorCustomizeHomeBeanList.size(); i++) {
                String selectorFileName = selectorCustomizeHomeBeanList.get(i).getCustomizeFolderDetailsBean().getName();
                String notFileName = customizeHomeBeanList.get(position).getCustomizeFolderDetailsBean().getName();
                if (selectorFileName.equals(notFileName)) {
                    selectorCustomizeHomeBeanList.remove(i);
                }
            }
        }
        mTitleBarOperating.setTitle("已选择" + selectorCustomizeHomeBeanList.size() + "/50");

        //底部文件操作
        if (mMorePopupWindow != null) {
            // Any change of selection closes the more popup, so its rename entry is rebuilt for
            // the new count when it opens next.
            mMorePopupWindow.dismiss();
            mMorePopupWindow = null;
        }
        // When no bottom bar exists it is shown again, after closing the share popup.
        if (mBasicOperatingPopupWindow == null) {
            if (mSharedPopupWindow != null) {
                mSharedPopupWindow.dismiss();
                mSharedPopupWindow = null;
            }
            showBasicOperatingPopupWindow();
        }

        // With nothing selected every action shows its unselected icon and the main_text color;
        // otherwise share, delete, download and more switch to color_main.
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
            // Cast looks enabled only for exactly one row labelled 图片 or 视频, and rename shows only
            // for exactly one item. Example: one image row enables cast and shows rename; adding a
            // second row greys cast and hides rename.
            if (selectorCustomizeHomeBeanList.size() == 1) {
                if (selectorCustomizeHomeBeanList.get(0).getFileType().equals("图片") || selectorCustomizeHomeBeanList.get(0).getFileType().equals("视频")) {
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

    /**
     * Dispatches every click from the popups and the sort bar by view id; an id without a case is
     * ignored.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The four third-party targets share only when exactly one row labelled 图片 is
            // selected; the label string passed on picks the SHARE_MEDIA platform in
            // setSharedToThirdParty. Any other selection gets a toast and no share.
            case R.id.popupwindow_shared_wechat_linear:
                if (selectorCustomizeHomeBeanList.size() == 1 && selectorCustomizeHomeBeanList.get(0).getFileType().equals("图片")) {
                    String fileName = selectorCustomizeHomeBeanList.get(0).getCustomizeFolderDetailsBean().getName();
                    isOriginalImageExists("微信", fileName);
                } else {
                    Toast.makeText(CustomizePublicActivity.this, "只能分享图片并且只能是一张", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.popupwindow_shared_circle_linear:
                if (selectorCustomizeHomeBeanList.size() == 1 && selectorCustomizeHomeBeanList.get(0).getFileType().equals("图片")) {
                    String fileName = selectorCustomizeHomeBeanList.get(0).getCustomizeFolderDetailsBean().getName();
                    isOriginalImageExists("朋友圈", fileName);
                } else {
                    Toast.makeText(CustomizePublicActivity.this, "只能分享图片并且只能是一张", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.popupwindow_shared_qq_linear:
                if (selectorCustomizeHomeBeanList.size() == 1 && selectorCustomizeHomeBeanList.get(0).getFileType().equals("图片")) {
                    String fileName = selectorCustomizeHomeBeanList.get(0).getCustomizeFolderDetailsBean().getName();
                    isOriginalImageExists("QQ", fileName);
                } else {
                    Toast.makeText(CustomizePublicActivity.this, "只能分享图片并且只能是一张", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.popupwindow_shared_weibo_linear:
                if (selectorCustomizeHomeBeanList.size() == 1 && selectorCustomizeHomeBeanList.get(0).getFileType().equals("图片")) {
                    String fileName = selectorCustomizeHomeBeanList.get(0).getCustomizeFolderDetailsBean().getName();
                    isOriginalImageExists("微博", fileName);
                } else {
                    Toast.makeText(CustomizePublicActivity.this, "只能分享图片并且只能是一张", Toast.LENGTH_SHORT).show();
                }
                break;
            // Share within the server copies the selected names to the other repository.
            // fileNameList is filled before shareOrCollectionTask clears the selection.
            case R.id.popupwindow_shared_shared_linear:
                fileNameList.clear();
                for (int i = 0; i < selectorCustomizeHomeBeanList.size(); i++) {
                    String fileName = selectorCustomizeHomeBeanList.get(i).getCustomizeFolderDetailsBean().getName();
                    fileNameList.add(fileName);
                }
                shareOrCollectionTask(fileNameList);
                break;
            // An empty selection only shows a toast; otherwise the share popup replaces an open
            // more popup.
            case R.id.popupwindow_on_long_more_shared_linear:
                if (selectorCustomizeHomeBeanList.size() == 0) {
                    Toast.makeText(this, "所选文档不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (mMorePopupWindow != null) {
                        mMorePopupWindow.dismiss();
                        mMorePopupWindow = null;
                    }
                    showSharedPopupWindow();
                }
                break;
            case R.id.popupwindow_on_long_more_delete_linear:

                if (selectorCustomizeHomeBeanList.size() == 0) {
                    Toast.makeText(this, "所选文档不能为空", Toast.LENGTH_SHORT).show();
                } else {

                    // This local list shadows the field of the same name. The names are joined
                    // with ':' and no trailing separator: ["a.txt", "b"] becomes "a.txt:b". The
                    // folder and rename dialogs in this activity refuse ':' in the names they
                    // send.
                    List<String> fileNameList = new ArrayList<>();

                    for (int i = 0; i < selectorCustomizeHomeBeanList.size(); i++) {
                        fileNameList.add(selectorCustomizeHomeBeanList.get(i).getCustomizeFolderDetailsBean().getName());
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < fileNameList.size(); i++) {
                        if (i == fileNameList.size() - 1) {
                            stringBuilder.append(fileNameList.get(i));
                        } else {
                            stringBuilder.append(fileNameList.get(i));
                            stringBuilder.append(":");
                        }
                    }
                    String fileNames = stringBuilder.toString();
                    setShowDeleteDialog(repoId, fileNames);
                }
                break;
            case R.id.popupwindow_on_long_more_download_linear:
                fileBeanList.clear();
                if (selectorCustomizeHomeBeanList.size() == 0) {
                    Toast.makeText(this, "所选文档不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Gson gson = new Gson();
                    List<DownloadingBean> downloadingBeanList = new ArrayList<>();
                    ACache.get(getApplicationContext());
                    // The download queue is read from the cache key deviceId + username +
                    // "HomeCloudDownloadingFile"; with no entry it counts as empty.
                    if (ACache.get(getApplicationContext()).getAsString(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + "HomeCloudDownloadingFile") != null) {
                        downloadingBeanList = gson.fromJson(ACache.get(getApplicationContext()).getAsString(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + "HomeCloudDownloadingFile"), new TypeToken<List<DownloadingBean>>() {
                        }.getType());
                    }

                    List<CustomizeHomeBean> customizeHomeBeans = new ArrayList<>();
                    for (int i = 0; i < selectorCustomizeHomeBeanList.size(); i++) {
                        // A selected item whose name equals any queued FileBean name is skipped
                        // with a toast, whatever folder the queued file came from; the toast
                        // repeats for each match.
                        for (int j = 0; j < downloadingBeanList.size(); j++) {
                            if (downloadingBeanList.get(j).getFileBean().getName().equals(selectorCustomizeHomeBeanList.get(i).getCustomizeFolderDetailsBean().getName())) {
                                customizeHomeBeans.add(selectorCustomizeHomeBeanList.get(i));
                                ToastUtil.showMsg(this, "选中的文件已经存在下载队列中");
                            }
                        }
                    }
                    // removeAll takes the skipped rows out of the selection list itself before the
                    // rest are converted.
                    selectorCustomizeHomeBeanList.removeAll(customizeHomeBeans);
                    List<FileBean> fileNameList = new ArrayList<>();
                    for (int i = 0; i < selectorCustomizeHomeBeanList.size(); i++) {
                        FileBean filBean = new FileBean();
                        filBean.setName(selectorCustomizeHomeBeanList.get(i).getCustomizeFolderDetailsBean().getName());
                        // File size is sent as "0". Folders carry their own full path as dirName
                        // and the label 文件夹; files carry the current folder path and a label from
                        // their extension. Example: folder "b" inside "a" gets dirName "a/b".
                        filBean.setFileSize("0");
                        filBean.setRepoId(repoId);
                        if (selectorCustomizeHomeBeanList.get(i).getFileType().equals("文件夹")) {
                            filBean.setDirName(currentDirPath + "/" + selectorCustomizeHomeBeanList.get(i).getCustomizeFolderDetailsBean().getName());
                            filBean.setFileType("文件夹");
                        } else {
                            filBean.setDirName(currentDirPath);
                            filBean.setFileType(FileUtil.getFileType(FileUtil.getExtensionName(filBean.getName())));
                        }
                        fileNameList.add(filBean);
                    }
                    String downloadingJson = gson.toJson(fileNameList);
                    // The queue entries travel as JSON in the fileBeanList extra of a broadcast
                    // with action "com.galranor.homecloud.DownloadingFragment". When every
                    // selected item was already queued the broadcast still goes out carrying "[]".
                    Intent intent1 = new Intent("com.galranor.homecloud.DownloadingFragment");
                    intent1.putExtra("fileBeanList", downloadingJson);
                    sendBroadcast(intent1);

                    Toast.makeText(this, "开始下载任务", Toast.LENGTH_SHORT).show();
                    setFileOperatingInit();
                }
                break;
            // Casting needs exactly one selected row labelled 图片 or 视频; every other case shows a
            // toast.
            case R.id.popupwindow_on_long_more_screen_linear:
                if (selectorCustomizeHomeBeanList.size() == 0) {
                    Toast.makeText(this, "所选文件不能为空", Toast.LENGTH_SHORT).show();
                } else if (selectorCustomizeHomeBeanList.size() == 1) {
                    if (selectorCustomizeHomeBeanList.get(0).getFileType().equals("图片") || selectorCustomizeHomeBeanList.get(0).getFileType().equals("视频")) {
                        setScreenTask(selectorCustomizeHomeBeanList.get(0).getFileType(), selectorCustomizeHomeBeanList.get(0).getCustomizeFolderDetailsBean().getName());
                    } else {
                        Toast.makeText(this, "投屏只能选择图片或者视频", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "投屏只能选择一个", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.popupwindow_on_long_more_linear:
                if (selectorCustomizeHomeBeanList.size() == 0) {
                    Toast.makeText(this, "所选文档不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Opens the more popup only when it is not already showing.
                    if (mMorePopupWindow == null) {
                        showMorePopupWindow();
                    }
                }
                break;
            // The rename entry is visible only when one item is selected; the name is read from
            // the first selection entry.
            case R.id.popupwindow_more_rename:

                //只能重命名一个
                for (int i = 0; i < selectorCustomizeHomeBeanList.size(); i++) {
                    String fileName = selectorCustomizeHomeBeanList.get(0).getCustomizeFolderDetailsBean().getName();
                    showRenameAlertDialog(fileName);
                }

                break;
            // Move and copy hand the selected names to FileTransferActivity; only move waits for a
            // result.
            case R.id.popupwindow_more_move:
                fileNameList.clear();
                for (int i = 0; i < selectorCustomizeHomeBeanList.size(); i++) {
                    String fileName = selectorCustomizeHomeBeanList.get(i).getCustomizeFolderDetailsBean().getName();
                    fileNameList.add(fileName);
                }
                moveTask(fileNameList);
                break;
            case R.id.popupwindow_more_copy:
                fileNameList.clear();
                for (int i = 0; i < selectorCustomizeHomeBeanList.size(); i++) {
                    String fileName = selectorCustomizeHomeBeanList.get(i).getCustomizeFolderDetailsBean().getName();
                    fileNameList.add(fileName);
                }
                copyTask(fileNameList);
                break;
            case R.id.popupwindow_more_cancel:
                if (mMorePopupWindow != null) {
                    mMorePopupWindow.dismiss();
                    mMorePopupWindow = null;
                }
                break;
            // Each sort choice closes the sorting popup and re-sorts only when it differs from
            // currentSort; the re-sort runs with isRefresh true and so builds a new adapter.
            case R.id.popupwindow_sorting_time:

                if (mSortingPopupWindow != null) {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;
                }

                if (!currentSort.equals("time")) {
                    setHandleData(customizeFolderDetailsBeanList, "time", true);
                }

                break;
            case R.id.popupwindow_sorting_size:


                if (mSortingPopupWindow != null) {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;
                }
                if (!currentSort.equals("size")) {
                    setHandleData(customizeFolderDetailsBeanList, "size", true);
                }

                break;
            case R.id.popupwindow_sorting_name:

                if (mSortingPopupWindow != null) {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;
                }

                if (!currentSort.equals("name")) {
                    setHandleData(customizeFolderDetailsBeanList, "name", true);
                }

                break;
            // The sort bar always shows a fresh sorting popup: one already set is dismissed and
            // re-created. The field stays non-null after an outside tap closes the popup, because
            // no dismiss listener clears it.
            case R.id.customize_public_sort_linear:
                if (mSortingPopupWindow == null) {

                    showSortingPopupWindow();
                } else {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;
                    showSortingPopupWindow();
                }

                break;
        }
    }

    /**
     * Builds the share popup. Its first entry reads "分享到共享" in the private repository and "收藏到私密"
     * elsewhere; both run the copy to the other repository. The four third-party icons look
     * enabled only for a single selected row labelled 图片, yet they get click listeners in both
     * cases and onClick(View) repeats the check.
     */
    private void showSharedPopupWindow() {

        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_shared, null);

        LinearLayout linearLayoutShared = contentView.findViewById(R.id.popupwindow_shared_shared_linear);
        linearLayoutShared.setOnClickListener(this);

        TextView textView = contentView.findViewById(R.id.popupwindow_shared_tv);
        if (repoId.equals(privateId)) {
            textView.setText("分享到共享");
        } else {
            textView.setText("收藏到私密");
        }

        if (selectorCustomizeHomeBeanList.size() == 1 && selectorCustomizeHomeBeanList.get(0).getFileType().equals("图片")) {
            LinearLayout linearLayoutCircle = contentView.findViewById(R.id.popupwindow_shared_circle_linear);
            linearLayoutCircle.setOnClickListener(this);
            ImageView imageViewCircle = contentView.findViewById(R.id.popupwindow_shared_circle_iv);
            imageViewCircle.setImageResource(R.drawable.icon_shared_circle);

            LinearLayout linearLayoutWeChat = contentView.findViewById(R.id.popupwindow_shared_wechat_linear);
            linearLayoutWeChat.setOnClickListener(this);
            ImageView imageViewWeChat = contentView.findViewById(R.id.popupwindow_shared_wechat_iv);
            imageViewWeChat.setImageResource(R.drawable.icon_shared_weixin);

            LinearLayout linearLayoutQQ = contentView.findViewById(R.id.popupwindow_shared_qq_linear);
            linearLayoutQQ.setOnClickListener(this);
            ImageView imageViewQQ = contentView.findViewById(R.id.popupwindow_shared_qq_iv);
            imageViewQQ.setImageResource(R.drawable.icon_shared_qq);

            LinearLayout linearLayoutWeibo = contentView.findViewById(R.id.popupwindow_shared_weibo_linear);
            linearLayoutWeibo.setOnClickListener(this);
            ImageView imageViewWeibo = contentView.findViewById(R.id.popupwindow_shared_weibo_iv);
            imageViewWeibo.setImageResource(R.drawable.icon_shared_weibo);
        } else {
            LinearLayout linearLayoutCircle = contentView.findViewById(R.id.popupwindow_shared_circle_linear);
            linearLayoutCircle.setOnClickListener(this);
            ImageView imageViewCircle = contentView.findViewById(R.id.popupwindow_shared_circle_iv);
            imageViewCircle.setImageResource(R.drawable.icon_shared_circle_unable);

            LinearLayout linearLayoutWeChat = contentView.findViewById(R.id.popupwindow_shared_wechat_linear);
            linearLayoutWeChat.setOnClickListener(this);
            ImageView imageViewWeChat = contentView.findViewById(R.id.popupwindow_shared_wechat_iv);
            imageViewWeChat.setImageResource(R.drawable.icon_shared_weixin_unable);

            LinearLayout linearLayoutQQ = contentView.findViewById(R.id.popupwindow_shared_qq_linear);
            linearLayoutQQ.setOnClickListener(this);
            ImageView imageViewQQ = contentView.findViewById(R.id.popupwindow_shared_qq_iv);
            imageViewQQ.setImageResource(R.drawable.icon_shared_qq_unable);

            LinearLayout linearLayoutWeibo = contentView.findViewById(R.id.popupwindow_shared_weibo_linear);
            linearLayoutWeibo.setOnClickListener(this);
            ImageView imageViewWeibo = contentView.findViewById(R.id.popupwindow_shared_weibo_iv);
            imageViewWeibo.setImageResource(R.drawable.icon_shared_weibo_unable);
        }
        // Focusable and outside-touchable, so a tap outside or the back key closes it, and
        // onDismiss restores the window alpha that is dimmed to 0.5 here.
        mSharedPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mSharedPopupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        mSharedPopupWindow.setContentView(contentView);
        mSharedPopupWindow.setFocusable(true);
        mSharedPopupWindow.setOutsideTouchable(true);
        darkenBackground(0.5f);
        mSharedPopupWindow.setOnDismissListener(this);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_customize_public, null);
        mSharedPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Ends selection mode first, then copies the names to the other repository: sharedId from the
     * private repository, privateId from any other.
     */
    private void shareOrCollectionTask(List<String> fileNameList) {
        setFileOperatingInit();
        setSelectDatabaseDir(repoId.equals(privateId) ? sharedId : privateId, fileNameList);
    }

    /**
     * Lists the root of repository id and checks whether it has an entry named after the first
     * segment of currentDirPath. If not, that folder is created there before the copy; either way
     * the files land in that top-level folder, not at the full path. Example: from "a/b/c" the
     * target folder is "a". A body without "name" is only logged.
     */
    private void setSelectDatabaseDir(final String id, final List<String> fileNameList) {
        okHttpManger.get().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp")
                        + "/api2/repos/"
                        + id
                        + "/dir/?p=/")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int code, String response) {
                        if (response.contains("name")) {
                            Gson gson = new Gson();
                            List<FolderBean> folderBeanList = gson.fromJson(response, new TypeToken<List<FolderBean>>() {
                            }.getType());
                            String currentDir = getRootDir(currentDirPath);
                            List<String> nameList = new ArrayList<>();
                            for (int i = 0; i < folderBeanList.size(); i++) {
                                nameList.add(folderBeanList.get(i).getName());
                            }
                            boolean isCreateDir = nameList.contains(currentDir);
                            // FileUtil.setParametersIntoString turns the name list into the
                            // file_names value sent with the copy.
                            String fileName = FileUtil.setParametersIntoString(fileNameList).toString();
                            if (!isCreateDir) {
                                setAnotherDatabaseCreateDir(id, currentDir, fileName);
                            } else {
                                setSharedToAnotherDatabase(id, currentDir, fileName);
                            }
                        } else {
                            Log.e("PrivateFragment", "   getFolder()解析失败   ");
                        }
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        Toast.makeText(CustomizePublicActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Returns the part before the first '/', or the whole path when there is none: "a/b/c" gives
     * "a", "a" gives "a". It does so by replacing the suffix that starts at the first '/' with an
     * empty string.
     */
    private String getRootDir(String currentDirPath) {
        String rootDir;
        if (currentDirPath.contains("/")) {
            rootDir = currentDirPath.replace(currentDirPath.substring(currentDirPath.indexOf("/"), currentDirPath.length()), "");
        } else {
            rootDir = currentDirPath;
        }
        return rootDir;
    }

    /**
     * Creates the top-level folder in the target repository and then chains to the copy; a failed
     * creation ends the share with a toast. No wait dialog shows during this step.
     */
    private void setAnotherDatabaseCreateDir(final String id, final String currentDir, final String fileName) {
        okHttpManger.post().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(CustomizePublicActivity.this, "Token"))
                .addParam("operation", "mkdir")
                .url(PreferencesUtils.getString(CustomizePublicActivity.this, "serverIp")
                        + "/api2/repos/"
                        + id
                        + "/dir/?p=/"
                        + FileUtil.toUTF8(currentDir)
                        + "&reloaddir=true")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int code, String response) {
                        setSharedToAnotherDatabase(id, currentDir, fileName);
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        Toast.makeText(CustomizePublicActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Copies fileNames from currentDirPath of this repository into rootDir of dst_repo with a POST
     * to fileops/copy. The response body is not read; success only closes the dialog and shows a
     * toast.
     */
    private void setSharedToAnotherDatabase(final String dst_repo, final String rootDir, final String fileNames) {

        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在分享，请稍后...");
        mWaitDialog.show();

        okHttpManger.post().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addParam("dst_repo", dst_repo)
                .addParam("dst_dir", rootDir)
                .addParam("file_names", fileNames)
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp")
                        + "/api2/repos/"
                        + repoId
                        + "/fileops/copy/?p=/"
                        + FileUtil.toUTF8(currentDirPath))
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int code, String response) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Toast.makeText(CustomizePublicActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Toast.makeText(CustomizePublicActivity.this, "服务器发生异常", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Shares a single image from a local copy, downloading it first when cachePhoto has no entry
     * for its name.
     */
    private void isOriginalImageExists(String thirdParty, String value) {
        // cachePhoto holds a JSON map from file name to local path. The photo counts as cached when
        // value is a key of that map.
        if (new Gson().fromJson(PreferencesUtils.getString(this, "cachePhoto", "{}"), Map.class).containsKey(value)) {
            setSharedToThirdParty(thirdParty, value);
        } else {
            getOriginalImagePath(thirdParty, value);
        }
    }

    /**
     * First step of preparing an image for sharing: asks for the download link, strips the quotes
     * as openFile does and passes the link to getOriginalImageTask. The wait dialog opened here
     * stays up through the download and is closed by getOriginalImageTask's callbacks, or here on
     * failure.
     */
    private void getOriginalImagePath(final String thirdParty, final String value) {

        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在准备文件，请稍后...");
        mWaitDialog.show();

        okHttpManger.get().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(CustomizePublicActivity.this, "Token"))
                .url(PreferencesUtils.getString(CustomizePublicActivity.this, "serverIp")
                        + "/api2/repos/"
                        + repoId
                        + "/file/?p=/"
                        + FileUtil.toUTF8(currentDirPath)
                        + "/"
                        + FileUtil.toUTF8(value)
                        + "&reuse=1")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int code, String response) {
                        String downloadUrl = response.substring(1, response.length() - 1);
                        getOriginalImageTask(thirdParty, downloadUrl, value);
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Toast.makeText(CustomizePublicActivity.this, "查找文件失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Downloads the image into HomeCloud/CaChe under external storage, named after value. The
     * target is first checked to resolve inside that folder: a value such as "../x.jpg" resolves
     * outside and is refused with the prepare-failed toast before any request.
     */
    private void getOriginalImageTask(final String thirdParty, String url, final String value) {
        String filePath = Environment.getExternalStorageDirectory() + "/HomeCloud/CaChe/" + value;
        if (!isInsideDir(new File(Environment.getExternalStorageDirectory() + "/HomeCloud/CaChe"), new File(filePath))) {
            if (mWaitDialog != null) {
                mWaitDialog.dismiss();
                mWaitDialog = null;
            }
            Toast.makeText(CustomizePublicActivity.this, "准备文件失败", Toast.LENGTH_SHORT).show();
            return;
        }
        okHttpManger.download().addHeader("Authorization", "Token " + PreferencesUtils.getString(CustomizePublicActivity.this, "Token"))
                .filePath(filePath)
                .url(url)
                .enqueue(new DownloadResponseHandler() {
                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {

                    }

                    @Override
                    public void onFinish(final File file) {
                        // Records name to absolute path in the cachePhoto JSON map. An empty or
                        // absent preference starts a new map; otherwise the stored map is read and
                        // the entry added, replacing an older path for the same name. Example:
                        // {"a.jpg": p1} plus b.jpg keeps both entries.
                        Gson gson = new Gson();
                        Map<String, String> newEntry = new HashMap<>();
                        newEntry.put(value, file.getAbsolutePath());
                        if (PreferencesUtils.getString(getApplicationContext(), "cachePhoto", "").equals("")) {
                            String json = gson.toJson(newEntry);
                            PreferencesUtils.putString(getApplicationContext(), "cachePhoto", json);
                        } else {
                            Map<String, String> cachedMap = gson.fromJson(PreferencesUtils.getString(CustomizePublicActivity.this, "cachePhoto"), new TypeToken<Map<String, String>>() {
                            }.getType());
                            cachedMap.putAll(newEntry);
                            String json = gson.toJson(cachedMap);
                            PreferencesUtils.putString(getApplicationContext(), "cachePhoto", json);
                        }

                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        // The dialog is closed before sharing, and setSharedToThirdParty finds the
                        // entry just written.
                        setSharedToThirdParty(thirdParty, value);
                    }

                    @Override
                    public void onFailure(String error_msg) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Toast.makeText(CustomizePublicActivity.this, "准备文件失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Compares canonical paths, which resolve ".", ".." and symbolic links. The separator appended
     * to the folder stops a sibling with a longer name from matching: "/s/CaChe2/x" does not start
     * with "/s/CaChe/". The folder itself is not counted as inside, and an IOException counts as
     * outside.
     */
    private boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Maps the platform label to a SHARE_MEDIA value and shares the local file as a UMImage;
     * success, error and cancel all end selection mode, and onStart does nothing.
     */
    private void setSharedToThirdParty(final String thirdParty, final String value) {

        Gson gson = new Gson();
        // This assumes cachePhoto already holds an entry for value. Both callers reach here only
        // after the key check or a finished download.
        Map<String, String> stringMap = gson.fromJson(PreferencesUtils.getString(this, "cachePhoto"), new TypeToken<Map<String, String>>() {
        }.getType());
        String path = stringMap.get(value);
        File file = new File(path);
        UMImage image = new UMImage(CustomizePublicActivity.this, file);
        SHARE_MEDIA share_media;

        switch (thirdParty) {
            case "朋友圈":
                share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case "微信":
                share_media = SHARE_MEDIA.WEIXIN;
                break;
            case "QQ":
                share_media = SHARE_MEDIA.QQ;
                break;
            case "微博":
                share_media = SHARE_MEDIA.SINA;
                break;
            // Any label other than the four handled falls back to SHARE_MEDIA.WEIXIN.
            default:
                share_media = SHARE_MEDIA.WEIXIN;
                break;
        }

        new ShareAction(CustomizePublicActivity.this).setPlatform(share_media).withMedia(image).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                setFileOperatingInit();
                Toast.makeText(CustomizePublicActivity.this, "分享成功" + value, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                setFileOperatingInit();
                Toast.makeText(CustomizePublicActivity.this, "分享失败" + value, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                setFileOperatingInit();
            }
        }).share();
    }

    //删除
    private void setShowDeleteDialog(final String repoId, final String fileName) {

        // Confirmation before deletion; fileName holds the ':'-joined names from the delete action
        // and goes unchanged to deleteTask.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("是否确定删除?")
                .setIcon(R.drawable.ic_launcher)
                .setCancelable(false)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteTask(repoId, fileName);
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    /**
     * Deletes fileNames from currentDirPath with a POST to fileops/delete. With reloaddir=true the
     * body is used as the new listing of the folder: it is cached under the folder key, selection
     * mode ends, and the rows are redrawn in currentSort order.
     */
    private void deleteTask(final String repoId, final String fileNames) {

        mWaitDialog = new WaitDialog(CustomizePublicActivity.this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在删除，请稍后...");
        mWaitDialog.show();

        okHttpManger.post().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .addParam("file_names", fileNames)
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp")
                        + "/api2/repos/"
                        + repoId
                        + "/fileops/delete/?p=/"
                        + FileUtil.toUTF8(currentDirPath)
                        + "&reloaddir=true")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int code, String response) {

                        ACache.get(getApplicationContext());
                        Toast.makeText(CustomizePublicActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username")
                                + type + currentDirPath, response);

                        setFileOperatingInit();

                        customizeFolderDetailsBeanList.clear();
                        customizeHomeBeanList.clear();
                        Gson gson = new Gson();
                        customizeFolderDetailsBeanList = gson.fromJson(response, new TypeToken<List<CustomizeFolderDetailsBean>>() {
                        }.getType());

                        for (int i = 0; i < customizeFolderDetailsBeanList.size(); i++) {
                            CustomizeHomeBean customizeHomeBean = new CustomizeHomeBean();
                            customizeHomeBean.setCustomizeFolderDetailsBean(customizeFolderDetailsBeanList.get(i));
                            customizeHomeBean.setSelector(false);
                            customizeHomeBean.setType(customizeFolderDetailsBeanList.get(i).getType());
                            customizeHomeBean.setFileType(FileUtil.getFileType(FileUtil.getExtensionName(customizeFolderDetailsBeanList.get(i).getName())));
                            customizeHomeBeanList.add(customizeHomeBean);
                        }

                        // isRefresh is true only when the folder is now empty, so initView shows
                        // the empty message; otherwise the existing adapter is notified.
                        setHandleData(customizeFolderDetailsBeanList, currentSort, customizeFolderDetailsBeanList.isEmpty());
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        setFileOperatingInit();
                        Toast.makeText(CustomizePublicActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Opens the cast screen for one image or video. For images the folder's image entries, in
     * display order, are cached under the same key onClick uses for ImageDisplayActivity, and
     * position and currentSort go along as String extras. Both kinds get repoId, dirName, type and
     * value, and selection mode ends right after the start.
     */
    private void setScreenTask(String fileType, String value) {
        Intent intent;
        if (fileType.equals("图片")) {
            intent = new Intent(this, PhotoScreenActivity.class);
            List<CustomizeFolderDetailsBean> customizeFolderDetailsPublicBeanList = new ArrayList<>();
            for (int i = 0; i < customizeHomeBeanList.size(); i++) {
                if (customizeHomeBeanList.get(i).getFileType().equals(fileType)) {
                    CustomizeFolderDetailsBean customizeFolderDetailsPublicBean = customizeHomeBeanList.get(i).getCustomizeFolderDetailsBean();
                    customizeFolderDetailsPublicBeanList.add(customizeFolderDetailsPublicBean);
                }
            }
            Gson gson = new Gson();
            ACache.get(getApplicationContext());
            String s = gson.toJson(customizeFolderDetailsPublicBeanList);
            ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username")
                    + type + currentDirPath + "customizeFolderPublicPhotoBean", s);

            // position is the index, among all displayed rows including folders, of the last row
            // whose name equals value, and stays 0 when none matches. Example: rows [d1, x.jpg]
            // with value "x.jpg" give "1".
            int position = 0;
            for (int i = 0; i < customizeHomeBeanList.size(); i++) {
                String name = customizeHomeBeanList.get(i).getCustomizeFolderDetailsBean().getName();
                if (value.equals(name)) {
                    position = i;
                }
            }
            intent.putExtra("position", String.valueOf(position));
            intent.putExtra("currentSort", currentSort);
        } else {
            intent = new Intent(this, VideoScreenActivity.class);
        }
        intent.putExtra("repoId", repoId);
        intent.putExtra("dirName", currentDirPath);
        intent.putExtra("type", type);
        intent.putExtra("value", value);
        startActivity(intent);
        setFileOperatingInit();
    }

    /**
     * Builds the more popup with rename, move, copy and cancel. Rename shows for exactly one
     * selected item and hides for more; with none selected the layout's own visibility stays. Like
     * the share popup it is focusable and outside-touchable, dims the window and reports its
     * dismissal to onDismiss.
     */
    private void showMorePopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_more, null);
        mMorePopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mMorePopupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        mMorePopupWindow.setContentView(contentView);
        mMorePopupWindow.setFocusable(true);
        mMorePopupWindow.setOutsideTouchable(true);

        mRadioRename = contentView.findViewById(R.id.popupwindow_more_rename);
        mRadioRename.setOnClickListener(this);
        if (selectorCustomizeHomeBeanList.size() == 1) {
            mRadioRename.setVisibility(View.VISIBLE);
        } else if (selectorCustomizeHomeBeanList.size() > 1) {
            mRadioRename.setVisibility(View.GONE);
        }

        RadioButton radioMove = contentView.findViewById(R.id.popupwindow_more_move);
        radioMove.setOnClickListener(this);
        RadioButton radioCopy = contentView.findViewById(R.id.popupwindow_more_copy);
        radioCopy.setOnClickListener(this);
        RadioButton radioCancel = contentView.findViewById(R.id.popupwindow_more_cancel);
        radioCancel.setOnClickListener(this);
        darkenBackground(0.5f);
        mMorePopupWindow.setOnDismissListener(this);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_customize_public, null);
        mMorePopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Asks for a new name and checks, in order: not blank; an unchanged name ends selection mode
     * with a success toast and sends nothing; none of ':' '/' '\\'; at most 60 characters. As in
     * folder creation, a rejected name still closes the dialog.
     */
    private void showRenameAlertDialog(final String oldName) {

        final EditText editAdd = new EditText(this);
        // For a name with an extension, only the part without the extension is editable. The
        // extension is added back to the new name when the request is sent.
        if (oldName.contains(".")) {
            // The editable part drops as many trailing characters as the string getExtensionName
            // returns, and the caret goes to its end.
            extensionName = FileUtil.getExtensionName(oldName);
            fileNameNotExtension = oldName.substring(0, oldName.length() - extensionName.length());
            editAdd.setText(fileNameNotExtension);
            editAdd.setSelection(fileNameNotExtension.length());

        } else {
            editAdd.setText(oldName);
            editAdd.setSelection(oldName.length());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("重命名文件")
                .setIcon(R.drawable.ic_launcher)
                .setView(editAdd)
                .setCancelable(false)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (editAdd.getText().toString().trim().isEmpty()) {
                            Toast.makeText(CustomizePublicActivity.this, "文件名不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (oldName.contains(".")) {
                            if (editAdd.getText().toString().trim().equals(fileNameNotExtension)) {
                                // For a dotted name the trimmed text is compared with the editable
                                // part only, so the extension never takes part in the unchanged
                                // test.
                                Toast.makeText(CustomizePublicActivity.this, "重命名成功", Toast.LENGTH_SHORT).show();
                                setFileOperatingInit();
                                return;
                            }
                        } else {
                            if (editAdd.getText().toString().trim().equals(oldName)) {
                                Toast.makeText(CustomizePublicActivity.this, "重命名成功", Toast.LENGTH_SHORT).show();
                                setFileOperatingInit();
                                return;
                            }
                        }

                        if (editAdd.getText().toString().trim().contains(":")
                                || editAdd.getText().toString().trim().contains("/")
                                || editAdd.getText().toString().trim().contains("\\")) {
                            Toast.makeText(getApplicationContext(), "文件名不能包含： / \\ :", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (editAdd.getText().toString().trim().length() > 60) {
                            Toast.makeText(getApplicationContext(), "重命名不能超过60位", Toast.LENGTH_SHORT).show();
                            return;
                        }


                        if (oldName.contains(".")) {
                            if (editAdd.getText().toString().trim().length() <= 60
                                    && !editAdd.getText().toString().trim().contains(":")
                                    || !editAdd.getText().toString().trim().contains("/")
                                    || !editAdd.getText().toString().trim().contains("\\")) {
                                setRenameTask(currentDirPath, oldName, editAdd.getText().toString().trim() + extensionName);
                            }
                        } else {
                            if (editAdd.getText().toString().trim().length() <= 60
                                    && !editAdd.getText().toString().trim().contains(":")
                                    || !editAdd.getText().toString().trim().contains("/")
                                    || !editAdd.getText().toString().trim().contains("\\")) {
                                setRenameTask(currentDirPath, oldName, editAdd.getText().toString().trim());
                            }
                        }

                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Renames oldName in currentDirPath to newName with a POST of operation=rename. With
     * reloaddir=true the body is cached and parsed as the folder's new listing, and selection mode
     * ends before the redraw.
     */
    private void setRenameTask(final String currentDirPath, final String oldName, final String newName) {

        mWaitDialog = new WaitDialog(CustomizePublicActivity.this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在重命名，请稍后...");
        mWaitDialog.show();

        okHttpManger.post().tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; charset=utf-8; indent=4")
                .addParam("operation", "rename")
                .addParam("newname", newName)
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp")
                        + "/api2/repos/"
                        + repoId
                        + "/file/?p=/"
                        + FileUtil.toUTF8(currentDirPath)
                        + "/"
                        + FileUtil.toUTF8(oldName)
                        + "&reloaddir=true")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int code, String response) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        setFileOperatingInit();
                        Toast.makeText(CustomizePublicActivity.this, "重命名成功", Toast.LENGTH_SHORT).show();
                        ACache.get(getApplicationContext());
                        ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username")
                                + type + currentDirPath, response);
                        Gson gson = new Gson();
                        customizeFolderDetailsBeanList = gson.fromJson(response, new TypeToken<List<CustomizeFolderDetailsBean>>() {
                        }.getType());

                        customizeHomeBeanList.clear();
                        for (int i = 0; i < customizeFolderDetailsBeanList.size(); i++) {
                            CustomizeHomeBean customizeHomeBean = new CustomizeHomeBean();
                            customizeHomeBean.setCustomizeFolderDetailsBean(customizeFolderDetailsBeanList.get(i));
                            customizeHomeBean.setSelector(false);
                            customizeHomeBean.setType(customizeFolderDetailsBeanList.get(i).getType());
                            customizeHomeBean.setFileType(FileUtil.getFileType(FileUtil.getExtensionName(customizeFolderDetailsBeanList.get(i).getName())));
                            customizeHomeBeanList.add(customizeHomeBean);
                        }

                        // isRefresh false: the rows are re-sorted in currentSort order and the
                        // existing adapter is notified.
                        setHandleData(customizeFolderDetailsBeanList, currentSort, false);
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        setFileOperatingInit();
                        Toast.makeText(CustomizePublicActivity.this, "重命名失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Opens FileTransferActivity in move mode, state "0", with the names as a JSON array, and
     * waits for its result. Selection mode ends at once; the names already travel in the intent.
     */
    private void moveTask(List<String> fileNameList) {

        Gson gson = new Gson();
        Intent intent = new Intent(this, FileTransferActivity.class);
        intent.putExtra("repoId", repoId);
        intent.putExtra("currentFolder", currentDirPath);
        intent.putExtra("state", "0");
        intent.putExtra("fileNameJson", gson.toJson(fileNameList));
        startActivityForResult(intent, MOVE_CODE);
        setFileOperatingInit();
    }

    /**
     * Only RESULT_OK from the move screen reloads the listing, through the "move" path that shows
     * a success toast and ends selection mode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MOVE_CODE:
                    getCustomizeFolderDetails(repoId, currentDirPath, "move");
                    break;
            }
        }
    }

    /**
     * Same as moveTask with state "1" for copy, but started without a result, so this screen does
     * not reload after a copy.
     */
    private void copyTask(List<String> fileNameList) {

        Gson gson = new Gson();
        Intent intent = new Intent(this, FileTransferActivity.class);
        intent.putExtra("repoId", repoId);
        intent.putExtra("currentFolder", currentDirPath);
        intent.putExtra("state", "1");
        intent.putExtra("fileNameJson", gson.toJson(fileNameList));
        startActivity(intent);
        setFileOperatingInit();
    }

    /**
     * Shared dismiss listener of the share and more popups. It restores full window alpha and
     * dismisses and clears both fields, so closing either popup closes both.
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

    //设置背景为暗色
    private void darkenBackground(float bgAlpha) {
        // Sets the alpha of the whole activity window: 0.5 while the share or more popup shows, 1
        // on dismiss. FLAG_DIM_BEHIND is added on every call.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Leaves selection mode: clears the selection, closes the wait dialog and the more, share and
     * bottom popups, restores the create icon and the normal title bar, unchecks every row and
     * redraws. It reads adapter and mImageCreate, so it must not run before initView and
     * initTitleBar.
     */
    private void setFileOperatingInit() {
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
        mImageCreate.setVisibility(View.VISIBLE);
        setTitleInit();
        for (int i = 0; i < customizeHomeBeanList.size(); i++) {
            customizeHomeBeanList.get(i).setSelector(false);
        }
        adapter.isShow = false;
        adapter.notifyDataSetChanged();
    }

    //排序
    private void showSortingPopupWindow() {

        // Shows the sort choices at the bottom of the screen. Only the name choice gets its text
        // in code, "按名称"; the other labels come from the layout.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_sorting, null);
        mSortingPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mSortingPopupWindow.setContentView(contentView);
        mSortingPopupWindow.setFocusable(true);
        mSortingPopupWindow.setOutsideTouchable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_customize_public, null);
        mSortingPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        TextView textTime = contentView.findViewById(R.id.popupwindow_sorting_time);
        textTime.setOnClickListener(this);
        TextView textSize = contentView.findViewById(R.id.popupwindow_sorting_size);
        textSize.setOnClickListener(this);
        TextView textName = contentView.findViewById(R.id.popupwindow_sorting_name);
        textName.setText("按名称");
        textName.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests on the current okHttpManger tagged with this activity. The bottom bar
        // is dismissed here because it neither takes focus nor closes on outside taps.
        okHttpManger.cancel(this);
        if (mBasicOperatingPopupWindow != null) {
            mBasicOperatingPopupWindow.dismiss();
            mBasicOperatingPopupWindow = null;
        }
    }

    /**
     * Goes up one level by starting a new instance for the parent path when the path holds at
     * least two '/', then always finishes. Example: "a/b/c" reopens "a/b" with a slide animation;
     * "a/b" or "a" only finishes, returning to the screen below.
     */
    private void setBackOperate() {
        if (currentDirPath.contains("/")) {
            if (getNumberSpecifiedString(currentDirPath, "/") >= 2) {

                Intent intent = new Intent(this, CustomizePublicActivity.class);
                intent.putExtra("repoId", repoId);
                int partitionDirectoryIndex = currentDirPath.lastIndexOf("/");
                // currentDirPath is cut at its last '/', "a/b/c" to "a/b", before it goes into the
                // intent.
                currentDirPath = currentDirPath.substring(0, partitionDirectoryIndex);
                intent.putExtra("currentDirPath", currentDirPath);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first leaves selection mode when the operating bar shows; otherwise it
        // navigates like the back arrow. Every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mTitleBarOperating.getVisibility() == View.VISIBLE) {
                setFileOperatingInit();
            } else {
                setBackOperate();
            }
        }
        return false;
    }

    //获取字符串中出现指定字符串的次数
    private int getNumberSpecifiedString(String string, String s) {
        // Counts occurrences of s in string, resuming the search one character after each match,
        // so overlapping matches of a longer s all count. Example: "a/b/c" with "/" gives 2, and
        // "aaa" with "aa" also gives 2.
        int count = 0;
        int startIndex = 0;
        int index = string.indexOf(s);

        while (index != -1) {
            count++;
            startIndex = index;
            index = string.indexOf(s, startIndex + 1);
        }
        return count;
    }
}
