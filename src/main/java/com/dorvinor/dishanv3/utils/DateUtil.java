/*
 * Parses and formats dates held as yyyy-MM-dd strings. Every parse goes through one helper that
 * turns a bad string into IllegalArgumentException. Parsed dates feed comparison, display text and
 * Chinese weekday names.
 */
package com.dorvinor.dishanv3.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：服务端的日期（orderdate 等）均为 yyyy-MM-dd。
 */
public class DateUtil {

    private static final String ORDER_DATE_PATTERN = "yyyy-MM-dd";

    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 请求时间戳：当前毫秒数
     */
    public static String createTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getDateString(Date date, String pattern) {
        // A new formatter per call means no SimpleDateFormat instance is shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 比较两个 yyyy-MM-dd 日期，前者早于后者时为负
     */
    public static int compare(String date1, String date2) {
        return parse(date1).compareTo(parse(date2));
    }

    /**
     * yyyy-MM-dd 转为显示形式，如 "05月14日 周三"
     */
    public static String dateConvert(String date) {
        Date d = parse(date);
        return getDateString(d, "MM月dd日") + " " + weekday(d);
    }

    /**
     * yyyy-MM-dd 对应的星期，如 "周三"
     */
    public static String getWeekdayString(String date) {
        return weekday(parse(date));
    }

    private static String weekday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar counts Sunday as 1 through Saturday as 7, so subtracting 1 indexes WEEKDAYS,
        // which starts at Sunday.
        return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    private static Date parse(String date) {
        try {
            // The formatter is lenient by default, so an out-of-range day such as 02-30 rolls into
            // the next month instead of failing.
            return new SimpleDateFormat(ORDER_DATE_PATTERN, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            // Wrapping the checked ParseException lets callers skip try/catch; the message keeps
            // the offending text.
            throw new IllegalArgumentException("日期格式错误: " + date, e);
        }
    }
}
