/*
 * Hosts four tabs (camera list, phone media, event records, more) in a TabActivity, switched by a
 * row of radio buttons. It also tracks mobile bytes received: onCreate reads the saved month and
 * day counts, and onPause writes them back. A WaterDrop badge shows the total push count; it is
 * refreshed on resume and when GCMIntentService broadcasts UPDATE_NUM_TOTAL. onCreate also starts
 * GCM registration, and onDestroy disconnects and clears the application's shared camera and
 * device lists.
 */
package com.belnevel.p2pcamera;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.belnevel.broadcastreceiver.PushTotalNumRecive;
import com.belnevel.camera.sd.EventListActivity;
import com.belnevel.p2pcamera.bean.DeviceInfo;
import com.belnevel.p2pcamera.camera.MyCamera;
import com.belnevel.p2pcamera.util.DataType;
import com.belnevel.p2pcamera.util.ServerUtilities;
import com.belnevel.p2pcamera.util.Utils;
import com.dk.view.drop.DropCover;
import com.dk.view.drop.WaterDrop;
import com.google.android.gcm.GCMRegistrar;

public class MainActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Action used by AddCamActivity when it broadcasts a newly stored device.
	 */
	public static final String ADD_DEVICE_BROADCAST = "add_device_broadcast";

	private CamApplication app;
	private RadioButton radioCamera, radioEvent, radioRecord, radioMore;
	private TabHost tabHost;
	private TabHost.TabSpec tabSpec;
	private SharedPreferences spf;
	private SharedPreferences.Editor editor;
	private Time time;
	/**
	 * Month total with this boot's already-counted bytes removed, so adding the current since-boot
	 * count in onPause gives the up-to-date month total.
	 */
	private long oldMonthFlow;
	private int dataDay, dataDay_old;

	private boolean isSameDay = true;
	public WaterDrop total;
	private PushTotalNumRecive pushTotalNumRecive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkNotNull("http://push.example/uk/apns.php?", "SERVER_URL");
		checkNotNull("YOUR_GCM_SENDER_ID", "SENDER_ID");
		setContentView(R.layout.main_group);
		app = (CamApplication) getApplication();

		time = new Time();
		time.setToNow();

		spf = Utils.getSharedPreferences(this);
		editor = spf.edit();

		// 网络流量统计
		oldMonthFlow = spf.getLong(DataType.MONTH_ALL_KEY, 0);
		// Without a reboot since the last save, the since-boot bytes saved as dayAll are already in
		// monthAll; a reboot restarts the counter below them.
		if (TrafficStats.getMobileRxBytes() >= spf.getLong(DataType.DAY_ALL_KEY, 0)) {
			// For example, with monthAll 5,000,000 and dayAll 1,000,000, a since-boot count of
			// 1,200,000 gives 4,000,000 here. After a reboot with a count of 300,000, the value
			// stays at 5,000,000.
			oldMonthFlow -= spf.getLong(DataType.DAY_ALL_KEY, 0);
		}
		// Only the day of the month is compared. The 14th of one month and the 14th of the next
		// both give isSameDay true.
		dataDay_old = spf.getInt(DataType.DATA_DAY_KEY, 0);
		dataDay = time.monthDay;
		if (dataDay == dataDay_old) {
			isSameDay = true;
		} else {
			isSameDay = false;
		}
		tabHost = this.getTabHost();
		// These tab tags must match the strings passed to setCurrentTabByTag in onCheckedChanged.
		tabHost.addTab(tabHost.newTabSpec("camera").setIndicator("Camera")
				.setContent(new Intent(this, CamListActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("media").setIndicator("Media")
				.setContent(new Intent(this, PhoneMediaInfo.class)));
		tabHost.addTab(tabHost.newTabSpec("record").setIndicator("Record")
				.setContent(new Intent(this, EventListActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("more").setIndicator("More")
				.setContent(new Intent(this, MoreActivity.class)));
		radioCamera = (RadioButton) this.findViewById(R.id.radio_camera);
		radioEvent = (RadioButton) findViewById(R.id.radio_event);
		radioRecord = (RadioButton) this.findViewById(R.id.radio_record);
		radioMore = (RadioButton) this.findViewById(R.id.radio_more);
		radioCamera.setOnCheckedChangeListener(this);
		radioEvent.setOnCheckedChangeListener(this);
		radioRecord.setOnCheckedChangeListener(this);
		radioMore.setOnCheckedChangeListener(this);
		// The listeners are attached before this call, so if the button was not already checked,
		// onCheckedChanged runs and selects the camera tab.
		radioCamera.setChecked(true);
		radioCamera.setTextColor(Color.RED);

		total = (WaterDrop) findViewById(R.id.bm_arrow);
		total.setOnDragCompeteListener(new DropCover.OnDragCompeteListener() {

			@Override
			public void onDrag() {
				// Dragging the badge writes the "total" key and each known device's UID key, then
				// broadcasts UPDATE_NUM so the list screens redraw their counts.
				Utils.writeAndGetInShared("total", MainActivity.this, 2, 0);
				for (DeviceInfo dev : app.devList) {
					Utils.writeAndGetInShared(dev.UID, MainActivity.this, 3, 0);
				}
				Intent phoneListBroadIntent = new Intent();
				phoneListBroadIntent.setAction(DataType.UPDATE_NUM);
				sendBroadcast(phoneListBroadIntent);
			}

		});

		MyCamera.init();

		pushTotalNumRecive = new PushTotalNumRecive() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// The receiver is registered only for UPDATE_NUM_TOTAL, so this check matches
				// every intent it is given.
				if (action.equals(DataType.UPDATE_NUM_TOTAL)) {
					setTotalNums();
				}

			}
		};

		// Registered here and unregistered in onDestroy; the two calls must stay paired, or
		// unregisterReceiver throws for a receiver that was never registered.
		registerBroadcast();

		// Get GCM registration id
		final String regId = GCMRegistrar.getRegistrationId(this);

		// Check if regid already presents
		if (regId.equals("")) {
			// Registration is not present, register now with GCM
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else {
			// Device is already registered on GCM
			if (GCMRegistrar.isRegisteredOnServer(this)) {
				// Skips registration.
			} else {
				// Try to register again, but not in the UI thread.
				final Context context = this;
				// Server registration involves network work, so it runs off the UI thread;
				// mRegisterTask is cleared in onPostExecute once it finishes.
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						boolean registered = ServerUtilities.register(context,
								regId);
						// At this point all attempts to register with the app
						// server failed, so we need to unregister the device
						// from GCM - the app will try to register again when
						// it is restarted. Note that GCM will send an
						// unregistered callback upon completion, but
						// GCMIntentService.onUnregistered() will ignore it.
						if (!registered) {
							GCMRegistrar.unregister(context);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}

				};
				mRegisterTask.execute(null, null, null);
			}
		}

	}

	/**
	 * Holds the running server-registration task, or null when none is pending.
	 */
	private AsyncTask<Void, Void, Void> mRegisterTask;

	/**
	 * @Description :更新状态数
	 */
	private void setTotalNums() {
		int totalUnReadCount = 0;
		totalUnReadCount = Utils.writeAndGetInShared("total", this, 5, 0);
		total.setText(String.valueOf(totalUnReadCount));
		// The returned count becomes the badge text, and a count of zero hides the badge entirely.
		if (totalUnReadCount != 0) {
			total.setVisibility(View.VISIBLE);
		} else
			total.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTotalNums();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each case acts only on a check. Unchecking the other buttons calls this method again
		// with isChecked false, which does nothing, so the switch does not loop.
		switch (buttonView.getId()) {
		case R.id.radio_camera:
			if (isChecked) {
				tabHost.setCurrentTabByTag("camera");
				radioEvent.setChecked(false);
				radioRecord.setChecked(false);
				radioMore.setChecked(false);

				radioCamera.setTextColor(Color.RED);
				radioEvent.setTextColor(Color.WHITE);
				radioRecord.setTextColor(Color.WHITE);
				radioMore.setTextColor(Color.WHITE);

			}
			break;
		case R.id.radio_event:
			if (isChecked) {
				// The radio_event button shows the "media" tab (PhoneMediaInfo), while
				// radio_record shows the event list.
				tabHost.setCurrentTabByTag("media");
				radioCamera.setChecked(false);
				radioRecord.setChecked(false);
				radioMore.setChecked(false);

				radioCamera.setTextColor(Color.WHITE);
				radioEvent.setTextColor(Color.RED);
				radioRecord.setTextColor(Color.WHITE);
				radioMore.setTextColor(Color.WHITE);

			}
			break;
		case R.id.radio_record:
			if (isChecked) {
				tabHost.setCurrentTabByTag("record");
				radioCamera.setChecked(false);
				radioEvent.setChecked(false);
				radioMore.setChecked(false);

				radioCamera.setTextColor(Color.WHITE);
				radioEvent.setTextColor(Color.WHITE);
				radioRecord.setTextColor(Color.RED);
				radioMore.setTextColor(Color.WHITE);

			}
			break;
		case R.id.radio_more:
			if (isChecked) {
				tabHost.setCurrentTabByTag("more");
				radioCamera.setChecked(false);
				radioRecord.setChecked(false);
				radioEvent.setChecked(false);
				radioCamera.setTextColor(Color.WHITE);
				radioEvent.setTextColor(Color.WHITE);
				radioRecord.setTextColor(Color.WHITE);
				radioMore.setTextColor(Color.RED);
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both branches stamp today's day, store the current mobile received bytes as dayAll and add
		// them to oldMonthFlow, read in onCreate, for monthAll. Example: 5,000,000 saved with
		// 1,000,000 since boot, then 2,000,000 since boot now, gives 6,000,000.
		if (isSameDay) {
			time.setToNow();
			editor.putInt(DataType.DATA_DAY_KEY, time.monthDay);
			editor.putLong(DataType.DAY_ALL_KEY, TrafficStats.getMobileRxBytes());
			editor.putLong(DataType.MONTH_ALL_KEY, TrafficStats.getMobileRxBytes() + oldMonthFlow);
			editor.commit();
		} else {
			time.setToNow();
			editor.putInt(DataType.DATA_DAY_KEY, time.monthDay);
			editor.putLong(DataType.DAY_ALL_KEY, TrafficStats.getMobileRxBytes());
			editor.putLong(DataType.MONTH_ALL_KEY,
					TrafficStats.getMobileRxBytes() + oldMonthFlow);
			editor.commit();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every camera is disconnected before the shared lists are cleared, so screens that read
		// app.cameraList or app.devList later find them empty.
		for (int i = 0; i < app.cameraList.size(); i++) {
			app.cameraList.get(i).disconnect();
		}
		unregisterBroadcast();
		app.cameraList.clear();
		app.devList.clear();
	}

	private void registerBroadcast() {
		IntentFilter filter_update_total = new IntentFilter();
		filter_update_total.addAction(DataType.UPDATE_NUM_TOTAL);
		registerReceiver(pushTotalNumRecive, filter_update_total);
	}

	private void unregisterBroadcast() {
		unregisterReceiver(pushTotalNumRecive);
	}

	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException();
		}
	}
	
}
