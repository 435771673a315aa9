/*
 * Lists a library's top-level folders, leaves out five fixed names and moves "人物" and "美景" toward
 * the front, then opens FileTransferPublicActivity for the chosen folder with this screen's
 * extras. onCreate registers the refresh receiver, and initData reads the extras and requests the
 * root listing. On success, getCustomizeFolderList fills listFolder and only then calls initView,
 * so the list is built after the data arrives. A failed or unusable listing closes the screen with
 * a toast. A refresh broadcast also closes it, after setting the result.
 */
package com.galranor.homecloud.activity.transfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.adapter.FileTransferAdapter;
import com.galranor.homecloud.bean.FolderBean;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;
import com.galranor.homecloud.view.TitleBar;
import com.galranor.homecloud.view.WaitDialog;

import java.util.ArrayList;
import java.util.List;

public class FileTransferActivity extends BaseActivity implements FileTransferAdapter.OnItemClickListener{

    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.file_transfer_recyclerview)
    RecyclerView mRecyclerView;

    private static final int MOVE_CODE = 0;

    /**
     * All four are read from the intent in initData and forwarded unchanged to the next screen.
     * Only repoId is also used here, for the request path.
     */
    private String repoId, currentFolder, state,fileNameJson;
    private WaitDialog mWaitDialog;
    private OkHttpManger okHttpManger = new OkHttpManger();
    private List<FolderBean> folderBeanList = new ArrayList<>();
    /**
     * Folder names shown by the adapter and indexed by onClick. It is filled once, because
     * getFolder runs only from initData.
     */
    private List<String> listFolder = new ArrayList<>();
    private RefreshReceiver refreshReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_file_transfer);
        ButterKnife.bind(this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);

        // The receiver is registered before the listing request, so a refresh broadcast closes the
        // screen even while it is still loading.
        regReceiver();
        initTitleBar();
        initData();
    }

    private void regReceiver() {
        //注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galranor.homecloud.refresh");
        refreshReceiver = new RefreshReceiver();
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        mTitleBar.setImmersive(isImmersive);

        mTitleBar.setTitle("自定义分组");
        mTitleBar.setTitleColor(Color.WHITE);

        mTitleBar.setBackgroundResource(R.drawable.titlebar_bg);

        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        Intent intent = getIntent();
        repoId = intent.getStringExtra("repoId");
        currentFolder = intent.getStringExtra("currentFolder");
        state = intent.getStringExtra("state");
        fileNameJson = intent.getStringExtra("fileNameJson");

        getFolder(repoId);
    }


    private void getFolder(String repoId){

        // The dialog stays up until the listing is turned into listFolder or the request fails.
        // Each of those paths dismisses it and clears the field.
        mWaitDialog = new WaitDialog(this,R.style.waitDialog);
        mWaitDialog.setWaitText("正在加载...");
        mWaitDialog.show();

        okHttpManger.get()
                .tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(this, "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(this, "serverIp") +
                        "/api2/repos/" + repoId + "/dir/?p=/")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // A body without "name" is treated as a failure. For example, an empty
                        // array "[]" lists no folders, so the screen closes.
                        if (response.contains("name")){
                            Gson gson = new Gson();
                            folderBeanList = gson.fromJson(response, new TypeToken<List<FolderBean>>(){}.getType());

                            getCustomizeFolderList(folderBeanList);
                        } else {
                            if(mWaitDialog != null){
                                mWaitDialog.dismiss();
                                mWaitDialog = null;
                            }
                            finish();
                            Toast.makeText(FileTransferActivity.this, "获取文件夹失败，请重新进入", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        if(mWaitDialog != null){
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        finish();
                        Toast.makeText(FileTransferActivity.this, "获取文件夹失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Looks at each name in response order. The five fixed names get no entry, "人物" goes to index
     * 0, and "美景" goes to index 1, or to 0 while the list is empty, so its final place depends on
     * order. [美景, A, 人物] gives [人物, 美景, A], while [A, 美景, 人物] gives [人物, A, 美景].
     */
    private void getCustomizeFolderList(List<FolderBean> folderBeanList) {

        for (int i=0;i<folderBeanList.size();i++){

            if (folderBeanList.get(i).getName().equals("图片") ||
                    folderBeanList.get(i).getName().equals("文档") ||
                    folderBeanList.get(i).getName().equals("音乐") ||
                    folderBeanList.get(i).getName().equals("其他") ||
                    folderBeanList.get(i).getName().equals("视频")){

            } else if (folderBeanList.get(i).getName().equals("人物")){
                listFolder.add(0, folderBeanList.get(i).getName());
            } else if (folderBeanList.get(i).getName().equals("美景")){
                // 列表为空时只能放在首位
                listFolder.add(Math.min(1, listFolder.size()),folderBeanList.get(i).getName());
            } else {
                listFolder.add(folderBeanList.get(i).getName());
            }
        }

        if(mWaitDialog != null){
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }

        // initView runs here, after the dialog closes, so the adapter receives the filled list.
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        FileTransferAdapter adapter = new FileTransferAdapter(this, listFolder);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the receiver that onCreate registered, so each create and destroy pair registers
        // and removes exactly one.
        unregisterReceiver(refreshReceiver);
        okHttpManger.cancel(this);
    }

    /**
     * position indexes listFolder, the same list the adapter shows. Its name is sent as
     * "currentDirPath" together with the forwarded extras.
     */
    @Override
    public void onClick(View view, int position) {
        Intent intent = new Intent(this, FileTransferPublicActivity.class);
        intent.putExtra("repoId",repoId);
        intent.putExtra("currentFolder",currentFolder);
        intent.putExtra("state",state);
        intent.putExtra("fileNameJson",fileNameJson);
        intent.putExtra("currentDirPath", listFolder.get(position));
        startActivity(intent);
    }

    /**
     * Long presses do nothing.
     */
    @Override
    public void onLongClick(View view, int position) {

    }

    /**
     * A broadcast with the refresh action ends this screen, with RESULT_OK unless it marks a failure.
     */
    private class RefreshReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // setResult runs before finish so the result reaches whoever started this screen.
            FileTransferActivity.this.setResult(intent.getBooleanExtra("fail", false) ? RESULT_CANCELED : RESULT_OK);
            finish();
        }
    }
}
