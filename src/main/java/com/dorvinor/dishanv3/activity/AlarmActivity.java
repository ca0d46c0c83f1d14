/*
 * Shows the user's stored alarms in a list and lets them add, edit, switch on or off, select and
 * delete them. The alarms are read once from AlarmOperateHelper into mAlarmList, and that list is
 * passed to the list adapter. Edits come back as AlarmItemModel events and are written through the
 * helper. Each change ends in updateList, and writes also call BaseApplication.setAlarm, so the
 * screen and the scheduled alarms follow the stored data. A selection mode, marked by the operate
 * button bar being visible, makes row taps toggle check flags for batch deletion instead of
 * opening the edit fragment.
 */
package com.dorvinor.dishanv3.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseListAdapter;
import com.dorvinor.dishanv3.database.AlarmOperateHelper;
import com.dorvinor.dishanv3.fragment.alarmChildFragment.AlarmEditFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.CommonDialogFragmet;
import com.dorvinor.dishanv3.helpers.FragmentHelper;
import com.dorvinor.dishanv3.model.AlarmItemModel;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.view.HeaderView;
import com.dorvinor.dishanv3.webview.WebPathConfig;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/user/alarm")
public class AlarmActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, HeaderView.onRightBtnClick {

    public static final String INTENT_ALARM_LOG = "intent_alarm_log";
    private Button mAddAlarmBtn;
    private Button mEditAlarmBtn;
    private ListView mAlarmListContainer;
    private AlarmListAdapter mAlarmListAdapter;
    private AlarmOperateHelper mAlarmOperateHelper;
    /**
     * getView reads each item's check flag from this list when the rows are redrawn, and the
     * selection code sets those flags here.
     */
    private List<AlarmItemModel> mAlarmList;
    private FragmentHelper mFragmentHelper;
    private TextView mDelAlarmBtn;
    /**
     * The visibility of this bar is the selection-mode flag. VISIBLE means rows show checkboxes
     * and taps toggle selection. GONE means normal mode.
     */
    private LinearLayout mOperateBtns;
    private TextView mChooseAllBtn;
    private TextView mCompliteBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The base onCreate already runs initView and initListener, so the list view and buttons
        // exist before the adapter is attached below.
        super.onCreate(savedInstanceState);
        mFragmentHelper = new FragmentHelper(this);
        mAlarmOperateHelper = new AlarmOperateHelper(this);
        // This field is never reassigned; later changes are shown by calling updateList, not by
        // reloading the list.
        mAlarmList = mAlarmOperateHelper.getAlarmList();
        mAlarmListAdapter = new AlarmListAdapter(this,mAlarmList);
        mAlarmListContainer.setAdapter(mAlarmListAdapter);
        //根据闹钟数量判断显示空界面或内容
        if(mAlarmList.size() <= 0){
            showEmpty(R.string.empty_alarm_text);
        }else{
            showContent();
        }
        //判断是否显示编辑按钮
        toggleDelBtn();
        //设置闹钟
        BaseApplication.setAlarm();
        //设置状态栏
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_white_bg)
                .navigationBarColor(R.color.color_white_bg)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initView() {
        // The layout must be set first, because the base class looks up R.id.stateful in it right
        // after initView returns.
        setContentView(R.layout.activity_alarm);
        mAddAlarmBtn = (Button) findViewById(R.id.add_alarm);
        mEditAlarmBtn = findViewById(R.id.edit_alarm);
        mAlarmListContainer = (ListView) findViewById(R.id.alarm_list_container);
        mChooseAllBtn = (TextView) findViewById(R.id.alarm_choose_all);
        mDelAlarmBtn = (TextView) findViewById(R.id.alarm_delete);
        mCompliteBtn = (TextView) findViewById(R.id.alarm_complite);
        mOperateBtns = (LinearLayout)findViewById(R.id.operate_btns);
    }

    @Override
    protected void initListener() {
        // Every button goes to onClick below, through the View.OnClickListener that the base class
        // implements.
        mAddAlarmBtn.setOnClickListener(this);
        mEditAlarmBtn.setOnClickListener(this);
        mAlarmListContainer.setOnItemClickListener(this);
        mAlarmListContainer.setOnItemLongClickListener(this);
        mDelAlarmBtn.setOnClickListener(this);
        mChooseAllBtn.setOnClickListener(this);
        mCompliteBtn.setOnClickListener(this);
    }

    /**
     * Left empty because the alarm list is read synchronously from the local helper in onCreate.
     */
    @Override
    protected void requestData() {

    }

    //eventbus接收消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AlarmItemModel alarmItem) {
        //如果id为0则为保存
        if(alarmItem.getId() == 0){
            mAlarmOperateHelper.insertAlarm(alarmItem);
        }else{
            mAlarmOperateHelper.updateAlarm(alarmItem);
        }
        // Events arrive on the main thread and only between onStart and onStop, while the base
        // class is registered with EventBus. updateList then redraws the rows and switches between
        // the empty and content states.
        updateList();
        //设置闹钟
        BaseApplication.setAlarm();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //触摸非交互界面的时候退出编辑界面
        Console.log(this.getClass().getName(),"touch");
        // An activity's onTouchEvent only sees touches that no child view consumed. A tap on blank
        // space therefore leaves selection mode, and the touch is consumed.
        if(mOperateBtns.getVisibility() == View.VISIBLE){
            toggleOperateBtns();
            return true;
        }else{
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The first press enters selection mode. The next press leaves it and clears all
            // checks.
            case R.id.edit_alarm:
                toggleOperateBtns();
                break;
                //添加闹钟
            case R.id.add_alarm:
                // Caps the list at five alarms. With five rows shown, the add fragment is never
                // pushed.
                if(mAlarmList.size() >= 5){
                    ToastUtil.show("您已经有5个闹钟了哦~");
                }else{
                    // The fragment is pushed without arguments, unlike the edit path in
                    // onItemClick, which passes the item as JSON.
                    mFragmentHelper.push(R.id.activity_alarm,new AlarmEditFragment(),"add_alarm",-1);
                }
                break;
            //全选
            case R.id.alarm_choose_all:
                // The button's tag holds the last select-all state. A null tag means it was not
                // pressed since selection mode last closed, so the first press checks every row, the
                // second unchecks them all, and so on.
                boolean isChecked = false;
                if(v.getTag() != null){
                    isChecked = (boolean)v.getTag();
                }
                initCheckState(!isChecked);
                v.setTag(!isChecked);
                updateList();
                break;
            //删除闹钟
            case R.id.alarm_delete:
                // Holds the ids of checked rows; for example, checked ids 3 and 7 give 3,7, with a
                // trailing comma. An empty result means nothing is selected.
                final String s = getDelAlarmIds();
                if(s.equals("")){
                    ToastUtil.show("请选择要删除的闹钟");
                }else{
                    //询问是否删除
                    CommomUtil.showCommonDialog(this, "确定要删除选中的闹钟吗", new CommonDialogFragmet.OnClickListener() {
                        @Override
                        public void onCancelClick(DialogFragment dialogFragment) {

                        }

                        @Override
                        public void onConfirmClick(DialogFragment dialogFragment) {
                            // Deletes using the id string built when the delete button was
                            // pressed, not the selection at confirm time.
                            mAlarmOperateHelper.deleteAlarms(s);
                            updateList();
                        }
                    },"delete_alarm");
                }
                break;
            //闹钟列表处理按钮点击完成效果
            case R.id.alarm_complite:
                // The done button leaves selection mode the same way the edit button does,
                // clearing every check flag.
                toggleOperateBtns();
                break;
            default:
                break;
        }
    }

    //获取要删除的闹钟的id字符串， 格式id,id,,〈-最后一位逗号
    private String getDelAlarmIds(){
        // Appends the id plus a comma for each checked item, in list order. With no checked items
        // the result stays empty, and onClick then shows a prompt instead of the dialog.
        String s = "";
        for(AlarmItemModel item : mAlarmList){
            if(item.getChecked()){
                s += item.getId() + ",";
            }
        }
        return s;
    }

    //判断是否显示编辑按钮
    private void toggleDelBtn(){
        // When the list is empty the operate bar is hidden too, so selection mode cannot stay open
        // with nothing to select.
        if(mAlarmList != null && mAlarmList.size() > 0){
            mEditAlarmBtn.setVisibility(View.VISIBLE);
        }else{
            mEditAlarmBtn.setVisibility(View.GONE);
            mOperateBtns.setVisibility(View.GONE);
        }
    }

    //切换检查框的显示
    private void toggleOperateBtns(){
        // Opening only shows the bar. Closing also clears every check flag, so selection mode
        // opened again after a close starts with no rows checked.
        int visibility = mOperateBtns.getVisibility();
        if(visibility == View.GONE){
            mOperateBtns.setVisibility(View.VISIBLE);
        }else{
            mOperateBtns.setVisibility(View.GONE);
            initCheckState(false);
            mChooseAllBtn.setTag(null);
        }
        // A redraw is needed because getView shows or hides each row's checkbox based on the bar's
        // visibility.
        updateList();
    }

    //初始化检查状态
    private void initCheckState(boolean type){
        // Sets every item's check flag to the given value. Callers redraw the list afterwards.
        if(type == true){
            for(AlarmItemModel model : mAlarmList){
                model.setChecked(true);
            }
        }else{
            for(AlarmItemModel model : mAlarmList){
                model.setChecked(false);
            }
        }
    }

    //修改列表后调用updatelist更新列表
    private void updateList(){
        toggleDelBtn();
        if(mAlarmList.size() > 0){
            showContent();
        }else{
            showEmpty(R.string.empty_alarm_text);
        }
        // Makes getView rebind every visible row, so the rows pick up the current check flags and
        // mode.
        mAlarmListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In selection mode a tap flips both the row's checkbox and its model flag directly, with
        // no full redraw. The model flag is what getDelAlarmIds reads.
        if(mOperateBtns.getVisibility() == View.VISIBLE){
            CheckBox cb = view.findViewById(R.id.check_flag);
            if (cb.isChecked()) {
                cb.setChecked(false);
                mAlarmList.get(position).setChecked(false);
            } else {
                cb.setChecked(true);
                mAlarmList.get(position).setChecked(true);
            }
        }else{
            // Otherwise the tapped alarm is serialized with fastjson into the editItem argument
            // and opened in the edit fragment.
            AlarmEditFragment alarmEditFragment = new AlarmEditFragment();
            Bundle bd = new Bundle();
            //传入包含实体类数据的json字符串
            bd.putString("editItem", JSON.toJSONString(mAlarmList.get(position)));
            alarmEditFragment.setArguments(bd);
            getFragmentHelper().push(R.id.activity_alarm,alarmEditFragment,"edit_alarm",-1);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // A long press deletes one alarm after confirmation, in either mode. The position is
        // captured at press time and read again when the dialog is confirmed.
        CommomUtil.showCommonDialog(this, "确认删除闹钟吗", new CommonDialogFragmet.OnClickListener() {
            @Override
            public void onCancelClick(DialogFragment dialogFragment) {

            }

            @Override
            public void onConfirmClick(DialogFragment dialogFragment) {
                mAlarmOperateHelper.deleteAlarm(mAlarmList.get(position).getId());
                updateList();
            }
        },"delete_alarm");
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //重写返回键，在alarm_complite中有体现
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back first pops any pushed add or edit fragment, then leaves selection mode. The
            // default handling runs only when neither applies.
            if(getFragmentHelper().getFragmentManager().getBackStackEntryCount() > 0){
                getFragmentHelper().back();
                return true;
            }else if(mOperateBtns.getVisibility() == View.VISIBLE){
                toggleOperateBtns();
                return false;
            }
        }
        return super.onKeyDown(keyCode,event);
    }

    class AlarmListAdapter extends BaseListAdapter<AlarmItemModel>{
        AlarmListAdapter(Context context, List<AlarmItemModel> dataList){
            super(context,dataList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Uses the view-holder pattern. A new row inflates item_alarm and caches its child
            // views in the tag; a recycled row reuses them.
            if(convertView == null){
                convertView = LayoutInflater.from(getmContext()).inflate(R.layout.item_alarm,parent,false);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView)convertView.findViewById(R.id.alarm_title);
                viewHolder.time = (TextView)convertView.findViewById(R.id.alarm_time);
                viewHolder.sw = (Switch) convertView.findViewById(R.id.alarm_switch);
                viewHolder.weekday = (TextView)convertView.findViewById(R.id.alarm_weekday);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_flag);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
            final AlarmItemModel item = (AlarmItemModel) getItem(position);
            viewHolder.title.setText(item.getTitle());
            viewHolder.time.setText(item.getClockTime());
            viewHolder.weekday.setText(item.getDayRepeat());
            //复用的开关不能触发上一条闹钟的监听
            viewHolder.sw.setOnCheckedChangeListener(null);
            // An open flag of 1 shows the switch on; any other value shows it off.
            viewHolder.sw.setChecked(item.getOpenFlag() == 1);

            // Checkbox visibility follows the selection mode on every bind, which is why mode
            // changes call updateList.
            if(mOperateBtns.getVisibility() == View.VISIBLE){
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            }else{
                viewHolder.checkBox.setVisibility(View.GONE);
            }

            // The check state is set both ways because a recycled row would otherwise show the
            // previous item's state.
            if(item.getChecked()){
                viewHolder.checkBox.setChecked(true);
            }else{
                viewHolder.checkBox.setChecked(false);
            }

            //开关点击事件
            viewHolder.sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Stores 1 or 0 as the open state for this row's alarm id, then reschedules
                    // the alarms.
                    if(isChecked){
                        mAlarmOperateHelper.switchAlarm(1,item.getId());
                    }else{
                        mAlarmOperateHelper.switchAlarm(0,item.getId());
                    }
                    BaseApplication.setAlarm();
                }
            });

            return convertView;
        }

        /**
         * Caches the row's child views, so getView skips findViewById for recycled rows.
         */
        class ViewHolder {
            TextView title;
            TextView time;
            Switch sw;
            TextView weekday;
            CheckBox checkBox;
        }
    }

    @Override
    public void onRightClick() {
        // The header's right button opens the alarm summary page through the web view route.
        WebPathConfig.router2webView(WebPathConfig.path2alarmSummary());
    }

    //获取帮助类
    public FragmentHelper getFragmentHelper() {
        // Returns the shared helper, creating it on first use if onCreate has not set it yet.
        if (mFragmentHelper == null) {
            mFragmentHelper = new FragmentHelper(this);
        }
        return mFragmentHelper;
    }
}
