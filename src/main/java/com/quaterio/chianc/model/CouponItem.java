package com.quaterio.chianc.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A thing of the points mall: a coupon (goodtype "1"), goods in kind ("2") or phone credit ("3"),
 * with its price in points (point) and that price as shown (pointvalue). The screens pass it on
 * as a Parcelable (goods detail) or a Serializable (phone credit).
 */
public class CouponItem implements Parcelable, Serializable {
	private String id;
	private String name;
	private String detail;
	private String goodtype;
	private String point;
	private String pointvalue;

	public CouponItem() {
	}

	protected CouponItem(Parcel in) {
		id = in.readString();
		name = in.readString();
		detail = in.readString();
		goodtype = in.readString();
		point = in.readString();
		pointvalue = in.readString();
	}

	public static final Creator<CouponItem> CREATOR = new Creator<CouponItem>() {
		@Override
		public CouponItem createFromParcel(Parcel in) {
			return new CouponItem(in);
		}

		@Override
		public CouponItem[] newArray(int size) {
			return new CouponItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(detail);
		dest.writeString(goodtype);
		dest.writeString(point);
		dest.writeString(pointvalue);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getGoodtype() {
		return goodtype;
	}

	public void setGoodtype(String goodtype) {
		this.goodtype = goodtype;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getPointvalue() {
		return pointvalue;
	}

	public void setPointvalue(String pointvalue) {
		this.pointvalue = pointvalue;
	}
}
