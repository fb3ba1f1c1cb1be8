/*
 * Writes AlertHome's in-memory alerts back to the local database in one transaction. With a
 * non-empty map, it first deletes the user's alert and alertGood rows. Then, for each CalendarDay
 * key, it inserts an alert row, plus one alertGood row for each non-null good in that day's list.
 * The transaction is marked successful only if the whole loop finishes; the finally block ends it
 * and closes the database.
 */
package com.galvizo.yicai.info;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.galvizo.yicai.AlertGood;
import com.galvizo.yicai.AppConfig;

import cn.galvizo.wlw.CalendarDay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class AlertSaveTask implements Runnable {
	final AlertHome home;
	private final HashMap alertMap;

	AlertSaveTask(AlertHome home, HashMap alertMap) {
		this.home = home;
		this.alertMap = alertMap;
	}

	public final void run() {
		SQLiteDatabase db = null;
		new View(this.home.getApplicationContext());

		db = home.alertDatabase.getWritableDatabase();

		try {
			db.beginTransaction();
			String uid = String.valueOf(AppConfig.userId);
			if (alertMap != null && alertMap.size() > 0) {
				String alertDel = "delete from alert where uid = ?;";
				String alertGoodDel = "delete from alertGood where uid = ?;";
				db.execSQL(alertDel, new Object[] { uid });
				db.execSQL(alertGoodDel, new Object[] { uid });
			}
			Iterator iter = alertMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry item = (Map.Entry) iter.next();
				CalendarDay key = (CalendarDay) item.getKey();
				// The flags are formatted into the SQL as 1 or 0, e.g. an alarm day that is not
				// set gives values(?,1,0,?).
				String sql = String
						.format("replace into alert(uid,isAlram,isSetted,alertDate) values(?,%1$d,%2$d,?);",
								key.isAlarm() ? 1 : 0, key.isSetted() ? 1 : 0);
				db.execSQL(sql, new Object[] { uid,
						home.dateFormat2.format(key.getDate()) });
				ArrayList items = (ArrayList) item.getValue();
				if ((items != null) && (items.size() > 0)) {
					for (Iterator localIterator = items.iterator(); localIterator
							.hasNext();) {
						AlertGood alertItem = (AlertGood) localIterator.next();
						// A good that fails to save is swallowed, so the remaining goods and the
						// transaction still go through.
						try {
							if (alertItem != null) {
								sql = String.format("replace into alertGood(uid,goodID,goodName,alertFX,alertReason,alertPrice,alertOver,alertDate,alertKey) values(?,?,?,%1$s,?,%2$s,%3$s,?,?);",
										alertItem.getAlertFx(),
										alertItem.getAlertPrice(),
										alertItem.alertOver);
								String alertDate = home.dateFormat2
										.format(key.getDate());
								db.execSQL(sql, new Object[] { uid,
										String.valueOf(alertItem.goodsId),
										String.valueOf(alertItem.goodsName),
										String.valueOf(alertItem.getAlertReason()),
										alertDate,
										alertDate + alertItem.goodsName });
							}
						} catch (Exception e) {
							// skip goods that cannot be saved
						}
					}
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
		    if (db!=null) {
		         // inTransaction guards endTransaction; without setTransactionSuccessful, ending
		         // the transaction rolls back the deletes and inserts.
		         if (db.inTransaction())
		              db.endTransaction();
		         db.close();
		    }
		}
	}
}
