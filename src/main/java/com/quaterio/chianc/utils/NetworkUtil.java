/*
 * Reports whether the active network is connected, using the ConnectivityManager from the app
 * context; false when the service is missing or no network is active.
 */
package com.quaterio.chianc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quaterio.chianc.app.AppGlobals;

public class NetworkUtil {

	public static boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) AppGlobals.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
