package com.belnevel.camera.setting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnevel.p2pcamera.CamApplication;
import com.belnevel.p2pcamera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

/**
 * Shows the selected camera's firmware version, read from its device-info reply (817): an int at
 * offset 32 shown as its four bytes, high to low, "a.b.c.d".
 */
public class BMUpgradeActivity extends Activity implements IRegisterIOTCListener {
	private CamApplication app;
	private TextView curVersion;
	private int version;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			curVersion.setText((version >>> 24) + "." + ((version >> 16) & 0xff) + "."
					+ ((version >> 8) & 0xff) + "." + (version & 0xff));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmupgrade);
		app = (CamApplication) getApplication();
		((TextView) findViewById(R.id.title)).setText(R.string.text_setting_firmWare_Update);
		ImageButton leftBt = (ImageButton) findViewById(R.id.left_bt);
		leftBt.setVisibility(View.VISIBLE);
		leftBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BMUpgradeActivity.this.onBackPressed();
			}
		});
		curVersion = (TextView) findViewById(R.id.cur_version);
		if (app.selectedCamera != null) {
			app.selectedCamera.registerIOTCListener(this);
			// request device info (816)
			app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex, 816,
					AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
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
		// device info response
		if (msgType == 817) {
			version = Packet.byteArrayToInt_Little(byAB, 32);
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void receiveSessionInfo(Camera camera, int errorCode) {
	}
}
