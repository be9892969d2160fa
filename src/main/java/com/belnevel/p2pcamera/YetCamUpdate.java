/*
 * Edits one saved camera, chosen by the list position passed in the intent, by taking a new name
 * and a required new password. On save, a blank name falls back to the camera's current one. The
 * record is then rewritten in the database, the camera is reconnected with the new password, three
 * IO control requests are sent on the device's channel, and the screen closes with a fade. The
 * IOTC listener methods are all empty.
 */
package com.belnevel.p2pcamera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevel.p2pcamera.db.DatabaseManager;
import com.belnevel.p2pcamera.util.Utils;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

public class YetCamUpdate extends Activity implements IRegisterIOTCListener {
	
	private CamApplication app;
	private String strName;
	private String strPwd;
	private int postion;
	private ImageButton leftBt;
	private TextView title;
	private TextView yetUid;
	private TextView yet_ShowUID;
	private TextView yetName;
	private EditText newName;
	private EditText newPwd;
	private String strUID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yat_update_item_layout);
		
		app=(CamApplication) this.getApplication();
		// Row index from YetAddCamList's long press; it indexes app.cameraList here and
		// app.devList on save.
		postion=getIntent().getIntExtra("postion", -1);
		title=(TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		// The UID is read once and shown in both UID views.
		strUID=app.cameraList.get(postion).getUID();
		title.setText(getResources().getString(R.string.text_yet_updatCam));
		leftBt=(ImageButton) findViewById(R.id.left_bt);
		leftBt.setVisibility(View.VISIBLE);
		leftBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				onBackPressed();
			}
		});
		
		yetName=(TextView)findViewById(R.id.yet_popName);
		yetUid=(TextView) findViewById(R.id.yet_popUID);
		yet_ShowUID=(TextView) findViewById(R.id.yet_showUID);
		
		yetName.setText(app.cameraList.get(postion).getName());
		yetUid.setText(strUID);
		yet_ShowUID.setText(strUID);
		
		newName=(EditText) findViewById(R.id.yet_newName);
		newPwd=(EditText) findViewById(R.id.yet_newPwd);
		
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
		
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
		
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		
	}

	/**
	 * Takes a View so it can act as a click handler; it reads trimmed input, so spaces alone count
	 * as empty.
	 */
	public void svanCamUpdate(View view){
		strName=newName.getText().toString().trim();
		strPwd=newPwd.getText().toString().trim();
		
		// An empty password stops the save with a toast, while an empty name is replaced by the
		// camera's current name: a blank name with password "x" keeps the old name.
		if(!strPwd.equals("")){
			if(strName.equals("")){
				strName=app.cameraList.get(postion).getName();
			}
			// The camera and the device are taken at the same index, so the two lists must be kept
			// in the same order.
			app.selectedCamera=app.cameraList.get(postion);
			app.selectedDevice=app.devList.get(postion);
			updateCamera(strName,strPwd);
		}else{
			Toast.makeText(this, getResources().getString(R.string.text_cam_updte1), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void updateCamera(String name,String passwd){
		if (name.length() == 0) {
			
			Utils.showAlert(this, getText(R.string.tips_warning),
					getText(R.string.tips_camera_name), getText(R.string.ok));
		} else if (passwd.length() == 0) {
			
			Utils.showAlert(this, getText(R.string.tips_warning),
					getText(R.string.tips_camera_password), getText(R.string.ok));
		} else {
			DatabaseManager dbManager = new DatabaseManager(YetCamUpdate.this);

			// The row is found by DBID. UID, view account, notification setting and channel are
			// written back unchanged, the new name and password are stored, and the two fields in
			// between are written as empty strings.
			dbManager.updateDeviceInfoByDBID(
					app.selectedDevice.DBID,
					app.selectedDevice.UID,
					name,
					"",
					"",
					app.selectedDevice.view_Account,
					passwd,
					app.selectedDevice.eventNotification,
					app.selectedDevice.channelIndex);

			// Disconnecting before connect and start makes the next session use the new password
			// rather than the old one.
			app.selectedCamera.disconnect();
			app.selectedCamera.connect(app.selectedDevice.UID);
			app.selectedCamera.start(app.selectedDevice.channelIndex,
					app.selectedDevice.view_Account, passwd);

			// These requests go out on the device's channel right after start and before the
			// screen closes; replies are not read by this activity.
			app.selectedCamera
					.sendIOCtrl(
							app.selectedDevice.channelIndex,
							816,
							AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq
									.parseContent());

			app.selectedCamera
					.sendIOCtrl(
							app.selectedDevice.channelIndex,
							808,
							AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq
									.parseContent());

			app.selectedCamera
					.sendIOCtrl(
							app.selectedDevice.channelIndex,
							810,
							AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq
									.parseContent());
			// The fade pair replaces the default exit animation for this finish.
			finish();
			YetCamUpdate.this.overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

}
