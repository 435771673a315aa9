/*
 * Robolectric tests of automatic photo and video backup. Each test puts media files and their
 * MediaStore rows on the phone, logs in through openMore, turns on the switches in the auto-backup
 * screen, and runs the upload services the app asked for. The results are checked in the user's
 * private library. The tests cover which files are uploaded, refusal when the box is full,
 * stopping when the switch goes off, and that the switch is kept per user and starts a backup at
 * login.
 */
package com.galranor.homecloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Switch;

import com.galranor.homecloud.service.AutomaticBackupPhotoIntentService;
import com.galranor.homecloud.service.AutomaticBackupVideoIntentService;
import com.galranor.homecloud.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/** Settings → auto backup: the phone's photos and videos that the private library lacks go up to 图片 and 视频. */
public class AutoBackupTest extends MoreTabTest {

    @Before
    public void phoneWithMediaLibrary() {
        // Registers MediaLibrary under the media authority so that the app's MediaStore queries
        // and the inserts in take reach it. The permissions are granted so the app may read the
        // phone's media.
        Robolectric.setupContentProvider(MediaLibrary.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** A photo or video the phone took: the file and its row in the media library. */
    private File take(Uri kind, String name) throws Exception {
        // The file lands under DCIM on external storage, and its content is its own name.
        File file = write(Environment.getExternalStorageDirectory(), "DCIM/" + name, name);
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        app.getContentResolver().insert(kind, row);
        return file;
    }

    private Activity openAutoBackup() {
        Activity settings = openFromMore(R.id.more_setting_linear);
        return open(settings, R.id.setting_linear_auto_back_up);
    }

    private String[] folder(String name) {
        // The folder has to exist; sorting makes the array comparisons independent of directory
        // order.
        String[] names = new File(library("homecloud", false), name).list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void switchesBackUpThePhotosAndVideosTheBoxLacks() throws Exception {
        take(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "ab.jpg"); // holds the box's b.jpg in its name
        take(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "b.jpg");
        take(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "av.mp4"); // holds the box's v.mp4 in its name
        take(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "v.mp4");
        // The box already holds b.jpg and v.mp4. Afterwards each folder should have both names,
        // with ab.jpg and av.mp4 uploaded and the box's own files unchanged.
        write(library("homecloud", false), "图片/b.jpg", "on the box");
        write(library("homecloud", false), "视频/v.mp4", "on the box");
        openMore("homecloud", "123456");
        Activity backup = openAutoBackup();
        tap(backup, R.id.auto_back_up_photo_sw);
        tap(backup, R.id.auto_back_up_video_sw);
        // The switches only make the app ask for the services; startService runs each one from the
        // intent it recorded.
        ServiceController<?> photos = startService(AutomaticBackupPhotoIntentService.class);
        ServiceController<?> videos = startService(AutomaticBackupVideoIntentService.class);
        waitFor(() -> folder("图片").length == 2 && folder("视频").length == 2);
        assertArrayEquals(new String[]{"ab.jpg", "b.jpg"}, folder("图片"));
        // The box's b.jpg keeps its content, so the phone's b.jpg did not replace it.
        assertEquals("on the box", read(new File(library("homecloud", false), "图片/b.jpg")));
        assertArrayEquals(new String[]{"av.mp4", "v.mp4"}, folder("视频"));
        photos.destroy();
        videos.destroy();
    }

    @Test
    public void aFullBoxRefusesTheBackup() throws Exception {
        // The capacity file and the video already in the library leave no room for a.jpg, so the
        // upload is expected to end in the refusal toast with nothing written.
        write(box.dataDir(), "capacity", "1");
        write(library("homecloud", false), "视频/full.mp4", "fills the disk");
        take(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.jpg");
        openMore("homecloud", "123456");
        tap(openAutoBackup(), R.id.auto_back_up_photo_sw);
        ServiceController<AutomaticBackupPhotoIntentService> photos = startService(AutomaticBackupPhotoIntentService.class);
        waitForToast("硬盘空间不足,无法上传");
        assertEquals(0, folder("图片").length);
        // After the refusal the service stops itself instead of staying started.
        waitFor(() -> shadowOf(photos.get()).isStoppedBySelf()); // the refusal ends the worker's wait
    }

    @Test
    public void switchingOffStopsTheBackup() throws Exception {
        for (String name : new String[]{"1.jpg", "2.jpg", "3.jpg"}) {
            take(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name);
        }
        openMore("homecloud", "123456");
        Activity backup = openAutoBackup();
        tap(backup, R.id.auto_back_up_photo_sw);
        ServiceController<?> photos = startService(AutomaticBackupPhotoIntentService.class);
        // The second tap turns the switch off just after the service has started; the app must
        // then stop that service.
        tap(backup, R.id.auto_back_up_photo_sw);
        assertEquals(AutomaticBackupPhotoIntentService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        photos.destroy();
        // Runs the main looper for 1.5 seconds after the service is destroyed so that an upload
        // already under way can finish. At most one of the three photos may have arrived.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(folder("图片").length <= 1);
    }

    @Test
    public void switchIsKeptPerUserAndTheAppBacksUpAtLaunch() throws Exception {
        // A second user, whose backup setting must stay separate from homecloud's.
        addMember("mum", "secret");
        openMore("homecloud", "123456");
        tap(openAutoBackup(), R.id.auto_back_up_photo_sw);
        // Waits until turning the switch on has stored the picFolderDetailsBeanAutoCommit
        // preference.
        waitFor(() -> PreferencesUtils.getString(app, "picFolderDetailsBeanAutoCommit") != null);
        take(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "new.jpg");
        // ew.jpg on the box has a name contained in new.jpg, yet new.jpg must still count as
        // missing.
        write(library("homecloud", false), "图片/ew.jpg", "a name inside new.jpg");
        openMore("homecloud", "123456");
        // Logging in again starts the photo service by itself, with the phone paths the box lacks
        // in the data bundle.
        Intent atLaunch = started(AutomaticBackupPhotoIntentService.class);
        assertEquals(Collections.singletonList(Environment.getExternalStorageDirectory() + "/DCIM/new.jpg"),
                atLaunch.getBundleExtra("data").getStringArrayList("serverDoesNotPhotoList"));
        openMore("mum", "secret");
        // The other user's login starts no photo backup, and that user's switch shows off.
        assertNull(startedService(AutomaticBackupPhotoIntentService.class));
        assertFalse(((Switch) openAutoBackup().findViewById(R.id.auto_back_up_photo_sw)).isChecked());
    }
}
