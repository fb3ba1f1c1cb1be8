/*
 * Base broadcast receiver whose default onReceive only writes a log line through Push.log.
 */
package com.galvizo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlermReceive extends BroadcastReceiver  {
	public  void onReceive(Context context, Intent intent){
		Push.log("AlermReceive.onreceive()--->");
	}
}
