/*
 * Lets the user spend points on the phone-credit coupon passed in the "call_model" intent extra.
 * initData fills the screen from that coupon, using views that initUi has already bound, and
 * pre-fills the phone number from the session user. The exchange button checks the number and
 * opens a confirm dialog, and only the dialog's confirm button calls submitRecharge. The static
 * exchangeSuccess flag, reset in initData, decides whether finish reports result code 23 to the
 * caller.
 */
package com.quaterio.dorvinor.activity.integral;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaterio.chianc.common.ApiRequests;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.model.CouponItem;
import com.quaterio.chianc.utils.DeviceUtil;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.view.dialog.CityConfirmDialog;
import com.quaterio.chianc.view.dialog.LoadingDialog;
import com.dorvinor.dietinternet.R;

/**
 * 积分兑换--话费充值页面
 **/
public class ExchangeCallsActivity extends BaseActivity {

	private CouponItem callModel;

	RelativeLayout beforeExchangeLayout;
	RelativeLayout afterExchangeLayout;

	private TextView goodNameText;
	private TextView pointText;
	private TextView detailText;
	TextView tipText;

	EditText phoneEdit;
	private Button doExchangeButton;

	private Button completeButton;

	CityConfirmDialog confirmDialog;

	/**
	 * Static, so every instance shares one value. initData resets it to false, and finish reads it
	 * to pick the result code.
	 */
	static boolean exchangeSuccess = false;

	@Override
	public void finish() {
		// Result 23 is the value IntegralMallActivity.onActivityResult checks, together with
		// request code 22, to mark that an exchange happened.
		if (exchangeSuccess) {
			setResult(23);
		}
		super.finish();
	}

	@Override
	protected void initData() {
		exchangeSuccess = false;
		callModel = (CouponItem) getIntent().getSerializableExtra("call_model");
		// Without a coupon, the screen shows an error toast and closes, and the else branch that
		// sets up the dialog and views is skipped.
		if (callModel == null) {
			ToastUtil.show("兑换出现错误，请稍后再试");
			finish();
		} else {
			confirmDialog = new CityConfirmDialog(this);
			// Cancel only dismisses the dialog. The confirm listener is set again on each exchange
			// click, so it always submits the phone number the user entered most recently.
			confirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
				}
			});
			beforeExchangeLayout.setVisibility(View.VISIBLE);
			afterExchangeLayout.setVisibility(View.GONE);
			goodNameText.setText(callModel.getName());
			pointText.setText(callModel.getPointvalue());
			detailText.setText(callModel.getDetail());
			// The field is filled only when a session user exists and has a non-empty phone;
			// otherwise the user types the number.
			if (UserSession.getUserInfo() != null && !StringUtils.isEmpty(UserSession.getUserInfo().getPhone())) {
				phoneEdit.setText(UserSession.getUserInfo().getPhone());
			}
		}
	}

	@Override
	protected void initListener() {
		doExchangeButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
	}

	@Override
	protected void initTopBar() {
		setTopBarLeftBack();
		topBarCenter.setText(getResources().getString(R.string.exchange_edit));
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_exchange_calls);
		beforeExchangeLayout = (RelativeLayout) findViewById(R.id.rl_before_exchange);
		goodNameText = (TextView) findViewById(R.id.tv_good_name);
		pointText = (TextView) findViewById(R.id.tv_point);
		detailText = (TextView) findViewById(R.id.tv_detail);
		tipText = (TextView) findViewById(R.id.tv_tip);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		doExchangeButton = (Button) findViewById(R.id.btn_do_exchange);
		afterExchangeLayout = (RelativeLayout) findViewById(R.id.rl_after_exchange);
		completeButton = (Button) findViewById(R.id.btn_complete);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_do_exchange:
				// Trimming first means leading or trailing spaces neither pass the empty check nor
				// count toward the 11-character length.
				final String phone = phoneEdit.getText().toString().trim();
				if (StringUtils.isEmpty(phone)) {
					ToastUtil.show("请输入要充值的手机号码");
				} else {
					// Rejected when either check fails, so the number must pass isPhoneNumber and
					// be 11 characters long.
					if (!DeviceUtil.isPhoneNumber(phone) || phone.length() != 11) {
						ToastUtil.show("请输入正确的手机号");
					} else {
						confirmDialog.setMessage("确认" + callModel.getPoint() + "兑换" + callModel.getName() + "？");
						confirmDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								confirmDialog.dismiss();
								submitRecharge(phone);
							}
						});
						confirmDialog.show();
					}
				}
				break;
			case R.id.btn_complete:
				// Closes through the overridden finish, so the result code logic still runs.
				finish();
				break;
		}
	}

	final void submitRecharge(String phone) {
		// The dialog is made non-cancelable, so the user cannot dismiss it while the recharge
		// request is in flight. It is stored in the inherited loadingDialog field.
		loadingDialog = new LoadingDialog(this, "正在预约充值，请稍后...");
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		// The phone number is passed in two argument positions and the other optional positions
		// are null. The response goes to a SubmitCallback that holds this activity.
		HttpClient.send(ApiRequests.recharge(callModel.getId(), callModel.getGoodtype(), phone, null, null, phone, null, null), new SubmitCallback(this));
	}
}
