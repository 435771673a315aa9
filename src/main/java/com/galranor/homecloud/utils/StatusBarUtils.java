/*
 * Colors the status bar of an activity's window from a color resource, and only on Lollipop or
 * newer.
 */
package com.galranor.homecloud.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具类
 */

public class StatusBarUtils {

    //设置状态栏颜色（颜色资源id）
    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        // Below API 21 the call does nothing, because Window.setStatusBarColor does not exist
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The status bar color only shows when the window draws the system bar backgrounds
            // itself.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorResId));
        }
    }
}
