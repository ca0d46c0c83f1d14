/*
 * Edits one meal reminder and arms all stored reminders with AlarmManager. initUi finds the views,
 * and initData fills them from the model being edited or defaults the repeat choice to once.
 * initListener wires up the save button and the repeat choice, which shows or hides the week-day
 * boxes. save checks the input and writes through AlarmDBUtil, then calls rescheduleAll.
 * rescheduleAll reads every reminder back, and nextTrigger and matchesRepeat turn each one's hour,
 * minute and repeat rule into its next firing time.
 */
package com.quaterio.dorvinor.activity.setting;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.db.AlarmDBUtil;
import com.quaterio.chianc.model.AlarmModel;
import com.quaterio.chianc.receive.AlarmReceiver;
import com.quaterio.chianc.utils.LogUtil;
import com.dorvinor.dietinternet.R;

import java.util.Calendar;

/**
 * Adds (extra action "add") or edits (action "edit", extra model) one meal reminder. Saving stores
 * it, arms the reminders again and returns result 18 to the list.
 */
public class AlarmActivity extends BaseActivity {

	/**
	 * Index i holds the box for week day i + 1, where 1 is Monday and 7 is Sunday as in
	 * matchesRepeat. Both initData and save depend on this order.
	 */
	private static final int[] WEEK_BOX_IDS = {R.id.cb_week_1, R.id.cb_week_2, R.id.cb_week_3, R.id.cb_week_4,
			R.id.cb_week_5, R.id.cb_week_6, R.id.cb_week_7};
	/**
	 * The repeat interval for non-once reminders: 86,400,000 ms, one day.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private TimePicker timePicker;
	private EditText titleEdit;
	private RadioGroup repeatGroup;
	private View weekLayout;
	private CheckBox[] weekBoxes = new CheckBox[7];
	private Button saveButton;

	private AlarmModel editModel;

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_alarm_edit);
		timePicker = (TimePicker) findViewById(R.id.tp_alarm_time);
		timePicker.setIs24HourView(true);
		titleEdit = (EditText) findViewById(R.id.et_alarm_title);
		repeatGroup = (RadioGroup) findViewById(R.id.rg_alarm_repeat);
		weekLayout = findViewById(R.id.ly_alarm_week);
		for (int i = 0; i < WEEK_BOX_IDS.length; i++) {
			weekBoxes[i] = (CheckBox) findViewById(WEEK_BOX_IDS[i]);
		}
		saveButton = (Button) findViewById(R.id.btn_alarm_save);
	}

	@Override
	protected void initTopBar() {
		setTopBarLeftBack();
		topBarCenter.setText("edit".equals(getIntent().getStringExtra("action")) ? "编辑提醒" : "添加提醒");
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void initData() {
		if ("edit".equals(getIntent().getStringExtra("action"))) {
			// The model is read only for the edit action. Otherwise editModel stays null and save
			// adds a new row instead of updating one.
			editModel = (AlarmModel) getIntent().getSerializableExtra("model");
		}
		if (editModel != null) {
			timePicker.setCurrentHour(editModel.getHour());
			timePicker.setCurrentMinute(editModel.getMinute());
			titleEdit.setText(editModel.getTitle());
			repeatGroup.check(repeatButtonId(editModel.getRepeatType()));
			if (editModel.getRepeatWeekList() != null) {
				for (String day : editModel.getRepeatWeekList().split(",")) {
					if (day.trim().length() > 0) {
						// Stored days are 1-based, so "1,3" checks weekBoxes[0] and weekBoxes[2].
						// Blank entries are skipped.
						weekBoxes[Integer.parseInt(day.trim()) - 1].setChecked(true);
					}
				}
			}
		} else {
			repeatGroup.check(R.id.rb_repeat_once);
		}
		// This sets the week row once from the restored choice; later changes go through the
		// listener in initListener.
		weekLayout.setVisibility(repeatGroup.getCheckedRadioButtonId() == R.id.rb_repeat_week ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void initListener() {
		saveButton.setOnClickListener(this);
		repeatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				weekLayout.setVisibility(checkedId == R.id.rb_repeat_week ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_alarm_save) {
			save();
		}
	}

	@SuppressWarnings("deprecation")
	private void save() {
		String title = titleEdit.getText().toString().trim();
		if (title.length() == 0) {
			ToastUtil.show("请输入提醒内容");
			return;
		}
		String repeatType = repeatType(repeatGroup.getCheckedRadioButtonId());
		String weekList = null;
		if ("week".equals(repeatType)) {
			StringBuilder days = new StringBuilder();
			for (int i = 0; i < weekBoxes.length; i++) {
				if (weekBoxes[i].isChecked()) {
					// Days are joined in Monday-first order; Monday and Wednesday checked give
					// "1,3".
					days.append(days.length() > 0 ? "," : "").append(i + 1);
				}
			}
			// An empty week list is refused, since matchesRepeat would match no day for it.
			if (days.length() == 0) {
				ToastUtil.show("请选择重复的日期");
				return;
			}
			weekList = days.toString();
		}
		int hour = timePicker.getCurrentHour();
		int minute = timePicker.getCurrentMinute();
		if (editModel == null) {
			AlarmDBUtil.add(1, hour, minute, repeatType, weekList, title);
		} else {
			AlarmDBUtil.update(editModel.getId(), 1, hour, minute, repeatType, weekList, title);
		}
		// Every stored reminder is rebuilt from the database, not just this one, so reminders
		// switched off are also cancelled here.
		rescheduleAll();
		// The caller receives result code 18 when a reminder was saved.
		setResult(18);
		finish();
	}

	private static int repeatButtonId(String repeatType) {
		if ("everyday".equals(repeatType)) {
			return R.id.rb_repeat_everyday;
		} else if ("workday".equals(repeatType)) {
			return R.id.rb_repeat_workday;
		} else if ("week".equals(repeatType)) {
			return R.id.rb_repeat_week;
		}
		// Null or unknown types fall back to the once button.
		return R.id.rb_repeat_once;
	}

	private static String repeatType(int buttonId) {
		if (buttonId == R.id.rb_repeat_everyday) {
			return "everyday";
		} else if (buttonId == R.id.rb_repeat_workday) {
			return "workday";
		} else if (buttonId == R.id.rb_repeat_week) {
			return "week";
		}
		// Any other button id gives "once", the reverse of repeatButtonId.
		return "once";
	}

	/**
	 * Arms each reminder that is on at its next time, broadcast to AlarmReceiver with the extras it
	 * reads, and clears those that are off. A repeating reminder is armed every day from then on.
	 */
	public static void rescheduleAll() {
		Context context = BaseApplication.getInstance();
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		for (AlarmModel alarm : AlarmDBUtil.getAllAlarms()) {
			Intent intent = new Intent(context, AlarmReceiver.class);
			intent.putExtra("alarm_id", alarm.getId());
			intent.putExtra("alarm_action", "begin");
			intent.putExtra("alarm_model", alarm);
			// The request code is the reminder id, so each reminder gets its own PendingIntent.
			// FLAG_UPDATE_CURRENT refreshes its extras, and cancel with the same id clears it.
			PendingIntent pi = PendingIntent.getBroadcast(context, alarm.getId(), intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			if (alarm.getStatus() != 1) {
				manager.cancel(pi);
				continue;
			}
			long trigger = nextTrigger(alarm, Calendar.getInstance());
			LogUtil.log("AlarmLogic 设置提醒 " + alarm + " 于 " + trigger);
			if ("once".equals(alarm.getRepeatType())) {
				manager.set(AlarmManager.RTC_WAKEUP, trigger, pi);
			} else {
				// The reminder repeats at one-day intervals from the first matching time, whatever
				// its repeat type.
				manager.setRepeating(AlarmManager.RTC_WAKEUP, trigger, DAY_MILLIS, pi);
			}
		}
	}

	/** The first time after now at the reminder's hour and minute on a day its repeat allows. */
	private static long nextTrigger(AlarmModel alarm, Calendar now) {
		Calendar day = (Calendar) now.clone();
		day.set(Calendar.HOUR_OF_DAY, alarm.getHour());
		day.set(Calendar.MINUTE, alarm.getMinute());
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		// Eight tries cover today and the next seven days, which reaches every weekday at least
		// once after now. Example: on Friday at 12:30, a workday reminder set for 08:00 finds
		// Friday 08:00 already past and Saturday and Sunday not allowed, so Monday 08:00 is
		// returned. If no day matches, the result is eight days on.
		for (int i = 0; i < 8; i++) {
			if (day.after(now) && matchesRepeat(day, alarm.getRepeatType(), alarm.getRepeatWeekList())) {
				break;
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return day.getTimeInMillis();
	}

	/** Whether the day of the time given is one the repeat allows (1 Monday ... 7 Sunday). */
	public static boolean matchesRepeat(Calendar time, String repeatType, String repeatWeekList) {
		// Converts Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7. Sunday (1) gives (6 % 7)
		// + 1 = 7, Monday (2) gives 0 + 1 = 1, and Saturday (7) gives (12 % 7) + 1 = 6.
		int weekDay = (time.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		if ("workday".equals(repeatType)) {
			return weekDay <= 5;
		} else if ("week".equals(repeatType)) {
			if (repeatWeekList == null) {
				return false;
			}
			for (String day : repeatWeekList.split(",")) {
				if (day.trim().equals(String.valueOf(weekDay))) {
					return true;
				}
			}
			return false;
		}
		// The once and everyday types, like any other type, allow every day.
		return true;
	}
}
