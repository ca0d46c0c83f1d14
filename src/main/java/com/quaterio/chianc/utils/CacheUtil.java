package com.quaterio.chianc.utils;

import java.io.File;

/**
 * The folder of the pictures the rating screen makes ready for upload (in the app's cache
 * folder); clear removes them once the screen is gone.
 */
public class CacheUtil {
	private static final String DIR_NAME = "evaluation";

	public static File getDir() {
		File dir = new File(FileUtil.getCacheDir(), DIR_NAME);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static void clear() {
		File[] files = getDir().listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
