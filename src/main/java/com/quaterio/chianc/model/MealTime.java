/*
 * Holds one meal type's fields as plain Strings behind getter and setter pairs; nothing is
 * checked, parsed or defaulted, so each field stays null until set.
 */
package com.quaterio.chianc.model;

/**
 * A meal type (breakfast, lunch, ...) with its pickup window.
 */
public class MealTime {
	private String mealtype;
	private String mealname;
	/** "1" when the meal type is open for ordering. */
	private String status;
	private String tips;
	/**
	 * The pickup window's bounds are unparsed text, and no check ties takebegin to takeend, so a
	 * caller must not assume the begin time comes before the end.
	 */
	private String takebegin;
	private String takeend;

	public String getMealtype() {
		return mealtype;
	}

	public void setMealtype(String mealtype) {
		this.mealtype = mealtype;
	}

	public String getMealname() {
		return mealname;
	}

	public void setMealname(String mealname) {
		this.mealname = mealname;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getTakebegin() {
		return takebegin;
	}

	public void setTakebegin(String takebegin) {
		this.takebegin = takebegin;
	}

	public String getTakeend() {
		return takeend;
	}

	public void setTakeend(String takeend) {
		this.takeend = takeend;
	}
}
