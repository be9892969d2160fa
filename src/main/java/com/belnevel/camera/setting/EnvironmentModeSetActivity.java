/*
 * Shows and changes the selected camera's environment mode. onResume asks the camera for the
 * current mode. receiveIOCtrlData forwards each IOCtrl reply from the selected camera to handler,
 * using the message type as the message's what, and handler acts only on the set (865) and get
 * (867) replies. A choice in setEnvironment updates the text at once and sends the set request
 * through saveSet. A failed set triggers a fresh get.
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

public class EnvironmentModeSetActivity extends Activity implements IRegisterIOTCListener {
	private CamApplication app;
	private TextView title;
	private ImageButton left_Bt;
	private TextView current_mode_text;
	/**
	 * The index preselected in the dialog and sent by saveSet. It is set from a get reply, from a
	 * dialog choice, and from current_mode_temp when a set succeeds.
	 */
	private int current_mode;
	/**
	 * Holds the chosen index until the set reply arrives.
	 */
	private int current_mode_temp;
	private String[] environment_mode;
	
	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// The only sender here is receiveIOCtrlData, which always puts the reply bytes under
			// "data".
			Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("data");

			switch (msg.what) {

			// set environment response
			case 865:
				// The result is the signed byte at offset 4. 0 means success and any other value
				// means failure.
				int resault=data[4];
				if (resault==0) 
				{
					current_mode=current_mode_temp;
					Toast.makeText(EnvironmentModeSetActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
				}
				else 
				{
					Toast.makeText(EnvironmentModeSetActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
					// the get reply (867) puts the camera's mode back on screen
					app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex, 866, AVIOCTRLDEFs.SMsgAVIoctrlGetEnvironmentReq.parseContent(0));
				}			
				break;

			// get environment response
			case 867:
				
				// The value is stored even when it falls outside 0 to 3, but only values 0 to 3
				// change the text. For example, 5 leaves the previous text showing.
				current_mode=data[4];
				if (current_mode>=0&&current_mode<=3) 
				{
					current_mode_text.setText(environment_mode[current_mode]);	
				}
				break;

			}
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.environment_mode);
		
		app=(CamApplication) getApplication();
		app.selectedCamera.registerIOTCListener(this);
		
		title=(TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText(getResources().getString(R.string.text_setting_environment));
		left_Bt=(ImageButton) findViewById(R.id.left_bt);
		left_Bt.setVisibility(View.VISIBLE);
		left_Bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EnvironmentModeSetActivity.this.onBackPressed();
			}
		});
		
		current_mode_text=(TextView) findViewById(R.id.current_mode);
		// Each array index doubles as the mode value, so index 2 is sent as byte 2.
		environment_mode=getResources().getStringArray(R.array.environment_mode);
	}
	
	public void setEnvironment(View view)
	{
		new AlertDialog.Builder(EnvironmentModeSetActivity.this)
		.setTitle(getResources().getString(R.string.text_setting_environment))
		.setIcon(android.R.drawable.ic_dialog_info)
		.setSingleChoiceItems(environment_mode, current_mode, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// current_mode changes before any reply; if the set fails, the mode is read from
				// the camera again.
				current_mode=which;
				switch (which) {
				case 0:
					current_mode_text.setText(environment_mode[0]);	
					current_mode_temp=0;
					break;
					
				case 1:
					current_mode_text.setText(environment_mode[1]);	
					current_mode_temp=1;
					break;
					
				case 2:
					current_mode_text.setText(environment_mode[2]);	
					current_mode_temp=2;
					break;					
				}
				dialog.dismiss();
				saveSet();
			}
		}).setNegativeButton(getResources().getString(R.string.text_quxiao), null).show();
	}
	
	/**
	 * The payload channel is 0, while the session channel is the device's channel. current_mode is
	 * cast to a byte.
	 */
	private void saveSet()
	{
		// set environment request (864)
		app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex, 864, AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(0, (byte) current_mode));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// The get request is sent each time the screen comes back to the foreground, so the shown
		// mode refreshes after returning from elsewhere.
		super.onResume();
		
		// get environment request (866)
		app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex, 866, AVIOCTRLDEFs.SMsgAVIoctrlGetEnvironmentReq.parseContent(0));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (app.selectedCamera != null) {
			app.selectedCamera.unregisterIOTCListener(this);
		}
	}
	
	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bitmap) {
		
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate,
			int onlineNm, int frameCount, int incompleteFrameCount) {
		
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType,
			byte[] data) {
		// Replies from any camera other than the selected one are dropped.
		if (app.selectedCamera==camera) 
		{
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);

			Message msg = new Message();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			handler.sendMessage(msg);			
		}
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		
	}
}
