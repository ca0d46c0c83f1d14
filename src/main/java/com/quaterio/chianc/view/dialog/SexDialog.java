package com.quaterio.chianc.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;

/**
 * Asks for the user's sex: a title and a button for each choice. The screen sets what each
 * button does; setSex marks the choice the user has now.
 */
public class SexDialog extends Dialog {

	public Button maleButton;
	public Button femaleButton;
	private TextView titleView;

	public SexDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_sex);
		titleView = (TextView) findViewById(R.id.dialog_sex_title);
		maleButton = (Button) findViewById(R.id.dialog_sex_male);
		femaleButton = (Button) findViewById(R.id.dialog_sex_female);
	}

	/** "1" male, "2" female. */
	public void setSex(String sex) {
		maleButton.setSelected("1".equals(sex));
		femaleButton.setSelected("2".equals(sex));
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
}
