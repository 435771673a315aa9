/*
 * Keeps a queue of server files to download into the HomeCloud folder on external storage, running
 * one transfer at a time, plus a history list of finished downloads. New files arrive through a
 * broadcast that carries a JSON list of FileBean. Folder entries are expanded by listing the
 * server directory recursively, and plain files become queue items with state 0. startDownloading
 * saves the queue to ACache and picks the first state-0 item, getDownloadPath fetches that item's
 * download URL, and startDownloadTask streams the file, resuming from the length of any partial
 * local file. Each finished transfer moves to the history list, which is saved as JSON in the
 * app's files directory, and then the next state-0 item starts. The adapter, click handlers and
 * network callbacks all share the queue list, so callbacks find their item again with indexOf
 * before using an index.
 */
package com.galranor.homecloud.fragment.transmission;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseFragment;
import com.galranor.homecloud.adapter.DownloadCompleteAdapter;
import com.galranor.homecloud.adapter.DownloadingAdapter;
import com.galranor.homecloud.bean.CustomizeFolderDetailsBean;
import com.galranor.homecloud.bean.DownloadingBean;
import com.galranor.homecloud.bean.FileBean;
import com.galranor.homecloud.bean.PhotoFolderDetailsBean;
import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.utils.FileUtil;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.DownloadResponseHandler;
import com.galranor.homecloud.utils.okhttp3.response.GsonResponseHandler;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Item clicks and long clicks from DownloadingAdapter arrive here. The states as this class uses
 * them: 0 waits to be started, 1 is the running transfer, 2 is held until tapped, and 3 marks a
 * failed transfer.
 */
public class DownloadingFragment extends BaseFragment implements DownloadingAdapter.OnItemClickListener {

