/*
 * getView inflates or reuses a row, fills it from the AlarmModel at the position and attaches new
 * listeners on every bind. A switch click writes the new status through AlarmDBUtil.update with
 * every other field unchanged, reads the record back and puts it into the shared list. It then
 * calls AlarmActivity.rescheduleAll and only after that tells the listener. updateData replaces
 * the list; the switch writes into whatever list is current.
 */
package com.quaterio.chianc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quaterio.chianc.db.AlarmDBUtil;
import com.quaterio.chianc.model.AlarmModel;
import com.quaterio.dorvinor.activity.setting.AlarmActivity;
import com.dorvinor.dietinternet.R;

import java.util.List;
import java.util.Locale;

/**
 * The rows of the reminder list: time, title, repeat and an on/off switch. Turning the switch
 * stores the new status, arms or clears the reminder, then tells the listener (action is the new
 * status); a tap on the row gives the listener the reminder to edit.
 */
public class AlarmAdapter extends BaseAdapter {
	/**
	 * Index 0 is Monday; stored weekdays start at 1, so "1" maps to 周一 and "7" to 周日.
	 */
	private static final String[] WEEK_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

	private final Context context;
	private List<AlarmModel> alarms;
	private OnAlarmItemListener itemListener;

	public interface OnAlarmItemListener {
		void onItemClick(int position, Object data);

		void onItemChange(int position, int action, Object data);
	}

	public AlarmAdapter(Context context, List<AlarmModel> alarms) {
		this.context = context;
		this.alarms = alarms;
	}

	public void updateData(List<AlarmModel> alarms) {
		this.alarms = alarms;
		notifyDataSetChanged();
	}

	public void setItemListener(OnAlarmItemListener itemListener) {
		this.itemListener = itemListener;
	}

	@Override
	public int getCount() {
		return alarms == null ? 0 : alarms.size();
	}

	@Override
	public AlarmModel getItem(int position) {
		return alarms.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the model's own id, not its position.
		return getItem(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_alarm_list, parent, false);
		}
		final AlarmModel alarm = getItem(position);
		TextView timeText = (TextView) convertView.findViewById(R.id.tv_alarm_time);
		TextView titleText = (TextView) convertView.findViewById(R.id.tv_alarm_title);
		TextView repeatText = (TextView) convertView.findViewById(R.id.tv_alarm_repeat);
		CheckBox statusBox = (CheckBox) convertView.findViewById(R.id.cb_alarm_status);

		// Zero-padded: hour 7 and minute 5 show as "07:05".
		timeText.setText(String.format(Locale.CHINA, "%02d:%02d", alarm.getHour(), alarm.getMinute()));
		titleText.setText(alarm.getTitle());
		repeatText.setText(repeatText(alarm));
		statusBox.setOnClickListener(null);
		statusBox.setChecked(alarm.getStatus() == 1);
		statusBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A CheckBox toggles before its click listener runs, so isChecked already gives
				// the new state.
				int status = ((CheckBox) v).isChecked() ? 1 : 0;
				AlarmDBUtil.update(alarm.getId(), status, alarm.getHour(), alarm.getMinute(), alarm.getRepeatType(),
						alarm.getRepeatWeekList(), alarm.getTitle());
				// Reading the record back keeps the list entry equal to what was stored.
				AlarmModel changed = AlarmDBUtil.findById(alarm.getId());
				// position was captured at bind time; because each bind replaces this listener, it
				// refers to the row's current position.
				alarms.set(position, changed);
				AlarmActivity.rescheduleAll();
				if (itemListener != null) {
					itemListener.onItemChange(position, status, changed);
				}
			}
		});
		// getItem is called at click time, so it returns the current list entry, including one the
		// switch has just replaced.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemListener != null) {
					itemListener.onItemClick(position, getItem(position));
				}
			}
		});
		return convertView;
	}

	private String repeatText(AlarmModel alarm) {
		String type = alarm.getRepeatType();
		// Example: type "week" with list "1, 3,7" yields "周一 周三 周日"; parts outside 1 to 7 are
		// skipped.
		if ("everyday".equals(type)) {
			return "每天";
		} else if ("workday".equals(type)) {
			return "工作日";
		} else if ("week".equals(type) && alarm.getRepeatWeekList() != null) {
			StringBuilder days = new StringBuilder();
			for (String day : alarm.getRepeatWeekList().split(",")) {
				int index = Integer.parseInt(day.trim()) - 1;
				if (index >= 0 && index < WEEK_NAMES.length) {
					days.append(days.length() > 0 ? " " : "").append(WEEK_NAMES[index]);
				}
			}
			return days.toString();
		}
		// A null or unknown type, or "week" with no list, shows the one-time label.
		return "仅一次";
	}
}
