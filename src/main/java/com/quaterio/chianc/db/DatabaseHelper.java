/*
 * Creates the SQLite store at version 1 with a message table and an alarm table the first time it
 * is opened.
 */
package com.quaterio.chianc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The other version's local store: the push messages (message) and the meal reminders (alarm).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "chianc.db";
	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists message(id integer primary key autoincrement, msg text, addTime text)");
		// AlarmDBUtil reads and writes these columns by name, so a renamed column breaks its
		// queries.
		db.execSQL("create table if not exists alarm(id integer primary key autoincrement, status integer, hour integer, "
				+ "minute integer, repeatType text, repeatWeekList text, title text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both statements use if not exists, so rerunning them leaves existing tables and their
		// rows untouched.
		onCreate(db);
	}
}
