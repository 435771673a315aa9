/*
 * Plays one repository video, preferring a finished local download over streaming. initData reads
 * the repository ID, folder and file name from the launching intent and styles the hidden player.
 * initView then searches the user's saved download list for a matching entry and either plays the
 * file from external storage or, through setPlayOnline, asks the server for a link and plays that.
 * Requests are tagged with the activity so onDestroy can cancel them.
 */
package com.galranor.homecloud.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.bean.FileBean;
import com.galranor.homecloud.utils.FileUtil;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.jiaozi.JZMediaIjkplayer;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;

import java.util.List;

public class PlayOnlineActivity extends BaseActivity {

    private JZVideoPlayerStandard mPlayerStandard;
    /**
     * Requests are tagged with this activity, so cancel(this) in onDestroy drops a pending link
     * lookup.
     */
    private OkHttpManger okHttpManger = new OkHttpManger();
    private String id;//仓库ID
    private String dirName;//视频所在仓库下的上级文件夹名称
    private String fileName;//视频文件名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_online);
        // The view must be found before initData configures it, and initData must run before
        // initView, which reads the three extras.
        mPlayerStandard = findViewById(R.id.play_online_video_player);
        initData();
        initView();
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        dirName = intent.getStringExtra("dirName");
        fileName = intent.getStringExtra("fileName");

        // Hidden until initView or the network callback picks a source, so an empty player is not
        // shown.
        mPlayerStandard.setVisibility(View.GONE);
        mPlayerStandard.setUp("", 2, "");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mPlayerStandard.backButton.getLayoutParams());
        params.setMargins(50,0,30,0);
        mPlayerStandard.backButton.setLayoutParams(params);
        mPlayerStandard.backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mPlayerStandard.batteryLevel.setVisibility(View.GONE);
        mPlayerStandard.fullscreenButton.setVisibility(View.GONE);
        mPlayerStandard.videoCurrentTime.setVisibility(View.GONE);
        // Leaves the player's state through backPress before closing the activity.
        mPlayerStandard.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JZVideoPlayer.backPress();
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();

        Gson gson = new Gson();
        // The list is kept per user: username plus a fixed suffix names a preference whose value
        // is a file path, and that file holds the JSON list.
        String name = PreferencesUtils.getString(getApplicationContext(), "username")+ "HomeCloudDownloadCompleteFile";
        String fileListInfor = PreferencesUtils.getString(getApplicationContext(), name);
        // No saved preference means nothing was downloaded, so the video is streamed.
        if (fileListInfor!=null){
            String str = FileUtil.readFile(PreferencesUtils.getString(getApplicationContext(), name));
            List<FileBean> mList = gson.fromJson(str, new TypeToken<List<FileBean>>() {
            }.getType());

            if(mList==null||mList.size()==0){//判断目录下是否有文件
                setPlayOnline(fileName);
            }else{
                // The first entry that matches plays locally and returns, and streaming starts
                // only when the last entry also fails, so exactly one source is set. With three
                // entries and no match, i reaches 2 and then streams.
                for (int i = 0; i < mList.size(); i++) {
                    // A local copy counts only when its library and folder are this video's too.
                    if (fileName.equals(mList.get(i).getName()) && id.equals(mList.get(i).getRepoId())
                            && dirName.equals(mList.get(i).getDirName())) {//判断目录下是否有下载完成的当前文件
                        mPlayerStandard.setVisibility(View.VISIBLE);
                        JZVideoPlayer.setMediaInterface(new JZMediaIjkplayer());
                        // The local copy is found by file name alone under the HomeCloud folder of
                        // external storage.
                        String path = Environment.getExternalStorageDirectory() + "/HomeCloud/" + fileName;
                        mPlayerStandard.setUp(path, 2, fileName);
                        return;
                    }else {
                        if(i==mList.size()-1){//循环结束判断都不存在
                            setPlayOnline(fileName);
                        }
                    }
                }
            }

        }else {//无此文件,执行在线播放
            setPlayOnline(fileName);
        }
    }

    private void setPlayOnline(final String fileName) {
        // The query path is /dirName/fileName with each part passed through FileUtil.toUTF8, so
        // folder Movies and file a.mp4 give p=/Movies/a.mp4 before encoding. The saved token goes
        // in the Authorization header.
        okHttpManger.get()
                .tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/" +
                        id + "/file/?p=/" + FileUtil.toUTF8(dirName) + "/" +
                        FileUtil.toUTF8(fileName) + "&reuse=1")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // The body is a JSON string, so Gson strips its quotes and escapes to
                        // leave the plain link.
                        String url = new Gson().fromJson(response, String.class);
                        mPlayerStandard.setVisibility(View.VISIBLE);
                        JZVideoPlayer.setMediaInterface(new JZMediaIjkplayer());
                        mPlayerStandard.setUp(url, 2, fileName);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // The player is shown but given no source; the error is only logged.
                        mPlayerStandard.setVisibility(View.VISIBLE);
                        Log.e("PlayOnlineActivity", "     " + error_msg);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        JZVideoPlayer.backPress();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback whenever the activity leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        okHttpManger.cancel(this);
    }


}
