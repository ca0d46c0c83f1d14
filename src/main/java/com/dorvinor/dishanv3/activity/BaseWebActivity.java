/*
 * Holds an X5WebView for web-page activities and destroys it before the base teardown. A subclass
 * must set mWebView before onDestroy runs.
 */
package com.dorvinor.dishanv3.activity;

import com.dorvinor.dishanv3.webview.X5WebView;

public abstract class BaseWebActivity extends BaseActivity {

    protected X5WebView mWebView;

    public X5WebView getWebView() {
        return mWebView;
    }

    public void setWebView(X5WebView webView) {
        this.mWebView = webView;
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        mWebView = null;
        super.onDestroy();
    }
}
