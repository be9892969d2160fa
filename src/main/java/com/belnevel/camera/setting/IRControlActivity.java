/*
 * Lets the user view and change the selected camera's IR mode over its IO control channel.
 * onCreate registers this activity as a listener and sends a get request. Replies come into
 * receiveIOCtrlData, are kept only if they come from the selected camera, and are posted to the
 * handler, which turns the reply's two ints into one of three entries in ir_data. setSen shows
 * those entries, and saveSet turns the pick back into the int pair and sends it in a set request.
 * A failed result makes the handler ask for the mode again, and onDestroy unregisters the
 * listener.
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

public class IRControlActivity extends Activity implements IRegisterIOTCListener{
	private ImageButton left_Bt;
	private TextView title_text;
	private TextView ir_mode;//红外灯模式
	private String []ir_data;
	/**
	 * The picked entry in ir_data, 0 to 2; the handler sets it from replies, setSen preselects it,
	 * and saveSet turns it into the values it sends.
	 */
	private int index;
	private CamApplication app;
	
	/**
	 * Created while the activity is built on the main thread, so the handler runs its view updates
	 * there whichever thread the camera callbacks use.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("data");
			
			switch(msg.what){
			case 61488:
				// The reply holds two little-endian ints, md at byte 0 and enable at byte 4. md 0
				// maps to entry 2, md 1 with enable 0 to entry 1, and md 1 with any other enable
				// to entry 0; any other md leaves index and the text unchanged.
				int md = Packet.byteArrayToInt_Little(data, 0);
				int enable = Packet.byteArrayToInt_Little(data, 4);
				if(md ==0){
					index = 2;
					ir_mode.setText(ir_data[2]);
				}else if(md==1){
					if(enable ==0){
						index = 1;
						ir_mode.setText(ir_data[1]);
					}else{
						index = 0;
						ir_mode.setText(ir_data[0]);
					}
				}
				
				break;
				
			case 61490:
				// A result of 0 counts as success.
				int result = Packet.byteArrayToInt_Little(data);
				if(result ==0)
					Toast.makeText(IRControlActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
				else
				{
					Toast.makeText(IRControlActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
					// the get reply (61488) puts the camera's mode back on screen
					app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex, 61481,
							AVIOCTRLDEFs.SMsgAVIoctrlNigthVisionGetReq.parseContent());
				}
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_control);
		ir_mode =(TextView)findViewById(R.id.irmode);
		ir_data = getResources().getStringArray(R.array.ir);
		app = (CamApplication) getApplication();
		app.selectedCamera.registerIOTCListener(this);
		app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex, 61481, 
				AVIOCTRLDEFs.SMsgAVIoctrlNigthVisionGetReq.parseContent());
		
		title_text = (TextView) findViewById(R.id.title);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("IR Control");//红外：有开两个参数，一个是开关，另一个是模式
		
		left_Bt = (ImageButton) findViewById(R.id.left_bt);
		left_Bt.setVisibility(View.VISIBLE);
		left_Bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IRControlActivity.this.onBackPressed();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check keeps onDestroy from failing if no camera is selected by then.
		if (app.selectedCamera != null) {
			app.selectedCamera.unregisterIOTCListener(this);
		}
	}
	
	public void setSen(View view){
		new AlertDialog.Builder(this)
		.setTitle("IR")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setSingleChoiceItems(ir_data, 
				index, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						// The text changes at once, before the camera answers; the result arrives
						// later as a 61490 reply.
						index =	which;
						switch(which){
						case 0:
							ir_mode.setText(ir_data[0]);
							break;
						case 1:
							ir_mode.setText(ir_data[1]);
							break;
						case 2:
							ir_mode.setText(ir_data[2]);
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
		// Nothing is sent when no camera is selected.
		if(app.selectedCamera !=null){
			// md and enable both start at 0, so entry 2 sends enable 0 as well.
			int md =0,enable = 0;
			// 选项 0：md=1,enable=1；选项 1：md=1,enable=0；选项 2：md=0
			if(index==0){
				md=1;
				enable = 1;
			}
			else if(index==1){
				md=1;
				enable = 0;
			}
			else if(index==2){
				md=0;
			}
			app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex, 61489, 
					AVIOCTRLDEFs.SMsgAVIoctrlNightVisionSetReq.parseContent(md, enable));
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
