/*
 * Shows the bundled UnionPay.html page, calls its JavaScript pay function with the gateway action
 * URL and the data extra, and closes when the web view starts loading a known success URL.
 * onCreate loads the page, onPageFinished injects the call once, and onPageStarted checks every
 * navigation against the return URLs. Payment success routes to LK_ORDER_UNTAKE, and recharge
 * success sets WalletActivity.flag.
 */
package com.dorvinor.dietinternet.unionapi;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.WalletActivity;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.webview.X5WebView;

/**
 * 银联支付网页版
 */
public class UnionWebviewActivity extends AppCompatActivity implements X5WebView.OnPageLoadListener {

    final String FUNC_NAME = "pay";     //需要加载的js方法名称
    final String mUrl = UnionConsts.getActionUrl();

    private X5WebView mWebView;

    private String mData = null;        //获取的数据流水
    private String mSucUrl = null;      //反回成功的地址
    /**
     * It is set before the script runs, so the onPageFinished calls for pages loaded after the
     * asset page do not repeat the pay call.
     */
    private boolean mFuncLoaded = false;    //函数是否加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unionwebview);

        mWebView = (X5WebView) findViewById(R.id.webview);
        mWebView.loadUrl(UnionConsts.UNION_WEB_ASSETS_URL);

        Intent it = getIntent();                //获取跳转过来的Intent
        // onCreate finishes on the main thread before the asynchronous page load can report
        // onPageFinished, so mData is already set when the call is injected.
        mData = it.getStringExtra("data");      //获取流水数据
        Console.log("网页【云闪付】请求的数据", mData);

    }

    private void loadFunc(String url, String data) {
        mFuncLoaded = true;
        final StringBuilder script = new StringBuilder();
        // Builds a string such as javascript:pay('<url>','<data>'), with each argument wrapped in
        // single quotes as a JavaScript string literal.
        script.append("javascript:");
        script.append(FUNC_NAME);
        script.append("(");
        script.append("'").append(url).append("'");
        script.append(",");
        script.append("'").append(data).append("'");
        script.append(")");

        try {
            // evaluateJavascript exists from KitKat on; older versions run the javascript: URL
            // through loadUrl instead. The script's return value is ignored either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.evaluateJavascript(script.toString(), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            } else {
                mWebView.loadUrl(script.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageStarted(WebView webView, String s) {
        mSucUrl = s;
        paySuccess(s);
    }

    @Override
    public void onPageTitleChange(WebView webView, String s) {

    }

    @Override
    public void onPageFinished(WebView webView) {
        if(!mFuncLoaded){
            loadFunc(mUrl, mData);
        }
    }

    private void paySuccess(String s) {
        switch (s) {
            case UnionConsts.UNION_PAY_SUCCESS_RETURN_URL:
                Console.log(getClass().getName(),"支付是否成功：：："+s.contains(UnionConsts.UNION_PAY_SUCCESS_RETURN_URL));
                finish();
                Nav.route("LK_ORDER_UNTAKE");
                break;
            case "http://cmbrechargesuccess/":
                Console.log(getClass().getName(),"充值是否成功：：："+s.contains("http://cmbrechargesuccess/"));
                WalletActivity.flag = true;
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        Console.log("销毁webview");
        // The web view is destroyed and the field cleared before super.onDestroy, which releases
        // its resources when the screen closes.
        mWebView.destroy();
        mWebView = null;
        super.onDestroy();
    }
}
