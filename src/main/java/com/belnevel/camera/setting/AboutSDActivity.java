/*
 * Shows the selected camera's SD card state and formats the card on request. onCreate registers
 * this activity as the camera's listener and asks for device info. receiveIOCtrlData turns the
 * info reply, or a format reply, into a message code for handler, which updates the views or shows
 * a toast. isCanFormat is set only by handler and decides whether formatSD does anything.
 * onDestroy removes the listener again.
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

public class AboutSDActivity extends Activity implements IRegisterIOTCListener {
	private TextView title_text;
	private ImageButton left_Bt;
	private CamApplication app;
	/**
	 * Written by receiveIOCtrlData before it sends code 1 and read by handler case 1, so the text
	 * always shows the values from the latest info reply.
	 */
	private int allSize;
	private int nowSize;
	private TextView sd_State;
	private TextView sd_zong;
	private TextView sd_sheng;
	/**
	 * Starts false, so formatSD does nothing until a device info reply reports a card with a
	 * positive total size.
	 */
	private boolean isCanFormat;

	
	/**
	 * Created with the activity on the main thread, so the view updates run there. Codes 0 and 1
	 * come from the device info reply, and codes 2 to 4 from the format result. Any other code is
	 * ignored.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) 
			{
				case 0:
					sd_State.setText("\t"+getResources().getString(R.string.text_sd_info_off));
					// No usable card was reported, so formatting is blocked until a later reply
					// reports a card.
					isCanFormat=false;
					break;
					
				case 1:
					sd_State.setText("\t"+getResources().getString(R.string.text_sd_info));
					sd_zong.setText("\t"+allSize+" MB");
					sd_sheng.setText("\t"+nowSize+" MB");
					isCanFormat=true;
					break;

				case 2:
					Toast.makeText(AboutSDActivity.this, R.string.success, Toast.LENGTH_LONG).show();
					break;
					
				case 3:
					Toast.makeText(AboutSDActivity.this, R.string.not_support, Toast.LENGTH_SHORT).show();
					break;					
					
				case 4:
					Toast.makeText(AboutSDActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
					break;
			}
			super.handleMessage(msg);
		}
	};
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.about_sd_layout);	
		
		app=(CamApplication) getApplication();
		if (app.selectedCamera!=null) 
		{
			 // The listener is registered before the request goes out, so the 817 reply reaches
			 // this activity.
			 app.selectedCamera.registerIOTCListener(this);
			 // request device info (816)
			 app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex, 816,
					  AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
		}
		 
		// Handler messages run on the main thread only after onCreate returns, so the text views
		// that init looks up are assigned before any reply is shown.
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (app.selectedCamera != null) {
			app.selectedCamera.unregisterIOTCListener(this);
		}
	}
	
	/**
	 * While isCanFormat is false, this returns without a dialog. Otherwise the confirm button
	 * sends the format request, and its 897 reply arrives in receiveIOCtrlData.
	 */
	public void formatSD(View view)
	{
		if (isCanFormat) 
		{
			AlertDialog.Builder builder=new AlertDialog.Builder(AboutSDActivity.this);
			builder.setTitle(getResources().getString(R.string.text_tishi))
			.setIcon(android.R.drawable.ic_dialog_info)
			.setMessage(getResources().getString(R.string.text_is_format_sd))
			.setPositiveButton(getResources().getString(R.string.text_queding), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				if (app.selectedCamera!=null)
				{	
					// format external storage (896)
					app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex, 896,
							AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(0));
				}else {
					Toast.makeText(AboutSDActivity.this, getResources().getString(R.string.text_no_delet_camera), Toast.LENGTH_SHORT).show();
				}
				}
			})
			.setNegativeButton(getResources().getString(R.string.text_quxiao), null);
			builder.show();		
		}
		
	}
	
	private void init()
	{
		title_text=(TextView) findViewById(R.id.title);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText(getResources().getString(R.string.text_setting_SD));
		left_Bt=(ImageButton) findViewById(R.id.left_bt);
		left_Bt.setVisibility(View.VISIBLE);
		left_Bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AboutSDActivity.this.onBackPressed();				
			}
		});
		sd_State=(TextView) findViewById(R.id.camera_SD_state);
		sd_zong=(TextView) findViewById(R.id.camera_SD_all );
		sd_sheng=(TextView) findViewById(R.id.camera_SD_you);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	 
	}
	
	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	 
		
	}

	@Override
	public void receiveFrameData(Camera camera, int sensorIndex, Bitmap bmp) {
	 
		
	}

	@Override
	public void receiveFrameInfo(Camera camera, int sensorIndex, long bitRate,
			int arg3, int arg4, int arg5, int arg6) {
	 
		
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int sensorIndex, int msgType,
			byte[] byAB) {
		// device info response: total and free size in MB
		if (msgType == 817) 
		{
			// Both values are little-endian ints at byte offsets 40 and 44. For example, bytes 00
			// 04 00 00 at offset 40 give allSize 1024.
			allSize=Packet.byteArrayToInt_Little(byAB, 40);
			nowSize=Packet.byteArrayToInt_Little(byAB, 44);
			
			// A total of zero or less, such as a zero field from a camera without a card, leads to
			// code 0.
			if (allSize<=0) 
			{
				handler.sendEmptyMessage(0);
			}
			else {
				handler.sendEmptyMessage(1);
			}
		}
		// format external storage response
		else if (msgType == 897) 
		{
			// The result byte at offset 4 is signed, so 0xFF reads as -1 and maps to code 3. 0
			// maps to code 2, and every other value maps to code 4.
			int resault=byAB[4];
			if (resault==0) 
			{
				handler.sendEmptyMessage(2);
			}
			else if (resault==-1) 
			{
				handler.sendEmptyMessage(3);
			}else {
				handler.sendEmptyMessage(4);
			}
		}
	}

	@Override
	public void receiveSessionInfo(Camera camera, int errorCode) {
	 
		
	}
	
	
}
