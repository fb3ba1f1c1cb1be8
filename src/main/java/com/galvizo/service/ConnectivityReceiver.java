/*
 * Listens for connectivity-change broadcasts for Push. It asks Push for news whenever the active
 * network is both available and connected.
 */
package com.galvizo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class ConnectivityReceiver extends BroadcastReceiver
{
    final Push service;

    ConnectivityReceiver(Push service) {
        this.service = service;
    }

    public final void onReceive(Context ctx, Intent i) {
    	if(i != null) {
    		String action = i.getAction();
    		if(action != null) {
            	if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            		// The manager is fetched through the service context. A null intent, a null
            		// action or a null manager drops the event without logging, and a missing or
            		// disconnected network only logs.
            		ConnectivityManager cm = (ConnectivityManager)service.getSystemService(Context.CONNECTIVITY_SERVICE);
            		if(cm != null) {
						NetworkInfo ni = cm.getActiveNetworkInfo();
						if(ni != null && ni.isAvailable() && ni.isConnected()) {         
							service.requestNews();
							Push.log("----------您已成功开启网络-------------");
						}else{		
							Push.log("----------您的网络开启不成功-------------");
						}
            		}
            	}
            }
    	} 
   
    }
}
