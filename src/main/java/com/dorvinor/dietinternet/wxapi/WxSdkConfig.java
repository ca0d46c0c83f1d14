/*
 * Constants for the WeChat Pay account; WxUniteOrder sends APP_ID as appid and PARTNER_ID as
 * mch_id in each unified order.
 */
package com.dorvinor.dietinternet.wxapi;

public class WxSdkConfig {
    //微信支付appId
    public static final String APP_ID = "YOUR_WX_APP_ID";
    //微信支付商户号
    public static final String PARTNER_ID = "YOUR_WX_MCH_ID";
    //微信支付秘钥
    public static final String APP_SECRET = "YOUR_WX_APP_SECRET";
    //微信支付MCH_ID
    public static final String MCH_ID = "YOUR_WX_MCH_ID";
    //微信支付API_KEY
    public static final String API_KEY = "YOUR_WX_API_KEY";

}
