/*
 * Tests the more tab's profile part and the avatar change, for the administrator homecloud and for
 * an added member. Each test logs in through openMore. The avatar tests tap the avatar and pick a
 * popup button, then take the activity-for-result intent the app started and answer it with
 * receiveResult. They then poll with waitForAvatar until the tab's picture has the new colour, and
 * check the avatars folder in the box's data directory.
 */
package com.galranor.homecloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galranor.homecloud.service.CheckDirStateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The more tab's profile: name, capacity, avatar, the rows each account sees, and changing the avatar. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreTest extends MoreTabTest {

    /** The avatar shown on the tab, once it has loaded in this colour. */
    private void waitForAvatar(int color) {
        ImageView avatar = (ImageView) moreView(R.id.more_circle);
        // Samples the middle pixel of the 16 by 16 pictures image() writes, and retries until the
        // drawable is a decoded bitmap of that colour.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && near(((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(8, 8), color));
    }

    private static boolean near(int a, int b) {
        // Sums the red, green and blue distances and ignores alpha, so a JPEG's small colour error
        // still passes. For example, green 0xFF00FF00 against a decoded 0xFF03FA04 gives 3 + 5 + 4
        // = 12, which is below 30.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 30;
    }

    /** Taps the avatar and the popup's button with this id. */
    private void avatarPopup(int button) {
        tap(moreView(R.id.more_circle));
        tapInPopup(button);
    }

    @Test
    public void profileShowsNameCapacityAvatarAndAdminRows() throws Exception {
        // The box's avatar for homecloud is written before login so the tab can load it.
        image(new File(box.dataDir(), "avatars/homecloud"), Color.BLUE, Bitmap.CompressFormat.PNG);
        openMore("homecloud", "123456");
        // MainActivity asked for the disk poller; it runs as Android would run it.
        startService(CheckDirStateService.class);
        TextView capacity = (TextView) moreView(R.id.more_username_dir);
        // Polled because the capacity text is filled later; it must read 可用: and something, then
        // /总容量: and something more.
        waitFor(() -> capacity.getText().toString().matches("可用:.+/总容量:.+"));
        assertEquals("homecloud", ((TextView) moreView(R.id.more_username_tv)).getText().toString());
        waitForAvatar(Color.BLUE);
        assertEquals(View.VISIBLE, moreView(R.id.more_member_manage_linear).getVisibility());
        assertEquals(View.VISIBLE, moreView(R.id.backups_restore).getVisibility());
    }

    @Test
    public void memberSeesNoMemberManagementNorBackup() throws Exception {
        addMember("mum", "secret");
        openMore("mum", "secret");
        assertEquals("mum", ((TextView) moreView(R.id.more_username_tv)).getText().toString());
        // A member gets neither the member row nor the backup row, but keeps the recycle bin row.
        assertEquals(View.GONE, moreView(R.id.more_member_manage_linear).getVisibility());
        assertEquals(View.GONE, moreView(R.id.backups_restore).getVisibility());
        assertEquals(View.VISIBLE, moreView(R.id.more_recyclebin_linear).getVisibility());
    }

    @Test
    public void avatarFromTheGalleryIsUploadedAndShown() throws Exception {
        openMore("homecloud", "123456");
        avatarPopup(R.id.popupwindow_avatar_photo);
        File picked = image(new File(app.getFilesDir(), "me.png"), Color.RED, Bitmap.CompressFormat.PNG);
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery's answer is a file Uri of the picked PNG.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitForAvatar(Color.RED);
        // The box keeps the uploaded bytes unchanged.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(new File(box.dataDir(), "avatars/homecloud").toPath()));
    }

    @Test
    public void avatarFromTheCameraIsUploadedAndShown() throws Exception {
        // Registers MediaLibrary under the authority media, so the camera flow's MediaStore calls
        // reach a provider that keeps the _data path. The mounted state and the two permissions
        // are set for the same flow.
        Robolectric.setupContentProvider(MediaLibrary.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        openMore("homecloud", "123456");
        avatarPopup(R.id.popupwindow_avatar_pictures);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture goes to the file cameraOutput reads from the capture intent, because the
        // result below carries no data Intent.
        image(cameraOutput(camera), Color.GREEN, Bitmap.CompressFormat.JPEG);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        waitForAvatar(Color.GREEN);
        assertTrue(new File(box.dataDir(), "avatars/homecloud").isFile());
    }

    @Test
    public void avatarTheBoxRefusesToasts() throws Exception {
        openMore("homecloud", "123456");
        avatarPopup(R.id.popupwindow_avatar_photo);
        // A text file named .png, which the box refuses, giving a toast and no avatar file.
        File notAnImage = write(app.getFilesDir(), "notes.png", "no picture");
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(notAnImage)));
        waitForToast("上传头像失败");
        assertTrue(!new File(box.dataDir(), "avatars/homecloud").exists());
    }
}
