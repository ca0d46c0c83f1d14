/*
 * Builds one centred TextView per page when the pager asks for it, from the DateItem at that
 * position. The text is the date, its weekday if any, and a tick when dishes are chosen. Colour is
 * chosen in order: grey for a date that cannot be clicked, the theme colour for the order date,
 * black otherwise. Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so
 * changed DateItems show.
 */
package com.quaterio.chianc.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaterio.chianc.model.DateItem;
import com.dorvinor.dietinternet.R;

import java.util.List;

/**
 * The pages of the menu's date bar: each date with its weekday. The date being ordered is in the
 * theme colour, a date with dishes chosen is marked, a date with no dishes is greyed.
 */
public class FoodDateAdapter extends PagerAdapter {
	private final Context context;
	private final List<DateItem> dates;
	/**
	 * Matched to each item by string equality.
	 */
	private final String orderDate;

	public FoodDateAdapter(Context context, List<DateItem> dates, String orderDate) {
		this.context = context;
		this.dates = dates;
		this.orderDate = orderDate;
	}

	@Override
	public int getCount() {
		return dates == null ? 0 : dates.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		DateItem item = dates.get(position);
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		// Example: "03-05" with weekday "周三" gives "03-05 周三", and " ✓" is added when selected.
		String text = item.getOrderDate() + (item.getWeekDate() == null ? "" : " " + item.getWeekDate());
		view.setText(item.isSelected() ? text + " ✓" : text);
		int color;
		// Checked first, so an unclickable date stays grey even when it equals the order date.
		if (!item.isOnClickable()) {
			color = R.color.color_gray_9a;
		} else if (item.getOrderDate() != null && item.getOrderDate().equals(orderDate)) {
			color = R.color.color_theme_text;
		} else {
			color = R.color.color_black_text;
		}
		view.setTextColor(ContextCompat.getColor(context, color));
		view.setEnabled(item.isOnClickable());
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
