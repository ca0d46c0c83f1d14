/*
 * Holds cached network state in static flags that refreshNetworkState fills from the active
 * network. The nested receiver calls that refresh on each connectivity broadcast and compares the
 * connected flag before and after.
 */
package com.quaterio.chianc.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtils {
	private static final String TAG = ConnectivityUtils.class.getSimpleName();
	/**
	 * These flags change only in refreshNetworkState. Until it first runs, they all read false.
	 */
	private static boolean isConnected;
	private static boolean isUsable;
	private static boolean isRoaming;

	public static boolean isNetworkConnected() {
		return isConnected;
	}

	/**
	 * Only mobile network types count as usable, so a connected Wi-Fi network gives isUsable
	 * false.
	 */
	public static boolean isUsableNetworkType(final int type) {
		switch (type) {
		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_MOBILE_MMS:
		case ConnectivityManager.TYPE_MOBILE_SUPL:
		case ConnectivityManager.TYPE_MOBILE_DUN:
		case ConnectivityManager.TYPE_MOBILE_HIPRI:
			return true;
		default:
			return false;
		}
	}


	public static boolean refreshNetworkState() {
		final ConnectivityManager cm = ConnectivityProvider.getConnectivityManager();
		final NetworkInfo ni = cm.getActiveNetworkInfo();
		// A null active network means there is no connection, so all three flags are cleared.
		if (ni == null) {
			isConnected = false;
			isUsable = false;
			isRoaming = false;
		} else {
			isConnected = ni.isConnected();
			isUsable = isConnected
						&& isUsableNetworkType(ni.getType());
			isRoaming = ni.isRoaming();
		}
		
		return isNetworkConnected();
	}

	
	public static class ConnectivityChangeReceiver extends BroadcastReceiver {

		@Override
		public synchronized void onReceive(final Context context, final Intent intent) {
			final boolean oldIsConnected = isNetworkConnected();
			final boolean newIsConnected = ConnectivityUtils.refreshNetworkState();
			if (oldIsConnected != newIsConnected) {
			}
		}
		
	}
}
