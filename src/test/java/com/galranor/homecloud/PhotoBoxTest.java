package com.galranor.homecloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galranor.homecloud.activity.photo.PhotoHomeActivity;

import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;

import box.BoxServer;

/** BoxTest with the admin's photos and the photo screen's views, for the tests of the photo screen. */
public abstract class PhotoBoxTest extends BoxTest {
    /** 2017-07-14 12:40 UTC, a day in every time zone the grid's headers may be made in. */
    static final long NOON = 1500036000L, DAY = 86400;

    /** A PNG of width x 10 random pixels (so a wider one is bigger) in the admin's private 图片 folder. */
    File photo(String name, int width, long mtime) throws Exception {
        BufferedImage image = new BufferedImage(width, 10, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(width);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < 10; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File f = new File(library(BoxServer.ADMIN, false), "图片/" + name);
        ImageIO.write(image, "png", f);
        f.setLastModified(mtime * 1000);
        return f;
    }

    /** Login, the private tab's 图片 row: the photo screen once its grid has loaded. */
    PhotoHomeActivity openPhotos() {
        Activity main = login(BoxServer.ADMIN, BoxServer.ADMIN_PASSWORD);
        PhotoHomeActivity photos = (PhotoHomeActivity) open(main, R.id.private_photo_linear);
        waitFor(() -> grid(photos).getAdapter() != null);
        return photos;
    }

    static RecyclerView grid(Activity photos) {
        return photos.findViewById(R.id.photo_grid_recycler);
    }

    /** The title of the (support library) alert dialog shown last. */
    static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Long-press the grid's tile at the first of these rows, then tap the tiles at all of them. */
    static void select(Activity photos, int... rows) {
        RecyclerView grid = grid(photos);
        grid.getChildAt(rows[0]).findViewById(R.id.item_photo_grid_iv).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int row : rows) {
            grid.getChildAt(row).findViewById(R.id.item_photo_grid_iv).performClick();
        }
    }
}
