/*
 * Tests what the photo screen shows. fourPhotos puts four photos over three days into the admin's
 * private 图片 folder, with widths that make the time and size orders differ. gridRows reduces the
 * grid to header texts and ▢ tiles, and each test opens the screen, waits for a child count and
 * compares. Other tests stop and restart the box to check the listing kept from an earlier visit,
 * show the empty text, and open the viewer. The viewer pages in the order shown and reads a photo
 * already on the phone.
 */
package com.galranor.homecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galranor.homecloud.activity.photo.ImageDisplayActivity;
import com.galranor.homecloud.activity.photo.PhotoHomeActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import box.BoxServer;

/**
 * The photo screen (private tab → 图片): grid by day, list with its sorts, the cached listing, the empty folder,
 * and the viewer.
 */
public class PhotoTest extends PhotoBoxTest {
    /** Times b, d, a, c (newest first); sizes a, d, c, b (largest first). */
    void fourPhotos() throws Exception {
        // The widths 40, 30, 20 and 10 rank a, d, c, b by size. b and d fall on NOON's day, a one
        // day earlier and c two days earlier.
        photo("a.png", 40, NOON - DAY);
        photo("b.png", 10, NOON);
        photo("c.png", 20, NOON - 2 * DAY);
        photo("d.png", 30, NOON - 3600);
    }

