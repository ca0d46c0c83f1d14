package com.dorvinor.dishanv3.model;

/**
 * Meal reminder kept in the local alarm database. openFlag 1 means the alarm is on; checked is the
 * selection state in the alarm list's edit mode and is not stored.
 */
public class AlarmItemModel {

    //编号
    private int id;
    //标题
    private String title;
    //提醒时间
    private String clockTime;
    //重复的星期
    private String dayRepeat;
    //1 开启 0 关闭
    private int openFlag;
    //列表编辑时是否选中
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClockTime() {
        return clockTime;
    }

    public void setClockTime(String clockTime) {
        this.clockTime = clockTime;
    }

    public String getDayRepeat() {
        return dayRepeat;
    }

    public void setDayRepeat(String dayRepeat) {
        this.dayRepeat = dayRepeat;
    }

    public int getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(int openFlag) {
        this.openFlag = openFlag;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
