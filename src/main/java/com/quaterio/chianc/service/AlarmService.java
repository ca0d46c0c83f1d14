/*
 * Handles one alarm per start command. It reads the alarm id and mode from the intent and reloads
 * the alarm from the database. If the alarm is enabled and today matches its repeat rule, it posts
 * a notification (mode 1) or starts looping ringtone plus vibration (mode 2). A "once" alarm is
 * then disabled. All alarms are rescheduled on every start. The player, model, id and mode are
 * static, so they carry over between starts until onDestroy clears the player.
 */
package com.quaterio.chianc.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;

import com.quaterio.chianc.base.BaseApplication;
import com.quaterio.chianc.db.AlarmDBUtil;
import com.quaterio.chianc.model.AlarmModel;
import com.quaterio.chianc.utils.LogUtil;
import com.quaterio.chianc.utils.MediaUtils;
import com.quaterio.chianc.utils.VibratorUtils;
import com.quaterio.dorvinor.activity.MainActivity;
import com.quaterio.dorvinor.activity.setting.AlarmActivity;
import com.dorvinor.dietinternet.R;

import java.util.Calendar;

/**
 * 提醒服务
 */
public class AlarmService extends Service {
    /**
     * If a start intent has no alarm_model, this keeps the model from the previous start, and that
     * older model is then checked and acted on.
     */
    private static AlarmModel alarmModel;
    private static MediaPlayer mediaPlayer;
    // 1:通知 2:铃声/震动
    private static int alarmMode = 1;

    private static int alarmId;

    public AlarmService() {
    }

    //获取默认铃声地址
    private Uri getDefaultRingtoneUri() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
    }

    /**
     * 弹提醒通知框
     */
    public static void showAlarmNotification(int alarmId, AlarmModel alarmModel, Bundle bundle) {
        Intent appIntent = new Intent(BaseApplication.getAppContext(), MainActivity.class);
        appIntent.putExtra("EXTRA_FROM_ALARM", true);
        // Using alarmId as the request code gives each alarm its own PendingIntent instead of
        // every alarm sharing one.
        PendingIntent pIntent = PendingIntent.getActivity(BaseApplication.getAppContext(), alarmId, appIntent, 0);
        Notification noti = new Notification.Builder(BaseApplication.getAppContext())
                .setContentTitle("地膳温馨提醒").setContentText(alarmModel.getTitle())
                .setTicker(alarmModel.getTitle()).setSmallIcon(R.drawable.ic_app)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pIntent).build();
        // Auto-cancel removes the notification once the user taps it and opens MainActivity.
        noti.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) BaseApplication.getAppContext().getSystemService(BaseApplication.getAppContext().NOTIFICATION_SERVICE);

        LogUtil.log("执行发送 Id:" + alarmId + " 对象：" + alarmModel + " 的通知");

        // Notifying with alarmId means a later alarm with the same id replaces this notification
        // rather than adding a second one.
        notificationManager.notify(alarmId, noti);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.log("AlarmLogic Service : onDestroy()");
        // The ringtone player is released and the endless vibration of mode 2 stopped here; both
        // keep going until then.
        if (mediaPlayer != null) {
            MediaUtils.release(mediaPlayer);
            mediaPlayer = null;
        }
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        alarmId = intent.getIntExtra("alarm_id", -1);
        alarmMode = intent.getIntExtra("model", 1);
        AlarmModel tempModel = (AlarmModel) intent.getSerializableExtra("alarm_model");
        if (tempModel != null) {
            // Reloading by id makes the checks below use the stored status, repeat type and week
            // list, not the serialized copy carried in the intent.
            alarmModel = AlarmDBUtil.findById(tempModel.getId());
        }
        LogUtil.log("AlarmLogic Service onStartCommand(): 接收到提醒处理业务,其中 mAlarmId:" + alarmId + " 数据库对象:" + alarmModel + " 提醒方式:" + alarmMode);
        // Only status 1 is handled. Once-alarms are written back with status 0 after firing, so
        // they will not fire again.
        if (alarmId != -1 && alarmModel != null && 1 == alarmModel.getStatus()) {
            Calendar now = Calendar.getInstance();
            //判断是否在周期内
            if (AlarmActivity.matchesRepeat(now, alarmModel.getRepeatType(), alarmModel.getRepeatWeekList())) {
                LogUtil.log("对象:" + alarmModel + " 在提醒周期内，进行发送通知");
                //发提醒
                if (2 == alarmMode) {
                    VibratorUtils.getInstance().vibrate(new long[]{1000, 1400}, 0);
                    Uri ringURI = getDefaultRingtoneUri();
                    if (ringURI != null) {
                        // Looping keeps the ringtone playing until onDestroy releases it; the
                        // service does not stop itself while a player exists.
                        mediaPlayer = MediaUtils.createPlayer(this, ringURI);
                        mediaPlayer.setLooping(true);
                    }
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                } else {
                    showAlarmNotification(alarmId, alarmModel, intent.getExtras());
                }
                //关闭单次提醒
                if ("once".equals(alarmModel.getRepeatType())) {
                    // Only the status changes to 0; hour, minute, repeat settings and title are
                    // written back unchanged.
                    AlarmDBUtil.update(alarmModel.getId(), 0, alarmModel.getHour(), alarmModel.getMinute(), alarmModel.getRepeatType(), alarmModel.getRepeatWeekList(), alarmModel.getTitle());
                }
            } else {
                LogUtil.log("对象:" + alarmModel + " 不在提醒周期内，不处理");
            }
        }

        // This runs even for invalid, disabled or out-of-period alarms, so every start re-arms the
        // schedule.
        AlarmActivity.rescheduleAll();

        // In notification mode no player is created, so the service stops right away. In ringtone
        // mode it stays alive to keep the sound going.
        if (mediaPlayer == null) {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
