/*
 * Tests the recycle bin reached from the more tab. Items deleted on the box appear in the private
 * or the shared bin's list. A long press and a positive dialog answer restore one item to its old
 * path. The clear action empties the shared library's trash folder on the box and shows the
 * empty-state text. Each test logs in with openMore, deletes on the box, opens a bin row and waits
 * for the list to fill before acting.
 */
package com.galranor.homecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galranor.homecloud.utils.PreferencesUtils;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** More tab → recycle bin → the private or the shared library's deleted items. */
public class RecycleBinTest extends MoreTabTest {

    /**
     * Opens the recycle bin screen from the more tab, then opens the given row (private or shared)
     * and returns the activity it started.
     */
    private Activity openBin(int row) {
        Activity bin = openFromMore(R.id.more_recyclebin_linear);
        return open(bin, row);
    }

    /**
     * Gives each shown row's detail text in child order. Callers use it both to count rows and to
     * find a row's child index by name.
     */
    private static List<String> names(RecyclerView list) {
        return texts(list, R.id.item_tv_recycle_bank_detail);
    }

    @Test
    public void privateBinListsDeletedItemsAndRestoresOne() throws Exception {
        openMore("homecloud", "123456");
        deleteOnBox(false, "文档/note.txt");
        deleteOnBox(false, "trip/");
        Activity bin = openBin(R.id.recycler_bin_private_linear);
        RecyclerView list = (RecyclerView) bin.findViewById(R.id.recycler_bin_private_recyclerview);
        // The list fills asynchronously, so the test polls instead of asserting at once.
        waitFor(() -> names(list).size() == 2);
        assertTrue(names(list).containsAll(Arrays.asList("note.txt", "trip")));
        // The position in names() is used as the RecyclerView child index. This matches while
        // every row is laid out, as it is with two rows.
        list.getChildAt(names(list).indexOf("note.txt")).performLongClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> names(list).equals(Collections.singletonList("trip")));
        assertTrue(new File(library("homecloud", false), "文档/note.txt").isFile());
    }

    @Test
    public void clearingTheSharedBinEmptiesItAndSaysSo() throws Exception {
        openMore("homecloud", "123456");
        deleteOnBox(true, "old.txt");
        Activity bin = openBin(R.id.recycler_bin_shared_linear);
        RecyclerView list = (RecyclerView) bin.findViewById(R.id.recycler_bin_shared_recyclerview);
        waitFor(() -> names(list).size() == 1);
        clickText(bin, "清空");
        // The shared trash folder is named by the shared library id kept in preferences.
        File trash = new File(box.dataDir(), "trash/" + PreferencesUtils.getString(app, "sharedId"));
        waitFor(() -> trash.list().length == 0);
        waitFor(() -> bin.findViewById(R.id.recycler_bin_shared_tv).getVisibility() == View.VISIBLE);
        assertEquals(0, names(list).size());
    }
}
