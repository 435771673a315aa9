package com.galranor.homecloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galranor.homecloud.bean.FileBean;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.ThreadPoolExecutor;

import box.BoxServer;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** What the upload, download and transmission tests share: the transmission tab's lists and the app's HTTP answers. */
public abstract class TransferTest extends BoxTest {

    /** The view of a child of the transmission tab ("UploadingFragment", "DownloadingFragment", ...). */
    static View child(Activity main, String tag) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("TransmissionFragment")
                .getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    static RecyclerView list(Activity main, String tag, int id) {
        return (RecyclerView) child(main, tag).findViewById(id);
    }

    static int rows(Activity main, String tag, int id) {
        return list(main, tag, id).getAdapter().getItemCount();
    }

    /** The app's HTTP calls (the Dispatcher that every OkHttpManger's client shares). */
    static Dispatcher http() throws Exception {
        Field client = OkHttpManger.class.getDeclaredField("sOkHttpClient");
        client.setAccessible(true);
        return ((OkHttpClient) client.get(null)).dispatcher();
    }

    /** Runs the steps while a call to a server that never answers takes the box's only place, so the app's calls wait. */
    static void whileCallsWait(Steps steps) throws Exception {
        http().setMaxRequestsPerHost(1);
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Call held = new OkHttpClient.Builder().dispatcher(http()).build()
                    .newCall(new Request.Builder().url("http://127.0.0.1:" + silent.getLocalPort()).build());
            held.enqueue(new Callback() {
                public void onFailure(Call call, IOException e) {
                }

                public void onResponse(Call call, Response response) {
                }
            });
            steps.run();
            held.cancel();
        } finally {
            http().setMaxRequestsPerHost(5);
        }
    }

    interface Steps {
        void run() throws Exception;
    }

    /** Runs the main thread's tasks one at a time until the app has sent a new HTTP call (also one already answered). */
    static void runUntilCalling() throws Exception {
        ThreadPoolExecutor calls = (ThreadPoolExecutor) http().executorService();
        long sent = calls.getTaskCount();
        long end = System.currentTimeMillis() + 15000;
        while (calls.getTaskCount() == sent) {
            if (System.currentTimeMillis() > end) {
                fail("no call");
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Waits until the app's HTTP calls are answered; their answers wait on the main thread, not yet read. */
    static void waitForAnswers() throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (http().runningCallsCount() + http().queuedCallsCount() > 0) {
            if (System.currentTimeMillis() > end) {
                fail("no answer");
            }
            Thread.sleep(5);
        }
    }

    /** Runs the main thread until the app has no HTTP call left and has read every answer. */
    static void settle() {
        waitFor(() -> http().runningCallsCount() + http().queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** A file the phone holds in its external storage; .jpg files are real pictures. */
    static File phoneFile(String name) throws Exception {
        if (name.endsWith(".jpg")) {
            return picture(new File(Environment.getExternalStorageDirectory(), name));
        }
        return write(Environment.getExternalStorageDirectory(), name, "content of " + name);
    }

    /** Taps the upload tab, then one entry of its popup; returns the outside app's intent. */
    static ShadowActivity.IntentForResult pick(Activity main, int entry) {
        click(main, R.id.main_tab_upload_iv);
        popup(entry).performClick();
        shadowOf(main).getNextStartedActivity(); // taken off the list of all starts too, so a later login finds its own
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** The gallery's answer: the chosen pictures as file Uris. */
    static void answerGallery(Activity main, File... photos) {
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(photos[0]));
        for (int i = 1; i < photos.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(photos[i])));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(main).receiveResult(pick(main, R.id.main_uploadpopupwindow_lin_photo).intent, Activity.RESULT_OK, picked);
    }

    /** A file in the administrator's private library on the box; .jpg files are real pictures. */
    File boxFile(String path, int size) throws Exception {
        File f = new File(library(BoxServer.ADMIN, false), path);
        if (path.endsWith(".jpg")) {
            return picture(f);
        }
        f.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        Files.write(f.toPath(), bytes);
        return f;
    }

    static void assertSame(File onBox, File onPhone) throws Exception {
        assertArrayEquals(onBox.getName(), Files.readAllBytes(onBox.toPath()), Files.readAllBytes(onPhone.toPath()));
    }

    /** A category screen's selection: files of dirName, or (type 文件夹) the folder dirName itself. */
    void download(String type, String dirName, String... names) {
        FileBean[] beans = new FileBean[names.length];
        for (int i = 0; i < names.length; i++) {
            beans[i] = new FileBean();
            beans[i].setName(names[i]);
            beans[i].setFileType(type);
            beans[i].setFileSize("0");
            beans[i].setDirName(dirName);
            beans[i].setRepoId(PreferencesUtils.getString(app, "privateId"));
        }
        app.sendBroadcast(new Intent("com.galranor.homecloud.DownloadingFragment").putExtra("fileBeanList", new Gson().toJson(Arrays.asList(beans))));
    }
}
