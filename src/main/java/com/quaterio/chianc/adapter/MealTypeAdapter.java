/*
 * Builds one plain TextView for each MealTime, labelled with its meal name, and marks the column
 * whose meal type equals the stored selection as selected and in the theme text colour. The
 * selection is kept as the meal type string, not the object, so it still matches after
 * setMealTypes swaps in a new list. Both setters call notifyDataSetChanged to redraw the columns.
 */
package com.quaterio.chianc.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaterio.chianc.model.MealTime;
import com.dorvinor.dietinternet.R;

import java.util.List;

/**
 * The meal types above a terminal search, one a column; the chosen one is in the theme colour.
 * getItem gives the MealTime of a column.
 */
public class MealTypeAdapter extends BaseAdapter {
	private final Activity activity;
	private List<MealTime> mealTypes;
	/**
	 * Null means no column is selected; getView compares each meal's type to it with equals.
	 */
	private String selectedType;

	public MealTypeAdapter(Activity activity, List<MealTime> mealTypes) {
		this.activity = activity;
		this.mealTypes = mealTypes;
	}

	public void setMealTypes(List<MealTime> mealTypes) {
		this.mealTypes = mealTypes;
		notifyDataSetChanged();
	}

	public void setSelectedMealType(MealTime meal) {
		selectedType = meal == null ? null : meal.getMealtype();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero columns, so getView is not asked for any position.
		return mealTypes == null ? 0 : mealTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return mealTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		// Ten dp in pixels: at a density of 2.0 the padding is 20 px on each side.
		int pad = (int) (10 * activity.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setGravity(Gravity.CENTER);
		MealTime meal = mealTypes.get(position);
		view.setText(meal.getMealname());
		// A meal with a null type is never selected, even while selectedType is null too.
		boolean selected = meal.getMealtype() != null && meal.getMealtype().equals(selectedType);
		view.setSelected(selected);
		view.setTextColor(ContextCompat.getColor(activity,
				selected ? R.color.color_theme_text : R.color.color_default_text));
		return view;
	}
}