    @BindView(R.id.downloading_recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Wraps the downloadingBeanList object. It is created in initView, so it must be built after
     * initData has replaced that list.
     */
    private DownloadingAdapter adapter;

    private SetFileDataToDownloadCompleteFragment setFileDataToDownloadCompleteFragment;

    public void setSetFileDataToDownloadCompleteFragment(SetFileDataToDownloadCompleteFragment setFileDataToDownloadCompleteFragment) {
        this.setFileDataToDownloadCompleteFragment = setFileDataToDownloadCompleteFragment;

    }

    private int downloadState;

    @BindView(R.id.downloadcomplete_recyclerview)
    RecyclerView downloadcomplete_recyclerview;
    @BindView(R.id.tran_icon)
    ImageView tran_icon;
    /**
     * True while the in-progress list is visible. The arrow icon flips it in switchDownLoadList,
     * so the first tap hides the list.
     */
    private boolean isChanged = true;
    @BindView(R.id.tran_deleDownload)
    TextView tran_deleDownload;

    private List<PhotoFolderDetailsBean> photoFolderDetailsBean = new ArrayList<>();
    private List<FileBean> fileBeanList = new ArrayList<>();
    /**
     * One client serves every request here. Calling cancel(getActivity()) cancels the calls tagged
     * with the activity, which includes the download started in startDownloadTask.
     */
    private OkHttpManger okHttpManger = new OkHttpManger();
    private ConditionVariable conditionVariable = new ConditionVariable();

    private DownloadCompleteAdapter completeAdapter;

    /**
     * Kept so onDestroyView can unregister the same instance that regReceiver registered.
     */
    private DownloadReceiver downloadReceiver;

    /**
     * Finished downloads shown by completeAdapter. initData loads them newest first, and finished
     * transfers are appended as they complete.
     */
    private List<FileBean> fileDownBeanList = new ArrayList<>();

    /**
     * The download queue in display order. It is saved to ACache under deviceId + username +
     * "HomeCloudDownloadingFile", and startDownloading always runs its first state-0 entry.
     */
    private List<DownloadingBean> downloadingBeanList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_downloading, container, false);
        ButterKnife.bind(this, rootView);
        // This registration pairs with the unregistration in onDestroyView, so new files are
        // accepted only while the view exists. initData must run before initView because initView
        // wraps the lists that initData replaces with parsed ones.
        regReceiver();
        initData();
        initView();
        return rootView;
    }

    /**
     * Listens for the app-specific action whose "fileBeanList" extra carries the new files. The
     * receiver is registered on the activity, so that same activity must unregister it.
     */
    private void regReceiver() {
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction("com.galranor.homecloud.DownloadingFragment");
        downloadReceiver = new DownloadReceiver();
        getActivity().registerReceiver(downloadReceiver, downloadFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting the field to null stops a second onDestroyView call from unregistering twice,
        // which would throw IllegalArgumentException.
        if (downloadReceiver != null) {
            getActivity().unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    @Override
    protected void initData() {
        super.initData();

        Gson gson = new Gson();
        ACache aCache = ACache.get(getActivity());

        // The preference keyed by username + "HomeCloudDownloadCompleteFile" holds the path of the
        // history file that saveToLocalFile writes, not the data itself.
        if (PreferencesUtils.getString(getActivity(), PreferencesUtils
                .getString(getActivity(), "username") + "HomeCloudDownloadCompleteFile") != null) {
            String file = FileUtil.readFile(PreferencesUtils
                    .getString(getActivity(), PreferencesUtils
                            .getString(getActivity(), "username") + "HomeCloudDownloadCompleteFile"));
            // A null read leaves the history list empty.
            if (file != null) {
                fileDownBeanList =
                        gson.fromJson(file, new TypeToken<List<FileBean>>() {}.getType());
                // saveToLocalFile appends each finished file at the end, so reversing the list
                // puts the most recent download first.
                Collections.reverse(fileDownBeanList);
            }
        }

        // The queue key joins the cached deviceId and the username, so each device and account
        // pair keeps its own queue.
        if (ACache.get(getActivity()).getAsString(ACache.get(getActivity())
                .getAsString("deviceId") + PreferencesUtils
                .getString(getActivity(), "username") + "HomeCloudDownloadingFile") != null) {

            downloadingBeanList = gson.fromJson(ACache.get(getActivity()).getAsString(ACache.get(getActivity())
                    .getAsString("deviceId") + PreferencesUtils
                    .getString(getActivity(), "username") + "HomeCloudDownloadingFile"), new TypeToken<List<DownloadingBean>>() {
            }.getType());

            for (int i = 0; i < downloadingBeanList.size(); i++) {
                // Every restored item is set to 2, including one that was running when saved. A
                // leftover 1 would make isDownloadingTask report a transfer that no longer exists
                // and block every start. With 2, nothing resumes until the user taps the item.
                downloadingBeanList.get(i).setDownloadState(2);
                // A partial file from an earlier session supplies the progress shown before
                // resuming. Its length is also the resume offset that getDownloadPath later passes
                // on.
                File file = new File(Environment.getExternalStorageDirectory() + "/HomeCloud/" + downloadingBeanList.get(i).getFileBean().getName());
                if (file.exists()) {
                    downloadingBeanList.get(i).getFileBean().setCurrentFileSize(FileUtil.getFileSize(file.length()));
                }
            }
        }
    }

    /**
     * Builds both lists. DownloadReceiver calls this again, which creates fresh adapters over the
     * current list objects.
     */
    @Override
    protected void initView() {
        super.initView();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The item click listener set on the next lines routes taps to onClick and onLongClick in
        // this class.
        adapter = new DownloadingAdapter(getActivity(), downloadingBeanList, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        LinearLayoutManager m = new LinearLayoutManager(getActivity());
        m.setOrientation(LinearLayoutManager.VERTICAL);
        downloadcomplete_recyclerview.setLayoutManager(m);
        ((SimpleItemAnimator) downloadcomplete_recyclerview.getItemAnimator()).setSupportsChangeAnimations(
                false);
        // The history adapter wraps fileDownBeanList, so later additions and clears only need a
        // notify call.
        completeAdapter = new DownloadCompleteAdapter(getActivity(), fileDownBeanList);
        downloadcomplete_recyclerview.setAdapter(completeAdapter);

        // Both helpers only attach click listeners, so a repeated initView just replaces them.
        deleteAllRecord();
        switchDownLoadList();
    }

    /**
     * A tap acts on the item's state. Every branch starts work through startDownloading, which
     * runs the first state-0 item in the list, so the tapped item may wait behind earlier pending
     * items.
     */
    @Override
    public void onClick(int position) {
        switch (downloadingBeanList.get(position).getDownloadState()) {
            // A pending item starts the queue only when no transfer is in state 1. Otherwise only
            // a toast is shown.
            case 0:
                if (!isDownloadingTask()) {
                    startDownloading(downloadingBeanList);
                } else {
                    Toast.makeText(getActivity(), "当前有下载任务正在进行", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                // Cancels the running transfer by its activity tag and marks the item 2 so the
                // queue skips it. With nothing running now, the next pending item starts.
                okHttpManger.cancel(getActivity());
                downloadingBeanList.get(position).setDownloadState(2);
                adapter.notifyItemChanged(position);
                if (!isDownloadingTask()) {
                    startDownloading(downloadingBeanList);
                }
                break;
            // A held item returns to 0. It starts at once only if the queue is idle; otherwise it
            // waits for the running transfer's onFinish to call startDownloading.
            case 2:
                downloadingBeanList.get(position).setDownloadState(0);
                adapter.notifyItemChanged(position);
                if (!isDownloadingTask()) {
                    startDownloading(downloadingBeanList);
                }
                break;
            // A failed item is reset to 0, and its partial file is deleted in both branches. The
            // retry therefore begins at byte zero, because the resume offset is the local file
            // length.
            case 3:
                downloadingBeanList.get(position).setDownloadState(0);
                adapter.notifyItemChanged(position);
                File file = new File(Environment.getExternalStorageDirectory() + "/HomeCloud/" + downloadingBeanList.get(position).getFileBean().getName());
                if (!isDownloadingTask()) {
                    if (file.exists()) {
                        FileUtil.deleteFileInSDCard(file.getAbsolutePath());
                    }
                    startDownloading(downloadingBeanList);
                } else {
                    if (file.exists()) {
                        FileUtil.deleteFileInSDCard(file.getAbsolutePath());
                    }
                }
                break;
        }
    }

    /**
     * A linear scan for any item in state 1. An empty list gives false.
     */
    private boolean isDownloadingTask() {
        boolean isDownloadingTask = false;
        for (int i = 0; i < downloadingBeanList.size(); i++) {
            if (downloadingBeanList.get(i).getDownloadState() == 1) {
                isDownloadingTask = true;
                break;
            }
        }
        return isDownloadingTask;
    }

    /**
     * Accepts only a single, non-empty path component. Null, "", ".", ".." and any name containing
     * '/' or a NUL character are rejected, so joining the name onto the HomeCloud directory names
     * an entry directly inside it. For example, "a/b.txt" gives false and "b.txt" gives true.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\0') < 0;
    }


    /**
     * After the user confirms, the item is removed from the queue and its local file is deleted,
     * whether that file is partial or complete.
     */
    @Override
    public void onLongClick(final int position) {
        final ACache aCache = ACache.get(getActivity());
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                .setTitle("是否确定删除下载任务?")
                .setIcon(R.drawable.ic_launcher)
                .setCancelable(false)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Gson gson = new Gson();
                        if (downloadingBeanList.size() != 0) {
                            // For the running item, removal comes before cancel. If cancelling
                            // triggers a failure callback, indexOf there returns -1 and the
                            // handler does nothing. The queue is saved and the next pending item
                            // is started.
                            if (downloadingBeanList.get(position).getDownloadState() == 1) {
                                File file = new File(Environment.getExternalStorageDirectory() + "/HomeCloud/"
                                        + downloadingBeanList.get(position).getFileBean().getName());
                                if (file.exists()) {
                                    FileUtil.deleteFileInSDCard(file.getAbsolutePath());
                                }
                                downloadingBeanList.remove(position);
                                adapter.notifyDataSetChanged();
                                okHttpManger.cancel(getActivity());

                                String fileListJson = gson.toJson(downloadingBeanList);
                                ACache.get(getActivity()).put(ACache.get(getActivity())
                                        .getAsString("deviceId") + PreferencesUtils
                                        .getString(getActivity(), "username") + "HomeCloudDownloadingFile", fileListJson);
                                startDownloading(downloadingBeanList);
                            } else {
                                File file = new File(Environment.getExternalStorageDirectory() + "/HomeCloud/"
                                        + downloadingBeanList.get(position).getFileBean().getName());
                                if (file.exists()) {
                                    FileUtil.deleteFileInSDCard(file.getAbsolutePath());
                                }
                                downloadingBeanList.remove(position);
                                String fileListJson = gson.toJson(downloadingBeanList);
                                ACache.get(getActivity()).put(ACache.get(getActivity())
                                        .getAsString("deviceId") + PreferencesUtils
                                        .getString(getActivity(), "username") + "HomeCloudDownloadingFile", fileListJson);
                                adapter.notifyDataSetChanged();
                            }
                            dialogInterface.dismiss();
                        }

                    }
                });
        dialog.show();
    }


    /**
     * The toggle hides or shows only the in-progress list and swaps the arrow image. The history
     * list stays visible either way.
     */
    private void switchDownLoadList() {
        tran_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChanged) {
                    tran_icon.setImageDrawable(getResources().getDrawable(R.drawable.tran_up));
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    tran_icon.setImageDrawable(getResources().getDrawable(R.drawable.tran_down));
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                isChanged = !isChanged;
            }
        });
    }


    /**
     * The clear button does nothing when the history is already empty.
     */
    private void deleteAllRecord() {
        tran_deleDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileDownBeanList.size() != 0) {
                    showClearHistoryListDialog();
                }
            }
        });
    }

    /**
     * Confirming clears the history in memory and on disk. Cancelling only closes the dialog.
     */
    private void showClearHistoryListDialog() {
        final ACache aCache = ACache.get(getActivity());
        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        ab.setTitle("清空历史列表");
        ab.setCancelable(false);
        ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                fileDownBeanList.clear();
                completeAdapter.notifyDataSetChanged();
                // This is the same files-directory name that saveToLocalFile writes, so deleting
                // it removes the saved history. The stored path is then overwritten with an empty
                // string.
                new File(getActivity().getFilesDir(), PreferencesUtils.getString(getActivity(), "username") + "HomeCloudDownloadCompleteFile").delete();
                PreferencesUtils.putString(getActivity(), PreferencesUtils
                        .getString(getActivity(), "username") + "HomeCloudDownloadCompleteFile", "");
            }
        });
        ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ab.show();
    }

    /**
     * Lists a server folder and queues its files, sending one request per subfolder. Items are
     * queued in the order responses arrive. For example, if "a" lists subfolder b and file f, f is
     * queued immediately, while b's files are queued only when the request for "a/b" returns.
     */
    private void getDownloadDirUrl(final FileBean fileBean) {
        okHttpManger.get()
                .tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getActivity(), "Token"))
                .addHeader("Accept", "application/json; charset=utf-8; indent=4")
                .url(PreferencesUtils.getString(getActivity(), "serverIp")
                        + "/api2/repos/" + fileBean.getRepoId() + "/dir/?p=/" + FileUtil.toUTF8(fileBean.getDirName()))
                .enqueue(new GsonResponseHandler<List<CustomizeFolderDetailsBean>>() {
                    @Override
                    public void onSuccess(int statusCode, List<CustomizeFolderDetailsBean> response) {
                        ACache aCache = ACache.get(getActivity());

                        try {
                            for (int i = 0; i < response.size(); i++) {
                                if (response.get(i).getType().equals("dir")) {
                                    FileBean fileBean1 = new FileBean();
                                    // The child path appends "/" and the entry name to the
                                    // parent's dirName, so "photos" and "trip" give "photos/trip".
                                    // The repo id carries over unchanged.
                                    fileBean1.setDirName(fileBean.getDirName() + "/" + response.get(i).getName());
                                    fileBean1.setRepoId(fileBean.getRepoId());
                                    getDownloadDirUrl(fileBean1);
                                } else if (isPlainFileName(response.get(i).getName())) {
                                    List<FileBean> fileBeanList = new ArrayList<>();
                                    FileBean downloadFileBean = new FileBean();

                                    Gson gson = new Gson();
                                    downloadFileBean.setName(response.get(i).getName());
                                    downloadFileBean.setFileType(FileUtil.getFileType(FileUtil.getExtensionName(downloadFileBean.getName())));
                                    // A size of "0" is the marker that onProgress replaces with
                                    // the formatted total on the first progress update.
                                    downloadFileBean.setFileSize("0");
                                    downloadFileBean.setDirName(fileBean.getDirName());
                                    downloadFileBean.setRepoId(fileBean.getRepoId());
                                    fileBeanList.add(downloadFileBean);

                                    DownloadingBean downloadingBean = new DownloadingBean();
                                    downloadingBean.setFileBean(fileBeanList.get(0));
                                    downloadingBean.setDownloadState(0);
                                    downloadingBean.setRange(0);
                                    //添加到下载列表
                                    if (downloadingBeanList.size() != 0) {
                                        downloadingBeanList.add(downloadingBean);
                                        String downloadingFileListJson = gson.toJson(downloadingBeanList);
                                        ACache.get(getActivity()).put(ACache.get(getActivity())
                                                .getAsString("deviceId") + PreferencesUtils
                                                .getString(getActivity(), "username") + "HomeCloudDownloadingFile", downloadingFileListJson);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        downloadingBeanList.clear();
                                        String downloadingFileListJson = gson.toJson(downloadingBeanList);
                                        ACache.get(getActivity()).put(ACache.get(getActivity())
                                                .getAsString("deviceId") + PreferencesUtils
                                                .getString(getActivity(), "username") + "HomeCloudDownloadingFile", downloadingFileListJson);
                                        downloadingBeanList.add(downloadingBean);
                                        adapter.notifyDataSetChanged();
                                        startDownloading(downloadingBeanList);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception abandons the rest of this listing's entries and is
                            // only printed.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        Log.e("CustomizeActivity", "          " + errorMsg);
                    }
                });
    }


    /**
     * 保存下载列表并开始下载第一个待下载的文件
     */
    private void startDownloading(final List<DownloadingBean> downloadingBeanList) {
        // Saving first keeps the queue across restarts even when no item starts. Only the first
        // state-0 item is taken; items in states 1, 2 and 3 are skipped, and if there is no
        // state-0 item nothing happens.
        Gson gson = new Gson();
        String downloadingFileListJson = gson.toJson(downloadingBeanList);
        ACache.get(getActivity()).put(ACache.get(getActivity())
                .getAsString("deviceId") + PreferencesUtils
                .getString(getActivity(), "username") + "HomeCloudDownloadingFile", downloadingFileListJson);

        for (int i = 0; i < downloadingBeanList.size(); i++) {
            if (downloadingBeanList.get(i).getDownloadState() == 0) {
                getDownloadPath(downloadingBeanList.get(i).getFileBean(), downloadingBeanList, i);
                break;
            }
        }

    }


    /**
     * 下载文件时获取下载的url
     */
    private void getDownloadPath(FileBean fileBean,
                                 final List<DownloadingBean> downloadingBeanList, final int position) {
        // The item is held as an object because the list can change before the response arrives.
        // Callbacks look up its current index with indexOf rather than trusting position.
        final DownloadingBean taskBean = downloadingBeanList.get(position);
        okHttpManger.get()
                .tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getActivity(), "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(getActivity(), "serverIp")
                        + "/api2/repos/" + fileBean.getRepoId() + "/file/?p=/" + FileUtil.toUTF8(fileBean.getDirName()) + "/" + FileUtil.toUTF8(
                        fileBean.getName()) + "&reuse=1")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        String dir_id = "";
                        int index = downloadingBeanList.indexOf(taskBean);
                        // A negative index means the item was removed while the request was
                        // running, so no download starts.
                        if (index < 0) {
                            return;
                        }
                        try {
                            Gson gson = new Gson();
                            String gsonString = response;
                            // The body is a JSON string literal, so parsing it with Gson removes
                            // the quotes and unescapes it into the plain download URL.
                            dir_id = gson.fromJson(gsonString, new TypeToken<String>() {
                            }.getType());
                            downloadingBeanList.get(index).getFileBean().setPath(dir_id);

                            // When a partial file exists, its length becomes the range. For
                            // example, 1,048,576 bytes on disk gives a range of 1,048,576, and a
                            // missing file gives 0.
                            File file = new File(Environment.getExternalStorageDirectory() + "/HomeCloud/" + downloadingBeanList.get(index).getFileBean().getName());
                            if (file.exists()) {
                                startDownloadTask(downloadingBeanList.get(index).getFileBean().getPath(), downloadingBeanList, index, file.length());
                            } else {
                                startDownloadTask(downloadingBeanList.get(index).getFileBean().getPath(), downloadingBeanList, index, 0);
                            }

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        // On failure the item is dropped from the queue instead of being marked 3.
                        // The next pending item then starts, so the queue keeps moving.
                        try {
                            Log.e("UploadingFragment", "getUploadPath()请求失败");
                            okHttpManger.cancel(getActivity());
                            int index = downloadingBeanList.indexOf(taskBean);
                            if (index >= 0) {
                                downloadingBeanList.remove(index);
                            }
                            adapter.notifyDataSetChanged();
                            startDownloading(downloadingBeanList);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


    }


    /**
     * 执行文件下载任务
     */
    private void startDownloadTask(final String serverPath, final List<DownloadingBean> downloadingBeanList,
                                   final int position, final long range) {
        // The item is marked 1 before the request is enqueued. isDownloadingTask sees it at once,
        // so taps during connection setup cannot start a second transfer.
        downloadingBeanList.get(position).setDownloadState(1);
        final DownloadingBean taskBean = downloadingBeanList.get(position);
        // The activity tag matches the cancel(getActivity()) calls that stop this transfer. The
        // target is HomeCloud plus the file name, the same path checked for resuming and for
        // deletion.
        okHttpManger.download()
                .tag(getActivity())
                .setCompleteBytes(range)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getActivity(), "Token"))
                .filePath(Environment.getExternalStorageDirectory()
                        + "/HomeCloud/" + downloadingBeanList.get(position).getFileBean().getName())
                .url(serverPath)
                .enqueue(new DownloadResponseHandler() {
                    @Override
                    public void onFinish(File downloadFile) {

                        //如果是图片就更新到相册
                        if (taskBean.getFileBean().getFileType().contains("图片")) {

                            try {
                                MediaStore.Images.Media.insertImage(getActivity()
                                                .getContentResolver(), Environment.getExternalStorageDirectory()
                                                + "/HomeCloud/" + taskBean
                                                .getFileBean().getName(),
                                        taskBean.getFileBean().getName(), null);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" +
                                    Environment.getExternalStorageDirectory() + "/HomeCloud/" +
                                    taskBean.getFileBean().getName())));

                        }

                        //下载成功更新item
                        try {
                            // The item is looked up again because clicks or other callbacks may
                            // have removed or moved it. If it is gone, the history is left
                            // unchanged, but the next pending item still starts.
                            int index = downloadingBeanList.indexOf(taskBean);
                            if (index >= 0) {
                                File file = new File(Environment.getExternalStorageDirectory() + "/HomeCloud/" +
                                        downloadingBeanList.get(index).getFileBean().getName());
                                if (file.exists()) {
                                    // The size shown in the history comes from the file on disk,
                                    // not from the progress total.
                                    downloadingBeanList.get(index).getFileBean().setFileSize(FileUtil.getFileSize(file.length()));
                                }

                                saveToLocalFile(downloadingBeanList.get(index).getFileBean());
                                fileDownBeanList.add(downloadingBeanList.get(index).getFileBean());
                                completeAdapter.notifyDataSetChanged();

                                downloadingBeanList.remove(index);
                                adapter.notifyDataSetChanged();
                            }

                            // This call chains the queue, so each finished transfer starts the
                            // next state-0 item.
                            startDownloading(downloadingBeanList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {
                        try {
                            // Progress is applied only while the list is idle (scroll state 0), so
                            // rows are not rebound during a scroll. Updates skipped this way are
                            // simply lost until the next one.
                            if (mRecyclerView.getScrollState() == 0) {
                                // currentBytes counts only this session, so the resume offset is
                                // added back. For example, a range of 1,000 with currentBytes of
                                // 500 shows 1,500 bytes done.
                                long bytes = currentBytes + range;
                                int index = downloadingBeanList.indexOf(taskBean);
                                if (index >= 0) {
                                    if (downloadingBeanList.get(index).getFileBean().getFileSize().equals("0")) {
                                        downloadingBeanList.get(index).getFileBean().setFileSize(FileUtil.getFileSize(totalBytes));
                                    }
                                    downloadingBeanList.get(index).getFileBean().setCurrentFileSize(FileUtil.getFileSize(bytes));
                                    adapter.notifyItemChanged(index);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        try {
                            // Every failure marks the item 3 and cancels the activity-tagged calls
                            // before the message text decides what happens next.
                            int index = downloadingBeanList.indexOf(taskBean);
                            if (index >= 0) {
                                downloadingBeanList.get(index).setDownloadState(3);
                                adapter.notifyItemChanged(index);
                                okHttpManger.cancel(getActivity());
                                // A message containing "400" is handled as an expired link:
                                // regainedDownloadPath requests a new URL and requeues the item.
                                if (errorMsg.contains("400")) {
                                    Toast.makeText(getActivity(), "下载地址失效，重新获取下载地址", Toast.LENGTH_SHORT).show();
                                    regainedDownloadPath(downloadingBeanList.get(index),
                                            index);
                                } else if (errorMsg.contains("416")) {
                                    File file = new File(Environment.getExternalStorageDirectory() + "/HomeCloud/" +
                                            downloadingBeanList.get(index).getFileBean().getName());
                                    if (file.exists()) {
                                        downloadingBeanList.get(index).getFileBean().setFileSize(FileUtil.getFileSize(file.length()));
                                    }
                                    saveToLocalFile(downloadingBeanList.get(index).getFileBean());
                                    fileDownBeanList.add(downloadingBeanList.get(index).getFileBean());
                                    completeAdapter.notifyDataSetChanged();
                                    downloadingBeanList.remove(index);
                                    adapter.notifyDataSetChanged();
                                    startDownloading(downloadingBeanList);
                                } else {
                                    // Any other failure leaves the item in state 3 and starts
                                    // nothing. The queue then stays stopped until the user taps an
                                    // item.
                                    Toast.makeText(getActivity(), "下载失败，服务器异常", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Takes in new files. With an empty queue it fills the existing list object, rebuilds the
     * views and starts. Otherwise it appends the new plain files to the queue without starting
     * anything.
     */
    private class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Gson gson = new Gson();
            if (downloadingBeanList.size() == 0) {
                fileBeanList = gson.fromJson(intent.getStringExtra("fileBeanList"),
                        new TypeToken<List<FileBean>>() {
                        }.getType());
                for (int i = 0; i < fileBeanList.size(); i++) {
                    // Entries whose file type equals "文件夹" are expanded through getDownloadDirUrl.
                    // Their files are queued later, when the listing responses arrive.
                    if (fileBeanList.get(i).getFileType().equals("文件夹")) {
                        getDownloadDirUrl(fileBeanList.get(i));
                    } else if (isPlainFileName(fileBeanList.get(i).getName())) {
                        DownloadingBean downloadingBean = new DownloadingBean();
                        downloadingBean.setFileBean(fileBeanList.get(i));
                        downloadingBean.setDownloadState(0);
                        downloadingBean.setRange(0);
                        downloadingBeanList.add(downloadingBean);
                    }
                }
                String downloadingFileListJson = gson.toJson(downloadingBeanList);
                ACache.get(getActivity()).put(ACache.get(getActivity())
                        .getAsString("deviceId")+ PreferencesUtils
                        .getString(getActivity(), "username") + "HomeCloudDownloadingFile", downloadingFileListJson);
                // initView runs again here, creating new adapters and listeners over the
                // now-filled lists.
                initView();
                startDownloading(downloadingBeanList);
            } else {
                List<FileBean> fileListBean = new ArrayList<>();
                // This local list shadows the field, so the field is reached through
                // DownloadingFragment.this below.
                List<DownloadingBean> downloadingBeanList = new ArrayList<>();

                fileListBean = gson.fromJson(intent.getStringExtra("fileBeanList"),
                        new TypeToken<List<FileBean>>() {
                        }.getType());

                for (int i = 0; i < fileListBean.size(); i++) {
                    if (fileListBean.get(i).getFileType().equals("文件夹")) {
                        getDownloadDirUrl(fileListBean.get(i));
                    } else if (isPlainFileName(fileListBean.get(i).getName())) {
                        DownloadingBean downloadingBean = new DownloadingBean();
                        downloadingBean.setFileBean(fileListBean.get(i));
                        downloadingBean.setDownloadState(0);
                        downloadingBean.setRange(0);
                        downloadingBeanList.add(downloadingBean);
                    }
                }

                ACache aCache = ACache.get(getActivity());
                // The non-empty branch appends, saves and refreshes without starting a transfer,
                // so the new items wait for the current one to end.
                if (DownloadingFragment.this.downloadingBeanList.size() != 0) {
                    DownloadingFragment.this.downloadingBeanList.addAll(downloadingBeanList);
                    String downloadingFileListJson = gson.toJson(DownloadingFragment.this.downloadingBeanList);
                    ACache.get(getActivity()).put(ACache.get(getActivity())
                            .getAsString("deviceId")+ PreferencesUtils
                            .getString(getActivity(), "username") + "HomeCloudDownloadingFile", downloadingFileListJson);
                    adapter.notifyDataSetChanged();
                } else {
                    DownloadingFragment.this.downloadingBeanList.clear();
                    DownloadingFragment.this.downloadingBeanList = downloadingBeanList;
                    String downloadingFileListJson = gson.toJson(DownloadingFragment.this.downloadingBeanList);
                    ACache.get(getActivity()).put(ACache.get(getActivity())
                            .getAsString("deviceId")+ PreferencesUtils
                            .getString(getActivity(), "username") + "HomeCloudDownloadingFile", downloadingFileListJson);

                    adapter.notifyDataSetChanged();
                    startDownloading(DownloadingFragment.this.downloadingBeanList);
                }
            }
        }
    }

    /**
     * 保存到本地文件目录
     */
    private void saveToLocalFile(FileBean fileBean) {
        // Appends one finished file to the history file. The bean is wrapped in a one-element list
        // and parsed back from JSON, so a parsed copy is what gets appended. When the file does
        // not exist yet, the one-element list becomes its whole content.
        ACache aCache = ACache.get(getActivity());

        //保存  刚下载的  下载完成数据  到本地文件中
        Gson gson = new Gson();

        List<FileBean> tempDownloadingList = new ArrayList<>();
        List<FileBean> completeDownBeanList = new ArrayList<>();

        tempDownloadingList.add(fileBean);

        String newItemJson = gson.toJson(tempDownloadingList);

        // With no attached activity nothing is written, so a transfer that finishes after the
        // fragment detaches is not recorded.
        if (getActivity() != null) {
            String mFilePath = getActivity().getFilesDir().getPath();
            Log.e("MainActivity", "   path  " + mFilePath);
            String mFileName = PreferencesUtils.getString(getActivity(), "username") + "HomeCloudDownloadCompleteFile";
            if (!new File(mFilePath + "/" + mFileName).exists()) {
                FileUtil.saveFile(newItemJson, mFilePath, mFileName);
            } else {
                //先获取已保存的数据：completeDownBeanList
                completeDownBeanList =
                        gson.fromJson(FileUtil.readFile(mFilePath + "/" + mFileName), new TypeToken<List<FileBean>>() {
                        }.getType());
                tempDownloadingList =
                        gson.fromJson(newItemJson, new TypeToken<List<FileBean>>() {
                        }.getType());
                // If the existing file parses to null, the new item is not saved.
                if (completeDownBeanList != null) {
                    completeDownBeanList.addAll(tempDownloadingList);
                    FileUtil.saveFile(gson.toJson(completeDownBeanList), mFilePath, mFileName);
                }

            }

            String completeFilePath = mFilePath + "/" + mFileName;

            // The history file's path is stored in preferences on every save, and that is how
            // initData finds the file.
            PreferencesUtils.putString(getActivity(), PreferencesUtils
                    .getString(getActivity(), "username") + "HomeCloudDownloadCompleteFile", completeFilePath);
        }
    }

    /**
     * Requests a fresh download URL for an item whose link expired, then puts the item back at its
     * old position in state 0.
     */
    private void regainedDownloadPath(final DownloadingBean downloadingBean, final int position) {
        okHttpManger.get()
                .tag(getActivity())
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getActivity(), "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(getActivity(), "serverIp")
                        + "/api2/repos/" + downloadingBean.getFileBean().getRepoId() + "/file/?p=/" +
                        FileUtil.toUTF8(downloadingBean.getFileBean().getDirName()) + "/" +
                        FileUtil.toUTF8(downloadingBean.getFileBean().getName()) + "&reuse=1")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // The same stale-item check as in getDownloadPath: if the item was removed
                        // meanwhile, nothing changes.
                        int index = downloadingBeanList.indexOf(downloadingBean);
                        if (index < 0) {
                            return;
                        }
                        Gson gson = new Gson();
                        downloadingBeanList.remove(index);
                        FileBean fileBean =
                                downloadingBean.getFileBean();
                        fileBean.setPath(gson.fromJson(response, String.class));
                        downloadingBean.setFileBean(fileBean);
                        downloadingBean.setDownloadState(0);
                        adapter.notifyItemChanged(index);
                        // Reinserting at the old index keeps the queue order. startDownloading
                        // then runs the first state-0 item, which may be an earlier pending item
                        // rather than this one.
                        downloadingBeanList.add(index, downloadingBean);
                        startDownloading(downloadingBeanList);
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        // On failure the item stays in state 3 until the user taps it.
                        Toast.makeText(getActivity(), "重新获取下载地址失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Callback type taking a directory and a file name. An instance is supplied through
     * setSetFileDataToDownloadCompleteFragment.
     */
    public interface SetFileDataToDownloadCompleteFragment {

        void getDownloadFileData(String dir, String fileName);
    }
}
