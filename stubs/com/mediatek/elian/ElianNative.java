/*
 * Stand-in for MediaTek's Elian smart-connection sender (com.mediatek.elian.ElianNative), written
 * from this app's callers. The real sender hides the Wi-Fi name and password in Wi-Fi packets for a
 * camera to overhear; this one hands them to the camera stand-in at the iotc.server setting, as a
 * WIFI frame of the protocol in stubs/com/tutk/IOTC/Camera.java.
 */
package com.mediatek.elian;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Nothing native to load; Init and Stop have nothing to do.
 */
public class ElianNative {
	private static final int WIFI = 7;

	public static boolean LoadLib() {
		return true;
	}

	public static void InitSmartConnection(String target, int flag1, int flag2) {
	}

	/** Sends on its own thread, as the caller is the UI thread. */
	public static void StartSmartConnection(final String ssid, final String password, String custom,
			byte authMode) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String server = System.getProperty("iotc.server", "127.0.0.1:32100");
				int colon = server.lastIndexOf(':');
				try {
					Socket socket = new Socket(server.substring(0, colon),
							Integer.parseInt(server.substring(colon + 1)));
					byte[] data = (ssid + "\0" + password).getBytes("UTF-8");
					DataOutputStream out = new DataOutputStream(socket.getOutputStream());
					out.writeInt(WIFI);
					out.writeInt(0);
					out.writeInt(0);
					out.writeInt(data.length);
					out.write(data);
					socket.close();
				} catch (IOException e) {
				}
			}
		}).start();
	}

	public static void StopSmartConnection() {
	}
}
