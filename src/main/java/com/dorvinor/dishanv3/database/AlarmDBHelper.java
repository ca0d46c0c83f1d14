/*
 * Creates and opens the local alarm database, a single table that holds each alarm's generated id,
 * title, repeat days, time and on/off flag.
 */
package com.dorvinor.dishanv3.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AlarmDBHelper extends SQLiteOpenHelper {

    public static String TABLE_NAME = "alarm_table";

    private static String DATABASE_NAME = "alarm.db";

    private static int ALARM_VERSION = 1;

    String TAG = this.getClass().getName();

    /**
     * The name, factory and version arguments are not used; the fixed database name and version 1
     * are always passed on, with no cursor factory.
     */
    public AlarmDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DATABASE_NAME, null, ALARM_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e(TAG, "alarm database created");
        String sql = "CREATE TABLE " + TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "title VACHAR(20),weekday VACHAR(20),time VACHAR(20),isopen INTEGER)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