    /** What the rows show: a day header's text, "▢" for a photo tile. */
    static List<String> gridRows(RecyclerView grid) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView header = grid.getChildAt(i).findViewById(R.id.item_photo_list_tv);
            // A photo tile has no header TextView, so findViewById gives null for it.
            rows.add(header != null ? header.getText().toString() : "▢");
        }
        return rows;
    }

    static List<String> listNames(RecyclerView list) {
        return texts(list, R.id.item_photo_home_tv_name);
    }

    static void sortBy(Activity photos, int option) {
        click(photos, R.id.photo_list_linear);
        tapInPopup(option);
    }

    @Test
    public void gridShowsThePhotosByDayWithTheBoxsThumbnails() throws Exception {
        fourPhotos();
        RecyclerView grid = grid(openPhotos());
        // There are 7 children: three day headers and four tiles, two under NOON's day and one
        // under each earlier day.
        waitFor(() -> grid.getChildCount() == 7);
        assertEquals(Arrays.asList("2017年07月14日", "▢", "▢", "2017年07月13日", "▢", "2017年07月12日", "▢"), gridRows(grid));
        // each tile gets the box's thumbnail instead of the file_image placeholder
        ImageView tile = grid.getChildAt(1).findViewById(R.id.item_photo_grid_iv);
        waitFor(() -> tile.getDrawable() != null && shadowOf(tile.getDrawable()).getCreatedFromResId() != R.drawable.file_image);
    }

    @Test
    public void listSortsByTimeSizeAndName() throws Exception {
        fourPhotos();
        PhotoHomeActivity photos = openPhotos();
        ((TabLayout) photos.findViewById(R.id.photo_tab_layout)).getTabAt(1).select();
        RecyclerView list = photos.findViewById(R.id.photo_list_recycler);
        // The list opens sorted by time, newest first.
        waitFor(() -> list.getChildCount() == 4);
        assertEquals(Arrays.asList("b.png", "d.png", "a.png", "c.png"), listNames(list));
        sortBy(photos, R.id.popupwindow_sorting_size);
        assertEquals(Arrays.asList("a.png", "d.png", "c.png", "b.png"), listNames(list));
        sortBy(photos, R.id.popupwindow_sorting_time);
        assertEquals(Arrays.asList("b.png", "d.png", "a.png", "c.png"), listNames(list));
        sortBy(photos, R.id.popupwindow_sorting_name);
        assertEquals(Arrays.asList("a.png", "b.png", "c.png", "d.png"), listNames(list));
        // In name order, row 1 is b.png, the second of four.
        list.getChildAt(1).performClick(); // the viewer pages in the order shown
        TextView counter = startNext(photos).findViewById(R.id.image_display_tv);
        assertEquals("2/4", counter.getText().toString());
    }

    @Test
    public void cachedListingShowsAtOnceAndIsRefreshedQuietly() throws Exception {
        photo("a.png", 10, NOON);
        Activity main = login(BoxServer.ADMIN, BoxServer.ADMIN_PASSWORD);
        RecyclerView first = grid(open(main, R.id.private_photo_linear));
        waitFor(() -> first.getChildCount() == 2);
        box.stop();
        // b.png is added while the box is down, and the next open still shows only the header and
        // a.png.
        photo("b.png", 10, NOON - DAY);
        assertEquals(2, grid(open(main, R.id.private_photo_linear)).getChildCount()); // the box is away: the listing kept from before

        // The box restarts on the same data directory and ports. A fresh open then refreshes to
        // two days, each with a header and one tile.
        box = BoxServer.start(box.dataDir(), 8000, 8080, 8090);
        RecyclerView grid = grid(open(main, R.id.private_photo_linear));
        waitFor(() -> grid.getChildCount() == 4);
    }

    @Test
    public void emptyFolderShowsItsEmptyTextUntilAPhotoComes() throws Exception {
        Activity main = login(BoxServer.ADMIN, BoxServer.ADMIN_PASSWORD);
        Activity empty = open(main, R.id.private_photo_linear);
        TextView text = empty.findViewById(R.id.photo_grid_tv);
        waitFor(() -> text.getVisibility() == View.VISIBLE);
        assertEquals("暂无图片", text.getText().toString());
        // With no photo, the grid is hidden and its empty text shows.
        assertEquals(View.GONE, grid(empty).getVisibility());

        photo("a.png", 10, NOON); // the cached listing is empty, the box's is not
        Activity photos = open(main, R.id.private_photo_linear);
        waitFor(() -> grid(photos).getChildCount() == 2);
        assertEquals(View.VISIBLE, grid(photos).getVisibility());
        assertEquals(View.GONE, photos.findViewById(R.id.photo_grid_tv).getVisibility());
    }

    @Test
    public void tappingAPhotoOpensTheViewerAtItAndSwipingPagesOn() throws Exception {
        fourPhotos();
        PhotoHomeActivity photos = openPhotos();
        waitFor(() -> grid(photos).getChildCount() == 7);
        grid(photos).getChildAt(4).findViewById(R.id.item_photo_grid_iv).performClick(); // a.png, the 3rd photo
        ImageDisplayActivity viewer = (ImageDisplayActivity) startNext(photos);
        TextView counter = viewer.findViewById(R.id.image_display_tv);
        assertEquals("3/4", counter.getText().toString());
        RecyclerView pages = viewer.findViewById(R.id.image_display_recycler);
        // Adapter position 2 is a.png's page. Its progress bar goes once the photo has loaded, and
        // a copy is then on the phone.
        View page = pages.findViewHolderForAdapterPosition(2).itemView;
        waitFor(() -> page.findViewById(R.id.item_image_display_pb).getVisibility() == View.GONE);
        assertTrue(phoneCopy("a.png").isFile());

        // Scrolling by one page width moves to c.png, the last of four.
        pages.scrollBy(pages.getWidth(), 0);
        assertEquals("4/4", counter.getText().toString());
    }

    @Test
    public void aPhotoAlreadyDownloadedIsShownFromThePhone() throws Exception {
        File a = photo("a.png", 40, NOON);
        PhotoHomeActivity photos = openPhotos();
        waitFor(() -> grid(photos).getChildCount() == 2);
        File local = phoneCopy("a.png");
        local.getParentFile().mkdirs();
        Files.move(a.toPath(), local.toPath()); // the box can no longer hand it out
        grid(photos).getChildAt(1).findViewById(R.id.item_photo_grid_iv).performClick();
        ImageDisplayActivity viewer = (ImageDisplayActivity) startNext(photos);
        // After one run of the main looper, the page already shows the picture with no progress
        // bar, taken from the phone's copy.
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((RecyclerView) viewer.findViewById(R.id.image_display_recycler)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, page.findViewById(R.id.item_image_display_pb).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.item_image_display_pv).getVisibility());
    }
}
