/*
 * Static helpers for WeChat. authSendWx sends a login authorisation request through the shared
 * IWXAPI, genNonceStr makes the nonce that WxPay puts in a PayReq, and getAppSign makes the
 * signature WxPay sets on it.
 */
package com.dorvinor.dietinternet.wxapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.utils.Console;

import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;

public class WxUtil {

    private static final String TAG = "WxUtil";

    /**
     * Throwing here keeps the class from being instantiated, even by reflection.
     */
    private WxUtil() {
        throw new UnsupportedOperationException("this class is the utils class");
    }

    /**
     * 请求微信授权登录，结果由 WXEntryActivity 以广播送回
     */
    public static void authSendWx() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "dishan_wx_auth";
        boolean sent = BaseApplication.getWxApi().sendReq(req);
        Console.log(TAG, "微信授权请求:" + sent);
    }

    /**
     * 随机字符串
     */
    public static String genNonceStr() {
        Random random = new Random();
        // The nonce is the MD5 hex of a random number from 0 to 9999 written in decimal, so it is
        // 32 lowercase hex characters.
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    /**
     * 微信支付签名：参数按给定顺序拼成 key=value&，末尾加商户 API 密钥，MD5 后转大写
     * @param params 已按参数名排序的参数
     */
    public static String getAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        // Pairs a=1 and b=2 give "a=1&b=2&key=" followed by the API key, which is then hashed.
        sb.append("key=");
        sb.append(WxSdkConfig.API_KEY);
        // getBytes uses the platform's default charset, and the lowercase MD5 hex is turned to
        // upper case.
        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Console.log(TAG, "sign:" + appSign);
        return appSign;
    }
}
