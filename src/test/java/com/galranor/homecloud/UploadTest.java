/*
 * Drives the logged-in main activity through each entry of the upload popup and checks where the
 * uploaded files land in the box's data folder. Each test logs in as the box administrator and
 * feeds a gallery answer, a picker result or a camera result back into the activity. It then polls
 * with waitFor until the transfer list's completed rows, or the expected file on the box, show the
 * upload finished. The last two tests break the box, by a zero capacity or by stopping it, and
 * expect a toast rather than a stuck queue.
 */
package com.galranor.homecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import box.BoxServer;

/** The upload popup's three ways in (gallery, file picker, camera) and the upload queue of the transmission tab. */
public class UploadTest extends TransferTest {

    @Test
    public void uploadsSeveralPhotosIntoTheChosenLibrary() throws Exception {
        Activity main = login(BoxServer.ADMIN, BoxServer.ADMIN_PASSWORD);
        // After tab 1 is chosen the files are expected in the shared library (library(..., true)),
        // while the tests that keep the starting tab look for them in the private one.
        selectTab(main, 1);
        answerGallery(main, phoneFile("DCIM/a.jpg"), phoneFile("DCIM/b.jpg"));
        // The popup title is checked in full, including the spaces between its characters.
        assertEquals("添 加 内 容 至 共 享", ((TextView) popup(R.id.main_uploadpopupwindow_tv)).getText().toString());
        assertEquals("开始上传，请在传输列表查看进度", ShadowToast.getTextOfLatestToast());
        // waitFor polls because the uploads finish asynchronously; the test then requires that
        // both sit in the completed list and none is left in progress.
        waitFor(() -> rows(main, "UploadingFragment", R.id.uploadcomplete_recyclerview) == 2);
        assertEquals(0, rows(main, "UploadingFragment", R.id.uploading_recyclerview));
        File pictures = new File(library(BoxServer.ADMIN, true), "图片");
        assertTrue(new File(pictures, "a.jpg").isFile() && new File(pictures, "b.jpg").isFile());
    }

    @Test
    public void uploadsFilesIntoTheFolderOfTheirType() throws Exception {
        Activity main = login(BoxServer.ADMIN, BoxServer.ADMIN_PASSWORD);
        ArrayList<String> paths = new ArrayList<>();
        // One file per folder on the box: the pdf, the mp3 and the jpg are expected under their
        // type's folder, and the unknown .xyz extension under 其他.
        for (String name : Arrays.asList("Download/报告.pdf", "Music/歌.mp3", "Download/notes.xyz", "DCIM/c.jpg")) {
            paths.add(phoneFile(name).getPath());
        }
        // The file picker answers with the chosen paths in the "paths" string list extra, sent
        // back for the intent that the file entry of the popup started for a result.
        shadowOf(main).receiveResult(pick(main, R.id.main_uploadpopupwindow_lin_file).intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("paths", paths));
        waitFor(() -> rows(main, "UploadingFragment", R.id.uploadcomplete_recyclerview) == 4);
        File library = library(BoxServer.ADMIN, false);
        for (String file : Arrays.asList("文档/报告.pdf", "音乐/歌.mp3", "其他/notes.xyz", "图片/c.jpg")) {
            assertTrue(file, new File(library, file).isFile());
        }
    }

    @Test
    public void uploadsACameraPicture() throws Exception {
        Activity main = login(BoxServer.ADMIN, BoxServer.ADMIN_PASSWORD);
        // The camera entry needs mounted storage, both permissions and a MediaStore content
        // provider (MediaLibrary here) in place before it is picked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
        ShadowActivity.IntentForResult camera = pick(main, R.id.main_uploadpopupwindow_lin_pictures);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File taken = cameraOutput(camera.intent);
        picture(taken);
        // The result carries null data, yet a file with taken's name is expected on the box, so
        // the picture has to exist in that file before the result is delivered.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        File onBox = new File(library(BoxServer.ADMIN, false), "图片/" + taken.getName());
        waitFor(onBox::isFile);
    }

    @Test
    public void aFullBoxIsToldAndTheQueueGoesOn() throws Exception {
        Activity main = login(BoxServer.ADMIN, BoxServer.ADMIN_PASSWORD);
        // With capacity 0 the box's disk() gives free = max(0, 0 - used) = 0, so its size check
        // answers over_size whatever the file's size.
        File capacity = write(box.dataDir(), "capacity", "0"); // a full disk
        answerGallery(main, phoneFile("DCIM/big.jpg"));
        waitForToast("硬盘空间不足,无法上传");
        // Removing the setting makes the box measure its data folder's real file system again, so
        // the next upload must succeed while big.jpg never appears.
        capacity.delete();
        answerGallery(main, phoneFile("DCIM/next.jpg"));
        File pictures = new File(library(BoxServer.ADMIN, false), "图片");
        waitFor(() -> new File(pictures, "next.jpg").isFile());
        assertFalse(new File(pictures, "big.jpg").exists());
    }

    @Test
    public void aBoxGoneBeforeTheUploadIsTold() throws Exception {
        Activity main = login(BoxServer.ADMIN, BoxServer.ADMIN_PASSWORD);
        settle();
        answerGallery(main, phoneFile("DCIM/lost.jpg"));
        waitForAnswers(); // the clock setting and the upload link
        // The box stops only after its answers are in, so the failure comes during the transfer
        // itself; the failed item must not stay in the in-progress list.
        box.stop();
        waitForToast("lost.jpg上传失败");
        assertEquals(0, rows(main, "UploadingFragment", R.id.uploading_recyclerview));
    }
}
