/*
 * Shows the stored alarms in a list, with an empty-state layout when there are none, and opens
 * AlarmActivity to add or edit one. Both the add button and a tapped item start AlarmActivity with
 * request code 17, passing an "action" extra of "add" or "edit" (plus the tapped AlarmModel for
 * edits). When that activity returns result 18 for request 17, the alarms are read again from
 * AlarmDBUtil and handed to the existing adapter.
 */
package com.quaterio.dorvinor.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quaterio.chianc.adapter.AlarmAdapter;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.db.AlarmDBUtil;
import com.quaterio.chianc.model.AlarmModel;
import com.quaterio.dorvinor.activity.web.HomeWebActivity;
import com.dorvinor.dietinternet.R;

import java.util.List;

public class AlarmListActivity extends BaseActivity {

	private ListView alarmListView ;
	private RelativeLayout emptyLayout ;
	private Button addAlarmButton ;
	
	List<AlarmModel> alarms ;
	AlarmAdapter adapter ;
	
	@Override
	protected void initData() {
		// Attaching the empty view first lets the ListView switch to the empty layout by itself
		// whenever the adapter holds no rows.
		alarmListView.setEmptyView(emptyLayout) ;
		alarms = AlarmDBUtil.getAllAlarms() ;
		// The adapter is built once and then reused; on later calls only its data is swapped, so
		// the item listener and the ListView binding stay in place.
		if(adapter == null){
			adapter = new AlarmAdapter(this,alarms) ;
			adapter.setItemListener(adapterListener);
			alarmListView.setAdapter(adapter) ;
		}else{
			adapter.updateData(alarms);
		}
	}

	@Override
	protected void initListener() {
		addAlarmButton.setOnClickListener(this);
	}

	@Override
	protected void initTopBar() {
		setTopBarLeftBack();
		topBarCenter.setText(getResources().getString(R.string.alarm));
		topBarRight.setText("提醒说明");
		topBarRight.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_alarm_list);
		alarmListView = (ListView) findViewById(R.id.lv_alarm) ;
		
		emptyLayout = (RelativeLayout) findViewById(R.id.ry_null);
		addAlarmButton = (Button) findViewById(R.id.btn_add_alarm) ;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the pair 17 and 18 triggers a reload; any other result leaves the list as it was.
		if(requestCode == 17
				&& resultCode == 18){
			alarms = AlarmDBUtil.getAllAlarms() ;
			if( adapter != null){
				adapter.updateData(alarms) ;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_add_alarm:
			Intent intent = new Intent(this, AlarmActivity.class) ;
			intent.putExtra("action", "add") ;
			startActivityForResult(intent, 17);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Assigned at field initialisation, so it already exists when initData hands it to a new
	 * adapter.
	 */
	private AlarmAdapter.OnAlarmItemListener adapterListener = new AlarmItemListener(this);
	class AlarmItemListener implements AlarmAdapter.OnAlarmItemListener {

		Activity mActivity ;
		public AlarmItemListener(Activity mActivity) {
			super();
			this.mActivity = mActivity;
		}

		@Override
		public void onItemClick(int position, Object data) {
			// Edits use the same request code as adds, so onActivityResult reloads the list the
			// same way for both.
			Intent intent = new Intent(mActivity, AlarmActivity.class) ;
			intent.putExtra("action", "edit") ;
			intent.putExtra("model", (AlarmModel)data) ;
			startActivityForResult(intent, 17);
		}

		@Override
		public void onItemChange(int position, int action, Object data) {
			
		}
		
	}

	@Override
	public void topBarRightClick() {
		HomeWebActivity.launch(this, "提醒设置说明", "http://www.host.example/app/alarmSetDescription.html");
	}
}
