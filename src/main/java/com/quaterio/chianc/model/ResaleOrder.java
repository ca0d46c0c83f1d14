package com.quaterio.chianc.model;

import java.util.List;

/**
 * An order on its way to payment or resale: the order (or resale) it is, the amount left to pay,
 * the coupon taken, and the dishes of an order that can be put up for resale.
 */
public class ResaleOrder {
	private String orderid;
	private String resaleid;
	private String orderno;
	private String couponid;
	private double price;
	private List<Detail> detail_list;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getResaleid() {
		return resaleid;
	}

	public void setResaleid(String resaleid) {
		this.resaleid = resaleid;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getCouponid() {
		return couponid;
	}

	public void setCouponid(String couponid) {
		this.couponid = couponid;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public List<Detail> getDetail_list() {
		return detail_list;
	}

	public void setDetail_list(List<Detail> detail_list) {
		this.detail_list = detail_list;
	}

	/**
	 * One dish of the order: the id the resale names it by, its name and the price paid for it.
	 */
	public static class Detail {
		private String detailid;
		private String tcname;
		private double price;

		public String getDetailid() {
			return detailid;
		}

		public void setDetailid(String detailid) {
			this.detailid = detailid;
		}

		public String getTcname() {
			return tcname;
		}

		public void setTcname(String tcname) {
			this.tcname = tcname;
		}

		public double getPrice() {
			return price;
		}

		public void setPrice(double price) {
			this.price = price;
		}
	}
}
