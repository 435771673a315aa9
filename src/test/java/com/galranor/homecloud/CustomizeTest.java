/*
 * Robolectric tests drive the custom-folder screens of a logged-in user against a running box,
 * seeding its library folders on disk and then reading back what the screens list. The helpers
 * `rows` and `names` lay out a RecyclerView and collect its rows and their name texts in adapter
 * order. `files` builds a folder's contents with known sizes and times, and `tap` clicks a row and
 * starts whatever screen it asked for. Each test waits for the expected row count before
 * asserting, because the lists fill from the box's answers after the screen has already opened.
 */
package com.galranor.homecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galranor.homecloud.activity.other.OtherDisplayActivity;
import com.galranor.homecloud.bean.FileBean;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import box.BoxServer;
import cn.jzvd.JZVideoPlayer;

/**
 * Custom folders: the groups list (CustomizeActivity), a folder (CustomizeDetailsActivity) and a
 * sub-folder (CustomizePublicActivity), started from the private or shared tab as a user does.
 */
public class CustomizeTest extends BoxTest {
    /**
     * View ids of the folder list, the sub-folder list and the name text inside a row; both lists'
     * rows use the same name id.
     */
    static final int LIST = R.id.customize_details_recycler, PUBLIC_LIST = R.id.customize_public_recycler,
            NAME = R.id.item_other_home_tv_name;

