/*
 * Tests saving a changed name and password. Before each test one camera is saved in slot one and
 * CamListActivity is started, so cameraList and devList hold it. Each test then goes through one
 * screen and reads the single database row back through saved(). The last test checks when
 * YetAddCamList is among the camera's listeners.
 */
package com.belnevel.p2pcamera;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.belnevel.camera.setting.CameraSetting;
import com.belnevel.p2pcamera.bean.DeviceInfo;
import com.belnevel.p2pcamera.db.DatabaseManager;
import com.belnevel.p2pcamera.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A camera's new name and password are saved: from the camera edit screen (YetCamUpdate) and from
 * the password dialog of the camera settings (CameraSetting).
 */
@RunWith(RobolectricTestRunner.class)
public class CamUpdateTest extends CameraTestBase {
	private CamListActivity list;

	@Before
	public void savedCamera() {
		new DatabaseManager(app).addDevice("Door", UID1, "", "", "admin", PWD1, 3, 0, 0, "0:1");
		// Slot one points at index 0, so set1 belongs to this camera.
		Utils.getSharedPreferences(app).edit().putInt("oneViewItem", 0).commit();
		list = Robolectric.buildActivity(CamListActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void editScreenSavesNameAndPassword() {
		YetCamUpdate edit = Robolectric.buildActivity(YetCamUpdate.class,
				new Intent(app, YetCamUpdate.class).putExtra("postion", 0)).setup().get();
		((EditText) edit.findViewById(R.id.yet_newName)).setText("Porch");
		((EditText) edit.findViewById(R.id.yet_newPwd)).setText("999999");
		// Null stands for the tapped view.
		edit.svanCamUpdate(null);

		assertEquals("Porch", saved().nickName);
		assertEquals("999999", saved().view_Password);
		// Saving also closes the edit screen.
		assertEquals(true, edit.isFinishing());
	}

	@Test
	public void settingsSaveNewPassword() throws Exception {
		// The settings button of slot one opens CameraSetting with the intent read below.
		list.findViewById(R.id.set1).performClick();
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(CameraSetting.class.getName(), opened.getComponent().getClassName());
		CameraSetting setting = Robolectric.buildActivity(CameraSetting.class, opened).setup().get();

		setting.updatePWD(null);
		// The dialog that updatePWD opened. The old password must match PWD1 and the new one is
		// typed twice.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.Setting_old_pwd)).setText(PWD1);
		((EditText) dialog.findViewById(R.id.Setting_new_pwd)).setText("777777");
		((EditText) dialog.findViewById(R.id.Setting_affirm_pwd)).setText("777777");
		dialog.findViewById(R.id.setting_send_pwd).performClick();

		waitFor(() -> "777777".equals(saved().view_Password)); // once the camera has taken it
		// The password change leaves the nickname alone.
		assertEquals("Door", saved().nickName);
	}

	@Test
	public void cameraListScreenListensOnlyWhileShown() throws Exception {
		ActivityController<YetAddCamList> shown = Robolectric.buildActivity(YetAddCamList.class).setup();
		// The same list object is checked after each step.
		List<?> listeners = listeners(app.cameraList.get(0));
		assertEquals(true, listeners.contains(shown.get()));
		// Pausing takes the screen off the listeners and resuming puts it back.
		shown.pause();
		assertEquals(false, listeners.contains(shown.get()));
		shown.resume();
		assertEquals(true, listeners.contains(shown.get()));
	}

	private DeviceInfo saved() {
		return new DatabaseManager(app).getCareamList1(new ArrayList<DeviceInfo>()).get(0);
	}
}
