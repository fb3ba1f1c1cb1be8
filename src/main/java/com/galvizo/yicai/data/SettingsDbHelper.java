/*
 * Stores named string settings in a SQLite table inside the same yicai.db file that GoodsDbHelper
 * uses, both at version 1. One instance is made on the first getInstance call and reused
 * afterwards. onCreate creates nothing, so createTable must be called before saving or loading.
 * saveSetting updates the row for a name or inserts one, and loadSettings reads every row back
 * into a map.
 */
package com.galvizo.yicai.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: 用户设置数据库操作类</p>
 */
public final class SettingsDbHelper extends SQLiteOpenHelper {
	
	private static SettingsDbHelper instance = null;
	
	private static final String DATABASE_NAME = "yicai.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "yicai_settings";
	
	private String nameColumn = "settings_name";
	private String valueColumn = "settings_value";
	
	private SettingsDbHelper(Context context) {
		
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	public static SettingsDbHelper getInstance(Context context) {
		
		if(instance == null)
			instance = new SettingsDbHelper(context);
		
		return instance;
	}
	
	public void createTable() {
		
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + nameColumn + " VARCHAR," + valueColumn + " VARCHAR)";
		db.execSQL(sql);
	}
	
	public boolean saveSetting(String name, String value) {
		
		boolean rst = true;
		
		// A null name or value is refused with false, and the database is not touched.
		if(name != null && value != null) {
			
			int count = 0;
			SQLiteDatabase db = this.getWritableDatabase();
			
			String sql = "select * from " + TABLE_NAME + " where " + nameColumn + "=?";
			Cursor cur = db.rawQuery(sql, new String[] { name });
			
			if(cur != null) {
				
				count = cur.getCount();
				cur.close();
			}
			
			// An existing name is updated in place, so each name keeps a single row as long as it
			// is saved only through this method.
			if(count > 0) {
				
				db = this.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put(valueColumn, value);
			
				// update returns the number of rows changed, so 0 counts as a failure; for the
				// insert, -1 signals failure.
				long rowId = db.update(TABLE_NAME, cv, nameColumn + "=?", new String[] { name });
				if(rowId <= 0)
					rst = false;
			}
			else {
				
				db = this.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put(nameColumn, name);
				cv.put(valueColumn, value);
			
				long rowId = db.insert(TABLE_NAME, null, cv);
				if(rowId <= 0)
					rst = false;
			}
		}
		else {
			
			rst = false;
		}
		
		return rst;
	}
	
	public Map loadSettings() {
		
		Map vct = null;
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from " + TABLE_NAME;
		Cursor cur = db.rawQuery(sql, null);
		
		// Returns null when no settings are stored. Rows with a null name are skipped, and a
		// repeated name keeps the value of the last row read.
		if(cur != null && cur.getCount() > 0) {
			
			vct = new HashMap();
			cur.moveToFirst();
			
			do {
				cur.getInt(0);
				String occName = cur.getString(1);
				String occValue = cur.getString(2);
				
				if(occName != null) {
					
					vct.put(occName, occValue);
				}
			}
			while(cur.moveToNext());
		}
		
		cur.close();
		
		return vct;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// An upgrade drops the table and every stored setting.
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
	}
}
