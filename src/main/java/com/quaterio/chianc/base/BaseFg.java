package com.quaterio.chianc.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the order list fragments. activity is the host activity; delegate is the parent
 * fragment when there is one, else the host activity, seen as the callback type T.
 */
public class BaseFg<T> extends Fragment implements View.OnClickListener {

	protected Activity activity;
	protected T delegate;

	@SuppressWarnings("unchecked")
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = getActivity();
		Object host = getParentFragment() != null ? getParentFragment() : activity;
		delegate = (T) host;
	}

	@Override
	public void onClick(View v) {
	}
}
