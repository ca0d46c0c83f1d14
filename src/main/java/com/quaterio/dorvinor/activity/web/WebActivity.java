/*
 * Plain web screen. startThis puts a title and URL on the Intent, initTopBar reads both and sets
 * the top bar, initUi inflates the layout holding the WebView, and initData enables JavaScript and
 * loads the URL.
 */
package com.quaterio.dorvinor.activity.web;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.quaterio.chianc.base.BaseActivity;
import com.dorvinor.dietinternet.R;

public class WebActivity extends BaseActivity {

	WebView webView;
	private String title;
	private String url;
	
	public static void startThis(Context context,String title,String url) {
		Intent in=new Intent(context,WebActivity.class);
		in.putExtra("title", title);
		in.putExtra("url", url);
		context.startActivity(in);
	}
	
	@Override
	protected void initData() {
		webView.getSettings().setJavaScriptEnabled(true);
		// Relies on initTopBar and initUi having run first, since url and webView are assigned
		// there.
		webView.loadUrl(url);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initTopBar() {
		title=getIntent().getStringExtra("title");
		topBarCenter.setText(title);
		url=getIntent().getStringExtra("url");
		setTopBarLeftBack();
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_web);
		webView=findView(R.id.webView1);
	}

}
