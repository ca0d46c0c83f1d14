/*
 * Lists the user's exchange records in an XListView3 with pull-to-refresh and load-more, and shows
 * emptyLayout when the list has no rows. loadRecords requests the page given by pageIndex, and
 * deleteRecord sends a delete request for one record. The responses and the list and click events
 * are handled by separate callback and listener objects, each built with this activity. Through
 * that reference they share its package-visible fields: records, adapter, pageIndex, timestamp and
 * confirmDialog.
 */
package com.quaterio.dorvinor.activity.integral;

import android.view.View;
import android.widget.RelativeLayout;

import com.quaterio.chianc.common.ApiRequests;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.model.ExchangeRecord;
import com.quaterio.chianc.adapter.RecordAdapter;
import com.quaterio.chianc.view.XListView3;
import com.quaterio.chianc.view.dialog.CityConfirmDialog;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分兑换--我的兑换记录页面
 **/
public class ExchangeRecordActivity extends BaseActivity {

	XListView3 listView;
	private RelativeLayout emptyLayout;

	List<ExchangeRecord> records;
	RecordAdapter adapter;

	CityConfirmDialog confirmDialog;

	/**
	 * Page numbers start at 1 and are sent to the server as a string.
	 */
	int pageIndex = 1;

	@Override
	protected void initData() {
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		records = new ArrayList<>();
		confirmDialog = new CityConfirmDialog(this);
		confirmDialog.cancelButton.setOnClickListener(new DialogConfirmListener(this));
		// The records list and the dialog are created before the first load, so the callbacks can
		// use both as soon as a response arrives.
		loadRecords();
	}

	@Override
	protected void initListener() {
		listView.setXListViewListener(listViewListener);
	}

	@Override
	protected void initTopBar() {
		setTopBarLeftBack();
		topBarCenter.setText(getResources().getString(R.string.my_record));
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_record);
		listView = (XListView3) findViewById(R.id.lv_record);
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
		// The empty view is attached once here, so the list switches to emptyLayout by itself
		// whenever its adapter has no items.
		listView.setEmptyView(emptyLayout);
	}

	final void loadRecords() {
		loadingDialog.show();
		HttpClient.send(ApiRequests.getExchangeRecords(String.valueOf(pageIndex)), new RecordsCallback(this));
	}

	long timestamp = 0L;

	final void deleteRecord(final ExchangeRecord record) {
		loadingDialog.show();
		// The record is handed to DeleteCallback together with the activity, so the response
		// handler knows which entry the request targeted.
		HttpClient.send(ApiRequests.deleteExchangeRecord(record.getId()), new DeleteCallback(this, record));
	}

	/**
	 * Created when the activity is constructed, so it already exists when initListener attaches
	 * it.
	 */
	private XListView3.RefreshListener listViewListener = new RecordRefreshListener(this);

	View.OnClickListener clickListener = new RecordClickListener(this);
}
