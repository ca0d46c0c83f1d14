package com.quaterio.chianc.model;

import java.util.List;

/**
 * An order as the confirm screen shows it: its number, date, meal type, pickup place, state, the
 * wallet balance of its user, and its dishes.
 */
public class OrderInfo {
	private String orderid;
	private String orderdate;
	private String mealtype;
	private String termname;
	/** 0 to pay; any other state can no longer be paid. */
	private String status;
	private String balance;
	private List<DetailItem> detail_list;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrderdate() {
		return orderdate;
	}

	public void setOrderdate(String orderdate) {
		this.orderdate = orderdate;
	}

	public String getMealtype() {
		return mealtype;
	}

	public void setMealtype(String mealtype) {
		this.mealtype = mealtype;
	}

	public String getTermname() {
		return termname;
	}

	public void setTermname(String termname) {
		this.termname = termname;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public List<DetailItem> getDetail_list() {
		return detail_list;
	}

	public void setDetail_list(List<DetailItem> detail_list) {
		this.detail_list = detail_list;
	}

	/**
	 * One dish of the order: its name, picture, unit price and count.
	 */
	public static class DetailItem {
		private String tcname;
		private String picture;
		private double price;
		private int cnt;

		public String getTcname() {
			return tcname;
		}

		public void setTcname(String tcname) {
			this.tcname = tcname;
		}

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}

		public double getPrice() {
			return price;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public int getCnt() {
			return cnt;
		}

		public void setCnt(int cnt) {
			this.cnt = cnt;
		}
	}
}
