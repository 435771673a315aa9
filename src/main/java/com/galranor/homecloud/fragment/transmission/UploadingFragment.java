/*
 * Shows a queue of files waiting to upload and a history of finished uploads, and works through
 * the queue one file at a time. The queue is saved to ACache under a deviceId + username key on
 * every pass and restored when the view is created. The history is read from a JSON file whose
 * path is kept in preferences. startUploading saves the queue and asks the server for an upload
 * link for item 0; startUploadingTask then posts the file. Each outcome removes that head item and
 * calls startUploading again, until the list is empty. MainActivity pushes new batches in through
 * getListFileData.
 */
package com.galranor.homecloud.fragment.transmission;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.google.gson.reflect.TypeToken;
import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.MainActivity;
import com.galranor.homecloud.activity.base.BaseFragment;
import com.galranor.homecloud.adapter.UploadCompleteAdapter;
import com.galranor.homecloud.adapter.UploadingAdapter;
import com.galranor.homecloud.bean.FileBean;
import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.utils.FileUtil;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.GsonResponseHandler;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers itself with MainActivity as the receiver of new upload batches. It also listens for
 * clicks on rows of the uploading list.
 */
public class UploadingFragment extends BaseFragment implements MainActivity.PassingFileDataToUploadingFragment, UploadingAdapter.OnItemClickListener {

    @BindView(R.id.uploading_tv)
    TextView mTextView;
    @BindView(R.id.uploading_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.tran_deleDownload)
    TextView tran_deleDownload;
    @BindView(R.id.tran_icon)
    ImageView tran_icon;
    @BindView(R.id.uploadcomplete_recyclerview)
    RecyclerView uploadcomplete_recyclerview;

    private UploadingAdapter adapter;
    private UploadCompleteAdapter completeAdapter;

    private SetFileDataToUploadCompleteFragment setFileDataToUploadCompleteFragment;
    private List<FileBean> fileBeanList = new ArrayList<>();
    private List<String> fileUrlList = new ArrayList<>();

    private OkHttpManger okHttpManger = new OkHttpManger();
    /**
     * True while the uploading list is visible. Each tap on tran_icon flips it and hides or shows
     * mRecyclerView to match.
     */
    boolean isChanged = true;

    private List<FileBean> fileBeanCompeteList = new ArrayList<>();