    /** The rows of a list, laid out as on a tall screen. */
    static List<View> rows(Activity a, int listId) {
        // Measuring and laying out at a fixed 1080 by 5000 size makes the RecyclerView bind view
        // holders, so `findViewHolderForAdapterPosition` has a holder to return for each row that
        // fits.
        RecyclerView list = a.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<View> rows = new ArrayList<>();
        // A list with no adapter yet yields an empty result instead of failing, which lets
        // `waitFor` poll it until rows appear.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /**
     * Used to assert on order, so the names come back in adapter position order.
     */
    static List<String> names(Activity a, int listId, int nameId) {
        List<String> names = new ArrayList<>();
        for (View row : rows(a, listId)) {
            names.add(((TextView) row.findViewById(nameId)).getText().toString());
        }
        return names;
    }

    /** Types the text into the open dialog's field and presses its positive button. */
    static void answer(String text) {
        // Needs a dialog with a text field already showing, as opened by a title-bar action, a
        // rename popup or a create-folder action.
        field().setText(text);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** Puts files into a folder of the box: names ending in .jpg get a real picture, others their size in bytes, oldest first. */
    static void files(File dir, String... names) throws Exception {
        // `mkdirs` first, so nested targets such as "人物/Sub/Deep" exist before their files are
        // written.
        dir.mkdirs();
        for (int i = 0; i < names.length; i++) {
            File f = new File(dir, names[i]);
            // Names without a dot become folders. Other names get 1000 times the count of names
            // from theirs to the end, in bytes, so earlier names are larger: with six names the
            // first gets 6000 bytes and the sixth 1000.
            if (names[i].endsWith(".jpg")) {
                picture(f);
            } else if (!names[i].contains(".")) {
                f.mkdirs();
            } else {
                Files.write(f.toPath(), new byte[1000 * (names.length - i)]);
            }
            // Times start from a fixed base and grow by one day per index, so the last name is the
            // newest.
            f.setLastModified(1500000000000L + i * 86400000L);
        }
    }

    /** Taps row i of a list and returns the screen it started, once it asked for one. */
    static Activity tap(Activity a, int listId, int i) {
        // Waits until the click has queued a start, because some rows start their screen only
        // after an answer from the box.
        rows(a, listId).get(i).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return startNext(a);
    }

    @Test
    public void groupsListHidesCategoriesPinsTwoAndRefreshesTheCachedList() throws Exception {
        // Two extra groups go into the private library next to the two fixed ones.
        new File(library("homecloud", false), "Alpha").mkdirs();
        new File(library("homecloud", false), "旅行").mkdirs();
        Activity main = login("homecloud", "123456");
        Activity groups = open(main, R.id.private_customize_enter_linear);
        // Four rows: the fixed 人物 and 美景 first, then Alpha and 旅行.
        waitFor(() -> rows(groups, R.id.customize_recycler).size() == 4);
        assertEquals(Arrays.asList("人物", "美景", "Alpha", "旅行"), names(groups, R.id.customize_recycler, R.id.item_customize_tv_name));

        // The box is away: the cached list shows; back again: the quiet refresh brings the new group.
        box.stop();
        // Beta is made while the box is down, so only a later refresh can show it.
        new File(library("homecloud", false), "Beta").mkdirs();
        // With the box stopped, the screen still lists the four groups it saw before, without
        // Beta.
        assertEquals(Arrays.asList("人物", "美景", "Alpha", "旅行"),
                names(open(main, R.id.private_customize_enter_linear), R.id.customize_recycler, R.id.item_customize_tv_name));
        // Restarts on the same data folder and ports, so the library keeps Beta.
        box = BoxServer.start(box.dataDir(), 8000, 8080, 8090);
        Activity again = open(main, R.id.private_customize_enter_linear);
        waitFor(() -> rows(again, R.id.customize_recycler).size() == 5);
        assertEquals(Arrays.asList("人物", "美景", "Alpha", "Beta", "旅行"), names(again, R.id.customize_recycler, R.id.item_customize_tv_name));
    }

    @Test
    public void withoutThePeopleFolderLandscapeStillShows() throws Exception {
        // With 人物 removed from the private library, only 美景 is listed.
        new File(library("homecloud", false), "人物").delete();
        Activity groups = open(login("homecloud", "123456"), R.id.private_customize_enter_linear);
        waitFor(() -> rows(groups, R.id.customize_recycler).size() == 1);
        assertEquals(Arrays.asList("美景"), names(groups, R.id.customize_recycler, R.id.item_customize_tv_name));
    }

    @Test
    public void addGroupChecksTheName() throws Exception {
        Activity groups = open(login("homecloud", "123456"), R.id.private_customize_enter_linear);
        waitFor(() -> rows(groups, R.id.customize_recycler).size() == 2);
        // Pairs of typed name and expected toast. The blank name is refused as empty, and the 61
        // x's built from a char array exceed the 60-character limit.
        String[][] refused = {{" ", "分组名不能为空"}, {"a:b", "文件名不能包含： / \\ :"}, {"a\\b", "文件名不能包含： / \\ :"},
                {new String(new char[61]).replace('\0', 'x'), "文件名不能超过60位"}};
        for (String[] name : refused) {
            // Action 0 of the title bar opens the dialog for a new group name.
            action(groups, R.id.ordinary_titlebar, 0).performClick();
            answer(name[0]);
            assertEquals(name[1], ShadowToast.getTextOfLatestToast());
        }
        action(groups, R.id.ordinary_titlebar, 0).performClick();
        // The folder is made as "家人", so the spaces around the typed name are dropped.
        answer(" 家人 ");
        waitFor(() -> rows(groups, R.id.customize_recycler).size() == 3);
        assertEquals(Arrays.asList("人物", "美景", "家人"), names(groups, R.id.customize_recycler, R.id.item_customize_tv_name));
        assertTrue(new File(library("homecloud", false), "家人").isDirectory());
    }

    @Test
    public void longPressGroupDownloadsRenamesAndDeletesIt() throws Exception {
        new File(library("homecloud", true), "Alpha").mkdirs();
        new File(library("homecloud", true), "Beta").mkdirs();
        Activity main = login("homecloud", "123456");
        // Tab 1 is the shared tab, so these groups live in the shared library.
        selectTab(main, 1);
        Activity groups = open(main, R.id.shared_customize_enter_linear);
        waitFor(() -> rows(groups, R.id.customize_recycler).size() == 4);

        // Row 0 is the fixed 人物 group, whose popup hides rename and delete.
        rows(groups, R.id.customize_recycler).get(0).performLongClick();
        assertEquals(View.GONE, popup(R.id.popupwindow_rename_tv).getVisibility());
        assertEquals(View.GONE, popup(R.id.popupwindow_delete_tv).getVisibility());

        // Row 2 is Alpha, the first group after the fixed two.
        rows(groups, R.id.customize_recycler).get(2).performLongClick();
        popup(R.id.popupwindow_download_tv).performClick();
        // The download request is the last broadcast sent.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.galranor.homecloud.DownloadingFragment", sent.getAction());
        // `fileBeanList` holds a JSON array of FileBean. The queued folder carries its name as
        // dirName and the saved sharedId as repoId.
        FileBean queued = new Gson().fromJson(sent.getStringExtra("fileBeanList"), FileBean[].class)[0];
        assertEquals(Arrays.asList("Alpha", "文件夹", "Alpha", PreferencesUtils.getString(app, "sharedId")),
                Arrays.asList(queued.getName(), queued.getFileType(), queued.getDirName(), queued.getRepoId()));

        rows(groups, R.id.customize_recycler).get(2).performLongClick();
        popup(R.id.popupwindow_rename_tv).performClick();
        // After the rename the rows are 人物, 美景, Beta, Gamma, so row 2 is now Beta.
        answer("Gamma");
        waitFor(() -> names(groups, R.id.customize_recycler, R.id.item_customize_tv_name).contains("Gamma"));
        assertTrue(new File(library("homecloud", true), "Gamma").isDirectory());

        // Deleting row 2 removes Beta, which leaves 人物, 美景 and Gamma.
        rows(groups, R.id.customize_recycler).get(2).performLongClick();
        popup(R.id.popupwindow_delete_tv).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> rows(groups, R.id.customize_recycler).size() == 3);
        assertEquals(Arrays.asList("人物", "美景", "Gamma"), names(groups, R.id.customize_recycler, R.id.item_customize_tv_name));
        assertFalse(new File(library("homecloud", true), "Beta").exists());
    }

    @Test
    public void folderListsItsItemsSortsThemAndTellsWhenEmpty() throws Exception {
        // Sizes from `files`: d.mp4 6000, b.mp3 5000, e.bin 3000 and c.txt 2000 bytes, with Sub a
        // folder and a.jpg a picture. Times grow in the same order, so a.jpg is the newest.
        files(new File(library("homecloud", false), "人物"), "d.mp4", "b.mp3", "Sub", "e.bin", "c.txt", "a.jpg");
        Activity main = login("homecloud", "123456");
        Activity people = open(main, R.id.private_character_linear);
        waitFor(() -> rows(people, LIST).size() == 6);
        // The default order puts the folder first, ahead of the files.
        assertEquals(Arrays.asList("Sub", "a.jpg", "c.txt", "b.mp3", "e.bin", "d.mp4"), names(people, LIST, NAME));
        ImageView thumbnail = rows(people, LIST).get(1).findViewById(R.id.item_other_home_iv);
        // Row 1 is a.jpg, whose thumbnail arrives as a bitmap once it has been fetched.
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);

        click(people, R.id.customize_details_sort_linear);
        popup(R.id.popupwindow_sorting_time).performClick();
        // By time the files go newest first after the folder: a.jpg, c.txt, e.bin, b.mp3, d.mp4.
        assertEquals(Arrays.asList("Sub", "a.jpg", "c.txt", "e.bin", "b.mp3", "d.mp4"), names(people, LIST, NAME));
        click(people, R.id.customize_details_sort_linear);
        popup(R.id.popupwindow_sorting_size).performClick();
        // By size the files go largest first after the folder: d.mp4 at 6000 bytes down to c.txt
        // at 2000, then the picture.
        assertEquals(Arrays.asList("Sub", "d.mp4", "b.mp3", "e.bin", "c.txt", "a.jpg"), names(people, LIST, NAME));

        // 美景 was given no files, so its screen shows the empty text and hides the list.
        Activity landscape = open(main, R.id.private_landscape_linear);
        waitFor(() -> landscape.findViewById(R.id.customize_details_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, landscape.findViewById(LIST).getVisibility());
    }

    @Test
    public void createFolderInsideChecksTheNameAndRefusesADuplicate() throws Exception {
        files(new File(library("homecloud", false), "美景"), "Sub", "New.txt");
        Activity landscape = open(login("homecloud", "123456"), R.id.private_landscape_linear);
        waitFor(() -> rows(landscape, LIST).size() == 2);
        // "Sub" already exists as a folder and is refused with a duplicate toast.
        String[][] refused = {{"", "文件名不能为空"}, {"a/b", "文件名不能包含： / \\ :"},
                {new String(new char[61]).replace('\0', 'x'), "文件名不能超过60位"}, {"Sub", "文件夹已经存在"}};
        for (String[] name : refused) {
            action(landscape, R.id.ordinary_titlebar, 0).performClick();
            answer(name[0]);
            assertEquals(name[1], ShadowToast.getTextOfLatestToast());
        }
        action(landscape, R.id.ordinary_titlebar, 0).performClick();
        answer("New");
        waitFor(() -> rows(landscape, LIST).size() == 3);
        // A folder "New" is accepted although a file New.txt is already there, and it is listed
        // ahead of Sub.
        assertEquals(Arrays.asList("New", "Sub", "New.txt"), names(landscape, LIST, NAME));
        assertTrue(new File(library("homecloud", false), "美景/New").isDirectory());
    }

    @Test
    public void subFolderOpensInThePublicScreenAndBackGoesUpALevel() throws Exception {
        // Two levels below 人物 in the shared library, so Sub and Deep each open their own screen.
        files(new File(library("homecloud", true), "人物/Sub/Deep"), "z.txt");
        Activity main = login("homecloud", "123456");
        selectTab(main, 1);
        Activity people = open(main, R.id.shared_character_linear);
        waitFor(() -> rows(people, LIST).size() == 1);
        Activity sub = tap(people, LIST, 0);
        waitFor(() -> rows(sub, PUBLIC_LIST).size() == 1);
        Activity deep = tap(sub, PUBLIC_LIST, 0);
        // Opening the deeper level finishes the screen it came from, so each level is a fresh
        // activity.
        assertTrue(sub.isFinishing());
        waitFor(() -> rows(deep, PUBLIC_LIST).size() == 1);
        assertEquals(Arrays.asList("z.txt"), names(deep, PUBLIC_LIST, NAME));

        // In selection mode Back leaves it; then, and from the selection bar's arrow, it goes to the parent.
        rows(deep, PUBLIC_LIST).get(0).performLongClick();
        // The first Back only leaves selection mode, and the ordinary title bar shows again.
        deep.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, deep.findViewById(R.id.ordinary_titlebar).getVisibility());
        // The second Back finishes Deep and starts the parent screen with its path.
        deep.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(deep.isFinishing());
        Activity up = startNext(deep);
        assertEquals("人物/Sub", up.getIntent().getStringExtra("currentDirPath"));
        Activity deepAgain = tap(up, PUBLIC_LIST, 0);
        rows(deepAgain, PUBLIC_LIST).get(0).performLongClick();
        // Part 0 of the selection bar is the arrow, which also goes to the parent.
        titlePart(deepAgain, R.id.operating_titlebar, 0).performClick();
        Activity top = startNext(deepAgain);
        assertEquals("人物/Sub", top.getIntent().getStringExtra("currentDirPath"));
        // At Sub, the first level of the public screen, Back finishes without starting another
        // screen.
        top.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(top.isFinishing());
        assertEquals(null, shadowOf(top).getNextStartedActivity());
    }

