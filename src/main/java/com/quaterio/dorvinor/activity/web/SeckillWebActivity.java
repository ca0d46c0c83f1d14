/*
 * Shows a flash-sale page for one box and runs the same exchange flow as the product page.
 * confirmExchange opens a dialog whose confirm button calls the page's doCommitExchange. commitEnd
 * then marks the exchange finished and sets EXCHANGE_SUCCESS. After each load, onPageFinishedEvent
 * passes the user, system info, token and the escaped box ID and name to appSetData. The page
 * receives no data unless a box ID was supplied.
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

public class SeckillWebActivity extends BaseWebViewAct {

	public static final String EXTRA_BOX_ID = "box_id";
	public static final String EXTRA_BOX_NAME = "box_name";
	public static final String EXTRA_SECKILL_URL = "seckill_url";
	
	public static final int REQUEST_CODE = 38;
	public static final int EXCHANGE_SUCCESS = 39;

	public String mBoxId = null;
	public String mBoxName = null;
	/**
	 * Once commitEnd sets this, back skips page history and closes with EXCHANGE_SUCCESS.
	 */
	private boolean mIsEndExchange = false;
	
	@Override
	public String initTitle() {
		return getResources().getString(R.string.seckill);
	}

	@Override
	protected void initUrl() {
		mBoxId = getIntent().getStringExtra(EXTRA_BOX_ID);
		mBoxName = getIntent().getStringExtra(EXTRA_BOX_NAME);
		mIsEndExchange = false;
		localUrl = getIntent().getStringExtra(EXTRA_SECKILL_URL);
		if (StringUtil.isEmpty(localUrl)) {
			localUrl = "http://www.site.example/DI/app/spike/spike.html";
		}
	}
	
	@JavascriptInterface
	public void confirmExchange(String json) {
		JSONObject obj = JSON.parseObject(json);
		LogUtil.d("confirmExchange 被触发，参数：" + obj);
		
		final ExchangeDialog exchangeDialog = new ExchangeDialog(SeckillWebActivity.this);
		exchangeDialog.setInfo(obj.getString("name"), obj.getString("sum"), obj.getString("receiver"), obj.getString("phone"), obj.getString("address"));
		exchangeDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mWebView != null) {
					LogUtil.d("页面 " + localUrl + " 执行 javascript:doCommitExchange()");
					// post queues the script call on the WebView's thread; the dialog closes
					// whether or not the call runs.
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
		// The result is set here as well as in goBack, so closing by any route after this returns
		// EXCHANGE_SUCCESS.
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
		// Unlike the product page, there is no cached-user check here, only the box ID gate.
		if (StringUtil.isEmpty(mBoxId)) {
			return;
		}
		if (isFinishing() || mWebView == null) {
			return;
		}
		
        String userData = JSON.toJSONString(AppCache.getUser());
        String systemData = JSON.toJSONString(AppCache.getSystemInfo());
        String token = "0";
        String boxId = mBoxId;
        String boxName = mBoxName;
        LogUtil.d("页面 " + localUrl + " 加载完毕，执行 javascript:appSetData(" + userData + ", " + systemData + ", '" + token + "','" + boxId + "','" + boxName + "')");
        // The box ID and name sit inside single quotes, which is why they pass through escapeJs. A
        // null name becomes the text 'null' through string concatenation.
        mWebView.loadUrl("javascript:appSetData(" + userData + ", " + systemData + ", '" + token + "','" + escapeJs(boxId) + "','" + escapeJs(boxName) + "')");
        LogUtil.d("页面 title :" + mWebView.getTitle());
        mTvTitle.setText(mWebView.getTitle());
	}
	
	// 转义单引号字符串中的反斜杠和单引号
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes must be doubled first. For a'b this gives a\'b, whereas escaping the quote
		// first and then doubling would give a\\'b and end the string early.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The back key is consumed and routed through goBack.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	goBack();
	    	return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
	
}
