/*
 * Downloads a document from the URL in the "path" extra into a file named by "fileName" inside a
 * HomeCloud folder on external storage, showing the download percentage, then asks another app to
 * open it. initData reads the extras and the saved Token before initView starts the download. On
 * success, the file name and its absolute path are merged into a JSON map saved under the
 * preference key "cacheDocuments". If the file cannot be placed or the download fails, a toast is
 * shown and the screen closes; onDestroy cancels requests tagged with this activity.
 */
package com.galranor.homecloud.activity.documents;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.utils.FileUtil;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.DownloadResponseHandler;
import com.galranor.homecloud.view.TitleBar;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DocumentsDisplayActivity extends BaseActivity {
    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.documents_display_name_tv)
    TextView mTextName;
    @BindView(R.id.documents_display_schedule_tv)
    TextView mTextSchedule;
    @BindView(R.id.documents_display_schedule_pb)
    ProgressBar mProgressBar;

    private String path;
    private String token;
    /**
     * Latest download percentage, from 0 to 100, written by onProgress.
     */
    private int  progress;
    private String fileName;

    private OkHttpManger okHttpManger = new OkHttpManger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents_display);

        StatusBarUtils.setWindowStatusBarColor(this,R.color.title_background);
        ButterKnife.bind(this);
        initTitleBar();
        // initData must run before initView, because initView shows fileName and starts the
        // download with path and token.
        initData();
        initView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitle("展示文档");
        mTitleBar.setTitleColor(0xffffffff);
        mTitleBar.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));

        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        fileName = intent.getStringExtra("fileName");
        token = PreferencesUtils.getString(getApplicationContext(), "Token");

    }

    @Override
    protected void initView() {
        super.initView();
        mTextName.setText(fileName);

        getFileToLocal();
    }

    //下载 文件
    private void getFileToLocal() {
        // null means the name resolved outside the HomeCloud folder, or its canonical path could
        // not be computed.
        File localFile = getLocalFile();
        if (localFile == null) {
            Toast.makeText(DocumentsDisplayActivity.this, "准备文件失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // tag(this) is the key that okHttpManger.cancel(this) in onDestroy uses to drop this
        // download.
        okHttpManger.download()
                .tag(this)
                .addHeader("Authorization","Token " + token)
                .filePath(localFile.getPath())
                .url(path)
                .enqueue(new DownloadResponseHandler() {
                    @Override
                    public void onFinish(File downloadFile) {

                        Gson gson = new Gson();
                        Map<String,String> paths = new HashMap<>();
                        paths.put(fileName,downloadFile.getAbsolutePath());
                        //判断缓存是否为空
                        if (PreferencesUtils.getString(getApplicationContext(),"cacheDocuments","").equals("")){
                            String jsonPath = gson.toJson(paths);
                            PreferencesUtils.putString(getApplicationContext(),"cacheDocuments",jsonPath);
                        }else {
                            Map<String,String> pathMap  = gson.fromJson(PreferencesUtils.getString(getApplicationContext(),"cacheDocuments"),new TypeToken<Map<String,String>>(){}.getType());
                            // putAll replaces the path of an entry with the same file name, so
                            // downloading "a.pdf" twice keeps a single entry.
                            pathMap.putAll(paths);
                            String jsonPath = gson.toJson(pathMap);
                            PreferencesUtils.putString(getApplicationContext(),"cacheDocuments",jsonPath);
                        }
                        // The cache is written before the viewer is launched, so the entry stays
                        // even when opening fails.
                        try {
                            setBrowserOpenFile(downloadFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(DocumentsDisplayActivity.this, "您的手机没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onProgress(long progress, long total) {
                        // Casting to float before dividing avoids integer division; for example,
                        // 512 of 2048 bytes gives 0.25 * 100 = 25.
                        DocumentsDisplayActivity.this.progress = (int) (((float)progress / total) * 100) ;
                        mTextSchedule.setText(DocumentsDisplayActivity.this.progress+"%");
                        mProgressBar.setProgress(DocumentsDisplayActivity.this.progress);
                    }

                    @Override
                    public void onFailure(String error_msg) {
                        Toast.makeText(DocumentsDisplayActivity.this, "准备文件失败", Toast.LENGTH_SHORT).show();
                        DocumentsDisplayActivity.this.finish();
                    }
                });
    }

    //本地保存位置，须位于 HomeCloud 目录之内
    private File getLocalFile() {
        File baseDir = new File(Environment.getExternalStorageDirectory(), "HomeCloud");
        // String.valueOf turns a null name into the text "null" instead of throwing.
        File localFile = new File(baseDir, String.valueOf(fileName));
        try {
            // The trailing separator makes the prefix check accept only paths inside the folder:
            // "../x", a sibling such as HomeCloudOther, and the folder itself all fail.
            String basePath = baseDir.getCanonicalPath() + File.separator;
            if (localFile.getCanonicalPath().startsWith(basePath)) {
                return localFile;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    //将文件转换成uri，并打开文件
    private void setBrowserOpenFile(File pFile) {
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority string must match a FileProvider registered for this app, and pFile
            // must lie under one of that provider's configured paths.
            Uri photoUri = FileProvider.getUriForFile(this, "com.galranor.homecloud.utils.MyFileProvider", pFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(photoUri, FileUtil.getFileMimeType(pFile.getAbsoluteFile().toString()) );
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(pFile), FileUtil.getFileMimeType(pFile.getAbsoluteFile().toString()));
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the tag(this) set on the download request in getFileToLocal.
        okHttpManger.cancel(this);
    }
}
