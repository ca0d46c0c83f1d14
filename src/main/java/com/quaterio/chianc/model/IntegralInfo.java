package com.quaterio.chianc.model;

import java.util.List;

/**
 * The points screen's data: the points, what expires soon (HTML), the pages that explain
 * points and the ways to earn them, the notices, and one page of the points record (of allpage).
 */
public class IntegralInfo {
	private String points;
	private String will;
	private String point_detail;
	private String mall_detail;
	private List<TipItem> tip_list;
	private List<RankItem> list;
	private int allpage;

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getWill() {
		return will;
	}

	public void setWill(String will) {
		this.will = will;
	}

	public String getPoint_detail() {
		return point_detail;
	}

	public void setPoint_detail(String point_detail) {
		this.point_detail = point_detail;
	}

	public String getMall_detail() {
		return mall_detail;
	}

	public void setMall_detail(String mall_detail) {
		this.mall_detail = mall_detail;
	}

	public List<TipItem> getTip_list() {
		return tip_list;
	}

	public void setTip_list(List<TipItem> tip_list) {
		this.tip_list = tip_list;
	}

	public List<RankItem> getList() {
		return list;
	}

	public void setList(List<RankItem> list) {
		this.list = list;
	}

	public int getAllpage() {
		return allpage;
	}

	public void setAllpage(int allpage) {
		this.allpage = allpage;
	}
}
