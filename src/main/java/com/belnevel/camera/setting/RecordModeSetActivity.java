/*
 * Shows and changes the selected camera's recording mode, one of three entries in record_mode.
 * onResume sends a get request, so the mode is read again each time the screen comes to the front.
 * receiveIOCtrlData keeps only replies from the selected camera and posts them to the handler,
 * which shows the mode from a get reply and handles the result of a set reply. setRecord shows the
 * list, and saveSet sends the picked index in a set request. On a failed result the handler toasts
 * and asks for the mode again, so the text goes back to what the camera holds.
 */
package com.belnevel.camera.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevel.p2pcamera.CamApplication;
import com.belnevel.p2pcamera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

@SuppressLint("InlinedApi")
public class RecordModeSetActivity extends Activity implements IRegisterIOTCListener{
	private TextView title,current_type_text;
	private ImageButton left_Bt;
	private CamApplication app;
	/**
	 * current_type is the index shown and preselected in the dialog; current_type_temp holds the
	 * last pick and is copied into current_type when a set reply reports success.
	 */
	private int current_type,current_type_temp;
	private String[] record_mode;
	
	/**
	 * Created while the activity is built on the main thread, so the toasts and text updates run
	 * there.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("data");
			
			switch(msg.what){
			case 785:
				// A result of 0 counts as success.
				int result = Packet.byteArrayToInt_Little(data);
				if(result ==0)
				{
					current_type = current_type_temp;
					Toast.makeText(RecordModeSetActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(RecordModeSetActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
					// the get reply (787) puts the camera's mode back on screen
					app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex, 786,
							AVIOCTRLDEFs.SMsgAVIoctrlGetRecordReq.parseContent(0));
				}
				break;
			case 787:
				// The mode is the single byte at offset 4 of the get reply. A value outside 0 to 2
				// still goes into current_type but leaves the text as it was: a byte of 5 keeps
				// the old text and makes 5 the dialog's preselected index.
				current_type =	data[4];
				if(current_type>=0&& current_type<=2)
					current_type_text.setText(record_mode[current_type]);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_mode);
		app = (CamApplication) getApplication();
		app.selectedCamera.registerIOTCListener(this);
		current_type_text = (TextView) findViewById(R.id.current_mode);
		record_mode = getResources().getStringArray(R.array.record_mode);
		
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText(getResources().getString(R.string.text_setting_record_mode));	
		left_Bt = (ImageButton) findViewById(R.id.left_bt);
		left_Bt.setVisibility(View.VISIBLE);
		left_Bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RecordModeSetActivity.this.onBackPressed();
			}
		});
	}
	
	public void saveSet(){
		// Sends current_type, so a caller must set it first, as setRecord does; the first argument
		// is always 0 here.
		app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex, 784, 
				AVIOCTRLDEFs.SMsgAVIoctrlSetRecordReq.parseContent(0,current_type));
	}
	
	public void setRecord(View view){
		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.text_setting_record_mode))
		.setIcon(android.R.drawable.ic_dialog_info)
		.setSingleChoiceItems(record_mode, current_type, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// current_type changes before the camera replies; a rejected set reads the mode
				// from the camera again.
				current_type =	which;			
				switch(which){
				case 0:
					current_type_text.setText(record_mode[0]);
					current_type_temp = 0;
					break;
				case 1:
					current_type_text.setText(record_mode[1]);
					current_type_temp = 1;
					break;
				case 2:
					current_type_text.setText(record_mode[2]);
					current_type_temp = 2;
					break;
				}
				dialog.dismiss();
				saveSet();
			}
		})
		.setNegativeButton(getResources().getString(R.string.text_quxiao), null)
		.show();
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
		super.onResume();
		// Reading the mode here rather than in onCreate refreshes it each time the screen comes
		// back from another activity.
		app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex, 786, 
				AVIOCTRLDEFs.SMsgAVIoctrlGetRecordReq.parseContent(0));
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
		// The null check keeps onDestroy from failing if no camera is selected by then.
		if (app.selectedCamera != null) {
			app.selectedCamera.unregisterIOTCListener(this);
		}
	}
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
	public void receiveIOCtrlData(Camera camera, int avChannel,
			int avIOCtrlMsgType, byte[] data) {
		// Only replies from the selected camera are forwarded; the payload goes in a Bundle under
		// "data", the key handleMessage reads back.
		if(app.selectedCamera == camera){
			Bundle bundle = new Bundle(); 
			bundle.putByteArray("data", data);
			Message msg = new Message(); 
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			handler.sendMessage(msg);			
			
		}
		
	}
	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		
	}
}
