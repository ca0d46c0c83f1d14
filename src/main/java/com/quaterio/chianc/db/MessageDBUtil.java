/*
 * Inserts one message row with its add time into the local SQLite message table and returns false
 * if the insert throws; the database and its helper are closed after either outcome.
 */
package com.quaterio.chianc.db;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class MessageDBUtil extends Activity {
   	//保存用户消息单条记录
  	public static boolean saveMessage(Context context,String msg,String addTime){
  		boolean success = true;
    	DatabaseHelper dbHelper = new DatabaseHelper(context);
    	SQLiteDatabase db = dbHelper.getReadableDatabase();
    	String sql = "insert into message(msg,addTime) values (?,?)";
    	try{
    		db.execSQL(sql, new Object[]{msg, addTime});
    	}catch(Exception e){
    		e.toString();
    		success = false;
    	}
    	db.close();
    	dbHelper.close();
    	return success;
    }
}
