/*
 * Builds absolute URLs for the app's web pages by appending a fixed path segment to a host from
 * UrlConfig. It also sends a finished URL to the web view screen through Router. Every builder
 * uses getHost except path2newspike and path2plusProcotol, which use getSeckillHost. The host is
 * joined to the segment with no separator, so the host string must already end with whatever
 * precedes the path. Each call reads the host again, so a later change in UrlConfig shows up in
 * URLs built afterwards.
 */
package com.dorvinor.dishanv3.webview;

import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.UrlConfig;

public class WebPathConfig {

    /**
     * These are path segments relative to the host. Two pairs share a value: PATH_TO_ROOM and
     * PATH_TO_SHARE are both myroom, and PATH_TO_SPIKE and PATH_TO_NEWSPIKE are both spike.
     */
    private static final String PATH_TO_ROOM="myroom";//我的房间
    private static final String PATH_TO_RECOMMEND = "recommend";//推荐好友
    private static final String PATH_TO_VIECLUP = "vipClub";//会员
    private static final String PATH_TO_POINT = "point";//我的积分
    private static final String PATH_TO_POINT_MALL = "pointMall";//积分商城
    private static final String PATH_TO_WAB1 = "tempwab1";//我是晚归族
    private static final String PATH_TO_WAB2 = "tempwab2";//航班赚钱
    private static final String PATH_TO_WAB3 = "tempwab3";//提示
    private static final String PATH_TO_SHARE="myroom";//房间费用管理
    private static final String PATH_TO_NEARACTION="nearAction";//周边
    private static final String PATH_TO_ABOUT="about";//关于
    private static final String PATH_TO_USER_PROTOCOL="protocol";//用户协议
    private static final String PATH_TO_RECHARGE_PROTOCOL="walletProtocol";//充值协议
    private static final String PATH_TO_PLUS_PROTOCOL="plus_agreement";//会员协议
    private static final String PATH_TO_ALARM_SUMMARY="alarmSummary";//温馨提示
    private static final String PATH_TO_AFTERNOON="afternoon";//温馨提示-下午
    private static final String PATH_TO_AFTERNIGHT="afternight";//温馨提示-晚上
    private static final String PATH_TO_SPIKE="spike";//秒杀
    private static final String PATH_TO_NEWSPIKE="spike";//秒杀
    private static final String PATH_TO_CF="cf";//合租
    private static final String PATH_TO_NEW_CF = "introduce";//新合租
    private static final String PATH_TO_BONUS="bonus";//奖金
    private static final String PATH_TO_INTRODUCTION = "introduction";//如何合租
    private static final String PATH_TO_DIRECTIONS = "directions";//合租规则
    private static final String PATH_TO_USER_PRIVACY = "privacy";//隐私政策
    private static final String PATH_TO_USER_INSTITUTION = "institution";//平台制度



    public static final String BUNDLE_KEY = "url";

    private WebPathConfig() {
        // Throwing here also stops instantiation through reflection. The class holds only static
        // members.
        throw new UnsupportedOperationException("not instance this class");
    }

    public static void router2webView(String webUrl){
        // The URL is passed on unchanged, so callers hand in a full URL such as one built by the
        // path2 methods below.
        Router.route2webview(webUrl);
    }


    public static String path2recommend() {
        return UrlConfig.getHost() + PATH_TO_RECOMMEND;
    }

    public static String path2spike() {
        return UrlConfig.getHost() + PATH_TO_SPIKE;
    }

    public static String path2newspike(){
        // This uses the same segment as path2spike, so the two URLs differ only in their host.
        return UrlConfig.getSeckillHost()+PATH_TO_NEWSPIKE;
    }

    public static String path2vipClub() {
        return UrlConfig.getHost() + PATH_TO_VIECLUP;
    }

    public static String path2point() {
        return UrlConfig.getHost() + PATH_TO_POINT;
    }

    public static String path2pointMall() {
        return UrlConfig.getHost() + PATH_TO_POINT_MALL;
    }

    public static String path2share(){
        // This yields exactly the same URL as path2room, because both segments are myroom.
        return UrlConfig.getHost()+PATH_TO_SHARE;
    }

    public static String path2wab1() {
        return UrlConfig.getHost() + PATH_TO_WAB1;
    }

    public static String path2wab2() {
        return UrlConfig.getHost() + PATH_TO_WAB2;
    }

    public static String path2wab3() {
        return UrlConfig.getHost() + PATH_TO_WAB3;
    }

    public static String path2nearAction(){
        return UrlConfig.getHost()+PATH_TO_NEARACTION;
    }

    public static String path2about(){
        return UrlConfig.getHost()+PATH_TO_ABOUT;
    }

    public static String path2userProcotol(){
        return UrlConfig.getHost()+PATH_TO_USER_PROTOCOL;
    }

    public static String path2rechargeProcotol(){
        return UrlConfig.getHost()+PATH_TO_RECHARGE_PROTOCOL;
    }

    public static String path2plusProcotol(){
        // Unlike the user and recharge protocol pages, this page is built on the seckill host.
        return UrlConfig.getSeckillHost()+PATH_TO_PLUS_PROTOCOL;
    }

    public static String path2alarmSummary(){
        return UrlConfig.getHost()+PATH_TO_ALARM_SUMMARY;
    }

    public static String path2afternoon(){return UrlConfig.getHost()+PATH_TO_AFTERNOON;}

    public static String path2afternight(){return UrlConfig.getHost()+PATH_TO_AFTERNIGHT;}

    /**
     * productid is appended without encoding. For example, 42 gives host + cf?id=42, and a null id
     * becomes the text null through string concatenation.
     */
    public static String path2cf(String productid){return UrlConfig.getHost()+PATH_TO_CF+"?id="+productid;}

    /**
     * This has the same query shape as path2cf but uses the introduce segment, so 42 gives host +
     * introduce?id=42.
     */
    public static String path2newcf(String productid){return UrlConfig.getHost()+PATH_TO_NEW_CF+"?id="+productid;}

    public static String path2bonus(){return UrlConfig.getHost()+PATH_TO_BONUS;}

    public static String path2room(){return UrlConfig.getHost() + PATH_TO_ROOM;}

    public static String path2introduction(){return UrlConfig.getHost() + PATH_TO_INTRODUCTION;}

    public static String path2directions(){return UrlConfig.getHost()+PATH_TO_DIRECTIONS;}

    public static String path2userPrivacy(){return UrlConfig.getHost()+PATH_TO_USER_PRIVACY;}

    public static String path2userInstitution(){return UrlConfig.getHost()+PATH_TO_USER_INSTITUTION;}

}
