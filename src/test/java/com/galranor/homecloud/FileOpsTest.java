/*
 * Drives the private and shared category screens the way a user would and checks each file
 * operation in both places: on screen and in the box's files on disk. Every test stores files with
 * put, opens a screen, ticks rows with select and picks an action from the popups. Then it waits
 * for the toast that ends the operation before it compares the list and the library. A move or
 * copy goes through a folder picker. The picker's result is handed back by hand with the intent
 * that picker keeps in request, so request must be set before receiveResult runs.
 */
package com.galranor.homecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galranor.homecloud.bean.DownloadingBean;
import com.galranor.homecloud.data.ACache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import box.BoxServer;

/** What the category screens do with a selection: delete, rename, move, copy, share, download. */
public class FileOpsTest extends CategoryScreens {

    /** Enters selection mode with a long press and ticks these rows. */
    private static void select(Activity a, int recycler, int... rows) {
        // The long press only enters selection mode and does not tick a row, which is why rows[0]
        // is clicked again in the loop: select(a, r, 0, 2) gives two ticked rows. At least one row
        // is needed, or rows[0] throws.
        row(a, recycler, rows[0]).performLongClick();
        for (int i : rows) {
            row(a, recycler, i).performClick();
        }
    }

    /**
     * Tells whether a file or folder of this name lies anywhere under the box's trash folder, at
     * any depth.
     */
    private boolean inTrash(String name) throws Exception {
        // Files.walk keeps directories open until the stream is closed, hence the
        // try-with-resources; it throws if the trash folder does not exist yet.
        try (Stream<Path> files = Files.walk(new File(box.dataDir(), "trash").toPath())) {
            // Path.endsWith matches whole name elements, so "a.mp3" does not match "ba.mp3".
            return files.anyMatch(f -> f.endsWith(name));
        }
    }

    /**
     * Resolves a path inside the admin's private library; library(..., true) is the shared one.
     */
    private File privateLib(String path) {
        return new File(library(BoxServer.ADMIN, false), path);
    }

    @Test
    public void deleteSendsTheSelectionToTheTrash() throws Exception {
        // The rows list the file with the larger last argument first: a.mp3 (3000), then b.mp3,
        // then c.mp3, so rows 0 and 2 are a.mp3 and c.mp3.
        put("音乐", "a.mp3", "a", 3000);
        put("音乐", "b.mp3", "b", 2000);
        put("音乐", "c.mp3", "c", 1000);
        Activity music = open(R.id.private_music_linear, R.id.music_home_recycler, 3);
        select(music, R.id.music_home_recycler, 0, 2);
        // The title counts the two ticked rows.
        assertEquals("已选择2/50", title(music, R.id.operating_titlebar));
        tapInPopup(R.id.popupwindow_on_long_more_delete_linear);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast("删除成功");
        assertEquals(Arrays.asList("b.mp3"), names(music, R.id.music_home_recycler, R.id.item_music_home_tv_name));
        assertFalse(privateLib("音乐/a.mp3").exists());
        // Deleting moves the files into the trash rather than dropping them, so both must turn up
        // there.
        assertTrue(inTrash("a.mp3") && inTrash("c.mp3"));

        ShadowToast.reset(); // deleting the last file shows the empty text instead of an empty list
        select(music, R.id.music_home_recycler, 0);
        tapInPopup(R.id.popupwindow_on_long_more_delete_linear);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast("删除成功");
        assertEquals(View.VISIBLE, music.findViewById(R.id.music_home_tv).getVisibility());
        assertEquals(View.GONE, music.findViewById(R.id.music_sort_linear).getVisibility());
    }

    @Test
    public void selectionOutlivesScrolling() throws Exception {
        // Twenty files, enough that the list must recycle row views while it scrolls; 19.mp3 has
        // the largest value and is row 0.
        for (int i = 0; i < 20; i++) {
            put("音乐", i + ".mp3", "x", 1000 + i);
        }
        Activity music = open(R.id.private_music_linear, R.id.music_home_recycler, 20);
        // Ticks 19.mp3 and 17.mp3.
        select(music, R.id.music_home_recycler, 0, 2);
        row(music, R.id.music_home_recycler, 19); // rows 0-3 are bound again to other holders on the way back
        row(music, R.id.music_home_recycler, 0);
        assertEquals("已选择2/50", title(music, R.id.operating_titlebar));
        tapInPopup(R.id.popupwindow_on_long_more_delete_linear);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast("删除成功");
        // With 19.mp3 and 17.mp3 gone the list starts 18.mp3, 16.mp3; holding the ticks on the
        // recycled views instead of on the files would delete other rows.
        assertEquals(Arrays.asList("18.mp3", "16.mp3"), names(music, R.id.music_home_recycler, R.id.item_music_home_tv_name).subList(0, 2));
    }

