/*
 * Methods that web pages call as a JavaScript object, which X5WebView registers under the name
 * diApp. Share, routing and payment calls take JSON strings from the page and parse them with
 * fastjson into local models. Those models then go to dialogs, share helpers, the router or a
 * payment helper. The signing and URI coding methods return their results directly to the calling
 * script. No state is kept beyond the context and the web view passed at construction.
 */
package com.dorvinor.dishanv3.webview;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvinor.dietinternet.PayBean;
import com.dorvinor.dietinternet.PayListener;
import com.dorvinor.dietinternet.aliapi.AliPay;
import com.dorvinor.dietinternet.cmbapi.CMBUtil;
import com.dorvinor.dietinternet.wxapi.WxShare;
import com.dorvinor.dietinternet.wxapi.WxUniteOrder;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.fragment.dialogFragment.ShareDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.WxAuthDialogFragment;
import com.dorvinor.dishanv3.model.HomeTagItemModel;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.CommomParams;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.Console;

import java.io.IOException;

/**
 * Js注入本地桥梁
 */
public class JsBridge {

    private Context mContext;
    private X5WebView x5WebView;

    /**
     * Package-private: X5WebView creates the bridge and passes itself in, so dialogs opened from
     * here can act on that same view.
     */
    JsBridge(Context context,X5WebView webView){
        mContext = context;
        x5WebView = webView;
    }

    @JavascriptInterface
    public void wxAuthDialog(){
        Bundle bd = new Bundle();
        WxAuthDialogFragment dialogFragment = new WxAuthDialogFragment();
        // The auth fragment gets this web view, and it receives an empty bundle.
        dialogFragment.setX5WebView(x5WebView);
        CommomUtil.showDialog(mContext, dialogFragment, "wx_share_dialog", bd);
    }


    @JavascriptInterface
    public void shareDialog(String shareObj) {
        WxShare.ShareObj shareObj1 = JSON.parseObject(shareObj, WxShare.ShareObj.class);
        Bundle bd = new Bundle();
        bd.putString("shareUrl", shareObj1.getShareUrl());
        bd.putString("shareTitle", shareObj1.getShareTitle());
        bd.putString("shareDescription", shareObj1.getShareDescription());
        // The raw JSON is stored next to the three extracted fields, so the dialog gets the whole
        // share object and not only its url, title and description.
        bd.putString("shareObj", shareObj);
        CommomUtil.showDialog(mContext, new ShareDialogFragment(), "wx_share_dialog", bd);
    }

    @JavascriptInterface
    public void shareWxFriend(String shareObj) {
        WxShare.ShareObj shareObj1 = JSON.parseObject(shareObj, WxShare.ShareObj.class);
        // The application instance is used as the context for sharing, not mContext.
        new WxShare(BaseApplication.getInstance()).share2friend(shareObj1);
    }

    @JavascriptInterface
    public void shareWxTimeline(String shareObj) {
        WxShare.ShareObj shareObj1 = JSON.parseObject(shareObj, WxShare.ShareObj.class);
        new WxShare(BaseApplication.getInstance()).share2timeLine(shareObj1);
    }

    @JavascriptInterface
    public void route2settleMent(String orderid) {
        Bundle bd = new Bundle();
        bd.putString("orderid", orderid);
        Router.route2settlement(bd);
    }

    @JavascriptInterface
    public void spikeDialog(String link) {
        // The link string is handed to Nav.route exactly as the page sent it.
        Nav.route(link);
    }

    @JavascriptInterface
    public void spikeBack(String link) {
        // This always routes to the main screen.
        Router.route2main();
    }

    /**
     * 跳转到原生控件
     *
     * @param tagItem tagItem
     */
    @JavascriptInterface
    public void route2appView(String tagItem) {
        // The page sends a HomeTagItemModel as JSON, and it is routed through the model overload
        // of Nav.route instead of the string one.
        HomeTagItemModel tagItemModel = JSON.parseObject(tagItem, HomeTagItemModel.class);
        Nav.route(tagItemModel);
    }

    /**
     * 获取签名
     *
     * @param jsonObj jsonObj
     * @return sign
     */
    @JavascriptInterface
    public String getSign(String jsonObj) {
        // The signature goes back synchronously as the return value of the script's diApp.getSign
        // call.
        return CommomParams.getWebSign(jsonObj);
    }

    @JavascriptInterface
    public String encodeURI(String text) {
        return CommomUtil.encode(text);
    }

    @JavascriptInterface
    public String decodeURI(String text) {
        return CommomUtil.decode(text);
    }

    /**
     * App内支付，根据jsonObj构造支付参数
     *
     * @param payType 支付方式
     * @param jsonObj jsonObj
     */
    @JavascriptInterface
    public void appPay(String payType, String jsonObj) {
        Console.log(getClass().getName() + "网页调用原生支付：：：", "支付方式：" + payType + "---参数：：" + jsonObj);
        PayBean mPayBean = JSON.parseObject(jsonObj, PayBean.class);
        // payType codes work as follows: "4" calls AliPay.payV2, "7" calls CMBUtil.sendCMBPay, and
        // "5" sends a unified order request. Any other code does nothing, and the page gets no
        // reply.
        switch (payType) {
            case "4": {
                StringBuilder mOutTradeNo = new StringBuilder();
                // All four listener callbacks are empty, so this listener reports no payment
                // outcome back to the page.
                AliPay aliPay = new AliPay(mContext, new PayListener() {
                    @Override
                    public void onWait() {
                    }

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                aliPay.payV2(mPayBean);
                break;
            }
            case "7":
                CMBUtil.sendCMBPay(mContext, mPayBean);
                break;
            case "5":
                // For code "5", the attach field is overwritten with a JSON object holding the
                // user's token, the account type and an empty couponid, shaped like
                // {"token":…,"accounttype":…,"couponid":""}.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", BaseApplication.getmUser().getToken());
                jsonObject.put("accounttype", BaseApplication.getmUser().getAccounttype());
                jsonObject.put("couponid", "");
                mPayBean.setAttach(jsonObject.toString());
                WxUniteOrder order = new WxUniteOrder();
                try {
                    // An IOException from the order request is printed, and appPay then returns
                    // normally.
                    order.sendUniteOrderRequest(mPayBean, "103");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
