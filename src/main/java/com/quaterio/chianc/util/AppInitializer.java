package com.quaterio.chianc.util;

import android.util.DisplayMetrics;

import com.dorvinor.dishanv3.BaseApplication;

/**
 * Screen measures of the device, read from the app's resources.
 */
public class AppInitializer {
	/** The screen width in pixels. */
	public static int screenWidth = metrics().widthPixels;

	private static DisplayMetrics metrics() {
		return BaseApplication.getInstance().getResources().getDisplayMetrics();
	}

	public static int dpToPx(float dp) {
		return (int) (dp * metrics().density + 0.5f);
	}
}
