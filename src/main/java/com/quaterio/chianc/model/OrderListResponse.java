package com.quaterio.chianc.model;

import java.io.Serializable;
import java.util.List;

/**
 * All orders of the user (order_list, newest first) as the all-orders page lists them, with
 * needscore "1" when a taken order waits for a rating. The list is also cached as JSON, so the
 * flags a screen changes on an order are written back with it.
 */
public class OrderListResponse extends ResponseVO {
	private String needscore;
	private List<Order> order_list;

	public String getNeedscore() {
		return needscore;
	}

	public void setNeedscore(String needscore) {
		this.needscore = needscore;
	}

	public List<Order> getOrder_list() {
		return order_list;
	}

	public void setOrder_list(List<Order> order_list) {
		this.order_list = order_list;
	}

	/**
	 * An order of the list. status: 0 on resale, 1 unpaid, 2 and 3 paid, 4 done, 5 expired,
	 * 6 cancelled, 7 pending, 8 resold. The flags are "1" or "0"; isappeal is 1 once appealed.
	 * Travels to the rating screen as an extra, so it is Serializable.
	 */
	public static class Order implements Serializable {
		private static final long serialVersionUID = 1L;
		private String orderid;
		private String orderdate;
		private String mealtype;
		private String status;
		private String termname;
		private String remark;
		private String price;
		private String isresale;
		private String isseckill;
		private String canresale;
		private String canrevoke;
		private int isrevoke;
		private int isappeal;
		/** "1" when the order is taken and may be rated. */
		private String scored;
		private List<Dish> detail_list;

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

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getTermname() {
			return termname;
		}

		public void setTermname(String termname) {
			this.termname = termname;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getIsresale() {
			return isresale;
		}

		public void setIsresale(String isresale) {
			this.isresale = isresale;
		}

		public String getIsseckill() {
			return isseckill;
		}

		public void setIsseckill(String isseckill) {
			this.isseckill = isseckill;
		}

		public String getCanresale() {
			return canresale;
		}

		public void setCanresale(String canresale) {
			this.canresale = canresale;
		}

		public String getCanrevoke() {
			return canrevoke;
		}

		public void setCanrevoke(String canrevoke) {
			this.canrevoke = canrevoke;
		}

		public int getIsrevoke() {
			return isrevoke;
		}

		public void setIsrevoke(int isrevoke) {
			this.isrevoke = isrevoke;
		}

		public int getIsappeal() {
			return isappeal;
		}

		public void setIsappeal(int isappeal) {
			this.isappeal = isappeal;
		}

		public String getScored() {
			return scored;
		}

		public void setScored(String scored) {
			this.scored = scored;
		}

		public List<Dish> getDetail_list() {
			return detail_list;
		}

		public void setDetail_list(List<Dish> detail_list) {
			this.detail_list = detail_list;
		}

		/**
		 * A dish of the order: name, picture and how many.
		 */
		public static class Dish implements Serializable {
			private static final long serialVersionUID = 1L;
			private String tcname;
			private String picture;
			private String cnt;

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

			public String getCnt() {
				return cnt;
			}

			public void setCnt(String cnt) {
				this.cnt = cnt;
			}
		}
	}
}
