/*
 * Tests the transmission tab, tab index 3. It covers the tab's four child lists, clearing the
 * completed histories, history kept across a new login, the arrow that folds a running list, and
 * rows kept after leaving the tab. transfer() runs one gallery upload and one broadcast download,
 * then waits until both completed lists have grown by exactly one. The other checks run only after
 * that.
 */
package com.galranor.homecloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import box.BoxServer;

/** The transmission tab: its four lists, and the completed lists of uploads and downloads. */
public class TransmissionTest extends TransferTest {
    /**
     * Fragment tags in tab order. Index 0 (uploads) and 1 (downloads) also choose the list in
     * completed().
     */
    static final String[] CHILDREN = {"UploadingFragment", "DownloadingFragment", "ImportListFragment", "ExportListFragment"};

    /**
     * Index 0 counts the completed upload list; any other index counts the completed download
     * list.
     */
    static int completed(Activity main, int list) {
        return rows(main, CHILDREN[list], list == 0 ? R.id.uploadcomplete_recyclerview : R.id.downloadcomplete_recyclerview);
    }

    /** One upload and one download, each to its completed list. */
    void transfer(Activity main, String name, int before) throws Exception {
        // For name "one" it uploads DCIM/one.jpg, then downloads a 100-byte 文档/one.txt from the
        // box.
        answerGallery(main, phoneFile("DCIM/" + name + ".jpg"));
        boxFile("文档/" + name + ".txt", 100);
        download("文档", "文档", name + ".txt");
        // before is the count each completed list held beforehand. Both must rise by one, so a
        // duplicate row fails.
        waitFor(() -> completed(main, 0) == before + 1 && completed(main, 1) == before + 1);
    }

    @Test
    public void clearedHistoriesStayEmptyAndTheArrowFoldsTheRunningList() throws Exception {
        Activity main = login(BoxServer.ADMIN, BoxServer.ADMIN_PASSWORD);
        selectTab(main, 3);
        transfer(main, "one", 0);
        for (int list = 0; list < 2; list++) {
            // Each child's clear icon opens a dialog; its title is checked, then it is confirmed.
            child(main, CHILDREN[list]).findViewById(R.id.tran_deleDownload).performClick();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("清空历史列表", shadowOf(dialog).getTitle().toString());
            answerDialog(DialogInterface.BUTTON_POSITIVE);
            assertEquals(0, completed(main, list));
        }
        // A second transfer after clearing must leave exactly one row per list, so the cleared
        // entries did not return.
        transfer(main, "two", 0);
        Activity again = login(BoxServer.ADMIN, BoxServer.ADMIN_PASSWORD); // the app's next start reads the histories
        // The new login's counts of 1 show that only the second transfer was stored.
        assertEquals(1, completed(again, 0));
        assertEquals(1, completed(again, 1));

        int[] running = {R.id.uploading_recyclerview, R.id.downloading_recyclerview};
        for (int list = 0; list < 2; list++) {
            // The arrow toggles its running list between GONE and VISIBLE. Two clicks must restore
            // the list.
            View arrow = child(main, CHILDREN[list]).findViewById(R.id.tran_icon);
            arrow.performClick();
            assertEquals(View.GONE, list(main, CHILDREN[list], running[list]).getVisibility());
            arrow.performClick();
            assertEquals(View.VISIBLE, list(main, CHILDREN[list], running[list]).getVisibility());
        }
    }

    @Test
    public void theFourListsSwitchAndKeepTheirRowsWhenTheTabIsLeft() throws Exception {
        Activity main = login(BoxServer.ADMIN, BoxServer.ADMIN_PASSWORD);
        selectTab(main, 3);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.transmission_tablayout);
        String[] titles = {"上传列表", "下载列表", "导入列表", "导出列表"};
        assertEquals(4, tabs.getTabCount());
        // Walking from tab 3 down to 0 changes the shown child at each step. Only the selected
        // child may be shown.
        for (int tab = 3; tab >= 0; tab--) {
            tabs.getTabAt(tab).select();
            // The main looper is idled so the tab switch reaches the fragments before visibility
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(titles[tab], tabs.getTabAt(tab).getText().toString());
            for (int other = 0; other < 4; other++) {
                assertEquals(CHILDREN[other], other == tab, child(main, CHILDREN[other]).isShown());
            }
        }
        transfer(main, "kept", 0);
        selectTab(main, 0);
        // Leaving for tab 0 hides the child while its fragment stays in place.
        assertEquals(false, child(main, CHILDREN[0]).isShown());
        selectTab(main, 3);
        assertEquals(true, child(main, CHILDREN[0]).isShown());
        assertEquals(1, completed(main, 0));
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The download list's row is counted only after its tab is selected again.
        assertEquals(1, completed(main, 1));
    }
}
