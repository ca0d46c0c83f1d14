package com.quaterio.chianc.model;

/**
 * A date of the menu in the date bar: the order date, its weekday, whether it can be picked (a
 * date with no dishes cannot) and whether dishes are chosen on it.
 */
public class DateItem {
	private String orderDate;
	private String weekDate;
	private boolean onClickable = true;
	private boolean selected;

	public DateItem(String orderDate, String weekDate) {
		this.orderDate = orderDate;
		this.weekDate = weekDate;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public String getWeekDate() {
		return weekDate;
	}

	public boolean isOnClickable() {
		return onClickable;
	}

	public void setOnClickable(boolean onClickable) {
		this.onClickable = onClickable;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
