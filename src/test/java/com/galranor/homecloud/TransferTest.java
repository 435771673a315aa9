package com.galranor.homecloud;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galranor.homecloud.utils.okhttp3.OkHttpManger;

import java.lang.reflect.Field;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** What the upload, download and transmission tests share: the transmission tab's lists and the app's HTTP answers. */
public abstract class TransferTest extends BoxTest {

    /** Selects a tab of MainActivity (0 私密, 1 共享, 3 传输, 4 更多) as a tap does. */
    static void selectTab(Activity main, int position) {
        ((TabLayout) main.findViewById(R.id.main_tablayout)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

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

    /** The app's HTTP calls (OkHttpManger's one client). */
    static Dispatcher http() throws Exception {
        Field client = OkHttpManger.class.getDeclaredField("sOkHttpClient");
        client.setAccessible(true);
        return ((OkHttpClient) client.get(null)).dispatcher();
    }

    /** Runs the main thread's tasks one at a time until the app has an HTTP call under way. */
    static void runUntilCalling() throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (http().runningCallsCount() + http().queuedCallsCount() == 0) {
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
}
