/*
 * Turns a link string from a home tag into an in-app destination. route switches on the link.
 * Meal-type links first set the current meal type on BaseApplication and then open pre-order with
 * a PreOrderDTO bundle. Some links open web pages through WebPathConfig and others call Router.
 * The home, order, plus and user-center links return to MainActivity through route2main with a
 * MainRouteFlag index. Unmatched links show an upgrade prompt instead of navigating.
 */
package com.dorvinor.dishanv3.router;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.model.HomeTagItemModel;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.webview.WebPathConfig;

import java.util.ArrayList;

/**
 * 导航跳转执行类
 */
public class Nav {


    /**
     * 编号01
     */
    public static final String LK_MEALTYPE_01= "LK_MEALTYPE_01";

    /**
     * 编号02
     */
    public static final String LK_MEALTYPE_02= "LK_MEALTYPE_02";

    /**
     * LK_MEALTYPE_03 opens a web page, while LK_MEALTYPE_003 opens the pre-order screen with meal
     * type "03".
     */
    public static final String LK_MEALTYPE_03= "LK_MEALTYPE_03";

    public static final String LK_MEALTYPE_003= "LK_MEALTYPE_003";

    /**
     * 编号04
     */
    public static final String LK_MEALTYPE_04= "LK_MEALTYPE_04";

    public static final String LK_MEALTYPE_05= "LK_MEALTYPE_05";

    public static final String LK_RECOMMEND= "LK_RECOMMEND";

    public static final String LK_NEWSECKILL= "LK_NEWSECKILL";

    public static final String LK_SECKILL= "LK_SECKILL";

    public static final String LK_TODAY_BUY= "LK_TODAY_BUY";

    public static final String LK_INDEX = "LK_INDEX";

    public static final String LK_ORDER_UNTAKE = "LK_ORDER_UNTAKE";

    public static final String LK_ORDER_UNJUDGE = "LK_ORDER_UNJUDGE";

    public static final String LK_ORDER_ALL = "LK_ORDER_ALL";

    public static final String LK_USER_INFO = "LK_USER_INFO";

    public static final String LK_COUPON = "LK_COUPON";

    public static final String LK_COUPON_CODE = "LK_COUPON_CODE";

    public static final String LK_WALLET = "LK_WALLET";

    public static final String LK_POINT = "LK_POINT";

    public static final String LK_FRIENDS = "LK_FRIENDS";

    public static final String LK_ACTIONS = "LK_ACTIONS";

    public static final String LK_MESSAGE = "LK_MESSAGE";

    public static final String LK_CLOCK = "LK_CLOCK";

    public static final String LK_OPINION = "LK_OPINION";

    public static final String LK_LOGIN = "LK_LOGIN";

    public static final String LK_USER_CENTER = "LK_USER_CENTER";

    public static final String LK_PLUS = "LK_PLUS";

    public static final String LK_BONUS = "LK_BONUS";

    public static final String LK_SETTING = "LK_SETTING";

    public static final String LK_MYROOM = "LK_MYROOM";

    public static final String LK_TEMPWAB1 = "LK_TEMPWAB1";
    public static final String LK_TEMPWAB2 = "LK_TEMPWAB2";
    public static final String LK_TEMPWAB3 = "LK_TEMPWAB3";


    /**
     * Wraps a bare link in a tag model so that both entry points share one switch.
     */
    public static void route(String routeName){
        HomeTagItemModel tag = new HomeTagItemModel();
        tag.setLink(routeName);
        route(tag);
    }

