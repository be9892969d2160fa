/*
 * Stand-in for the GCM client library's GCMRegistrar (Google's push service is not reachable here).
 * Written from this app's callers only: register makes a registration id on the phone and hands it
 * to the app's GCMIntentService, unregister takes it back.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Keeps the registration id and the "registered on the app server" flag in preferences.
 */
public final class GCMRegistrar {
	static final String ACTION_REGISTERED = "com.google.android.gcm.REGISTERED";
	static final String ACTION_UNREGISTERED = "com.google.android.gcm.UNREGISTERED";
	static final String EXTRA_REGISTRATION_ID = "registration_id";

	private GCMRegistrar() {
	}

	public static void register(Context context, String... senderIds) {
		String regId = UUID.randomUUID().toString();
		prefs(context).edit().putString(EXTRA_REGISTRATION_ID, regId).commit();
		startService(context, ACTION_REGISTERED, regId);
	}

	public static void unregister(Context context) {
		String regId = getRegistrationId(context);
		prefs(context).edit().remove(EXTRA_REGISTRATION_ID).commit();
		startService(context, ACTION_UNREGISTERED, regId);
	}

	/** "" when the phone holds no registration. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(EXTRA_REGISTRATION_ID, "");
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean("on_server", false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean("on_server", flag).commit();
	}

	private static void startService(Context context, String action, String regId) {
		Intent intent = new Intent(action);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra(EXTRA_REGISTRATION_ID, regId);
		context.startService(intent);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("gcm_standin", Context.MODE_PRIVATE);
	}
}
