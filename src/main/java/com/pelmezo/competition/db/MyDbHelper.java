package com.pelmezo.competition.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "competition.db";
	private static final int DB_VERSION = 1;

	public MyDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DbConstant.CREATE_TBL_CART);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor queryOrder(String table, String column, String order) {
		return getReadableDatabase().query(table, null, null, null, null, null, column + " " + order);
	}

	public long insert(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}

	public int update(String table, String[] keys, String[] values, String where, String[] whereArgs) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < keys.length; i++) {
			cv.put(keys[i], values[i]);
		}
		return getWritableDatabase().update(table, cv, where, whereArgs);
	}

	public Cursor rawQuery(String sql, String[] args) {
		return getReadableDatabase().rawQuery(sql, args);
	}

	public Cursor select(String table) {
		return getReadableDatabase().query(table, null, null, null, null, null, null);
	}

	public boolean delete(String table, String where, String[] args) {
		return getWritableDatabase().delete(table, where, args) > 0;
	}
}
