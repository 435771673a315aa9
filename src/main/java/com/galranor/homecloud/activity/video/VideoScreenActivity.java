/*
 * Controls remote playback of a repository video through the server's hdmi endpoint, while a local
 * seek bar and clock follow along. onCreate builds libraryPath from the repo ids kept in
 * preferences and starts CustomThread, and then initData runs. initData resolves the file with a
 * GET, then chains pos "-8" and pos "-7" commands, and wires pause/resume, seek and back actions
 * that all share the same url parameter. Play state passes as a string to mHandler on the worker
 * looper, which forwards START_SEND or END_SEND to threadHandler on the main looper, where the
 * once-a-second tick updates the views.
 */
package com.galranor.homecloud.activity.video;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.utils.FileUtil;
import com.galranor.homecloud.utils.LogUtil;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;
import com.galranor.homecloud.view.TitleBar;

import java.util.Objects;

/**
 * Playback state lives in isChanged, allTime and the seek bar's progress, and every hdmi command
 * sends the url built from libraryPath, dirName and value.
 */
public class VideoScreenActivity extends BaseActivity {
    /**
     * Message codes for threadHandler: START_SEND advances the counter by one and reschedules
     * itself, and END_SEND cancels the pending tick.
     */
    public static final int START_SEND = 999;
    public static final int END_SEND = 1000;

    public static final int SEND_TIME = 1;
    public static final int WAIT_THREAD = 2;
    public static final int START_THREAD = 3;
    private String repoId, dirName, value;//传入的参数
    private String type;
    /**
     * One manager carries every request, and onDestroy cancels the ones tagged with this activity
     * through it.
     */
    private OkHttpManger okHttpManger = new OkHttpManger();
    /**
     * Set by the first GET, and it stays null until that GET succeeds; the screen button ignores
     * clicks while it is null.
     */
    private String nowRealUrl;
    private Boolean fff;
    /**
     * Video length from the pos "-7" reply, truncated to whole units; the tick stops once the
     * progress equals it.
     */
    private int allTime;
    private String libraryPath;//  请求所用的文件名
    private boolean isChanged = true;//  当前是否处于播放状态

