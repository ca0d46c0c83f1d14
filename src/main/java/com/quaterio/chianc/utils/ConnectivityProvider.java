package com.quaterio.chianc.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dorvinor.dishanv3.BaseApplication;

/**
 * Gives the system's ConnectivityManager from the app's one Application.
 */
public class ConnectivityProvider {

	public static ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
