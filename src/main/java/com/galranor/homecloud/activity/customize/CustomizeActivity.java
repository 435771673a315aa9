/*
 * Shows the user's own folder groups inside one repository, either the private or the shared one,
 * and lets the user open, create, rename, delete and download them. The root directory listing
 * comes from a per-device, per-user, per-type cache, or from the server when nothing is cached.
 * Every server reply that carries a listing follows the same path: it is parsed into
 * folderBeanList, passed through refresh(), which filters and reorders it into
 * customizeFolderBeanList and rebuilds the adapter through initView(), and is then written back to
 * the cache. A long press opens a popup whose items lead to the download broadcast, the rename
 * dialog or the delete dialog. Every request is tagged with the activity, and onDestroy cancels
 * them by that tag.
 */
package com.galranor.homecloud.activity.customize;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.adapter.CustomizeAdapter;
import com.galranor.homecloud.bean.CustomizeFolderDetailsBean;
import com.galranor.homecloud.bean.FileBean;
import com.galranor.homecloud.bean.FolderBean;
import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.utils.FileUtil;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.utils.ToastUtil;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.GsonResponseHandler;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;
import com.galranor.homecloud.view.TitleBar;
import com.galranor.homecloud.view.WaitDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomizeActivity extends BaseActivity implements CustomizeAdapter.OnItemClickListener {

    /**
     * Filled in by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.customize_recycler)
    RecyclerView mRecyclerView;

    /**
     * Read from preferences in initData and sent as the Authorization token on the requests that
     * use this field.
     */
    private String token;
    /**
     * Server base address from the "serverIp" preference, used as the prefix of the request URLs.
     */
    private String url;
    /**
     * Repository id chosen in initData from the private or shared id stored in preferences.
     */
    private String repoId;
    /**
     * Either "private" or "shared", and part of the cache key, so the two repositories keep
     * separate cached listings.
     */
    private String type;

    /**
     * The long-press menu that is currently open. It is set to null after each dismiss so that
     * later handlers can check whether one is showing.
     */
    private PopupWindow mPopupWindow;

    /**
     * Raw X of the last ACTION_DOWN seen by onTouch, used as the horizontal offset of the
     * long-press popup.
     */
    private int x;
    private int y;

    /**
     * Each network operation creates a fresh wait dialog here, and its callbacks dismiss it and
     * reset the field to null.
     */
    private WaitDialog mWaitDialog;

    /**
     * The full root listing as parsed from the server or the cache. Each reply replaces the
     * reference as a whole.
     */
    private List<FolderBean> folderBeanList = new ArrayList<>();
    /**
     * The filtered and reordered list the adapter shows. The positions passed to the click
     * handlers index into this list.
     */
    private List<FolderBean> customizeFolderBeanList = new ArrayList<>();
    /**
     * Every request is tagged with this activity so that onDestroy can cancel them all at once.
     */
    private OkHttpManger okHttpManger = new OkHttpManger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps must run in this order: the layout before bind, bind before initTitleBar
        // touches mTitleBar, and initData last, because it may call refresh and initView, which
        // need mRecyclerView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
        ButterKnife.bind(this);
        initTitleBar();
        initData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitle("全部");
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setBackgroundResource(R.drawable.titlebar_bg);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setActionTextColor(getResources().getColor(R.color.white));
        // The create-folder action asks for a group name in an input dialog and hands the trimmed
        // text to setAddCustomizeGrouping.
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.icon_create_dir) {
            @Override
            public void performAction(View view) {
                final EditText editAdd = new EditText(CustomizeActivity.this);
                AlertDialog.Builder inputDialog = new AlertDialog.Builder(CustomizeActivity.this);
                inputDialog.setTitle("添加分组").setIcon(R.drawable.ic_launcher)
                        .setView(editAdd)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("添加", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The trimmed text is checked in order: empty, then containing
                                // ':', '/' or '\\', then longer than 60 characters. Only text that
                                // passes all three reaches the else branch. For example, "trip/2"
                                // stops at the character check, with no request sent.
                                if (editAdd.getText().toString().trim().isEmpty()) {
                                    Toast.makeText(CustomizeActivity.this, "分组名不能为空", Toast.LENGTH_SHORT).show();
                                } else if (editAdd.getText().toString().trim().contains(":") || editAdd.getText().toString().trim().contains("/") || editAdd.getText().toString().trim().contains("\\")) {
                                    Toast.makeText(getApplicationContext(), "文件名不能包含： / \\ :", Toast.LENGTH_SHORT).show();
                                } else if (editAdd.getText().toString().trim().length() > 60) {
                                    Toast.makeText(getApplicationContext(), "文件名不能超过60位", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Reached only after the checks above have passed, so the
                                    // trimmed name here is non-empty, at most 60 characters long
                                    // and free of the three forbidden characters.
                                    if ((editAdd.getText().toString().trim().length() <= 60 && !editAdd.getText().toString().trim().contains(":")) || !editAdd.getText().toString().trim().contains("/") || !editAdd.getText().toString().trim().contains("\\")) {
                                        setAddCustomizeGrouping(editAdd.getText().toString().trim());
                                    }
                                    dialog.dismiss();
                                }
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Posts operation=mkdir for "/name/" under the repository root, with reloaddir=true. The reply
     * body is then treated as the new root listing. The name is encoded with FileUtil.toUTF8
     * before it goes into the query.
     */
    private void setAddCustomizeGrouping(String dirName) {
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在添加分组...");
        mWaitDialog.show();
        okHttpManger.post()
                .tag(this)
                .addHeader("Authorization", "Token " + token)
                .addParam("operation", "mkdir")
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" + repoId + "/dir/?p=/" + FileUtil.toUTF8(dirName) + "/&reloaddir=true")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        Gson gson = new Gson();
                        folderBeanList.clear();
                        folderBeanList = gson.fromJson(response, new TypeToken<List<FolderBean>>() {
                        }.getType());
                        refresh(folderBeanList);
                        ACache.get(getApplicationContext());
                        // The cache key is the cached deviceId, then the username preference, then
                        // type, then a fixed suffix. initData and every handler build it the same
                        // way, and a write under a different formula would never be read back.
                        ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + "customizeFolderBean", response);
                        // The wait dialog is closed only after the new listing has been shown and
                        // cached.
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Toast.makeText(CustomizeActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // The two preference values are repository ids. Only one of them is kept, according to the
        // intent extra.
        String privateId = PreferencesUtils.getString(getApplicationContext(), "privateId");
        String sharedId = PreferencesUtils.getString(getApplicationContext(), "sharedId");

        // Any "type" extra other than "private" selects the shared repository.
        if (intent.getStringExtra("type").equals("private")) {
            repoId = privateId;
            type = "private";
        } else {
            repoId = sharedId;
            type = "shared";
        }
        token = PreferencesUtils.getString(getApplicationContext(), "Token");
        url = PreferencesUtils.getString(getApplicationContext(), "serverIp");

        ACache.get(getApplicationContext());
        // Looks up the cached raw JSON listing for this device, user and repository type.
        String asString = ACache.get(getApplicationContext()).getAsString(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + "customizeFolderBean");
        // A null value means nothing is cached yet, so a foreground fetch with a wait dialog is
        // made. Otherwise the cached listing is shown at once.
        if (asString == null) {
            getFolder(repoId);
        } else {
            // Reads the same key a second time and parses it as a list of FolderBean.
            folderBeanList = new Gson().fromJson(ACache.get(getApplicationContext()).getAsString(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + "customizeFolderBean"), new TypeToken<List<FolderBean>>() {
            }.getType());
            refresh(folderBeanList);
            setBackstageRefreshData(); //拿到缓存后后台请求刷新
        }

    }

    private void setBackstageRefreshData() {
        // Sends the same root-listing request as getFolder, but shows no wait dialog, because the
        // cached list is already on screen.
        okHttpManger.get()
                .tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" + repoId + "/dir/?p=/")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // The raw response is cached only after it is parsed. A JsonSyntaxException
                        // leaves customizeFolderBeanList, the screen and the cache as they were.
                        try {
                            Gson gson = new Gson();
                            folderBeanList.clear();
                            folderBeanList = gson.fromJson(response, new TypeToken<List<FolderBean>>() {
                            }.getType());
                            refresh(folderBeanList);
                            ACache.get(getApplicationContext());
                            ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + "customizeFolderBean", response);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        // A failure is only logged, and the cached listing stays on screen.
                        Log.e("PhotoHomeActivity", "   getPhotoFolderDetails()请求失败   ");
                    }
                });
    }

    //刷新
    private void refresh(List<FolderBean> folderBeanList) {
        // The same list object is cleared and refilled, so every adapter built from this field
        // reads the current contents.
        customizeFolderBeanList.clear();
        for (int i = 0; i < folderBeanList.size(); i++) {
            if (!folderBeanList.get(i).getName().equals("图片") && !folderBeanList.get(i).getName().equals("文档")
                    && !folderBeanList.get(i).getName().equals("音乐") && !folderBeanList.get(i).getName().equals("其他")
                    && !folderBeanList.get(i).getName().equals("视频")) {
                if (folderBeanList.get(i).getName().equals("人物")) {
                    customizeFolderBeanList.add(0, folderBeanList.get(i));
                } else if (folderBeanList.get(i).getName().equals("美景")) {
                    customizeFolderBeanList.add(!customizeFolderBeanList.isEmpty() && customizeFolderBeanList.get(0).getName().equals("人物") ? 1 : 0, folderBeanList.get(i));
                } else {
                    customizeFolderBeanList.add(folderBeanList.get(i));
                }
            }
        }
        // A new adapter is built after every refresh, rather than the existing one being notified
        // of changes.
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        //解决点击Item刷新条目
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The adapter gets the shared customizeFolderBeanList itself, and this activity is its
        // click listener.
        CustomizeAdapter adapter = new CustomizeAdapter(this, customizeFolderBeanList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

    }

    /**
     * Opens the details screen for the tapped group, passing the folder name from
     * customizeFolderBeanList and the current repository id.
     */
    @Override
    public void onClick(View view, final int position) {
        Intent intent = new Intent(this, CustomizeDetailsActivity.class);
        intent.putExtra("dirName", customizeFolderBeanList.get(position).getName());
        intent.putExtra("repoId", repoId);
        startActivity(intent);
    }

    /**
     * Builds a new popup on every long press and anchors it below the pressed view. It returns
     * true, so the long press counts as handled.
     */
    @Override
    public boolean onLongClick(View view, final int position) {

        View contentView = LayoutInflater.from(CustomizeActivity.this).inflate(R.layout.popupwindow_customize, null);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The popup is offset horizontally by the last recorded touch X and lifted 50 pixels.
        mPopupWindow.showAsDropDown(view, x, -50);

        TextView downloadTV = contentView.findViewById(R.id.popupwindow_download_tv);
        TextView renameTV = contentView.findViewById(R.id.popupwindow_rename_tv);
        TextView deleteTV = contentView.findViewById(R.id.popupwindow_delete_tv);
        // Rename and delete are hidden by position, not by name. Positions 0 and 1 are the slots
        // refresh fills first with "人物" and "美景" when the listing has them.
        if (position == 0 || position == 1) {
            renameTV.setVisibility(View.GONE);
            deleteTV.setVisibility(View.GONE);
        }
        // The download item builds one FileBean that stands for the whole folder: the folder name
        // as both name and dirName, the type "文件夹" and size "0". It sends that bean as a
        // one-element JSON list in a broadcast with the DownloadingFragment action.
        downloadTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Gson gson = new Gson();
                List<FileBean> fileBeanList = new ArrayList<>();
                FileBean fileBean = new FileBean();
                fileBean.setName(customizeFolderBeanList.get(position).getName());
                fileBean.setFileType("文件夹");
                fileBean.setFileSize("0");
                fileBean.setDirName(customizeFolderBeanList.get(position).getName());
                fileBean.setRepoId(repoId);
                fileBeanList.add(fileBean);
                String json = gson.toJson(fileBeanList);
                Intent intent = new Intent("com.galranor.homecloud.DownloadingFragment");
                intent.putExtra("fileBeanList", json);
                sendBroadcast(intent);
                Toast.makeText(CustomizeActivity.this, "开始下载任务", Toast.LENGTH_SHORT).show();
                // Closing the popup and clearing the field keeps later null checks in step with
                // what is on screen.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            }
        });
        renameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the folder name from the long-pressed position to the rename dialog.
                setRenameAlertDialog(customizeFolderBeanList.get(position).getName());
            }
        });
        deleteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the folder name from the long-pressed position to the delete
                // confirmation.
                setDeleteAlertDialog(customizeFolderBeanList.get(position).getName());
            }
        });
        return true;
    }

    /**
     * Records the raw X on ACTION_DOWN for the popup offset. Returning false leaves the touch
     * unconsumed, so the view's other handlers still receive it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x = (int) event.getRawX();
        }
        return false;
    }

    /**
     * Lists one directory. It calls itself for each entry of type "dir", with the path extended by
     * "/name", and hands each other entry to downloadFileTask. For example, "A" holding a
     * directory "B" and a file "c.jpg" triggers a listing of "A/B" and a download request for
     * "A/c.jpg". Each successful listing shows its own toast.
     */
    private void getDownloadDirUrl(final String dirName) {
        //取消PopupWindow
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }

        // Closing the popup first means a later long press starts from a fresh popup state.
        okHttpManger.get()
                .tag(this)
                .addHeader("Authorization", "Token " + token)
                .addHeader("Accept", "application/json; charset=utf-8; indent=4")
                .url(url + "/api2/repos/" + repoId + "/dir/?p=/" + FileUtil.toUTF8(dirName))
                .enqueue(new GsonResponseHandler<List<CustomizeFolderDetailsBean>>() {

                    @Override
                    public void onSuccess(int statusCode, List<CustomizeFolderDetailsBean> response) {
                        ToastUtil.showMsg(CustomizeActivity.this, "开始下载");
                        for (int i = 0; i < response.size(); i++) {
                            if (response.get(i).getType().equals("dir")) {
                                getDownloadDirUrl(dirName + "/" + response.get(i).getName());
                            } else {
                                downloadFileTask(repoId, dirName, response.get(i));
                            }
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        Log.e("CustomizeActivity", "          " + error);
                    }

                });
    }

    /**
     * Requests a download link for dirName/name with reuse=1, then turns the reply into a
     * FileBean. It broadcasts the bean as a Serializable one-element list under the same action
     * that the folder download uses.
     */
    private void downloadFileTask(String repoId, final String dirName, final CustomizeFolderDetailsBean details) {
        okHttpManger.get()
                .tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(this, "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(this, "serverIp") + "/api2/repos/" + repoId + "/file/?p=/" + FileUtil.toUTF8(dirName) + "/" + FileUtil.toUTF8(details.getName()) + "&reuse=1")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {

                        List<FileBean> fileBeanList = new ArrayList<>();
                        FileBean fileBean = setSaveDownloadPath(details, dirName, response);
                        fileBeanList.add(fileBean);
                        Intent intent = new Intent();
                        intent.putExtra("fileBeanList", (Serializable) fileBeanList);
                        intent.setAction("com.galranor.homecloud.DownloadingFragment");
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        ToastUtil.showMsg(CustomizeActivity.this, "获取下载地址失败");
                    }
                });
    }

    /**
     * The reply is a JSON string literal. Parsing it as String.class strips the quotes and escapes
     * and leaves the plain link. The size is formatted by FileUtil, and the file type is taken
     * from the name's extension.
     */
    private FileBean setSaveDownloadPath(CustomizeFolderDetailsBean details, String dirName, String response) {
        Gson gson = new Gson();
        FileBean fileBean = new FileBean();
        String path = gson.fromJson(response, String.class);
        fileBean.setName(details.getName());
        fileBean.setPath(path);
        fileBean.setFileSize(FileUtil.getFileSize(details.getSize()));
        fileBean.setFileType(FileUtil.getFileType(FileUtil.getExtensionName(details.getName())));
        fileBean.setDirName(dirName);
        fileBean.setRepoId(repoId);
        return fileBean;
    }

    /**
     * Closes the popup and prefills the input with FileUtil.getExtensionName(dirName), with the
     * cursor placed at the end of the text.
     */
    private void setRenameAlertDialog(final String dirName) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        final EditText editAdd = new EditText(this);
        final String fileName = FileUtil.getExtensionName(dirName);
        editAdd.setText(fileName);
        editAdd.setSelection(fileName.length());
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
        inputDialog.setTitle("重命名分组").setIcon(R.drawable.ic_launcher)
                .setView(editAdd)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The checks run in order: empty, unchanged, forbidden characters, then
                        // more than 60 characters. An unchanged name reports success and only
                        // rebuilds the list, with no request sent.
                        if (editAdd.getText().toString().trim().isEmpty()) {
                            Toast.makeText(CustomizeActivity.this, "分组名不能为空", Toast.LENGTH_SHORT).show();
                        } else if (editAdd.getText().toString().trim().equals(fileName)) {
                            Toast.makeText(CustomizeActivity.this, "重命名成功", Toast.LENGTH_SHORT).show();
                            initView();
                        } else if (editAdd.getText().toString().trim().contains(":") || editAdd.getText().toString().trim().contains("/") || editAdd.getText().toString().trim().contains("\\")) {
                            Toast.makeText(getApplicationContext(), "文件名不能包含： / \\ :", Toast.LENGTH_SHORT).show();
                        } else if (editAdd.getText().toString().trim().length() > 60) {
                            Toast.makeText(getApplicationContext(), "重命名不能超过60位", Toast.LENGTH_SHORT).show();
                        } else {
                            // Reached only after every check above has passed, so the new name is
                            // non-empty, differs from the prefilled text, has at most 60
                            // characters and contains none of the forbidden characters.
                            if ((editAdd.getText().toString().trim().length() <= 60 && !editAdd.getText().toString().trim().contains(":")) || !editAdd.getText().toString().trim().contains("/") || !editAdd.getText().toString().trim().contains("\\")) {
                                setRenameTask(dirName, editAdd.getText().toString().trim());
                            }
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }

    /**
     * Posts operation=rename with the new name for the path "/dirName", with reloaddir=true. The
     * reply is parsed as the new root listing.
     */
    private void setRenameTask(final String dirName, final String newName) {
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在重命名，请稍后...");
        mWaitDialog.show();
        okHttpManger.post()
                .tag(this)
                .addHeader("Authorization", "Token " + token)
                .addHeader("Accept", "application/json; charset=utf-8; indent=4")
                .addParam("operation", "rename")
                .addParam("newname", newName)
                .url(url + "/api2/repos/" + repoId + "/file/?p=/" + FileUtil.toUTF8(dirName) + "&reloaddir=true")
                .enqueue(new RawResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // The wait dialog closes before parsing, so it does not stay up when the
                        // reply fails to parse.
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        // A JsonSyntaxException is caught here. The list on screen and the cached
                        // listing stay as they were, while folderBeanList is already cleared.
                        try {
                            Gson gson = new Gson();
                            folderBeanList.clear();
                            folderBeanList = gson.fromJson(response, new TypeToken<List<FolderBean>>() {
                            }.getType());
                            refresh(folderBeanList);
                            ACache.get(getApplicationContext());
                            ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + "customizeFolderBean", response);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Toast.makeText(CustomizeActivity.this, "重命名失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Reached only from the popup's delete item, while mPopupWindow still refers to the open
     * popup. The delete request is sent only after the user confirms.
     */
    private void setDeleteAlertDialog(final String dirName) {
        mPopupWindow.dismiss();
        mPopupWindow = null;
        new AlertDialog.Builder(this)
                .setTitle("是否删除分组").setIcon(R.drawable.ic_launcher)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setDeleteTask(dirName);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Sends an HTTP DELETE for "/dirName" with reloaddir=true. The reply is treated as the new
     * root listing and cached.
     */
    private void setDeleteTask(String dirName) {
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在删除分组...");
        mWaitDialog.show();
        okHttpManger.delete()
                .tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(url + "/api2/repos/" + repoId + "/dir/?p=/" + FileUtil.toUTF8(dirName) + "&reloaddir=true")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        Gson gson = new Gson();
                        folderBeanList = gson.fromJson(response, new TypeToken<List<FolderBean>>() {
                        }.getType());
                        refresh(folderBeanList);
                        ACache.get(getApplicationContext());
                        ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + "customizeFolderBean", response);

                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Toast.makeText(CustomizeActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Performs the first load when nothing is cached, using the repository id passed in by
     * initData.
     */
    private void getFolder(final String repoId) {
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在获取分组...");
        mWaitDialog.show();
        okHttpManger.get()
                .tag(this)
                .addHeader("Authorization", "Token " + token)
                .addHeader("Accept", "application/json; indent=4")
                .url(url + "/api2/repos/" + repoId + "/dir/?p=/")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // A reply without the text "name" counts as a failed refresh. An empty
                        // listing "[]" therefore shows the failure toast, and nothing is cached.
                        if (response.contains("name")) {
                            Gson gson = new Gson();
                            folderBeanList = gson.fromJson(response, new TypeToken<List<FolderBean>>() {
                            }.getType());
                            refresh(folderBeanList);
                            ACache.get(getApplicationContext());
                            ACache.get(getApplicationContext()).put(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + type + "customizeFolderBean", response);
                        } else {
                            Toast.makeText(CustomizeActivity.this, "刷新列表失败", Toast.LENGTH_SHORT).show();
                        }
                        // The wait dialog closes on both branches of the success path.
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        // A failure only closes the wait dialog. No message is shown, and the list
                        // stays empty.
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request still tagged with this activity.
        okHttpManger.cancel(this);
    }

}
