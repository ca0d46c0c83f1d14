package com.quaterio.chianc.model.coupon;

/**
 * A coupon of the user, as the coupon list shows it: its value (coeff, a text shown as it is; else
 * coefficient, a discount rate when condition is "2", else an amount), where and when it can be used.
 */
public class Coupon {
	private String couponid;
	private String coeff;
	private String coefficient;
	private String condition;
	private String lowesttip;
	private String cityname;
	private String mealtname;
	private String remark;

	public String getCouponid() {
		return couponid;
	}

	public void setCouponid(String couponid) {
		this.couponid = couponid;
	}

	public String getCoeff() {
		return coeff;
	}

	public void setCoeff(String coeff) {
		this.coeff = coeff;
	}

	public String getCoefficient() {
		return coefficient;
	}

	public void setCoefficient(String coefficient) {
		this.coefficient = coefficient;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getLowesttip() {
		return lowesttip;
	}

	public void setLowesttip(String lowesttip) {
		this.lowesttip = lowesttip;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getMealtname() {
		return mealtname;
	}

	public void setMealtname(String mealtname) {
		this.mealtname = mealtname;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
