package com.quaterio.chianc.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.dorvinor.activity.FlowActivity;

/**
 * Base of the step fragments that FlowActivity hosts. The subclasses name the same hooks in
 * several ways, so each name delegates to the next: createView to createContentView, initViews
 * to initView, initListeners to initListener, onInitData to initData and initData to loadData.
 * onCreateView builds the view; onViewCreated then runs initViews, initListeners and onInitData.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private ViewGroup container;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.container = container;
		rootView = createView();
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
		initListeners();
		onInitData();
	}

	protected View createView() {
		return createContentView();
	}

	protected View createContentView() {
		return null;
	}

	protected View inflateView(int layoutId) {
		return LayoutInflater.from(getActivity()).inflate(layoutId, container, false);
	}

	protected View inflate(int layoutId) {
		return inflateView(layoutId);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id) {
		return (T) rootView.findViewById(id);
	}

	protected void initViews() {
		initView();
	}

	protected void initView() {
	}

	protected void initListeners() {
		initListener();
	}

	protected void initListener() {
	}

	protected void onInitData() {
		initData();
	}

	protected void initData() {
		loadData();
	}

	protected void loadData() {
	}

	/** The host of these fragments is always FlowActivity. */
	public FlowActivity getBaseActivity() {
		return (FlowActivity) getActivity();
	}

	public FlowActivity getHostActivity() {
		return (FlowActivity) getActivity();
	}

	/** The host's top bar and step title. */
	public FlowActivity getTitleBar() {
		return (FlowActivity) getActivity();
	}

	/** Called when the server answers that the session is no longer valid: the wait ends. */
	public void onSessionExpired() {
		FlowActivity host = getBaseActivity();
		if (host != null && host.loadingDialog != null && host.loadingDialog.isShowing()) {
			host.loadingDialog.dismiss();
		}
	}

	/**
	 * The answer of the register page (iRet 1 is success, else msg tells why): on success the
	 * flow ends. The password the user chose is not kept, as the reply names no phone to keep it
	 * with.
	 */
	public void handleRegisterResult(String content, String password) {
		FlowActivity host = getBaseActivity();
		if (host == null) {
			return;
		}
		host.loadingDialog.dismiss();
		JSONObject result;
		try {
			result = JSON.parseObject(content);
		} catch (RuntimeException e) {
			result = null;
		}
		if (result == null || result.getIntValue("iRet") != 1) {
			ToastUtil.show(result == null ? "注册失败，请稍后再试" : result.getString("msg"));
			return;
		}
		ToastUtil.show("注册成功");
		host.finish();
	}

	@Override
	public void onClick(View v) {
	}
}
