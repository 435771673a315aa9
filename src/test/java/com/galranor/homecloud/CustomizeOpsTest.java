/*
 * Runs the bottom-bar operations of selection mode in a custom folder against real files in the
 * user's libraries: share to the other library or to the share sheet, delete, rename, download,
 * cast, move and copy. Each test first fills a folder, opens it after a login, enters selection
 * mode through select and picks an entry from the popup, then checks the list, the files on disk,
 * a toast, a broadcast or a started intent. Moves and copies go through the transfer screens that
 * transfer walks. Rows are picked by index, so each index depends on the sort order in force at
 * that point.
 */
package com.galranor.homecloud;

import static com.galranor.homecloud.CustomizeTest.LIST;
import static com.galranor.homecloud.CustomizeTest.NAME;
import static com.galranor.homecloud.CustomizeTest.PUBLIC_LIST;
import static com.galranor.homecloud.CustomizeTest.answer;
import static com.galranor.homecloud.CustomizeTest.files;
import static com.galranor.homecloud.CustomizeTest.names;
import static com.galranor.homecloud.CustomizeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.galranor.homecloud.activity.photo.PhotoScreenActivity;
import com.galranor.homecloud.activity.video.VideoScreenActivity;
import com.galranor.homecloud.bean.FileBean;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/**
 * Selection mode of a custom folder (CustomizeDetailsActivity; CustomizePublicActivity where it
 * differs) and its bottom bar.
 */
public class CustomizeOpsTest extends BoxTest {

    /** Long-presses the first given row (the bottom bar shows) and ticks the given rows. */
    static void select(Activity a, int listId, int... picks) {
        // Long-pressing only enters selection mode without ticking, so the loop clicks every pick,
        // the first included; rows is read again on each pass because the list can rebuild.
        rows(a, listId).get(picks[0]).performLongClick();
        for (int i : picks) {
            rows(a, listId).get(i).performClick();
        }
    }

    private Activity people() throws Exception {
        // Sub plus four files make the five rows the wait below expects.
        files(new File(library("homecloud", false), "人物"), "Sub", "a.jpg", "c.txt", "b.mp3", "d.mp4");
        Activity people = open(login("homecloud", "123456"), R.id.private_character_linear);
        waitFor(() -> rows(people, LIST).size() == 5);
        return people;
    }

    @Test
    public void shareCopiesTheSelectionIntoTheOtherLibrary() throws Exception {
        files(new File(library("homecloud", false), "Alpha/Sub"), "z.txt");
        files(new File(library("homecloud", false), "Alpha"), "c.txt");
        Activity groups = open(login("homecloud", "123456"), R.id.private_customize_enter_linear);
        // Once Alpha exists the groups list has three rows, and Alpha is the one at index 2.
        waitFor(() -> rows(groups, R.id.customize_recycler).size() == 3);
        Activity alpha = CustomizeTest.tap(groups, R.id.customize_recycler, 2);
        waitFor(() -> rows(alpha, LIST).size() == 2);
        select(alpha, LIST, 0, 1);
        popup(R.id.popupwindow_on_long_more_shared_linear).performClick();
        assertEquals("分享到共享", ((TextView) popup(R.id.popupwindow_shared_tv)).getText().toString());
        popup(R.id.popupwindow_shared_shared_linear).performClick();
        waitForToast("分享成功");
        File shared = library("homecloud", true);
        // Sharing both rows copies the folder with its contents, so Sub/z.txt arrives as well as
        // c.txt.
        assertTrue(new File(shared, "Alpha/c.txt").isFile() && new File(shared, "Alpha/Sub/z.txt").isFile());

        // From a sub-folder the copy goes to the group's folder of the other library.
        new File(shared, "Alpha/Sub/z.txt").delete();
        Activity sub = CustomizeTest.tap(alpha, LIST, 0);
        waitFor(() -> rows(sub, PUBLIC_LIST).size() == 1);
        select(sub, PUBLIC_LIST, 0);
        popup(R.id.popupwindow_on_long_more_shared_linear).performClick();
        popup(R.id.popupwindow_shared_shared_linear).performClick();
        waitFor(() -> new File(shared, "Alpha/z.txt").isFile());
    }

