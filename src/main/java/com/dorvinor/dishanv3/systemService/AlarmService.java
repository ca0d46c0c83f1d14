/*
 * Reads every stored alarm, works out the next trigger time for each enabled alarm on each of its
 * repeat weekdays, sorts those times and arms only the earliest one as a single wake-up broadcast
 * to AlarmManagerReceiver. The sorted times, the time-to-title map, the broadcast Intent and its
 * PendingIntent are static, so each run clears the lists, cancels the previously armed
 * PendingIntent and replaces it. onHandleIntent drives the work: it reopens the database helper
 * and calls setAllAlarm, and when the start intent carries an alarm_model it also notifies that
 * reminder and reschedules through AlarmActivity. calculaFirstTime, compareDay and
 * thsSameDayTimeCal turn an hour:minute string and a weekday index into epoch milliseconds.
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
import com.dorvinor.dishanv3.broadcastReceiver.AlarmManagerReceiver;
import com.dorvinor.dishanv3.database.AlarmOperateHelper;
import com.dorvinor.dishanv3.model.AlarmItemModel;
import com.dorvinor.dishanv3.utils.Console;
import com.quaterio.chianc.db.AlarmDBUtil;
import com.quaterio.chianc.model.AlarmModel;
import com.quaterio.dorvinor.activity.setting.AlarmActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 1、服务获取本地数据库数据，
 * 2、服务获取数据后Rank列表进行排序获取最近时间
 * 3、将最近的一条任务装载进AlarmManager中
 */
public class AlarmService extends IntentService {
	private final String TAG = "闹钟服务:" + getClass().getName();
	private List<AlarmItemModel> mAlarmList;
	/**
	 * Trigger times in epoch milliseconds, in ascending order once sorted; static, so setAllAlarm
	 * clears it at the start of every run.
	 */
	private static List<Long> mRankList = new ArrayList<Long>();//存放时间
	/**
	 * Keys are trigger times as decimal strings, and each value is the title to show; lookups use
	 * String.valueOf on entries of mRankList.
	 */
	private static Map<String,String> mMessage = new HashMap<String,String>();// 含有重复key，value被覆盖
	
	private AlarmOperateHelper mAlarmOperateHelper;
	public static final String ACTION = "com.dorvinor.dishanv3.alarmService";
	
	//设置每小时、每天、每分钟的毫秒数
    private static final long HOUR_MILLS = 1000 * 60 * 60;
    private static final long DAY_MILLS = 1000 * 60 * 60 * 24;
    private static final long MINUTE_MILLS = 1000 * 60;
    
	/**
	 * The index order sets the weekday numbers used throughout: 周一 is 0 and 周日 is 6, matching the
	 * getDayRepeat tokens and the converted current day.
	 */
	private String[] dayList = {"周一","周二","周三","周四","周五","周六","周日"};

	// 初始化
	private static Intent intent;
	/**
	 * Static across runs so the next setAllAlarm can cancel the alarm armed last time before it
	 * arms a new one.
	 */
	private static PendingIntent pi; 

	public AlarmService() {
		super("AlarmService");

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Console.log(TAG, "闹钟服务");
		// An IntentService handles queued intents one after another on the same instance, so a
		// helper from an earlier intent may still be open.
		if (mAlarmOperateHelper != null) {
			mAlarmOperateHelper.close();//关闭上一次的数据库操作实例
		}
		mAlarmOperateHelper = new AlarmOperateHelper(this);//数据库操作初始化
		mAlarmList = mAlarmOperateHelper.getAlarmList();// 获取数据库下所有数据
		if (mAlarmList != null) {
			setAllAlarm();//设置开启闹钟
		}
		// AlarmReceiver starts this service for a reminder of the other version's list (alarm_model):
		// it is notified on the days it repeats, a one-off is then switched off, and that list is armed again.
		AlarmModel fired = intent == null ? null : (AlarmModel) intent.getSerializableExtra("alarm_model");
		if (fired != null) {
			// Reloaded by id so the stored status and repeat rule are used rather than the copy
			// serialized into the intent; a null result skips the notification.
			fired = AlarmDBUtil.findById(fired.getId());
			if (fired != null && fired.getStatus() == 1
					&& AlarmActivity.matchesRepeat(Calendar.getInstance(), fired.getRepeatType(), fired.getRepeatWeekList())) {
				sendBroadcast(new Intent(ACTION).setClass(this, AlarmManagerReceiver.class).putExtra("title", fired.getTitle()));
				if ("once".equals(fired.getRepeatType())) {
					AlarmDBUtil.update(fired.getId(), 0, fired.getHour(), fired.getMinute(), fired.getRepeatType(),
							fired.getRepeatWeekList(), fired.getTitle());
				}
			}
			// Runs whenever the extra was present, even if the reminder was off or not due today.
			AlarmActivity.rescheduleAll();
		}
	}
	
