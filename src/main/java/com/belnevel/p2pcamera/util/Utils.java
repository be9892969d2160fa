package com.belnevel.p2pcamera.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Helpers shared by the screens: the app's settings file and unread counts, file names for photos
 * and videos, bitmap bytes and small string conversions.
 */
public class Utils {

	private static final String PUSH_TIME = "push_time";
	private static final String PUSH_ID = "push_id";

	/**
	 * The one settings file of the app: grid slots, traffic figures, unread counts and so on.
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences("p2pcam", Context.MODE_PRIVATE);
	}

	/**
	 * Unread counts, kept per camera UID and as "total". op 1 adds one to key's count, 2 and 3 set
	 * it to value, 4 takes value off "total" (key is not used), 5 only reads it. Returns the count
	 * after the operation.
	 */
	public static int writeAndGetInShared(String key, Context context, int op, long value) {
		SharedPreferences spf = getSharedPreferences(context);
		if (op == 4) {
			key = "total";
		}
		int num = spf.getInt(key, 0);
		switch (op) {
		case 1:
			num++;
			break;
		case 2:
		case 3:
			num = (int) value;
			break;
		case 4:
			num -= value;
			break;
		default:
			return num;
		}
		spf.edit().putInt(key, num).commit();
		return num;
	}

	/**
	 * When the last alarm notification was shown, in milliseconds; 0 before the first.
	 */
	public static long getLastRecivePushMessageTime(Context context) {
		return getSharedPreferences(context).getLong(PUSH_TIME, 0);
	}

	public static void setRecivePushMessageTime(Context context, long time) {
		getSharedPreferences(context).edit().putLong(PUSH_TIME, time).commit();
	}

	/**
	 * The event id of the last alarm notification; -1 before the first, so an event with id 0
	 * still passes.
	 */
	public static int getLastRecivePushMessageId(Context context) {
		return getSharedPreferences(context).getInt(PUSH_ID, -1);
	}

	public static void setRecivePushMessageId(Context context, int id) {
		getSharedPreferences(context).edit().putInt(PUSH_ID, id).commit();
	}

	/**
	 * Whether the top activity of this app's running task is one of ours.
	 */
	public static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return !tasks.isEmpty()
				&& context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
	}

	/**
	 * JPEG bytes of the bitmap; null for a null bitmap.
	 */
	public static byte[] getByteArrayFromBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	public static Bitmap getBitmapFromByteArray(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * Name of the day folder a photo goes in, e.g. "2015-03-28".
	 */
	public static String setFileName() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * A photo name: prefix, time to the millisecond, suffix, e.g. "IMG_20150328_142501_123.jpg".
	 * Names of one folder sort by time.
	 */
	public static String getFileNameWithTime(String prefix, String suffix) {
		return prefix + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()) + suffix;
	}

	/**
	 * A video name (type 2): month, day and time as ten digits, then ".mp4", e.g.
	 * "0328142501.mp4". The media list shows the ten digits.
	 */
	public static String getFileNameWithTime(int type) {
		return new SimpleDateFormat("MMddHHmmss").format(new Date()) + ".mp4";
	}

	/**
	 * The time now as shown to the user, e.g. "2015-03-28 14:25:01".
	 */
	public static String getSysTemTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * "0:1:2" gives {0, 1, 2}; a trailing ":" is ignored.
	 */
	public static int[] StringArrayToIntArray(String list) {
		String[] items = list.split(":");
		int[] ids = new int[items.length];
		for (int i = 0; i < items.length; i++) {
			ids[i] = Integer.parseInt(items[i]);
		}
		return ids;
	}

	/**
	 * Swaps the entries at two positions of a ":" list: ("0:1:2", 0, 2) gives "2:1:0".
	 */
	public static String ExchangeStringIndex(String list, int a, int b) {
		String[] items = list.split(":");
		String item = items[a];
		items[a] = items[b];
		items[b] = item;
		StringBuilder sb = new StringBuilder(items[0]);
		for (int i = 1; i < items.length; i++) {
			sb.append(":").append(items[i]);
		}
		return sb.toString();
	}

	/**
	 * Deletes the file, or the folder with everything in it.
	 */
	public static void RecursionDeleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				RecursionDeleteFile(child);
			}
		}
		file.delete();
	}

	/**
	 * The SSID without the quotes that WifiInfo puts around it.
	 */
	public static String getSSID(String ssid) {
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	public static void showAlert(Context context, CharSequence title, CharSequence message,
			CharSequence button) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(button, null).show();
	}

	/**
	 * Length of a 0-terminated string in a fixed-size field: the bytes before the first 0.
	 */
	public static int EffectivePwdLen(byte[] data) {
		int len = 0;
		while (len < data.length && data[len] != 0) {
			len++;
		}
		return len;
	}
}
