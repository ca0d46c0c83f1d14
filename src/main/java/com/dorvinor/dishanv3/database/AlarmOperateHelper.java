/*
 * Keeps the alarm table and an in-memory list of its rows in step. The constructor opens a
 * writable database and loads every row. Each write runs SQL first and then updates the list: an
 * insert reloads the whole table, and the other writes patch the cached item through the inner
 * OperateAlarmList. Title and repeat days are encoded as UTF-8 on write and decoded on read.
 */
package com.dorvinor.dishanv3.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dorvinor.dishanv3.model.AlarmItemModel;
import com.dorvinor.dishanv3.utils.CommomUtil;

import java.util.ArrayList;
import java.util.List;

public class AlarmOperateHelper {

    private SQLiteDatabase mSqliteDatabase;

    String TAG = this.getClass().getName();

    private String TABLE_NAME = AlarmDBHelper.TABLE_NAME;

    private List<AlarmItemModel> mAlarmList;

    private OperateAlarmList mOperateAlarmList;

    /**
     * AlarmDBHelper ignores the arguments given here. The list is filled before the constructor
     * returns, so getAlarmList is not null afterwards.
     */
    public AlarmOperateHelper(Context context) {
        AlarmDBHelper alarmDBHelper = new AlarmDBHelper(context, null, null, 1);
        mSqliteDatabase = alarmDBHelper.getWritableDatabase();
        mOperateAlarmList = new OperateAlarmList();
        queryAlarm();
    }

    /**
     * Returns the live cached list, not a copy; an insert clears and refills this same object, so
     * a caller holding it sees every change.
     */
    public List<AlarmItemModel> getAlarmList() {
        return mAlarmList;
    }

    /**
     * After this, every method that runs SQL on the closed database will throw, so call it last.
     */
    public void close() {
        mSqliteDatabase.close();
    }

    public void insertAlarm(AlarmItemModel alarModel) {
        Log.e(TAG, "insert alarm:" + JSON.toJSONString(alarModel));
        String sql = "INSERT INTO " + TABLE_NAME + "(title,weekday,time,isopen) VALUES(?,?,?,?)";
        mSqliteDatabase.execSQL(sql,
                new String[]{CommomUtil.encode(alarModel.getTitle(), "utf-8"),
                        CommomUtil.encode(alarModel.getDayRepeat(), "utf-8"),
                        alarModel.getClockTime(),
                        "" + alarModel.getOpenFlag()});
        // The new row's id comes from AUTOINCREMENT, so the whole cache is reloaded from the table
        // to pick up that id.
        queryAlarm();
    }

    public void updateAlarm(AlarmItemModel alarmModel) {
        Log.e(TAG, "update alarm:" + JSON.toJSONString(alarmModel));
        String sql = "UPDATE " + TABLE_NAME + " SET title=?,weekday=?,time=?,isopen=? WHERE id=?";
        mSqliteDatabase.execSQL(sql,
                new String[]{CommomUtil.encode(alarmModel.getTitle(), "utf-8"),
                        CommomUtil.encode(alarmModel.getDayRepeat(), "utf-8"),
                        alarmModel.getClockTime(),
                        "" + alarmModel.getOpenFlag(),
                        "" + alarmModel.getId()});
        // The cached copy takes time, title, repeat and open flag from the model.
        mOperateAlarmList.updateAlarmItem(alarmModel);
    }

    /**
     * Changes only the on/off flag, in the row and in the cached item; an id with no row changes
     * nothing in either place.
     */
    public void switchAlarm(int isOpen, int alarmId) {
        Log.e(TAG, "switch alarm:id=" + alarmId + ":::" + isOpen);
        String sql = "UPDATE " + TABLE_NAME + " SET isopen=?  WHERE id=?";
        mSqliteDatabase.execSQL(sql, new String[]{"" + isOpen, "" + alarmId});
        mOperateAlarmList.switchAlarmItem(isOpen, alarmId);
    }

