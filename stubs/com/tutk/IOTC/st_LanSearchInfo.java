/*
 * Stand-in for the TUTK IOTC SDK's st_LanSearchInfo, written from this app's callers: one camera
 * found by Camera.SearchLAN.
 */
package com.tutk.IOTC;

/**
 * UID and IP as the bytes of their text; port of the camera.
 */
public class st_LanSearchInfo {
	public byte[] UID;
	public byte[] IP;
	public int port;

	public st_LanSearchInfo(byte[] uid, byte[] ip, int port) {
		this.UID = uid;
		this.IP = ip;
		this.port = port;
	}
}
