package com.quaterio.chianc.model;

/**
 * A line of the user's points record: what earned or spent points, when, and how many (signed,
 * e.g. "+10" or "-50").
 */
public class RankItem {
	private String name;
	private String time;
	private String point;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}
}
