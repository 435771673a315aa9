package com.galranor.homecloud;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;

import com.galranor.homecloud.activity.LoginActivity;
import com.galranor.homecloud.data.ACache;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import box.BoxServer;

/**
 * The test host: the box stand-in runs in-process on its loopback ports with a fresh data folder,
 * and the phone is on the box's Wi-Fi (SSID homecloud-..., DHCP gateway 127.0.0.1), as GUIDE.md sets out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BoxTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected BoxServer box;
    protected Application app;

    @Before
    public void startBox() throws Exception {
        box = BoxServer.start(tmp.newFolder("box"), 8000, 8080, 8090);
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps each authority's roots in a static map; each test has its own storage folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        joinBoxWifi();
    }

    @After
    public void stopBox() {
        box.stop();
    }

    /** The phone joins the box's Wi-Fi; MyApplication hears of it and finds the box. */
    protected void joinBoxWifi() {
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("homecloud-test");
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        DhcpInfo dhcpInfo = new DhcpInfo();
        dhcpInfo.gateway = 0x0100007f;
        shadowOf(wifiManager).setDhcpInfo(dhcpInfo);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> "yes".equals(ACache.get(app).getAsString("isConnect")));
    }

    /** Runs the main looper, where the app's HTTP answers arrive, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in on the login screen as a user does and returns the screen it opens (MainActivity). */
    protected Activity login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_et_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return startNext(login);
    }

    /** Starts the screen that the given one asked for, with the intent it sent. */
    @SuppressWarnings("unchecked")
    protected static Activity startNext(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    protected File library(String user, boolean shared) {
        return box.library(user, shared);
    }
}
