/*
 * Shows a Toast, with a short duration unless a duration is given.
 */
package com.galranor.homecloud.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类
 */

public class ToastUtil {

    public static void showMsg(Context context, String msg) {
        // Toast.LENGTH_SHORT is used when the caller gives no duration.
        showMsg(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showMsg(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
