/*
 * On each alarm broadcast, posts a notification with a fixed title, the app icon and default
 * sound, light and vibration. The intent's optional "title" extra becomes the body text. Tapping
 * the notification opens MainActivity and dismisses it. The receiver then starts AlarmService
 * through the application instance.
 */
package com.dorvinor.dishanv3.broadcastReceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.systemService.AlarmService;

public class AlarmManagerReceiver extends BroadcastReceiver {

    private final String TAG = this.getClass().getName();
    private static final String NOT_MSG = "地膳精选点餐提醒";
    private static final int ALARM_UUID = 201;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e(TAG, "闹钟广播接收器");

        String title = intent.getStringExtra("title") ;

        if(title != null) {
            Log.e(TAG, "闹钟广播接收器标题" + title);
        }
        // 构建通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_app))
                .setSmallIcon(R.drawable.ic_app).setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(NOT_MSG)
                .setAutoCancel(true);

        if(title != null) {
            builder.setContentText(title);
        }

        Intent it = new Intent(context, MainActivity.class);
        // With request code 0 and no flags, repeated alarms get the same PendingIntent for this
        // MainActivity intent.
        PendingIntent pi = PendingIntent.getActivity(context, 0, it, 0);
        builder.setContentIntent(pi);


        // Because the id ALARM_UUID is fixed, a later alarm replaces the previous notification
        // instead of adding another.
        notificationManager.notify(ALARM_UUID, builder.build());


        //开启服务
        BaseApplication.getInstance().startService(new Intent(BaseApplication.getInstance(), AlarmService.class));
    }
}
