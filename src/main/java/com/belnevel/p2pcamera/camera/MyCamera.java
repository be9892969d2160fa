/*
 * Wraps the IOTC Camera for one device. It keeps the device's name, UID and login, and registers
 * itself as its own listener so that its IO-control replies come back here. Of the listener
 * callbacks only receiveIOCtrlData has a body: alarm reports become throttled system
 * notifications, and stream-list reports fill mStreamDefs and start each listed channel with the
 * stored account and password. The Supported methods read bits of the channel service type, where
 * a cleared bit means supported.
 */
package com.belnevel.p2pcamera.camera;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.belnevel.p2pcamera.R;
import com.belnevel.p2pcamera.SplashActivity;
import com.belnevel.p2pcamera.util.Utils;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MyCamera extends Camera implements IRegisterIOTCListener {

	private boolean bIsIOAlarm;
	private boolean bIsMotionDetected;
	public int LastAudioMode;
	/**
	 * Fourteen labels: indices 0 to 10 match event types 0 to 10 directly, and 11 to 13 are
	 * reached only from types 16 to 18.
	 */
	private String[] Alarm = { "All", "Motion Detection", "Video Lost",
			"IO Alarm", "Motion Detection", "video resume", "IO Alarm",
			"Temperature and humidity detection", "Humidity Detection",
			"Luminance Detection", "Temperature Detection", "System Reboot",
			"SDCard Error", "Voice Detect" };
	private int mEventCount = 0;

	/**
	 * Random on each construction, so getUUID differs between two MyCamera objects made for the
	 * same device.
	 */
	private UUID mUUID = UUID.randomUUID();
	private String mName;
	private String mUID;
	private String mAcc;
	private String mPwd;
	/**
	 * Shared between the IO-control callback, which clears and fills it, and getSupportedStream
	 * and disconnect, hence the synchronized wrapper.
	 */
	private List<AVIOCTRLDEFs.SStreamDef> mStreamDefs = Collections
			.synchronizedList(new ArrayList<AVIOCTRLDEFs.SStreamDef>());

	private Context mContext;

	public MyCamera(String name, String uid, String acc, String pwd,
			Context context) {
		mName = name;
		mUID = uid;
		mAcc = acc;
		mPwd = pwd;
		mContext = context;

		// Without this registration receiveIOCtrlData would never run for this camera, and neither
		// stream reports nor alarms would be handled.
		this.registerIOTCListener(this);
	}

	@Override
	public void connect(String uid) {
		super.connect(uid);
		// Records the UID only after the base connect returns, so the UID in alarm messages
		// reflects the latest connect call.
		mUID = uid;
	}

	@Override
	public void connect(String uid, String pwd) {
		super.connect(uid, pwd);
		mUID = uid;
	}

	@Override
	public void disconnect() {
		super.disconnect();

		// Stream definitions belong to the closed session and are rebuilt from the next
		// stream-list report.
		mStreamDefs.clear();
	}

	public String getUUID() {
		return mUUID.toString();
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getUID() {
		return mUID;
	}

	public String getPassword() {
		return mPwd;
	}

	public void setPassword(String pwd) {
		mPwd = pwd;
	}

	public void resetEventCount() {
		mEventCount = 0;
	}

	public int getEventCount() {
		return mEventCount;
	}

	public AVIOCTRLDEFs.SStreamDef[] getSupportedStream() {
		// Locking on the synchronized list itself blocks a concurrent clear or add between the
		// size read and the copy, so the array never holds nulls from a shrinking list.
		synchronized (mStreamDefs) {
			AVIOCTRLDEFs.SStreamDef[] result = new AVIOCTRLDEFs.SStreamDef[mStreamDefs.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = mStreamDefs.get(i);
			}
			return result;
		}
	}

	public boolean getAudioInSupported(int avChannel) {
		// Each of these checks masks one bit and treats 0 as supported. For example, a service
		// type of 0x5 makes audio-in and pan-tilt unsupported and audio-out supported.
		return (getChannelServiceType(avChannel) & 1) == 0;

	}

	public boolean getAudioOutSupported(int avChannel) {
		return (getChannelServiceType(avChannel) & 2) == 0;
	}

	public boolean getPanTiltSupported(int avChannel) {
		return (getChannelServiceType(avChannel) & 4) == 0;
	}

	public boolean getEventListSupported(int avChannel) {
		return (getChannelServiceType(avChannel) & 8) == 0;
	}

	public boolean getPlaybackSupported(int avChannel) {
		return (getChannelServiceType(avChannel) & 0x10) == 0;
	}

	public boolean getWiFiSettingSupported(int avChannel) {
		return (getChannelServiceType(avChannel) & 0x20) == 0;
	}

	public boolean getEventSettingSupported(int avChannel) {
		return (getChannelServiceType(avChannel) & 0x40) == 0;
	}

	public boolean getRecordSettingSupported(int avChannel) {
		return (getChannelServiceType(avChannel) & 0x80) == 0;
	}

	public boolean getSDCardFormatSupported(int avChannel) {
		return (getChannelServiceType(avChannel) & 0x100) == 0;
	}

	public boolean getVideoFlipSupported(int avChannel) {
		return (getChannelServiceType(avChannel) & 0x200) == 0;
	}

	public boolean getEnvironmentModeSupported(int avChannel) {
		return (getChannelServiceType(avChannel) & 0x400) == 0;
	}

	public boolean getMultiStreamSupported(int avChannel) {
		return (getChannelServiceType(avChannel) & 0x800) == 0;
	}

	// 141: Speex, 139: ADPCM
	public int getAudioOutEncodingFormat(int avChannel) {
		// Applies the same pattern to choose a codec: a service type containing 0x1000 yields 139,
		// otherwise 141.
		return (getChannelServiceType(avChannel) & 0x1000) == 0 ? 141
				: 139;
	}

	public boolean getVideoQualitySettingSupport(int avChannel) {
		return (getChannelServiceType(avChannel) & 0x2000) == 0;
	}
	
	public boolean getDeviceInfoSupport(int avChannel) {
		return (getChannelServiceType(avChannel) & 0x4000) == 0;
	}
	
	
	
	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		switch (avIOCtrlMsgType) {
		// alarm event report
		case 61635:
			// The event type is a 4-byte little-endian int at offset 8, so fewer than 12 bytes
			// cannot be parsed.
			if (data == null || data.length < 12) {
				break;
			}
			StringBuilder Msg = new StringBuilder();
			int time = Packet.byteArrayToInt_Little(data, 0);
			int evtType = Packet.byteArrayToInt_Little(data, 8);
			System.out.println("time--------="+time);
			System.out.println("evtType---------="+evtType);
			// Types 11 to 15 and any type above 18 add no EVENT line, but the UID line below is
			// still appended and a notification still goes out.
			if (evtType >= 0 && evtType < 11) {
				Msg.append("EVENT: ").append(Alarm[evtType]).append("\n");
			} else if (evtType == 16) {
				Msg.append("EVENT: ").append(Alarm[11]).append("\n");
			} else if (evtType == 17) {
				Msg.append("EVENT: ").append(Alarm[12]).append("\n");
			} else if (evtType == 18) {
				Msg.append("EVENT: ").append(Alarm[13]).append("\n");
			}

			Msg.append("UID: ").append(mUID).append("\n");
			notification(Msg.toString(), time);
			break;

		// supported stream list
		case 809:
			// Cleared before the length check, so a short or empty report leaves no supported
			// streams.
			mStreamDefs.clear();
			if (data == null || data.length < 4) {
				break;
			}
			int number = Packet.byteArrayToInt_Little(data, 0);
			// Each stream entry takes 8 bytes after a 4-byte count. For example, 28 bytes give
			// (28-4)/8 = 3 entries, so a count of 5 is cut to 3 and the copy never reads past the
			// array.
			int available = (data.length - 4) / 8;
			if (number > available) {
				number = available;
			}
			// Entries are parsed and streams started only for channel 0, and only when the
			// multi-stream bit is clear; otherwise the list stays empty.
			if (avChannel == 0 && getMultiStreamSupported(0)) {
				for (int i = 0; i < number; i++) {
					byte[] buf = new byte[8];
					// Entry i occupies bytes 4+i*8 to 11+i*8; for i = 2 that is bytes 12 to 19.
					System.arraycopy(data, 4 + i * 8, buf, 0, 8);
					AVIOCTRLDEFs.SStreamDef streamDef = new AVIOCTRLDEFs.SStreamDef(buf);
					mStreamDefs.add(streamDef);
					// Opens each listed stream channel with the account and password given at
					// construction, not the ones passed to connect.
					camera.start(streamDef.channel, mAcc, mPwd);
				}
			}
			break;
		}
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {

	}

	// Skip alarms arriving within 3 s of the last one or repeating the last event time
	private void notification(String Msg, int time) {
		long curTime = System.currentTimeMillis();
		// Elapsed time is measured against the last notification actually shown. For example, if
		// the last was shown at 10000 ms, an alarm at 12500 ms (2500 ms later) is dropped and one
		// at 13500 ms goes out.
		if (3000 > (curTime - Utils.getLastRecivePushMessageTime(mContext))) {
			return;
		}
		if (time == Utils.getLastRecivePushMessageId(mContext))
			return;
		// The time and id are stored only when a notification is shown, so dropped alarms do not
		// extend the window.
		Utils.setRecivePushMessageTime(mContext, curTime);
		Utils.setRecivePushMessageId(mContext, time);
		generateNotification(mContext, Msg, mUID);
	}

	private static void generateNotification(Context context, String msg,
			String uid) {
		int icon = R.drawable.nty_app;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, msg, when);
		if (!Utils.isRunningForeground(context)) {
			notification.defaults = Notification.DEFAULT_VIBRATE;
		}
		// The notification uses a custom layout showing the app icon, the app name and the alarm
		// text.
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification);
		contentView.setImageViewResource(R.id.image, R.drawable.nty_app);
		contentView.setTextViewText(R.id.title,
				context.getString(R.string.app_name));
		contentView.setTextViewText(R.id.text, msg);
		notification.contentView = contentView;

		Intent notificationIntent = new Intent(context, SplashActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing SplashActivity at the top of the task
		// instead of stacking a new one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.contentIntent = intent;
		// Removes the notification when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_ALL;
		// A fixed id of 0 means each new alarm replaces the previous one instead of adding another
		// entry.
		notificationManager.notify(0, notification);
	}
}
