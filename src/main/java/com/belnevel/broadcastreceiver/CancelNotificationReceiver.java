/*
 * Broadcast receiver whose onReceive ignores every intent, so delivering one has no effect.
 */
package com.belnevel.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CancelNotificationReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
