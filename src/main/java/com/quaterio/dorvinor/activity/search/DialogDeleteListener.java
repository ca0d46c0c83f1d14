/*
 * Works only from the cell's current parent view. Nothing past the dismiss happens unless the cell
 * is still attached to an AdapterView whose adapter is one of the two search adapters.
 */
package com.quaterio.dorvinor.activity.search;

import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.quaterio.chianc.view.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes a common terminal the user confirmed: closes the dialog and takes the terminal out of
 * the list the cell is shown in.
 */
public class DialogDeleteListener implements View.OnClickListener {
	private final SearchCell cell;
	private final Object bill;
	private final ConfirmDialog dialog;

	public DialogDeleteListener(SearchCell cell, Object bill, ConfirmDialog dialog) {
		this.cell = cell;
		this.bill = bill;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first, so it closes even when a later step returns early.
		dialog.dismiss();
		ViewParent parent = cell.getParent();
		if (!(parent instanceof AdapterView)) {
			return;
		}
		Object adapter = ((AdapterView<?>) parent).getAdapter();
		// A list with header or footer views wraps its adapter, and unwrapping it reaches the
		// adapter that holds the items.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof ListAdapter)) {
			return;
		}
		ListAdapter list = (ListAdapter) adapter;
		List<Object> rest = new ArrayList<Object>();
		for (int i = 0; i < list.getCount(); i++) {
			// The comparison is by identity: only the very object given to the constructor is
			// dropped, and an equal but distinct object stays.
			if (list.getItem(i) != bill) {
				rest.add(list.getItem(i));
			}
		}
		// For any other adapter type, the list is left as it was.
		if (list instanceof SearchFg.SearchAdapter) {
			((SearchFg.SearchAdapter) list).updateBills(rest);
		} else if (list instanceof ResaleFg.ResaleAdapter) {
			((ResaleFg.ResaleAdapter) list).updateBills(rest);
		}
	}
}
