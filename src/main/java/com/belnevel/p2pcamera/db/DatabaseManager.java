package com.belnevel.p2pcamera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belnevel.p2pcamera.bean.DeviceInfo;

import java.util.List;

/**
 * The saved cameras (table camdevice, one row per UID) and their snapshot files (table snapshot).
 * Each method opens the database, does its one change and closes it again.
 */
public class DatabaseManager extends SQLiteOpenHelper {

	private static final String TABLE_DEVICE = "camdevice";
	private static final String TABLE_SNAPSHOT = "snapshot";

	public DatabaseManager(Context context) {
		super(context, "p2pcam.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE camdevice (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " dev_nickname TEXT, dev_uid TEXT UNIQUE, dev_name TEXT, dev_pwd TEXT,"
				+ " view_acc TEXT, view_pwd TEXT, event_notification INTEGER,"
				+ " camera_channel INTEGER, snapshot BLOB, function INTEGER, function_list TEXT)");
		db.execSQL("CREATE TABLE snapshot (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " dev_uid TEXT, file_path TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Saves a new camera. Returns its row id, or -1 when it is not saved (its UID is already
	 * there).
	 */
	public long addDevice(String nickname, String uid, String devName, String devPwd,
			String viewAcc, String viewPwd, int eventNotification, int channel, long function,
			String functionList) {
		ContentValues values = new ContentValues();
		values.put("dev_nickname", nickname);
		values.put("dev_uid", uid);
		values.put("dev_name", devName);
		values.put("dev_pwd", devPwd);
		values.put("view_acc", viewAcc);
		values.put("view_pwd", viewPwd);
		values.put("event_notification", eventNotification);
		values.put("camera_channel", channel);
		values.put("function", function);
		values.put("function_list", functionList);
		SQLiteDatabase db = getWritableDatabase();
		long id = db.insert(TABLE_DEVICE, null, values);
		db.close();
		return id;
	}

	public void updateDeviceInfoByDBID(long dbid, String uid, String nickname, String devName,
			String devPwd, String viewAcc, String viewPwd, int eventNotification, int channel) {
		ContentValues values = new ContentValues();
		values.put("dev_uid", uid);
		values.put("dev_nickname", nickname);
		values.put("dev_name", devName);
		values.put("dev_pwd", devPwd);
		values.put("view_acc", viewAcc);
		values.put("view_pwd", viewPwd);
		values.put("event_notification", eventNotification);
		values.put("camera_channel", channel);
		update(values, "_id = ?", String.valueOf(dbid));
	}

	public void updateDeviceChannelByUID(String uid, int channel) {
		ContentValues values = new ContentValues();
		values.put("camera_channel", channel);
		update(values, "dev_uid = ?", uid);
	}

	public void updateDeviceSnapshotByUID(String uid, byte[] snapshot) {
		ContentValues values = new ContentValues();
		values.put("snapshot", snapshot);
		update(values, "dev_uid = ?", uid);
	}

	/**
	 * The bit mask of the functions the camera supports, for the camera with this UID.
	 */
	public void updateDeviceFunctionByUID(String uid, long function) {
		ContentValues values = new ContentValues();
		values.put("function", function);
		update(values, "dev_uid = ?", uid);
	}

	/**
	 * The live view's function ids in grid order ("0:1:2"), for the camera with this UID.
	 */
	public void updateDeviceFunctionlistByUID(String uid, String functionList) {
		ContentValues values = new ContentValues();
		values.put("function_list", functionList);
		update(values, "dev_uid = ?", uid);
	}

	public void removeSnapshotByUID(String uid) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_SNAPSHOT, "dev_uid = ?", new String[] { uid });
		db.close();
	}

	public void removeDeviceByUID(String uid) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_DEVICE, "dev_uid = ?", new String[] { uid });
		db.close();
	}

	/**
	 * Adds a record for each saved camera to list (snapshot not loaded) and returns list.
	 */
	public List<DeviceInfo> getCareamList1(List<DeviceInfo> list) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE_DEVICE, new String[] { "_id", "dev_nickname", "dev_uid",
				"view_acc", "view_pwd", "event_notification", "camera_channel", "function",
				"function_list" }, null, null, null, null, null);
		while (c.moveToNext()) {
			list.add(new DeviceInfo(c.getLong(0), null, c.getString(1), c.getString(2),
					c.getString(3), c.getString(4), c.getInt(5), c.getInt(6), null, c.getLong(7),
					c.getString(8)));
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * Whether a camera with this UID is saved; false for no UID.
	 */
	public boolean query(String uid) {
		if (uid == null) {
			return false;
		}
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE_DEVICE, new String[] { "_id" }, "dev_uid = ?",
				new String[] { uid }, null, null, null);
		boolean found = c.getCount() > 0;
		c.close();
		db.close();
		return found;
	}

	private void update(ContentValues values, String where, String arg) {
		SQLiteDatabase db = getWritableDatabase();
		db.update(TABLE_DEVICE, values, where, new String[] { arg });
		db.close();
	}
}
