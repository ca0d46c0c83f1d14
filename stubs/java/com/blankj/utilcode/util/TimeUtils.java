/*
 * Stand-in for utilcode's com.blankj.utilcode.util.TimeUtils (com.blankj:utilcode 1.30.x, built
 * on androidx, so not used here): only the members the app calls.
 */
package com.blankj.utilcode.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    private TimeUtils() {
    }

    /** The weekday of millis in Chinese, e.g. "周三" (pattern "E", Locale.CHINA). */
    public static String getChineseWeek(long millis) {
        return getChineseWeek(new Date(millis));
    }

    /** The weekday of time, read with format, in Chinese. */
    public static String getChineseWeek(String time, DateFormat format) {
        try {
            return getChineseWeek(format.parse(time));
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date for " + format + ": " + time, e);
        }
    }

    private static String getChineseWeek(Date date) {
        return new SimpleDateFormat("E", Locale.CHINA).format(date);
    }
}
