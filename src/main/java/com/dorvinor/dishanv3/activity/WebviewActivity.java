/*
 * Opens a URL passed in the "url" intent extra in an X5WebView, or a built-in default when no
 * extra is given. The header title follows the page title, and the back key walks back through the
 * web history before it leaves the activity. initListener, onClick, requestData, the EventBus
 * handler and most page callbacks do nothing here.
 */
package com.dorvinor.dishanv3.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.view.HeaderView;
import com.dorvinor.dishanv3.webview.X5WebView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/webview/tbs")
public class WebviewActivity extends BaseWebActivity implements X5WebView.OnPageLoadListener{
    final String TAG =getClass().getName();
    private HeaderView mHeaderView;
    /**
     * Used only when the launching intent has no "url" extra. An empty string extra still replaces
     * it, because only null is checked.
     */
    private String mUrl = "http://www.company.example/";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_white_bg)
                .navigationBarColor(R.color.color_white_bg)
                .statusBarDarkFont(true)
                .init();
        String url=getIntent().getStringExtra("url");
        if (url!=null){
            mUrl=url;
        }
        // Logs the URL before loading. mWebView must already be set by initView by the time
        // onCreate continues.
        Console.log(TAG+":正在加载网页url",mUrl);
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mWebView!=null){
            // Calls setData on the web view again whenever the activity comes back from being
            // stopped.
            mWebView.setData();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_webview);
        mHeaderView= (HeaderView) findViewById(R.id.top_bar);
        mWebView = (X5WebView) findViewById(R.id.x5_webview);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void requestData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel res) {

    }

    @Override
    public void onPageStarted(WebView webView, String s) {

    }

    @Override
    public void onPageTitleChange(WebView webView, String title) {
        // Null and empty titles are ignored, so the header keeps its previous text.
        if (mHeaderView != null && !TextUtils.isEmpty(title)) {
            mHeaderView.setTitle(title);
        }
    }

    @Override
    public void onPageFinished(WebView webView) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous web page while there is one. Only when the history is
        // exhausted does the key fall through and close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