    public void deleteAlarm(int id) {
        Log.e(TAG, "delete alarm:" + id);
        String sql = "DELETE FROM " + TABLE_NAME + " WHERE id=?";
        mSqliteDatabase.execSQL(sql, new String[]{"" + id});
        // If the id is not cached, findAlarmItem returns null, and removing null leaves the list
        // unchanged.
        mOperateAlarmList.deleteAlarmItem(id);
    }

    /**
     * Takes ids separated by commas, so "3,7" deletes alarm 3 and then alarm 7. An empty string
     * does nothing. A piece that is not an integer, such as the empty one in "3,,7", makes
     * parseInt throw after 3 is already deleted.
     */
    public void deleteAlarms(String ids) {
        if (!ids.equals("")) {
            String[] idss = ids.split(",");
            for (String temp : idss) {
                if (temp != null) {
                    deleteAlarm(Integer.parseInt(temp));
                }
            }
        }
    }

    public void clearAlarm() {
        Log.e(TAG, "clear all alarm");
        String sql = "DELETE FROM " + TABLE_NAME;
        mSqliteDatabase.execSQL(sql);
        mOperateAlarmList.clearAlarmList();
    }

    /**
     * Reuses the existing list object when there is one, so references handed out by getAlarmList
     * stay valid.
     */
    private void queryAlarm() {
        String sql = "SELECT * FROM " + TABLE_NAME;
        Cursor cursor = mSqliteDatabase.rawQuery(sql, null);
        if (mAlarmList != null) {
            mAlarmList.clear();
        } else {
            mAlarmList = new ArrayList<AlarmItemModel>();
        }
        while (cursor.moveToNext()) {
            AlarmItemModel alarmitem = new AlarmItemModel();
            alarmitem.setId(getIntValue(cursor, "id"));
            alarmitem.setOpenFlag(getIntValue(cursor, "isopen"));
            alarmitem.setClockTime(getStringValue(cursor, "time"));
            alarmitem.setDayRepeat(CommomUtil.decode(getStringValue(cursor, "weekday"), "utf-8"));
            alarmitem.setTitle(CommomUtil.decode(getStringValue(cursor, "title"), "utf-8"));
            mAlarmList.add(alarmitem);
        }
        cursor.close();
    }

    private int getIntValue(Cursor cursor, String colName) {
        return cursor.getInt(cursor.getColumnIndex(colName));
    }

    private String getStringValue(Cursor cursor, String colName) {
        return cursor.getString(cursor.getColumnIndex(colName));
    }

    /**
     * Patches the outer mAlarmList in place after a single-row SQL change, matching items by id.
     */
    class OperateAlarmList {

        /**
         * Linear search that returns the first item with this id, or null when none matches.
         */
        private AlarmItemModel findAlarmItem(int alarmId) {
            AlarmItemModel alarm = null;
            for (AlarmItemModel temp : mAlarmList) {
                if (temp.getId() == alarmId) {
                    alarm = temp;
                    break;
                }
            }
            return alarm;
        }

        void updateAlarmItem(AlarmItemModel alarm) {
            AlarmItemModel alarmTemp = findAlarmItem(alarm.getId());
            if (alarmTemp != null) {
                alarmTemp.setClockTime(alarm.getClockTime());
                alarmTemp.setTitle(alarm.getTitle());
                alarmTemp.setDayRepeat(alarm.getDayRepeat());
                alarmTemp.setOpenFlag(alarm.getOpenFlag());
            }
        }

        void insertAlarmItem(AlarmItemModel alarm) {
            mAlarmList.add(alarm);
        }

        void deleteAlarmItem(int alarmId) {
            mAlarmList.remove(findAlarmItem(alarmId));
        }

        void switchAlarmItem(int openflag, int alarmId) {
            AlarmItemModel alarmTemp = findAlarmItem(alarmId);
            if (alarmTemp != null) {
                alarmTemp.setOpenFlag(openflag);
            }
        }

        void clearAlarmList() {
            mAlarmList.clear();
        }
    }
}
