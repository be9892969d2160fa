/*
 * Stand-in for the TUTK IOTC SDK's AVIOCTRLDEFs, written from this app's callers: builds the IO
 * control requests the app sends (all numbers little-endian) and holds the reply records it reads.
 * The camera stand-in (stubs/standin/CameraStandIn.java) reads the same layouts.
 */
package com.tutk.IOTC;

/**
 * Request builders, one class per request, and the stream and Wi-Fi records.
 */
public class AVIOCTRLDEFs {
	public static final int IOTYPE_USER_IPCAM_SETSTREAMCTRL_REQ = 800;
	public static final int IOTYPE_USER_IPCAM_SETSTREAMCTRL_RESP = 801;
	public static final int IOTYPE_USER_IPCAM_GETSTREAMCTRL_REQ = 802;
	public static final int IOTYPE_USER_IPCAM_GETSTREAMCTRL_RESP = 803;

	/** The values as consecutive little-endian ints. */
	private static byte[] ints(int... values) {
		byte[] b = new byte[values.length * 4];
		for (int i = 0; i < values.length; i++) {
			for (int k = 0; k < 4; k++) {
				b[i * 4 + k] = (byte) (values[i] >> (8 * k));
			}
		}
		return b;
	}

	/** Copies text into b at off, cut to size bytes; the rest stays 0. */
	private static void put(byte[] b, int off, byte[] text, int size) {
		System.arraycopy(text, 0, b, off, Math.min(text.length, size));
	}

	/** channel int, then a byte at 4 (3 bytes reserved). */
	private static byte[] channelAndByte(int channel, byte value) {
		byte[] b = ints(channel, 0);
		b[4] = value;
		return b;
	}

	public static class SMsgAVIoctrlGetSupportStreamReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	public static class SMsgAVIoctrlDeviceInfoReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	public static class SMsgAVIoctrlGetAudioOutFormatReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	public static class SMsgAVIoctrlGetTimeReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	public static class SMsgAVIoctrlImageGetReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	/** PTZ speed, brightness, contrast, hue and saturation in bytes 0 to 4. */
	public static class SMsgAVIoctrlImageSetReq {
		public static byte[] parseContent(byte speed, byte bright, byte contrast, byte hue,
				byte saturation) {
			return new byte[] { speed, bright, contrast, hue, saturation, 0, 0, 0 };
		}
	}

	public static class SMsgAVIoctrlNigthVisionGetReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	/** IR mode at 0 and enable at 4, as the 61488 reply gives them. */
	public static class SMsgAVIoctrlNightVisionSetReq {
		public static byte[] parseContent(int mode, int enable) {
			return ints(mode, enable);
		}
	}

	/** control, speed, point, limit, aux and channel in bytes 0 to 5. */
	public static class SMsgAVIoctrlPtzCmd {
		public static byte[] parseContent(byte control, byte speed, byte point, byte limit,
				byte aux, byte channel) {
			return new byte[] { control, speed, point, limit, aux, channel, 0, 0 };
		}
	}

	public static class SMsgAVIoctrlSetStreamCtrlReq {
		public static byte[] parseContent(int channel, byte quality) {
			return channelAndByte(channel, quality);
		}
	}

	public static class SMsgAVIoctrlGetStreamCtrlReq {
		public static byte[] parseContent(int channel) {
			return ints(channel, 0);
		}
	}

	public static class SMsgAVIoctrlSetVideoModeReq {
		public static byte[] parseContent(int channel, byte mode) {
			return channelAndByte(channel, mode);
		}
	}

	public static class SMsgAVIoctrlGetVideoModeReq {
		public static byte[] parseContent(int channel) {
			return ints(channel, 0);
		}
	}

	public static class SMsgAVIoctrlSetEnvironmentReq {
		public static byte[] parseContent(int channel, byte mode) {
			return channelAndByte(channel, mode);
		}
	}

	public static class SMsgAVIoctrlGetEnvironmentReq {
		public static byte[] parseContent(int channel) {
			return ints(channel, 0);
		}
	}

	/** channel, sensitivity (0 to 100) and the two flags SenseSetActivity sends. */
	public static class SMsgAVIoctrlSetMotionDetectReq {
		public static byte[] parseContent(int channel, int sensitivity, int flag1, int flag2) {
			return ints(channel, sensitivity, flag1, flag2);
		}
	}

	public static class SMsgAVIoctrlGetMotionDetectReq {
		public static byte[] parseContent(int channel) {
			return ints(channel, 0);
		}
	}