    @Test
    public void shareOnePhotoHandsItToTheShareSheet() throws Exception {
        Activity people = people();
        // The saved name ba.jpg contains a.jpg; the test checks that the one photo is still sent
        // through the share sheet and named in the toast, so the saved entry is not taken as this
        // photo.
        PreferencesUtils.putString(app, "cachePhoto", "{\"ba.jpg\":\"/gone\"}"); // a saved photo whose name holds a.jpg
        select(people, LIST, 1);
        popup(R.id.popupwindow_on_long_more_shared_linear).performClick();
        popup(R.id.popupwindow_shared_wechat_linear).performClick();
        waitFor(() -> shadowOf(people).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(people).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a SEND intent carried in its EXTRA_INTENT extra.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals("分享成功a.jpg", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAndRenameWhileSortedBySizeOrTime() throws Exception {
        Activity people = people();
        File dir = new File(library("homecloud", false), "人物");
        click(people, R.id.customize_details_sort_linear);
        popup(R.id.popupwindow_sorting_size).performClick();
        // Under the size sort, row 1 is c.txt, which the delete removes from both the list and the
        // disk.
        select(people, LIST, 1);
        popup(R.id.popupwindow_on_long_more_delete_linear).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> rows(people, LIST).size() == 4);
        assertFalse(new File(dir, "c.txt").exists());
        // The folder Sub stays first under the size sort, ahead of the files.
        assertEquals(Arrays.asList("Sub", "b.mp3", "d.mp4", "a.jpg"), names(people, LIST, NAME));

        click(people, R.id.customize_details_sort_linear);
        popup(R.id.popupwindow_sorting_time).performClick();
        // Under the time sort row 2 is b.mp3; answering z renames it to z.mp3, the extension kept.
        select(people, LIST, 2);
        popup(R.id.popupwindow_on_long_more_linear).performClick();
        popup(R.id.popupwindow_more_rename).performClick();
        answer("z");
        waitFor(() -> names(people, LIST, NAME).contains("z.mp3"));
        assertTrue(new File(dir, "z.mp3").isFile());
        assertEquals(Arrays.asList("Sub", "d.mp4", "z.mp3", "a.jpg"), names(people, LIST, NAME));
        click(people, R.id.customize_details_sort_linear);
        popup(R.id.popupwindow_sorting_size).performClick();
        // Sorting by size again checks where the renamed row lands under that sort.
        assertEquals(Arrays.asList("Sub", "z.mp3", "d.mp4", "a.jpg"), names(people, LIST, NAME));
    }

    @Test
    public void downloadQueuesTheSelection() throws Exception {
        Activity people = people();
        select(people, LIST, 0, 2);
        popup(R.id.popupwindow_on_long_more_download_linear).performClick();
        // The last broadcast the app sent is the download request; its fileBeanList extra is a
        // JSON array of FileBean.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.galranor.homecloud.DownloadingFragment", sent.getAction());
        FileBean[] queued = new Gson().fromJson(sent.getStringExtra("fileBeanList"), FileBean[].class);
        // Rows 0 and 2 are Sub and c.txt; the folder is typed 文件夹 with its own path as dirName,
        // while the file is typed 文档 with its parent folder 人物.
        assertEquals(Arrays.asList("Sub", "文件夹", "人物/Sub", "c.txt", "文档", "人物"), Arrays.asList(queued[0].getName(),
                queued[0].getFileType(), queued[0].getDirName(), queued[1].getName(), queued[1].getFileType(), queued[1].getDirName()));
    }

    @Test
    public void castShowsThePhotoOnTheBoxAndStartsTheVideoScreen() throws Exception {
        Activity people = people();
        // Row 1 is a.jpg; a photo is shown on the box at once and its screen started.
        select(people, LIST, 1);
        popup(R.id.popupwindow_on_long_more_screen_linear).performClick();
        Activity screen = startNext(people);
        assertTrue(screen instanceof PhotoScreenActivity);
        waitForHdmi("picture", "/人物/a.jpg");
        // Row 4 is d.mp4; for a video only the screen's intent is checked, carrying the file name
        // as value.
        select(people, LIST, 4);
        popup(R.id.popupwindow_on_long_more_screen_linear).performClick();
        Intent video = shadowOf(people).getNextStartedActivity();
        assertEquals(VideoScreenActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("d.mp4", video.getStringExtra("value"));
    }

    /** Moves or copies the ticked rows into 美景 on the transfer screens; returns the transfer screen, finished. */
    static Activity transfer(Activity from, int operation, int... picks) {
        select(from, LIST, picks);
        popup(R.id.popupwindow_on_long_more_linear).performClick();
        popup(operation).performClick();
        Activity transfer = startNext(from);
        // The transfer screen lists two folders; row 1 is opened and the opened screen's first
        // title-bar action confirms the destination, which finishes the transfer screen.
        waitFor(() -> rows(transfer, R.id.file_transfer_recyclerview).size() == 2);
        action(CustomizeTest.tap(transfer, R.id.file_transfer_recyclerview, 1), R.id.ordinary_titlebar, 0).performClick();
        waitFor(transfer::isFinishing);
        return transfer;
    }

    @Test
    public void moveAndCopyGoThroughTheTransferScreen() throws Exception {
        Activity people = people();
        File landscape = new File(library("homecloud", false), "美景");
        Activity transfer = transfer(people, R.id.popupwindow_more_move, 2);
        // The finished transfer screen's result is not delivered on its own here, so it is handed
        // back to the folder screen, which then shows the move toast.
        shadowOf(people).receiveResult(transfer.getIntent(), shadowOf(transfer).getResultCode(), null);
        waitForToast("移动成功");
        assertEquals(Arrays.asList("Sub", "a.jpg", "b.mp3", "d.mp4"), names(people, LIST, NAME));
        assertTrue(new File(landscape, "c.txt").isFile());

        // Copying rows 1 and 2, a.jpg and b.mp3, leaves the list as it was, and the copy toast is
        // checked without handing back a result.
        transfer(people, R.id.popupwindow_more_copy, 1, 2);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(landscape, "a.jpg").isFile() && new File(landscape, "b.mp3").isFile());
        assertEquals(Arrays.asList("Sub", "a.jpg", "b.mp3", "d.mp4"), names(people, LIST, NAME));

        // A sibling whose name starts with the moved folder's is no sub-folder of it.
        new File(library("homecloud", false), "人物/Sub2").mkdirs();
        select(people, LIST, 0);
        popup(R.id.popupwindow_on_long_more_linear).performClick();
        popup(R.id.popupwindow_more_move).performClick();
        Activity folders = startNext(people);
        waitFor(() -> rows(folders, R.id.file_transfer_recyclerview).size() == 2);
        // Row 0 of the transfer list opens 人物, where the two folders Sub and Sub2 are listed; row
        // 1 is Sub2, confirmed as the destination.
        Activity inPeople = CustomizeTest.tap(folders, R.id.file_transfer_recyclerview, 0);
        waitFor(() -> rows(inPeople, R.id.file_transfer_public_recyclerview).size() == 2);
        action(CustomizeTest.tap(inPeople, R.id.file_transfer_public_recyclerview, 1), R.id.ordinary_titlebar, 0).performClick();
        waitFor(() -> new File(library("homecloud", false), "人物/Sub2/Sub").isDirectory());
    }
}