	/**
	 * 将所有前置任务装进计划事务
	 */
	private void setAllAlarm(){
		mRankList.clear();
		mMessage.clear();
		List<String> list = Arrays.asList(dayList);//装配周一至日的List
		String currDayOfWeek = TimeUtils.getChineseWeek(System.currentTimeMillis());//获取当前日期，中文格式
		// When the weekday text uses the 星期 prefix, replacing it with 周 makes it match the dayList
		// entries, so indexOf below finds today's index.
		if(currDayOfWeek.contains("星期")){
			currDayOfWeek = currDayOfWeek.replace("星期", "周");
		}
		Calendar calendar = Calendar.getInstance();
		int currHour = calendar.get(calendar.HOUR_OF_DAY);//获取当前小时
		int currMinute = calendar.get(calendar.MINUTE);//获取当前分钟
		int currIndex = list.indexOf(currDayOfWeek.trim());//查询当前日期被存放List集合的索引
		 AlarmManager manager = (AlarmManager) BaseApplication.getInstance().getSystemService(Context.ALARM_SERVICE);

		// Built once and reused by every later run; only its title extra changes.
		if(intent==null){
			intent = new Intent();
			intent.setAction(ACTION);
			intent.setClass(getApplication(), AlarmManagerReceiver.class);
		}
		
		for(AlarmItemModel itemModel : mAlarmList) {
			if(itemModel.getOpenFlag() == 1){//判断此闹钟是否可用，0-不可用，1-可用
				String[] days = itemModel.getDayRepeat().split(" ");//获取重复列表
				for(String s : days) {//为一条提醒的重复规则循环遍历
					// A token not in dayList gives index -1, which compareDay ranks before every
					// weekday.
					int index = list.indexOf(s.trim());//查询重复日期被存放List集合的索引
					long intervalTime = calculaFirstTime(itemModel.getClockTime(), index, currHour, 
							currMinute, currIndex);//计算第一次触发的时间
					// One entry per enabled alarm per repeat day, so an alarm repeating on three
					// days adds three candidates.
					mRankList.add(intervalTime);
				    mMessage.put(String.valueOf(intervalTime), itemModel.getTitle());
				}
			}
		}
		
		//对时间进行排序
		Collections.sort(mRankList,new Comparator<Long>(){

			@Override
			public int compare(Long o1, Long o2) {
				return (int) (o1 - o2);
			}
		   
		   });
		
		//TODO 比较时间是否足够闪屏、过短
		
		if(manager != null && pi != null){
			// Cancels the broadcast armed last time, so at most one alarm from this service is
			// pending at once.
			manager.cancel(pi);
		}
		if(manager != null && !mRankList.isEmpty()){
			// Example: an earliest entry 10 s away goes to the else branch, while one 2 minutes
			// away is armed directly.
			if(mRankList.get(0) - System.currentTimeMillis() > 30000){//同步时间最小间隔为30s
				Console.log(mRankList.toString());
				Console.log(mMessage.toString());
				Console.log("========================");
				Console.log("标题", mMessage.get(String.valueOf(mRankList.get(0))));
				Console.log("当前时间", System.currentTimeMillis() + "");
				Console.log("启动时间", String.valueOf(mRankList.get(0)) + "");
				Console.log("距离启动还剩", (mRankList.get(0) - System.currentTimeMillis())/1000 + "");
				Console.log("========================");
				intent.putExtra("title", mMessage.get(String.valueOf(mRankList.get(0))));
				// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent each run
				// and replaces its title extra with the earliest entry's title.
				pi = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				// Fires once: AlarmManagerReceiver starts this service again, which arms the next one.
				manager.set(AlarmManager.RTC_WAKEUP, mRankList.get(0), pi);

			}else{//不能太短
				// The too-close trigger is pushed to the same weekday a week later and moved to the end
				// of the list. With more than one entry, index 0 is then the next-earliest trigger.
				mRankList.add(mRankList.remove(0) + 7*DAY_MILLS);
				// The title is copied from the old key, found by subtracting the week again, to
				// the new key. Example: entries [now+10s, now+2h] become [now+2h, now+7d+10s], and
				// now+2h is armed.
				mMessage.put(String.valueOf(mRankList.get(mRankList.size() - 1)),
						mMessage.get(String.valueOf(mRankList.get(mRankList.size() - 1) - 7*DAY_MILLS)));
				Console.log(mRankList.toString());
				Console.log(mMessage.toString());
				Console.log("========================");
				Console.log("标题", mMessage.get(String.valueOf(mRankList.get(0))));
				Console.log("当前时间", System.currentTimeMillis() + "");
				Console.log("启动时间", String.valueOf(mRankList.get(0)) + "");
				Console.log("距离启动还剩", (mRankList.get(0) - System.currentTimeMillis())/1000 + "");
				Console.log("========================");
				intent.putExtra("title", mMessage.get(String.valueOf(mRankList.get(0))));
				pi = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				manager.set(AlarmManager.RTC_WAKEUP, mRankList.get(0), pi);
			}
		}
		
	}
	
