/*
 * Holds the signed-in user's fields as sixteen Strings, each behind a getter and setter pair with
 * no checks or conversions, so any field is null until something sets it and every value keeps
 * whatever form it was given in.
 */
package com.quaterio.chianc.model;

/**
 * The signed-in user as the other versions' screens read it.
 */
public class UserInfo {
	private String accountno;
	/**
	 * Stored as given, with no expiry or format kept beside it, so this object cannot tell whether
	 * the token still holds.
	 */
	private String token;
	private String accounttype;
	private String phone;
	private String name;
	private String sex;
	/**
	 * Text, not a date type, so any parsing or check of its form is up to the caller.
	 */
	private String birth;
	private String headpicture;
	/**
	 * A String rather than a boolean, so a caller tests it by comparing text, and it is null when
	 * unset.
	 */
	private String complete;
	private String levelname;
	private String levelpic;
	/**
	 * The meal type and its shown name are set separately, so nothing here keeps the two in step.
	 */
	private String mealtype;
	private String mealname;
	private String tjm;
	private String tjzt;
	private String sharerankbg;

	public String getAccountno() {
		return accountno;
	}

	public void setAccountno(String accountno) {
		this.accountno = accountno;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAccounttype() {
		return accounttype;
	}

	public void setAccounttype(String accounttype) {
		this.accounttype = accounttype;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getHeadpicture() {
		return headpicture;
	}

	public void setHeadpicture(String headpicture) {
		this.headpicture = headpicture;
	}

	public String getComplete() {
		return complete;
	}

	public void setComplete(String complete) {
		this.complete = complete;
	}

	public String getLevelname() {
		return levelname;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}

	public String getLevelpic() {
		return levelpic;
	}

	public void setLevelpic(String levelpic) {
		this.levelpic = levelpic;
	}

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

	public String getTjm() {
		return tjm;
	}

	public void setTjm(String tjm) {
		this.tjm = tjm;
	}

	public String getTjzt() {
		return tjzt;
	}

	public void setTjzt(String tjzt) {
		this.tjzt = tjzt;
	}

	public String getSharerankbg() {
		return sharerankbg;
	}

	public void setSharerankbg(String sharerankbg) {
		this.sharerankbg = sharerankbg;
	}
}
