/*
 * Builds a WeChat PayReq for a prepay order from the app and partner ids, a fresh nonce and the
 * current time. It signs the request with WxUtil.getAppSign and hands it to the shared IWXAPI. The
 * return value tells whether WeChat took the request, not whether payment succeeded.
 */
package com.dorvinor.dietinternet.wxapi;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.utils.Console;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Calls the WeChat app to pay a prepay order; the result comes back to WXPayEntryActivity.
 */
public class WxPay {

    private static final String TAG = "WxPay";

    /**
     * @param prepayId 统一下单返回的预支付单号
     * @param extData  原样带回 WXPayEntryActivity 的标识 (101 订单, 102 充值, 103 plus)
     * @return 请求是否交给了微信
     */
    public boolean sendWxPay(String prepayId, String extData) {
        PayReq req = new PayReq();
        req.appId = WxSdkConfig.APP_ID;
        req.partnerId = WxSdkConfig.PARTNER_ID;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = WxUtil.genNonceStr();
        // The timestamp is in whole seconds since the epoch.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.extData = extData;

        // Names are added in ascending order because getAppSign signs the list in the order given;
        // a reordered list yields a different sign.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
        req.sign = WxUtil.getAppSign(signParams);

        boolean sent = BaseApplication.getWxApi().sendReq(req);
        Console.log(TAG, "微信支付请求:" + sent);
        return sent;
    }
}