    public void setSetFileDataToUploadCompleteFragment(SetFileDataToUploadCompleteFragment setFileDataToUploadCompleteFragment) {
        this.setFileDataToUploadCompleteFragment = setFileDataToUploadCompleteFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_uploading, container, false);
        ButterKnife.bind(this, view);
        initData();
        initView();
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        ((MainActivity) getActivity()).setPassingFileDataToUploadingFragment(this);
        // The preference stores the history file's path, not its content. The key is the username
        // followed by a fixed suffix, so each user has their own history.
        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.getString(getActivity(), "username") + "HomeCloudUploadCompleteFile") != null) {
            String fileJson = FileUtil.readFile(PreferencesUtils.getString(getActivity(), PreferencesUtils.getString(getActivity(), "username") + "HomeCloudUploadCompleteFile"));
            Gson gson = new Gson();
            if (fileJson != null) {
                fileBeanCompeteList = gson.fromJson(fileJson, new TypeToken<List<FileBean>>() {
                }.getType());
                if (fileBeanCompeteList != null) {
                    // saveToLocalFile appends entries in upload order, so reversing the list puts
                    // the newest upload at the top.
                    Collections.reverse(fileBeanCompeteList);
                }
            }
        }

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        uploadcomplete_recyclerview.setLayoutManager(manager);
        completeAdapter = new UploadCompleteAdapter(getActivity(), fileBeanCompeteList);
        uploadcomplete_recyclerview.setAdapter(completeAdapter);

        // The key is deviceId + username + suffix, the same key startUploading writes. The queue
        // therefore survives a restart for the same device and user.
        if (ACache.get(getActivity()).getAsString(ACache.get(getActivity()).getAsString("deviceId") + PreferencesUtils.getString(getActivity(), "username") + "HomeCloudUploadingFile") != null) {
            fileBeanList = new Gson().fromJson(ACache.get(getActivity()).getAsString(ACache.get(getActivity()).getAsString("deviceId") + PreferencesUtils.getString(getActivity(), "username") + "HomeCloudUploadingFile"), new TypeToken<List<FileBean>>() {
            }.getType());
            for (int i = 0; i < fileBeanList.size(); i++) {
                // Progress is reset because a restored item is sent again as a whole file,
                // starting from zero bytes.
                fileBeanList.get(i).setCurrentFileSize("0");
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new UploadingAdapter(getActivity(), fileBeanList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        tran_deleDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileBeanCompeteList.size() != 0) {
                    showClearHistoryListDialog();
                }
            }
        });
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

        // initView also runs from getListFileData when the queue was empty. This line therefore
        // starts the chain both for a restored queue and for a first batch.
        if (fileBeanList != null && fileBeanList.size() != 0) {
            startUploading(fileBeanList);
        }

    }

    /**
     * Confirming clears the in-memory history, deletes the history file and blanks the stored
     * path. After that, the next completed upload starts a new file.
     */
    private void showClearHistoryListDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("清空历史列表");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                fileBeanCompeteList.clear();
                completeAdapter.notifyDataSetChanged();
                // The history file goes too, or the next saveToLocalFile would append to the old entries.
                new File(getActivity().getFilesDir(), PreferencesUtils.getString(getActivity(), "username") + "HomeCloudUploadCompleteFile").delete();
                PreferencesUtils.putString(getActivity(), PreferencesUtils.getString(getActivity(), "username") + "HomeCloudUploadCompleteFile", "");
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    @Override
    public void onClick(int position) {

    }

    @Override
    public void onLongClick(int position) {

    }

    @Override
    public void getListFileData(Bundle bundle) {
        // An empty queue means no upload chain is running. The list is replaced and initView
        // rebuilds the adapter on it and starts uploading.
        if (fileBeanList.size() == 0) {
            fileBeanList = (List<FileBean>) bundle.getSerializable("fileData");
            initView();
        } else {
            List<FileBean> fileBeanList1 = (List<FileBean>) bundle.getSerializable("fileData");
            if (fileBeanList.size() != 0) {
                // A chain is already running on this same list object, so appending is enough. The
                // new items are reached when that chain calls startUploading after its current
                // file.
                fileBeanList.addAll(fileBeanList1);
                adapter.notifyDataSetChanged();
            } else {
                fileBeanList.clear();
                fileBeanList = fileBeanList1;
                adapter.notifyDataSetChanged();
                startUploading(fileBeanList);
            }

        }
    }

    /**
     * The whole remaining queue is written before each item, so the cache always holds what is
     * still left to send, head included. Only index 0 is ever passed on.
     */
    private void startUploading(List<FileBean> fileBeanList) {
        String fileBeanListJson = new Gson().toJson(fileBeanList);
        ACache.get(getActivity()).put(ACache.get(getActivity()).getAsString("deviceId") + PreferencesUtils.getString(getActivity(), "username") + "HomeCloudUploadingFile", fileBeanListJson);
        if (fileBeanList.size() != 0) {
            getUploadPath(fileBeanList, 0);
        }
    }

    private void getUploadPath(final List<FileBean> fileBeanList, final int position) {
        // 文件大小（GB）
        File file = new File(fileBeanList.get(position).getPath());
        // The size is converted to GB with one decimal for the link request. For example,
        // 1,610,612,736 bytes / 1,073,741,824 gives "1.5", a 100 MB file gives "0.1", and a 10 KB
        // file gives "0.0".
        double size = file.length() / (1024 * 1024 * 1024.00);
        DecimalFormat df1 = new DecimalFormat("#0.0");
        String sizeGb = df1.format(size);
        // Requests GET serverIp/api2/repos/{repoId}/size/{sizeGb}/upload-link/ with the stored
        // token. The request is tagged with the activity so cancel(getActivity()) can stop it.
        okHttpManger.get().tag(getActivity())
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getActivity(), "Token"))
                .url(PreferencesUtils.getString(getActivity(), "serverIp") + "/api2/repos/" + fileBeanList.get(position).getRepoId() + "/size/" + sizeGb + "/upload-link/")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        //上传
                        if (response.contains("http://")) {
                            startUploadingTask(response, fileBeanList, position);
                            return;
                        } else if (response.contains("403")) {
                            Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
                        } else if (response.contains("500")) {
                            Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT).show();
                        } else if (response.contains("over_size")) {
                            Toast.makeText(getActivity(), "硬盘空间不足,无法上传", Toast.LENGTH_SHORT).show();

                        }
                        // Without a link the head item is dropped, so the rest of the queue goes on.
                        fileBeanList.remove(position);
                        adapter.notifyDataSetChanged();
                        startUploading(fileBeanList);

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.e("UploadingFragment", "getUploadPath()请求失败");
                        // Cancels every request tagged with this activity before the chain moves
                        // on to the next item.
                        okHttpManger.cancel(getActivity());
                        fileBeanList.remove(position);
                        adapter.notifyDataSetChanged();
                        startUploading(fileBeanList);
                    }
                });
    }

    private void startUploadingTask(String response, final List<FileBean> fileBeanList, final int position) {

        final String uploadPath = new Gson().fromJson(response, new TypeToken<String>() {
        }.getType());
        File file = new File(fileBeanList.get(position).getPath());
        // Sends the file with replace=1 and parent_dir taken from the bean's getFileType. Progress
        // is reported back through onProgress.
        okHttpManger.upload().tag(getActivity())
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getActivity(), "Token"))
                .addFile("file", file)
                .addParam("replace", "1")
                .addParam("csrfmiddlewaretoken", "CSRF_TOKEN_PLACEHOLDER")
                .addParam("parent_dir", fileBeanList.get(position).getFileType())
                .url(uploadPath)
                .enqueue(new GsonResponseHandler<String>() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // The same bean object goes into the history and the file, so the upload
                        // date set just after it also shows in the history row. The item is
                        // removed from the queue only after it has been saved.
                        fileBeanCompeteList.add(fileBeanList.get(position));
                        completeAdapter.notifyDataSetChanged();
                        fileBeanList.get(position).setUploadDate(FileUtil.getCurrentUploadDate());
                        saveToLocalFile(fileBeanList.get(position));
                        fileBeanList.remove(position);
                        adapter.notifyDataSetChanged();
                        startUploading(fileBeanList);
                    }

                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {
                        //列表未滚动时才刷新进度
                        if (mRecyclerView.getScrollState() == 0) {
                            fileBeanList.get(position).setCurrentFileSize(FileUtil.getFileSize(currentBytes));
                            if (fileBeanList.get(position).getFileSize().equals("0")) {
                                fileBeanList.get(position).setFileSize(FileUtil.getFileSize(totalBytes));
                            }
                            adapter.notifyItemChanged(position);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // An exception anywhere in this block is printed and swallowed. If it
                        // happens before startUploading, the chain stops there.
                        try {
                            Log.e("UploadingFragment", "  statusCode  " + statusCode + "   error_msg     " + error_msg);
                            if (!error_msg.equals("java.net.SocketTimeoutException: timeout")) {
                                Toast.makeText(getActivity(), fileBeanList.get(position).getName() + "上传失败", Toast.LENGTH_SHORT).show();
                            } else if (fileBeanList.get(position).getCurrentFileSize().equals(fileBeanList.get(position).getFileSize())) {
                                fileBeanCompeteList.add(fileBeanList.get(position));
                                completeAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getActivity(), fileBeanList.get(position).getName() + "上传失败,等待超时", Toast.LENGTH_SHORT).show();
                            }
                            // Whatever the outcome, the head item is dropped, and the chain
                            // continues with the next file.
                            okHttpManger.cancel(getActivity());
                            fileBeanList.remove(position);
                            adapter.notifyDataSetChanged();
                            startUploading(fileBeanList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //上传完毕就保存到本地
    private void saveToLocalFile(FileBean fileBean) {
        Gson gson = new Gson();
        // Wraps the single bean in a list, so the file always holds a JSON array.
        List<FileBean> fileBeanList = new ArrayList<>();
        fileBeanList.add(fileBean);
        String fileBeanListJson = gson.toJson(fileBeanList);

        String path = getActivity().getFilesDir().getPath();
        Log.e("MainActivity", "   path  " + path);
        String fileName = PreferencesUtils.getString(getActivity(), "username") + "HomeCloudUploadCompleteFile";
        // 保存内容
        File file = new File(path + "/" + fileName);
        // Creates the file on first use. Otherwise it reads the saved array, appends the new entry
        // and rewrites the whole file. If the saved content parses to null, nothing is written.
        if (!file.exists()) { // 如果文件不存在，则创建文件，进行保存
            FileUtil.saveFile(fileBeanListJson, path, fileName);
        } else {
            String savedJson = FileUtil.readFile(path + "/" + fileName);
            List<FileBean> savedList = gson.fromJson(savedJson, new TypeToken<List<FileBean>>() {
            }.getType());
            // newList is a round trip of the same one-element list through JSON.
            List<FileBean> newList = gson.fromJson(fileBeanListJson, new TypeToken<List<FileBean>>() {
            }.getType());
            if (savedList != null) {
                savedList.addAll(newList);
                fileBeanListJson = gson.toJson(savedList);
                FileUtil.saveFile(fileBeanListJson, path, fileName);

            }
        }

        String completeFilePath = path + "/" + fileName;
        // Stores the file's path under the per-user key, which initData reads to load the history
        // on the next start.
        PreferencesUtils.putString(getActivity(), PreferencesUtils.getString(getActivity(), "username") + "HomeCloudUploadCompleteFile", completeFilePath);


    }

    /**
     * Callback type for passing a directory and file name. The fragment holds one set through
     * setSetFileDataToUploadCompleteFragment.
     */
    public interface SetFileDataToUploadCompleteFragment {
        void getUploadFileData(String dir, String fileName);
    }
}
