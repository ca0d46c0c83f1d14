package com.quaterio.chianc.utils.log;

import android.util.Log;

/**
 * Debug log of the other versions, by the developer who wrote the call: each LogType is its own
 * tag, so one developer's lines can be filtered out of the log.
 */
public class Logger {

	public enum LogType {
		ZHENGZH
	}

	public static void d(LogType type, String msg) {
		Log.d(type.name(), String.valueOf(msg));
	}
}
