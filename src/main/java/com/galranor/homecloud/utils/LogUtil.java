/*
 * Writes an info-level log line, and logs the text "null" when msg is null.
 */
package com.galranor.homecloud.utils;

import android.util.Log;

/**
 * 日志工具类
 */

public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg == null ? "null" : msg);
    }
}
