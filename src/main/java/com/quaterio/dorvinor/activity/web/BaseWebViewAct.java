/*
 * Hosts a WebView screen that subclasses fill in. onCreate runs initUrl, initView and initWebView
 * in that order, then loads localUrl or, if that is empty, localHTML. initWebView registers this
 * activity as the page's JavaScript object "ndWeb"; its @JavascriptInterface methods open native
 * screens, sign or convert data, write logs, and send GET or POST requests for the page, answering
 * through the page's app_callback function. MyWebViewClient keeps own-host links in the view and
 * hands other http links to the system browser. It closes the screen on load errors and passes
 * each finished page to the subclass's onPageFinishedEvent.
 */
package com.quaterio.dorvinor.activity.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quaterio.chianc.Zxing.CaptureActivity;
import com.quaterio.chianc.common.ApiRequests;
import com.quaterio.chianc.app.AppGlobals;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.config.ConfigKeys;
import com.quaterio.chianc.utils.DeviceUtil;
import com.quaterio.chianc.utils.LogUtil;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.view.dialog.DialogFactory;
import com.quaterio.chianc.view.dialog.LoadingDialog;
import com.quaterio.chianc.volley.StringGetRequest;
import com.quaterio.chianc.volley.StringPostRequest;
import com.quaterio.chianc.volley.UrlParams;
import com.quaterio.dorvinor.activity.ConfirmOrderActivity;
import com.dorvinor.dishanv3.activity.LoginActivity;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.activity.WalletActivity;
import com.dorvinor.dishanv3.service.UrlConfig;
import com.quaterio.dorvinor.activity.integral.IntegralMallActivity;
import com.quaterio.dorvinor.activity.setting.AlarmListActivity;
import com.dorvinor.dietinternet.R;

import java.io.File;
import java.util.Iterator;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内置浏览器页面基类
 */
public abstract class BaseWebViewAct extends Activity {

    private static final String APP_CACAHE_DIRNAME = "/webcache";
    /**
     * Address loaded by onCreate and reloaded by refresh; isOwnHost also admits its host.
     * Subclasses set it in initUrl or later, then call loadUrl themselves.
     */
    public String localUrl;
    /**
     * Markup loaded by onCreate only when localUrl is empty at that point.
     */
    public String localHTML;
    public String postData;
    private static final String TAG = "BaseWebViewActivity";
    public TextView mTvTitle;
    public ImageView mIvLeftBack;
    public ImageView mIvRightDo;
    private ViewGroup mViewGroup;
    public WebViewClient mWebClient;
    public LoadingDialog loadingDialog;
    public WebView mWebView;
    /**
     * Static, so every instance shares it; initWebView sets it, and clearWebViewCache deletes that
     * directory only when it is non-empty.
     */
    public static String mCachePath = null;
    public static String mCacheDBPath = null;

