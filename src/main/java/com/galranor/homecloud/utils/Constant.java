package com.galranor.homecloud.utils;

/**
 * 常量
 */

public class Constant {

    //保存家庭云网络模式的偏好键，值为 "station" 或 "ap"
    public static final String AP_STATION_STATE = "ap_station_state";

    //厂商服务器地址（设备信息、升级策略、升级包）。这里指向本机上的厂商服务器替身，
    //连接真正的厂商服务器时改这一项（不带结尾的 "/"）
    public static final String SERVER_IP_WEB = "http://127.0.0.1:8090";
}
