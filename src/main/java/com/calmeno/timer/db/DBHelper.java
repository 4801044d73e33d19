package com.calmeno.timer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calmeno.timer.pojo.AlarmData;
import com.calmeno.timer.pojo.AlarmGeneralSettingsData;

/**
 * The timer's database. Table timer holds at most one row: the running or paused countdown as
 * "h:m:s,MM/dd/yyyy HH:mm:ss" with its state (0 running, 1 paused). Table general_settings holds
 * one row with the alarm screen's brightness in percent. Table alarms holds the ids of stored
 * alarms that AlarmReceiver checks before ringing.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "timer.db";
	private static final int DATABASE_VERSION = 1;

	// Full brightness, so the alarm screen is lit when it opens.
	private static final int DEFAULT_BRIGHTNESS_LEVEL = 100;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE timer (record TEXT NOT NULL, state INTEGER NOT NULL)");
		db.execSQL("CREATE TABLE general_settings (brightness_level INTEGER NOT NULL)");
		ContentValues settings = new ContentValues();
		settings.put("brightness_level", DEFAULT_BRIGHTNESS_LEVEL);
		db.insert("general_settings", null, settings);
		db.execSQL("CREATE TABLE alarms (_id INTEGER PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Replaces any earlier record, so only the latest start or pause is kept.
	 */
	public void insertTimerData(String record, int state) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("timer", null, null);
			ContentValues values = new ContentValues();
			values.put("record", record);
			values.put("state", state);
			db.insert("timer", null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The stored record, or null when no timer is stored.
	 */
	public String getTimerAlarm() {
		Cursor cursor = getReadableDatabase().query("timer", new String[] { "record" }, null, null, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The stored record's state, or -1 when no timer is stored.
	 */
	public int getTimerState() {
		Cursor cursor = getReadableDatabase().query("timer", new String[] { "state" }, null, null, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		} finally {
			cursor.close();
		}
	}

	public void deleteTimerAlarm() {
		getWritableDatabase().delete("timer", null, null);
	}

	public AlarmGeneralSettingsData getGeneralSettings() {
		Cursor cursor = getReadableDatabase().query("general_settings", new String[] { "brightness_level" }, null, null, null, null, null);
		try {
			return new AlarmGeneralSettingsData(cursor.moveToFirst() ? cursor.getInt(0) : DEFAULT_BRIGHTNESS_LEVEL);
		} finally {
			cursor.close();
		}
	}

	/**
	 * The alarm stored under this id, or null when there is none.
	 */
	public AlarmData getAlarmById(int id) {
		Cursor cursor = getReadableDatabase().query("alarms", new String[] { "_id" }, "_id = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		try {
			return cursor.moveToFirst() ? new AlarmData() : null;
		} finally {
			cursor.close();
		}
	}
}
