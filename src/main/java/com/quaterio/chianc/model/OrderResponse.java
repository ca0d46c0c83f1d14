package com.quaterio.chianc.model;

import java.io.Serializable;
import java.util.List;

/**
 * The orders waiting to be taken (order_list), with needscore "1" when an order waits for a
 * rating. An order travels to the pickup and gift screens as an extra, so it is Serializable.
 */
public class OrderResponse extends ResponseVO {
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
	 * The same list under the name the pending-orders screen reads.
	 */
	public List<Order> getList_data() {
		return order_list;
	}

	public static class Order implements Serializable {
		private static final long serialVersionUID = 1L;
		private String orderid;
		private String orderdate;
		private String mealtype;
		private String status;
		private String termname;
		private String remark;
		private String price;
		/** The pickup code the locker reads; empty once the order is no longer to take. */
		private String qrcode;
		/** The locker window ("a" or "b") the order is put in. */
		private String windowid;
		/** "1" when the order came to this user as a gift. */
		private String beshare;
		/** "1" when this user has given the order to someone. */
		private String isshare;
		private List<DishItem> detail_list;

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

		public String getQrcode() {
			return qrcode;
		}

		public void setQrcode(String qrcode) {
			this.qrcode = qrcode;
		}

		public String getWindowid() {
			return windowid;
		}

		public void setWindowid(String windowid) {
			this.windowid = windowid;
		}

		public String getBeshare() {
			return beshare;
		}

		public void setBeshare(String beshare) {
			this.beshare = beshare;
		}

		public String getIsshare() {
			return isshare;
		}

		public void setIsshare(String isshare) {
			this.isshare = isshare;
		}

		/**
		 * The dishes of the order. The screens read them as DishItem (with picture) or as their
		 * Detail (name and count), so the list comes as the type the caller asks for.
		 */
		@SuppressWarnings("unchecked")
		public <T extends Detail> List<T> getDetail_list() {
			return (List<T>) detail_list;
		}

		public void setDetail_list(List<DishItem> detail_list) {
			this.detail_list = detail_list;
		}

		/**
		 * A dish of the order: its name and how many.
		 */
		public static class Detail implements Serializable {
			private static final long serialVersionUID = 1L;
			private String tcname;
			private String cnt;

			public String getTcname() {
				return tcname;
			}

			public void setTcname(String tcname) {
				this.tcname = tcname;
			}

			public String getCnt() {
				return cnt;
			}

			public void setCnt(String cnt) {
				this.cnt = cnt;
			}
		}

		/**
		 * A dish of the order with its picture.
		 */
		public static class DishItem extends Detail {
			private static final long serialVersionUID = 1L;
			private String picture;

			public String getPicture() {
				return picture;
			}

			public void setPicture(String picture) {
				this.picture = picture;
			}
		}
	}
}
