/*
 * Writes messages at error log level, with the tag wrapped in dashes so entries stand out in
 * logcat.
 */
package com.dorvinor.dishanv3.utils;

import android.util.Log;

public class Console {

    public static void log(String tag, String message) {
        Log.e("---------" + tag + "---------", message);
    }

    public static void log(String message) {
        Log.e("--------------", message);
    }
}
