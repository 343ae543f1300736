/*
 * Keeps ping results in a one-table SQLite database: each row has an autoincrement id and holds
 * the value as text. The constructor only prepares the helper. open must run before addPingValue,
 * getPingValues or getRangeLevel, because they use the database field it sets. close releases the
 * database through the helper.
 */
package com.quavalin.pingit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Ping history in SQLite. Each value gets an increasing id, which the graph uses as x.
 */
public class PingHistory {
	private static final String TABLE = "ping_history";
	/**
	 * The range line spans the newest RANGE ids in MainActivity and PingTask, so its level is the
	 * average of the newest RANGE values.
	 */
	static final int RANGE = 40;

	private SQLiteOpenHelper helper;
	private SQLiteDatabase database;

	public PingHistory(Context context) {
		helper = new SQLiteOpenHelper(context, "pingit.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows, so new values
				// always get a higher x.
				db.execSQL("CREATE TABLE " + TABLE
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT NOT NULL)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void open() {
		database = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	/**
	 * Stores the value and returns its new id.
	 */
	public long addPingValue(String value) {
		ContentValues values = new ContentValues();
		values.put("value", value);
		// Android's insert returns -1 when the row could not be stored, rather than throwing.
		return database.insert(TABLE, null, values);
	}

	/**
	 * Every stored value, oldest first.
	 */
	public List<PingValue> getPingValues() {
		List<PingValue> pingValues = new ArrayList<PingValue>();
		Cursor cursor = database.query(TABLE, new String[] { "_id", "value" },
				null, null, null, null, "_id");
		while (cursor.moveToNext())
			pingValues.add(new PingValue(cursor.getLong(0), cursor.getString(1)));
		cursor.close();
		return pingValues;
	}

	/**
	 * The average of the newest RANGE values, rounded, or 0 when there are none.
	 */
	public long getRangeLevel() {
		// AVG over the text column relies on SQLite reading each value as a number. Example: with
		// 50 rows where the oldest 10 hold 2000 and the rest hold 100, the newest 40 are all 100,
		// so the level is 100.
		Cursor cursor = database.rawQuery("SELECT AVG(value) FROM (SELECT value FROM " + TABLE
				+ " ORDER BY _id DESC LIMIT ?)", new String[] { String.valueOf(RANGE) });
		cursor.moveToFirst();
		long level = Math.round(cursor.getDouble(0));
		cursor.close();
		return level;
	}
}