    @Test
    public void openItemShowsImagesFromTheTappedOnePlaysAndOpensFiles() throws Exception {
        // The folder's default order is Sub, a.jpg, b.jpg, c.txt, b.mp3, e.bin, d.mp4, and the
        // rows below are picked by these positions.
        files(new File(library("homecloud", false), "人物"), "Sub", "a.jpg", "b.jpg", "c.txt", "b.mp3", "e.bin", "d.mp4");
        files(new File(library("homecloud", false), "人物/Sub"), "Deep", "x.jpg", "y.jpg", "s.txt");
        Activity people = open(login("homecloud", "123456"), R.id.private_character_linear);
        waitFor(() -> rows(people, LIST).size() == 7);
        // Saved files whose names hold the tapped ones: the tapped files are still fetched.
        PreferencesUtils.putString(app, "cacheDocuments", "{\"old-c.txt\":\"/gone\",\"old-s.txt\":\"/gone\"}");
        PreferencesUtils.putString(app, "cacheOther", "{\"old-e.bin\":\"/gone\"}");

        // Row 2 is b.jpg, the second of the two pictures, so the viewer opens at "2/2".
        assertEquals("2/2", ((TextView) tap(people, LIST, 2).findViewById(R.id.image_display_tv)).getText().toString());
        Activity sub = tap(people, LIST, 0);
        waitFor(() -> rows(sub, PUBLIC_LIST).size() == 4);
        // In Sub the rows are Deep, x.jpg, y.jpg and s.txt. Row 1, x.jpg, opens the viewer at
        // "1/2".
        assertEquals("1/2", ((TextView) tap(sub, PUBLIC_LIST, 1).findViewById(R.id.image_display_tv)).getText().toString());
        rows(sub, PUBLIC_LIST).get(3).performClick();
        waitFor(() -> shadowOf(sub).peekNextStartedActivity() != null);
        assertEquals("s.txt", shadowOf(sub).getNextStartedActivity().getStringExtra("fileName"));

        // Rows 4 and 6 are b.mp3 and d.mp4. Each opens a player whose URL points into the box's
        // file-serving path.
        for (int row : new int[]{4, 6}) {
            JZVideoPlayer player = (JZVideoPlayer) find(tap(people, LIST, row).getWindow().getDecorView(), JZVideoPlayer.class::isInstance);
            waitFor(() -> String.valueOf(player.getCurrentUrl()).contains("/seafhttp/files/"));
        }

        // Row 3 is c.txt. Its screen fetches the file, then hands it on with an ACTION_VIEW
        // intent.
        Activity document = tap(people, LIST, 3);
        assertEquals("c.txt", document.getIntent().getStringExtra("fileName"));
        waitFor(() -> shadowOf(document).peekNextStartedActivity() != null);
        Intent view = shadowOf(document).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A second tap on c.txt starts the view intent straight from the folder screen, with the
        // same data as before.
        rows(people, LIST).get(3).performClick();
        assertEquals(view.getData(), shadowOf(people).getNextStartedActivity().getData());
        // Row 5 is e.bin, which opens the generic display screen.
        assertEquals(OtherDisplayActivity.class.getName(), tap(people, LIST, 5).getComponentName().getClassName());
    }
}
