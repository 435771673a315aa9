/*
 * Reads and writes strings in a single private SharedPreferences file. Every method reaches that
 * file through getPreferences, so they all share the same keys.
 */
package com.galranor.homecloud.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类（应用默认的偏好文件）
 */

public class PreferencesUtils {

    private static SharedPreferences getPreferences(Context context) {
        // The file name "<package>_preferences" is the one that
        // PreferenceManager.getDefaultSharedPreferences uses, so these values are the app's
        // default preferences.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    //读取字符串，没有该键时返回null
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    //读取字符串，没有该键时返回defaultValue
    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    //保存字符串，value为null时删除该键
    public static void putString(Context context, String key, String value) {
        // commit() writes to disk synchronously on the calling thread; the boolean it returns is
        // not used.
        getPreferences(context).edit().putString(key, value).commit();
    }
}
