/*
 * Describes one display point's offering at a pickup point as a serializable String bean: box,
 * picture, presale and activity flags, order date, window and location. Identity is the
 * pickup-point id alone, because equals and hashCode both read only termid. Two items that differ
 * in box, window or date therefore compare equal when their termid matches. Fields are declared in
 * several places between the accessors, which Java allows since member order does not affect
 * behaviour.
 */
package com.dorvinor.dishanv3.model;

import java.io.Serializable;

public class TermItemModel implements Serializable{

	/**
	 * Kept fixed so earlier serialized instances still load after compatible field changes.
	 */
	private static final long serialVersionUID = 3388973551183002864L;
	//取餐点名称
	private String termname;
	
	//boxId
	private String boxid;
	
	//盒子名称
	private String boxname;
	
	//橱窗点图片
	private String picture;
	
	//展示距离
	private String distance;
	
	//橱窗点预售状态
	private String ispresale;
	
	//橱窗点当前盒子的活动状态
	private String showkill;
	
	//下单弹窗的提醒信息
	private String tip;
	//是否是我的的展示点
	private String ismy;
	//该专柜在这个选餐点的窗口位置
	private String windowname;

	//所属商圈
	private String gtitle;
	//顺序
	private String index;
	//周几
	private String weekdate;
	//下单日期
	private String orderdate;
	//取餐点ID
	private String termid;
	
	private String windowid;
	
	private String cfid;
	/**
	 * Longitude here and latitude further down are plain Strings; no range or number check happens
	 * in this class.
	 */
	private String longitude;
	
	
	//可取餐点地址
	private String selectterminaladd;
	
	public void setGtitle(String gtitle) {
		this.gtitle = gtitle;
	}
	public String getGtitle() {
		return gtitle;
	}
	
	public String getSelectterminaladd() {
		return selectterminaladd;
	}
	public void setSelectterminaladd(String selectterminaladd) {
		this.selectterminaladd = selectterminaladd;
	}
	public String getIsmy() {
		return ismy;
	}

	public void setIsmy(String ismy) {
		this.ismy = ismy;
	}

	public String getWindowname() {
		return windowname;
	}

	public void setWindowname(String windowname) {
		this.windowname = windowname;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getOrderdate() {
		return orderdate;
	}

	public void setOrderdate(String orderdate) {
		this.orderdate = orderdate;
	}

	public String getTermid() {
		return termid;
	}

	public void setTermid(String termid) {
		this.termid = termid;
	}

	private String remark;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getWindowid() {
		return windowid;
	}

	public void setWindowid(String windowid) {
		this.windowid = windowid;
	}

	public String getCfid() {
		return cfid;
	}

	public void setCfid(String cfid) {
		this.cfid = cfid;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getTermname() {
		return termname;
	}

	public void setTermname(String termname) {
		this.termname = termname;
	}

	public String getBoxid() {
		return boxid;
	}

	public void setBoxid(String boxid) {
		this.boxid = boxid;
	}

	public String getBoxname() {
		return boxname;
	}

	public void setBoxname(String boxname) {
		this.boxname = boxname;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getIspresale() {
		return ispresale;
	}

	public void setIspresale(String ispresale) {
		this.ispresale = ispresale;
	}

	public String getShowkill() {
		return showkill;
	}

	public void setShowkill(String showkill) {
		this.showkill = showkill;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getWeekdate() {
		return weekdate;
	}

	public void setWeekdate(String weekdate) {
		this.weekdate = weekdate;
	}

	private String latitude;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	// 可售卖数量
	private String restcnt;
	
	/**
	 * The saleable count is text, so it must be parsed before it is compared with zero or
	 * decremented, and a null value must be handled first.
	 */
	public String getRestcnt() {
		return restcnt;
	}

	public void setRestcnt(String restcnt) {
		this.restcnt = restcnt;
	}
	private String districtid;
	private String boxpic;
	
	public String getDistrictid() {
		return districtid;
	}

	public void setDistrictid(String districtid) {
		this.districtid = districtid;
	}

	public String getBoxpic() {
		return boxpic;
	}

	public void setBoxpic(String boxpic) {
		this.boxpic = boxpic;
	}

	/**
	 * Returns true only for another TermItemModel, or a subclass, since instanceof is used, whose
	 * termid matches; null or any other type gives false. HashSet, or List.contains, therefore
	 * treats two items with the same termid but different boxid, cfid or orderdate as duplicates
	 * and keeps or finds only one.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof TermItemModel){
			TermItemModel m = (TermItemModel)obj;
			// This reads termid from the other object and compares it against this object's
			// termid. Two null values count as equal.
			if(termid == null ? m.getTermid() == null : termid.equals(m.getTermid())){
				return true;			
			}
		}
		return false;
	}

	/**
	 * Hashes termid alone and gives 0 when it is null, which matches equals, so equal items share
	 * a hash. Changing termid while an item sits in a hash-based collection leaves it filed under
	 * the old hash, and later lookups miss it.
	 */
	@Override
	public int hashCode() {
		return termid == null ? 0 : termid.hashCode();
	}
	
}
