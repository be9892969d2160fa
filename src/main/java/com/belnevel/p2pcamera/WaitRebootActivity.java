/*
 * Waits for a camera to come online after WiFi configuration while a percent counter runs.
 * MyThread raises value every 600 ms and posts to handler, which shows it on the UI thread and
 * shows the timeout text at 101. A second thread listens on UDP port 8888 until a packet carries
 * the expected uid. It then stops the configuration library that matches the frequency, waits 10 s
 * and opens AddCamActivity. onStop stops the configuration and closes the socket; onResume listens
 * again if the uid has not arrived.
 */
package com.belnevel.p2pcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnevel.p2pcamera.view.GifView;
import com.mediatek.elian.ElianNative;
import com.realtek.simpleconfiglib.SCLibrary;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class WaitRebootActivity extends Activity implements IRegisterIOTCListener {

	private ImageButton backBt;
	private CamApplication app;
	private String uid;
	private String receivedUid;
	private GifView cameraGV;
	private TextView processTv;
	/**
	 * Progress counter. Each loop sleeps 600 ms, posts, then increments, so the handler reads 101
	 * after about 102 × 0.6 ≈ 61 s.
	 */
	private int value;
	private MyThread updateUI;
	private TextView timeout;
	private boolean isConnectSuccess = false;
	private boolean isReconnect = false;
	/**
	 * Keeps MyThread looping. It is cleared by the 101 timeout and by onStop, and set again in
	 * onResume.
	 */
	private boolean isRunning = true;
	/**
	 * Stays true until a packet with the matching uid arrives; onResume checks it to decide
	 * whether to listen again.
	 */
	private boolean isReciveUID = true;
	private DatagramSocket ds;
	TextView title;

	private SCLibrary SCLib = new SCLibrary();
	/**
	 * "2.4G" selects ElianNative for stopping the configuration; any other value selects
	 * SCLibrary.
	 */
	private String wifiFrequency = "2.4G";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wait_reboot);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		app = (CamApplication) getApplication();
		processTv = (TextView) findViewById(R.id.process);
		title = (TextView) findViewById(R.id.title);
		title.setText("WiFi One key config");
		timeout = (TextView) findViewById(R.id.timeout);
		uid = getIntent().getExtras().getString("uid");
		wifiFrequency = getIntent().getExtras().getString("frequency");
		cameraGV = (GifView) findViewById(R.id.camera);
		cameraGV.setMovieResource(R.drawable.round);
		cameraGV.setPaused(false);
		updateUI = new MyThread();
		updateUI.start();
		nextStep();
	}

	/**
	 * Waits for the camera to broadcast its UID on UDP port 8888, then stops the
	 * smart config and opens the add-camera screen.
	 */
	public void nextStep() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				int port = 8888;
				// Each packet is read into 26 bytes, and the uid is taken from characters 5 to 24.
				byte buf[] = new byte[26];
				StringBuffer sbuf = new StringBuffer();
				try {
					ds = new DatagramSocket(port);
					if (!isRunning) {
						ds.close(); // the screen was left before the socket was bound
					}
					DatagramPacket dp = new DatagramPacket(buf, buf.length);
					// The first packet received is not parsed; the loop reads the next one before
					// checking.
					ds.receive(dp);
					while (isReciveUID) {
						ds.receive(dp);
						sbuf.setLength(0);
						// Each byte is cast to one char. A packet shorter than 26 bytes leaves
						// bytes from an earlier packet, or zeros, in buf.
						for (int i = 0; i < 26; i++) {
							sbuf.append(((char) buf[i]));
						}

						// Takes 20 characters, indexes 5 to 24. If they equal the uid from the
						// intent, the loop ends.
						receivedUid = new String(sbuf).substring(5, 25);
						if (receivedUid.equals(uid)) {
							ds.close();
							isReciveUID = false;
						}
					}
					// Closing an already closed DatagramSocket has no effect, so this second close
					// is harmless after a match.
					ds.close();
					if (wifiFrequency.equals("2.4G")) {
						ElianNative.StopSmartConnection();
					} else {
						SCLib.rtk_sc_stop();
					}
					try {
						// Sleeps on this background thread, so the progress counter keeps updating
						// during the 10 s wait.
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					connectDevice();

				} catch (SocketException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views. MyThread posts to it instead of setting text itself.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (value <= 100) {
					processTv.setText(value + "%");
				} else if (value == 101) {
					// The timeout stops only the counter; the UDP listener keeps waiting.
					isRunning = false;
					timeout.setVisibility(View.VISIBLE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Loops while isRunning. Any exception, including an interrupt, is swallowed and value still
	 * increments.
	 */
	public class MyThread extends Thread {
		public void run() {
			while (isRunning) {
				try {
					Thread.sleep(600);
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);

				} catch (Exception e) {
				}
				value++;
			}
		}
	}

	/**
	 * Called from the listener thread. It passes the expected uid, which at this point equals the
	 * received one.
	 */
	private void connectDevice() {
		Intent intent = new Intent(WaitRebootActivity.this, AddCamActivity.class);
		intent.putExtra("uid", uid);
		startActivity(intent);
		finish();
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) {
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
	
	@Override
	protected void onResume() {
		super.onResume();
		isRunning = true;
		// Coming back before the UID arrived listens again on the port that onStop freed.
		if (ds != null && ds.isClosed() && isReciveUID) {
			nextStep();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops whichever configuration library the frequency selected, matching the stop after a
		// successful match.
		if (wifiFrequency.equals("2.4G")) {
			ElianNative.StopSmartConnection();
		} else {
			SCLib.rtk_sc_stop();
		}
		isRunning = false;
		// Frees port 8888 for the next wait; the listening thread ends on the closed socket.
		if (ds != null) {
			ds.close();
		}
	}
}
