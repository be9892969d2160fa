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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

/**
 * Shows the selected camera's date, time and time zone, read from its get-time reply (20481):
 * seconds since 1970 at offset 4 and the zone in minutes east of UTC at offset 8.
 */
public class CamTimeActivity extends Activity implements IRegisterIOTCListener {
	private CamApplication app;
	private TextView cameraDate;
	private TextView cameraTime;
	private TextView cameraZone;
	private long seconds;
	private int zoneMinutes;

	/**
	 * Replies arrive on the camera's thread; the views are set on the thread that made the
	 * activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SimpleTimeZone zone = new SimpleTimeZone(zoneMinutes * 60000, "");
			Date date = new Date(seconds * 1000);
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
			day.setTimeZone(zone);
			time.setTimeZone(zone);
			cameraDate.setText(day.format(date));
			cameraTime.setText(time.format(date));
			int abs = Math.abs(zoneMinutes);
			cameraZone.setText(String.format("GMT%s%02d:%02d", zoneMinutes < 0 ? "-" : "+",
					abs / 60, abs % 60));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cam_time_layout);
		app = (CamApplication) getApplication();
		((TextView) findViewById(R.id.title)).setText(R.string.text_setting_Cameratime);
		ImageButton leftBt = (ImageButton) findViewById(R.id.left_bt);
		leftBt.setVisibility(View.VISIBLE);
		leftBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CamTimeActivity.this.onBackPressed();
			}
		});
		cameraDate = (TextView) findViewById(R.id.cameraDate);
		cameraTime = (TextView) findViewById(R.id.cameraTime);
		cameraZone = (TextView) findViewById(R.id.cameraZone);
		if (app.selectedCamera != null) {
			app.selectedCamera.registerIOTCListener(this);
			app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex, 20480,
					AVIOCTRLDEFs.SMsgAVIoctrlGetTimeReq.parseContent());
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
		// get time response
		if (msgType == 20481) {
			seconds = Packet.byteArrayToInt_Little(byAB, 4) & 0xffffffffL;
			zoneMinutes = Packet.byteArrayToInt_Little(byAB, 8);
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void receiveSessionInfo(Camera camera, int errorCode) {
	}
}
