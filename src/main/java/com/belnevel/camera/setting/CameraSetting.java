/*
 * Fills the name, UID and password views from the selected camera in onCreate and registers as its
 * listener, which onDestroy removes. Changing the password takes two steps. updatePWD checks the
 * dialog input and sends the request, and receiveIOCtrlData applies the new password locally only
 * after the camera reports success. The sub-setting methods only start other activities. The
 * environment, reset and delete handlers let the user choose or confirm in a dialog, then send a
 * request or a broadcast.
 */
package com.belnevel.camera.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevel.p2pcamera.CamApplication;
import com.belnevel.p2pcamera.R;
import com.belnevel.p2pcamera.db.DatabaseManager;
import com.belnevel.p2pcamera.util.DataType;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

/**
 * Hub screen for the selected camera. It edits the name, shows the UID and password, changes the
 * password, sends environment, reset and delete actions, and opens the sub-setting screens. Of
 * its listener callbacks only the set password reply is read.
 */
public class CameraSetting extends Activity implements IRegisterIOTCListener {
	private EditText cameraName;
	private TextView cameraUID;
	private TextView cameraPWD;
	private TextView title;
	private ImageButton leftBt;
	private CamApplication app;
	/**
	 * The dialog and its fields are kept as members because the 819 reply handler reads newPwd
	 * after the dialog has been dismissed.
	 */
	private Dialog dlg_pwd;
	private EditText oldPwd;
	private EditText newPwd;
	private EditText affirmPwd;
	private RelativeLayout sevaPwd;
	private LayoutInflater layoutInflater;
	/**
	 * The text the old-password field must match. It is set in onCreate and replaced only after a
	 * successful 819 reply.
	 */
	private String oldPassword;
	/**
	 * Remembers the last choice made in seeModle and preselects it next time. It starts at 0 and
	 * is never read from the camera.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.camera_setting_layout);

		app = (CamApplication) getApplication();
		cameraName = (EditText) findViewById(R.id.camera_setting_name);
		cameraUID = (TextView) findViewById(R.id.camera_setting_uid);
		cameraPWD = (TextView) findViewById(R.id.camera_setting_pwd);

		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.text_more_cameraSet));
		// back to previous page
		leftBt = (ImageButton) findViewById(R.id.left_bt);
		leftBt.setVisibility(View.VISIBLE);
		leftBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CameraSetting.this.onBackPressed();
			}
		});

		layoutInflater = LayoutInflater.from(this);

		// Without a selected camera the views stay empty, no listener is registered, and only a
		// toast appears.
		if (app.selectedCamera != null) {
			app.selectedCamera.registerIOTCListener(this);
			cameraName.setText(app.selectedCamera.getName());
			cameraUID.setText(app.selectedCamera.getUID());

			oldPassword = app.selectedCamera.getPassword().toString();
			// When the stored password equals the six-zero string, a reminder toast is shown. The
			// password is still displayed.
			if (oldPassword.equals("000000")) {
				Toast.makeText(
						this,
						getResources().getString(R.string.text_tishi_gaimima),
						Toast.LENGTH_SHORT).show();
			}
			cameraPWD.setText(oldPassword);
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.text_no_delet_camera),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (app.selectedCamera != null) {
			app.selectedCamera.unregisterIOTCListener(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The edited name is copied into the device record only when a device exists and the text
		// differs. The 819 handler later writes this nickName into the database.
		if (app.selectedDevice != null && !cameraName.getText().toString()
				.equals(app.selectedDevice.nickName))// if update the camera name
		{
			app.selectedDevice.nickName = cameraName.getText().toString();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void firmware(View view) {
		Intent intent = new Intent(CameraSetting.this,
				BMUpgradeActivity.class);
		startActivity(intent);
	}

	public void wifiSetting(View view) {
		Intent intent = new Intent(CameraSetting.this,
				WifiSetActivity.class);
		startActivity(intent);
	}

	public void updatePWD(View view) {
		// The layout is inflated fresh on each call, so the dialog fields always point at the
		// views of the latest dialog.
		View pwd_view = layoutInflater.inflate(R.layout.update_pwd_layout, null);
		dlg_pwd = new AlertDialog.Builder(CameraSetting.this)
				.setTitle(
						getResources().getString(R.string.text_setting_updat_pwd))
				.setIcon(android.R.drawable.ic_dialog_info).setView(pwd_view)
				.show();

		oldPwd = (EditText) pwd_view.findViewById(R.id.Setting_old_pwd);
		newPwd = (EditText) pwd_view.findViewById(R.id.Setting_new_pwd);
		affirmPwd = (EditText) pwd_view.findViewById(R.id.Setting_affirm_pwd);
		sevaPwd = (RelativeLayout) pwd_view.findViewById(R.id.setting_send_pwd);

		sevaPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both comparisons use trimmed input. For example, a new value "1234 " and a
				// confirmation "1234" match. The trimmed old value must equal oldPassword exactly.
				// On any mismatch a toast is shown and the dialog stays open.
				if (newPwd.getText().toString().trim()
						.equals(affirmPwd.getText().toString().trim())
						&& oldPwd.getText().toString().trim()
								.equals(oldPassword)) 
				{
					// The dialog closes even when no camera is selected. In that case nothing is
					// sent.
					dlg_pwd.dismiss();
					if (app.selectedCamera != null) 
					{
						// set password request (818)
						app.selectedCamera
								.sendIOCtrl(
										app.selectedDevice.channelIndex,
										818,
										AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq
												.parseContent(
														oldPwd.getText()
																.toString()
																.trim(),
														affirmPwd.getText()
																.toString()
																.trim()));
					}
					// oldPassword, the camera object, the device record and the database are
					// updated when the camera's reply (819) reports success.
				} else {
					Toast.makeText(
							CameraSetting.this,
							getResources().getString(R.string.cam_setting_pwd),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Opens the same screen as Cameratime.
	 */
	public void dataSettings(View view) {
		Intent intent = new Intent(CameraSetting.this,
				CamTimeActivity.class);
		startActivity(intent);

	}

public void IRControl(View view) {
	Intent intent = new Intent(CameraSetting.this,
			IRControlActivity.class);
	startActivity(intent);
	}

public void warnSetting(View view) {
	Intent intent = new Intent(CameraSetting.this,
			WarnSetActivity.class);
	startActivity(intent);
	}

public void yidongZc(View view) 
{
	Intent intent = new Intent(CameraSetting.this,
			SenseSetActivity.class);
	startActivity(intent);
}

public void Cameratime(View view) {
	Intent intent = new Intent(CameraSetting.this,
			CamTimeActivity.class);
	startActivity(intent);
}

public void sdSetting(View view) {
	Intent intent = new Intent(CameraSetting.this,
			AboutSDActivity.class);
	startActivity(intent);
}

public void videoQualitySetting(View view) {
	Intent intent = new Intent(CameraSetting.this,
			VideoQualityActivity.class);
	
	startActivity(intent);
}

public void indicatorSetting(View view) {
	Intent intent = new Intent(CameraSetting.this,
			IndicatorSetActivity.class);
	startActivity(intent);
	}

public void environmentModeSetting(View view) {

	Intent intent = new Intent(CameraSetting.this,
			EnvironmentModeSetActivity.class);
	startActivity(intent);
	}


public void recordModeSetting(View view) {
	Intent intent = new Intent(CameraSetting.this,
			RecordModeSetActivity.class);
	startActivity(intent);
	}

public void beepSetting(View view) {
	
}

public void mailSetting(View view) {
	Intent intent = new Intent(CameraSetting.this,
			SmsActivity.class);
	startActivity(intent);
	}

/**
 * Choices 0, 1 and 2 send environment byte 0, 1 and 2. The device channel is used both as the
 * session channel and inside the payload. No reply is read here, because receiveIOCtrlData acts
 * only on 819.
 */
public void seeModle(View view) {
	new AlertDialog.Builder(CameraSetting.this)
	.setTitle(getResources().getString(R.string.text_setting_videomode))
	.setIcon(android.R.drawable.ic_dialog_info)
	.setSingleChoiceItems(new String[]{getResources().getString(R.string.text_setting_50HZ),getResources().getString(R.string.text_setting_60HZ),getResources().getString(R.string.text_setting_outDoor)},
			index, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					index=which;
					// set environment request (864)
					switch (which) {
					case 0:
						if (app.selectedCamera!=null) 
						{
							app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex, 864, AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(app.selectedDevice.channelIndex, (byte) 0));
						}
						break;
						
					case 1:
						if (app.selectedCamera!=null) 
						{
							app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex, 864, AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(app.selectedDevice.channelIndex, (byte) 1));
						}
						break;
						
					case 2:
						if (app.selectedCamera!=null) 
						{
							app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex, 864, AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(app.selectedDevice.channelIndex, (byte) 2));
						}
						break;
					}
					dialog.dismiss();
				}
			}).setNegativeButton(getResources().getString(R.string.text_quxiao), null).show();
	
}