    public static void route(HomeTagItemModel tagItemModel){
        // A null link makes the String switch throw NullPointerException, so callers must always
        // supply a link.
        String link = tagItemModel.getLink();

        switch (link) {

            case LK_MEALTYPE_01:
                // The global meal type and the bundle carry the same id and name, so screens that
                // read either one agree. For example, LK_MEALTYPE_02 sets "02" and "午餐" in both
                // places.
                BaseApplication.setmMealtypeid("01");
                BaseApplication.setmMealtypename("早餐");
                Router.route2preOrder(new PreOrderDTO("01","早餐").getBd());
                break;

           case LK_MEALTYPE_02:
               BaseApplication.setmMealtypeid("02");
               BaseApplication.setmMealtypename("午餐");
               Router.route2preOrder(new PreOrderDTO("02","午餐").getBd());
                break;

            case LK_MEALTYPE_03:
                WebPathConfig.router2webView(WebPathConfig.path2afternoon());
                break;

            case LK_MEALTYPE_003:
                BaseApplication.setmMealtypeid("03");
                BaseApplication.setmMealtypename("下午茶");
                Router.route2preOrder(new PreOrderDTO("03","下午茶").getBd());
                break;

           case LK_MEALTYPE_04:
               BaseApplication.setmMealtypeid("04");
               BaseApplication.setmMealtypename("晚餐");
               Router.route2preOrder(new PreOrderDTO("04","晚餐").getBd());
               break;

            case LK_MEALTYPE_05:
                WebPathConfig.router2webView(WebPathConfig.path2afternight());
                break;

            case LK_RECOMMEND:
                break;

            case LK_NEWSECKILL:
                // Without a selected term, or with a term that has no id, the user is sent to term
                // selection instead of the page. Only the term name is URL-encoded; the id is
                // appended as it is.
                if (BaseApplication.getmCurrTerm() == null || BaseApplication.getmCurrTerm().getTermid() == null) {
                    Router.route2term();
                }else {
                    String url = WebPathConfig.path2spike() + "?termid=" + BaseApplication.getmCurrTerm().getTermid() + "&termname=" + EncodeUtils.urlEncode(BaseApplication.getmCurrTerm().getTermname());
                    Router.route2webview(url);
                }
                break;

            case LK_SECKILL:

                // Unlike LK_NEWSECKILL, this page does not need a selected term.
                String newurl = WebPathConfig.path2newspike() + "&title=秒杀活动";
                Router.route2webview(newurl);
                break;

            case LK_TODAY_BUY:
                Router.route2todaySale();
                break;

            case LK_INDEX:
                // The indices passed to route2main match MainRouteFlag: 0 main, 2 plus, 3 user,
                // and 10 to 12 the untaken, unevaluated and all-order views.
                route2main(0);
                break;

            case LK_ORDER_UNTAKE:
                route2main(10);
                break;

            case LK_ORDER_UNJUDGE:
                route2main(11);
                break;

            case LK_ORDER_ALL:
                route2main(12);
                break;

            case LK_USER_INFO:
                Router.route2userInfo();
                break;

            case LK_COUPON:
                Router.route2coupon();
                break;

            case LK_COUPON_CODE:
                Router.route2couponcode();
                break;

            case LK_WALLET:
                Router.route2wallet();
                break;

            case LK_POINT:
                WebPathConfig.router2webView(WebPathConfig.path2point());
                break;

            case LK_FRIENDS:
                WebPathConfig.router2webView(WebPathConfig.path2share());
                break;

            case LK_ACTIONS:
                WebPathConfig.router2webView(WebPathConfig.path2nearAction());
                break;

            case LK_MESSAGE:
                Router.route2message();
                break;

            case LK_CLOCK:
                Router.route2alarm();
                break;

            case LK_OPINION:
                Router.route2option();
                break;

            case LK_LOGIN:
                Router.route2login();
                break;

            //用户中心
            case LK_USER_CENTER:
                route2main(3);
                break;

            case LK_PLUS:
                route2main(2);
                break;

            case LK_BONUS:
                WebPathConfig.router2webView(WebPathConfig.path2bonus());
                break;

            case LK_SETTING:
                Router.route2setting();
                break;

            case LK_MYROOM:
                WebPathConfig.router2webView(WebPathConfig.path2room());
                break;

            case LK_TEMPWAB1:
                WebPathConfig.router2webView(WebPathConfig.path2wab1());
                break;

            case LK_TEMPWAB2:
                WebPathConfig.router2webView(WebPathConfig.path2wab2());
                break;

            case LK_TEMPWAB3:
                WebPathConfig.router2webView(WebPathConfig.path2wab3());
                break;

            default:
                // Any link not matched above shows a toast asking the user to upgrade, and no
                // navigation happens.
                ToastUtil.show("当前版本过低，请升级至最新版");
        }
    }



     /**
      * Sends a local broadcast carrying the index under ROUTE_FLAG_KEY, then finishes every
      * activity above MainActivity; false keeps MainActivity itself open. The broadcast goes
      * through the application context, so it does not depend on which activity is currently
      * shown.
      */
     private static void route2main(int index){

        Intent it = new Intent("com.dorvinor.dishanv3.order.success");
        it.putExtra(MainRouteFlag.ROUTE_FLAG_KEY,index);
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(it);

        ActivityUtils.finishToActivity(MainActivity.class,false);

    }

    /**
     * Values for the route_flag extra. ORDER (1) is not sent by route in this class, which uses
     * only 0, 2, 3 and 10 to 12.
     */
    public static class MainRouteFlag {
        public static final String ROUTE_FLAG_KEY = "route_flag";
        public static final int MAINN = 0;
        public static final int ORDER = 1;
        public static final int PLUS = 2;
        public static final int USER = 3;
        public static final int ORDER_UN_TAKE = 10;
        public static final int ORDER_UN_EVA = 11;
        public static final int ORDER_ALL = 12;
    }

    /**
     * Builds the Bundle that route2preOrder passes on. "mealtype" and "mealtypeName" are always
     * set; the longer constructors add "position", and the longest also adds the "cfid" and
     * "termlist" lists.
     */
    public static class PreOrderDTO{

        private Bundle bd = new Bundle();

        public PreOrderDTO(String mealtype, String mealtypeName) {
            bd.putString("mealtype", mealtype);
            bd.putString("mealtypeName", mealtypeName);
        }
        public PreOrderDTO(String mealtype, String mealtypeName,int position) {
            bd.putString("mealtype", mealtype);
            bd.putString("mealtypeName", mealtypeName);
            bd.putInt("position",position);
        }

        /**
         * The raw ArrayLists go into putStringArrayList, so they must hold Strings for readers of
         * these keys.
         */
        public PreOrderDTO(String mealtype, String mealtypeName,int position,ArrayList cfid,ArrayList termlist) {
            bd.putString("mealtype", mealtype);
            bd.putString("mealtypeName", mealtypeName);
            bd.putInt("position",position);
            bd.putStringArrayList("cfid",cfid);
            bd.putStringArrayList("termlist",termlist);
        }

        public Bundle getBd() {
            return bd;
        }
    }

}
