/*
 * Keeps one RadioButton checked among all RadioButtons at any depth below this layout, not only
 * its direct children. onFinishInflate walks the tree once, giving each button the shared child
 * listener and taking a checked button's id as the starting value. When the user checks a button,
 * the call goes through setChecked, which unchecks the rest, records the id and notifies the
 * listener.
 */
package com.quaterio.chianc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit inside other layouts within it: checking one button
 * unchecks the others and tells the listener.
 */
public class NestRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(NestRadioGroup group, int checkedId);
	}

	private int checkedId = View.NO_ID;
	/**
	 * True while setChecked changes buttons itself, so the child listener ignores those changes
	 * instead of re-entering setChecked.
	 */
	private boolean updating;
	private OnCheckedChangeListener listener;
	private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// Only a button becoming checked matters; the uncheck events that follow from it are
			// ignored.
			if (updating || !isChecked) {
				return;
			}
			setChecked(button.getId());
		}
	};

	public NestRadioGroup(Context context) {
		super(context);
	}

	public NestRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindButtons(this);
	}

	private void bindButtons(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				RadioButton button = (RadioButton) child;
				button.setOnCheckedChangeListener(childListener);
				if (button.isChecked()) {
					// If several buttons start checked, the last one found in tree order becomes
					// checkedId.
					checkedId = button.getId();
				}
			} else if (child instanceof ViewGroup) {
				bindButtons((ViewGroup) child);
			}
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	public int getCheckedRadioButtonId() {
		return checkedId;
	}

	public void check(int id) {
		// Re-checking the current id does nothing and does not call the listener.
		if (id == checkedId) {
			return;
		}
		setChecked(id);
	}

	private void setChecked(int id) {
		updating = true;
		uncheckOthers(this, id);
		// findViewById searches the whole subtree, so nested buttons are found. An id that matches
		// no RadioButton still becomes checkedId and reaches the listener, after every button with
		// a different id is unchecked.
		View view = findViewById(id);
		if (view instanceof RadioButton) {
			((RadioButton) view).setChecked(true);
		}
		updating = false;
		// checkedId is set after the flag is cleared and before the listener runs, so the listener
		// sees the new value from getCheckedRadioButtonId.
		checkedId = id;
		if (listener != null) {
			listener.onCheckedChanged(this, id);
		}
	}

	private void uncheckOthers(ViewGroup group, int id) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				if (child.getId() != id) {
					((RadioButton) child).setChecked(false);
				}
			} else if (child instanceof ViewGroup) {
				uncheckOthers((ViewGroup) child, id);
			}
		}
	}
}
