package com.quaterio.chianc.app;

import android.content.Context;

import com.dorvinor.dishanv3.BaseApplication;

public class AppGlobals {

	/**
	 * The context of the app's one Application.
	 */
	public static Context getAppContext() {
		return BaseApplication.getInstance();
	}
}
