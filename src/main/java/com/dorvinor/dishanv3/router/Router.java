/*
 * Static wrappers that give each screen's ARouter path a method, so callers navigate with a method
 * call rather than a path string. Each method builds a postcard, optionally adds a Bundle or
 * string extras, and calls navigation(); registered interceptors such as RouterInterceptor can
 * stop it. route2todaySale and route2recommend pass a NavigationCallback, and when navigation is
 * interrupted they open term selection tagged with their origin from Const.
 */
package com.dorvinor.dishanv3.router;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.utils.Console;

public class Router {

        /**
         * Private, so the class is used only through its static methods.
         */
        private  Router(){};

        /**
         * ARouter must be initialized before any route here runs, since every method goes through
         * this instance.
         */
        private static ARouter getInstance(){
                return ARouter.getInstance();
        }

        /**--------------------------------- login ---------------------------------*/

       public static void route2login(){
                getInstance().build("/login/login").navigation();
       }

       public static void route2guide(){
               getInstance().build("/login/guide").navigation();
       }


        /**--------------------------------- home ---------------------------------*/
        
       public static void route2main(){
                getInstance().build("/home/home").navigation();
       }

        public static void route2term(){
                getInstance().build("/home/term").navigation();
        }
        
        public static void route2city(){
			getInstance().build("/home/city").navigation();
        }
        
        public static void route2scan(){
                getInstance().build("/home/scan").navigation();
        }
        
        public static void route2preOrder(Bundle params){
                // The bundle is usually built by Nav.PreOrderDTO and carries the meal type and
                // meal-type name.
                getInstance().build("/home/preOrder").with(params).navigation();
        }
        
        public static void route2foodDetail(Bundle params){
                getInstance().build("/home/foodDetail").with(params).navigation();
        }
        
        public static void route2foodDetailEva(@Nullable Bundle params){
                if(params != null){
                        getInstance().build("/home/foodDetailEva").with(params).navigation();
                }else{
                        getInstance().build("/home/foodDetailEva").navigation();
                }
        }
        
        public static void route2foodDetailNew(Bundle params){
                getInstance().build("/home/foodDetailNew").with(params).navigation();
        }
        
        public static void route2todaySale(){
			// This overload takes a context and a callback. onFound, onLost and onArrival are left
			// empty, so only an interrupt from an interceptor changes what happens next.
			getInstance().build("/home/todaySale").navigation(BaseApplication.getInstance(), new NavigationCallback() {
				@Override
				public void onFound(Postcard postcard) {

				}

				@Override
				public void onLost(Postcard postcard) {
				}

				@Override
				public void onArrival(Postcard postcard) {
				}

				@Override
				public void onInterrupt(Postcard postcard) {
					// Marks the origin on the postcard that opens term selection.
					getInstance().build("/home/term").withInt(Const.WHERE_TO_TERM_KEY,Const.FROM_PRE_ORDER).navigation();
				}
			});
        }

         public static void route2recommend(String id,String url){
                 // Works like route2todaySale, but "id" and "url" travel as string extras, the
                 // interrupt is logged first, and the term screen receives FROM_RECOMMEND.
                 getInstance().build("/home/recommend").withString("id",id).withString("url",url).navigation(BaseApplication.getInstance(), new NavigationCallback() {
                         @Override
                         public void onFound(Postcard postcard) {

                         }

                         @Override
                         public void onLost(Postcard postcard) {
                         }

                         @Override
                         public void onArrival(Postcard postcard) {
                         }

                         @Override
                         public void onInterrupt(Postcard postcard) {
                                 Console.log(Router.class.getName(),"onInterrupt_to_recommend");
                                 getInstance().build("/home/term").withInt(Const.WHERE_TO_TERM_KEY,Const.FROM_RECOMMEND).navigation();
                         }
                 });
         }


        /**--------------------------------- order ---------------------------------*/

       public static void route2eva(Bundle params){
                getInstance().build("/order/orderEva").with(params).navigation();
       }
       public static void route2transfer(){
                getInstance().build("/order/transfer").navigation();
       }

       public static void route2openCard(String orderid){
               // The order id travels as the "orderid" string extra.
               getInstance().build("/order/openCard").withString("orderid",orderid).navigation();
       }


        /**
         * Null params open the logistics page without extras.
         */
        public static void route2logisticInfo(final Bundle params){
               if(params != null){
                       getInstance().build("/order/logisticinfo").with(params).navigation();
               }else{
                       getInstance().build("/order/logisticinfo").navigation();
               }
        }


        /**--------------------------------- user ---------------------------------*/

        public static void route2userInfo(){
                getInstance().build("/user/userinfo").navigation();
        }
        
        public static void route2coupon(){
                getInstance().build("/user/coupon").navigation();
        }
        
        public static void route2couponcode(){
                getInstance().build("/user/couponcode").navigation();
        }
        
        public static void route2wallet(){
                getInstance().build("/user/wallet").navigation();
        }
        
        public static void route2bonus(){
                getInstance().build("/user/bonus").navigation();
        }
        /**
         * Null params open the withdraw page without extras.
         */
        public static void route2withdraw(@Nullable Bundle params){
               if(params != null){
                       getInstance().build("/user/withdraw").with(params).navigation();
               }else{
                       getInstance().build("/user/withdraw").navigation();
               }

       }
        public static void route2tjfriend(){
                getInstance().build("/user/tjfriend").navigation();
        }

        public static void route2message(){
                getInstance().build("/user/message").navigation();
        }

        /**
         * This route sits in the user section but targets the /order/opened path.
         */
        public static void route2opened(@Nullable Bundle params){

               if(params != null){
                       getInstance().build("/order/opened").with(params).navigation();
               }else{
                       getInstance().build("/order/opened").navigation();
               }

       }
        
        public static void route2setting(){
             getInstance().build("/user/setting").navigation();
        }
        
        public static void route2alarm(){
                getInstance().build("/user/alarm").navigation();
        }
        
        public static void route2option(){
			getInstance().build("/user/option").navigation();
        }

        public static void route2documents(){
                getInstance().build("/user/documents").navigation();
        }


        /**--------------------------------- pay--------------------------------*/

       public static void route2settlement(@Nullable Bundle params){
               // Null params open settlement without extras.
               if (params != null){
                       getInstance().build("/pay/settlement").with(params).navigation();
               }else{
                       getInstance().build("/pay/settlement").navigation();
               }

       }
       public static void route2forgetPsw(){
              getInstance().build("/pay/forgetPsw").navigation();
       }


        /**---------------------------------- Web -----------------------------*/

       public static void route2Third(){
              getInstance().build("/home/third").navigation();
       }


        /**
         * 续费成为plus路线
         */
        public static void route2RenewPlus(){
                getInstance().build("/plus/renewplus").navigation();
        }


        //跳转到任意网页
        public static void route2webview(@Nullable String url){
               // A null url opens the web view with no "url" extra at all, rather than with a null
               // value.
               if(url != null){
                       getInstance().build("/webview/tbs").withString("url",url).navigation();
               }else{
                       getInstance().build("/webview/tbs").navigation();
               }

        }

}
