/*
 * Keeps goods as id and name pairs in a SQLite table inside the yicai.db file, which
 * SettingsDbHelper also opens under the same version. One shared instance is made on the first
 * getInstance call; the Context passed then is kept, and later arguments are ignored. onCreate
 * creates nothing, so createTable must run before insertGoods or queryGoods use the table.
 */
package com.galvizo.yicai.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvizo.yicai.StockItem;

import java.util.Vector;

/**
 * <p>Title: 商品数据库操作类</p>
 */
public final class GoodsDbHelper extends SQLiteOpenHelper {
	
	private static GoodsDbHelper instance = null;
	
	private static final String DATABASE_NAME = "yicai.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "yicai_goods";
	
	private String idColumn = "goods_id";
	private String nameColumn = "goods_name";
	
	private GoodsDbHelper(Context context) {
		
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	public static GoodsDbHelper getInstance(Context context) {
		
		if(instance == null)
			instance = new GoodsDbHelper(context);
		
		return instance;
	}
	
	public long insertGoods(StockItem item) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(idColumn, item.goodsId);
		cv.put(nameColumn, item.name);
		long rowId = db.insert(TABLE_NAME, null, cv);
		
		return rowId;
	}
	
	public void createTable() {
		
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + idColumn + " INTEGER," + nameColumn + " VARCHAR)";
		db.execSQL(sql);
	}
	
	public int clearGoods() {
		
		SQLiteDatabase db = this.getWritableDatabase();
		int nRet = 0;
		nRet = db.delete(TABLE_NAME, null, null);
		
		return nRet;
	}
	
	public Vector queryGoods() {
		
		Vector vct = null;
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from " + TABLE_NAME;
		Cursor cur = db.rawQuery(sql, null);
		
		// Returns null, not an empty Vector, when the table has no rows.
		if(cur != null && cur.getCount() > 0) {
			
			vct = new Vector();
			cur.moveToFirst();
			
			do {
				// Columns are read by position in their creation order: 0 is the autoincrement key
				// and is skipped, 1 is the goods id and 2 is the name.
				cur.getInt(0);
				int itemId = cur.getInt(1);
				String itemName = cur.getString(2);
				StockItem item = new StockItem(itemId, itemName);
				
				vct.add(item);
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
		
		// An upgrade only drops this table, which loses the stored goods; createTable must then be
		// called again to rebuild it.
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
	}
}
