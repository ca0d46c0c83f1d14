package com.quaterio.chianc.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the home tab fragments. activity is the host activity. initViews, loadData, refresh and
 * reset are the tab's hooks: the host calls loadData when the tab is shown.
 */
public class BaseHomeFg<T> extends Fragment implements View.OnClickListener {

	protected Activity activity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = getActivity();
	}

	public void initViews() {
	}

	public void loadData() {
	}

	public void refresh() {
	}

	public void reset() {
	}

	@Override
	public void onClick(View v) {
	}
}
