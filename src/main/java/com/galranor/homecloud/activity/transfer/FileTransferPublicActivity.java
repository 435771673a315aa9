/*
 * Shows the subdirectories of one repository folder so the user can pick a destination, then moves
 * or copies a set of named entries from a source folder into it. Each instance gets the repo id,
 * source folder, operation code, a JSON list of names and the directory to show from its Intent.
 * It loads that directory's listing from the server and lists only its folders. Going into a
 * folder or going back starts a fresh instance with the longer or shorter path and finishes this
 * one, passing the same extras along. The title-bar action checks the chosen path, posts a move
 * ("0") or copy ("1") request, broadcasts a refresh intent and closes.
 */
package com.galranor.homecloud.activity.transfer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.adapter.FileTransferAdapter;
import com.galranor.homecloud.bean.CustomizeFolderDetailsBean;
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
import java.util.List;

// Lets the user browse to a target directory in the repo, then moves or copies the selected files there
public class FileTransferPublicActivity extends BaseActivity implements FileTransferAdapter.OnItemClickListener {

    private static final int MOVE_CODE = 0;
    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.file_transfer_public_recyclerview)
    RecyclerView mRecyclerView;
    // accept external parameter
    private String repoId;
    /**
     * Source folder of the selected entries; request URLs put "/" in front of it, and it is
     * compared with targetDirPath as a plain string.
     */
    private String currentFolder;
    /**
     * Operation code: "0" moves, "1" copies; any other value makes the action button and
     * setExecuteFileOperate do nothing.
     */
    private String state;
    /**
     * Raw JSON array of entry names, kept as received so it can be forwarded unchanged to the next
     * picker instance.
     */
    private String fileNameJson;
    /**
     * Replaced in initData by the names parsed from fileNameJson.
     */
    private List<String> fileNameList = new ArrayList<>();
    // accept the target directory where user select
    private String targetDirPath;
    /**
     * Shared by getFolder and the move and copy calls; each callback dismisses it and sets it to
     * null, so a later callback skips the dismiss.
     */
    private WaitDialog mWaitDialog;
    /**
     * Full listing of targetDirPath as returned by the server, files and folders alike.
     */
    private List<CustomizeFolderDetailsBean> customizeFolderDetailsBeanList = new ArrayList<>();
    /**
     * Subdirectory names only, in server order; the adapter shows this list and onClick indexes
     * into it by position.
     */
    private List<String> dirList = new ArrayList<>();
    private OkHttpManger okHttpManger = new OkHttpManger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_transfer_public);
        // Binding must come before initTitleBar and initData, which both use mTitleBar.
        ButterKnife.bind(this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
        initTitleBar();
        // initData only starts the folder request; the list is set up later, in initView, once the
        // response arrives.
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
                // The title-bar back arrow does the same as the hardware back key.
                setBackOperate();
            }
        });
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.icon_define_selector) {
            @Override
            public void performAction(View view) {
                // Exact string comparison; when the paths match, the else branch shows a message
                // for the operation instead of sending a request.
                if(!currentFolder.equals(targetDirPath)) {
                    // a selected folder can't be moved or copied into one of its own subfolders
                    for(int i = 0; i < fileNameList.size(); i ++) {
                        // With currentFolder "a" and a selected "b", the targets "a/b" and "a/b/c"
                        // are refused; a sibling "a/b2" is not.
                        if((targetDirPath + "/").startsWith(currentFolder + "/" + fileNameList.get(i) + "/")) {
                            ToastUtil.showMsg(FileTransferPublicActivity.this, "目标文件夹是源文件夹的子文件夹", Toast.LENGTH_SHORT);
                            // One offending name stops the whole operation; nothing is sent for
                            // the other names.
                            return;
                        }
                    }
                    setExecuteFileOperate(repoId, currentFolder, state, fileNameList, targetDirPath);
                } else {
                    switch (state) {
                        case "0":
                            Toast.makeText(FileTransferPublicActivity.this, "不能移动到相同目录下", Toast.LENGTH_SHORT).show();
                            break;
                        case "1":
                            Toast.makeText(FileTransferPublicActivity.this, "不能复制到相同目录下", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Dispatches on the state code; FileUtil turns the name list into the string sent as the
     * file_names form field. Unknown codes send nothing and leave the screen open.
     */
    private void setExecuteFileOperate(String repoId, String currentFolder,
                                       String state, List<String> fileNameList, String targetDirPath) {
        switch (state) {
            case "0":
                setMoveToFolder(currentFolder, targetDirPath, FileUtil.setParametersIntoString(fileNameList).toString());
                break;
            case "1":
                setCopyToFolder(currentFolder, targetDirPath, FileUtil.setParametersIntoString(fileNameList).toString());
                break;
            default:
                break;
        }
    }

    // move
    private void setMoveToFolder(String currentFolder, String targetDirPath, String fileNameJson) {
        // A fresh dialog replaces the field and stays up until one of the two callbacks runs.
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在移动，请稍后...");
        mWaitDialog.show();
        // POST to the api2 move endpoint of the source repo, with the source folder encoded into
        // the p query parameter and the destination repo, directory and names as form fields. The
        // destination repo is the same repoId, so entries stay within one repository.
        okHttpManger.post()
                .tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(this, "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .addParam("dst_repo", repoId)
                .addParam("dst_dir", targetDirPath)
                .addParam("file_names", fileNameJson)
                .url(PreferencesUtils.getString(this, "serverIp") + "/api2" + "/repos/" + repoId +
                        "/fileops/move/?p=/" + FileUtil.toUTF8(currentFolder))
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        // Success and failure both broadcast a refresh and close the picker; a
                        // failure is marked, so the listing screen reloads only after a move.
                        Intent intent = new Intent("com.galranor.homecloud.refresh");
                        sendBroadcast(intent);
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Intent intent = new Intent("com.galranor.homecloud.refresh").putExtra("fail", true);
                        sendBroadcast(intent);
                        finish();
                    }
                });
    }

    // copy
    private void setCopyToFolder(String currentFolder, String targetDirPath, String fileNameJson) {
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在复制，请稍后...");
        mWaitDialog.show();
        // Same request shape as the move, sent to the copy endpoint and without the Accept header.
        okHttpManger.post()
                .tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(this, "Token"))
                .addParam("dst_repo", repoId)
                .addParam("dst_dir", targetDirPath)
                .addParam("file_names", fileNameJson)
                .url(PreferencesUtils.getString(this, "serverIp") + "/api2" + "/repos/" + repoId +
                        "/fileops/copy/?p=/" + FileUtil.toUTF8(currentFolder))
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        // Unlike the move, the copy reports its result with a toast.
                        Toast.makeText(FileTransferPublicActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent("com.galranor.homecloud.refresh");
                        sendBroadcast(intent);
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Toast.makeText(FileTransferPublicActivity.this, "复制失败", Toast.LENGTH_SHORT).show();
                        // A failed copy still sends a refresh broadcast with no extra and closes,
                        // exactly as a success does.
                        Intent intent = new Intent("com.galranor.homecloud.refresh");
                        sendBroadcast(intent);
                        finish();
                    }
                });
    }

    @Override
    protected void initData() {
        super.initData();
        // accept external parameter
        Intent intent = getIntent();
        repoId = intent.getStringExtra("repoId");
        currentFolder = intent.getStringExtra("currentFolder");
        state = intent.getStringExtra("state");
        fileNameJson = intent.getStringExtra("fileNameJson");
        Gson gson = new Gson();
        // Example: ["a.txt","photos"] gives two names; the JSON text itself stays in fileNameJson
        // for forwarding.
        fileNameList = gson.fromJson(fileNameJson, new TypeToken<List<String>>() {
        }.getType());
        // The directory being browsed; each navigation step passes the new value to the next
        // instance under this same key.
        targetDirPath = intent.getStringExtra("currentDirPath");
        String name;
        // The title is the last path segment: "docs/photos/raw" shows "raw", while "docs" shows
        // "docs" as is.
        if (targetDirPath.contains("/")) {
            int positionSlash = targetDirPath.lastIndexOf("/");
            name = targetDirPath.substring(positionSlash + 1);
        } else {
            name = targetDirPath;
        }
        mTitleBar.setTitle(name);
        String privateId = PreferencesUtils.getString(this, "privateId");
        String sharedId = PreferencesUtils.getString(this, "sharedId");
        getFolder(repoId, targetDirPath);
    }

    /**
     * Lists the directory with a GET to dir/?p=/<path>. The body is read as text: anything
     * containing "name" is parsed as entries, exactly "[]" is an empty folder, and any other body
     * counts as an error.
     */
    private void getFolder(String repoId, String currentFolder) {
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在加载...");
        mWaitDialog.show();
        okHttpManger.get()
                .tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(this, "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(this, "serverIp") + "/api2" + "/repos" + "/" + repoId +
                        "/dir/?p=/" + FileUtil.toUTF8(currentFolder))
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // A substring test, not a JSON check: any body containing "name" goes to
                        // Gson here.
                        if (response.contains("name")) {
                            Gson gson = new Gson();
                            customizeFolderDetailsBeanList = gson.fromJson(response,
                                    new TypeToken<List<CustomizeFolderDetailsBean>>() {
                                    }.getType());
                            // setFilterDir dismisses the dialog and builds the list itself.
                            setFilterDir(customizeFolderDetailsBeanList);
                        } else if(response.equals("[]")) {
                            if (mWaitDialog != null) {
                                mWaitDialog.dismiss();
                                mWaitDialog = null;
                            }
                            // Empty folder: the list is built over the still-empty dirList, so
                            // this directory can still be confirmed as the target.
                            initView();
                        } else {
                            if (mWaitDialog != null) {
                                mWaitDialog.dismiss();
                                mWaitDialog = null;
                            }
                            // On an error the empty list is still built, so the title-bar action
                            // stays reachable.
                            initView();
                            Toast.makeText(FileTransferPublicActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        initView();
                        Toast.makeText(FileTransferPublicActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Appends the names of entries whose type is exactly "dir" to dirList and drops files. dirList
     * is not cleared first, which works because each instance loads only one folder.
     */
    private void setFilterDir(List<CustomizeFolderDetailsBean> customizeFolderDetailsBeanList) {
        for (int i = 0; i < customizeFolderDetailsBeanList.size(); i++) {
            if (customizeFolderDetailsBeanList.get(i).getType().equals("dir")) {
                dirList.add(customizeFolderDetailsBeanList.get(i).getName());
            }
        }
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
        initView();
    }

    /**
     * Runs only from response handling, so the RecyclerView has no adapter while the folder is
     * loading.
     */
    @Override
    protected void initView() {
        super.initView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(FileTransferPublicActivity.this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        FileTransferAdapter fileTransferAdapter = new FileTransferAdapter(this, dirList);
        mRecyclerView.setAdapter(fileTransferAdapter);
        fileTransferAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view, int position) {
        // Goes one level deeper: starts a new picker on the tapped folder and finishes this one.
        // Example: targetDirPath "docs" and a tap on "photos" open "docs/photos".
        Intent intent = new Intent(this, FileTransferPublicActivity.class);
        intent.putExtra("repoId", repoId);
        intent.putExtra("currentFolder", currentFolder);
        intent.putExtra("state", state);
        intent.putExtra("fileNameJson", fileNameJson);
        String dirName = dirList.get(position);
        targetDirPath = targetDirPath + "/" + dirName;
        intent.putExtra("currentDirPath", targetDirPath);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLongClick(View view, int position) {

    }

    /**
     * Counts occurrences of specifiedStr, searching again from one past each hit, so overlapping
     * matches count: "aaa" holds "aa" twice. For "/" this is the slash count, e.g. 2 for "a/b/c".
     */
    private int getNumberSpecifiedString(String mainStr, String specifiedStr) {
        int index = mainStr.indexOf(specifiedStr);
        int count = 0;
        while (index != -1) {
            count++;
            index = mainStr.indexOf(specifiedStr, index + 1);
        }
        return count;
    }

    // set back operate
    private void setBackOperate() {
        // With a slash in the path, opens a picker on the parent by cutting at the last slash
        // ("docs/photos" becomes "docs"). Without one, the picker just closes. Either way this
        // instance finishes.
        if (targetDirPath.contains("/") && (getNumberSpecifiedString(targetDirPath, "/") >= 1)) {
            Intent intent = new Intent(this, FileTransferPublicActivity.class);
            intent.putExtra("repoId", repoId);
            intent.putExtra("state", state);
            intent.putExtra("fileNameJson", fileNameJson);
            intent.putExtra("currentFolder", currentFolder);
            int positionSlash = targetDirPath.lastIndexOf("/");
            targetDirPath = targetDirPath.substring(0, positionSlash);
            intent.putExtra("currentDirPath", targetDirPath);
            startActivity(intent);
            // Slide-in-from-left marks the move up a level, as opposed to the default transition
            // used when going deeper.
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes this activity, the same tag each request was built with, so its pending requests
        // can be cancelled.
        okHttpManger.cancel(this);
    }

    // handle system back button pressed event
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through setBackOperate, which finishes the activity itself; super.onKeyDown is
        // never called and every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBackOperate();
        }
        return false;
    }
}
