package com.quaterio.dorvinor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.config.ConfigKeys;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.fragment.GuanyudishanFragment;
import com.quaterio.chianc.utils.DeviceUtil;
import com.quaterio.chianc.version.VersionChecker;
import com.quaterio.dorvinor.activity.setting.AlarmListActivity;
import com.dorvinor.dietinternet.R;

public class ShezhiActivity extends BaseActivity {

	private View updateView;
	private TextView mobileText;
	private Button feedbackButton;
	private Button alarmButton;
	TextView versionText;
	private String contactUs;

	@Override
	protected void initTopBar() {
		setTopBarLeftBack();
		topBarCenter.setText("");
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_shezhi);
		mobileText = findView(R.id.moblie_tv);
		updateView = findView(R.id.activity_shezhi_updata);
		versionText = findView(R.id.shezhi_updatetxt);
		versionText.setText("");
		if(UserSession.getConfig()!=null){
			contactUs = UserSession.getConfig().getValue(ConfigKeys.CONTACT_US);
			mobileText.setText(contactUs);
			findView(R.id.activity_shezhi_lianxi).setOnClickListener(this);
		}
		feedbackButton = findView(R.id.activity_shezhi_yijian);
		alarmButton = (Button) findViewById(R.id.btn_my_alarm);
	}
	
	@Override
	protected void initData() {
		if(this.getIntent().getBooleanExtra("VersionToAlarm", false)){
			Intent intent=new Intent();
			intent.setClass(this, AlarmListActivity.class);
			this.startActivity(intent);
		}
		new VersionChecker(this).checkVersion(false,new VersionChecker.VersionCheckListener() {
			@Override
			public void onChecked(String version,String describe) {
				versionText.setText("");
			}
		}, true);
	}
	
	@Override
	protected void initListener() {
		feedbackButton.setOnClickListener(this);
		alarmButton.setOnClickListener(this);
		updateView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_my_alarm:	//提醒设置
					Intent intent=new Intent();
					intent.setClass(ShezhiActivity.this, AlarmListActivity.class);
					startActivity(intent);
				break;
			case R.id.activity_shezhi_yijian:
				startActivity(new Intent(this, YijiantijiaoActivity.class));
				break;
			case R.id.activity_shezhi_about:
				FlowActivity.launch(this, "", GuanyudishanFragment.class.getName());
				break;
			case R.id.activity_shezhi_updata:
				new VersionChecker(this).checkUpdate(true);
				break;

			case R.id.activity_shezhi_lianxi:
				DeviceUtil.callPhone(this, contactUs);
				break;
			default:
				break;
		}
	}
}
