/*
 * Holds the UnionPay gateway address, the server mode and the return URLs and callback schemes
 * that the payment screens compare against; getActionUrl and getServerMode choose between the live
 * and _TEST values by SERVER_MODE.
 */
package com.dorvinor.dietinternet.unionapi;

/**
 * 银联常量设置
 */
public class UnionConsts {

    private static final String ACTION_URL = "https://gateway.95516.com/gateway/api/frontTransReq.do";
    private static final String SERVER_MODE = "00";

    private static final String ACTION_URL_TEST = "https://gateway.95516.com/gateway/api/frontTransReq.do";
    public static final String SERVER_MODE_TEST = "00";
    static final String UNION_WEB_ASSETS_URL = "file:///android_asset/UnionPay.html";

    /**
     * UnionWebviewActivity compares each started page URL to this value exactly, trailing slash
     * included.
     */
    public static final String UNION_PAY_SUCCESS_RETURN_URL = "http://unionpaysuccess/";//支付成功
    public static final String UNION_PAY_SUCCESS_APP_RETURN_URL = "http://unionpaysuccess/";

    public static final String CMB_RECHARGE_SUCCESS_RETURN_URL_APP = "unionrecharge://callback";



    /**
     * With SERVER_MODE set to "00", both getters return the _TEST values, so the live pair is only
     * reached if SERVER_MODE changes.
     */
    static String getActionUrl(){
        if ("00".equals(SERVER_MODE)) return ACTION_URL_TEST;

        return ACTION_URL;
    }
    static String getServerMode(){
        if ("00".equals(SERVER_MODE)) return SERVER_MODE_TEST;
        return SERVER_MODE;
    }


    public static final String CALLBACK_SCHEME	= "unionpay";
    public static final String CMB_PAY_SUCCESS_RETURN_URL_APP = CALLBACK_SCHEME + "://callback";
    public static final String RECHARGE_CALLBACK_SCHEME	= "unionrecharge";


}
