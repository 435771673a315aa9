/*
 * Tests the photo screen's selection operations against the box. Each test lays out photos, enters
 * selection mode and taps a popup row, then checks the toast and the files in the admin's library,
 * the trash or the phone. twoPhotos gives a grid of one header and two tiles. pickFolder walks the
 * folder picker that the move and copy rows start. For a move, the test hands the picker's result
 * back to the photo screen itself and only then waits for the move's toast.
 */
package com.galranor.homecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galranor.homecloud.activity.photo.PhotoHomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import box.BoxServer;

/** What the photo screen does with a selection: its own code for each operation the category screens offer. */
public class PhotoOperationTest extends PhotoBoxTest {

    /** a.png and b.png on one day: grid rows header, b, a. */
    PhotoHomeActivity twoPhotos() throws Exception {
        // a.png is an hour older than b.png, so b comes first in the day's group: row 0 is the
        // header, row 1 is b and row 2 is a.
        photo("a.png", 20, NOON - 3600);
        photo("b.png", 10, NOON);
        PhotoHomeActivity photos = openPhotos();
        waitFor(() -> grid(photos).getChildCount() == 3);
        return photos;
    }

    File pictures(boolean shared) {
        return new File(library(BoxServer.ADMIN, shared), "图片");
    }

    /** In the move/copy picker the photo screen started: the top folder, then its confirm action. */
    static Activity pickFolder(Activity photos, String folder) {
        // Starts the picker the photo screen asked for and taps the named top folder. It then
        // starts the folder screen that tap asks for and confirms with the first action of its
        // title bar. Finally it waits until the picker finishes, so its result code is set.
        Activity picker = startNext(photos);
        RecyclerView folders = picker.findViewById(R.id.file_transfer_recyclerview);
        waitFor(() -> folders.getChildCount() > 0);
        // A missing name gives index -1, and getChildAt returns null for it.
        folders.getChildAt(texts(folders, R.id.item_file_transfer_tv_name).indexOf(folder)).performClick();
        Activity target = startNext(picker);
        action(target, R.id.ordinary_titlebar, 0).performClick();
        waitFor(picker::isFinishing);
        return picker;
    }

    @Test
    public void selectionModeCountsAndCancelOrBackLeavesIt() throws Exception {
        PhotoHomeActivity photos = twoPhotos();
        select(photos, 1, 2);
        assertEquals(View.GONE, photos.findViewById(R.id.ordinary_titlebar).getVisibility());
        // Tapping rows 1 and 2 counts two against the limit of 50.
        assertEquals("已选择2/50", title(photos, R.id.operating_titlebar));
        action(photos, R.id.operating_titlebar, 0).performClick(); // 取消
        assertEquals(View.VISIBLE, photos.findViewById(R.id.ordinary_titlebar).getVisibility());

        select(photos, 1);
        assertEquals("已选择1/50", title(photos, R.id.operating_titlebar));
        // Back leaves selection mode but does not finish the screen.
        photos.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, photos.findViewById(R.id.ordinary_titlebar).getVisibility());
        assertFalse(photos.isFinishing());

