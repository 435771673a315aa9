/*
 * Gives the app's version name and the phone's OS release, brand and model as strings. The OS
 * values come straight from android.os.Build fields.
 */
package com.galranor.homecloud.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 手机与应用信息
 */

public class SystemUtils {

    //应用的版本名（不带 "V"），例如 1.2.0
    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, the caller gets an empty string rather than null, so it
            // can display the result without a null check.
            return "";
        }
    }

    //系统版本，例如 9
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    //手机品牌
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    //手机型号
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