public void firmWareUpdate(View view) {
	
}

public void resetCamera(View view) {
	AlertDialog.Builder builder=new AlertDialog.Builder(CameraSetting.this);
	builder.setTitle(getResources().getString(R.string.text_tishi))
	.setIcon(android.R.drawable.ic_dialog_info)
	.setMessage(getResources().getString(R.string.text_is_chongqi_camera))
	.setPositiveButton(getResources().getString(R.string.text_queding), new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The payload carries the device channel, a one-byte array holding 1, and three zero
			// bytes.
			if (app.selectedCamera!=null) 
			{
				// reset request (24576)
				app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex, 24576, AVIOCTRLDEFs.SMsgAVIoctrlSetRESETReq.parseContent(app.selectedDevice.channelIndex, new byte[]{1}, new byte[3]));				
			}
			else {
				Toast.makeText(CameraSetting.this, getResources().getString(R.string.text_no_delet_camera),Toast.LENGTH_SHORT).show();
			}
		}
	}).setNegativeButton(getResources().getString(R.string.text_quxiao), new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{	}
	});
	builder.show();
}

public void deletCamera(View view) 
{
	AlertDialog.Builder builder=new AlertDialog.Builder(CameraSetting.this);
	builder.setTitle(getResources().getString(R.string.text_tishi))
	.setIcon(android.R.drawable.ic_dialog_info)
	.setMessage(getResources().getString(R.string.text_is_delet_camera))
	.setPositiveButton(getResources().getString(R.string.text_queding), new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// This screen only broadcasts DELET_CAMERA and clears its own text views. It stays
			// open, and the removal is left to whoever receives the broadcast.
			if (app.selectedCamera!=null) 
			{
				Intent intent=new Intent();
				intent.setAction(DataType.DELET_CAMERA);
				sendBroadcast(intent);
				cameraName.setText("");
				cameraUID.setText("");
				cameraPWD.setText("");
			}
			else {
				Toast.makeText(CameraSetting.this, getResources().getString(R.string.text_no_delet_camera),Toast.LENGTH_SHORT).show();
			}	
		}
	}).setNegativeButton(getResources().getString(R.string.text_quxiao), new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{	}
	});
	builder.show();
}

	@Override
	public void receiveChannelInfo(Camera camera, int sensorIndex, int resultCode) {
	 
	}

	@Override
	public void receiveFrameData(Camera camera, int sensorIndex, Bitmap bmp) {
	 
		
	}

	@Override
	public void receiveFrameInfo(Camera camera, int sensorIndex, long bitRate,
			int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) {
	 
		
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int sensorIndex, int msgType,
			byte[] byAB) {
		// set password response (819): a result of 0 means the camera took the new password
		if (msgType == 819 && Packet.byteArrayToInt_Little(byAB, 0) == 0) {
			// The update runs through runOnUiThread, so reading the EditText and touching shared
			// state happen on the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// newPwd still holds the last dialog's field. Its trimmed text equals the
					// confirmation checked before the request was sent.
					oldPassword=newPwd.getText().toString().trim();
					app.selectedCamera.setPassword(newPwd.getText().toString().trim());
					app.selectedDevice.view_Password=newPwd.getText().toString().trim();
					DatabaseManager manager=new DatabaseManager(CameraSetting.this);
					// The database row for this device ID is rewritten with the UID, nickname,
					// account, new password, event setting and channel. Two fields are passed as
					// empty strings.
					manager.updateDeviceInfoByDBID(app.selectedDevice.DBID, app.selectedCamera.getUID(), app.selectedDevice.nickName, "", "", app.selectedDevice.view_Account, newPwd.getText().toString().trim(),
							app.selectedDevice.eventNotification, app.selectedDevice.channelIndex);
				}
			});
		}
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	 
		
	}

}
