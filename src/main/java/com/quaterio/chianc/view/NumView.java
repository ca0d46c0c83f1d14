package com.quaterio.chianc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;

/**
 * A count picker: minus, the count, plus. The count stays between 0 and the smaller of the
 * portions left (setMaxNum) and the day's limit (setDtotle); each change goes to the listener with
 * this view and the id it was given. The minus button is hidden at 0, the plus button is greyed
 * at the top.
 */
public class NumView extends LinearLayout implements View.OnClickListener {

	public interface NumChangeListener {
		void NumChanged(View v, int num, int id);
	}

	public Button minusButton;
	public Button addButton;
	private TextView numText;
	private int num;
	private int maxNum = Integer.MAX_VALUE;
	private int dtotle = Integer.MAX_VALUE;
	private NumChangeListener listener;
	private int listenerId;

	public NumView(Context context) {
		super(context);
		init(context);
	}

	public NumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		minusButton = new Button(context);
		minusButton.setText("-");
		numText = new TextView(context);
		numText.setGravity(Gravity.CENTER);
		addButton = new Button(context);
		addButton.setText("+");
		addView(minusButton);
		addView(numText);
		addView(addButton);
		minusButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		update();
	}

	public void setnum(int num) {
		this.num = num;
		update();
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
		update();
	}

	public void setDtotle(int dtotle) {
		this.dtotle = dtotle;
		update();
	}

	public void setNumChangeListener(NumChangeListener listener, int id) {
		this.listener = listener;
		this.listenerId = id;
	}

	private int top() {
		return Math.min(maxNum, dtotle);
	}

	@Override
	public void onClick(View v) {
		if (v == addButton && num < top()) {
			num++;
		} else if (v == minusButton && num > 0) {
			num--;
		} else {
			return;
		}
		update();
		if (listener != null) {
			listener.NumChanged(this, num, listenerId);
		}
	}

	private void update() {
		numText.setText(String.valueOf(num));
		minusButton.setVisibility(num == 0 ? View.INVISIBLE : View.VISIBLE);
		boolean more = num < top();
		addButton.setClickable(more);
		addButton.setBackgroundResource(more ? R.drawable.btn_add : R.drawable.number_add_disable);
	}
}
