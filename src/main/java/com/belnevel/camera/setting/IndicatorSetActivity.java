/*
 * Lets the user pick an indicator-light mode for the selected camera from the three-entry list
 * indicator_mode and sends it at once as a set request. onCreate registers this activity as an IO
 * control listener and onDestroy unregisters it. Each listener callback is empty, so no reply from
 * the camera is read, and the mode text changes only when the user picks an entry.
 */
package com.belnevel.camera.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnevel.p2pcamera.CamApplication;
import com.belnevel.p2pcamera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

public class IndicatorSetActivity extends Activity implements IRegisterIOTCListener{
	private TextView title_text,current_mode_text;
	private String[] indicator_mode;
	/**
	 * Index of the picked entry, 0 to 2; it starts at 0, so the dialog first opens with entry 0
	 * checked, whatever mode the camera is in.
	 */
	private int current;
	private int current_temp;
	private CamApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indicator_set);
		indicator_mode = getResources().getStringArray(R.array.indicator_mode);
		app = (CamApplication) getApplication();
		// This registration is paired with the unregister call in onDestroy.
		app.selectedCamera.registerIOTCListener(this);
		
		title_text = (TextView) findViewById(R.id.title);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText(getResources().getString(R.string.text_setting_indicator));
		current_mode_text = (TextView) findViewById(R.id.current_mode);
	}
	
	/**
	 * 设置指示灯模式 
	 */
	public void setIndicatorMode(View view){
		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.text_setting_indicator))
		.setIcon(android.R.drawable.ic_dialog_info)
		.setSingleChoiceItems(indicator_mode, current, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This dialog index is what saveSet sends; picking the second entry sends 1.
				current = which;
				switch(which){
				case 0:
					current_mode_text.setText(indicator_mode[0]);
					current_temp=1;
					break;
				case 1:
					current_mode_text.setText(indicator_mode[1]);
					current_temp=2;
					break;
				case 2:
					current_mode_text.setText(indicator_mode[2]);
					current_temp=3;
					break;
				}
				dialog.dismiss();
				saveSet();
			}
		})
		.setNegativeButton(getResources().getString(R.string.text_quxiao), null)
		.show();
	}
	
	
	private void saveSet(){
		// Needs app.selectedCamera and app.selectedDevice to be set, since it reads both without a
		// check.
		app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex, 61455, 
				AVIOCTRLDEFs.SMsgAVIoctrlINDICATORSetReq.parseContent(current));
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
	/**
	 * Any reply from the camera, including the result of the set request, ends here with no
	 * effect.
	 */
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel,
			int avIOCtrlMsgType, byte[] data) {

		
	}
	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		
	}
}
