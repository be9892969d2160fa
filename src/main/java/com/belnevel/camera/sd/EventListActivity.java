/*
 * Lists the application's devices with per-device badge counts, and opens an event detail screen
 * when an online device is tapped. The adapter draws rows from app.devList, while a click also
 * picks the matching entry from app.cameraList, so both lists must keep the same row order.
 * Opening a device updates the stored counts through Utils.writeAndGetInShared and broadcasts
 * DataType.UPDATE_NUM_TOTAL. An incoming DataType.UPDATE_NUM broadcast, and every resume, redraw
 * the rows so the badges reread their counts. Back asks for confirmation and then ends the whole
 * process.
 */
package com.belnevel.camera.sd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevel.broadcastreceiver.PushTotalNumRecive;
import com.belnevel.p2pcamera.CamApplication;
import com.belnevel.p2pcamera.R;
import com.belnevel.p2pcamera.util.DataType;
import com.belnevel.p2pcamera.util.Utils;
import com.dk.view.drop.CoverManager;
import com.dk.view.drop.WaterDrop;

public class EventListActivity extends Activity {

	private EventListAdapter adapter = null;
	private ListView listView;
	private CamApplication app = null;
	private PushTotalNumRecive pushNumRecive;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_view);
		app = (CamApplication) getApplication();
		// The CoverManager singleton is bound to this activity on every create, before the adapter
		// builds any row that holds a WaterDrop badge.
		CoverManager.getInstance().init(this);
		CoverManager.getInstance().setMaxDragDistance(200);
		CoverManager.getInstance().setExplosionTime(150);
		// The adapter keeps this same list reference, so changes to app.devList show up once
		// noti() is called.
		adapter = new EventListAdapter(this, app.devList);
		title = (TextView) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.lstEventList);
		listView.setAdapter(adapter);
		title.setText(R.string.ctxViewEvent);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes both cameraList and devList, so the two must list the same
				// devices in the same order; a shorter cameraList throws IndexOutOfBoundsException
				// here.
				app.selectedCamera = app.cameraList.get(position);
				app.selectedDevice = app.devList.get(position);
				if (app.selectedDevice.online) {
					// The value returned for mode 5 is kept as num and passed to the mode 4 call
					// below; the adapter runs the same sequence when a badge is dragged away. For
					// example, a return of 3 passes 3 on.
					int num = Utils.writeAndGetInShared(
							app.selectedDevice.UID, EventListActivity.this, 5,
							0);
					Utils.writeAndGetInShared(app.selectedDevice.UID,
							EventListActivity.this, 3, 0);
					Utils.writeAndGetInShared(null, EventListActivity.this, 4,
							num);
					Intent Broadcast = new Intent();
					Broadcast.setAction(DataType.UPDATE_NUM_TOTAL);
					sendBroadcast(Broadcast);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("dev_uuid", app.selectedDevice.UUID);
					bundle.putString("dev_uid", app.selectedDevice.UID);
					bundle.putString("dev_nickname", app.selectedDevice.nickName);
					bundle.putString("view_acc",
							app.selectedDevice.view_Account);
					bundle.putString("view_pwd",
							app.selectedDevice.view_Password);
					bundle.putInt("camera_channel",
							app.selectedDevice.channelIndex);
					intent.putExtras(bundle);
					intent.setClass(EventListActivity.this,
							EventListDetailActivity.class);
					startActivity(intent);
				} else {
					// An offline device only gets a toast of its nickname followed by the offline
					// text; nothing is written or broadcast.
					Toast.makeText(
							EventListActivity.this,
							new StringBuilder(String.valueOf(app.selectedDevice.nickName)).append(
									EventListActivity.this
											.getResources().getText(R.string.txtCameraOffline))
									.toString(), Toast.LENGTH_SHORT).show();

				}	
			}
		});
		// The anonymous subclass replaces the empty base onReceive and checks the action again,
		// although the filter below admits only UPDATE_NUM.
		pushNumRecive = new PushTotalNumRecive() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(DataType.UPDATE_NUM)) {
					noti();
				}
			}

		};
		// The receiver is registered here and unregistered in onDestroy, so it stays active while
		// the activity is stopped in the background.
		registerBroadcast();
	}

	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(DataType.UPDATE_NUM);
		registerReceiver(pushNumRecive, filter);
	}

	private void unregisterBroadcast() {
		unregisterReceiver(pushNumRecive);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterBroadcast();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed to show the exit dialog, so it never finishes this activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The static WaterDrop flag is true only between onResume and onPause of this activity.
		WaterDrop.isRecive = true;
		noti();
	}

	@Override
	protected void onPause() {
		super.onPause();
		WaterDrop.isRecive = false;
	}

	private void exitDialog() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Ends the whole process rather than finishing this activity.
					System.exit(0);
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.yes_noExit))
				.setPositiveButton(
						getResources().getString(R.string.dlgDeleteSnapshotYes),
						dialogClickListener)
				.setNegativeButton(
						getResources().getString(R.string.dlgDeleteSnapshotNo),
						dialogClickListener).show();
	}

	/**
	 * This is public so the receiver can call it. notifyDataSetChanged makes getView run again,
	 * and each row then rereads its badge count.
	 */
	public void noti() {
		adapter.notifyDataSetChanged();
	}
}
