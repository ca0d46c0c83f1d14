package com.quaterio.chianc.model;

import java.util.List;

/**
 * A page of the points mall's goods (items, and allpage, the number of pages), and the user's
 * coupons as the confirm screen offers them (Coupon).
 */
public class CouponInfo {
	private int allpage;
	private List<CouponItem> items;

	public int getAllpage() {
		return allpage;
	}

	public void setAllpage(int allpage) {
		this.allpage = allpage;
	}

	public List<CouponItem> getItems() {
		return items;
	}

	public void setItems(List<CouponItem> items) {
		this.items = items;
	}

	/**
	 * A coupon of the user: its id, name, the amount it takes off, the least order it needs, the
	 * meal type it is for (empty: any) and its state (0 unused).
	 */
	public static class Coupon {
		private String couponid;
		private String cpname;
		private double coupon;
		private double lowest;
		private String mealtype;
		private String status;

		public String getCouponid() {
			return couponid;
		}

		public void setCouponid(String couponid) {
			this.couponid = couponid;
		}

		public String getCpname() {
			return cpname;
		}

		public void setCpname(String cpname) {
			this.cpname = cpname;
		}

		public double getCoupon() {
			return coupon;
		}

		public void setCoupon(double coupon) {
			this.coupon = coupon;
		}

		public double getLowest() {
			return lowest;
		}

		public void setLowest(double lowest) {
			this.lowest = lowest;
		}

		public String getMealtype() {
			return mealtype;
		}

		public void setMealtype(String mealtype) {
			this.mealtype = mealtype;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}
	}
}
