/*
 * Formats the current moment as a date, a Chinese weekday name and a timestamp. The date and
 * timestamp use the default time zone, and the weekday comes from Calendar.
 */
package com.galranor.homecloud.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 */

public class TimeUtils {

    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    //当前日期，例如 2019年07月14日
    public static String getCurrentDate() {
        // A new SimpleDateFormat is made on each call, so no formatter instance, which is not
        // thread-safe, is shared between threads.
        return new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
    }

    //今天星期几，例如 星期一
    public static String getCurrentWeek() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes WEEK from
        // 0. Monday is 2, which gives "星期一".
        return WEEK[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    //当前时间，发给服务器校准时钟，例如 2019-07-14 08:30:00
    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