        action(photos, R.id.ordinary_titlebar, 0).performClick(); // the title's more icon
        assertEquals(View.VISIBLE, photos.findViewById(R.id.operating_titlebar).getVisibility());
        // Entering from the title's more icon starts with nothing selected.
        assertEquals("已选择0/50", title(photos, R.id.operating_titlebar));
    }

    @Test
    @Config(qualifiers = "h2000dp") // all 51 tiles on the screen
    public void atMostFiftyAreSelected() throws Exception {
        for (int i = 0; i < 51; i++) {
            photo(i + ".png", 2, NOON);
        }
        PhotoHomeActivity photos = openPhotos();
        // There are 52 children: one header, since every photo shares NOON's day, and 51 tiles.
        waitFor(() -> grid(photos).getChildCount() == 52);
        int[] rows = new int[51];
        for (int i = 0; i < 51; i++) {
            // Rows 1 to 51 skip the header at row 0.
            rows[i] = i + 1;
        }
        select(photos, rows);
        // The 51st tap is refused with a toast, and the count stays at 50.
        assertEquals("选择文件不能超过50个", ShadowToast.getTextOfLatestToast());
        assertEquals("已选择50/50", title(photos, R.id.operating_titlebar));
    }

    @Test
    public void deleteFromTheListSendsTheSelectionToTheTrash() throws Exception {
        PhotoHomeActivity photos = twoPhotos();
        ((TabLayout) photos.findViewById(R.id.photo_tab_layout)).getTabAt(1).select();
        RecyclerView list = photos.findViewById(R.id.photo_list_recycler);
        // The list tab has no day headers, so its two rows are the two photos.
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).performLongClick();
        // Running the main looper lets the long press enter selection mode before the taps, as
        // select does for the grid.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        tapInPopup(R.id.popupwindow_on_long_more_delete_linear);
        assertEquals("是否确定删除?", dialogTitle());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast("删除成功");
        // The 图片 folder ends empty, and the trash holds both PNG files somewhere under it.
        assertEquals(0, pictures(false).list().length);
        try (Stream<Path> trash = Files.walk(new File(box.dataDir(), "trash").toPath())) {
            assertEquals(2, trash.filter(f -> f.toString().endsWith(".png")).count());
        }
        // With no photo left, both the list's and the grid's empty texts show.
        assertEquals(View.VISIBLE, photos.findViewById(R.id.photo_list_tv).getVisibility());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.photo_grid_tv).getVisibility());
    }

    @Test
    public void renameKeepsTheExtension() throws Exception {
        PhotoHomeActivity photos = twoPhotos();
        select(photos, 2);
        tapInPopup(R.id.popupwindow_on_long_more_linear);
        tapInPopup(R.id.popupwindow_more_rename);
        EditText name = field();
        // The dialog offers the name without its extension.
        assertEquals("a", name.getText().toString());
        name.setText("sea:side");
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // A colon is refused with a toast, and the same field takes the second try.
        assertEquals("文件名不能包含： / \\ :", ShadowToast.getTextOfLatestToast());
        name.setText("seaside");
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast("重命名成功");
        // The extension .png is put back on the new name.
        assertTrue(new File(pictures(false), "seaside.png").isFile());
        assertFalse(new File(pictures(false), "a.png").exists());
    }

    @Test
    public void moveToAFolderReloadsTheGrid() throws Exception {
        PhotoHomeActivity photos = twoPhotos();
        select(photos, 2);
        tapInPopup(R.id.popupwindow_on_long_more_linear);
        tapInPopup(R.id.popupwindow_more_move);
        // peek leaves the intent queued, so pickFolder can still start the picker. The kept intent
        // then carries the picker's result code back to the photo screen.
        Intent pick = shadowOf(photos).peekNextStartedActivity();
        Activity picker = pickFolder(photos, "人物");
        shadowOf(photos).receiveResult(pick, shadowOf(picker).getResultCode(), null);
        waitForToast("移动成功");
        assertTrue(new File(library(BoxServer.ADMIN, false), "人物/a.png").isFile());
        assertFalse(new File(pictures(false), "a.png").exists());
        // The grid reloads to the header and b.png's tile.
        waitFor(() -> grid(photos).getChildCount() == 2);
    }

    @Test
    public void copyToAFolder() throws Exception {
        PhotoHomeActivity photos = twoPhotos();
        select(photos, 1, 2);
        tapInPopup(R.id.popupwindow_on_long_more_linear);
        tapInPopup(R.id.popupwindow_more_copy);
        pickFolder(photos, "美景");
        // Unlike a move, a copy shows its toast with no result passed back.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(library(BoxServer.ADMIN, false), "美景/a.png").isFile());
        assertTrue(new File(library(BoxServer.ADMIN, false), "美景/b.png").isFile());
        assertTrue(new File(pictures(false), "a.png").isFile());
    }

    @Test
    public void collectFromTheSharedTabToThePrivateLibrary() throws Exception {
        // photo() writes into the private 图片 folder, and the move puts a.png into the shared one.
        Files.move(photo("a.png", 10, NOON).toPath(), new File(pictures(true), "a.png").toPath());
        Activity main = login(BoxServer.ADMIN, BoxServer.ADMIN_PASSWORD);
        Activity photos = open(main, R.id.shared_photo_linear);
        waitFor(() -> grid(photos).getChildCount() == 2);
        select(photos, 1);
        tapInPopup(R.id.popupwindow_on_long_more_shared_linear);
        TextView collect = (TextView) popup(R.id.popupwindow_shared_tv);
        // In the shared tab, the share popup's row collects into the private library, so a.png
        // lands in the private 图片 folder.
        assertEquals("收藏到私密", collect.getText().toString());
        tapInPopup(R.id.popupwindow_shared_shared_linear);
        waitForToast("分享成功");
        assertTrue(new File(pictures(false), "a.png").isFile());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the download queue puts a photo into MediaStore, which decodes it
    public void downloadHandsTheSelectionToTheQueueOnce() throws Exception {
        PhotoHomeActivity photos = twoPhotos();
        select(photos, 1, 2);
        tapInPopup(R.id.popupwindow_on_long_more_download_linear); // the queue fetches one after the other
        assertEquals("开始下载任务", ShadowToast.getTextOfLatestToast());
        select(photos, 1, 2);
        popup(R.id.popupwindow_on_long_more_download_linear).performClick();
        // showedToast checks every toast shown, not just the latest.
        assertTrue(ShadowToast.showedToast("选中的文件已经存在下载队列中"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        String handedOn = sent.get(sent.size() - 1).getStringExtra("fileBeanList");
        // The last broadcast's fileBeanList text does not name both photos, so the repeated
        // selection is not handed on whole a second time.
        assertFalse(handedOn.contains("a.png") && handedOn.contains("b.png"));
        waitFor(() -> phoneCopy("a.png").isFile()
                && phoneCopy("b.png").isFile());
    }

    static void shareTo(Activity photos, int platform, int... rows) {
        // Selects the rows, opens the share popup and taps the given platform's row.
        select(photos, rows);
        tapInPopup(R.id.popupwindow_on_long_more_shared_linear);
        tapInPopup(platform);
    }

    @Test
    public void shareOnePhotoToWeChatThroughTheShareCache() throws Exception {
        photo("a.png", 20, NOON);
        // ba.png is an hour older, so the grid rows are the header, then a.png, then ba.png.
        photo("ba.png", 10, NOON - 3600);
        PhotoHomeActivity photos = openPhotos();
        waitFor(() -> grid(photos).getChildCount() == 3);
        shareTo(photos, R.id.popupwindow_shared_wechat_linear, 2); // ba.png
        waitForToast("分享成功ba.png");
        // The started activity carries the ACTION_SEND intent as its EXTRA_INTENT, and its stream
        // is the copy in the phone's CaChe folder.
        Intent send = shadowOf(photos).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(phoneCopy("CaChe/ba.png").isFile());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/HomeCloud/CaChe/ba.png"));

        Files.delete(new File(pictures(false), "ba.png").toPath()); // a second share needs no box
        shareTo(photos, R.id.popupwindow_shared_qq_linear, 2);
        // The chooser is taken as the next started activity without waiting for a toast.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(photos).getNextStartedActivity().getAction());

        shareTo(photos, R.id.popupwindow_shared_circle_linear, 1); // a.png, whose name ends the cached ba.png
        waitForToast("分享成功a.png");
        // a.png gets its own file in CaChe rather than reusing the cached ba.png.
        assertTrue(phoneCopy("CaChe/a.png").isFile());

        shareTo(photos, R.id.popupwindow_shared_weibo_linear, 1, 2);
        // Sharing two selected photos is refused with a toast.
        assertEquals("只能分享一张", ShadowToast.getTextOfLatestToast());
    }
}
