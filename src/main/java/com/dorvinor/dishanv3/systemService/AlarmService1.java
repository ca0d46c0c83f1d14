/*
 * Reads every stored alarm and, for each enabled alarm and each of its repeat weekdays, arms a
 * separate wake-up broadcast that repeats weekly and carries the title and clock time. Each
 * alarm-and-day pair gets its own PendingIntent request code, counted up from 2, so repeated runs
 * reuse the same codes in order. After the loop, codes beyond the last one used are looked up and
 * cancelled until one is not found. The trigger calculation follows the weekday arithmetic
 * described on calculaFirstTime.
 */
package com.dorvinor.dishanv3.systemService;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.blankj.utilcode.util.TimeUtils;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.database.AlarmOperateHelper;
import com.dorvinor.dishanv3.model.AlarmItemModel;
import com.dorvinor.dishanv3.utils.Console;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

//TODO 合并脉冲闹钟
public class AlarmService1 extends IntentService {
	private final String TAG = "闹钟服务:" + getClass().getName();
	private List<AlarmItemModel> mAlarmList;
	private List<Long> mRankList = new ArrayList<Long>();
	
	private AlarmOperateHelper mAlarmOperateHelper;
	/**
	 * A static counter reset to 1 at each run and pre-incremented, so the first PendingIntent uses
	 * code 2.
	 */
	private static int requestCode = 1;
	
	//设置每小时、每天、每分钟的毫秒数
    private static final long HOUR_MILLS = 1000 * 60 * 60;
    private static final long DAY_MILLS = 1000 * 60 * 60 * 24;
    private static final long MINUTE_MILLS = 1000 * 60;
	private static final String ACTION = "com.dorvinor.dishanv3.alarmService";
	
	private String[] dayList = {"周一","周二","周三","周四","周五","周六","周日"};
	
	public AlarmService1() {
		super("AlarmService");

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (mAlarmOperateHelper != null) {
			mAlarmOperateHelper.close();//关闭上一次的数据库操作实例
		}
		mAlarmOperateHelper = new AlarmOperateHelper(this);//数据库操作初始化
		mAlarmList = mAlarmOperateHelper.getAlarmList();// 获取数据库下所有数据
		if (mAlarmList != null) {
			setAllAlarm();
		}
	}
	
