package com.quaterio.chianc.model;

import java.io.Serializable;

/**
 * A meal reminder of the alarm table: its time, whether it is on (status 1) and how it repeats.
 * repeatType is "once", "everyday", "workday" (Monday to Friday) or "week", the days of
 * repeatWeekList: numbers 1 (Monday) to 7 (Sunday) joined by commas.
 */
public class AlarmModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int status;
	private int hour;
	private int minute;
	private String repeatType;
	private String repeatWeekList;
	private String title;

	public AlarmModel(int id, int status, int hour, int minute, String repeatType, String repeatWeekList, String title) {
		this.id = id;
		this.status = status;
		this.hour = hour;
		this.minute = minute;
		this.repeatType = repeatType;
		this.repeatWeekList = repeatWeekList;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public String getRepeatType() {
		return repeatType;
	}

	public String getRepeatWeekList() {
		return repeatWeekList;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return "AlarmModel[id=" + id + ", status=" + status + ", " + hour + ":" + minute + ", " + repeatType + " "
				+ repeatWeekList + ", " + title + "]";
	}
}
