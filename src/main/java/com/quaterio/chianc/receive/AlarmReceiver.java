/*
 * Checks each incoming alarm broadcast for an alarm id and an AlarmModel and logs it. Only
 * broadcasts whose action is "begin" start AlarmService in notification mode. Broadcasts with any
 * other action, and those missing either value, start nothing.
 */
package com.quaterio.chianc.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaterio.chianc.model.AlarmModel;
import com.dorvinor.dishanv3.systemService.AlarmService;
import com.quaterio.chianc.utils.LogUtil;

/**
 * Receives alarm broadcasts and passes only "begin" actions on to AlarmService (the main
 * version's), which then arms the main version's reminders again.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // -1 is the "absent" marker; together with a null model it marks the broadcast invalid.
        int alarmId = intent.getIntExtra("alarm_id", -1);
        String action = intent.getStringExtra("alarm_action");
        AlarmModel model = (AlarmModel) intent.getSerializableExtra("alarm_model");
        if (alarmId == -1 || model == null) {
            LogUtil.log("AlarmLogic Receiver 接收到 " + "无效(alarm_id=" + alarmId + ") 广播，对象：" + model);
            return;
        }
        LogUtil.log("AlarmLogic Receiver 接收到下标为 " + alarmId + " 的广播," + " 动作：" + action);
        //开启提醒服务，由服务执行通知,铃声、震动操作
        if ("begin".equals(action)) {
            Intent alarmIntent = new Intent(context, AlarmService.class);
            // Copying every extra forwards alarm_id, alarm_action and alarm_model unchanged, so
            // the service reads the same keys this receiver read.
            alarmIntent.putExtras(intent);
            // 1:通知 2:铃声、震动
            alarmIntent.putExtra("model", 1);
            context.startService(alarmIntent);
        }
    }

}
