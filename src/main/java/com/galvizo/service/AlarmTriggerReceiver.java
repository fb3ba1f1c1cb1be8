/*
 * Receiver that Push registers for its alarm action; each alarm broadcast asks the service to
 * request news again.
 */
package com.galvizo.service;

import android.content.Context;
import android.content.Intent;

final class AlarmTriggerReceiver extends AlermReceive {
	final Push service;

	AlarmTriggerReceiver(Push service) 
	{
		this.service = service;
	}

	public final void onReceive(Context ctx, Intent i) {
		service.requestNews();
		Push.log("------ar----onReceive-------------");
	}
}
