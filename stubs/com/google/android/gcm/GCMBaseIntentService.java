/*
 * Stand-in for the GCM client library's GCMBaseIntentService (Google's push service is not reachable
 * here). Written from this app's callers only.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the intents GCMRegistrar starts to onRegistered / onUnregistered; any other intent is a
 * delivered push message and goes to onMessage with its extras.
 */
public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String senderId) {
		super("GCMIntentService");
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
		if (GCMRegistrar.ACTION_REGISTERED.equals(action)) {
			onRegistered(this, regId);
		} else if (GCMRegistrar.ACTION_UNREGISTERED.equals(action)) {
			onUnregistered(this, regId);
		} else {
			onMessage(this, intent);
		}
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onDeletedMessages(Context context, int total);

	protected abstract void onError(Context context, String errorId);

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}
}
