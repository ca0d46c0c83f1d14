/*
 * Creates or edits one alarm held in mAlarmItemModel. With an "editItem" argument, the model is
 * parsed from that JSON and shown in the form; without one, it stays a new model. Tapping the time
 * opens an hour-and-minute picker. Tapping the day line pushes AlarmDayChangeFragment, whose
 * chosen days come back through onMessageEvent. Save validates the model, posts it on the EventBus
 * and navigates back.
 */
package com.dorvinor.dishanv3.fragment.alarmChildFragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.AlarmActivity;
import com.dorvinor.dishanv3.fragment.BaseFragment;
import com.dorvinor.dishanv3.model.AlarmItemModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.view.HeaderView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 新增、编辑闹钟
 */
public class AlarmEditFragment extends BaseFragment {

    private TextView mAlarmTitle;
    private TextView mAlarmTime;
    private TextView mAlarmDay;
    private Button mSavaBtn;
    private HeaderView headerView;
    /**
     * This model is replaced entirely when editing. On save, id 0 is treated as a new alarm.
     */
    private AlarmItemModel mAlarmItemModel = new AlarmItemModel();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The text views are assigned only in initView, so they must be set by the time
        // super.onCreateView returns for the lines below to use them.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Bundle bd = getArguments();
        if (bd != null) {
            // When editing, the model comes from the JSON in "editItem". Its title, time and
            // repeat days fill the form, and the header switches to the edit title.
            mAlarmItemModel = JSON.parseObject(bd.getString("editItem"), AlarmItemModel.class);
            mAlarmTitle.setText(mAlarmItemModel.getTitle());
            mAlarmTime.setText(mAlarmItemModel.getClockTime());
            mAlarmDay.setText(mAlarmItemModel.getDayRepeat());
            headerView.setTitle(getResString(R.string.alarm_edir_title));
        }
        // Any touch on the background hides the soft keyboard. Returning true consumes the touch.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyBorad();
                return true;
            }
        });
        return view;
    }

    @Override
    protected View initContentView() {
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_alarm_edit, (ViewGroup) getActivity().findViewById(R.id.activity_alarm), false);
    }

    @Override
    protected void initView() {
        mAlarmTitle = (TextView) findViewById(R.id.alarm_title);
        mAlarmTime = (TextView) findViewById(R.id.alarm_time);
        mAlarmDay = (TextView) findViewById(R.id.alarm_day);
        mSavaBtn = (Button) findViewById(R.id.save_alarm);
        headerView = (HeaderView) findViewById(R.id.top_title);
    }

    @Override
    protected void initListener() {
        mAlarmDay.setOnClickListener(this);
        mAlarmTime.setOnClickListener(this);
        mSavaBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        hideKeyBorad();
        switch (v.getId()) {
            case R.id.alarm_time:
                showDatePicker();
                break;
            case R.id.alarm_day:
                AlarmDayChangeFragment alarmDayChangeFragment = new AlarmDayChangeFragment();
                // The current repeat days are passed as "days" only when set, so the day screen
                // can preselect them. Without them, it starts with every day unchosen.
                if (mAlarmItemModel.getDayRepeat() != null) {
                    Bundle bd = new Bundle();
                    bd.putString("days", mAlarmItemModel.getDayRepeat());
                    alarmDayChangeFragment.setArguments(bd);
                }
                ((AlarmActivity) getActivity()).getFragmentHelper().push(R.id.activity_alarm, alarmDayChangeFragment, "day_select", -1);
                break;
            case R.id.save_alarm:
                String title = mAlarmTitle.getText().toString();
                String s = getResString(R.string.toast_alarm_time_empty);
                // An empty title falls back to the default title string rather than blocking the
                // save.
                if (title.equals("")) {
                    mAlarmItemModel.setTitle(getString(R.string.alarm_default_title));
                } else {
                    mAlarmItemModel.setTitle(title);
                }
                // Time and days are both required, and a missing one shows a toast and leaves the
                // screen open. By that point the title, and for id 0 the open flag, are already
                // written to the model.
                if (mAlarmItemModel.getClockTime() == null) {
                    ToastUtil.show(String.format(s, "时间"));
                    break;
                }
                if (mAlarmItemModel.getId() == 0) {  //新增的闹钟置为打开
                     mAlarmItemModel.setOpenFlag(1);
                }
                if (mAlarmItemModel.getDayRepeat() == null) {
                    ToastUtil.show(String.format(s, "日期"));
                    break;
                }
                // The whole model is posted on the EventBus, then the fragment closes.
                EventBus.getDefault().post(mAlarmItemModel);
                ((AlarmActivity) getActivity()).getFragmentHelper().back();
                break;
        }
    }

    private void hideKeyBorad() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus can be null when nothing has focus, and the inner catch handles the
            // NullPointerException that follows.
            if (imm != null && imm.isActive()) {
                try {
                    imm.hideSoftInputFromWindow(getActivity().
                            getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void requestData() {

    }

    private void showDatePicker() {
        // Only the hour and minute columns are enabled, which matches the HH:mm format used when a
        // time is picked.
        TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Formats to 24-hour time, so 7:05 pm becomes "19:05". The same string goes to
                // both the model and the view.
                SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
                String time = format.format(date);
                Console.log(time);
                mAlarmItemModel.setClockTime(time);
                mAlarmTime.setText(time);
            }
        })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setCancelColor(getResources().getColor(R.color.color_black_text))
                .setSubmitColor(getResources().getColor(R.color.color_black_text))
                .setCancelText(getResString(R.string.cancel))
                .setSubmitText(getResString(R.string.btn_confirm))
                .build();
        pvTime.show();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {
        // Retcode 300 is what AlarmDayChangeFragment posts on confirm, with the chosen days in
        // errmsg, such as "周一 周三 ". Other ResponseModel events are ignored here.
        if (responseModel.getRetcode() == 300) {
            mAlarmItemModel.setDayRepeat(responseModel.getErrmsg());
            mAlarmDay.setText(mAlarmItemModel.getDayRepeat());
        }
    }
}
