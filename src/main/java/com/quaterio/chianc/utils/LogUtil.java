package com.quaterio.chianc.utils;

import android.util.Log;

import com.dorvinor.dishanv3.utils.Console;

/**
 * The other versions' log calls. log(String) and log(String, String) come from the main version's
 * Console; the others write at their own level under one tag.
 */
public class LogUtil extends Console {
	private static final String TAG = "quaterio";

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debugWithTag(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void warn(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void logError(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
