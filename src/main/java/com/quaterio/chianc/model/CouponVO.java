package com.quaterio.chianc.model;

/**
 * The answer to an exchange in the points mall: the thing exchanged (id, goodtype), the coupon
 * it gave (for a coupon) and the points left.
 */
public class CouponVO {
	private String id;
	private String goodtype;
	private Coupon coupon;
	private String points;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoodtype() {
		return goodtype;
	}

	public void setGoodtype(String goodtype) {
		this.goodtype = goodtype;
	}

	public Coupon getCoupon() {
		return coupon;
	}

	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	/**
	 * The coupon given: its name and how it is used.
	 */
	public static class Coupon {
		private String name;
		private String info;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}
	}
}
