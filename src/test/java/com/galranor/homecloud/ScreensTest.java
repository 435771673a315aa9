package com.galranor.homecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.galranor.homecloud.utils.Constant;
import com.galranor.homecloud.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Issue 3's screens: ChangePasswordActivity and NetStateActivity from Settings (the restore progress relayed by LoginCheckService: BackupTest). */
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
}
