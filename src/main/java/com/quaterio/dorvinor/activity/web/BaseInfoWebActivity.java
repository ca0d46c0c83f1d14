/*
 * Loads the URL passed in the intent and, once the page has finished, hands the intent's content
 * string to the page through appSetData. The page's script reaches this activity under the name
 * diApp, and the title comes straight from the WEB_TITLE extra.
 */
package com.quaterio.dorvinor.activity.web;

import android.os.Bundle;
import android.webkit.WebView;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.utils.LogUtil;
import com.quaterio.chianc.utils.StringUtils;

public class BaseInfoWebActivity extends BaseWebViewAct {
	
	public static final String WEB_TITLE = "web_title";
	public static final String WEB_URL = "web_url";
	public static final String WEB_INFO_MAP = "web_info_map";
	public static final String WEB_PAGE = "web_page";
	
	public static final int PAGE_DEFAULT = 0;
	private int mPage = 0;
	
	private String mContent;

	@Override
	protected void initWebView() {
        super.initWebView();
        mWebView.addJavascriptInterface(this, "diApp");
	}
	@Override
    protected void initUrl() {
        super.initUrl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInfo reads the extras and either loads the page or, with no URL, shows a busy toast
        // and closes the activity.
        getInfo();
    }
    private void getInfo(){
    	
    	localUrl = getIntent().getStringExtra(WEB_URL);
    	mPage = getIntent().getIntExtra(WEB_PAGE, PAGE_DEFAULT);
    	
    	if( StringUtils.isEmpty(localUrl) ){
    		ToastUtil.show("服务器君太忙了，请稍后再试！") ;
    		finish() ;
    	}else{
    		// The content goes into the JavaScript call unquoted, so it must already be a valid
    		// script expression such as a JSON object.
    		mContent = getIntent().getStringExtra(WEB_INFO_MAP);
    		loadUrl(localUrl);
    	}
    }

    @Override
    public String initTitle() {
       return getIntent().getStringExtra(WEB_TITLE);
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        // Nothing is injected when no content was passed, so plain pages load without an
        // appSetData call.
        if (!StringUtils.isEmpty(mContent) && !isFinishing() && mWebView != null) {
            LogUtil.log("页面 " + localUrl + " 加载完毕，执行 javascript:appSetData(" + mContent + ")");
            mWebView.loadUrl("javascript:appSetData(" + mContent + ")");
            LogUtil.log("页面 title :" + mWebView.getTitle() );
        }
    }
}
