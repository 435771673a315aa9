/*
 * Plays one audio file in a full-screen JZ player and prefers a copy that is already downloaded
 * over streaming it. onCreate binds the views and calls initData, which reads the library id,
 * folder and file name from the launching intent, and then initView. initView strips the player's
 * controls and loads the current user's list of completed downloads from a file whose location is
 * kept in preferences. A matching entry plays from external storage; otherwise setPlayOnline asks
 * the server for a link and plays that. onPause releases every player, and onDestroy cancels
 * requests tagged with this activity.
 */
package com.galranor.homecloud.activity.music;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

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

import java.lang.reflect.Type;
import java.util.List;

/**
 * 播放界面
 */

public class MusicDisplayActivity extends BaseActivity {

    /**
     * Bound in onCreate and kept hidden until a source is set or the online request fails.
     */
    @BindView(R.id.play_online_video_player)
    JZVideoPlayerStandard mPlayerStandard;
    /**
     * Kept as a field so that onDestroy can cancel requests that setPlayOnline tagged with this
     * activity.
     */
    private OkHttpManger okHttpManger = new OkHttpManger();
    /**
     * These come from intent extras, so they are null when an extra is missing; initView calls
     * equals on them as soon as the download list is non-empty.
     */
    private String id, dirName, fileName;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_music_diapaly);
        // Binding must come before initView, which dereferences mPlayerStandard.
        ButterKnife.bind(this);
        // initData must run first because initView and setPlayOnline read id, dirName and
        // fileName.
        initData();
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initData() {
        super.initData();
        Intent mainIntent = getIntent();
        id = mainIntent.getStringExtra("id");
        dirName = mainIntent.getStringExtra("dirName");
        fileName = mainIntent.getStringExtra("fileName");
    }

    @Override
    protected void initView() {
        super.initView();
        mPlayerStandard.setVisibility(View.GONE);
        // Gives the player an empty URL and title for now; both the local branch and the online
        // branch later call setUp again with the real source and the same screen type 2.
        mPlayerStandard.setUp("",
                2, "");
        // Copies the back button's current layout params and gives it a left margin of 50 and a
        // right margin of 30 pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mPlayerStandard.backButton.getLayoutParams());
        params.setMargins(50, 0, 30, 0);
        mPlayerStandard.backButton.setLayoutParams(params);
        mPlayerStandard.backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mPlayerStandard.batteryLevel.setVisibility(View.GONE);
        mPlayerStandard.fullscreenButton.setVisibility(View.GONE);
        mPlayerStandard.videoCurrentTime.setVisibility(View.GONE);
        mPlayerStandard.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the player library handle the back action before the activity closes.
                JZVideoPlayer.backPress();
                finish();
            }
        });
        Gson gson = new Gson();
        // The preference key is the stored username plus a fixed suffix, so user "u1" reads
        // "u1HomeCloudDownloadCompleteFile"; a null value means no download list, which leads to
        // online play.
        String downloadManagerData = PreferencesUtils.getString(getApplicationContext(), PreferencesUtils.getString(getApplicationContext(), "username") + "HomeCloudDownloadCompleteFile");
        if (downloadManagerData != null) {
            // The same preference is read again and treated as a file path; FileUtil reads that
            // file, and Gson parses its JSON into FileBean entries.
            List<FileBean> cacheData = gson.fromJson(FileUtil.readFile(PreferencesUtils.getString(getApplicationContext(), PreferencesUtils.getString(getApplicationContext(), "username") + "HomeCloudDownloadCompleteFile")), new TypeToken<List<FileBean>>() {
            }.getType());
            // A null or empty parse result also falls through to online play.
            if (cacheData != null && cacheData.size() != 0) {
                // Entries are matched on name, library and folder, so fileName must not be null.
                // The first match plays the local copy and returns. The online request goes out
                // only when the last entry fails to match, so it is sent at most once.
                for (int i = 0; i < cacheData.size(); i++) {
                    if (fileName.equals(cacheData.get(i).getName()) && id.equals(cacheData.get(i).getRepoId())
                            && dirName.equals(cacheData.get(i).getDirName())) {
                        mPlayerStandard.setVisibility(View.VISIBLE);
                        JZVideoPlayer.setMediaInterface(new JZMediaIjkplayer());
                        // The local path uses only fileName, so a downloaded file is expected
                        // directly under the HomeCloud folder whatever its library or folder.
                        String play_url = Environment.getExternalStorageDirectory() + "/HomeCloud/" + fileName;
                        // Screen type 2 and the file name as title match the online branch, so
                        // both sources show the same way.
                        mPlayerStandard.setUp(play_url, 2, fileName);
                        return;
                    } else if (i == cacheData.size() - 1) {
                        //播放在线文件
                        setPlayOnline(fileName);
                    }
                }
            } else {
                setPlayOnline(fileName);
            }
        } else {
            setPlayOnline(fileName);
        }
    }

    private void setPlayOnline(final String fileName) {
        // Sends a GET with the header "Token <stored token>" to serverIp +
        // /api2/repos/<id>/file/?p=/<dir>/<name>&reuse=1, where dirName and fileName go through
        // FileUtil.toUTF8; the tag ties the request to this activity.
        okHttpManger.get().tag(this)
                .addHeader("Authorization",
                        "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp")
                        + "/api2/repos/" + id + "/file/?p=/" + FileUtil.toUTF8(dirName)
                        + "/" + FileUtil.toUTF8(fileName) + "&reuse=1")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        Gson gson = new Gson();
                        Type streamType = new TypeToken<String>() {
                        }.getType();
                        // The body is a JSON string literal, so parsing it as a String removes the
                        // quotes, for example "\"abc\"" becomes abc.
                        String url = gson.fromJson(response, streamType);
                        mPlayerStandard.setVisibility(View.VISIBLE);
                        JZVideoPlayer.setMediaInterface(new JZMediaIjkplayer());
                        // The text "MP3" is appended to the returned URL before it is handed to
                        // the player.
                        mPlayerStandard.setUp(url + "MP3", 2, fileName);
                    }

                    @Override
                    public void onFailure(final int code, String errorMsg) {
                        // On failure the player is shown with no real source, and the error is
                        // only logged.
                        mPlayerStandard.setVisibility(View.VISIBLE);
                        Log.e("PlayOnlineActivity", "     " + errorMsg);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default handling, then finishes explicitly, just as the custom back
        // button does.
        JZVideoPlayer.backPress();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every JZ player whenever the screen loses focus, so playback does not continue
        // in the background.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request that setPlayOnline tagged with this activity.
        okHttpManger.cancel(this);
    }
}
