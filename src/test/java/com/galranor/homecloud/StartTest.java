/*
 * Launches whichever activity the manifest marks MAIN/LAUNCHER, found through the package manager
 * rather than by class name, and checks that it is the login screen running under MyApplication.
 * One test draws the first window into a bitmap and writes it to target/start.png. Native graphics
 * mode makes that drawing produce real pixels. The other test taps login with an empty user name
 * and expects a toast and no new activity.
 */
package com.galranor.homecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galranor.homecloud.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The start: Android's way in, the MAIN/LAUNCHER activity of the manifest, with MyApplication
 * (from the manifest) already running against the box stand-in. The README's start command runs
 * this class; it saves what the first screen shows as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends BoxTest {

    @SuppressWarnings("unchecked")
    private Activity launch() throws Exception {
        // Limiting the intent to the app's own package means only its launcher entry can resolve.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        // Class.forName gives Class<?>, hence the unchecked cast. The name comes from the resolved
        // manifest entry.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        // setup() takes the activity through its creation lifecycle up to visible, with the same
        // intent a real launch delivers.
        return Robolectric.buildActivity(type, main).setup().get();
    }

    @Test
    public void launcherShowsTheLoginScreen() throws Exception {
        Activity first = launch();
        assertTrue(first instanceof LoginActivity);
        assertTrue(app instanceof MyApplication);
        assertEquals(View.VISIBLE, first.findViewById(R.id.login_et_username).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.login_btn).getVisibility());

        View root = first.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Without the layout done by setup() the
        // size would be zero and createBitmap would throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, and FileOutputStream throws if target/
        // does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void loginWithoutUserNameAsksForIt() throws Exception {
        Activity first = launch();
        click(first, R.id.login_btn);
        assertEquals("用户名不能为空，请输入用户名并进行登录", ShadowToast.getTextOfLatestToast());
        // peek leaves the started-activity list untouched, and null means the failed login started
        // nothing.
        assertTrue(shadowOf(first).peekNextStartedActivity() == null);
    }
}
