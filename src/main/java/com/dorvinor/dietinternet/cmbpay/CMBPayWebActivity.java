/*
 * Runs a payment flow inside a WebView. onCreate installs the parameter builder and a custom
 * WebViewClient. initUrl turns intent extras and session data into JSON postData, and once the
 * bundled CMBPay.html finishes loading, onPageFinishedEvent injects a pay(...) call carrying a
 * script and that JSON. The client watches navigations for two sentinel URLs: the pay-success URL
 * ends with result 120, while the sign-success URL rebuilds postData as type 2 and reloads the
 * page. The paySucceeded flag, set from a page marker, decides whether back leaves with 120 or
 * 128.
 */
package com.dorvinor.dietinternet.cmbpay;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cmb.pb.util.CMBKeyboardFunc;

import com.alibaba.fastjson.JSON;
import com.quaterio.chianc.common.UserSession;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.utils.LogUtil;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.dorvinor.activity.web.BaseWebViewAct;

import java.util.HashMap;
import java.util.Random;

public class CMBPayWebActivity extends BaseWebViewAct {
	/**
	 * The values 1 and 2 choose both the buildParams overload in initUrl and the script injected
	 * in onPageFinishedEvent; any other value builds no parameters.
	 */
	private int payType = 2;
	private PayParamBuilder paramBuilder;
	private boolean paySucceeded = false;

	private double price;//价格
	private String payPara;
	private String payTypeExtra;

	private String shortAccountNo;
	private String accountNo;
	private String token;

	private String orderNo;

	@Override
	protected void goBack() {
		// Once the success marker has been seen, back leaves with 120 instead of walking the page
		// history.
		if (paySucceeded) {
			setResult(120);
			finish();
		} else if (mWebView.canGoBackOrForward(-2)) {
			mWebView.goBack();
		} else {
			setResult(128);
			finish();
		}
	}

	@Override
	public String initTitle() {
		return "一网通";
	}

	@Override
	protected void initUrl() {
		super.initUrl();
		payType = getIntent().getIntExtra("payType", 2);
		localUrl = "file:///android_asset/CMBPay.html";
		price = getIntent().getDoubleExtra("price", 0);
		payPara = getIntent().getStringExtra("payPara");
		payTypeExtra = getIntent().getStringExtra("payType");
		// Without payPara the extra is forced to "P", the same value used when paying again after
		// signing.
		if (StringUtils.isEmpty(payPara)) {
			payTypeExtra="P";
		}

		// Drops the first character of the account number, e.g. "A12345" becomes "12345".
		shortAccountNo = UserSession.getInstance().getAccountno().substring(1);
		accountNo = UserSession.getInstance().getAccountno();
		token = UserSession.getInstance().getToken();
		orderNo = getIntent().getStringExtra("orderNo");
		// With no order number passed in, ten random digits are concatenated, e.g. "0483920175";
		// leading zeros survive because it is a string.
		if (StringUtils.isEmpty(orderNo)) {
			orderNo = "";
			for (int i = 0; i < 10; i++) {
				orderNo += new Random().nextInt(10);
			}
		}
		paySucceeded = false;

		HashMap map = null;
		if (payType == 1) {
			// 获取参数
			map = paramBuilder.buildParams(shortAccountNo, accountNo, token,
					UserSession.getInstance().getAccountno(), UserSession
							.getInstance().getPhone());
		} else if (payType == 2) {
			// 构建签名参数
			map = paramBuilder.buildParams(shortAccountNo, UserSession
							.getInstance().getAccountno(), UserSession
							.getInstance().getPhone(), orderNo,
					String.format("%.2f", price), payPara,payTypeExtra,
					accountNo, token);
		}
		// postData must be non-empty for onPageFinishedEvent to inject the pay call.
		postData = JSON.toJSONString(map);
	}

	@Override
	protected void initWebView(){
		super.initWebView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initUrl dereferences paramBuilder, so it has to exist before initUrl runs; both it and
		// the client are set ahead of super.onCreate.
		paramBuilder = new PayParamBuilder(this);
		mWebClient = new PayWebViewClient();
		super.onCreate(savedInstanceState);
	}

	public class PayWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Only records success; the screen stays open until the user backs out or the success
			// URL is intercepted.
			if (url.indexOf("MB_EUserP_PayOK") != -1) {
				LogUtil.log("onPageFinished 跳转网址：" + url
						+ " 捕获到支付成功标识：MB_EUserP_PayOK");

				paySucceeded = true;
			}

			try {
				if (TextUtils.isEmpty(url)) {
					finish();
				}else {
					onPageFinishedEvent(view, url);
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.log("shouldOverrideUrlLoading 跳转网址：" + url);
			// The keyboard helper gets the first chance at every URL, and loading is cancelled
			// when it handles one.
			boolean cmbHandled = new CMBKeyboardFunc(
					CMBPayWebActivity.this).HandleUrlCall(view, url);
			if (cmbHandled) {
				return true;
			} else {
				if ("http://cmbpaysuccess/".equals(url)) {
					// 支付成功，结束支付页面
					LogUtil.log("招行一网通支付界面 接收者拦截到 支付成功 跳转");
					setResult(120);
					finish();
					return true;
				} else if ("http://cmbsignsuccess/".equals(url)) {
					// 签约成功，切换到正常支付界面重新进行支付
					LogUtil.log("招行一网通支付界面 接收者拦截到 签约成功 跳转");
					if (mWebView != null) {
						mWebView.clearHistory();
					}
					// Paying again always uses type 2 with the extra fixed to "P", keeping the
					// same order number and price.
					payType = 2;
					localUrl = "file:///android_asset/CMBPay.html";

					// 获取参数
					HashMap map = paramBuilder.buildParams(
							shortAccountNo, UserSession.getInstance()
									.getAccountno(), UserSession
									.getInstance().getPhone(), orderNo,
							String.format("%.2f", price), payPara,
							"P", accountNo, token);
					postData = JSON.toJSONString(map);

					loadUrl(localUrl);
					return true;
				}

				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			// Any load error closes the payment screen without setting a result here.
			ToastUtil.showToast("支付界面加载失败，请稍后重试");
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through goBack so the result code follows paySucceeded.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageFinishedEvent(WebView view, String url) {
		// Injects only on the bundled page, so later pages don't trigger pay again; postData goes
		// inside single quotes as the second argument.
		if ("file:///android_asset/CMBPay.html".equals(url)
				&& !StringUtils.isEmpty(postData) && !isFinishing()&&mWebView!=null) {
			if (payType == 1) {
				mWebView.loadUrl("javascript:pay('" + PayScripts.getPayScript1()
						+ "','" + postData + "')");
			} else if (payType == 2) {
				mWebView.loadUrl("javascript:pay('" + PayScripts.getPayScript2()
						+ "','" + postData + "')");
			}
		}
	}
}
