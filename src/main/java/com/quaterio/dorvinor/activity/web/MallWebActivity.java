/*
 * Shows a product detail page whose script drives an exchange. After each load,
 * onPageFinishedEvent passes the user, system info and product ID to the page's appSetData. The
 * page calls confirmExchange to show a dialog, and confirming runs the page's doCommitExchange.
 * The page then calls commitEnd, and from then on back returns EXCHANGE_SUCCESS to the caller and
 * closes.
 */
package com.quaterio.dorvinor.activity.web;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quaterio.chianc.app.AppCache;
import com.quaterio.chianc.utils.LogUtil;
import com.quaterio.chianc.utils.StringUtil;
import com.quaterio.chianc.view.dialog.ExchangeDialog;
import com.dorvinor.dietinternet.R;

public class MallWebActivity extends BaseWebViewAct {

	public static final String EXTRA_PRODUCT_ID = "product_id";
	public static final String EXTRA_MALL_URL = "mall_url";

	public static final int REQUEST_CODE = 38;
	/**
	 * Result code set once commitEnd has run; a caller that starts this screen for a result
	 * compares against it.
	 */
	public static final int EXCHANGE_SUCCESS = 39;

	public String mProductId = null;
	/**
	 * Set only by commitEnd and reset in initUrl. When true, back closes at once instead of
	 * walking page history.
	 */
	private boolean mIsEndExchange = false;
	
	@Override
	public String initTitle() {
		return getResources().getString(R.string.product_details);
	}

	@Override
	protected void initUrl() {
		mProductId = getIntent().getStringExtra(EXTRA_PRODUCT_ID);
		mIsEndExchange = false;
		localUrl = getIntent().getStringExtra(EXTRA_MALL_URL);
		if (StringUtil.isEmpty(localUrl)) {
			localUrl = "http://www.site.example/DI/app/mall/detail.html";
		}
	}

	@JavascriptInterface
	public void confirmExchange(String json) {
		// The JSON keys name, sum, receiver, phone and address fill the dialog.
		JSONObject obj = JSON.parseObject(json);
		LogUtil.d("confirmExchange 被触发，参数：" + obj);

		final ExchangeDialog exchangeDialog = new ExchangeDialog(MallWebActivity.this);
		exchangeDialog.setInfo(obj.getString("name"), obj.getString("sum"), obj.getString("receiver"), obj.getString("phone"), obj.getString("address"));
		exchangeDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mWebView != null) {
					LogUtil.d("页面 " + localUrl + " 执行 javascript:doCommitExchange()");
					// The page call is queued on the WebView's own thread. The dialog is dismissed
					// whether or not a WebView is present.
					mWebView.post(new Runnable() {
						public void run() {
							mWebView.loadUrl("javascript:doCommitExchange()");
						}
					});
				}
				LogUtil.d("关闭弹窗");
				exchangeDialog.dismiss();
			}
		});
		exchangeDialog.show();
	}

	@JavascriptInterface
	public void commitEnd(String json) {
		// Stores the page's JSON as given and sets the result at once, so closing by any route
		// after this returns EXCHANGE_SUCCESS.
		AppCache.saveData(json);
		LogUtil.d("commitEnd 被触发，参数：" + json);
		mIsEndExchange = true;
		setResult(EXCHANGE_SUCCESS);
	}

	protected void initWebView() {
		super.initWebView();
		mWebView.addJavascriptInterface(this, "diApp");
	}

	protected void goBack() {
		if (mIsEndExchange) {
			setResult(EXCHANGE_SUCCESS);
			finish();
		} else if (mWebView.canGoBackOrForward(-1)) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	// 页面加载完毕后调用
	@Override
	public void onPageFinishedEvent(WebView webView, String urlValue) {
		if (AppCache.getUser() == null) {
			return;
		}
		if (isFinishing() || mWebView == null) {
			return;
		}

		String productId = mProductId;
		// With no product ID, appSetData is never called, which also keeps null out of toJsValue.
		if (StringUtil.isEmpty(productId)) {
			return;
		}
		String userData = JSON.toJSONString(AppCache.getUser());
        String systemData = JSON.toJSONString(AppCache.getSystemInfo());
        String token = "0";
        LogUtil.d("页面 " + localUrl + " 加载完毕，执行 javascript:appSetData(" + userData + ", " + systemData + ", " + productId + ", '" + token + "')");
        mWebView.loadUrl("javascript:appSetData(" + userData + ", " + systemData + ", " + toJsValue(productId) + ", '" + token + "')");
        
        LogUtil.d("页面 title :" + mWebView.getTitle());
        mTvTitle.setText(mWebView.getTitle());
	}

	// 数字原样传入, 其他值作为字符串字面量传入
	private static String toJsValue(String value) {
		// For example, "42" or "-1.5" parses as a BigDecimal and goes in unquoted, while "A42"
		// throws and comes back as the quoted JSON string "A42".
		try {
			new java.math.BigDecimal(value);
			return value;
		} catch (NumberFormatException e) {
			return JSON.toJSONString(value);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
