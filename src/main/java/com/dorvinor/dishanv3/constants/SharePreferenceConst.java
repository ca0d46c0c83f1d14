/*
 * Groups string key constants in one class so every caller reads and writes an entry through the
 * same name. The constant's value, not its field name, is the actual key string, so changing a
 * value makes code look up a different key.
 */
package com.dorvinor.dishanv3.constants;

/**
 * SharePreference常量
 */
public class SharePreferenceConst {
    public static final String SP_IS_FIRST_TIME = "first_time";
    public static final String SP_PHONE = "phone";
    public static final String SP_PASSWORD = "password";
    public static final String SP_PRIVACY_PROTOCOL = "privacy_protovol";
    public static final String SP_PAY_TYPE = "pay_type";
    //判断账户余额支付
    public static final String SP_CAN_WALLET = "canwallet_pay";
    //是否有通道
    public static final String CAR_CHANNEL = "car_channel";

    //版本更新
    public static final String  NEW_VERSION_TIME=  "new_version_time";

    public static final String WX_OPENID = "wx_openid";


    //优惠券
    public static final String COUPON_URL = "coupon_url";
    public static final String COUPON_TITLE = "coupon_title";

    public static final String LAST_LOGIN_CITY = "last_login_city";
}
