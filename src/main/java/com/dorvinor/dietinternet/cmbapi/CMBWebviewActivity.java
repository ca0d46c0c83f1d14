/*
 * Shows the bundled CMB payment page in an X5WebView and, from its page-finished callback, calls
 * the page's pay function with the production payment URL and the signed JSON that CMBUtil placed
 * in the 'data' extra. Each page start is matched against the web return URLs: the order URL
 * closes the screen and routes to LK_ORDER_UNTAKE, while the recharge URL sets WalletActivity.flag
 * and closes it.
 */
package com.dorvinor.dietinternet.cmbapi;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONObject;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.WalletActivity;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.webview.X5WebView;

public class CMBWebviewActivity extends AppCompatActivity implements X5WebView.OnPageLoadListener{

    /**
     * Must match the name of a JavaScript function defined by the loaded page.
     */
    final String FUNC_NAME = "pay";
    final String mUrl = CMBConstants.getCMBPayPostUrl();
    private X5WebView mWebView;
    private String mData = null;
    private String mSucUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cmbwebview);
        mWebView = (X5WebView) findViewById(R.id.webview);
        mWebView.loadUrl(CMBConstants.CMB_WEB_ASSETS_URL);
        mData = getIntent().getStringExtra("data");

        Console.log("网页CMB请求的数据",mData);
    }

    /**
     * 直接传参调用js
     */
    private void loadFunc(String url, String data) {
        StringBuilder script = new StringBuilder();
        script.append("javascript:");
        script.append(FUNC_NAME);
        script.append("(");
        // quote wraps each value in double quotes and escapes quotes and backslashes, so JSON such
        // as {"a":1} arrives as the literal "{\"a\":1}"; String.valueOf turns null into the text
        // null.
        script.append(JSONObject.quote(String.valueOf(url)));
        script.append(",");
        script.append(JSONObject.quote(String.valueOf(data)));
        script.append(")");
        try {
            // evaluateJavascript needs API 19; older versions run the same script as a javascript:
            // URL, and the returned value is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.evaluateJavascript(script.toString(), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String responseJson) {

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
    public void onPageStarted(WebView webView, String url) {
        mSucUrl = url;
        paySuccess(url);
    }

    @Override
    public void onPageTitleChange(WebView webView, String title) {

    }

    @Override
    public void onPageFinished(WebView webView) {
        loadFunc(mUrl, mData);
    }

    /**
     * 是否支付和充值成功
     *
     * @param url
     */
    private void paySuccess(String url) {

        // Matching is exact string equality, so a return URL with extra path or query text matches
        // no case and the page stays open; a null url would throw.
        switch (url) {
            case CMBConstants.CMB_PAY_SUCCESS_RETURN_URL:
                Console.log(getClass().getName(), "支付是否成功：："+ url.contains(CMBConstants.CMB_PAY_SUCCESS_RETURN_URL));
                finish();
                Nav.route("LK_ORDER_UNTAKE");
                break;
            case CMBConstants.CMB_RECHARGE_SUCCESS_RETURN_URL:
                Console.log(getClass().getName(), "充值是否成功：："+ url.contains(CMBConstants.CMB_RECHARGE_SUCCESS_RETURN_URL));
                WalletActivity.flag = true;
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        mWebView = null;
        super.onDestroy();
    }
}
