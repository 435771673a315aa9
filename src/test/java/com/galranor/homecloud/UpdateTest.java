/*
 * Tests the app update against strategy files the box serves per device. With no strategy file the
 * check returns 404 and nothing is offered. The weak level shows only a red marker and the new
 * version on the about screen. The strong level adds a dialog that can be cancelled, and the
 * forced level's dialog cannot be declined. The download test registers archive info for the
 * target file, then follows the progress dialog and the unknown-sources request. It ends with the
 * install intent, which finishes the activity, and the second upgrade record on the box.
 */
package com.galranor.homecloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.View;

import com.galranor.homecloud.activity.MainActivity;
import com.galranor.homecloud.activity.more.AboutUsActivity;
import com.galranor.homecloud.utils.FileUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** App update: the vendor's strategy for this phone, the offer per level, download and install. */
public class UpdateTest extends BoxTest {
    /**
     * The MAC with its colons removed names this phone's strategy file.
     */
    private final String device = FileUtil.getMac().replace(":", "");

    /**
     * Writes a strategy that upgrades V1.0.0 to V1.1.0 at the given level. Only MainActivity
     * instances built afterwards read it.
     */
    private void keepStrategy(String level) throws Exception {
        write(box.dataDir(), "vendor/strategies/" + device + ".json",
                "{\"strategyName\":\"s1\",\"targetVersion\":\"V1.1.0\",\"allVersion\":false,\"sourceVersion\":[\"V1.0.0\"],\"level\":\"" + level + "\"}");
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Waits until the latest alert dialog differs from old. Passing null accepts any first dialog.
     * Passing the earlier offer makes sure a fresh dialog is taken.
     */
    private static AlertDialog newDialog(AlertDialog old) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != old);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void offerFollowsTheStrategysLevel() throws Exception {
        MainActivity main = (MainActivity) login("homecloud", "123456");
        // No strategy file exists yet, so the logged 404 marks the end of the check. Only after it
        // is the lack of an offer meaningful.
        waitFor(() -> ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.contains("status=404")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.GONE, visibility(main, R.id.main_tab_more_img));
        Activity about = open(main, R.id.more_version_linear);
        assertEquals("当前版本：V1.0.0", text(about, R.id.about_us_version_tv));
        assertEquals(View.GONE, visibility(about, R.id.about_us_new_version_tv));

        keepStrategy("弱提示升级");
        // A new MainActivity is built for each level so its startup check reads the strategy just
        // written.
        MainActivity weak = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> visibility(weak, R.id.main_tab_more_img) == View.VISIBLE);
        assertEquals(View.VISIBLE, visibility(weak, R.id.about_us_bt));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Opening the more tab hides the tab marker; the version row then hides the more-screen
        // marker and starts AboutUsActivity.
        selectTab(weak, 4);
        assertEquals(View.GONE, visibility(weak, R.id.main_tab_more_img));
        click(weak, R.id.more_version_linear);
        assertEquals(View.GONE, visibility(weak, R.id.about_us_bt));
        about = startNext(weak);
        assertTrue(about instanceof AboutUsActivity);
        assertEquals("发现新版本：V1.1.0", text(about, R.id.about_us_new_version_tv));

        keepStrategy("强提示升级");
        MainActivity strong = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The strong level shows its offer with the marker still visible; cancelling must close
        // it.
        AlertDialog offer = newDialog(null);
        assertEquals(View.VISIBLE, visibility(strong, R.id.main_tab_more_img));
        assertEquals("升级", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !offer.isShowing());

        keepStrategy("强制升级");
        MainActivity forced = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Passing the dismissed strong offer makes the wait skip it and return the forced level's
        // own dialog.
        AlertDialog dialog = newDialog(offer);
        assertEquals(View.GONE, visibility(forced, R.id.main_tab_more_img));
        assertEquals("升级", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // With the negative button gone, the forced offer cannot be declined.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void upgradeDownloadsRecordsAndInstalls() throws Exception {
        keepStrategy("强制升级");
        // The bytes the box serves, to compare with the copy the phone downloads.
        byte[] apkBytes = Files.readAllBytes(write(box.dataDir(), "vendor/updates/V1.1.0.apk", "the new app").toPath());
        // the system reads the package name and signature of the downloaded file
        PackageManager packageManager = app.getPackageManager();
        // The installed app and the archive at the download path get the same package name and
        // signatures.
        Signature[] signatures = {new Signature("0a0b0c")};
        shadowOf(packageManager).getInternalMutablePackageInfo(app.getPackageName()).signatures = signatures;
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = signatures;
        File apk = new File(Environment.getExternalStorageDirectory(), "V1.1.0HomeCloud.apk");
        shadowOf(packageManager).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        MainActivity main = (MainActivity) login("homecloud", "123456");
        newDialog(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(shown -> shown instanceof ProgressDialog));
        // no permission to install yet: the app asks for it
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // The first non-progress dialog after the download is the request for the unknown-sources
        // permission.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("安装应用需要打开未知来源权限，请去设置中开启权限", shadowOf(ask).getTitle());
        assertArrayEquals(apkBytes, Files.readAllBytes(apk.toPath()));
        File[] records = new File(box.dataDir(), "vendor/records").listFiles();
        // By the time of the request the box holds one record, in the pending state.
        assertEquals("待升级", new JSONObject(read(records[0])).getString("state"));

        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // Permission is granted before the result returns from settings, so the app can go on to
        // install.
        shadowOf(packageManager).setCanRequestPackageInstalls(true);
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);

        // Returning from settings makes the app start the install intent.
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.galranor.homecloud.utils.MyFileProvider", install.getData().getAuthority());
        // Querying the provider's URI proves it points to the downloaded file by display name and
        // size.
        try (Cursor file = app.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(apk.getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(apkBytes.length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertTrue(main.isFinishing());
        // A second record appears only after installation starts.
        waitFor(() -> new File(box.dataDir(), "vendor/records").listFiles().length == 2);
        File[] both = new File(box.dataDir(), "vendor/records").listFiles();
        // Sorting by path puts the record the test takes as the later one last, and it must read
        // success.
        Arrays.sort(both);
        assertEquals("升级成功", new JSONObject(read(both[1])).getString("state"));
    }
}
