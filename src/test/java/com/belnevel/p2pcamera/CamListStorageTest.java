/*
 * Tests CamListActivity as it starts from saved data. Rows and slot preferences are written first,
 * then the activity is built and the main looper idled so its loading has run. Reading back text
 * views and database rows checks what was shown and stored.
 */
package com.belnevel.p2pcamera;

import android.widget.TextView;

import com.belnevel.p2pcamera.bean.DeviceInfo;
import com.belnevel.p2pcamera.db.DatabaseManager;
import com.belnevel.p2pcamera.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/**
 * Saved cameras are read when the camera list starts, and each shows in the grid slot it had; the
 * camera's function-mask reply stores only the functions it supports.
 */
@RunWith(RobolectricTestRunner.class)
public class CamListStorageTest {
	private final CamApplication app = (CamApplication) RuntimeEnvironment.getApplication();

	@Test
	public void savedCamerasKeepTheirSlots() {
		DatabaseManager db = new DatabaseManager(app);
		db.addDevice("Door", "AAAAAAAAAAAAAAAAAAA1", "", "", "admin", "111111", 3, 0, 0, "0:1");
		db.addDevice("Yard", "BBBBBBBBBBBBBBBBBBB2", "", "", "admin", "222222", 3, 0, 0, "0:1");
		// The second saved camera had slot 1, the first slot 2.
		Utils.getSharedPreferences(app).edit().putInt("oneViewItem", 1).putInt("twoViewItem", 0).commit();

		CamListActivity list = Robolectric.buildActivity(CamListActivity.class).setup().get();
		ShadowLooper.idleMainLooper();

		// Both saved rows are loaded into devList when the list starts.
		assertEquals(2, app.devList.size());
		// A slot shows the camera's nickname in its uid_ view and the UID in its cam_status_ view.
		assertEquals("Yard", text(list, R.id.uid_1));
		assertEquals("BBBBBBBBBBBBBBBBBBB2", text(list, R.id.cam_status_1));
		assertEquals("Door", text(list, R.id.uid_2));
		assertEquals("AAAAAAAAAAAAAAAAAAA1", text(list, R.id.cam_status_2));
	}

	@Test
	public void functionMaskReplyListsSupportedFunctions() {
		new DatabaseManager(app).addDevice("Door", "AAAAAAAAAAAAAAAAAAA1", "", "", "admin", "111111", 3, 0, 0, "0:1");
		CamListActivity list = Robolectric.buildActivity(CamListActivity.class).setup().get();
		ShadowLooper.idleMainLooper();

		// bits 0, 1, 3 and 11 (0x80B), little-endian
		list.receiveIOCtrlData(app.cameraList.get(0), 0, 61518, new byte[] { 0x0B, 0x08, 0, 0, 0, 0, 0, 0 });
		ShadowLooper.idleMainLooper();

		// Each supported bit is written followed by a colon, and the result replaces the saved
		// "0:1" function list.
		assertEquals("0:1:3:11:", new DatabaseManager(app).getCareamList1(new ArrayList<DeviceInfo>()).get(0).function_list);
	}

	private static String text(CamListActivity list, int id) {
		return ((TextView) list.findViewById(id)).getText().toString();
	}
}
