/*
 * Second registration step: takes a password, its confirmation and an optional recommend code,
 * validates them and posts them with the phone to the register endpoint. initViews binds the
 * fields and sets the host's step title, and initListeners routes the submit and scan buttons to
 * onClick. A successful response is passed with the password to handleRegisterResult, while
 * scanning is left to the host FlowActivity.
 */
package com.quaterio.chianc.fragment;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaterio.chianc.app.ApiUrls;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.BaseFragment;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.base.RequestCallback;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.view.XEdittext;
import com.quaterio.dorvinor.activity.FlowActivity;
import com.dorvinor.dietinternet.R;

public class Regist2Fragment extends BaseFragment{
	
	EditText passwordInput;
	EditText confirmPasswordInput;
	Button submitButton;
	String phone;
	private XEdittext recommendCodeInput;
	private Button scanButton;
	
	@Override
	protected View createView() {
		return inflate(R.layout.fragment_register2);
	}

	/**
	 * Ignores empty values so an existing code is never cleared by this call.
	 */
	public void fillRecommendCode(String value){
		if (!StringUtils.isEmpty(value)) {
			recommendCodeInput.setText(value);
		}
	}

	// init widget from layout file
	@Override
	protected void initViews() {
	
		// Step 1 is shown in gray and step 2 in red; onHiddenChanged sets the title again when the
		// fragment is shown.
		getHostActivity().setStepTitle("<font font color='#a7a7a7'>1.验证手机号></font>  <font color='#f84846'>2.设置密码</font>");
		submitButton = (Button) findView(R.id.submit);
		passwordInput = (EditText) findView(R.id.pwd_tv);
		confirmPasswordInput = (EditText) findView(R.id.pwd2_tv);
		recommendCodeInput = (XEdittext) findView(R.id.recommend_tv);
		scanButton = (Button) findView(R.id.btn_scan);
	}


	// init widget data
	@Override
	protected void initData() {
	}

	// regist button click event
	private void submitRegister()
	{
		// Checks stop at the first failure, so only one toast appears; the empty check runs before
		// the length check.
		String pwd = passwordInput.getText().toString();
		if(pwd.equals("")){
			ToastUtil.show("请输入密码");
			return;
		}
		// Passwords must have at least 6 characters. The confirm field must match this
		// one.
		if(pwd.length()<6){
			ToastUtil.show("密码至少6位");
			return;
		}
		if(!pwd.equals(confirmPasswordInput.getText().toString())){
			ToastUtil.show("两次输入的密码不一致");
			return;
		}
		
		String recommend = recommendCodeInput.getText().toString();

		// The recommend code is optional: empty passes, but a given code needs at least 6
		// characters, so "12345" is rejected.
		if(!StringUtils.isEmpty(recommend) && recommend.length() < 6){
			ToastUtil.show("推荐码长度最低6位");
			return;
		}

		// The loading dialog is dismissed here only on failure; on success the response and
		// password go to handleRegisterResult.
		getHostActivity().loadingDialog.show();
		HttpClient.post(ApiUrls.registerUrl(phone, pwd,recommend),
				new RequestCallback() {
					
					@Override
					public void onFailure(Context context, String msg) {
						getHostActivity().loadingDialog.dismiss();
						ToastUtil.show(msg);
					}
					
					@Override
					public void onSuccess(String s) {
						handleRegisterResult(s,pwd);
					}
				});
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		submitButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
	}

	// widget click event
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.submit:
				submitRegister();
				break;
			// The host must be a FlowActivity, which opens the scanner.
			case R.id.btn_scan:
				((FlowActivity) getActivity()).openScanner();
				break;
			default:
				break;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Unlike the title set in initViews, this one gives step 1 no gray color.
			getHostActivity().setStepTitle("<font >1.验证手机号></font>  <font color='#f84846'>2.设置密码</font>");
		}
	}
}
