/*
 * Downloads one file, named by the launching intent, into a HomeCloud folder on external storage
 * and shows percentage progress as it arrives. When the download ends, it hands the file to
 * another installed app through an ACTION_VIEW intent. onCreate binds views, configures the title
 * bar, reads the URL, the name and the stored token, and only then starts the download from
 * initView. On finish, the file name and its absolute path are merged into a JSON map kept in
 * preferences under cacheOther. Requests tagged with this activity are cancelled in onDestroy.
 */
package com.galranor.homecloud.activity.other;

import android.content.Intent;
import android.graphics.Color;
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
import java.util.HashMap;
import java.util.Map;

/**
 * 展示其他类型的文件 如word ppt 等。
 */
public class OtherDisplayActivity extends BaseActivity{
    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.other_display_name_tv)
    TextView mTextName;
    @BindView(R.id.other_display_schedule_tv)
    TextView mTextSchedule;
    @BindView(R.id.other_display_schedule_pb)
    ProgressBar mProgressBar;
    /**
     * Authorization token read from preferences in initData and sent as "Token <value>" on the
     * download request.
     */
    private String token;
    private String path;
    /**
     * Last computed download percentage, written only by onProgress.
     */
    private int progress;
    private String fileName;
    /**
     * Shared by getFileToLocal and onDestroy: the download is tagged with this activity so
     * onDestroy can cancel it by that tag.
     */
    private OkHttpManger okHttpManger = new OkHttpManger();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_display);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
        // Binding must come before initTitleBar and initView, because both use the bound view
        // fields.
        ButterKnife.bind(this);
        initTitleBar();
        // initData must run before initView, which shows fileName and starts the download using
        // path, fileName and token.
        initData();
        initView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitle("展示其他");
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherDisplayActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // path is used as the download URL, and fileName names both the local file and its cache
        // entry.
        path = intent.getStringExtra("path");
        fileName = intent.getStringExtra("fileName");
        token = PreferencesUtils.getString(getApplicationContext(), "Token");
    }

    @Override
    protected void initView() {
        super.initView();
        mTextName.setText(fileName);
        // The download starts as soon as the view is set up, with no retry on failure.
        getFileToLocal();

    }

    /**
     * Enqueues an authenticated download to the external storage directory plus
     * HomeCloud/fileName. The callbacks update the progress views, record the file in the cache
     * map and open it, or close the screen on failure.
     */
    private void getFileToLocal() {
        //本地存储位置为 /sdcard/HomeCloud/fileName
        okHttpManger.download().tag(this).addHeader("Authorization", "Token " + token).filePath(Environment.getExternalStorageDirectory() + "/HomeCloud/" + fileName).
                url(path).enqueue(new DownloadResponseHandler() {
            @Override
            public void onFinish(File file) {
                //缓存map -> json
                Gson gson = new Gson();
                // One-entry map keyed by file name, holding the absolute path of the downloaded
                // file.
                Map<String, String> map = new HashMap<>();
                map.put(fileName, file.getAbsolutePath());
                //获得json
                String cacheString = PreferencesUtils.getString(getApplicationContext(), "cacheOther", "");
                // With no stored cache, the one-entry map becomes the whole JSON. Otherwise it is
                // merged into the stored map, so an older entry with the same file name gets the
                // new path.
                if (cacheString.equals("")){
                    String json = gson.toJson(map);
                    PreferencesUtils.putString(getApplicationContext(), "cacheOther", json);
                }else {
                    Map<String, String> cachedMap = gson.fromJson(PreferencesUtils.getString(getApplicationContext(), "cacheOther"), new TypeToken<Map<String, String>>() {
                    }.getType());
                    cachedMap.putAll(map);
                    String json = gson.toJson(cachedMap);
                    PreferencesUtils.putString(getApplicationContext(), "cacheOther", json);
                }
                // startActivity throws ActivityNotFoundException when no app handles the intent;
                // catching it keeps the activity up and shows a toast instead.
                try {
                    setBrowserOpenFile(file);
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(OtherDisplayActivity.this, "您的手机没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                // The float division keeps the fraction before it is scaled to a whole percent:
                // 512 of 2048 bytes gives 0.25 * 100 = 25.
                progress = (int) (currentBytes / (float) totalBytes * 100);
                mTextSchedule.setText(progress+"%");
                mProgressBar.setProgress(progress);
            }

            @Override
            public void onFailure(String strMsg) {
                Toast.makeText(OtherDisplayActivity.this, "准备文件失败", Toast.LENGTH_SHORT).show();
                // On failure there is nothing to show, so the screen closes after the toast.
                OtherDisplayActivity.this.finish();
            }
        });
    }
    private void setBrowserOpenFile(File file) {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ){
            Uri data = FileProvider.getUriForFile( this, "com.galranor.homecloud.utils.MyFileProvider",  file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
            // The MIME type, derived from the file path, decides which apps can be offered to open
            // the file.
            intent.setDataAndType(data,  FileUtil.getFileMimeType(file.getAbsoluteFile().toString()) );
            startActivity(intent);
        }else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            intent.setDataAndType(Uri.fromFile(file),  FileUtil.getFileMimeType(file.getAbsoluteFile().toString()) );
            startActivity(intent);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request tagged with this activity in getFileToLocal.
        okHttpManger.cancel(this);
    }


}
