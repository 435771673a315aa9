/*
 * Fills folders of the administrator's private library, opens each category screen through the
 * CategoryScreens helpers and checks what the screen does with a file. Videos and music open a
 * player whose source is either a box link, fetched here to compare its content, or the path of a
 * copy on the phone, chosen by the download record that downloaded writes and points to from
 * preferences. Documents are downloaded through a display screen and handed to a viewer intent,
 * and the other category also checks the case where no app can open the file. The last test drives
 * selection mode up to its 50-file limit and out again.
 */
package com.galranor.homecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.galranor.homecloud.activity.music.MusicDisplayActivity;
import com.galranor.homecloud.activity.video.PlayOnlineActivity;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.jiaozi.JZMediaIjkplayer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import box.BoxServer;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;

/** The category screens: list, sort, open or play a file, selection mode. */
public class CategoryTest extends CategoryScreens {

    /** What the player was set up with: a link of the box, or a path on the phone. */
    private static String source(Activity player) {
        // Waits for the player view to show, since the data source is only read once the player is
        // set up.
        JZVideoPlayer view = player.findViewById(R.id.play_online_video_player);
        waitFor(() -> view.getVisibility() == View.VISIBLE);
        assertTrue(JZMediaManager.instance().jzMediaInterface instanceof JZMediaIjkplayer);
        // Returns the current entry of the player's data sources, a URL for a box link or a file
        // path for a phone copy.
        return JZUtils.getCurrentFromDataSource(view.dataSourceObjects, view.currentUrlMapIndex).toString();
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            byte[] bytes = new byte[64];
            // One read of up to 64 bytes is enough for the short contents written here; Math.max
            // keeps a -1 end of stream from an empty body from becoming a negative length, giving
            // "".
            return new String(bytes, 0, Math.max(0, in.read(bytes)), StandardCharsets.UTF_8);
        }
    }

    /** Files the transmission tab lists as downloaded. */
    private void downloaded(String... files) throws Exception {
        // The record is a JSON array of the given objects, stored under a key made of the user
        // name, and its path goes into preferences under the same key.
        File record = write(app.getFilesDir(), BoxServer.ADMIN + "HomeCloudDownloadCompleteFile", "[" + String.join(",", files) + "]");
        PreferencesUtils.putString(app, BoxServer.ADMIN + "HomeCloudDownloadCompleteFile", record.getPath());
    }

    @Test
    public void videoPlaysFromTheBoxOrTheDownloadedCopy() throws Exception {
        put("视频", "old.mp4", "old video", 1000);
        put("视频", "new.mp4", "new video", 2000);
        Activity videos = open(R.id.private_video_linear, R.id.video_home_recycler, 2);
        // Listed newest first by time, so new.mp4 (2000) is row 0 and old.mp4 (1000) is row 1.
        assertEquals(Arrays.asList("new.mp4", "old.mp4"), names(videos, R.id.video_home_recycler, R.id.item_video_home_tv_name));
        row(videos, R.id.video_home_recycler, 1).performClick();
        Activity player = startNext(videos);
        assertTrue(player instanceof PlayOnlineActivity);
        assertEquals("old video", fetch(source(player)));

        // a same-named video of another folder downloaded before (the transmission tab keeps the
        // list of finished downloads) is not this one; old.mp4 of this folder is
        String other = "{\"name\":\"old.mp4\",\"dirName\":\"电影\",\"repoId\":\"" + player.getIntent().getStringExtra("id") + "\"}";
        // A record matching name and library but naming the 电影 folder must not count as this
        // video's copy, so the box link is still played.
        downloaded(other);
        row(videos, R.id.video_home_recycler, 1).performClick();
        assertEquals("old video", fetch(source(startNext(videos))));
        // Adding the same record with dirName 视频 matches this folder, so the player gets the phone
        // copy's path instead of a link.
        downloaded(other, other.replace("电影", "视频"));
        row(videos, R.id.video_home_recycler, 1).performClick();
        assertEquals(phoneCopy("old.mp4").getPath(), source(startNext(videos)));
    }

    @Test
    public void musicPlaysFromTheBox() throws Exception {
        put("音乐", "song.mp3", "la la la", 1000);
        Activity music = open(R.id.private_music_linear, R.id.music_home_recycler, 1);
        row(music, R.id.music_home_recycler, 0).performClick();
        Activity player = startNext(music);
        assertTrue(player instanceof MusicDisplayActivity);
        assertEquals("la la la", fetch(source(player)));

        // The only record names the 下载 folder, not 音乐, so the song still plays from the box.
        downloaded("{\"name\":\"song.mp3\",\"dirName\":\"下载\",\"repoId\":\"" + player.getIntent().getStringExtra("id") + "\"}");
        row(music, R.id.music_home_recycler, 0).performClick();
        assertEquals("la la la", fetch(source(startNext(music))));
    }

    /** Taps a row of the documents list and returns the file the viewer app is asked to show. */
    private static Intent openDocument(Activity docs, int index) {
        row(docs, R.id.documents_home_recycler, index).performClick();
        // The tap starts the display screen, which is then built here; it downloads the file and
        // starts the viewer, which the second wait catches, and the progress label must read 100%
        // by then.
        waitFor(() -> shadowOf(docs).peekNextStartedActivity() != null);
        Activity display = startNext(docs);
        waitFor(() -> shadowOf(display).peekNextStartedActivity() != null);
        assertEquals("100%", text(display, R.id.documents_display_schedule_tv));
        return shadowOf(display).getNextStartedActivity();
    }

    @Test
    public void documentSortsDownloadsAndOpensThenOpensTheSavedCopy() throws Exception {
        put("文档", "b.txt", "bb", 2000);
        put("文档", "a.pdf", "aaaa", 1000);
        put("文档", "ab.txt", "c", 3000);
        Activity docs = open(R.id.private_documents_linear, R.id.documents_home_recycler, 3);
        int list = R.id.documents_home_recycler, name = R.id.item_documents_home_tv_name;
        // Default order is newest first: ab.txt (3000), b.txt (2000), a.pdf (1000).
        assertEquals(Arrays.asList("ab.txt", "b.txt", "a.pdf"), names(docs, list, name));
        click(docs, R.id.documents_sort_linear);
        tapInPopup(R.id.popupwindow_sorting_name);
        assertEquals(Arrays.asList("a.pdf", "ab.txt", "b.txt"), names(docs, list, name));
        click(docs, R.id.documents_sort_linear);
        tapInPopup(R.id.popupwindow_sorting_size);
        // Sizing is largest first by byte count: a.pdf has 4 bytes, b.txt 2, ab.txt 1.
        assertEquals(Arrays.asList("a.pdf", "b.txt", "ab.txt"), names(docs, list, name));

        Intent view = openDocument(docs, 2);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertTrue(view.getData().getPath().endsWith("/HomeCloud/ab.txt"));
        assertEquals("c", read(phoneCopy("ab.txt")));
        assertTrue(openDocument(docs, 1).getData().getPath().endsWith("/HomeCloud/b.txt"));
        row(docs, list, 2).performClick();
        // With the saved copy on the phone, the row's tap starts the viewer straight from the
        // list, with the same data as the first opening.
        assertEquals(view.getData(), shadowOf(docs).getNextStartedActivity().getData());
    }

    @Test
    public void otherFileWithoutAViewerApp() throws Exception {
        put("其他", "x.zzz", "data", 1000);
        Activity other = open(R.id.private_other_linear, R.id.other_home_recycler, 1);
        row(other, R.id.other_home_recycler, 0).performClick();
        waitFor(() -> shadowOf(other).peekNextStartedActivity() != null);
        // With activity checks on, starting an intent that no activity resolves fails, so the
        // display screen shows its no-app toast; the copy is saved all the same.
        shadowOf(app).checkActivities(true);
        Activity display = startNext(other);
        waitForToast("您的手机没有可以打开此文件的应用");
        assertEquals("data", read(phoneCopy("x.zzz")));
    }

    @Test
    @Config(qualifiers = "h8000dp") // all 51 rows on the screen at once
    public void selectionModeCountsUpToFifty() throws Exception {
        for (int i = 0; i < 51; i++) {
            // Numbers 100 to 150 keep all 51 names three digits long, and each file gets its own
            // time.
            put("文档", "f" + (100 + i) + ".txt", "x", 1000 + i);
        }
        Activity docs = open(R.id.private_documents_linear, R.id.documents_home_recycler, 51);
        row(docs, R.id.documents_home_recycler, 0).performLongClick();
        // The long press enters selection mode without ticking the row, so the count starts at 0.
        assertEquals("已选择0/50", title(docs, R.id.operating_titlebar));
        for (int i = 0; i < 51; i++) {
            row(docs, R.id.documents_home_recycler, i).performClick();
        }
        // The 51st tap is refused: the count stays at 50 and the limit toast is shown.
        assertEquals("已选择50/50", title(docs, R.id.operating_titlebar));
        assertEquals("选择文件不能超过50个", ShadowToast.getTextOfLatestToast());
        // The operating bar's first action leaves selection mode and hides the row checkboxes.
        action(docs, R.id.operating_titlebar, 0).performClick();
        assertEquals(View.GONE, docs.findViewById(R.id.operating_titlebar).getVisibility());
        assertEquals(View.GONE, row(docs, R.id.documents_home_recycler, 0).findViewById(R.id.item_documents_home_cb_selected).getVisibility());

        // The ordinary bar's first action enters selection mode again, this time from the title
        // bar.
        action(docs, R.id.ordinary_titlebar, 0).performClick();
        row(docs, R.id.documents_home_recycler, 3).performClick();
        assertEquals("已选择1/50", title(docs, R.id.operating_titlebar));
        // Back while selecting leaves selection mode and clears the count instead of finishing the
        // screen.
        docs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, docs.findViewById(R.id.ordinary_titlebar).getVisibility());
        assertEquals("已选择0/50", title(docs, R.id.operating_titlebar));
        assertFalse(docs.isFinishing());
    }
}
