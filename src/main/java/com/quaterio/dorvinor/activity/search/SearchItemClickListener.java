package com.quaterio.dorvinor.activity.search;

import android.view.View;
import android.widget.AdapterView;

import com.dorvinor.dishanv3.BaseApplication;
import com.quaterio.chianc.model.MealTime;

/**
 * A meal type picked above the list: it becomes the app's current meal type and the terminals
 * near the location are searched again for it from the first page.
 */
public class SearchItemClickListener implements AdapterView.OnItemClickListener {
	private final SearchFg fragment;

	public SearchItemClickListener(SearchFg fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MealTime meal = (MealTime) parent.getItemAtPosition(position);
		BaseApplication.setmMealtypeid(meal.getMealtype());
		fragment.mealTypeAdapter.setSelectedMealType(meal);
		fragment.resetPage();
		fragment.queryNearBills();
	}
}
