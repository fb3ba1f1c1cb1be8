/*
 * Loads the current user's alert dates from the local database into AlertHome's shared
 * collections. Each cursor row with more than three columns becomes a CalendarDay built from the
 * parsed date text and the alarm and set flags. That day is added to alertDates only once, gets a
 * single goods list in goodsByDate, and queryAlertGoods fills that list. Any failure is printed,
 * and the cursor and database are then closed.
 */
package com.galvizo.yicai.info;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvizo.yicai.AppConfig;

import cn.galvizo.wlw.CalendarDay;

import java.util.ArrayList;
import java.util.Date;

final class AlertLoadTask implements Runnable {
	final AlertHome home;

	AlertLoadTask(AlertHome home) {
		this.home = home;
	}

	public final void run() {
		Cursor cursor = null;
		SQLiteDatabase db = home.alertDatabase.getWritableDatabase();
		String sql = null;

		try {
			sql = String.format(home.alertSql, AppConfig.userId);
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					if (cursor.getColumnCount() > 3) {
						String dateStr = cursor.getString(3);
						int isAlarm = cursor.getInt(1);
						int isSeted = cursor.getInt(2);
						Date date = dateStr != null ? home.dateFormat2
								.parse(dateStr) : null;
						CalendarDay day = new CalendarDay(date, isAlarm,
								isSeted);
						if (!(home.alertDates.contains(day))) {
							home.alertDates.add(day);
						}
						ArrayList goods = !(home.goodsByDate
								.containsKey(day)) ? new ArrayList()
								: (ArrayList) home.goodsByDate.get(day);
						if (!(home.goodsByDate.containsKey(day))) {
							home.goodsByDate.put(day, goods);
						}
						home.queryAlertGoods(db, dateStr, goods);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}
}
