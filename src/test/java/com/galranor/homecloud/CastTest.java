/*
 * Casts library items to the box's HDMI output and checks the box's reported state through hdmi
 * and waitForHdmi after each action. The photo test opens the photo screen from the grid's
 * selection popup, pages with a fling, then leaves. The video tests build a tiny MP4 whose only
 * content is its length, open the video screen through castVideo, then drive pause, resume, seek,
 * stop, replay at the end, and refusal of a file the box cannot play.
 */
package com.galranor.homecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galranor.homecloud.activity.photo.PhotoScreenActivity;
import com.galranor.homecloud.activity.video.VideoScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import box.BoxServer;

/** 投屏: a photo or a video of the private library on the box's HDMI output. */
public class CastTest extends PhotoBoxTest {

    @Test
    public void castAPhotoPageToTheNextAndLeave() throws Exception {
        photo("a.png", 20, NOON - 3600);
        photo("b.png", 10, NOON);
        Activity photos = openPhotos();
        // Waits for the grid to lay out before selecting, since select works on child views that
        // do not exist until then.
        waitFor(() -> grid(photos).getChildCount() == 3);
        select(photos, 1); // b.png
        tapInPopup(R.id.popupwindow_on_long_more_screen_linear);
        // The selection popup only records the next activity, so the test builds and sets up the
        // photo screen itself from that intent.
        ActivityController<PhotoScreenActivity> screen = Robolectric.buildActivity(PhotoScreenActivity.class,
                shadowOf(photos).getNextStartedActivity()).setup();
        waitForHdmi("picture", "/图片/b.png");
        assertEquals("picture", hdmi("state"));

        RecyclerView pages = screen.get().findViewById(R.id.image_screen_recycler);
        // A positive horizontal velocity pages forward, here from b.png to the older a.png.
        pages.fling(5000, 0);
        waitForHdmi("picture", "/图片/a.png");

        // The title-bar tap and the screen's teardown run inside TransferTest.whileCallsWait, so
        // the screen is finished and destroyed before the box goes idle; idle is awaited only
        // after the block.
        TransferTest.whileCallsWait(() -> {
            titlePart(screen.get(), R.id.ordinary_titlebar, 0).performClick(); // the stop waits
            assertTrue(screen.get().isFinishing());
            screen.pause().stop().destroy(); // closing the screen leaves the stop going
        });
        waitForHdmi("state", "idle");
    }

    /** An MP4 with just the moov/mvhd box that tells its length. */
    static byte[] mp4(int seconds) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Box sizes count their 8-byte header: moov is 8 plus the 28-byte mvhd box, 36 in all, and
        // mvhd is 8 plus five 4-byte fields, 28.
        out.writeInt(36);
        out.writeBytes("moov");
        out.writeInt(28);
        out.writeBytes("mvhd");
        out.writeInt(0); // version, flags
        out.writeInt(0); // created
        out.writeInt(0); // modified
        out.writeInt(1000); // time scale
        // The duration is in time-scale units, so with a scale of 1000 the length is seconds *
        // 1000; 125 gives 125000 / 1000 = 125 s, shown as 02:05.
        out.writeInt(seconds * 1000);
        return bytes.toByteArray();
    }

    /** Login, the private tab's 视频 row, select the one video, 投屏. */
    VideoScreenActivity castVideo(byte[] content) throws Exception {
        Files.write(new File(library(BoxServer.ADMIN, false), "视频/clip.mp4").toPath(), content);
        Activity main = login(BoxServer.ADMIN, BoxServer.ADMIN_PASSWORD);
        Activity videos = open(main, R.id.private_video_linear);
        RecyclerView list = videos.findViewById(R.id.video_home_recycler);
        waitFor(() -> list.getChildCount() == 1);
        // The long press enters selection mode and the click then ticks the row, so the cast entry
        // acts on this one video.
        list.getChildAt(0).performLongClick();
        list.getChildAt(0).performClick();
        tapInPopup(R.id.popupwindow_on_long_more_screen_linear);
        return (VideoScreenActivity) startNext(videos);
    }

    @Test
    public void castAVideoPauseResumeSeekAndStop() throws Exception {
        VideoScreenActivity screen = castVideo(mp4(125));
        TextView end = screen.findViewById(R.id.endtime);
        // The end-time label shows the length read from the MP4; 125 s becomes 02:05.
        waitFor(() -> "02:05".equals(end.getText().toString()));
        assertEquals("playing", hdmi("state"));
        assertTrue(hdmi("video").endsWith("/视频/clip.mp4"));

        click(screen, R.id.video_screen);
        waitForHdmi("state", "paused");
        click(screen, R.id.video_screen);
        waitForHdmi("state", "playing");

        SeekBar seekBar = screen.findViewById(R.id.seekBar);
        // setProgress alone does not run the touch callbacks, so the listener's
        // onStopTrackingTouch is called by hand to send the seek; progress 60 becomes position 60
        // on the box.
        seekBar.setProgress(60);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        waitForHdmi("position", "60");

        click(screen, R.id.tvBack);
        waitForHdmi("state", "idle");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void atTheEndATapRestartsTheVideoAndTheNextPauses() throws Exception {
        VideoScreenActivity screen = castVideo(mp4(2));
        TextView end = screen.findViewById(R.id.endtime);
        waitFor(() -> "00:02".equals(end.getText().toString()));
        SeekBar seekBar = screen.findViewById(R.id.seekBar);
        waitFor(() -> {
            // Each pass moves the main looper one second on, so the screen's counter reaches the
            // 2-second end without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen counts the seconds
            return !seekBar.isEnabled(); // the end: the play button restarts
        });
        // At the end the first tap restarts from the start, seen by the seek bar being enabled
        // again; the second tap pauses.
        click(screen, R.id.video_screen);
        waitFor(seekBar::isEnabled); // the box plays it again from the start
        click(screen, R.id.video_screen);
        waitForHdmi("state", "paused");
    }

    @Test
    public void aVideoTheBoxCannotPlayIsRefused() throws Exception {
        // Text bytes carry no moov box, so the box refuses them and the screen shows the dialog,
        // then finishes once it is answered.
        VideoScreenActivity screen = castVideo("not a video".getBytes(StandardCharsets.UTF_8));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("该文件不支持投屏", dialogTitle());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(screen::isFinishing);
    }
}
