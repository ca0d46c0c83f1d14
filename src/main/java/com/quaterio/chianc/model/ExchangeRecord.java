package com.quaterio.chianc.model;

/**
 * A thing the user got for points in the points mall, as the exchange records list it.
 */
public class ExchangeRecord {
	private String id;
	private String name;
	/** The points it cost. */
	private String point;
	private String time;
	/** What became of it, in words (e.g. "已发放"). */
	private String status;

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

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
