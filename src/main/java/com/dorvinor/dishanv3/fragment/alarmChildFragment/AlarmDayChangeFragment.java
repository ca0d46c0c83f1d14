/*
 * Lets the user pick which weekdays an alarm repeats on. The current choice arrives as the "days"
 * argument, a string of day labels, and createList turns it into seven DayItem entries in
 * mRepeatDay. The adapter renders those entries, and the click handlers change them. Tapping a row
 * toggles one day, and the header's right button selects or clears all days. Confirm joins the
 * chosen labels into a space-separated string and posts it on the EventBus in a ResponseModel with
 * retcode 300, then goes back.
 */
package com.dorvinor.dishanv3.fragment.alarmChildFragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.AlarmActivity;
import com.dorvinor.dishanv3.fragment.BaseFragment;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.view.HeaderView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 闹钟-修改重复日期
 */
public class AlarmDayChangeFragment extends BaseFragment implements AdapterView.OnItemClickListener, HeaderView.onRightBtnClick {


    private HeaderView mTopBar;
    private Button mConfirmBtn;

    private ListView mDayListView;
    private AlarmDayAdapter mDayAda;
    /**
     * Always seven entries, one per list position, in the order of the labels in createList. The
     * adapter and both click handlers index it by position.
     */
    private DayItem[] mRepeatDay = new DayItem[7];
    private String mDays;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Bundle bd = getArguments();
        // Missing arguments or a missing "days" value leave mDays null, so createList starts with
        // every day unchosen.
        if (bd != null) {
            mDays = bd.getString("days");
            if (mDays != null) mDays = mDays.trim();
        }
        // mRepeatDay is filled before super.onCreateView, so the items exist whenever the adapter
        // is first asked for rows.
        createList(mDays);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View initContentView() {
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_alarm_day_change, (ViewGroup) getActivity().findViewById(R.id.activity_alarm), false);
    }

    @Override
    protected void initView() {

        mDayListView = (ListView) findViewById(R.id.alarm_days);
        mConfirmBtn = (Button) findViewById(R.id.alarm_day_confirm);
        mTopBar = (HeaderView) findViewById(R.id.top_title);
        mDayAda = new AlarmDayAdapter(getActivity());
        mDayListView.setAdapter(mDayAda);
    }

    @Override
    protected void initListener() {
        mTopBar.setRightCallback(this);
        mConfirmBtn.setOnClickListener(this);
        mDayListView.setOnItemClickListener(this);
    }

    @Override
    protected void requestData() {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {
    }

    class DayItem {
        private String dayText;
        private boolean isChoose;

        DayItem(String dayText, boolean isChoose) {
            this.dayText = dayText;
            this.isChoose = isChoose;
        }

        void setChoose(boolean choose) {
            isChoose = choose;
        }

        boolean getChoose() {
            return isChoose;
        }

        String getDayText() {
            return dayText;
        }

        void setDayText(String dayText) {
            this.dayText = dayText;
        }
    }

    /**
     * Matching is by substring: each label found anywhere in days marks its item as chosen.
     * Example: "周一 周三" chooses positions 0 and 2 and leaves the other five unchosen.
     */
    private void createList(@Nullable String days) {
        String[] dayList = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        for (int i = 0; i < 7; i++) {
            DayItem item = new DayItem(dayList[i], false);
            if (days != null) {
                if (days.contains(dayList[i])) {
                    item.setChoose(true);
                }
            }
            mRepeatDay[i] = item;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarm_day_confirm:
                ResponseModel responseModel = new ResponseModel();
                // Chosen labels are joined in list order, each followed by a space. For example,
                // positions 0 and 2 give "周一 周三 ".
                String s = "";
                for (DayItem item : mRepeatDay) {
                    if (item.getChoose()) {
                        s += item.getDayText() + " ";
                    }
                }
                // With no day chosen, a toast is shown, nothing is posted, and the screen stays
                // open.
                if (s.trim().equals("")) {
                    String ts = getResString(R.string.toast_alarm_time_empty);
                    ToastUtil.show(String.format(ts,"日期"));
                    break;
                }
                // Retcode 300 is the marker that AlarmEditFragment's handler checks, and errmsg
                // carries the day string rather than an error.
                responseModel.setRetcode(300);
                responseModel.setErrmsg(s);
                EventBus.getDefault().post(responseModel);
                ((AlarmActivity) getActivity()).getFragmentHelper().back();
                break;
        }
    }

    @Override
    public void onRightClick() {
        // If any day is unchosen, all seven become chosen. Only when all seven are already chosen
        // are they all cleared. Example: 5 of 7 chosen becomes 7, and 7 of 7 becomes 0.
        int len = mRepeatDay.length;
        int checkedCount = 0;
        for (DayItem day : mRepeatDay) {
            if (day.getChoose()) checkedCount++;
        }
        if (checkedCount < len) {
            for (DayItem day : mRepeatDay)
                day.setChoose(true);
        } else {
            for (DayItem day : mRepeatDay)
                day.setChoose(false);
        }
        mDayAda.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the tapped row's own checkbox and text color and stores the result in mRepeatDay
        // without calling notifyDataSetChanged. Because getView redraws rows from the same array,
        // the screen and the state stay in line.
        CheckBox cb = (CheckBox) view.findViewById(R.id.date_check);
        TextView tv = (TextView) view.findViewById(R.id.date_text);
        cb.toggle();
        if (cb.isChecked()) {
            mRepeatDay[position].setChoose(true);
            tv.setTextColor(getActivity().getResources().getColor(R.color.color_theme_text));
        } else {
            mRepeatDay[position].setChoose(false);
            tv.setTextColor(getActivity().getResources().getColor(R.color.color_default_text));
        }
    }

    public class AlarmDayAdapter extends BaseAdapter {

        private Context mContext;

        public AlarmDayAdapter() {
        }

        /**
         * The context is used in getView to inflate rows and read colors.
         */
        public AlarmDayAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // Fixed at the length of mRepeatDay, which is seven.
            return mRepeatDay.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_alarm_day, parent, false);
                holder.dayText = (TextView) convertView.findViewById(R.id.date_text);
                holder.dayIsCheck = (CheckBox) convertView.findViewById(R.id.date_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each bind sets the text, check state and color from mRepeatDay, so a recycled row
            // never keeps the previous day's state.
            holder.dayText.setText(mRepeatDay[position].getDayText());
            if (mRepeatDay[position].getChoose()) {
                holder.dayIsCheck.setChecked(true);
                holder.dayText.setTextColor(mContext.getResources().getColor(R.color.color_theme_text));
            } else {
                holder.dayIsCheck.setChecked(false);
                holder.dayText.setTextColor(mContext.getResources().getColor(R.color.color_default_text));
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public DayItem getItem(int position) {
            return mRepeatDay[position];
        }

        class ViewHolder {
            CheckBox dayIsCheck;
            TextView dayText;
        }

    }


}
