/*
 * Tests connection status on the camera list. Cameras are added through the form or written
 * straight to the list store, CamListActivity is started, and waitFor polls until the slot's
 * status colour or the devList status text shows the result. The last test sends reports for a
 * camera present in only one of cameraList and devList.
 */
package com.belnevel.p2pcamera;

import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevel.p2pcamera.bean.DeviceInfo;
import com.belnevel.p2pcamera.camera.MyCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Cameras connect to the stand-in from the camera list: added ones show connected, a wrong
 * password shows wrong password until LiveViewActivity's dialog reconnects, an unknown UID shows
 * unknown device.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraConnectTest extends CameraTestBase {

	@Test
	public void addedCamerasConnect() throws Exception {
		CamListActivity list = Robolectric.buildActivity(CamListActivity.class).setup().get();
		list.addCameraOne(null);
		add(UID1, PWD1);
		list.addCameraTwo(null);
		add(UID2, PWD2);
		// The status view of each slot turns green once its camera is connected.
		waitFor(() -> color(list, R.id.st1) == Color.GREEN && color(list, R.id.st2) == Color.GREEN);
		String connected = app.getString(R.string.connstus_connected);
		assertEquals(connected, app.devList.get(0).status);
		assertEquals(connected, app.devList.get(1).status);
	}

	@Test
	public void wrongPasswordIsShownAndTheDialogReconnects() throws Exception {
		// Saved with a password the camera refuses.
		addToList(UID1, "999999");
		CamListActivity list = Robolectric.buildActivity(CamListActivity.class).setup().get();
		// Yellow marks a wrong password.
		waitFor(() -> color(list, R.id.st1) == Color.YELLOW);
		assertEquals(app.getString(R.string.connstus_wrong_password), app.devList.get(0).status);

		// Tapping a filled slot makes its camera the selected one, which the live view uses.
		list.addCameraOne(null);
		List<String> heard = listen(app.selectedCamera);
		LiveViewActivity live = Robolectric.buildActivity(LiveViewActivity.class).setup().get();
		// The live view's own try with the old password is refused (and the list disconnects) first.
		waitFor(() -> heard.contains("session 5"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.input_pwd)).setText(PWD1);
		// Sends the corrected password from the live view's dialog.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		String connected = app.getString(R.string.connstus_connected);
		waitFor(() -> connected.equals(text(live, R.id.camera_info_state)));
		// The new password is stored on the selected device entry.
		assertEquals(PWD1, app.selectedDevice.view_Password);
	}

	@Test
	public void unknownUidShowsUnknownDevice() throws Exception {
		// A 20-character UID that no camera answers to.
		addToList("CAMERATESTUNKNOWN001", PWD1);
		Robolectric.buildActivity(CamListActivity.class).setup();
		String unknown = app.getString(R.string.connstus_unknown_device);
		waitFor(() -> unknown.equals(app.devList.get(0).status));
	}

	@Test
	public void reportsForACameraHalfRemovedAreSkipped() {
		CamListActivity list = Robolectric.buildActivity(CamListActivity.class).setup().get();
		MyCamera camera = new MyCamera("Gone", UID1, "admin", PWD1, app);
		app.cameraList.add(camera); // its device entry is already gone
		// Session reports 1, 3 and 5 for a camera with no devList entry.
		list.receiveSessionInfo(camera, 1);
		list.receiveSessionInfo(camera, 3);
		list.receiveSessionInfo(camera, 5);
		ShadowLooper.idleMainLooper();
		app.cameraList.remove(camera); // now only the device entry is left
		// The device entry is tied to the camera by its UUID, with the FUNCTIONS list.
		app.devList.add(new DeviceInfo(1, camera.getUUID(), "Gone", UID1, "admin", PWD1, 3, 0, null, 0, FUNCTIONS));
		// An 817 reply with 48 zero bytes for a camera that cameraList no longer holds.
		list.receiveIOCtrlData(camera, 0, 817, new byte[48]);
		ShadowLooper.idleMainLooper(); // no NullPointerException from the list's handler
	}

	private static void add(String uid, String pwd) {
		AddCamActivity add = Robolectric.buildActivity(AddCamActivity.class).setup().get();
		((EditText) add.findViewById(R.id.cam_uid)).setText(uid);
		((EditText) add.findViewById(R.id.cam_name)).setText("Cam " + uid.charAt(19));
		((EditText) add.findViewById(R.id.password)).setText(pwd);
		add.findViewById(R.id.add_cam).performClick();
		// Runs the work the form posted, so the save is done before the next step.
		ShadowLooper.idleMainLooper();
	}

	private static int color(CamListActivity list, int id) {
		// Slot status is read from the text colour of the st1 and st2 views.
		return ((TextView) list.findViewById(id)).getCurrentTextColor();
	}
}
