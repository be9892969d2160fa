package com.belnevel.p2pcamera;

import android.app.Application;

import com.belnevel.p2pcamera.bean.DeviceInfo;
import com.belnevel.p2pcamera.camera.MyCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the cameras and their device records for every screen. cameraList and
 * devList line up by index; selectedCamera and selectedDevice are the pair a screen works on.
 */
public class CamApplication extends Application {

	public List<MyCamera> cameraList = new ArrayList<MyCamera>();

	public List<DeviceInfo> devList = new ArrayList<DeviceInfo>();

	public MyCamera selectedCamera;

	public DeviceInfo selectedDevice;

	/**
	 * True until the camera list has been read from the database once.
	 */
	public boolean isFirst = true;
}
