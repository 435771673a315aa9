/*
 * Checks the login screen against the test box and then what the app keeps: the account in
 * preferences and the repo ids and token in the box's property files. The same screen checks why a
 * login is refused, the password eye toggle and the parent password reset opened by five taps. A
 * last test changes the admin password on the box so the saved token is refused. LoginCheckService
 * must then send the user back to the login screen and forget the password.
 */
package com.galranor.homecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galranor.homecloud.activity.LoginActivity;
import com.galranor.homecloud.activity.MainActivity;
import com.galranor.homecloud.service.LoginCheckService;
import com.galranor.homecloud.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;

import okhttp3.FormBody;
import okhttp3.Request;

/** The login screen and the login check of LoginCheckService. */
public class LoginTest extends BoxTest {

    @Test
    public void loginKeepsTheAccountAndOpensMain() throws Exception {
        // By default the app points at the test box's address.
        assertEquals("http://127.0.0.1:8000", PreferencesUtils.getString(app, "serverIp"));
        assertTrue(login("homecloud", "123456") instanceof MainActivity);
        Properties repos = boxFile("repos.properties");
        // The ids kept in preferences are keys in the box's repos.properties, mapping to the
        // private and shared library folders.
        assertEquals("libraries/homecloud/私人资料库", repos.getProperty(PreferencesUtils.getString(app, "privateId")));
        assertEquals("libraries/共享资料库", repos.getProperty(PreferencesUtils.getString(app, "sharedId")));
        assertEquals("homecloud", boxFile("tokens.properties").getProperty(PreferencesUtils.getString(app, "Token")));
        assertEquals("homecloud", PreferencesUtils.getString(app, "username"));
        assertEquals("123456", PreferencesUtils.getString(app, "password"));
    }

    @Test
    public void refusedLoginsSayWhy() {
        LoginActivity login = loginScreen("homecloud", "654321").get();
        click(login, R.id.login_btn);
        waitForToast("密码错误");

        ((EditText) login.findViewById(R.id.login_et_password)).setText(" ");
        // A single space counts as empty; the toast is read straight after the click, without
        // waiting.
        click(login, R.id.login_btn);
        assertEquals("密码不能为空，请输入密码并进行登录", ShadowToast.getTextOfLatestToast());

        // the phone leaves the box's Wi-Fi and the box is gone
        box.stop();
        leaveBoxWifi();
        login = loginScreen("homecloud", "123456").get();
        click(login, R.id.login_btn);
        assertEquals("登录失败，请检查您的网络", ShadowToast.getTextOfLatestToast());
        // A failed login starts no other screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void eyeTogglesThePasswordsVisibility() {
        LoginActivity login = loginScreen("homecloud", "123456").get();
        EditText password = (EditText) login.findViewById(R.id.login_et_password);
        // The eye only shows while the password field has focus.
        password.requestFocus();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_iv_see).getVisibility());
        ImageView eye = (ImageView) login.findViewById(R.id.login_iv_see);
        click(login, R.id.login_rl_see);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // getCreatedFromResId tells which drawable resource the eye shows now.
        assertEquals(R.drawable.password_see_yellow, shadowOf(eye.getDrawable()).getCreatedFromResId());
        click(login, R.id.login_rl_see);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.password_default_yellow, shadowOf(eye.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void fiveQuickTapsResetTheParentPassword() throws Exception {
        LoginActivity login = loginScreen("", "").get();
        resetParentPassword(login);
        waitForToast("重置家长密码成功");
        // The reset writes the value the box uses for a reset password into users.properties for
        // the parent account.
        assertEquals("RESET_PASSWORD_PLACEHOLDER", boxFile("users.properties").getProperty("homecloud"));

        box.stop();
        // With the box gone the same five taps and confirmation end in the failure toast.
        resetParentPassword(login);
        waitForToast("重置家长密码失败");
    }

    private void resetParentPassword(LoginActivity login) {
        // Five clicks in a row open the confirmation dialog.
        for (int i = 0; i < 5; i++) {
            click(login, R.id.login_rl_password);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("这将重置家长用户的密码，是否继续?", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void refusedTokenLeadsBackToTheLoginScreen() throws Exception {
        login("homecloud", "123456");
        // the administrator's password is changed elsewhere: the box no longer takes the saved token
        box(new Request.Builder().url("http://127.0.0.1:8000/galranor/changePassword/")
                .post(new FormBody.Builder().add("email", "homecloud").add("password", "abcdef").build()));
        // The check runs in the service, which compares the saved token with the box.
        startService(LoginCheckService.class);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is started from a service, which needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(PreferencesUtils.getString(app, "password"));
    }
}
