/*
 * Holds the app's route paths as string constants. Each path is a group prefix followed by a page
 * segment, so "/login" + "/guide" gives "/login/guide". The class only holds these values and
 * cannot be instantiated.
 */
package com.dorvinor.dishanv3.router;

public class RouterPathConfig {

    /**
     * The private constructor stops callers from creating instances; only the static constants are
     * meant to be used.
     */
    private RouterPathConfig(){}
    /**
     * Group prefixes are private. Only the concatenated paths below are public, and since each is
     * built from constant strings it is itself a compile-time constant.
     */
    private static final String LOGIN = "/login";

    /**
     * The segment repeats the prefix, so the full path is "/login/login".
     */
    public static final String ROUTER_TO_LOGIN = LOGIN+"/login";
    public static final String ROUTER_TO_GUIDE = LOGIN+"/guide";

    private static final String PAY = "/pay";
    public static final String ROUTER_TO_SETTLEMENT = PAY+"/settlement";
    public static final String ROUTER_TO_FORGET_PSW = PAY+"/forgetPsw";

    /**
     * All home-group paths start with this prefix, e.g. ROUTER_TO_FOOD_DETAIL resolves to
     * "/home/foodDetail".
     */
    private static final String HOME = "/home";
    public static final String ROUTER_TO_HOME = HOME+"/home";
    public static final String ROUTER_TO_FOOD = HOME+"/food";
    public static final String ROUTER_TO_FOOD_DETAIL_NEW = HOME+"/foodDetailNew";
    public static final String ROUTER_TO_FOOD_DETAIL_EVA = HOME+"/foodDetailEva";
    public static final String ROUTER_TO_FOOD_DETAIL = HOME+"/foodDetail";
    public static final String ROUTER_TO_PRE_ORDER = HOME+"/preOrder";
    public static final String ROUTER_TO_TODAY_SALE = HOME+"/todaySale";
    public static final String ROUTER_TO_TERM = HOME+"/term";
    public static final String ROUTER_TO_CITY = HOME+"/city";
    public static final String ROUTER_TO_RECOMMEND = HOME+"/recommend";
    public static final String ROUTER_TO_THIRD = HOME+"/third";
    public static final String ROUTER_TO_SCAN = HOME+"/scan";

    private static final String PLUS = "/plus";
    public static final String ROUTER_TO_RENEWPLUS = PLUS+"/renewplus";
    public static final String ROUTER_TO_DIRECTIONS = PLUS+"/directions";

    private static final String ORDER = "/order";
    public static final String ROUTER_TO_ORDER_EVA = ORDER+"/orderEva";
    public static final String ROUTER_TO_TRANSFER = ORDER+"/transfer";
    public static final String ROUTER_TO_LOGISTICINFO = ORDER+"/logisticinfo";
    public static final String ROUTER_TO_OPENED = ORDER+"/opened";
    public static final String ROUTER_TO__OPEN_CARD = ORDER+"/openCard";


    /**
     * Every user-group path shares this prefix, e.g. ROUTER_TO_COUPON_CODE resolves to
     * "/user/couponcode".
     */
    private static final String USER = "/user";
    public static final String ROUTER_TO_WALLET = USER+"/wallet";
    public static final String ROUTER_TO_BONUS = USER+"/bonus";
    public static final String ROUTER_TO_ALARM = USER+"/alarm";
    public static final String ROUTER_TO_WITHDRAW = USER+"/withdraw";
    public static final String ROUTER_TO_TJFRIEND = USER+"/tjfriend";
    public static final String ROUTER_TO_MESSAGE = USER+"/message";
    public static final String ROUTER_TO_USERINFO = USER+"/userinfo";
    public static final String ROUTER_TO_COUPON = USER+"/coupon";
    public static final String ROUTER_TO_COUPON_CODE = USER+"/couponcode";
    public static final String ROUTER_TO_SETTING = USER+"/setting";
    public static final String ROUTER_TO_OPTION = USER+"/option";

    private static final String WEB_VIEW = "/webview";
    /**
     * The full web view path is "/webview/tbs".
     */
    public static final String ROUTER_TO_WEBVIEW = WEB_VIEW + "/tbs";

    /**
     * Used as the prefix for the fragment paths at FRAGMENT_TO_ORDER and FRAGMENT_TO_USER, giving
     * "/fragment/order" and "/fragment/user".
     */
    private static final String FRAGMENT = "/fragment";

    public static final String FRAGMENT_TO_ORDER = FRAGMENT+"/order";
    public static final String FRAGMENT_TO_PLUS = PLUS+"/plus";
    public static final String FRAGMENT_TO_USER = FRAGMENT+"/user";

}
