package com.fenlaro.library.util;

import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    /**
     * Turns a server time "yyyy-MM-dd HH:mm:ss" into list text: "刚刚" within a minute, "x分钟前"
     * within an hour, "x小时前" within a day, "x天前" within a week, then "MM-dd", or "yyyy-MM-dd"
     * for another year. Text that does not parse is returned as given.
     */
    public static String progressDate(String time) {
        Date date = time == null ? null : DatetimeUtils.parseDateTime(time);
        if (date == null) {
            return time;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < DatetimeUtils.ONE_MINUTE) {
            return "刚刚";
        } else if (diff < DatetimeUtils.ONE_HOUR) {
            return diff / DatetimeUtils.ONE_MINUTE + "分钟前";
        } else if (diff < DatetimeUtils.ONE_DAY) {
            return diff / DatetimeUtils.ONE_HOUR + "小时前";
        } else if (diff < DatetimeUtils.ONE_WEEK) {
            return diff / DatetimeUtils.ONE_DAY + "天前";
        }
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        calendar.setTime(date);
        return DatetimeUtils.format(date, calendar.get(Calendar.YEAR) == year ? "MM-dd" : "yyyy-MM-dd");
    }
}
