package com.galranor.homecloud;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import box.BoxServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;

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
        // FileProvider keeps its roots in a static cache, which outlives a test's external storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        joinBoxWifi();
    }

    @After
    public void stopBox() {
        // ButterKnife takes one click per frame, a lock shared by every test: let it reopen
        shadowOf(Looper.getMainLooper()).idle();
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

    /** The phone moves to another Wi-Fi; MyApplication hears of it. */
    protected void leaveBoxWifi() {
        WifiInfo otherWifi = ShadowWifiInfo.newInstance();
        shadowOf(otherWifi).setSSID("home-router");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(otherWifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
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

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The login screen with a user name and password typed in. */
    protected static ActivityController<LoginActivity> loginScreen(String user, String password) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.login_et_username)).setText(user);
        ((EditText) controller.get().findViewById(R.id.login_et_password)).setText(password);
        return controller;
    }

    /** Logs in on the login screen as a user does and returns the screen it opens (MainActivity). */
    protected Activity login(String user, String password) {
        ActivityController<LoginActivity> controller = loginScreen(user, password);
        LoginActivity login = controller.get();
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity main = startNext(login);
        controller.destroy(); // the login screen finished itself; Android destroys it
        return main;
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

    /** Selects a tab of MainActivity (0 私密, 1 共享, 3 传输, 4 更多) as a tap does. */
    protected static void selectTab(Activity main, int position) {
        ((TabLayout) main.findViewById(R.id.main_tablayout)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** Taps a view, then lets the main looper run (ButterKnife takes the next tap only after that). */
    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Taps a view and starts the screen it asked for. */
    protected static Activity open(Activity from, int id) {
        tap(from, id);
        return startNext(from);
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog shown last. */
    protected static void answerDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the view with this id in each row of a list, top to bottom. */
    protected static List<String> texts(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** A TitleBar's parts: 0 the back button, 1 the title, 2 the actions. */
    protected static View titlePart(Activity activity, int titleBar, int part) {
        return ((ViewGroup) activity.findViewById(titleBar)).getChildAt(part);
    }

    protected static String title(Activity activity, int titleBar) {
        return ((TextView) titlePart(activity, titleBar, 1)).getText().toString();
    }

    /** The title bar's action at index i (from the left of its right-hand group). */
    protected static View action(Activity activity, int titleBar, int i) {
        return ((ViewGroup) titlePart(activity, titleBar, 2)).getChildAt(i);
    }

    /** A view of the popup window shown last (bottom bar, share or more menu, sorting...). */
    protected static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** Taps the view with this id in the popup window shown last. */
    protected static void tapInPopup(int id) {
        tap(popup(id));
    }

    /** The message of the dialog shown last. */
    protected static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The text field of the dialog shown last. */
    protected static EditText field() {
        return (EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class::isInstance);
    }

    /** Taps the view showing this text (e.g. a title-bar action). */
    protected static void clickText(Activity activity, String text) {
        tap(find(activity.getWindow().getDecorView(), view -> view instanceof TextView && text.contentEquals(((TextView) view).getText())));
    }

    /** The first view under root (root included) that matches. */
    protected static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private final List<Intent> services = new ArrayList<>();

    /** Takes the intent of a service of this type that the app has started (null if none). */
    protected Intent startedService(Class<?> type) {
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            services.add(i);
        }
        for (Intent i : services) {
            if (i.getComponent().getClassName().equals(type.getName())) {
                services.remove(i);
                return i;
            }
        }
        return null;
    }

    /** Waits until the app has asked for a service of this type. */
    protected Intent started(Class<?> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = startedService(type)) != null);
        return started[0];
    }

    /** Starts the service of this type that the app asked for, as Android would. */
    protected <T extends Service> ServiceController<T> startService(Class<T> type) {
        return Robolectric.buildService(type, started(type)).create().startCommand(0, 1);
    }

    /** Where the camera app takes the photo: the file of the media library's row that the app handed it. */
    protected File cameraOutput(Intent camera) {
        try (Cursor row = app.getContentResolver().query(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, null, null, null)) {
            row.moveToFirst();
            return new File(row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
        }
    }

    /** Sends a request to the box directly, as another phone would. */
    protected static void box(Request.Builder request) throws IOException {
        new OkHttpClient().newCall(request.build()).execute().close();
    }

    /** A properties file of the box's data folder (users, repos, netstate...) as it is now. */
    protected Properties boxFile(String name) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(box.dataDir(), name)), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        return properties;
    }

    /** What the box's HDMI output was last told (its stand-in keeps it in hdmi.properties). */
    protected String hdmi(String key) throws IOException {
        return String.valueOf(new File(box.dataDir(), "hdmi.properties").exists() ? boxFile("hdmi.properties").getProperty(key) : null);
    }

    protected void waitForHdmi(String key, String valueEnd) {
        waitFor(() -> hdmi(key).endsWith(valueEnd));
    }

    /** A text file, its folders made: on the box (in its data folder or a library) or on the phone. */
    protected static File write(File dir, String name, String text) throws IOException {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    protected static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** A real picture (a black JPEG, 40 x 30), its folders made. */
    protected static File picture(File f) throws IOException {
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** A file the app keeps on the phone, under HomeCloud/ (downloads, the share cache CaChe/). */
    protected static File phoneCopy(String name) {
        return new File(Environment.getExternalStorageDirectory(), "HomeCloud/" + name);
    }

    protected File library(String user, boolean shared) {
        return box.library(user, shared);
    }
}
