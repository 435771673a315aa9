/*
 * Returns the SSID of the current WiFi connection with its quotes stripped.
 */
package com.galranor.homecloud.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * WiFi 工具类
 */

public class WifiUtils {

    //当前连接的WiFi名称（去掉引号），没有连接时返回 ""
    public static String getWifiName(Context context) {
        // The application context is used to look up the service.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // The empty string is returned only when the manager, the connection info or the SSID is
        // null.
        if (wifiInfo == null || wifiInfo.getSSID() == null) {
            return "";
        }
        // Android gives the SSID wrapped in double quotes: "\"Home\"" becomes Home.
        return wifiInfo.getSSID().replace("\"", "");
    }
}
