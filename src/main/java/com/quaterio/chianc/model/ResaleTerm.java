package com.quaterio.chianc.model;

/**
 * A terminal that has meals on resale, as the resale search lists it (a row of tribe_list).
 * bill_type and isFirst are set by the list: the kind of row, and whether it is the first.
 */
public class ResaleTerm {
	private String termid;
	private String termname;
	private String boxname;
	private String boxpic;
	private String remark;
	private String tip;
	private String ismy;
	private String distance;
	private int bill_type;
	private boolean isFirst;

	public String getTermid() {
		return termid;
	}

	public void setTermid(String termid) {
		this.termid = termid;
	}

	public String getTermname() {
		return termname;
	}

	public void setTermname(String termname) {
		this.termname = termname;
	}

	public String getBoxname() {
		return boxname;
	}

	public void setBoxname(String boxname) {
		this.boxname = boxname;
	}

	public String getBoxpic() {
		return boxpic;
	}

	public void setBoxpic(String boxpic) {
		this.boxpic = boxpic;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getIsmy() {
		return ismy;
	}

	public void setIsmy(String ismy) {
		this.ismy = ismy;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setBill_type(int bill_type) {
		this.bill_type = bill_type;
	}

	public void setIsFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
}
