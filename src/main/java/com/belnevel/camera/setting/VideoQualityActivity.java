/*
 * Shows and changes the video quality level of the selected camera's stream. Levels run 1-5 on the
 * camera and 0-4 in video_quality and the dialog, so each step from one to the other adds or
 * subtracts 1. onResume requests the current level, and the get reply stores it in current_quality
 * and shows its label. A choice in setVideoQuality puts the pending level in current_quality_temp,
 * and saveSet sends it; a set reply with result 0 copies it into current_quality. Replies pass
 * from receiveIOCtrlData through handler, and the listener registered in onCreate is removed in
 * onDestroy.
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
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevel.p2pcamera.CamApplication;
import com.belnevel.p2pcamera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

public class VideoQualityActivity extends Activity implements IRegisterIOTCListener {

	/**
	 * current_quality is the camera's 1-based level and is 0 before the first reply.
	 * current_quality_temp holds a level that has been sent but not yet confirmed.
	 */
	private int current_quality, current_quality_temp;
	private TextView title_text, current_quality_Text;
	private ImageButton left_Bt;
	private CamApplication app;
	private String[] video_quality;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_quality);
		app = (CamApplication)getApplication();
		app.selectedCamera.registerIOTCListener(this);
		current_quality_Text = (TextView) findViewById(R.id.current_quality);
		video_quality = getResources().getStringArray(R.array.video_quality);
		title_text = (TextView) findViewById(R.id.title);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText(getResources().getString(
				R.string.text_setting_video_quality));
		
		left_Bt = (ImageButton) findViewById(R.id.left_bt);
		left_Bt.setVisibility(View.VISIBLE);
		left_Bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	public void setVideoQuality(View v) {
		new AlertDialog.Builder(this).setTitle(
				getResources().getString(R.string.text_setting_video_quality))
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(video_quality, current_quality - 1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// current_quality is updated once the camera confirms
								switch (which) {
								case 0:
									current_quality_Text
											.setText(video_quality[0]);
									current_quality_temp = 1;
									break;
								case 1:
									current_quality_Text
											.setText(video_quality[1]);
									current_quality_temp = 2;
									break;
								case 2:
									current_quality_Text
											.setText(video_quality[2]);
									current_quality_temp = 3;
									break;
								case 3:
									current_quality_Text
											.setText(video_quality[3]);
									current_quality_temp = 4;
									break;
								case 4:
									current_quality_Text
											.setText(video_quality[4]);
									current_quality_temp = 5;
									break;
								}
								dialog.dismiss();
								// The label already shows the new choice before the camera
								// answers; a failed set reply reads the camera's level again so
								// the label can be put back.
								saveSet();
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.text_quxiao), null)
				.show();
	}

	/**
	 * Sends the pending level as a single byte; handler handles the reply as the set response.
	 */
	private void saveSet() {
		app.selectedCamera
				.sendIOCtrl(
						app.selectedDevice.channelIndex,
						AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETSTREAMCTRL_REQ,
						AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq
								.parseContent(0, (byte) (current_quality_temp)));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requested on each resume so the label matches the camera whenever the screen returns.
		app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex,
				AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSTREAMCTRL_REQ,
				AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq.parseContent(0));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (app.selectedCamera != null) {
			app.selectedCamera.unregisterIOTCListener(this);
		}
	}
	
	/**
	 * Built as a field while the activity is constructed, so its messages run on the activity's
	 * main thread, where the views may be changed.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			byte[] data = msg.getData().getByteArray("data");
			switch (msg.what) {
			case  AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETSTREAMCTRL_RESP:
				// The result is the little-endian int at the start of the reply; 0 means the
				// camera accepted the level.
				int result = Packet.byteArrayToInt_Little(data);
				if (result == 0) {
					current_quality=current_quality_temp;
					Toast.makeText(VideoQualityActivity.this,
							R.string.success,Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(VideoQualityActivity.this,
							R.string.failed,Toast.LENGTH_SHORT).show();
					// the get reply puts the level the camera kept back on screen
					app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex,
							AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSTREAMCTRL_REQ,
							AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq.parseContent(0));
				}
				break;
			case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSTREAMCTRL_RESP:
				// The level is the single byte at offset 4 of the reply. It is kept even when
				// outside 1-5, but only levels 1-5 update the label; for example, 3 shows
				// video_quality[2].
				current_quality = data[4];
				if(current_quality>=1 && current_quality <=5){
					current_quality_Text.setText(video_quality[current_quality-1]);
				}
				break;
			}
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

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel,
			int avIOCtrlMsgType, byte[] data) {
		// Messages from cameras other than the selected one are dropped. The payload travels in a
		// Bundle under "data", and the message type becomes msg.what.
		if(app.selectedCamera == camera){
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			Message msg = new Message();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);	
			handler.sendMessage(msg);
		}
	}

}
