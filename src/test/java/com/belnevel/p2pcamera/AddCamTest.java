/*
 * Tests adding cameras through AddCamActivity. type() fills a fresh form outside any task, while
 * open() keeps controllers in the task list and plays the host's launch rules. A started
 * MainActivity is always followed in that list by its CamListActivity, and cameraList() and the
 * singleTask return rely on this pairing. cameras() reads back every row the database holds.
 */
package com.belnevel.p2pcamera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.EditText;

import com.belnevel.p2pcamera.bean.DeviceInfo;
import com.belnevel.p2pcamera.camera.MyCamera;
import com.belnevel.p2pcamera.db.DatabaseManager;
import com.belnevel.p2pcamera.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A camera typed in by UID, name and password is saved and announced; a UID that is not 20
 * characters, or that is already added, is refused; cameras added in turn are held once each.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCamTest extends CameraTestBase {
	/**
	 * 20 characters, the length the form accepts; the 19-character variant below is refused.
	 */
	private static final String UID = "ABCDEFGHIJ0123456789";
	/**
	 * Controllers, bottom of the task first. Each MainActivity entry at index i has its camera tab
	 * at index i + 1.
	 */
	private final List<ActivityController<? extends Activity>> task = new ArrayList<>();

	@Test
	public void typedCameraIsSaved() {
		AddCamActivity add = type(UID, "Door", "123456");

		List<DeviceInfo> saved = cameras();
		assertEquals(1, saved.size());
		assertEquals("Door", saved.get(0).nickName);
		assertEquals(UID, saved.get(0).UID);
		assertEquals("admin", saved.get(0).view_Account);
		assertEquals("123456", saved.get(0).view_Password);
		// Robolectric gives each test a fresh application, so index 0 is the first broadcast of
		// this test.
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(MainActivity.ADD_DEVICE_BROADCAST, sent.getAction());
		// The -1 default makes a missing db_id extra fail against the saved row id.
		assertEquals(saved.get(0).DBID, sent.getLongExtra("db_id", -1));
		assertEquals(MainActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongLengthOrKnownUidIsRefused() {
		// A 19-character UID neither saves nor starts MainActivity.
		assertNull(shadowOf(type("ABCDEFGHIJ012345678", "Door", "123456")).getNextStartedActivity());
		assertEquals(0, cameras().size());

		// Already in the camera list (the check ignores case).
		app.cameraList.add(new MyCamera("Door", UID, "admin", "123456", app));
		// The lower-case UID still matches the listed one, so it is refused with the
		// text_addCam_t1 toast.
		assertNull(shadowOf(type(UID.toLowerCase(), "Gate", "654321")).getNextStartedActivity());
		assertEquals(app.getString(R.string.text_addCam_t1), ShadowToast.getTextOfLatestToast());
		assertEquals(0, cameras().size());

		// Saved, though the list does not hold it yet: the database keeps one row per UID.
		app.cameraList.clear();
		new DatabaseManager(app).addDevice("Door", UID, "", "", "admin", "123456", 3, 0, 0, "0:1");
		// Refused although the list is empty; the original Door row stays unchanged.
		assertNull(shadowOf(type(UID, "Gate", "654321")).getNextStartedActivity());
		assertEquals(1, cameras().size());
		assertEquals("Door", cameras().get(0).nickName);
		// None of the three refusals sent the add broadcast.
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}

	/**
	 * Two cameras added one after the other from the camera list's empty slots are held once each,
	 * in their own slots. The test plays the host: it starts each screen the app asks for, and
	 * MainActivity with its camera tab, in the launch mode that the manifest declares.
	 */
	@Test
	public void camerasAddedInTurnAreHeldOnce() throws Exception {
		open(new Intent(app, MainActivity.class));
		// Passing null stands for the tapped view. An empty slot starts the way-of-adding screen,
		// which addThroughForm reads next.
		cameraList().addCameraOne(null);
		addThroughForm(UID1, "Door", PWD1);
		cameraList().addCameraTwo(null);
		addThroughForm(UID2, "Yard", PWD2);

		// The singleTask return closed the way-of-adding screen and the form each time, so only
		// one MainActivity and its tab remain.
		assertEquals(2, task.size()); // one MainActivity and its camera tab
		assertEquals(2, app.cameraList.size());
		assertEquals(UID1 + UID2, app.cameraList.get(0).getUID() + app.cameraList.get(1).getUID());
		assertEquals(UID1 + UID2, app.devList.get(0).UID + app.devList.get(1).UID);
		// The slot keys hold list indexes: slot one shows camera 0 and slot two shows camera 1.
		assertEquals(0, Utils.getSharedPreferences(app).getInt("oneViewItem", -1));
		assertEquals(1, Utils.getSharedPreferences(app).getInt("twoViewItem", -1));
		// Slot two is now filled, so the same tap opens LiveViewActivity for its camera.
		cameraList().addCameraTwo(null);
		assertEquals(LiveViewActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(UID2, app.selectedCamera.getUID());
	}

	/** The way-of-adding screen, then the typed form, then whatever the form starts. */
	private void addThroughForm(String uid, String name, String password) throws Exception {
		// way_input picks typing the UID, which starts AddCamActivity.
		open(shadowOf(app).getNextStartedActivity()).findViewById(R.id.way_input).performClick();
		fill((AddCamActivity) open(shadowOf(app).getNextStartedActivity()), uid, name, password);
		// After saving, the form starts MainActivity, and open brings the existing one back.
		open(shadowOf(app).getNextStartedActivity());
	}

	/** The camera tab of the MainActivity on top. */
	private CamListActivity cameraList() {
		// There is no end test: a CamListActivity must be in the task, and open adds one with each
		// MainActivity.
		for (int i = task.size() - 1;; i--) {
			if (task.get(i).get() instanceof CamListActivity) {
				return (CamListActivity) task.get(i).get();
			}
		}
	}

	/**
	 * Starts a screen as the host would. A singleTask activity already in the task comes back to
	 * the front, and the screens above it close; MainActivity's camera tab comes with it.
	 */
	private Activity open(Intent intent) throws Exception {
		// Runs work the current screens posted before they are stopped.
		ShadowLooper.idleMainLooper();
		// Stops the top screen, and also the one below it when the top is the camera tab, at most
		// two. For [Main, CamList, Way] only Way stops; for [Main, CamList] both stop.
		for (int top = task.size() - 1; top >= 0 && top >= task.size() - 2; top--) {
			task.get(top).pause().stop();
			if (!(task.get(top).get() instanceof CamListActivity)) {
				break;
			}
		}
		// launchMode comes from the manifest as the package manager reports it.
		ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
		for (int i = 0; i < task.size(); i++) {
			if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && info.name.equals(task.get(i).get().getClass().getName())) {
				// Keeps entries i and i + 1 (MainActivity and its tab) and destroys the rest, top
				// first. For [Main, CamList, Way, Add] with i = 0, Add and then Way go.
				while (task.size() > i + 2) {
					task.remove(task.size() - 1).destroy();
				}
				// The returning activity gets the intent through onNewIntent before it restarts
				// and resumes, and then its tab does the same.
				task.get(i).newIntent(intent).restart().resume();
				task.get(i + 1).restart().resume();
				ShadowLooper.idleMainLooper();
				return task.get(i).get();
			}
		}
		// setup() runs create, start, postCreate, resume and visible.
		task.add(Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup());
		if (info.name.equals(MainActivity.class.getName())) {
			// The camera tab runs here as its own activity right above MainActivity.
			task.add(Robolectric.buildActivity(CamListActivity.class).setup());
		}
		ShadowLooper.idleMainLooper();
		return task.get(task.size() - 1).get();
	}

	private static AddCamActivity type(String uid, String name, String password) {
		// A standalone form that open() does not track.
		return fill(Robolectric.buildActivity(AddCamActivity.class).setup().get(), uid, name, password);
	}

	private static AddCamActivity fill(AddCamActivity add, String uid, String name, String password) {
		((EditText) add.findViewById(R.id.cam_uid)).setText(uid);
		((EditText) add.findViewById(R.id.cam_name)).setText(name);
		((EditText) add.findViewById(R.id.password)).setText(password);
		// add_cam submits the form.
		add.findViewById(R.id.add_cam).performClick();
		return add;
	}

	private List<DeviceInfo> cameras() {
		// Every saved camera row, in the order getCareamList1 returns them.
		return new DatabaseManager(app).getCareamList1(new ArrayList<DeviceInfo>());
	}
}
