/*
 * Formats and parses dates with SimpleDateFormat, defaulting to the pattern yyyy-MM-dd HH:mm:ss,
 * and renders a millisecond span as a Chinese unit string. Every call builds its own
 * SimpleDateFormat, so no formatter is shared between threads; parse failures yield null and
 * format failures yield an empty string, each logged.
 */
package com.fenlaro.library.util;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DatetimeUtils {


    /**
     * Fixed-length units used by formatDiffDateTime: a month is taken as 30 days and a year as 365
     * days, ignoring calendar lengths.
     */
    public static final long ONE_SECOND = 1000;
    public static final long ONE_MINUTE = ONE_SECOND * 60;
    public static final long ONE_HOUR = ONE_MINUTE * 60;
    public static final long ONE_DAY = ONE_HOUR * 24;
    public static final long ONE_WEEK = ONE_DAY * 7;
    public static final long ONE_MONTH = ONE_DAY * 30;
    public static final long ONE_YEAR = ONE_DAY * 365;

    public static String getCurrentTimeFormated() {
        return formatDateTime(System.currentTimeMillis());
    }

    private static final String DATE_TIME_FORMAT_1 = "yyyy-MM-dd HH:mm:ss";

    public static Date parseDateTime(String datetimeString) {
        return parse(datetimeString, DATE_TIME_FORMAT_1);
    }


    public static Date parse(String datetimeString, String format) {
        // The formatter is built outside the try, so an invalid pattern throws
        // IllegalArgumentException here, whereas format(Date, String) catches it.
        DateFormat dateFormat = new SimpleDateFormat(format);
        Date result = null;
        try {
            result = dateFormat.parse(datetimeString);
        } catch (ParseException e) {
            Log.e("parse error", e.toString());
        }
        return result;
    }

    /**
     * @param timeMillis timeMillis
     */
    public static String formatDateTime(long timeMillis) {
        Date datetime = toDate(timeMillis);
        return format(datetime, DATE_TIME_FORMAT_1);
    }


    /**
     * @param date
     * @param format format
     */
    public static String format(Date date, String format) {
        //2010-01-01 00:00:00
        String result = "";
        try {
            // A null date returns the empty string without formatting.
            if (date != null) {
                DateFormat dateFormat = new SimpleDateFormat(format);
                result = dateFormat.format(date);
            }
        } catch (Exception e) {
            Log.e("parse error", e.toString());
        }
        return result;
    }

    private static Date toDate(long timeMillis) {
        return new Date(timeMillis);
    }

    /**
     * 取得当前時間 （yyyy-MM-dd HH:mm:ss）
     *
     * @return 返回时间类型 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDate() {
        return getCurrentDate(DATE_TIME_FORMAT_1);
    }

    /**
     * getCurrentDate, getCurrentTime and getCurrentDateTime all format the current instant with
     * the given pattern; their names differ, their output does not.
     */
    public static String getCurrentDate(String format) {
        return format(new Date(System.currentTimeMillis()), format);
    }

    /**
     * 取得当前時間 （yyyy-MM-dd HH:mm:ss）
     *
     * @return 返回时间类型 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return getCurrentTime(DATE_TIME_FORMAT_1);
    }

    public static String getCurrentTime(String format) {
        return format(new Date(System.currentTimeMillis()), format);
    }

    /**
     * 取得当前時間 （yyyy-MM-dd HH:mm:ss）
     * 为 "yyyy-MM-dd HH:mm:ss"
     *
     * @return 返回时间类型 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateTime() {
        return getCurrentDateTime(DATE_TIME_FORMAT_1);
    }

    public static String getCurrentDateTime(String format) {
        return format(new Date(System.currentTimeMillis()), format);
    }


    public static String formatDiffDateTime(long diffTime) {
        // Peels off units from largest to smallest, keeping each remainder: 90,061,000 ms gives 1
        // day, 1 hour, 1 minute and 1 second, so the result is "1 天 1 时 1 分 1 秒 " with a trailing
        // space.
        int year = (int) (diffTime / ONE_YEAR);
        diffTime %= ONE_YEAR;
        int month = (int) (diffTime / ONE_MONTH);
        diffTime %= ONE_MONTH;
        int day = (int) (diffTime / ONE_DAY);
        diffTime %= ONE_DAY;
        int hour = (int) (diffTime / ONE_HOUR);
        diffTime %= ONE_HOUR;
        int minute = (int) (diffTime / ONE_MINUTE);
        diffTime %= ONE_MINUTE;
        int second = (int) (diffTime / ONE_SECOND);
        int millisecond = (int) (diffTime % ONE_SECOND);

        String rtnString = "";
        // Zero units are skipped, so an input below 1000 ms returns an empty string, and a
        // negative input also gives an empty string because every part comes out zero or negative.
        if (year > 0) {
            rtnString += year + " 年 ";
        }

        if (month > 0) {
            rtnString += month + " 月 ";
        }
        if (day > 0) {
            rtnString += day + " 天 ";
        }
        if (hour > 0) {
            rtnString += hour + " 时 ";
        }
        if (minute > 0) {
            rtnString += minute + " 分 ";
        }
        if (second > 0) {
            rtnString += second + " 秒 ";
        }

        return rtnString;
    }
}
