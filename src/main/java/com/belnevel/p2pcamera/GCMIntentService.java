/*
 * Handles GCM push callbacks. Registration and unregistration are passed to ServerUtilities.
 * onMessage builds a text from the Event, Device, Humidity and Temperature extras. For a UID the
 * database knows, and outside a short time window, it updates the per-camera and total counters in
 * shared preferences and posts a notification. generateNotification broadcasts UPDATE_NUM and
 * UPDATE_NUM_TOTAL when the app is in the foreground, so open screens such as MainActivity's badge
 * can refresh.
 */
package com.belnevel.p2pcamera;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.belnevel.p2pcamera.db.DatabaseManager;
import com.belnevel.p2pcamera.util.DataType;
import com.belnevel.p2pcamera.util.ServerUtilities;
import com.belnevel.p2pcamera.util.Utils;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

public class GCMIntentService extends GCMBaseIntentService {

	@SuppressWarnings("hiding")
	private static final String TAG = "GCMIntentService";
	private int device = 0;

	public GCMIntentService() {
		// The sender id passed to the base class is the one GCM registration runs against.
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		ServerUtilities.register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		System.out.println("onUnregistered  registrationId =  " + registrationId);
		// The server is told only when GCMRegistrar records that an earlier server registration
		// succeeded.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			ServerUtilities.unregister(context, registrationId);
		} else {
			// This callback results from the call to unregister made on
			// ServerUtilities when the registration to the server failed.
			Log.i(TAG, "Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");
		String UID = null;
		// The arrival second stands in for the event time that a camera alarm keeps as its id.
		int event_Id = (int) (System.currentTimeMillis() / 1000);
		DatabaseManager dm = new DatabaseManager(this);
		StringBuilder message = new StringBuilder();
		if (!TextUtils.isEmpty(intent.getStringExtra("Event"))) {
			message.append("EVENT: " + intent.getStringExtra("Event") + "\n");
		}
		if (!TextUtils.isEmpty(intent.getStringExtra("Device"))){
			// The trimmed UID is used for the database lookup and the counter keys, while the
			// message text shows the extra untrimmed.
			UID=intent.getStringExtra("Device").trim();
			message.append("UID: " + intent.getStringExtra("Device") + "\n");
		}
		if (!TextUtils.isEmpty(intent.getStringExtra("Humidity"))) {
			message.append("Humidity: " + intent.getStringExtra("Humidity") + "\n");
		}
		if (!TextUtils.isEmpty(intent.getStringExtra("Temperature"))) {
			message.append("Temperature: " + intent.getStringExtra("Temperature") + "\n");
		}
		// Notify at most once every 3 seconds
		if (dm.query(UID) == true) {
			// For example, with the last notice at t=10,000 ms, a message at 12,500 ms is dropped
			// (2,500 < 3,000) and one at 13,000 ms is shown. Dropped messages do not update the
			// stored time, so the window always counts from the last notification actually posted.
			if (3000L <= System.currentTimeMillis() - Utils.getLastRecivePushMessageTime(context)) {
				if (event_Id != Utils.getLastRecivePushMessageId(context)) {
					// These shared-preference writes happen before generateNotification sends its
					// update broadcasts, so a receiver that reads the "total" key, such as
					// MainActivity.setTotalNums, sees the value written here.
					Utils.writeAndGetInShared(UID, context, 1, 0);
					Utils.writeAndGetInShared("total", context, 1, 0);
					Utils.setRecivePushMessageTime(context, System.currentTimeMillis());
					Utils.setRecivePushMessageId(context, event_Id);
					generateNotification(context, message.toString(), UID, 3);
				}
			}
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
		System.out.println("onDeletedMessages   total: "+total);
	}

	@Override
	public void onError(Context context, String errorId) {
		System.out.println("  onError  Received error: " + errorId);
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		System.out.println("Received recoverable error: " + errorId);
		Log.i(TAG, "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Create a notification to be posted.
	 * 
	 * @param context
	 *            the application's context
	 * @param message
	 *            the message to be posted
	 */
	@SuppressWarnings("deprecation")
	private static void generateNotification(Context context, String message, String uid, int notifyMode) {
		int icon = R.drawable.nty_app;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		// The vibrate default set for the background case is replaced by the notifyMode block
		// below whenever notifyMode is non-zero; onMessage passes 3, which gives DEFAULT_ALL. In
		// the foreground, the two update broadcasts are sent instead.
		if (!isRunningForeground(context)) {
			notification.defaults = Notification.DEFAULT_VIBRATE;
		} else {
			Intent phoneListBroadIntent = new Intent();
			phoneListBroadIntent.setAction(DataType.UPDATE_NUM);
			context.sendBroadcast(phoneListBroadIntent);
			
			Intent totalNumIntent = new Intent();
			totalNumIntent.setAction(DataType.UPDATE_NUM_TOTAL);
			context.sendBroadcast(totalNumIntent);
		}

		RemoteViews remoteView = new RemoteViews(context.getPackageName(),
				R.layout.notification);
		remoteView.setImageViewResource(R.id.image, R.drawable.nty_app);
		remoteView.setTextViewText(R.id.title,
				context.getString(R.string.app_name));
		remoteView.setTextViewText(R.id.text, message);
		notification.contentView = remoteView;

		Intent notificationIntent = new Intent(context, SplashActivity.class);
		// A tap opens SplashActivity, reusing an instance already at the top and clearing any
		// activities above an existing one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.contentIntent = intent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Mode 0 keeps the defaults set above, 1 uses sound, 2 uses vibration, and any other value
		// uses all defaults.
		if (notifyMode != 0) {
			if (notifyMode == 1) {
				notification.defaults = Notification.DEFAULT_SOUND;
			} else if (notifyMode == 2) {
				notification.defaults = Notification.DEFAULT_VIBRATE;
			} else
				notification.defaults = Notification.DEFAULT_ALL;
		}
		// The fixed id 0 means each new push replaces the previous notification instead of adding
		// another one.
		notificationManager.notify(0, notification);
	}

	/**
	 * Whether the top activity of the running task belongs to this app.
	 */
	private static boolean isRunningForeground(Context context) {
		String PackageName = "";
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first running task is examined. The result is true only when that task's top
		// activity has this app's package name.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		PackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(PackageName) && PackageName.equals(context.getPackageName())) {
			return true;
		} else {
			return false;
		}

	}

}
