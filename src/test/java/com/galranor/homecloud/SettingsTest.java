/*
 * Drives the settings screen opened from the more tab: the cache size and clearing it, releasing
 * the box's trash, changing the password, the network mode, which rows a member sees, and logging
 * out. Each test logs in through openSettings, acts by taps and dialog answers, and then checks
 * three things: the screen, the files on the box and the stored preferences. The member test adds
 * its account before it logs in.
 */
package com.galranor.homecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galranor.homecloud.activity.LoginActivity;
import com.galranor.homecloud.activity.more.setting.ChangePasswordActivity;
import com.galranor.homecloud.activity.more.setting.NetStateActivity;
import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.utils.Constant;
import com.galranor.homecloud.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The settings screen, opened from the more tab, and the password and network screens it opens. */
public class SettingsTest extends MoreTabTest {

    /**
     * Logs in through the more tab, then opens the settings row. It returns the settings activity,
     * which later opens other screens.
     */
    private Activity openSettings(String user, String password) {
        openMore(user, password);
        return openFromMore(R.id.more_setting_linear);
    }

    @Test
    public void cacheSizeShowsAndClearingEmptiesIt() throws Exception {
        // The 3 KB file is written before the screen opens, so the size shown on opening is above
        // zero.
        Files.write(new File(app.getCacheDir(), "thumbs").toPath(), new byte[3 * 1024]);
        Activity settings = openSettings("homecloud", "123456");
        TextView size = (TextView) settings.findViewById(R.id.setting_size_tv);
        // Accepts texts such as "3KB" or "3.0KB" but not "0KB". The text itself is the failure
        // message.
        assertTrue(size.getText().toString(), size.getText().toString().matches("[0-9.]+KB") && !"0KB".contentEquals(size.getText()));
        tap(settings, R.id.setting_cache_linear);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0KB", size.getText().toString());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.getCacheDir().list().length);
        // The cached connection flag must still read "yes" after the cache directory is emptied.
        assertEquals("yes", ACache.get(app).getAsString("isConnect"));
    }

    @Test
    public void releasingSpaceEmptiesTheBoxTrash() throws Exception {
        Activity settings = openSettings("homecloud", "123456");
        deleteOnBox(false, "old.txt");
        File trash = new File(box.dataDir(), "trash");
        // The deletion must have put at least one entry in the box trash before the release is
        // tried.
        assertTrue(trash.list().length > 0);
        tap(settings, R.id.setting_release_space);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Releasing removes the trash folder itself, not only its contents. It is polled because
        // the work is asynchronous.
        waitFor(() -> !trash.exists());
    }

    /**
     * Sets the field's text directly, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void passwordChangeReachesTheBoxAndAWrongOldOneIsRefused() throws Exception {
        Activity settings = openSettings("homecloud", "123456");
        Activity change = open(settings, R.id.setting_linear_change_password);
        assertEquals(ChangePasswordActivity.class, change.getClass());
        type(change, R.id.change_password_old_et, "111111");
        type(change, R.id.change_password_new_et, "abcdef");
        type(change, R.id.change_password_again_et, "abcdef");
        click(change, R.id.change_password_btn);
        // No wait comes before this check, so the wrong-password refusal must happen during the
        // click itself.
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());

        // Only the old password is retyped. Both new-password fields still hold "abcdef".
        type(change, R.id.change_password_old_et, "123456");
        click(change, R.id.change_password_btn);
        waitForToast("修改密码成功");
        // The box keeps passwords per user name in users.properties, so the new one must land
        // there as well as in the app's preferences.
        assertEquals("abcdef", boxFile("users.properties").getProperty("homecloud"));
        assertEquals("abcdef", PreferencesUtils.getString(app, "password"));
        assertTrue(change.isFinishing());
    }

    @Test
    public void netModeChangeReachesTheBoxAndThePref() throws Exception {
        Activity settings = openSettings("homecloud", "123456");
        Activity netState = open(settings, R.id.netState);
        assertEquals(NetStateActivity.class, netState.getClass());
        // Network rows show only after the current mode is loaded. The "ap" radio and preference
        // then agree.
        waitFor(() -> netState.findViewById(R.id.net_state_normal_linear).getVisibility() == View.VISIBLE);
        assertTrue(((RadioButton) netState.findViewById(R.id.net_state_rb_ap)).isChecked());
        assertEquals("ap", PreferencesUtils.getString(app, Constant.AP_STATION_STATE));

        click(netState, R.id.net_state_rb_station);
        clickText(netState, "保存");
        waitForToast("保存成功");
        assertEquals("station", boxFile("netstate.properties").getProperty("mode"));
        // Saving must update both the box's netstate.properties and the local preference.
        assertEquals("station", PreferencesUtils.getString(app, Constant.AP_STATION_STATE));
    }

    @Test
    public void memberHasNoNetStateRow() throws Exception {
        // The member account must exist before openSettings logs in as it.
        addMember("mum", "secret");
        Activity settings = openSettings("mum", "secret");
        assertEquals(View.GONE, settings.findViewById(R.id.netState).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_linear_change_password).getVisibility());
    }

    @Test
    public void logOutAsksFirstThenReturnsToLoginWithTheLoginCleared() throws Exception {
        Activity settings = openSettings("homecloud", "123456");
        tap(settings, R.id.setting_linear_exit);
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("homecloud", PreferencesUtils.getString(app, "username"));
        // Declining keeps the stored login and starts no activity.
        assertNull(shadowOf(settings).getNextStartedActivity());
        tap(settings, R.id.setting_linear_exit);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags must be exactly new task plus clear task, so the login screen replaces the
        // whole back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(settings.isFinishing());
        // Confirming clears both the stored user name and the password.
        assertNull(PreferencesUtils.getString(app, "username"));
        assertNull(PreferencesUtils.getString(app, "password"));
    }
}
