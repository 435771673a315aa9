package com.galranor.homecloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.service.CheckDirStateService;
import com.galranor.homecloud.service.LoginCheckService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import box.BoxServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The jobs with external disks: the box's control daemon keeps each disk as a folder under its data folder's disks/.
 * The box's disk is 1 GB here, so the sizes the screens show are known.
 */
public abstract class DiskTest extends BoxTest {

    @Before
    public void sizeTheBox() throws IOException {
        write(box.dataDir(), "capacity", "1073741824");
    }

    protected File disk(String name) {
        File disk = new File(box.dataDir(), "disks/" + name);
        disk.mkdirs();
        return disk;
    }

    /** Logs in as the admin and runs the services MainActivity starts (Robolectric only records them). */
    protected Activity loginAdmin() {
        Activity main = login(BoxServer.ADMIN, BoxServer.ADMIN_PASSWORD);
        startService(LoginCheckService.class);
        startService(CheckDirStateService.class);
        waitFor(() -> ACache.get(app).getAsString("allDir") != null);
        return main;
    }

    /** Taps a row of the more tab and returns the screen it opens, once its /status answer is in. */
    protected static Activity openFromMore(Activity main, int row) {
        selectTab(main, 4);
        Activity screen = open(main, row);
        Dialog wait = ShadowDialog.getLatestDialog();
        waitFor(() -> !wait.isShowing());
        return screen;
    }

    /** Lets 5 s pass on the phone's clock, so LoginCheckService asks the daemon again. */
    protected static boolean later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return true;
    }

    /** Taps the first row of a list (the view with the given id in it). */
    protected static void pick(Activity activity, int list, int row) {
        RecyclerView view = activity.findViewById(list);
        waitFor(() -> view.getChildCount() > 0);
        view.getChildAt(0).findViewById(row).performClick();
    }

    /** Starts a job on the box's daemon directly, as another phone would, once the daemon's last job is done. */
    protected static void control(String command, String mount, String scope) throws Exception {
        Request request = new Request.Builder().url("http://127.0.0.1:8080/control").header("username", BoxServer.ADMIN)
                .header("passwd", BoxServer.ADMIN_PASSWORD).header("command", command).header("mount_posion", mount)
                .header("share_or_person", scope).build();
        while (true) {
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                if (response.code() != 409) {
                    assertTrue(response.isSuccessful());
                    return;
                }
            }
            Thread.sleep(20);
        }
    }
}