	/**
	 * 计算第一次时间
	 * @param setTime string
	 * @param setDay 设置日期在周列表中的索引
	 * @param currH Hour
	 * @param currM Minute
	 * @param currD 星期几 
	 * @return
	 */
	private long calculaFirstTime(String setTime, int setDay, int currH, int currM, int currD){
		// Hour and minute are set; seconds and milliseconds are cleared.
		Calendar calendar = Calendar.getInstance();
		// Clearing these puts the result exactly on the minute, so two alarms with the same day
		// and time produce equal mMessage keys.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// Expects hour and minute separated by a colon, such as 7:30; the hour goes into
		// HOUR_OF_DAY, so it is read on a 24-hour scale.
		int[] times = {Integer.parseInt(setTime.split(":")[0]),Integer.parseInt(setTime.split(":")[1])};//获取设置时间
		int type = compareDay(setDay,currD);//（针对该条事务）比较当前日期与设置日期情况，获取type值，一定有；
		
		calendar.set(calendar.HOUR_OF_DAY, times[0]);
		calendar.set(calendar.MINUTE, times[1]);
		switch (type) {
		case -1:// 设置日期在当前日期之前，取下周的设置日期
			// Example: today Friday (4), alarm Tuesday (1): 7 - 4 + 1 = 4 days ahead, which is
			// next Tuesday. The lenient default Calendar rolls past the end of the month.
			calendar.set(calendar.DAY_OF_MONTH, calendar.get(calendar.DAY_OF_MONTH) + (7 - currD) + setDay);
			break;
		case 0://当前日期与设置日期相同，比较设置时间是否大于当前时间，不大于则+7day
			thsSameDayTimeCal(calendar, times, currH, currM);
			break;
		case 1:
			// Example: today Monday (0), alarm Wednesday (2): 2 days ahead, this week's Wednesday.
			calendar.set(calendar.DAY_OF_MONTH, calendar.get(calendar.DAY_OF_MONTH) + setDay - currD);
			break;
		}
		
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
		// Only an earlier hour, or the same hour with an earlier minute, moves the trigger a week
		// on. An equal hour and minute keeps today, so the time can already be up to a minute
		// past, and setAllAlarm's 30-second check then applies.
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
		super.onDestroy();
		// Closes the helper opened by the last handled intent.
		mAlarmOperateHelper.close();//关闭,数据库操作实例
	}
}
