/*
 * Stand-in for the TUTK IOTC SDK's Monitor, written from this app's callers: a view that shows the
 * latest frame of the camera channel attached to it.
 */
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Listens to the attached camera and draws each frame of its channel whole, centred. Pinch zoom is
 * not rebuilt, so setMaxZoom has nothing to limit; isBaby820 is kept for the app.
 */
public class Monitor extends View implements IRegisterIOTCListener {
	public boolean isBaby820;
	private Camera mCamera;
	private int mChannel;
	private volatile Bitmap mFrame;
	private final Rect mDst = new Rect();

	public Monitor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void attachCamera(Camera camera, int avChannel) {
		deattachCamera();
		mCamera = camera;
		mChannel = avChannel;
		camera.registerIOTCListener(this);
	}

	public void deattachCamera() {
		if (mCamera != null) {
			mCamera.unregisterIOTCListener(this);
		}
		mCamera = null;
	}

	public void setMaxZoom(float maxZoom) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap frame = mFrame;
		if (frame == null) {
			return;
		}
		float scale = Math.min((float) getWidth() / frame.getWidth(),
				(float) getHeight() / frame.getHeight());
		int w = (int) (frame.getWidth() * scale);
		int h = (int) (frame.getHeight() * scale);
		mDst.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2,
				(getHeight() + h) / 2);
		canvas.drawBitmap(frame, null, mDst, null);
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
		if (avChannel == mChannel) {
			mFrame = bmp;
			postInvalidate();
		}
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate,
			int onlineNm, int frameCount, int incompleteFrameCount) {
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
}
