/*
 * Handles JPush broadcasts by action. Registration and custom messages are only logged. A received
 * notification is checked for a fixed phrase that triggers loginOut. An opened notification is
 * routed from its JSON extras, using myKey through Nav or the main screen. Any other action is
 * logged as unhandled.
 */
package com.dorvinor.dishanv3.broadcastReceiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.model.HomeTagItemModel;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.utils.ToastUtil;

import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {

    private final String TAG = "Jpush的推送接收器："+this.getClass().getName();
    private static final int LOGIN_OUT_CODE = 1090;

    private NotificationManager nm;


    @Override
    public void onReceive(Context context, Intent intent) {
        // The NotificationManager is fetched on the first broadcast and kept in this receiver
        // instance.
        if (null == nm ) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: "  );

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Log.d(TAG,"JPush用户注册成功");

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG,"接受到推送下来的自定义消息");

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG,"接受到推送下来的通知");
            receivingNotification(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG,"用户点击打开了通知");
            openNotification(context, bundle);

        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }



    private void receivingNotification(Context context, Bundle bundle){

        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        Log.d(TAG, " title : " + title);
        String message = bundle.getString("cn.jpush.android.ALERT");
        Log.d(TAG, "message : " + message);
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        Log.d(TAG, "extras : " + extras);

        //判断异地登录，顶号
        if(message != null && message.contains("账户重新登陆")) {
            loginOut();
        }

    }

    private void openNotification(Context context, Bundle bundle){
        String extras = bundle.getString("cn.jpush.android.EXTRA");

        // Any exception from parsing, including missing or malformed extras, is caught here and
        // logged as a warning.
        try {
            JSONObject jsonObject = new JSONObject(extras);
            // myKey is the notification's link code; one without a link code opens the main screen.
            String myKey = jsonObject.optString("myKey");


            // Routing failures are caught separately and only printed, so they are not reported as
            // bad JSON.
            try {
                if (myKey.isEmpty()) {
                    Router.route2main();
                } else {
                    Nav.route(myKey);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            Log.w(TAG, "Unexpected: extras is not a valid json", e);
        }

    }


    /**
     * 账号在其他客户端登录，踢下线
     */
    private void loginOut() {
        // The steps run in this order: toast, route to the LK_INDEX link, clear the stored user,
        // then open the login screen.
        ToastUtil.show("帐号在其他客户端登录");
        //返回首页
        HomeTagItemModel tag = new HomeTagItemModel();
        tag.setLink("LK_INDEX");
        Nav.route(tag);
        //显示登录页面
        BaseApplication.setmUser(null);
        Router.route2login();
    }
}
