package com.quaterio.chianc.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the other version's home screens. onCreate restores the saved state, then runs
 * initViews, handleIntent, initData and bindListeners; a new intent goes to handleIntent again.
 */
public abstract class BaseAct extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		}
		initViews();
		handleIntent(getIntent());
		initData();
		bindListeners();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState(outState);
	}

	protected abstract void handleIntent(Intent intent);

	protected abstract void initViews();

	protected abstract void initData();

	protected abstract void bindListeners();

	protected abstract void restoreState(Bundle savedInstanceState);

	protected abstract void saveState(Bundle bundle);
}
