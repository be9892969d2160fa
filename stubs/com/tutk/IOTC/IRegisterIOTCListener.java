/*
 * Stand-in for the TUTK IOTC SDK's IRegisterIOTCListener, written from this app's callers: what a
 * Camera reports to the objects registered with it.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

/**
 * Called on the camera's own thread. Session and channel results use the codes 1 connecting,
 * 2 connected, 3 disconnected, 4 unknown device, 5 wrong password, 8 connection failed.
 */
public interface IRegisterIOTCListener {

	void receiveFrameData(Camera camera, int avChannel, Bitmap bmp);

	void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate,
			int onlineNm, int frameCount, int incompleteFrameCount);

	void receiveSessionInfo(Camera camera, int resultCode);

	void receiveChannelInfo(Camera camera, int avChannel, int resultCode);

	void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data);
}
