package com.galranor.homecloud;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.galranor.homecloud.activity.MainActivity;
import com.galranor.homecloud.fragment.MoreFragment;
import com.galranor.homecloud.utils.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.FormBody;
import okhttp3.Request;

/** The more tab and the screens it opens: each test logs in and taps the tab as a user does. */
public abstract class MoreTabTest extends BoxTest {
    protected MainActivity main;
    protected MoreFragment more;

    /** Logs in and taps the more tab. */
    protected void openMore(String user, String password) {
        main = (MainActivity) login(user, password);
        selectTab(main, 4);
        more = (MoreFragment) main.getSupportFragmentManager().findFragmentByTag("MoreFragment");
    }

    protected View moreView(int id) {
        return more.getView().findViewById(id);
    }

    /** Taps a row of the more tab and starts the screen it asks for. */
    protected Activity openFromMore(int id) {
        tap(moreView(id));
        return startNext(main);
    }

    /** A picture file of one colour. */
    protected static File image(File file, int color, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    /** A member the administrator added on the box. */
    protected void addMember(String name, String password) throws Exception {
        box(new Request.Builder().url("http://127.0.0.1:8000/galranor/userAdd/").post(new FormBody.Builder()
                .add("email", name).add("password1", password).add("password2", password).build()));
    }

    /** Puts a file or folder (path ending in /) into the logged-in user's library and deletes it there: it goes to the trash. */
    protected void deleteOnBox(boolean shared, String path) throws Exception {
        if (path.endsWith("/")) {
            new File(library("homecloud", shared), path).mkdirs();
        } else {
            write(library("homecloud", shared), path, path);
        }
        box(new Request.Builder().delete().url("http://127.0.0.1:8000/api2/repos/"
                + PreferencesUtils.getString(app, shared ? "sharedId" : "privateId") + "/dir/?p=/" + path)
                .header("Authorization", "Token " + PreferencesUtils.getString(app, "Token")));
    }
}
