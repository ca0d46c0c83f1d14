/*
 * Collects the fixed values of the CMB payment flow: callback schemes and return URLs that CMBUtil
 * writes into requests and CMBWebviewActivity compares page URLs against, the branch and merchant
 * numbers and merchant key used when signing, the bundled payment page location, and the POST
 * endpoints. The package-private getters give the rest of the package the current branch and
 * merchant numbers and the production endpoints.
 */
package com.dorvinor.dietinternet.cmbapi;

/**
 * CMB_RECHARGE_SUCCESS_RETURN_URL_APP can use RECHARGE_CALLBACK_SCHEME before its declaration
 * because the reference is qualified and both are compile-time constants, so the value is folded
 * when compiled.
 */
public class CMBConstants {

    /**
     * 调用招行Web端跳转的协议名
     */
    public final static String CALLBACK_SCHEME = "cmbpay";

    /**
     * 调用招行支付操作返回给商户Web端操作
     */
    public final static String CMB_PAY_SUCCESS_RETURN_URL = "http://cmbpaysuccess/";

    /**
     * 调用招行支付操作返回给商户App端操作
     */
    public final static String CMB_PAY_SUCCESS_RETURN_URL_APP = CALLBACK_SCHEME + "://callback";


    /**
     * 调用招行充值交易返回给商户Web端操作
     */
    public final static String CMB_RECHARGE_SUCCESS_RETURN_URL = "http://cmbrechargesuccess/";

    /**
     * 调用招行充值支付操作返回给商户App端操作
     */
    public final static String CMB_RECHARGE_SUCCESS_RETURN_URL_APP = CMBConstants.RECHARGE_CALLBACK_SCHEME + "://callback";

    /**
     * 调用招行签约操作返回给商户Web端操作
     */
    public final static String CMB_SIGN_SUCCESS_RETURN_URL = "http://cmbsignsuccess/";

    /**
     * 调用招行充值交易返回Web端跳转的协议名
     */
    public final static String RECHARGE_CALLBACK_SCHEME = "cmbrecharge";

    /**
     * 调试用的分行号测试
     **/
    public static String branchNoDebug = "0592";

    /**
     * 调试用的商户号测试
     **/
    public static String merchantNoDebug = "000051";

    /**
     * 测试用 1 -5000数值小数点后两位 分行号
     **/
    public static String branchNo = "0592";
    /**
     * 测试用 1 -5000数值小数点后两位 商户号
     **/
    public static String merchantNo = "000051";
    /**
     * 商户KEY 生产环境在 https://merchant.cmbchina.com 中签约后获取商KEY
     **/
    public static String merchantKey = "YOUR_MERCHANT_KEY";
    /**
     * 平台响应的标签
     **/
    static final String CMB_RETURN_TAG_SUCCESS = "MB_EUserP_PayOK";
    /**
     * 招行支付内嵌网页URL
     **/
    static final String CMB_WEB_ASSETS_URL = "file:///android_asset/CMBPay.html";
    /**
     * 招行支付调用POST请求的URL 可执行的测试URL， 测试：http://121.15.180.66:801
     * /netpayment/BaseHttp.dll?MB_EUserPay
     * 生产：https://netpay.cmbchina.com/netpayment/BaseHttp. dll?MB_EUserPay
     */
    private final static String CMB_PAY_URL_DEBUG = "http://121.15.180.66:801/netpayment/BaseHttp.dll?MB_EUserPay";

    /**
     * Returned by getCMBPayPostUrl, which CMBWebviewActivity passes to the page script as the POST
     * target.
     */
    private final static String CMB_PAY_URL = "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?MB_EUserPay";

    /**
     * 招行签约调用POST请求的URL
     */
    private final static String CMB_SIGN_URL_DEBUG = "http://121.15.180.66:801/mobilehtml/DebitCard/M_NetPay/OneNetRegister/NP_BindCard.aspx";

    private final static String CMB_SIGN_URL = "https://mobile.cmbchina.com/mobilehtml/DebitCard/M_NetPay/OneNetRegister/NP_BindCard.aspx";


    /**
     * 获取分行号
     */
    static String getBranchNo() {
        // branchNo is a mutable static, so callers get whatever value it holds at call time, not a
        // snapshot.
        return branchNo;
    }

    /**
     * 获取商户号
     */
    static String getMerchantNo() {
        return merchantNo;
    }

    /**
     * 获取招行支付链接
     */
    static String getCMBPayPostUrl() {
        return CMB_PAY_URL;
    }

    /**
     * 获取招行免密签约链接
     */
    static String getCMBSignPostUrl() {
        return CMB_SIGN_URL;
    }
}