    /**
     * Must run after setContentView, because every view is looked up in webview_layout; it also
     * assigns mWebView, which initWebView then configures.
     */
    private void initView() {
        mViewGroup = (ViewGroup) findViewById(R.id.webview_layout_main_layout);
        mWebView = (WebView) findViewById(R.id.webview_layout_WV);
        String title = initTitle();
        // The title view is looked up with an id from another library's R class; the text comes
        // from the subclass's initTitle.
        mTvTitle = (TextView) findViewById(me.iwf.photopicker.R.id.title);
        mTvTitle.setText(title);

        //左侧返回键
        mIvLeftBack = (ImageView) findViewById(R.id.back);
        mIvLeftBack.setImageResource(R.drawable.icon_back);
        mIvLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls goBack rather than finish directly, so a subclass can override what the
                // arrow does.
                goBack();
            }
        });

        //右侧操作相关，子类可以调用
        mIvRightDo = (ImageView) findViewById(R.id.iv_right_do);
    }

    /**
     * Bridge methods are invoked on a WebView thread, not the UI thread, so the reload is posted
     * with runOnUiThread. A logged-out user is sent to login and the page is not reloaded here.
     */
    @JavascriptInterface
    public void doLogin() {
        LogUtil.debug("doLogin 被触发");
        if (null == UserSession.getMemberInfo()) {
            LoginActivity.launch(this);
        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mWebView.reload();
                }
            });
        }
    }

    @JavascriptInterface
    public void quit() {
        LogUtil.debug("quit 被触发");
        finish();
    }

    @JavascriptInterface
    public void GoWalletPage() {
        LogUtil.debug("GoWalletPage 被触发 in BaseWebViewAct");
        Intent intent = new Intent(this, WalletActivity.class);
        startActivity(intent);
    }
    @JavascriptInterface
    public void GoScanPage() {
        LogUtil.debug("GoScanPage 被触发 in BaseWebViewAct");
        // The request code travels only as an extra, and startActivity is used, so no result comes
        // back to this activity.
        Bundle b = new Bundle();
        b.putInt("requestCode", 4609);
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Reads the mall entry URL from the app config; when no config is loaded, IntegralMallActivity
     * receives an empty "url" extra. It is started for result with request code 2, a code that
     * onActivityResult here does not act on.
     */
    @JavascriptInterface
    public void GoStorePage(String param_token) {
        LogUtil.debug("GoStorePage 被触发 in BaseWebViewAct");
        String mUrl = "";
        if (UserSession.getAppConfig() != null) {
            mUrl = UserSession.getAppConfig().getValue(ConfigKeys.URL_POINT_MALL_ENTER);
            LogUtil.debug("积分商城页面:" + mUrl);
        }

        Intent intent = new Intent(this, IntegralMallActivity.class);
        Bundle b = new Bundle();
        b.putString("url",mUrl);
        intent.putExtras(b);
        startActivityForResult(intent, 2);
    }
    @JavascriptInterface
    public void GoRemindPage() {
        LogUtil.debug("GoRemindPage 被触发 in BaseWebViewAct");
        Intent intent = new Intent(this, AlarmListActivity.class);
        startActivity(intent);
    }
    /**
     * Same pattern as GoStorePage: the invite URL comes from the config, or is empty without one,
     * and is passed under the key "url".
     */
    @JavascriptInterface
    public void GoRecommendPage() {
        LogUtil.debug("GoRecommendPage 被触发 in BaseWebViewAct");
        String mUrl = "";
        if (UserSession.getAppConfig() != null) {
            mUrl = UserSession.getAppConfig().getValue(ConfigKeys.URL_INVITE_ENTER);
            LogUtil.debug("推荐好友页面:" + mUrl);
        }
        Intent intent = new Intent(this,
                InviteWebActivity.class);
        Bundle b = new Bundle();
        b.putString("url",mUrl);
        intent.putExtras(b);
        startActivity(intent);
    }
    @JavascriptInterface
    public void GoOrderPage() {
        LogUtil.debug("doMsPay 被触发 in BaseWebViewAct");
        Intent intent = new Intent(this, MainActivity.class);
        // MainActivity receives the tab index 3 in the "pageIndex" extra.
        intent.putExtra("pageIndex", 3);
        startActivity(intent);
    }

    @JavascriptInterface
    public void GoActivityPage() {
        LogUtil.debug("GoActivityPage 被触发 in BaseWebViewAct");
        String mUrl = "";
        if (UserSession.getAppConfig() != null) {
            mUrl = UserSession.getAppConfig().getValue(ConfigKeys.URL_ACTIVE_ENTER);
            LogUtil.debug("近期活动路径:" + mUrl);
        }
        Intent intent = new Intent(this,
                ActionWebActivity.class);
        Bundle b = new Bundle();
        // This target reads its address from the "action_url" key, not the "url" key used by the
        // other screens.
        b.putString("action_url",mUrl);
        intent.putExtras(b);
        startActivity(intent);
    }
    @JavascriptInterface
    public void doMsPay(String param_data) {
        LogUtil.debug("doMsPay 被触发 in BaseWebViewAct");
        Intent intent = new Intent(this, ConfirmOrderActivity.class);
        // The page's string is passed unchanged as "allOrderId", together with the fixed meal type
        // "02".
        intent.putExtra("allOrderId", param_data);
        intent.putExtra("mealtype", "02");
        startActivity(intent);
    }

    /**
     * Reloads localUrl and clears the history on the UI thread, so the back history no longer
     * holds the pages opened before.
     */
    @JavascriptInterface
    public void refresh() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loadUrl(localUrl);
                mWebView.clearHistory();

            }
        });
    }

    @JavascriptInterface
    public String getVersion() {
        LogUtil.debug("getVersion 被触发");
        // Returns the version code as a decimal string; for example, code 57 is returned as "57".
        return  DeviceUtil.getVersionCode(AppGlobals.getAppContext())+"";
    }

    @JavascriptInterface
    public String getSign(String param_data) {
        // param_data must be a JSON object string for the parse to succeed; the signature computed
        // from that object is returned to the page as a string.
        com.alibaba.fastjson.JSONObject obj_data = JSON.parseObject(param_data);
        String ret = ApiRequests.sign(obj_data);
        LogUtil.debug("getSign 被触发，参数：" + obj_data + " 返回：" + ret);
        return ret;
    }

    @JavascriptInterface
    public String toGBK(String param_data) {
        String ret = ApiRequests.toGbk(param_data);
        LogUtil.debug("toGBK 被触发，参数：" + param_data + " 返回：" + ret);
        return ret;
    }

    @JavascriptInterface
    /**
     * H5 调用接口打印日志
     */
    public void log(String... logString) {
        // Joins the arguments with single spaces; for example, ("a", "b") is logged as "a b" under
        // the tag "WebView".
        LogUtil.debugWithTag("WebView", TextUtils.join(" ", logString));
    }

    /**
     * Sends an HTTP request on the page's behalf and reports the result by running
     * app_callback(callbackId, result) in the page. Failures report {"appcall_status":0}. A method
     * other than GET or POST, in any letter case, produces no callback at all.
     */
    @JavascriptInterface
    public void app_call(final String callbackId, final String method, String paramString,
                         final String callbackurl) {

        // quote wraps the id in double quotes and escapes it, so it becomes a valid JavaScript
        // string literal; for example, ab"c becomes "ab\"c".
        final String quotedCallbackId = JSONObject.quote(callbackId);
        // Requests go out only to own hosts; any other URL, including an empty one, gets the
        // failure callback at once and no request is sent.
        if (!isOwnHost(callbackurl)) {
            //只替本应用的服务器发请求
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loadUrl("javascript:app_callback("+quotedCallbackId+",{\"appcall_status\":0})");
                }
            });
        } else if ("GET".equalsIgnoreCase(method)) {

            // For GET, paramString must be a JSON object. Each key becomes a query parameter, with
            // its value read by optString, which turns numbers and booleans into strings.
            UrlParams params = new UrlParams();
            if (!TextUtils.isEmpty(paramString)) {
                try {
                    JSONObject json = new JSONObject(paramString);
                    for (Iterator iter = json.keys(); iter.hasNext(); ) {
                        String key = (String) iter.next();
                        String value = json.optString(key, "");
                        params.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            loadUrl("javascript:app_callback("+quotedCallbackId+",{\"appcall_status\":0})");
                        }
                    });
                    return;
                }
            }
            // With no parameters the URL is used unchanged; otherwise buildUrl adds them to it.
            String requestUrl = callbackurl;
            if (params.size() > 0) {
                requestUrl = UrlParams.buildUrl(params, callbackurl);
            }

            new StringGetRequest(requestUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The response body is inserted raw as a JavaScript expression, so it must be
                    // valid JSON or script; an empty body becomes {}.
                    String result = TextUtils.isEmpty(response) ? "{}" : response;
                    loadUrl("javascript:app_callback("+quotedCallbackId+","+result+")");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadUrl("javascript:app_callback("+quotedCallbackId+",{\"appcall_status\":0})");
                }
            }).send();
        } else if ("POST".equalsIgnoreCase(method)) {
            // POST sends paramString as the raw body, encoded with the platform default charset;
            // null becomes an empty body.
            new StringPostRequest(callbackurl, (paramString == null ? "" : paramString).getBytes(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String result = TextUtils.isEmpty(response) ? "{}" : response;
                    loadUrl("javascript:app_callback("+quotedCallbackId+","+result+")");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadUrl("javascript:app_callback("+quotedCallbackId+",{\"appcall_status\":0})");
                }
            }).send();
        }


    }


    /**
     * Needs mWebView, so it must run after initView. An mWebClient assigned before this call is
     * kept; otherwise MyWebViewClient is used.
     */
    @SuppressLint("JavascriptInterface")
    protected void initWebView() {

        if (mWebClient == null) {
            mWebClient = new MyWebViewClient();
        }
        WebSettings webSettings = mWebView.getSettings();
        // LOAD_NO_CACHE makes the WebView load from the network and not from its HTTP cache; the
        // app cache below is a separate store.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The limit is 1024 × 1024 × 64 = 67,108,864 bytes, which is 64 MB.
        webSettings.setAppCacheMaxSize(1024*1024*64);
        webSettings.setAppCacheEnabled(true);
        // getDir creates the directory if needed under the app's private data directory, with
        // "app_" prefixed to the name.
        mCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(mCachePath);

        //HTML5 API flags状态保存本地代码
        webSettings.setDomStorageEnabled(true);
        //HTML5数据库支持
        webSettings.setDatabaseEnabled(true);
        //配置数据库路径
        mCacheDBPath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(mCacheDBPath);

        //允许访问文件系统
        webSettings.setAllowFileAccess(true);
        //支持缩放比例
        webSettings.setUseWideViewPort(true);

        //基于父布局缩放
        webSettings.setLoadWithOverviewMode(true);

        //同步cookie
        CookieSyncManager.createInstance(this);
        // The cookie store is synced once now and then kept syncing periodically.
        CookieSyncManager.getInstance().sync();
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setCookie(TAG, "ddddadf");

        //关闭缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSavePassword(false);
        webSettings.setLoadsImagesAutomatically(true);
        // JavaScript must be on for the page to reach the "ndWeb" object and for the javascript:
        // callbacks to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(false);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(mWebClient);
        // The page sees this activity as window.ndWeb; only methods marked @JavascriptInterface
        // are reachable from the page.
        mWebView.addJavascriptInterface(this, "ndWeb");
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }

    protected void goBack() {
        finish();
    }

    /**
     * Called from initView during the base onCreate, before the subclass's onCreate body runs, so
     * it cannot rely on state set there.
     */
    public abstract String initTitle();

    /**
     * The default leaves localUrl empty, so onCreate loads nothing unless localHTML is set.
     */
    protected void initUrl() {
        localUrl = "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (mWebView != null) {
            // For request code 10000, RESULT_OK reloads the page and any other result closes this
            // screen. Nothing happens if the web view was never created.
            if (requestCode == 10000) {
                if (resultCode == Activity.RESULT_OK) {
                    mWebView.reload();
                } else {
                    finish();
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views, and initUrl runs first so
        // that localUrl is ready for the load below.
        setContentView(R.layout.webview_layout);

        //子类完成相关UI
        initUrl();
        initView();
        initWebView();
        loadingDialog = DialogFactory.createLoadingDialog(this);
        // localUrl wins over localHTML; when both are empty nothing is loaded until a subclass
        // calls loadUrl.
        if (!StringUtils.isEmpty(localUrl)) {
            loadUrl(localUrl);
        } else if (!StringUtils.isEmpty(localHTML)) {
            loadHTML(localHTML);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if(null!=mWebView){
                // The web view is detached from its container before destroy; any exception during
                // teardown is ignored.
                mViewGroup.removeAllViews();
                mWebView.removeAllViews();
                mWebView.destroy();
            }
        } catch (Exception e) {

        }

    }

    /**
     * 清除WebView缓存
     */
    public void clearWebViewCache() {

        try {
            //清理Webview缓存数据库
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");

            //WebView 缓存文件
            if(!StringUtils.isEmpty(mCachePath)) {
                File appCacheDir = new File(mCachePath);
                Log.e(TAG, "appCacheDir path="+appCacheDir.getAbsolutePath());

                if (appCacheDir.exists()) {
                    deleteFile(appCacheDir);
                }
            }

            // A second cache location, under the app's cache directory, is cleared as well;
            // exceptions from any step are only printed.
            File webviewCacheDir = new File(getCacheDir().getAbsolutePath()+"/webviewCache");
            Log.e(TAG, "webviewCacheDir path="+webviewCacheDir.getAbsolutePath());


            if (webviewCacheDir.exists()) {
                deleteFile(webviewCacheDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 递归删除 文件/文件夹
     * @param file
     */
    public void deleteFile(File file) {

        Log.i(TAG, "delete file path=" +file.getAbsolutePath());

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if(file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            // Removes the directory once its children are gone; a missing path is only logged.
            file.delete();
        } else {
            Log.e(TAG, "delete file no exists "+ file.getAbsolutePath());
        }
    }

    /**
     * Called by MyWebViewClient for each finished page whose URL is non-empty; exceptions thrown
     * here are swallowed.
     */
    public abstract void onPageFinishedEvent(WebView view, String url);

    /**
     * Whether url is on the host of the page this screen was opened for, or on one of the app's
     * own: only their pages get the bridge's requests and stay in the view.
     */
    protected boolean isOwnHost(String url) {
        String host = StringUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        return host != null && (UrlConfig.isOwnHost(url)
                || !StringUtils.isEmpty(localUrl) && host.equalsIgnoreCase(Uri.parse(localUrl).getHost()));
    }

    public class MyWebViewClient extends WebViewClient {

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // "http" also matches "https". Returning true stops the WebView from loading the link.
            // Other schemes return false and load in the view.
            if (url.startsWith("http") && !isOwnHost(url)) {
                //外部网站交给系统浏览器打开，不带本地JS桥梁
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            return false;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                // A finished load with an empty URL closes the screen.
                if (TextUtils.isEmpty(url)){
                    finish();
                }else{
                    onPageFinishedEvent(view,url);
                }
            } catch (Exception e) {
            }

        }


        /**
         * 网页加载错误时调用：提示并关闭页面
         *
         * @param view
         * @param errorCode
         * @param description
         * @param failingUrl
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Any reported load error closes the whole screen after the toast; the page gets no
            // chance to retry.
            ToastUtil.show("网页加载失败，请稍后重试");
            finish();
        }
    }

    /**
     * 载入网页
     *
     * @param url
     */
    public void loadUrl(String url) {
        try {
            // Does nothing once the activity is finishing or before mWebView exists, which covers
            // request callbacks that arrive after close; exceptions are ignored.
            if (!isFinishing()&& mWebView != null) {
                mWebView.loadUrl(url);
            }
        } catch (Exception e) {

        }
    }

    /**
     * http post载入网页
     *
     * @param paramString
     */
    public void loadPostUrl(String url, String paramString) {
        try {
            if (!isFinishing()&& mWebView != null) {

                // The posted body is these bytes; only their count is logged next to the
                // parameters.
                byte[] postparams = EncodingUtils.getBytes(paramString, "BASE64");
                LogUtil.debug("post 方式载入网页，具体参数："+paramString+" 编码后byte数据："+postparams.length);
                mWebView.postUrl(url, postparams);
            }
        } catch (Exception e) {

        }
    }


    /**
     * The argument is HTML markup, not an address. With a null base URL, relative links in it do
     * not resolve against any server.
     */
    public void loadHTML(String url) {
        try {
            if (!isFinishing()&& mWebView != null) {
                WebSettings webSettings = mWebView.getSettings();
                webSettings.setDefaultTextEncodingName("utf-8");
                mWebView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
            }

        } catch (Exception e) {

        }
    }


}
