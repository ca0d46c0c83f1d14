/*
 * Holds one selectable pickup point as a serializable bean of five String fields: address,
 * distance, business-district name, id and name. Each field has its own getter and setter, and no
 * logic ties the fields together.
 */
package com.dorvinor.dishanv3.model;

import java.io.Serializable;

public class SelectTermItemModel implements Serializable{

	/**
	 * Kept fixed so that serialized copies still load after compatible field changes; changing it
	 * makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 2031328278097020724L;

	// 取餐点地址
	private String selectterminaladd;

	// 用户离该取餐点的距离
	private String distance;

	// 取餐点所在商圈的名称
	private String gtitle;

	// 取餐点ID
	private String selecttermid;

	// 取餐点名称
	private String selecttermname;	
	

	public void setSelectterminaladd(String selectterminaladd) {
		this.selectterminaladd = selectterminaladd;
	}

	public String getSelectterminaladd() {
		return selectterminaladd;
	}

	/**
	 * Distance is a String, so sorting or comparing by it needs parsing first.
	 */
	public String getDistance() {
		return distance;
	}

	public String getGtitle() {
		return gtitle;
	}

	public String getSelecttermid() {
		return selecttermid;
	}

	public String getSelecttermname() {
		return selecttermname;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
	public void setGtitle(String gtitle) {
		this.gtitle = gtitle;
	}
	public void setSelecttermid(String selecttermid) {
		this.selecttermid = selecttermid;
	}
	public void setSelecttermname(String selecttermname) {
		this.selecttermname = selecttermname;
	}

}
