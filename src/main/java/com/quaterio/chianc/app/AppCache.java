package com.quaterio.chianc.app;

import android.os.Build;

import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.model.ConfigModel;
import com.quaterio.chianc.model.MealTime;
import com.quaterio.chianc.model.UserInfo;
import com.quaterio.chianc.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * What the order and web screens cache between requests. User, settings and meal types are the
 * session's.
 */
public class AppCache {
	private static String orderListJson;
	private static String orderJson;
	private static String data;

	public static UserInfo getUser() {
		return UserSession.getUser();
	}

	public static ConfigModel getConfig() {
		return UserSession.getConfig();
	}

	public static MealTime getMealTime(String mealType) {
		return UserSession.getMealTime(mealType);
	}

	/**
	 * The device facts a web page is given with the user: system, its version, app version.
	 */
	public static Map<String, String> getSystemInfo() {
		Map<String, String> info = new HashMap<String, String>();
		info.put("os", "android");
		info.put("osversion", Build.VERSION.RELEASE);
		info.put("model", Build.MODEL);
		info.put("versionno", String.valueOf(DeviceUtil.getVersionCode(AppGlobals.getAppContext())));
		return info;
	}

	public static String getOrderListJson() {
		return orderListJson;
	}

	public static void setOrderListJson(String json) {
		orderListJson = json;
	}

	public static void setOrderJson(String json) {
		orderJson = json;
	}

	/**
	 * Keeps what a web page handed back at the end of an exchange.
	 */
	public static void saveData(String json) {
		data = json;
	}
}
