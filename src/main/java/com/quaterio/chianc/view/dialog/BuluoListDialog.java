package com.quaterio.chianc.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ListView;

import com.dorvinor.dietinternet.R;

/**
 * A dialog holding one list; the screen gives the list its adapter and its click listener.
 */
public class BuluoListDialog extends Dialog {

	public ListView listView;

	public BuluoListDialog(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_buluo_list);
		listView = (ListView) findViewById(R.id.dialog_buluo_listview);
	}
}
