/*
 * Shows up to two camera streams in two Monitor views, taken from the shared application state.
 * setOne shows the currently selected camera, and setTwo shows the second entry of cameraList on
 * the channel of the matching devList entry. Each handler first detaches any camera from its
 * monitor before attaching one again.
 */
package com.belnevel.p2pcamera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tutk.IOTC.Monitor;

public class CameraItemView extends Activity {

	private CamApplication app;
	private Monitor monitor_one, monitor_two;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_item_view);
		app = (CamApplication) getApplication();

	}

	public void setOne(View v) {
		if (monitor_one != null) {
			monitor_one.deattachCamera();
		}
		monitor_one = null;
		monitor_one = (Monitor) findViewById(R.id.monitor_one);
		monitor_one.setMaxZoom(3.0f);
		if (app.selectedCamera != null) {
			// selectedDevice is read only when selectedCamera is non-null, so both must be set
			// together.
			app.selectedCamera.startShow(app.selectedDevice.channelIndex, false);
			monitor_one.attachCamera(app.selectedCamera,
					app.selectedDevice.channelIndex);
		}
	}

	public void setTwo(View v) {
		if (monitor_two != null)
			monitor_two.deattachCamera();
		monitor_two = null;
		monitor_two = (Monitor) findViewById(R.id.monitor_two);
		monitor_two.setPadding(0, 0, 0, 0);
		monitor_two.setMaxZoom(3.0f);
		// Requires at least two entries in both cameraList and devList, since index 1 is the
		// second item. Here the camera is attached before startShow, the reverse of setOne.
		monitor_two.attachCamera(app.cameraList.get(1),
				app.devList.get(1).channelIndex);
		app.cameraList.get(1).startShow(app.devList.get(1).channelIndex, false);
	}
}
