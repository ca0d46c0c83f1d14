package com.quaterio.chianc.utils;

import com.quaterio.chianc.app.AppGlobals;

import java.io.File;

public class FileUtil {

	/**
	 * The app's cache folder: on external storage when it is there, else the internal one.
	 */
	public static File getCacheDir() {
		File dir = AppGlobals.getAppContext().getExternalCacheDir();
		if (dir == null) {
			dir = AppGlobals.getAppContext().getCacheDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
