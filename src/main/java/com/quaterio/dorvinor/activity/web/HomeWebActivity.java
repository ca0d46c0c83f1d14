/*
 * Opens a web page for a given title plus either a URL or an inline HTML text. The three static
 * launchers differ only in which extras they put on the Intent. initTitle and initUrl read those
 * extras back and hand the page source to the base class through localUrl and localHTML. The
 * FINISH_TO_MAIN flag, set only by launchFromWelcome, makes closing this screen open MainActivity
 * first.
 */
package com.quaterio.dorvinor.activity.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.quaterio.chianc.utils.StringUtil;
import com.dorvinor.dishanv3.activity.MainActivity;

public class HomeWebActivity extends BaseWebViewAct {

	String mUrl;
	String mTitle;
	String mHTML;
	
	public static String EXTRA_TITLE = "title";
	public static String EXTRA_URL = "URL";
	public static String EXTRA_HTML = "HTML_TEXT ";
	
	public static String FINISH_TO_MAIN = "FINISH_TO_MAIN";
	
	/**
	 * Sets no URL extra, so initUrl leaves mUrl null and the page comes from localHTML instead.
	 */
	public static void launchByHTML(Context context, String title, String HTMLText) {
		Intent intent = new Intent();
		intent.setClass(context, HomeWebActivity.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_HTML, HTMLText);
		context.startActivity(intent);
	}
	
	public static void launch(Context context, String title, String URL) {
		Intent intent = new Intent();
		intent.setClass(context, HomeWebActivity.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_URL, URL);
		context.startActivity(intent);
	}
	
	public static void launchFromWelcome(Context context, String title, String URL) {
		Intent intent = new Intent();
		intent.setClass(context, HomeWebActivity.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_URL, URL);
		intent.putExtra(FINISH_TO_MAIN, true);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public void finish() {
		// Checked on every finish call, not only on back presses; without the flag the screen
		// simply closes.
		if (getIntent().getBooleanExtra(FINISH_TO_MAIN, false)) {
			MainActivity.launch(this);
		}
		super.finish();
	}

	@Override
	public String initTitle() {
		mTitle = getIntent().getStringExtra(EXTRA_TITLE);
		return mTitle;
	}

	@Override
	protected void initUrl() {
		// Runs first, so any value the base leaves in localUrl or localHTML is replaced below.
		super.initUrl();
		mUrl = getIntent().getStringExtra(EXTRA_URL);
		mHTML = getIntent().getStringExtra(EXTRA_HTML);
		
		// 如果 url 和 HTML 都为空, 则使用默认的 URL
		if (StringUtil.isEmpty(mUrl) && StringUtil.isEmpty(mHTML)) {
			mUrl = "http://www.site.example";
		}
		// Both values are copied even when one is empty: an HTML launch gives a null localUrl, and
		// a URL launch gives a null localHTML.
		localUrl = mUrl;
		localHTML = mHTML;
	}
	
	@Override
	public void onPageFinishedEvent(WebView webView, String urlValue) {
	}
}
