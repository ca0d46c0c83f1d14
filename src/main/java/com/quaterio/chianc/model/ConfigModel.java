package com.quaterio.chianc.model;

import java.util.List;

/**
 * Settings the server sends as key/value pairs, and the meal types on offer.
 */
public class ConfigModel {
	private List<Setting> settings;
	private List<MealTime> mealtype_list;

	public List<Setting> getSettings() {
		return settings;
	}

	public void setSettings(List<Setting> settings) {
		this.settings = settings;
	}

	public List<MealTime> getMealtype_list() {
		return mealtype_list;
	}

	public void setMealtype_list(List<MealTime> mealtype_list) {
		this.mealtype_list = mealtype_list;
	}

	/**
	 * The value of the setting named key (case ignored), or "" when there is none.
	 */
	public String getValue(String key) {
		if (settings != null && key != null) {
			for (Setting setting : settings) {
				if (key.equalsIgnoreCase(setting.getKeyname())) {
					return setting.getKeyvalue() == null ? "" : setting.getKeyvalue();
				}
			}
		}
		return "";
	}

	public static class Setting {
		private String keyname;
		private String keyvalue;

		public String getKeyname() {
			return keyname;
		}

		public void setKeyname(String keyname) {
			this.keyname = keyname;
		}

		public String getKeyvalue() {
			return keyvalue;
		}

		public void setKeyvalue(String keyvalue) {
			this.keyvalue = keyvalue;
		}
	}
}