    /** Selects one row, More -> rename; returns the dialog's text field. */
    private EditText rename(Activity a, int recycler, int index) {
        // A single ticked row is needed, since rename acts on one file.
        select(a, recycler, index);
        tapInPopup(R.id.popupwindow_on_long_more_linear);
        tapInPopup(R.id.popupwindow_more_rename);
        return field();
    }

    @Test
    public void renameChecksTheNameAndKeepsTheExtension() throws Exception {
        put("其他", "old.zzz", "o", 2000);
        put("其他", "bar", "b", 1000);
        Activity other = open(R.id.private_other_linear, R.id.other_home_recycler, 2);
        EditText field = rename(other, R.id.other_home_recycler, 0);
        // Each pair is an input and the toast it must give; the third is 61 characters, one over
        // the limit, built from 61 NUL chars turned into 'x'.
        String[][] tries = {{"", "文件名不能为空"}, {"a/b", "文件名不能包含： / \\ :"},
                {new String(new char[61]).replace('\0', 'x'), "重命名不能超过60位"}};
        for (String[] t : tries) {
            // The field offers the name without its extension, and a refused try leaves selection
            // mode and the file untouched, so every new dialog starts from "old" again.
            assertEquals("old", field.getText().toString());
            field.setText(t[0]);
            answerDialog(DialogInterface.BUTTON_POSITIVE);
            assertEquals(t[1], ShadowToast.getTextOfLatestToast());
            // A refused name closes the dialog but keeps the popup, so rename is picked again and
            // the new dialog's field is fetched.
            tapInPopup(R.id.popupwindow_more_rename);
            field = field();
        }
        field.setText("new");
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast("重命名成功");
        // "new" gets the old extension back as "new.zzz", and the order by the put value (2000
        // before 1000) stays.
        assertEquals(Arrays.asList("new.zzz", "bar"), names(other, R.id.other_home_recycler, R.id.item_other_home_tv_name));
        assertTrue(privateLib("其他/new.zzz").exists());
        assertFalse(privateLib("其他/old.zzz").exists());

        rename(other, R.id.other_home_recycler, 1).setText("old"); // a name without extension
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> privateLib("其他/old").exists());
    }

    @Test
    public void renameANameWithoutOrWithTwoExtensions() throws Exception {
        put("文档", "README", "r", 1000);
        put("文档", "notes.txt.txt", "n", 2000);
        Activity docs = open(R.id.private_documents_linear, R.id.documents_home_recycler, 2);
        // Only the last extension is taken off: "notes.txt.txt" is offered as "notes.txt".
        assertEquals("notes.txt", rename(docs, R.id.documents_home_recycler, 0).getText().toString());
        answerDialog(DialogInterface.BUTTON_POSITIVE); // unchanged: leaves selection mode
        // A name without a dot is offered whole.
        assertEquals("README", rename(docs, R.id.documents_home_recycler, 1).getText().toString());
        field().setText("NOTES");
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> privateLib("文档/NOTES").exists());
    }

    /**
     * The intent the category screen used to open the folder picker, kept so its result can be
     * returned to that screen.
     */
    private Intent request;

    /** Picks More -> move or copy; returns the folder picker the screen opened (its intent kept in request). */
    private Activity picker(Activity screen, int choice) {
        tapInPopup(R.id.popupwindow_on_long_more_linear);
        tapInPopup(choice);
        // peek leaves the intent queued, so startNext can still start the picker from it.
        request = shadowOf(screen).peekNextStartedActivity();
        Activity picker = startNext(screen);
        // The folder list loads in the background; rows are only there once it has children.
        waitFor(() -> ((RecyclerView) picker.findViewById(R.id.file_transfer_recyclerview)).getChildCount() > 0);
        return picker;
    }

    @Test
    public void moveIntoAFolderReloadsTheList() throws Exception {
        put("文档", "a.txt", "a", 2000);
        put("文档", "b.txt", "b", 1000);
        Activity docs = open(R.id.private_documents_linear, R.id.documents_home_recycler, 2);
        select(docs, R.id.documents_home_recycler, 0);
        Activity folders = picker(docs, R.id.popupwindow_more_move);
        // The picker lists the private library's folders.
        assertEquals(Arrays.asList("人物", "美景"), names(folders, R.id.file_transfer_recyclerview, R.id.item_file_transfer_tv_name));
        // Opens 人物, whose screen then has the action that confirms the move.
        row(folders, R.id.file_transfer_recyclerview, 0).performClick();
        Activity target = startNext(folders);
        assertEquals("人物", title(target, R.id.ordinary_titlebar));
        action(target, R.id.ordinary_titlebar, 0).performClick();
        waitFor(folders::isFinishing);
        // Robolectric does not pass a finished activity's result to the one that started it, so it
        // is delivered here with the request kept by picker.
        shadowOf(docs).receiveResult(request, shadowOf(folders).getResultCode(), null);
        waitForToast("移动成功");
        assertEquals(Arrays.asList("b.txt"), names(docs, R.id.documents_home_recycler, R.id.item_documents_home_tv_name));
        assertTrue(privateLib("人物/a.txt").exists());
        assertFalse(privateLib("文档/a.txt").exists());
    }

    @Test
    public void failedMoveIsNotReportedAsDone() throws Exception {
        put("文档", "a.txt", "a", 2000);
        Activity docs = open(R.id.private_documents_linear, R.id.documents_home_recycler, 1);
        select(docs, R.id.documents_home_recycler, 0);
        Activity folders = picker(docs, R.id.popupwindow_more_move);
        row(folders, R.id.file_transfer_recyclerview, 0).performClick();
        Activity target = startNext(folders);
        // Removing the source file before confirming makes the move fail on the box.
        privateLib("文档/a.txt").delete(); // gone from the box meanwhile
        action(target, R.id.ordinary_titlebar, 0).performClick();
        waitFor(folders::isFinishing);
        shadowOf(docs).receiveResult(request, shadowOf(folders).getResultCode(), null);
        // Runs all queued main-thread work first, so a success toast posted late would still be
        // caught.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast("移动成功"));
    }

    @Test
    public void copyAfterWalkingDownAndBackUp() throws Exception {
        put("视频", "v.mp4", "v", 2000);
        privateLib("美景/海边").mkdirs();
        Activity videos = open(R.id.private_video_linear, R.id.video_home_recycler, 1);
        select(videos, R.id.video_home_recycler, 0);
        Activity folders = picker(videos, R.id.popupwindow_more_copy);
        // Row 1 is 美景, the folder holding the 海边 subfolder made above.
        row(folders, R.id.file_transfer_recyclerview, 1).performClick();
        Activity beauty = startNext(folders);
        // 美景 has exactly one child, 海边, once its list is loaded.
        waitFor(() -> ((RecyclerView) beauty.findViewById(R.id.file_transfer_public_recyclerview)).getChildCount() == 1);
        row(beauty, R.id.file_transfer_public_recyclerview, 0).performClick();
        Activity sea = startNext(beauty);
        assertEquals("海边", title(sea, R.id.ordinary_titlebar));
        sea.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back from a subfolder opens its parent as a new screen, which startNext picks up.
        Activity up = startNext(sea);
        assertEquals("美景", title(up, R.id.ordinary_titlebar));
        action(up, R.id.ordinary_titlebar, 0).performClick();
        waitForToast("复制成功");
        assertTrue(privateLib("美景/v.mp4").exists());
        // A copy keeps the source file in 视频.
        assertTrue(privateLib("视频/v.mp4").exists());
    }

    @Test
    public void collectCopiesFromTheSharedLibraryIntoThePrivateOne() throws Exception {
        put(true, "文档", "a.txt", "a", 2000);
        Activity docs = open(R.id.shared_documents_linear, R.id.documents_home_recycler, 1);
        select(docs, R.id.documents_home_recycler, 0);
        // Opens the share popup from the shared library.
        tapInPopup(R.id.popupwindow_on_long_more_shared_linear);
        tapInPopup(R.id.popupwindow_shared_wechat_linear);
        assertEquals("暂未开通", ShadowToast.getTextOfLatestToast());
        // In the shared library this popup entry reads as collecting into the private library.
        assertEquals("收藏到私密", ((TextView) popup(R.id.popupwindow_shared_tv)).getText());
        tapInPopup(R.id.popupwindow_shared_shared_linear);
        waitForToast("分享成功");
        assertTrue(privateLib("文档/a.txt").exists());
    }

    @Test
    public void downloadHandsNewNamesToTheDownloadQueue() throws Exception {
        put("文档", "a.txt", "aaa", 2000);
        put("文档", "b.txt", "bbb", 1000);
        // a.txt waits in the download queue from an earlier visit
        ACache.get(app).put(ACache.get(app).getAsString("deviceId") + BoxServer.ADMIN + "HomeCloudDownloadingFile",
                "[{\"fileBean\":{\"name\":\"a.txt\",\"fileType\":\"文档\",\"fileSize\":\"0\",\"dirName\":\"文档\"},\"downloadState\":2}]");
        Activity docs = open(R.id.private_documents_linear, R.id.documents_home_recycler, 2);
        // Ticks a.txt (already queued) and b.txt (new).
        select(docs, R.id.documents_home_recycler, 0, 1);
        tapInPopup(R.id.popupwindow_on_long_more_download_linear);
        // The toast about the queued file comes first and the start toast last.
        assertTrue(ShadowToast.showedToast("选中的文件已经存在下载队列中"));
        assertEquals("开始下载任务", ShadowToast.getTextOfLatestToast());
        List<DownloadingBean> queue = new Gson().fromJson(ACache.get(app).getAsString(ACache.get(app).getAsString("deviceId")
                + BoxServer.ADMIN + "HomeCloudDownloadingFile"), new TypeToken<List<DownloadingBean>>() {}.getType());
        // b.txt is appended after the queued a.txt entry, and a.txt is not added a second time.
        assertEquals(2, queue.size());
        assertEquals("b.txt", queue.get(1).getFileBean().getName());
    }
}
