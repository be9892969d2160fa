/*
 * Tests deleting a camera from CamListActivity. Rows, snapshot rows, unread counts and slot
 * preferences are seeded first, then the list is started and Door is deleted through Edit, the
 * delete button and the confirm dialog. A second test checks that a delete broadcast sent without
 * this app's permissions leaves everything in place.
 */
package com.belnevel.p2pcamera;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.belnevel.p2pcamera.bean.DeviceInfo;
import com.belnevel.p2pcamera.db.DatabaseManager;
import com.belnevel.p2pcamera.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Edit shows the delete buttons; deleting a camera from the camera list removes its row, its snapshot rows and its unread count
 * (taken off the total), and the camera after it keeps its slot.
 */
@RunWith(RobolectricTestRunner.class)
public class CamDeleteTest {
	/**
	 * 20-character UIDs, the length the app accepts.
	 */
	private static final String DOOR = "AAAAAAAAAAAAAAAAAAA1", YARD = "BBBBBBBBBBBBBBBBBBB2";
	private final CamApplication app = (CamApplication) RuntimeEnvironment.getApplication();

	@Test
	public void deletedCameraLeavesNothingBehind() throws Exception {
		DatabaseManager db = new DatabaseManager(app);
		db.addDevice("Door", DOOR, "", "", "admin", "111111", 3, 0, 0, "0:1");
		db.addDevice("Yard", YARD, "", "", "admin", "222222", 3, 0, 0, "0:1");
		snapshot(DOOR);
		snapshot(YARD);
		// Each call with 1 adds one, so Door counts 2, Yard counts 1, and total reaches 3.
		for (String uid : new String[] { DOOR, DOOR, YARD }) {
			Utils.writeAndGetInShared(uid, app, 1, 0);
			Utils.writeAndGetInShared("total", app, 1, 0);
		}
		// Door is in slot one (index 0) and Yard in slot two (index 1).
		Utils.getSharedPreferences(app).edit().putInt("oneViewItem", 0).putInt("twoViewItem", 1).commit();
		CamListActivity list = Robolectric.buildActivity(CamListActivity.class).setup().get();
		ShadowLooper.idleMainLooper();

		// The first tap on Edit shows the delete buttons, the next hides them.
		TextView edit = (TextView) list.findViewById(R.id.left_bt);
		edit.performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.delete1).getVisibility());
		assertEquals(app.getString(R.string.text_quxiao), edit.getText().toString());
		edit.performClick();
		assertEquals(View.GONE, list.findViewById(R.id.delete1).getVisibility());
		assertEquals(app.getString(R.string.edit), edit.getText().toString());
		// The third tap shows the delete buttons again for the real delete.
		edit.performClick();
		list.findViewById(R.id.delete1).performClick();
		// Confirms the delete in the dialog that delete1 opens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Polls every 50 ms for up to 5 s until total reads 1, because it is not yet 1 once the
		// main looper is idle. Removing Door's 2 from 3 gives 1.
		for (int i = 0; i < 100 && Utils.writeAndGetInShared("total", app, 5, 0) != 1; i++) {
			Thread.sleep(50);
		}

		List<DeviceInfo> saved = db.getCareamList1(new ArrayList<DeviceInfo>());
		assertEquals(1, saved.size());
		assertEquals(YARD, saved.get(0).UID);
		assertEquals(0, snapshots(DOOR));
		assertEquals(1, snapshots(YARD));
		assertEquals(0, Utils.writeAndGetInShared(DOOR, app, 5, 0));
		assertEquals(1, Utils.writeAndGetInShared(YARD, app, 5, 0));
		assertEquals(1, Utils.writeAndGetInShared("total", app, 5, 0));
		// The slot of Yard now points at its new list position.
		assertEquals(-1, Utils.getSharedPreferences(app).getInt("oneViewItem", -1));
		assertEquals(0, Utils.getSharedPreferences(app).getInt("twoViewItem", -1));
		assertEquals(YARD, app.devList.get(0).UID);
	}

	@Test
	public void deleteBroadcastFromAnotherAppIsNotHeard() throws Exception {
		new DatabaseManager(app).addDevice("Door", DOOR, "", "", "admin", "111111", 3, 0, 0, "0:1");
		CamListActivity list = Robolectric.buildActivity(CamListActivity.class).setup().get();
		app.selectedCamera = app.cameraList.get(0);
		app.selectedDevice = app.devList.get(0);
		// The sender holds none of this app's permissions, as another app would.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[0];
		list.sendBroadcast(new Intent("action.delet_camera"));
		ShadowLooper.idleMainLooper();
		// Gives any delete run off the main thread time to show before checking.
		Thread.sleep(500);
		assertEquals(1, app.cameraList.size());
		assertEquals(1, new DatabaseManager(app).getCareamList1(new ArrayList<DeviceInfo>()).size());
	}

	/**
	 * Adds one snapshot row for uid straight into the snapshot table, without the app's own code.
	 */
	private void snapshot(String uid) {
		ContentValues values = new ContentValues();
		values.put("dev_uid", uid);
		values.put("file_path", "/sdcard/" + uid + ".jpg");
		values.put("time", 1);
		SQLiteDatabase db = new DatabaseManager(app).getWritableDatabase();
		db.insert("snapshot", null, values);
		db.close();
	}

	private long snapshots(String uid) {
		SQLiteDatabase db = new DatabaseManager(app).getReadableDatabase();
		// Counts snapshot rows whose dev_uid is uid.
		long n = android.database.DatabaseUtils.queryNumEntries(db, "snapshot", "dev_uid = ?", new String[] { uid });
		db.close();
		return n;
	}
}
