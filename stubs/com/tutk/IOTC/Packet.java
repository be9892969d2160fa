/*
 * Stand-in for the TUTK IOTC SDK's Packet, written from this app's callers: reads little-endian
 * numbers out of IO control replies.
 */
package com.tutk.IOTC;

/**
 * Little-endian readers for reply bytes.
 */
public class Packet {

	public static int byteArrayToInt_Little(byte[] data) {
		return byteArrayToInt_Little(data, 0);
	}

	public static int byteArrayToInt_Little(byte[] data, int off) {
		return (data[off] & 0xff) | (data[off + 1] & 0xff) << 8 | (data[off + 2] & 0xff) << 16
				| (data[off + 3] & 0xff) << 24;
	}

	public static long byteArrayToLong_Little(byte[] data, int off) {
		return (byteArrayToInt_Little(data, off) & 0xffffffffL)
				| (long) byteArrayToInt_Little(data, off + 4) << 32;
	}
}
