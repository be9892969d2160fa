/*
 * Shows and changes the selected camera's motion-detection sensitivity as one of five levels.
 * onResume asks the camera for its current setting (806). The reply (807) comes back through
 * receiveIOCtrlData, which passes the bytes to handler so that handler updates the label. Picking
 * a level in setSen stores its index in index_linming, and saveSet sends it as a set request
 * (804); the set reply (805) shows success or failure. The dialog, saveSet and the get reply all
 * share index_linming, and the listener registered in onCreate is removed in onDestroy.
 */
package com.belnevel.camera.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevel.p2pcamera.CamApplication;
import com.belnevel.p2pcamera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

public class SenseSetActivity extends Activity implements
		IRegisterIOTCListener {

	/**
	 * Position 0-4 in linming_datas of the level on screen. It is 0 until the camera's reply
	 * replaces it, and it also preselects the dialog's item.
	 */
	private int index_linming;
	private String linming_datas[];
	private TextView title_text, lingmin_text;
	private ImageButton left_Bt;
	private boolean isShuchu, isSendEmail, isSdVedio, isSendFTP;
	private CamApplication app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sense_set_layout);
		app = (CamApplication) getApplication();
		// Labels for the five levels, indexed the same way as index_linming.
		linming_datas = getResources().getStringArray(R.array.lingmingdus);
		// Registered before the first request in onResume so that the reply to it reaches
		// receiveIOCtrlData.
		app.selectedCamera.registerIOTCListener(this);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requested on every resume, so the label shows the camera's current value each time the
		// screen returns; handler handles the reply as 807.
		app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex, 806,
				AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq
						.parseContent(0));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (app.selectedCamera != null) {
			app.selectedCamera.unregisterIOTCListener(this);
		}
	}

	CompoundButton.OnCheckedChangeListener occl = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton parent, boolean isChecked) {
			switch (parent.getId()) {
			case R.id.warn_shuchu_btn:
				isShuchu = isChecked;
				break;
			case R.id.warn_sendEmail_btn:
				isSendEmail = isChecked;
				break;
			case R.id.warn_sdVedio_btn:
				isSdVedio = isChecked;
				break;
			case R.id.warn_sendFTP_btn:
				isSendFTP = isChecked;
				break;
			}
		}
	};

	private byte getValue(boolean isValue) {
		if (isValue) {
			return (byte) 1;
		}
		return (byte) 0;
	}

	/**
	 * Turns index_linming into a value on the camera's scale and sends it as a set request; the
	 * outcome arrives later as 805. Nothing is sent when no camera is selected.
	 */
	public void saveSet() {
		// Stays 0 if index_linming is outside 0-4, which sends the same value as level 0.
		int md = 0;
		if (app.selectedCamera != null) {
			// Map the selected sensitivity level to the camera's 0-100 scale
			if (index_linming == 0) {
				md = 0;
			} else if (index_linming == 1) {
				md = 25;
			} else if (index_linming == 2) {
				md = 50;
			} else if (index_linming == 3) {
				md = 75;
			} else if (index_linming == 4) {
				md = 100;
			}
			// The last two arguments are 1 for every level; only md changes with the choice.
			// Example: index 1 sends 25, and the get reply maps 25 back to index 1, so the two
			// tables must stay in step.
			app.selectedCamera
					.sendIOCtrl(
							app.selectedDevice.channelIndex,
							804,
							AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq
									.parseContent(app.selectedDevice.channelIndex,
											md, 1, 1));
		}

	}

	/**
	 * Opens a single-choice list with the current level preselected. Tapping an item applies it at
	 * once, with no separate confirm; the cancel button only closes the dialog.
	 */
	public void setSen(View v) {
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.text_warn_lingmin))
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(linming_datas, index_linming,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Stored before saveSet runs, because saveSet reads the level from
								// this field.
								index_linming = which;
								// Only indexes 0-4 change the label, and each one shows the entry
								// of linming_datas at the same index.
								switch (which) {
								case 0:
									lingmin_text.setText(linming_datas[0]);
									break;
								case 1:
									lingmin_text.setText(linming_datas[1]);
									break;
								case 2:
									lingmin_text.setText(linming_datas[2]);
									break;
								case 3:
									lingmin_text.setText(linming_datas[3]);
									break;
								case 4:
									lingmin_text.setText(linming_datas[4]);
									break;
								}
								dialog.dismiss();
								// Sends the choice straight away. If the camera refuses it, the
								// 805 branch asks again for the camera's value, so the label stops
								// showing the refused choice.
								saveSet();
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.text_quxiao), null)
				.show();
	}

	private void init() {
		title_text = (TextView) findViewById(R.id.title);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText(getResources().getString(
				R.string.text_setting_yidong));
		lingmin_text = (TextView) findViewById(R.id.warn_linming_text);

		left_Bt = (ImageButton) findViewById(R.id.left_bt);
		left_Bt.setVisibility(View.VISIBLE);
		left_Bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel,
			int avIOCtrlMsgType, byte[] data) {
		// Replies from any camera other than the selected one are dropped.
		if (app.selectedCamera == camera) {
			Bundle bundle = new Bundle();
			// The bytes travel in a Bundle under the key "data", which handleMessage reads back;
			// the message type becomes msg.what so handleMessage can switch on it.
			bundle.putByteArray("data", data);
			Message msg = new Message();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);	
			handler.sendMessage(msg);
		}
	}

	/**
	 * Created as a field while the activity is built, so it runs its messages on the activity's
	 * main thread, where the views may be changed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			byte[] data = msg.getData().getByteArray("data");
			switch (msg.what) {
			case 805:
				System.out.println("Set Motion Resp");
				// The result code is the little-endian int at the start of the reply; 0 means the
				// camera accepted the level.
				int result = Packet.byteArrayToInt_Little(data);  
				if (result == 0) {
					Toast.makeText(SenseSetActivity.this,
							R.string.success,Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SenseSetActivity.this,
							R.string.failed,Toast.LENGTH_SHORT).show();
					// the get reply (807) puts the camera's level back on screen
					app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex, 806,
							AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq
									.parseContent(0));
				}
				break;
			case 807:
				System.out.println("Get Motion Resp");
				// The level is the little-endian int at offset 4. Example: 75 sets index 3 and the
				// label to linming_datas[3]. A value not in the table leaves index_linming as it
				// was, so the label shows the previous level again.
				int md = Packet.byteArrayToInt_Little(data, 4);
				if (md == 0) {
					index_linming = 0;
				} else if (md == 25) {
					index_linming = 1;
				} else if (md == 50) {
					index_linming = 2;
				} else if (md == 75) {
					index_linming = 3;
				} else if (md == 100) {
					index_linming = 4;
				}
				lingmin_text.setText(linming_datas[index_linming]);
				break;
		}
			super.handleMessage(msg);
		}
	};

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) {

	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {

	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

	}

}
