package com.quaterio.chianc.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The other version's screens that are open (BaseActivity adds each when it is created and
 * removes it when it is destroyed), so all of them can be closed at once, as on log out.
 */
public class ActivityStack {
	private static final ActivityStack INSTANCE = new ActivityStack();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityStack getInstance() {
		return INSTANCE;
	}

	public void add(Activity activity) {
		activities.add(activity);
	}

	public void remove(Activity activity) {
		activities.remove(activity);
	}

	public void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
