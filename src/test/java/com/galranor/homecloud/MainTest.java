/*
 * Logs in as the admin on a box that reports a 10 GB disk and checks MainActivity. It covers which
 * fragment each tab shows, the upload popup and the Back sequence. It also covers the storage
 * labels with the box reachable and unreachable, and what the app records on the box at start-up.
 * Tests that read the labels first start CheckDirStateService and wait for the "allDir" cache
 * entry before they look at storage.
 */
package com.galranor.homecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galranor.homecloud.activity.MainActivity;
import com.galranor.homecloud.activity.cannot.NoConnectActivity;
import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.service.CheckDirStateService;
import com.galranor.homecloud.utils.FileUtil;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.TimeUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Properties;

/** MainActivity after a login: tabs, upload popup, Back, storage labels, start-up chores. */
public class MainTest extends BoxTest {

    @Before
    public void tenGigabyteBox() throws Exception {
        // Runs before each test, so every screen here sees a 10737418240-byte (10 GiB) disk, shown
        // as "10G".
        write(box.dataDir(), "capacity", "10737418240");
    }

    @Test
    public void tabsShowTheirFragmentsAndTheUploadPopupAndBackClosesIt() {
        MainActivity main = (MainActivity) login("homecloud", "123456");
        startService(CheckDirStateService.class);
        waitFor(() -> ACache.get(app).getAsString("allDir") != null);
        FragmentManager fragments = main.getSupportFragmentManager();
        // Maps tab index to the fragment it must show; index 2 holds no fragment and is never
        // selected in the loop.
        String[] shown = {"PrivateFragment", "SharedFragment", null, "TransmissionFragment", "MoreFragment"};
        for (int tab : new int[]{1, 3, 4, 0, 1}) {
            selectTab(main, tab);
            for (String tag : new String[]{"PrivateFragment", "SharedFragment", "TransmissionFragment", "MoreFragment"}) {
                // Exactly one fragment is visible per tab; the tag is the failure message, naming
                // the fragment that is wrong.
                assertEquals(tag, tag.equals(shown[tab]), fragments.findFragmentByTag(tag).isVisible());
            }
        }

        click(main, R.id.main_tab_upload_iv);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals(TimeUtils.getCurrentDate(), ((TextView) content.findViewById(R.id.main_uploadpopupwindow_tv_date)).getText().toString());
        assertEquals(TimeUtils.getCurrentWeek(), ((TextView) content.findViewById(R.id.main_uploadpopupwindow_tv_week)).getText().toString());
        assertEquals("添 加 内 容 至 共 享", ((TextView) content.findViewById(R.id.main_uploadpopupwindow_tv)).getText().toString());
        // The storage line shows the 10 GiB capacity.
        assertEquals("10G", ((TextView) content.findViewById(R.id.main_uploadpopupwindow_tv_storage)).getText().toString());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        // The first Back only closes the popup.
        assertFalse(popup.isShowing());
        main.dispatchKeyEvent(back);
        // The second Back only warns.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        main.dispatchKeyEvent(back);
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // The third Back shows the home screen instead of finishing MainActivity.
        assertFalse(main.isFinishing());
    }

    @Test
    public void storageLabelsShowTheBoxsDiskOrThatItIsNotConnected() {
        MainActivity main = (MainActivity) login("homecloud", "123456");
        startService(CheckDirStateService.class);
        waitFor(() -> ACache.get(app).getAsString("allDir") != null);
        // A connectivity broadcast makes the labels refresh from the box.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // An empty box shows 0B used of 10G.
        waitFor(() -> text(main, R.id.private_storage_tv).equals("已使用:0B/总容量:10G"));
        assertEquals("已使用:0B/总容量:10G", text(main, R.id.shared_storage_tv));
        assertEquals("可用:10G/总容量:10G", text(main, R.id.more_username_dir));

        box.stop();
        leaveBoxWifi();
        waitFor(() -> text(main, R.id.private_storage_tv).equals("！设备未连接"));
        assertEquals("！设备未连接", text(main, R.id.shared_storage_tv));
        assertEquals("！设备未连接", text(main, R.id.more_username_dir));
        // The not-connected label opens NoConnectActivity.
        Activity noConnect = open(main, R.id.private_storage_tv);
        assertTrue(noConnect instanceof NoConnectActivity);
        click(noConnect, R.id.no_connect_wifi_setting_btn);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(noConnect).getNextStartedActivity().getAction());
    }

    @Test
    public void startUpChoresRecordTheBoxAndPostThePhone() throws Exception {
        login("homecloud", "123456");
        // The flag turns "yes" once the phone has been posted.
        waitFor(() -> "yes".equals(PreferencesUtils.getString(app, "isSendPhoneInfo")));
        Properties boxInfo = boxFile("box.properties");
        // The box's version and uuid from box.properties are cached in the app.
        assertEquals(boxInfo.getProperty("soft_version"), ACache.get(app).getAsString("ServiceCode"));
        assertEquals(boxInfo.getProperty("uuid"), ACache.get(app).getAsString("serviceUUID"));
        // The box keeps the phone's record in a file named after the MAC address without colons.
        File record = new File(box.dataDir(), "vendor/devices/" + FileUtil.getMac().replace(":", "") + ".json");
        assertEquals(boxInfo.getProperty("uuid"), new JSONObject(read(record)).getString("serverUuid"));

        // a later start posts the phone again with the uuid and version it keeps
        assertTrue(record.delete());
        // Starting MainActivity again runs the start-up chores again, which recreate the record.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(record::exists);
        JSONObject again = new JSONObject(read(record));
        assertEquals(boxInfo.getProperty("uuid"), again.getString("serverUuid"));
        assertEquals("V1.0.0", again.getString("serverVersion"));
        assertEquals("V1.0.0", again.getJSONObject("softwareVersion").getString("version"));
        assertEquals(FileUtil.getMac(), again.getString("mac"));
    }
}