    @BindView(R.id.currentTime)
    TextView currentTime;
    @BindView(R.id.endtime)
    TextView endtime;

    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.video_screen)
    ImageView video_screen;
    @BindView(R.id.video_restart)
    ImageView video_restart;
    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.tvBack)
    TextView tvBack;
    private Thread timeThread;
    /**
     * Kept so that the listener installed at the end of playback can put the pause/resume handler
     * back after a restart.
     */
    private View.OnClickListener screenClickListener;
    private boolean isStrat = false;//   是否播放结束、等待重头开始播放
    private String videoTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_screen);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
        // Binding has to come before initData, which sets icons and listeners on these fields.
        ButterKnife.bind(this);
        //获取传过来的value
        Intent intent = getIntent();
        repoId = intent.getStringExtra("repoId");
        dirName = intent.getStringExtra("dirName");
        value = intent.getStringExtra("value");
        String username_value = PreferencesUtils.getString(VideoScreenActivity.this, "username");
        // repoId must be non-null here. Only the private and shared repos stored in preferences
        // get a libraryPath, and libraryPath is part of the url parameter in every hdmi command.
        if (repoId.equals(PreferencesUtils.getString(getApplicationContext(), "privateId"))) {
            libraryPath = username_value + "@vendor.example/" + repoId + "_私人资料库";
        } else if (repoId.equals(PreferencesUtils.getString(getApplicationContext(), "sharedId"))) {
            libraryPath = "share@share.example/" + repoId + "_共享资料库";
        }

        // Started before initData because the request callbacks and the screen listener post to
        // mHandler, and only this thread assigns it.
        new CustomThread().start();//启动新线程
        initTitleBar();
        initData();
        initView();

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitle("视频投屏");// 设置title
        mTitleBar.setTitleColor(Color.WHITE);//设置title颜色
        mTitleBar.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));//设置背景
        mTitleBar.setLeftImageResource(R.drawable.ic_back);//设置标题栏左边控件图片
        // The title bar's back arrow only finishes the activity and sends no pos "-3" command,
        // unlike tvBack.
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    @SuppressLint("HandlerLeak")
    class CustomThread extends Thread {
        public void run() {
            Looper.prepare();//使用Looper,looper.prepare()即为此用法
            // Handler() with no argument binds to the looper prepared just above, so mHandler's
            // messages run on this thread and not on the main thread.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_PLAY_STATE) {
                        playState = (String) msg.obj;
                        // Only "6666" starts ticking; any other string, such as "4444" from the
                        // pause click, stops it.
                        if (playState.equals("6666")) {
                            Message msgMessage = new Message();
                            msgMessage.what = START_SEND;
                            threadHandler.sendMessage(msgMessage);
                        } else {
                            Message msgMessage = new Message();
                            msgMessage.what = END_SEND;
                            threadHandler.sendMessage(msgMessage);
                        }

                    }

                }
            };
            Looper.loop();//Looper第二部
        }
    }

    private String playState;
    @SuppressLint("HandlerLeak")
    private Handler mHandler;
    private final int MSG_PLAY_STATE = 0;
    @SuppressLint("HandlerLeak")
    private Handler threadHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_SEND:
                    if (!Objects.equals(String.valueOf(seekBar.getProgress()), videoTime)) {
                        // Dropping the queued tick first leaves at most one START_SEND pending
                        // after each tick, so a fresh "6666" during ticking does not speed the
                        // counter up.
                        threadHandler.removeMessages(START_SEND);
                        seekBar.setProgress(seekBar.getProgress() + 1);
                        int i = seekBar.getProgress();
                        // Formats the progress as mm:ss: for i = 125, 125 / 60 = 2 gives "02:" and
                        // 125 % 3600 % 60 = 5 gives "05", so the result is "02:05"; minutes are
                        // not capped at 59, so 3725 shows as "62:05".
                        StringBuffer sb = new StringBuffer();
                        // 分
                        sb.append(((i / 60) < 10 ? "0" + (i / 60)
                                : (i / 60) + "") + ":");
                        // 秒
                        sb.append(((i % 3600) % 60 < 10) ? "0" + (i % 3600)
                                % 60 : (i % 3600) % 60 + "");
                        currentTime.setText(sb.toString());
                        // Reaching the end resets the bar to 0 and disables it, and the button
                        // keeps the start icon until a restart succeeds.
                        if (i == allTime) {
                            threadHandler.removeMessages(START_SEND);
                            seekBar.setProgress(0);
                            seekBar.setEnabled(false);
                            video_screen.setImageDrawable(getResources().getDrawable(R.drawable.video_start_wangdan));
                            currentTime.setText("00:00");
                            isStrat = true;
                            // Replaces the pause/resume listener until the restart succeeds, when
                            // the pause/resume listener is put back.
                            video_screen.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Re-sends the same pos "-8" command the first start used; on
                                    // success, ticking resumes from 0 and isChanged returns to
                                    // true, so the next tap takes the pause branch.
                                    okHttpManger.post().tag(VideoScreenActivity.this)
                                            .addParam("url", "/galranorFuse/" + libraryPath + "/" + dirName + "/" + value)
                                            .addParam("pos", "-8")
                                            .url(PreferencesUtils.getString(VideoScreenActivity.this, "serverIp") + "/api2/repos/hdmi/")
                                            .enqueue(new RawResponseHandler() {
                                                @Override
                                                public void onSuccess(int statusCode, String response) {
                                                    mHandler.obtainMessage(MSG_PLAY_STATE, "6666").sendToTarget();
                                                    seekBar.setEnabled(true);
                                                    video_screen.setImageDrawable(getResources().getDrawable(R.drawable.video_stop_wangdan));
                                                    isChanged = true;
                                                    isStrat = false;
                                                    video_screen.setOnClickListener(screenClickListener);
                                                }

                                                @Override
                                                public void onFailure(int statusCode, String error_msg) {
                                                    Log.i("error_msg", error_msg);
                                                }
                                            });
                                }
                            });
                        } else {
                            // Not at the end yet, so the next tick is scheduled one second later,
                            // and the progress goes up by one each second.
                            threadHandler.sendEmptyMessageDelayed(START_SEND, 1 * 1000);
                        }
                    }

                    break;
                case END_SEND:
                    // Only the queued tick is removed and the progress value stays, so a later
                    // START_SEND continues from it.
                    threadHandler.removeMessages(START_SEND);
                    break;
            }

        }
    };

    @Override
    protected void initData() {
        super.initData();
        // Shows the playing icon up front, which matches isChanged starting as true.
        video_screen.setImageDrawable(getResources().getDrawable(R.drawable.video_stop_wangdan));
        //  获取到真实的播放地址
        okHttpManger.get()
                .tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(VideoScreenActivity.this, "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(VideoScreenActivity.this, "serverIp") + "/api2/repos/" + repoId + "/file/?p=/" + FileUtil.toUTF8(dirName) + "/" + FileUtil.toUTF8(value) + "&reuse=1"
                )
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // Drops the first and last characters of the body, so a quoted JSON string
                        // becomes its bare text; a body shorter than two characters makes
                        // substring throw.
                        nowRealUrl = response.substring(1, response.length() - 1);
                        // Tagged with the activity so that cancel in onDestroy covers the whole chain.
                        okHttpManger.post()
                                .tag(VideoScreenActivity.this)
                                .addParam("url", "/galranorFuse/" + libraryPath + "/" + dirName + "/" + value)
                                .addParam("pos", "-8")
                                .url(PreferencesUtils.getString(VideoScreenActivity.this, "serverIp") + "/api2/repos/hdmi/")
                                .enqueue(new RawResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, String response) {
                                        LogUtil.i("PhotoScreenActivity", "onSuccess:" + response);
                                        // The reply is matched by substring: if it contains "-1",
                                        // the not-supported dialog is shown; if it contains "-2"
                                        // but no "-1", the chain ends silently; otherwise the
                                        // length is queried with pos "-7".
                                        if (!(response.contains("-1") || response.contains("-2"))) {
                                            okHttpManger.post()
                                                    .tag(VideoScreenActivity.this)
                                                    .addParam("url", "/galranorFuse/" + libraryPath + "/" + dirName + "/" + value)
                                                    .addParam("pos", "-7")
                                                    .url(PreferencesUtils.getString(VideoScreenActivity.this, "serverIp") + "/api2/repos/hdmi/")
                                                    .enqueue(new RawResponseHandler() {
                                                        @Override
                                                        public void onSuccess(int statusCode, String response) {
                                                            // The body is a JSON string holding a number, so
                                                            // "125.7" gives 125 after intValue truncates it;
                                                            // text that is not numeric makes parseDouble throw
                                                            // NumberFormatException.
                                                            Double d = Double.parseDouble(new Gson().fromJson(response, String.class));
                                                            int duration = d.intValue();

                                                            if (duration > 0) {
                                                                // The max and allTime use the same unit the tick
                                                                // counts, one per second, so the bar fills exactly
                                                                // when playback ends.
                                                                seekBar.setMax(duration);
                                                                seekBar.setProgress(0);
                                                                allTime = duration;
                                                                StringBuffer sb = new StringBuffer();
                                                                // 分
                                                                sb.append(((allTime / 60) < 10 ? "0" + (allTime / 60)
                                                                        : (allTime / 60) + "") + ":");
                                                                // 秒
                                                                sb.append(((allTime % 3600) % 60 < 10) ? "0" + (allTime % 3600)
                                                                        % 60 : (allTime % 3600) % 60 + "");
                                                                endtime.setText(sb.toString());
                                                                // Ticking starts only after the max and the end time
                                                                // are set.
                                                                mHandler.obtainMessage(MSG_PLAY_STATE, "6666").sendToTarget();
                                                            } else {
                                                                // A length of zero or less opens a dialog that can
                                                                // only be closed by finishing the activity.
                                                                otherPersonUseDialog();

                                                            }

                                                        }

                                                        @Override
                                                        public void onFailure(int statusCode, String error_msg) {
                                                            LogUtil.i("PhotoScreenActivity", "error_msg:" + error_msg);
                                                        }
                                                    });
                                        } else {
                                            if (response.contains("-1")) {
                                                showNotScreenDialog();
                                            }

                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String error_msg) {
                                        LogUtil.i("PhotoScreenActivity", "error_msg:" + error_msg);
                                    }
                                });

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        LogUtil.i("PhotoScreenActivity", "error_msg:" + error_msg);
                        Toast.makeText(getApplicationContext(), error_msg, Toast.LENGTH_SHORT).show();
                    }
                });
        // Also stored in screenClickListener so the end-of-playback listener can restore it.
        video_screen.setOnClickListener(screenClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nowRealUrl != null) {
                    if (isChanged) {//如果isChanged为真的话，则暂停计时并发送暂停命令
                        seekBar.setEnabled(true);
                        video_screen.setImageDrawable(getResources().getDrawable(R.drawable.video_start_wangdan));
                        // Sends "4444" so the worker turns it into END_SEND and the tick stops at
                        // once, while pos "-1" goes out without waiting for its reply.
                        mHandler.obtainMessage(MSG_PLAY_STATE, "4444").sendToTarget();

                        okHttpManger.post().tag(this)
                                .addParam("url", "/galranorFuse/" + libraryPath + "/" + dirName + "/" + value)
                                .addParam("pos", "-1")
                                .url(PreferencesUtils.getString(VideoScreenActivity.this, "serverIp") + "/api2/repos/hdmi/")
                                .enqueue(new RawResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, String response) {
                                        LogUtil.i("PhotoScreenActivity", "onSuccess:" + response);

                                    }

                                    @Override
                                    public void onFailure(int statusCode, String error_msg) {
                                        LogUtil.i("PhotoScreenActivity", "error_msg:" + error_msg);
                                    }
                                });


                    } else {//继续计时并发送继续播放命令
                        seekBar.setEnabled(true);
                        video_screen.setImageDrawable(getResources().getDrawable(R.drawable.video_stop_wangdan));
                        // Resumes ticking from the current progress and sends pos "-2".
                        mHandler.obtainMessage(MSG_PLAY_STATE, "6666").sendToTarget();
                        okHttpManger.post().tag(this)
                                .addParam("url", "/galranorFuse/" + libraryPath + "/" + dirName + "/" + value)
                                .addParam("pos", "-2")
                                .url(PreferencesUtils.getString(VideoScreenActivity.this, "serverIp") + "/api2/repos/hdmi/")
                                .enqueue(new RawResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, String response) {
                                        LogUtil.i("PhotoScreenActivity", "onSuccess:" + response);
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String error_msg) {
                                        LogUtil.i("PhotoScreenActivity", "error_msg:" + error_msg);
                                    }
                                });
                    }
                    // Flipped right away, before either request has replied.
                    isChanged = !isChanged;//切换状态
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            //当拖动条的滑块位置发生改变时触发该方法,在这里直功能进度的更新
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (fromUser) {//更新进度
                    seekBar.setProgress(progress);

                }
            }

            //开始拖动滑块时调用
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            //停止拖动滑块时出发
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The released thumb position is sent as pos in the tick's unit: dragging to 90
                // sends "90", and ticking carries on from 90 because START_SEND reads the bar's
                // progress.
                int progress = seekBar.getProgress();
                String pos = String.valueOf(progress);//pos为当前拖动条中的滑块移动到的位置
                okHttpManger.post().tag(this)
                        .addParam("url", "/galranorFuse/" + libraryPath + "/" + dirName + "/" + value)
                        .addParam("pos", pos)
                        .url(PreferencesUtils.getString(VideoScreenActivity.this, "serverIp") + "/api2/repos/hdmi/")
                        .enqueue(new RawResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String response) {
                                LogUtil.i("PhotoScreenActivity", "onSuccess:" + response);
                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                                LogUtil.i("PhotoScreenActivity", "error_msg:" + error_msg);
                            }
                        });
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts pos "-3" and then finishes straight away, without waiting for the reply.
                okHttpManger.post().tag(this)
                        .addParam("url", "/galranorFuse/" + libraryPath + "/" + dirName + "/" + value)
                        .addParam("pos", "-3")
                        .url(PreferencesUtils.getString(VideoScreenActivity.this, "serverIp") + "/api2/repos/hdmi/")
                        .enqueue(new RawResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String response) {
                                LogUtil.i("PhotoScreenActivity", "onSuccess:" + response);
                                seekBar.setProgress(0);
                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                                LogUtil.i("PhotoScreenActivity", "error_msg:" + error_msg);
                                Toast.makeText(getApplicationContext(), error_msg, Toast.LENGTH_SHORT).show();

                            }
                        });
                finish();

            }

        });
    }

    /**
     * Not cancelable, so the only way out is the button, which also finishes the activity; shown
     * when the pos "-8" reply contains "-1".
     */
    private void showNotScreenDialog() {
        new AlertDialog.Builder(VideoScreenActivity.this)
                .setTitle("该文件不支持投屏")
                .setIcon(R.drawable.ic_launcher)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).show();

    }


    /**
     * Shown when the pos "-7" reply gives a length of zero or less; like showNotScreenDialog, it
     * can only be closed by finishing the activity.
     */
    private void otherPersonUseDialog() {
        new AlertDialog.Builder(VideoScreenActivity.this)
                .setTitle("其他用户正在操作投屏，请稍后再试")
                .setIcon(R.drawable.ic_launcher)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).show();

    }

    @Override
    protected void initView() {
        super.initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing mHandler and quitting its looper ends CustomThread's loop, so the worker thread
        // can exit.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.getLooper().quit();
        // Removes any pending tick so that no START_SEND touches the views after destruction.
        threadHandler.removeCallbacksAndMessages(null);
        // Cancels the requests tagged with the activity itself.
        okHttpManger.cancel(this);
    }


}