	public static class SMsgAVIoctrlSetRecordReq {
		public static byte[] parseContent(int channel, int recordType) {
			return ints(channel, recordType);
		}
	}

	public static class SMsgAVIoctrlGetRecordReq {
		public static byte[] parseContent(int channel) {
			return ints(channel, 0);
		}
	}

	public static class SMsgAVIoctrlINDICATORSetReq {
		public static byte[] parseContent(int mode) {
			return ints(mode);
		}
	}

	public static class SMsgAVIoctrlFormatExtStorageReq {
		public static byte[] parseContent(int storage) {
			return ints(storage, 0);
		}
	}

	/** channel, then the two byte groups as given (CameraSetting sends {1} and 3 zeros). */
	public static class SMsgAVIoctrlSetRESETReq {
		public static byte[] parseContent(int channel, byte[] reset, byte[] reserved) {
			byte[] b = new byte[4 + reset.length + reserved.length];
			System.arraycopy(ints(channel), 0, b, 0, 4);
			System.arraycopy(reset, 0, b, 4, reset.length);
			System.arraycopy(reserved, 0, b, 4 + reset.length, reserved.length);
			return b;
		}
	}

	/** Old password in bytes 0 to 31, new one in 32 to 63. */
	public static class SMsgAVIoctrlSetPasswdReq {
		public static byte[] parseContent(String oldPwd, String newPwd) {
			byte[] b = new byte[64];
			put(b, 0, oldPwd.getBytes(), 32);
			put(b, 32, newPwd.getBytes(), 32);
			return b;
		}
	}

	/** The push server address, 64 bytes. */
	public static class SMsgAVIoctrSendPushServerAddressReq {
		public static byte[] parseContent(byte[] address) {
			byte[] b = new byte[64];
			put(b, 0, address, 64);
			return b;
		}
	}

	public static class SMsgAVIoctrlListWifiApReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	/** SSID 32 bytes, password 32 bytes, then mode and enctype. */
	public static class SMsgAVIoctrlSetWifiReq {
		public static byte[] parseContent(byte[] ssid, byte[] password, byte mode, byte enctype) {
			byte[] b = new byte[68];
			put(b, 0, ssid, 32);
			put(b, 32, password, 32);
			b[64] = mode;
			b[65] = enctype;
			return b;
		}
	}

	public static class SMsgAVIoctrlSMTPGetReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	/** The layout of the 61510 reply that SmsActivity reads: 404 bytes. */
	public static class SMsgAVIoctrlSMTPSetReq {
		public static byte[] parseContent(int channel, int enable, byte[] sender, byte[] senderBox,
				byte[] to1, byte[] to2, byte[] to3, byte[] server, int port, int auth,
				byte[] user, byte[] password, int ssl) {
			byte[] b = new byte[404];
			System.arraycopy(ints(channel, enable), 0, b, 0, 8);
			put(b, 8, sender, 32);
			put(b, 40, senderBox, 64);
			put(b, 104, to1, 64);
			put(b, 168, to2, 64);
			put(b, 232, to3, 64);
			put(b, 296, server, 32);
			System.arraycopy(ints(port, auth), 0, b, 328, 8);
			put(b, 336, user, 32);
			put(b, 368, password, 32);
			System.arraycopy(ints(ssl), 0, b, 400, 4);
			return b;
		}
	}

	/** channel, start and end of the period in seconds since 1970. */
	public static class SMsgAVIoctrlListEventReq {
		public static byte[] parseContent(int channel, long startMillis, long endMillis) {
			return ints(channel, (int) (startMillis / 1000), (int) (endMillis / 1000));
		}
	}

	/** One entry of the 809 stream list: 8 bytes, the channel as a short at 2. */
	public static class SStreamDef {
		public int channel;

		public SStreamDef(byte[] data) {
			channel = (data[2] & 0xff) | (data[3] & 0xff) << 8;
		}
	}

	/** One entry of the 833 Wi-Fi list: SSID 32 bytes, then mode, enctype, signal, status. */
	public static class SWifiAp {
		public byte[] ssid;
		public byte mode;
		public byte enctype;
		public byte signal;
		public byte status;

		public SWifiAp(byte[] ssid, byte mode, byte enctype, byte signal, byte status) {
			this.ssid = ssid;
			this.mode = mode;
			this.enctype = enctype;
			this.signal = signal;
			this.status = status;
		}

		public static int getTotalSize() {
			return 36;
		}
	}
}
