/*
 * WebView subclass that installs JsBridge under diApp, shows a loading dialog while a page loads,
 * and passes load events to its Context when that Context implements OnPageLoadListener.
 * shouldOverrideUrlLoading sends special schemes and outside sites to other apps and loads the
 * rest in place. Each finished page triggers setData, which calls the page's appLoadData with
 * user, city, version and app-install data. Only the two-argument constructor sets up the client,
 * settings, dialog and bridge. The one-argument constructor only sets a background colour.
 */
package com.dorvinor.dishanv3.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.android.tu.loadingdialog.LoadingDailog;
import com.blankj.utilcode.util.ActivityUtils;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.model.CityItemModel;
import com.dorvinor.dishanv3.model.UserModel;
import com.dorvinor.dishanv3.service.UrlConfig;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.Console;

/**
 * 网页浏览器控件
 * 本地JS桥梁对象名：diApp
 * 加载完成后调用网页的appLoadData(t1,t2,t3,t4)传递数据
 */
public class X5WebView extends WebView {
    /**
     * 标识name
     */
    final String TAG = "X5内核浏览器" + getClass().getName();
    /**
     * 注入网页的JS桥梁对象名
     */
    final String BRIDGE_NAME = "diApp";
    /**
     * 跟H5约定的方法名
     */
    final String SET_DATA_FUNC_NAME = "appLoadData";
    private Context mContext;
    /**
     * 弹出的加载中对话框
     */
    private LoadingDailog mDialog;
    private OnPageLoadListener mOnPageChange;//web加载监听

    public X5WebView(Context context) {
        super(context);
        setBackgroundColor(85621);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        try {
            // If the Context does not implement OnPageLoadListener, the cast throws and the
            // exception is printed. mOnPageChange then stays null, which the callbacks check
            // before using it.
            mOnPageChange = (OnPageLoadListener) mContext;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        initDialog(context);
        // client is a field initializer, and field initializers run before this constructor body,
        // so the client is already built here.
        setWebViewClient(client);
        setWebChromeClient(new WebChromeClient());
        // JavaScript is enabled in these settings, and the bridge is added after them, so page
        // scripts can reach diApp once a page loads.
        initWebViewSettings();
        //注入js方法
        addJavascriptInterface(new JsBridge(context, this), BRIDGE_NAME);
    }

    private void initDialog(Context context) {
        // The user can cancel the dialog with back or a touch outside it while a page loads.
        // onPageFinished dismisses it either way.
        LoadingDailog.Builder loadBuilder = new LoadingDailog.Builder(context)
                .setMessage("正在加载...")
                .setCancelable(true)
                .setCancelOutside(true);
        mDialog = loadBuilder.create();
    }

    private void initWebViewSettings() {
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    private WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.startsWith("upwrp://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    ActivityUtils.startActivity(intent);
                    return true;
                } else if (url.startsWith("tel:")) {
                    //支持拨打电话功能
                    String phone = url.replace("tel:", "");
                    try {
                        // The tel: prefix is stripped and then re-added, so tel:123 dials 123. If
                        // a SecurityException is raised, it is printed and the URL falls through
                        // to loadUrl below.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ActivityUtils.startActivity(intent);
                        return true;
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("http") && !UrlConfig.isOwnHost(url) && (view.getUrl() == null
                        || !String.valueOf(Uri.parse(url).getHost()).equalsIgnoreCase(Uri.parse(view.getUrl()).getHost()))) {
                    //外部网站交给系统浏览器打开，不带本地JS桥梁
                    ActivityUtils.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    // A link leaves only when its host is not one of the app's own hosts and
                    // differs from the current page's host. For example, on a page at host A, a
                    // link to A stays here, while a link to some other non-own host B opens in the
                    // system browser. With no current URL, every non-own http link leaves.
                    // String.valueOf turns a missing link host into the text null, so the
                    // comparison does not throw.
                    return true;
                }
            } catch (Exception e) {
                //可能NullPointerException
                return false;
            }
            // The URL is loaded in this view, where the bridge is present. If an exception was
            // thrown above, false is returned instead and the WebView loads the URL itself.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            // The dialog is shown at every page start and dismissed in onPageFinished.
            mDialog.show();
            Console.log(TAG, "开始加载网页：标题-" + webView.getTitle() + "：" + webView.getUrl());
            if (mOnPageChange != null) {
                mOnPageChange.onPageStarted(webView, url);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            mDialog.dismiss();
            // new Handler() binds to the looper of the thread WebView uses for client callbacks.
            // The title callback runs 400 ms later and reads the title at that moment, not now.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mOnPageChange != null) {
                        mOnPageChange.onPageTitleChange(webView, webView.getTitle());
                        Console.log(TAG, "网页加载结束" + webView.getUrl() + ":" + webView.getTitle());
                    }
                }
            }, 400);
            // This reaches the same object as mOnPageChange, but by a type check instead of the
            // cached field.
            if (mContext instanceof OnPageLoadListener)
                ((OnPageLoadListener) mContext).onPageFinished(webView);
            // This runs after every finished page, so a reload or a newly loaded page receives the
            // data again.
            setData();
        }
    };

    public void setData() {
        UserModel userModel = BaseApplication.getmUser();
        CityItemModel cityItemModel = BaseApplication.getmCurrCity();
        String versionCode = CommomUtil.getVersin();
        String isInstallWx = CommomUtil.isWeChatAppInstalled(BaseApplication.getInstance());
        // With no logged-in user, a visitor UserModel with account type 0 is sent. It also carries
        // the current term's id and name when a term is set.
        if (userModel == null) {
            //游客也是客户的一种状态
            userModel = new UserModel();
            userModel.setAccounttype("0");
            if (BaseApplication.getmCurrTerm() != null) {
                userModel.setSelecttermid(BaseApplication.getmCurrTerm().getTermid());
                userModel.setSelecttermname(BaseApplication.getmCurrTerm().getTermname());
            }
        }
        if (cityItemModel == null)
            cityItemModel = UrlConfig.getDefaultCityModel();

        String jsonUsr = JSON.toJSONString(userModel);
        String jsonCity = JSON.toJSONString(cityItemModel);
        StringBuilder script = new StringBuilder();
        // The script has the form javascript:appLoadData('user','city','version','wx'). Only the
        // two JSON strings are escaped; the version and install flag are appended as they are.
        // Under evaluateJavascript, the javascript: prefix parses as a statement label, so the
        // call still runs.
        script.append("javascript:");
        script.append(SET_DATA_FUNC_NAME);
        script.append("('");
        script.append(escapeJs(jsonUsr));
        script.append("','");
        script.append(escapeJs(jsonCity));
        script.append("','");
        script.append(versionCode);
        script.append("','");
        script.append(isInstallWx);
        script.append("')");

        try {
            // evaluateJavascript exists from KITKAT (API 19) on, and older releases run the same
            // javascript: URL through loadUrl. The result is ignored in both cases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                evaluateJavascript(script.toString(), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            } else {
                //低版本使用loadUrl方式
                loadUrl(script.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String escapeJs(String s) {
        // Backslashes are doubled before quotes are escaped; in the other order, the backslash
        // added for each quote would itself be doubled. For example, a'b\c becomes a\'b\\c.
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * The hosting Context implements this to receive page-start, page-finish and delayed title
     * events.
     */
    public interface OnPageLoadListener {
        void onPageStarted(WebView webView, String url);

        void onPageFinished(WebView webView);

        void onPageTitleChange(WebView webView, String title);
    }
}
