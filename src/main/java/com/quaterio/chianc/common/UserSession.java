package com.quaterio.chianc.common;

import com.alibaba.fastjson.JSON;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.model.MealtypeItemModel;
import com.dorvinor.dishanv3.model.UserModel;
import com.quaterio.chianc.model.ConfigModel;
import com.quaterio.chianc.model.MealTime;
import com.quaterio.chianc.model.MemberInfo;
import com.quaterio.chianc.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The session as the other versions' screens read it. There is one login in the app, the main
 * version's (BaseApplication.getmUser()): the user here is that user, or the fuller copy a screen
 * stored with setUser while the same login lasts. Meal types come from the main version's meal
 * type table.
 */
public class UserSession {
	private static UserInfo user;
	/** The main login's token when user was stored; the copy is dropped once that login ends. */
	private static String userToken;
	private static String integral;
	private static ConfigModel config;
	private static String waitingOrders;

	/**
	 * The signed-in user, or null when nobody is signed in.
	 */
	public static UserInfo getUser() {
		UserModel main = BaseApplication.getmUser();
		if (main == null || main.getToken() == null) {
			return null;
		}
		if (user != null && main.getToken().equals(userToken)) {
			return user;
		}
		return JSON.parseObject(JSON.toJSONString(main), UserInfo.class);
	}

	public static UserInfo getCurrentUser() {
		return getUser();
	}

	public static UserInfo getUserInfo() {
		return getUser();
	}

	public static UserInfo getInstance() {
		return getUser();
	}

	/**
	 * The signed-in user's membership (grade, growth, the club's page), or null when nobody is
	 * signed in.
	 */
	public static MemberInfo getMemberInfo() {
		UserModel main = BaseApplication.getmUser();
		if (main == null || main.getToken() == null) {
			return null;
		}
		return JSON.parseObject(JSON.toJSONString(main), MemberInfo.class);
	}

	/**
	 * Keeps the user a screen fetched from the server for the current login; the token and
	 * account it lacks are the login's.
	 */
	public static void setUser(UserInfo info) {
		UserModel main = BaseApplication.getmUser();
		if (info == null || main == null) {
			user = null;
			userToken = null;
			return;
		}
		if (info.getToken() == null) {
			info.setToken(main.getToken());
		}
		if (info.getAccountno() == null) {
			info.setAccountno(main.getAccountno());
		}
		user = info;
		userToken = main.getToken();
	}

	/**
	 * The server's settings, or null until they have been loaded.
	 */
	public static ConfigModel getConfig() {
		return config;
	}

	public static void setConfig(ConfigModel value) {
		config = value;
	}

	public static ConfigModel getAppConfig() {
		return config;
	}

	public static ConfigModel getSettings() {
		return config;
	}

	public static ConfigModel getTerminalConfig() {
		return config;
	}

	public static ConfigModel getUserConfig() {
		return config;
	}

	/**
	 * The meal types on offer, in the order of the main version's table.
	 */
	public static ConfigModel getMealConfig() {
		ConfigModel mealConfig = new ConfigModel();
		List<MealTime> meals = new ArrayList<MealTime>();
		Map<String, MealtypeItemModel> map = BaseApplication.getMealtypeMap();
		if (map != null) {
			for (MealtypeItemModel item : map.values()) {
				meals.add(toMealTime(item));
			}
		} else if (config != null && config.getMealtype_list() != null) {
			// until the main version has loaded its table, the meal types the session's answer gave
			meals.addAll(config.getMealtype_list());
		}
		mealConfig.setMealtype_list(meals);
		if (config != null) {
			mealConfig.setSettings(config.getSettings());
		}
		return mealConfig;
	}

	/**
	 * The meal type chosen now (the main version's current one), else the first on offer, else null.
	 */
	public static MealTime getMeal() {
		MealTime meal = getMeal(BaseApplication.getmMealtypeid());
		if (meal == null) {
			List<MealTime> meals = getMealConfig().getMealtype_list();
			if (!meals.isEmpty()) {
				meal = meals.get(0);
			}
		}
		return meal;
	}

	public static MealTime getCurrentMealType() {
		return getMeal();
	}

	public static MealTime getMealInfo() {
		return getMeal();
	}

	public static MealTime getDefaultMeal() {
		return getMeal();
	}

	/**
	 * The meal type of that id, or null when there is none.
	 */
	public static MealTime getMeal(String mealType) {
		Map<String, MealtypeItemModel> map = BaseApplication.getMealtypeMap();
		if (mealType == null) {
			return null;
		}
		if (map == null) {
			for (MealTime meal : getMealConfig().getMealtype_list()) {
				if (mealType.equals(meal.getMealtype())) {
					return meal;
				}
			}
			return null;
		}
		MealtypeItemModel item = map.get(mealType);
		if (item == null) {
			for (MealtypeItemModel each : map.values()) {
				if (mealType.equals(each.getMealtype())) {
					item = each;
					break;
				}
			}
		}
		return item == null ? null : toMealTime(item);
	}

	public static MealTime getMealById(String mealType) {
		return getMeal(mealType);
	}

	public static MealTime getMealTime(String mealType) {
		return getMeal(mealType);
	}

	private static MealTime toMealTime(MealtypeItemModel item) {
		MealTime meal = JSON.parseObject(JSON.toJSONString(item), MealTime.class);
		// The main version lists only the meal types that are open.
		if (meal.getStatus() == null) {
			meal.setStatus("1");
		}
		return meal;
	}

	/**
	 * The user's points: the last value a screen set, else the login's.
	 */
	public static String getIntegral() {
		if (integral != null) {
			return integral;
		}
		UserModel main = BaseApplication.getmUser();
		return main == null ? null : main.getPoints();
	}

	public static void setIntegral(String value) {
		integral = value;
	}

	public static String getPoints() {
		return getIntegral();
	}

	public static String getCouponCount() {
		UserModel main = BaseApplication.getmUser();
		return main == null ? null : main.getCouponnum();
	}

	public static String getWalletBalance() {
		UserModel main = BaseApplication.getmUser();
		return main == null ? null : main.getBalance();
	}

	/**
	 * Keeps the last list of orders waiting to be taken (raw JSON); null clears it.
	 */
	public static void saveWaitingOrders(String data) {
		waitingOrders = data;
	}
}
