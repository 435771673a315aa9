package com.galranor.homecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galranor.homecloud.activity.MainActivity;
import com.galranor.homecloud.activity.cannot.RestoreAloneActivity;
import com.galranor.homecloud.service.LoginCheckService;
import com.galranor.homecloud.utils.Constant;
import com.galranor.homecloud.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Issue 3's screens: ChangePasswordActivity and NetStateActivity from Settings, the restore progress relayed by LoginCheckService. */
public class ScreensTest extends BoxTest {

    private Activity settings() {
        Activity main = login("homecloud", "123456");
        click(main, R.id.more_setting_linear);
        return startNext(main);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void passwordChangeReachesTheBoxAndAWrongOldOneIsRefused() throws Exception {
        Activity settings = settings();
        click(settings, R.id.setting_linear_change_password);
        Activity change = startNext(settings);
        type(change, R.id.change_password_old_et, "111111");
        type(change, R.id.change_password_new_et, "abcdef");
        type(change, R.id.change_password_again_et, "abcdef");
        click(change, R.id.change_password_btn);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());

        type(change, R.id.change_password_old_et, "123456");
        click(change, R.id.change_password_btn);
        waitFor(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("abcdef", boxFile("users.properties").getProperty("homecloud"));
        assertEquals("abcdef", PreferencesUtils.getString(app, "password"));
        assertTrue(change.isFinishing());
    }

    @Test
    public void netModeChangeReachesTheBoxAndThePref() throws Exception {
        Activity settings = settings();
        click(settings, R.id.netState);
        Activity netState = startNext(settings);
        waitFor(() -> netState.findViewById(R.id.net_state_normal_linear).getVisibility() == View.VISIBLE);
        assertTrue(((RadioButton) netState.findViewById(R.id.net_state_rb_ap)).isChecked());
        assertEquals("ap", PreferencesUtils.getString(app, Constant.AP_STATION_STATE));

        click(netState, R.id.net_state_rb_station);
        ArrayList<View> save = new ArrayList<>();
        netState.findViewById(R.id.ordinary_titlebar).findViewsWithText(save, "保存", View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("station", boxFile("netstate.properties").getProperty("mode"));
        assertEquals("station", PreferencesUtils.getString(app, Constant.AP_STATION_STATE));
    }

    @Test
    public void runningRestoreShowsItsProgressAndItsEndReturnsToMain() throws Exception {
        File point = new File(box.dataDir(), "disks/usb1/backup-20240101-000000/共享资料库");
        point.mkdirs();
        for (String name : new String[]{"a.txt", "b.txt", "c.txt"}) {
            Files.write(new File(point, name).toPath(), name.getBytes(StandardCharsets.UTF_8));
        }
        Files.write(new File(box.dataDir(), "step-ms").toPath(), "700".getBytes(StandardCharsets.UTF_8));
        login("homecloud", "123456");
        // a restore started from another phone
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:8080/control").header("command", "13")
                .header("back_path", "/mnt/usb1/backup-20240101-000000").header("username", "homecloud").header("passwd", "123456")
                .build()).execute().close();

        startService(LoginCheckService.class);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RestoreAloneActivity.class.getName(), intent.getComponent().getClassName());
        Activity restore = Robolectric.buildActivity(RestoreAloneActivity.class, intent).setup().get();
        int schedule = Integer.parseInt(intent.getStringExtra("operating_schedule_send"));
        assertTrue(schedule < 100);
        assertEquals(schedule + "%", ((TextView) restore.findViewById(R.id.restore_process_textview)).getText().toString());

        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the service looks again every 5 s
            return restore.isFinishing();
        });
        assertEquals(MainActivity.class.getName(), shadowOf(restore).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new File(library("homecloud", true), "c.txt").exists());
    }
}
