/*
 * Handles JPush broadcasts by their intent action. Registration ids are ignored and custom
 * messages are only logged. A received notification whose alert text matches the re-login text
 * shows a toast and flags a pending login. Any other alert is saved to the message database with a
 * second-precision timestamp. Opening a notification launches XinxiActivity with the alert text
 * and a minute-precision date.
 */
package com.quaterio.chianc.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.db.MessageDBUtil;
import com.quaterio.chianc.utils.LogUtil;
import com.dorvinor.dishanv3.activity.LoginActivity;
import com.quaterio.dorvinor.activity.XinxiActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Jpush 消息响应辅助处理类
 */
public class MyReceiver extends BroadcastReceiver {

    public MyReceiver() {
        System.out.println("--myReceiver constructor--");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.log("自定义 JPush 消息处理对象 MyReceiver 被触发");
        Bundle bundle = intent.getExtras();
        // Each branch compares against a fixed JPush action. An action matching none of them does
        // nothing.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // 注册 ID 广播不做处理
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtil.log("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            String alert = bundle.getString(JPushInterface.EXTRA_ALERT);

            Date date = new Date();
            // The pattern yields values such as "yyyy-MM-dd 14:05:09", which are logged and stored
            // with the message.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String yesornot1 = sdf.format(date);
            LogUtil.log("收到了普通的广播通知：" + alert + " 信息日期：" + yesornot1);
            // Only an exact match of the alert text takes the re-login path. Every other alert,
            // including near matches, is stored as an ordinary message.
            if(alert.equals("账户重新登陆")){
            	ToastUtil.show("您的账号在别处登录，请重新登录");
            	LoginActivity.setPendingLoginIfBackground(context);
            }else{
            	MessageDBUtil.saveMessage(context,alert,yesornot1);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtil.log("用户点击打开了通知");
            Intent i = new Intent(context, XinxiActivity.class);  //自定义打开的界面

            Date date = new Date();
            // This pattern separates hour and minute with "/" and has no seconds, so the opened
            // screen gets, for example, "... 14/05". That differs from the format saved at
            // receipt.
            SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd HH/mm");
            String yesornot1 = sdf.format(date);

            // A BroadcastReceiver context is not an Activity, so the new activity needs NEW_TASK
            // to be started from here.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("msg", bundle.getString(JPushInterface.EXTRA_ALERT));
            i.putExtra("date",yesornot1);
            context.startActivity(i);

        }
    }



}
