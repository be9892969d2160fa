package com.belnevel.p2pcamera.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tells the app's push server about this phone's GCM registration id and the cameras it watches.
 * The server address is the "push.server" setting, by default the SERVER_URL MainActivity names;
 * each call appends its query to it.
 */
public final class ServerUtilities {
	private static final String TAG = "ServerUtilities";

	private ServerUtilities() {
	}

	/**
	 * @return whether the server took the registration; it is then recorded with GCMRegistrar
	 */
	public static boolean register(Context context, String regId) {
		boolean registered = get("cmd=register&regId=" + Uri.encode(regId));
		if (registered) {
			GCMRegistrar.setRegisteredOnServer(context, true);
		}
		return registered;
	}

	public static void unregister(Context context, String regId) {
		get("cmd=unregister&regId=" + Uri.encode(regId));
		GCMRegistrar.setRegisteredOnServer(context, false);
	}

	/** Asks the server to push this camera's alarms to this phone. */
	public static void bindCamera(Context context, String regId, String uid) {
		get("cmd=bind&regId=" + Uri.encode(regId) + "&uid=" + Uri.encode(uid));
	}

	private static boolean get(String query) {
		try {
			URL url = new URL(System.getProperty("push.server", "http://push.example/uk/apns.php?") + query);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			try {
				return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			Log.i(TAG, "push server not reached: " + e);
			return false;
		}
	}
}
