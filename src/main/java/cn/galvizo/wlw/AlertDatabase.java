package cn.galvizo.wlw;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local store of alert days and alert goods. Its tables, alert and alertGood, are created by
 * MBaseModule.onStart (create table if not exists), so onCreate makes none.
 */
public final class AlertDatabase extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "alert.db";
	private static final int DATABASE_VERSION = 1;

	public AlertDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
