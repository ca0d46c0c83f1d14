/*
 * Creates the cart database with two tables. car_list has one row per package booked for a date,
 * with its code, name, price, count and meal type. term holds a terminal id and name.
 */
package com.dorvinor.dishanv3.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CarDBHelper extends SQLiteOpenHelper {
    static String CAR_TABLE_NAME = "car_list";
    static String TERM_TABLE_NAME = "term";
    private static String CAR_DATA_BASE_NAME = "car.db";
    private static int CAR_DATA_BASE_VERSION = 1;
    String TAG = this.getClass().getName();
    /**
     * Ignores its name, factory and version arguments and always opens car.db at version 1.
     */
    CarDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int
            version) {
        super(context, CAR_DATA_BASE_NAME, null, CAR_DATA_BASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e(TAG,"create table car_list");
        String fields = "tccode VARCHAR(6),price DOUBLE,cnt INTEGER,mealtype VARCHAR(2)," +
                "tcname VARCHAR(30),orderdate DATE";
        String sql = "CREATE TABLE " + CAR_TABLE_NAME + "(" + fields + ")";
        db.execSQL(sql);
        Log.e(TAG,"create table term");
        //创建终端表
        String fields2 = "termid VARCHAR(10),termname VARCHAR(30)";
        db.execSQL("CREATE TABLE " + TERM_TABLE_NAME + " (" + fields2 + ")");
    }
    /**
     * Raising the version would only log here; existing tables are kept as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e(TAG,"update table");
    }
}