	/**
	 * 将所有前置任务装进计划事务
	 */
	private void setAllAlarm(){
		mRankList.clear();
		requestCode = 1;
		List<String> list = Arrays.asList(dayList);//装配周一至日的List
		String currDayOfWeek = TimeUtils.getChineseWeek(System.currentTimeMillis());//获取当前日期
		if(currDayOfWeek.contains("星期")){
			currDayOfWeek = currDayOfWeek.replace("星期", "周");
		}
		Calendar calendar = Calendar.getInstance();
		int currHour = calendar.get(calendar.HOUR_OF_DAY);//获取当前小时
		int currMinute = calendar.get(calendar.MINUTE);//获取当前分钟
		int currIndex = list.indexOf(currDayOfWeek.trim());//查询当前日期被存放List集合的索引
		 AlarmManager manager = (AlarmManager) BaseApplication.getInstance().getSystemService(Context.ALARM_SERVICE);

		// One Intent serves every PendingIntent: the request code tells them apart, and the extras
		// are rewritten for each alarm before its PendingIntents are made.
		Intent intent = new Intent();
		intent.setAction(ACTION);
		for(AlarmItemModel itemModel : mAlarmList) {
			if(itemModel.getOpenFlag() == 1){//判断此闹钟是否可用，0-不可用，1-可用
				String[] days = itemModel.getDayRepeat().split(" ");//获取重复列表
				// Set before the inner loop, so every weekday of one alarm shares the same title
				// and clock time.
				intent.putExtra("title", itemModel.getTitle());
				intent.putExtra("content", itemModel.getClockTime());//TODO 替换
				for(String s : days) {//为一条提醒的重复规则循环遍历

					// FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with
					// this code instead of making a second one.
					PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), ++requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					int index = list.indexOf(s.trim());//查询重复日期被存放List集合的索引
					long intervalTime = calculaFirstTime(itemModel.getClockTime(), index, currHour, 
							currMinute, currIndex);//计算第一次触发的时间
					mRankList.add(intervalTime);
					
					// Example: a trigger 20 s away is left unarmed in this run.
					if(manager != null && intervalTime - System.currentTimeMillis() > 30000){//触发时间需晚于当前30s以上
						// Repeats every 7 days from the first trigger.
						manager.setRepeating(AlarmManager.RTC_WAKEUP, intervalTime, 7*DAY_MILLS, pi);
					}
				}
			}
		}
		PendingIntent stale;
		// Example: the previous run used codes 2 to 6 and this one used 2 to 4; the loop finds and
		// cancels 5 and 6, then stops at 7 because FLAG_NO_CREATE returns null when no
		// PendingIntent exists for a code.
		while(manager != null && (stale = PendingIntent.getBroadcast(getApplicationContext(), ++requestCode, intent, PendingIntent.FLAG_NO_CREATE)) != null){//取消上次多出的闹钟
			manager.cancel(stale);
			// Cancelling the PendingIntent itself, not only the alarm, makes a later
			// FLAG_NO_CREATE lookup for this code return null.
			stale.cancel();
		}
		
	}
	
	/**
	 * Same calculation as in AlarmService. Indices run from Monday 0 to Sunday 6. Hour and minute
	 * are set; seconds and milliseconds are cleared.
	 */
	private long calculaFirstTime(String setTime, int setDay, int currH, int currM, int currD){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		int[] times = {Integer.parseInt(setTime.split(":")[0]),Integer.parseInt(setTime.split(":")[1])};//获取设置时间
		int type = compareDay(setDay,currD);//（针对该条事务）比较当前日期与设置日期情况，获取type值，一定有；
		
		calendar.set(calendar.HOUR_OF_DAY, times[0]);
		calendar.set(calendar.MINUTE, times[1]);
		switch (type) {
		case -1:// 当前日期在设置日期之后，取本周的剩余天数+下一周的设置日期
			// Example: today Sunday (6), alarm Monday (0): 7 - 6 + 0 = 1 day ahead.
			calendar.set(calendar.DAY_OF_MONTH, calendar.get(calendar.DAY_OF_MONTH) + (7 - currD) + setDay);
			break;
		case 0://当前日期与设置日期相同，比较设置时间是否大于当前时间，不大于则+7day
			thsSameDayTimeCal(calendar, times, currH, currM);
			break;
		case 1:
			// Example: today Tuesday (1), alarm Saturday (5): 4 days ahead.
			calendar.set(calendar.DAY_OF_MONTH, calendar.get(calendar.DAY_OF_MONTH) + setDay - currD);
			break;
		}
	
		Console.log("=========================================");
		Console.log("当前毫秒数:", System.currentTimeMillis() + "");
		Console.log("设置毫秒数:", calendar.getTimeInMillis() + "");
		Console.log("距离启动秒数：", (calendar.getTimeInMillis() - System.currentTimeMillis())/1000 + "");
		Console.log("=========================================");
		
		return calendar.getTimeInMillis();
	}
	/**
	 * 比较当前日期与设置日期的关系
	 * @param setD
	 * @param currD
	 * @return -1 前；0 同；1 后
	 */
	private int compareDay(int setD, int currD){
		
		return setD < currD ? -1 : (setD == currD ? 0 : 1);
	}
	
	/**
	 * 当前日期与设置日期相同，比较设置时间是否大于当前时间
	 */
	private void thsSameDayTimeCal(Calendar calendar, int[] setTime, int currH, int currM){
		int setH = setTime[0];
		int setM = setTime[1];
		// An equal hour and minute keeps today's date.
		if(setH == currH){//时相同时
			if(setM < currM){//设置分小于当前分，则第一次的天数在下周
				calendar.set(calendar.DAY_OF_MONTH, calendar.get(calendar.DAY_OF_MONTH) + 7);
			}
		}else{
			if(setH < currH){//设置时小于当前时，则第一次的天数在下周
				calendar.set(calendar.DAY_OF_MONTH, calendar.get(calendar.DAY_OF_MONTH) + 7);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void setIntentRedelivery(boolean enabled) {
		super.setIntentRedelivery(enabled);
	}

	@Override
	public void onDestroy() {
		Console.log(TAG, "onDestroy");
		super.onDestroy();
		// Closes the helper opened by the last handled intent.
		mAlarmOperateHelper.close();//关闭,数据库操作实例
	}
}
