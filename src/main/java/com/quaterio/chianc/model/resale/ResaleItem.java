/*
 * Carries one resale listing between the data layer and the screens as plain strings, set and read
 * through accessors that neither check nor convert anything; prices and the order date stay as
 * text, so parsing, comparing or formatting them falls to the code that reads this object.
 */
package com.quaterio.chianc.model.resale;

/**
 * A dish on resale at a terminal: who sells it, its old and asked price, its day and picture.
 */
public class ResaleItem {
	private String resaleid;
	private String tcname;
	private String picture;
	/**
	 * Both prices are kept as the text received, so no rounding happens here, and an empty or
	 * non-numeric value passes through unchanged.
	 */
	private String oldprice;
	private String saleprice;
	private String orderdate;
	private String salername;
	private String termname;
	private String remark;

	public String getResaleid() {
		return resaleid;
	}

	public void setResaleid(String resaleid) {
		this.resaleid = resaleid;
	}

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

	public String getOldprice() {
		return oldprice;
	}

	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}

	public String getSaleprice() {
		return saleprice;
	}

	public void setSaleprice(String saleprice) {
		this.saleprice = saleprice;
	}

	public String getOrderdate() {
		return orderdate;
	}

	public void setOrderdate(String orderdate) {
		this.orderdate = orderdate;
	}

	public String getSalername() {
		return salername;
	}

	public void setSalername(String salername) {
		this.salername = salername;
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
}
