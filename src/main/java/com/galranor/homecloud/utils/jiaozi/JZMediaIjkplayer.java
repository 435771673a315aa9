/*
 * Adapts IjkMediaPlayer to the JZVideoPlayer media interface. prepare builds a player for the
 * inherited currentDataSource and dataSourceObjects, registers this object as every listener, and
 * starts async preparation. The control methods then act on that player, so they require prepare
 * to have run first. Each player callback goes through post, which runs it on JZMediaManager's
 * main-thread handler against whichever JZVideoPlayer is current at that moment. Video size is
 * written into the JZMediaManager singleton before the player is told about the change.
 */
package com.galranor.homecloud.utils.jiaozi;

import android.net.Uri;
import android.view.Surface;

import java.io.File;
import java.util.Map;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 饺子播放器的 ijkplayer 内核
 * 播放 JZMediaManager 当前的数据源；播放器事件都转到主线程交给当前的 JZVideoPlayer
 */

public class JZMediaIjkplayer extends JZMediaInterface implements IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnVideoSizeChangedListener {

    /**
     * Null until prepare runs. release does not clear it, so getCurrentPosition and getDuration
     * still query the released player.
     */
    private IjkMediaPlayer ijkMediaPlayer;

    @Override
    public void start() {
        ijkMediaPlayer.start();
    }

    //由 JZMediaManager 的工作线程调用
    @Override
    @SuppressWarnings("unchecked")
    public void prepare() {
        try {
            // A new player is created on each prepare, so no listener or setting carries over from
            // the last source.
            ijkMediaPlayer = new IjkMediaPlayer();
            ijkMediaPlayer.setOnPreparedListener(this);
            ijkMediaPlayer.setOnCompletionListener(this);
            ijkMediaPlayer.setOnBufferingUpdateListener(this);
            ijkMediaPlayer.setOnSeekCompleteListener(this);
            ijkMediaPlayer.setOnErrorListener(this);
            ijkMediaPlayer.setOnInfoListener(this);
            ijkMediaPlayer.setOnVideoSizeChangedListener(this);
            //dataSourceObjects：[0] 地址表，[1] 是否循环，[2] 请求头
            if (dataSourceObjects.length > 1) {
                // A non-Boolean value here throws ClassCastException. That is caught below and
                // reported as a playback error.
                ijkMediaPlayer.setLooping((Boolean) dataSourceObjects[1]);
            }
            Map<String, String> headers = null;
            if (dataSourceObjects.length > 2) {
                headers = (Map<String, String>) dataSourceObjects[2];
            }
            String source = currentDataSource.toString();
            Uri uri = source.startsWith("/") ? Uri.fromFile(new File(source)) : Uri.parse(source);
            // The current JZVideoPlayer supplies the Context. The headers stay null when
            // dataSourceObjects has two entries or fewer.
            ijkMediaPlayer.setDataSource(JZVideoPlayerManager.getCurrentJzvd().getContext(), uri, headers);
            // Preparation is async; playback starts in onPrepared once the player reports ready.
            ijkMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A setup failure goes through the same path as player errors, so the current
            // JZVideoPlayer receives onError(1, 0) on the main thread.
            onError(ijkMediaPlayer, 1, 0);
        }
    }

    @Override
    public void pause() {
        ijkMediaPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        return ijkMediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        try {
            // The exception is swallowed, so a seek the player rejects in its current state is
            // simply dropped.
            ijkMediaPlayer.seekTo(time);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.release();
        }
    }

    @Override
    public long getCurrentPosition() {
        // Before prepare there is no player, and 0 is returned.
        return ijkMediaPlayer != null ? ijkMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return ijkMediaPlayer != null ? ijkMediaPlayer.getDuration() : 0;
    }

    @Override
    public void setSurface(Surface surface) {
        ijkMediaPlayer.setSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        ijkMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    //准备好即开始播放；音乐没有画面，不会有开始渲染的消息，所以这里就告诉播放器已准备好
    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Playback starts on the callback thread right away; only the notification to the UI is
        // moved to the main thread.
        ijkMediaPlayer.start();
        post(new Runnable() {
            @Override
            public void run() {
                JZVideoPlayerManager.getCurrentJzvd().onPrepared();
            }
        });
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        post(new Runnable() {
            @Override
            public void run() {
                JZVideoPlayerManager.getCurrentJzvd().onAutoCompletion();
            }
        });
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, final int percent) {
        post(new Runnable() {
            @Override
            public void run() {
                JZVideoPlayerManager.getCurrentJzvd().setBufferProgress(percent);
            }
        });
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        post(new Runnable() {
            @Override
            public void run() {
                JZVideoPlayerManager.getCurrentJzvd().onSeekComplete();
            }
        });
    }

    @Override
    public boolean onError(IMediaPlayer mp, final int what, final int extra) {
        post(new Runnable() {
            @Override
            public void run() {
                JZVideoPlayerManager.getCurrentJzvd().onError(what, extra);
            }
        });
        // Returning true marks the error as handled by this listener.
        return true;
    }

    //开始渲染画面时若还在准备中，算作已准备好；其它消息原样交给播放器
    @Override
    public boolean onInfo(IMediaPlayer mp, final int what, final int extra) {
        post(new Runnable() {
            @Override
            public void run() {
                JZVideoPlayer jzvd = JZVideoPlayerManager.getCurrentJzvd();
                // Any info message other than rendering start is passed through unchanged.
                if (what != IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    jzvd.onInfo(what, extra);
                } else if (jzvd.currentState == JZVideoPlayer.CURRENT_STATE_PREPARING
                        || jzvd.currentState == JZVideoPlayer.CURRENT_STATE_PREPARING_CHANGING_URL) {
                    // The state check keeps rendering start from triggering onPrepared again once
                    // the player has left both preparing states.
                    jzvd.onPrepared();
                }
            }
        });
        // The return value tells the player the message was not consumed.
        return false;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        // Width and height are set on the callback thread before posting, so the current
        // JZVideoPlayer reads the new size when onVideoSizeChanged runs.
        JZMediaManager.instance().currentVideoWidth = width;
        JZMediaManager.instance().currentVideoHeight = height;
        post(new Runnable() {
            @Override
            public void run() {
                JZVideoPlayerManager.getCurrentJzvd().onVideoSizeChanged();
            }
        });
    }

    //在主线程交给当前播放器；没有当前播放器（已释放）时丢弃
    private void post(final Runnable event) {
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The current player is looked up when the runnable runs, not when it is posted.
                // So an event queued before the player was released is dropped, and an event that
                // arrives after a player switch reaches the new player.
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    event.run();
                }
            }
        });
    }
}
