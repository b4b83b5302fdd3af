/*
 * Returns the current local time as year-month-day hour:minute on a 24-hour clock.
 */
package com.ellaza.zzsqs.app.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @description 日期时间工具类
 */
@SuppressLint("SimpleDateFormat")
public class DateTimeUtil {

    /** 当前时间，用于列表的刷新时间 */
    public static String getCurrentTime() {
        // Creating a formatter per call avoids sharing a SimpleDateFormat, which is not
        // thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
