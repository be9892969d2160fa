package com.belnevel.p2pcamera;

import android.content.Intent;
import android.widget.EditText;

import com.belnevel.p2pcamera.bean.DeviceInfo;
import com.belnevel.p2pcamera.camera.MyCamera;
import com.belnevel.p2pcamera.db.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A camera typed in by UID, name and password is saved and announced; a UID that is not 20
 * characters, or that is already added, is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCamTest {
	private static final String UID = "ABCDEFGHIJ0123456789";
	private final CamApplication app = (CamApplication) RuntimeEnvironment.getApplication();

	@Test
	public void typedCameraIsSaved() {
		AddCamActivity add = type(UID, "Door", "123456");

		List<DeviceInfo> saved = cameras();
		assertEquals(1, saved.size());
		assertEquals("Door", saved.get(0).nickName);
		assertEquals(UID, saved.get(0).UID);
		assertEquals("admin", saved.get(0).view_Account);
		assertEquals("123456", saved.get(0).view_Password);
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(MainActivity.ADD_DEVICE_BROADCAST, sent.getAction());
		assertEquals(saved.get(0).DBID, sent.getLongExtra("db_id", -1));
		assertEquals(MainActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongLengthOrKnownUidIsRefused() {
		assertNull(shadowOf(type("ABCDEFGHIJ012345678", "Door", "123456")).getNextStartedActivity());
		assertEquals(0, cameras().size());

		// Already in the camera list (the check ignores case).
		app.cameraList.add(new MyCamera("Door", UID, "admin", "123456", app));
		assertNull(shadowOf(type(UID.toLowerCase(), "Gate", "654321")).getNextStartedActivity());
		assertEquals(app.getString(R.string.text_addCam_t1), ShadowToast.getTextOfLatestToast());
		assertEquals(0, cameras().size());

		// Saved, though the list does not hold it yet: the database keeps one row per UID.
		app.cameraList.clear();
		new DatabaseManager(app).addDevice("Door", UID, "", "", "admin", "123456", 3, 0, 0, "0:1");
		assertNull(shadowOf(type(UID, "Gate", "654321")).getNextStartedActivity());
		assertEquals(1, cameras().size());
		assertEquals("Door", cameras().get(0).nickName);
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}

	private static AddCamActivity type(String uid, String name, String password) {
		AddCamActivity add = Robolectric.buildActivity(AddCamActivity.class).setup().get();
		((EditText) add.findViewById(R.id.cam_uid)).setText(uid);
		((EditText) add.findViewById(R.id.cam_name)).setText(name);
		((EditText) add.findViewById(R.id.password)).setText(password);
		add.findViewById(R.id.add_cam).performClick();
		return add;
	}

	private List<DeviceInfo> cameras() {
		return new DatabaseManager(app).getCareamList1(new ArrayList<DeviceInfo>());
	}
}
