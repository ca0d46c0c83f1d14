package com.quaterio.chianc.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvinor.dishanv3.BaseApplication;
import com.quaterio.chianc.model.AlarmModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The meal reminders in the alarm table. init opens the store once, with the app's context; the
 * other calls open it first when nothing has.
 */
public class AlarmDBUtil {
	private static SQLiteDatabase db;

	public static synchronized void init() {
		if (db == null || !db.isOpen()) {
			db = new DatabaseHelper(BaseApplication.getInstance()).getWritableDatabase();
		}
	}

	/** All reminders, earliest time of day first. */
	public static synchronized List<AlarmModel> getAllAlarms() {
		init();
		List<AlarmModel> alarms = new ArrayList<AlarmModel>();
		Cursor cursor = db.rawQuery("select id, status, hour, minute, repeatType, repeatWeekList, title from alarm"
				+ " order by hour, minute, id", null);
		try {
			while (cursor.moveToNext()) {
				alarms.add(read(cursor));
			}
		} finally {
			cursor.close();
		}
		return alarms;
	}

	/** The reminder with this id, or null when there is none. */
	public static synchronized AlarmModel findById(int id) {
		init();
		Cursor cursor = db.rawQuery("select id, status, hour, minute, repeatType, repeatWeekList, title from alarm"
				+ " where id = ?", new String[]{String.valueOf(id)});
		try {
			return cursor.moveToFirst() ? read(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/** Stores a new reminder and gives its id. */
	public static synchronized int add(int status, int hour, int minute, String repeatType, String repeatWeekList,
			String title) {
		init();
		db.execSQL("insert into alarm(status, hour, minute, repeatType, repeatWeekList, title) values (?,?,?,?,?,?)",
				new Object[]{status, hour, minute, repeatType, repeatWeekList, title});
		Cursor cursor = db.rawQuery("select last_insert_rowid()", null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		} finally {
			cursor.close();
		}
	}

	public static synchronized void update(int id, int status, int hour, int minute, String repeatType,
			String repeatWeekList, String title) {
		init();
		db.execSQL("update alarm set status = ?, hour = ?, minute = ?, repeatType = ?, repeatWeekList = ?, title = ?"
				+ " where id = ?", new Object[]{status, hour, minute, repeatType, repeatWeekList, title, id});
	}

	private static AlarmModel read(Cursor cursor) {
		return new AlarmModel(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
				cursor.getString(4), cursor.getString(5), cursor.getString(6));
	}
}
