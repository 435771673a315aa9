package com.galranor.homecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.galranor.homecloud.bean.DownloadingBean;
import com.galranor.homecloud.data.ACache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import box.BoxServer;

/**
 * The download queue of the transmission tab, fed by a category screen's "download" (a broadcast). Native graphics:
 * adding a downloaded picture to the gallery decodes it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadTest extends TransferTest {

    /** Logs in and opens the transmission tab's download list. */
    Activity openDownloads() {
        Activity main = login(BoxServer.ADMIN, BoxServer.ADMIN_PASSWORD);
        selectTab(main, 3);
        ((TabLayout) main.findViewById(R.id.transmission_tablayout)).getTabAt(1).select();
        settle();
        return main;
    }

    static int completed(Activity main) {
        return rows(main, "DownloadingFragment", R.id.downloadcomplete_recyclerview);
    }

    /** The first row of the running list, laid out now (the main thread runs nothing else meanwhile). */
    static View row(Activity main) {
        RecyclerView list = list(main, "DownloadingFragment", R.id.downloading_recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.getChildAt(0);
    }

    static int stateIcon(Activity main) {
        return shadowOf(((ImageView) row(main).findViewById(R.id.item_downloading_state)).getDrawable()).getCreatedFromResId();
    }

    /** Downloads a file of 视频 and taps its row once the download is under way. */
    void startAndPause(Activity main, String name) throws Exception {
        download("视频", "视频", name);
        runUntilCalling();
        waitForAnswers(); // the file's link
        runUntilCalling(); // the download
        for (long end = System.currentTimeMillis() + 15000; phoneCopy(name).length() == 0; ) {
            assertTrue("no bytes", System.currentTimeMillis() < end);
        }
        row(main).performClick();
        settle();
        assertEquals(R.drawable.tran_pause_icon, stateIcon(main));
    }

    @Test
    public void downloadsASelectionWithAFolderIntoHomeCloud() throws Exception {
        File photo = boxFile("图片/a.jpg", 0), b = boxFile("人物/旅行/b.txt", 3000), c = boxFile("人物/旅行/海边/c.txt", 5000);
        Activity main = openDownloads();
        download("图片", "图片", "a.jpg");
        download("文件夹", "人物/旅行", "旅行");
        waitFor(() -> completed(main) == 3);
        assertSame(photo, phoneCopy("a.jpg"));
        assertSame(b, phoneCopy("b.txt"));
        assertSame(c, phoneCopy("c.txt"));
        // the gallery hears of the picture and gets its own copy
        Intent scan = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        assertEquals(Uri.fromFile(phoneCopy("a.jpg")), scan.getData());
        try (Cursor gallery = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null)) {
            assertEquals(1, gallery.getCount());
        }
    }

    @Test
    public void rowsPauseResumeRetryAndAreDeleted() throws Exception {
        File big = boxFile("视频/big.mp4", 32 << 20), d = boxFile("文档/d.txt", 3000);
        Activity main = openDownloads();
        startAndPause(main, "big.mp4");
        row(main).performLongClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals(0, rows(main, "DownloadingFragment", R.id.downloading_recyclerview));
        assertFalse(phoneCopy("big.mp4").exists());

        startAndPause(main, "big.mp4");
        row(main).performClick();
        waitFor(() -> completed(main) == 1);
        assertSame(big, phoneCopy("big.mp4"));

        download("文档", "文档", "d.txt");
        runUntilCalling();
        waitForAnswers(); // the file's link
        File away = new File(d.getPath() + ".away");
        Files.move(d.toPath(), away.toPath()); // gone from the box before the download starts
        settle();
        assertEquals("下载失败，服务器异常", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.tran_error_icon, stateIcon(main));
        Files.move(away.toPath(), d.toPath());
        row(main).performClick();
        waitFor(() -> completed(main) == 2);
        assertSame(d, phoneCopy("d.txt"));
    }

    @Test
    public void aFolderQueuedBehindAPausedRowIsSavedAndDownloadsWhenThatRowIsDeleted() throws Exception {
        boxFile("视频/big.mp4", 32 << 20);
        File d = boxFile("人物/d.mp4", 3000);
        Activity main = openDownloads();
        startAndPause(main, "big.mp4");
        download("文件夹", "人物", "人物");
        settle();
        List<DownloadingBean> queue = new Gson().fromJson(ACache.get(app).getAsString(ACache.get(app).getAsString("deviceId")
                + BoxServer.ADMIN + "HomeCloudDownloadingFile"), new TypeToken<List<DownloadingBean>>() {}.getType());
        assertEquals(2, queue.size());
        assertEquals("d.mp4", queue.get(1).getFileBean().getName());

        row(main); // laid out
        list(main, "DownloadingFragment", R.id.downloading_recyclerview).getChildAt(1).performClick();
        waitForAnswers(); // the file's link, whose answer waits on the main thread
        row(main).performLongClick();
        // the link's answer starts the download, then the paused first row goes before the download's answers
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> completed(main) == 1);
        assertSame(d, phoneCopy("d.mp4"));
        assertEquals(0, rows(main, "DownloadingFragment", R.id.downloading_recyclerview));
    }

    @Test
    public void pausingADownloadLeavesTheUploadGoingOn() throws Exception {
        boxFile("文档/d.txt", 3000);
        Activity main = openDownloads();
        download("文档", "文档", "d.txt");
        runUntilCalling();
        waitForAnswers(); // the file's link
        whileCallsWait(() -> {
            shadowOf(Looper.getMainLooper()).idle(); // the download waits
            answerGallery(main, phoneFile("DCIM/up.jpg"));
            shadowOf(Looper.getMainLooper()).idle(); // the upload's link request waits
            row(main).performClick();
        });
        waitFor(() -> new File(library(BoxServer.ADMIN, false), "图片/up.jpg").isFile());
        assertEquals(R.drawable.tran_pause_icon, stateIcon(main));
    }

    @Test
    public void anExpiredLinkIsFetchedAgainAndACompleteFileCounts() throws Exception {
        File e = boxFile("文档/e.txt", 3000);
        Activity main = openDownloads();
        download("文档", "文档", "e.txt");
        runUntilCalling();
        waitForAnswers(); // the file's link, which the box's restart ends
        box.stop();
        box = BoxServer.start(box.dataDir(), 8000, 8080, 8090);
        waitFor(() -> completed(main) == 1);
        assertTrue(ShadowToast.showedToast("下载地址失效，重新获取下载地址"));
        assertSame(e, phoneCopy("e.txt"));

        download("文档", "文档", "e.txt"); // the whole file is on the phone already: the box answers 416
        waitFor(() -> completed(main) == 2);
        assertFalse(ShadowToast.showedToast("下载失败，服务器异常"));
        assertSame(e, phoneCopy("e.txt"));
    }
}
