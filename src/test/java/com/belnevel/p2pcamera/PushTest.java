/*
 * Runs push handling through the app's own classes against a PushServerStandIn started for each
 * test. The first test registers with GCM on first start and binds an added camera on the server.
 * The others feed GCMIntentService pushes directly and check notifications, the unread counts kept
 * by Utils.writeAndGetInShared, and the badges on MainActivity and EventListActivity. startScreens
 * stores a known camera with a given unread count and opens both screens. It also fills the events
 * field that rowBadge reads, so it must run before rowBadge.
 */
package com.belnevel.p2pcamera;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belnevel.camera.sd.EventListActivity;
import com.belnevel.p2pcamera.bean.DeviceInfo;
import com.belnevel.p2pcamera.db.DatabaseManager;
import com.belnevel.p2pcamera.util.Utils;
import com.dk.view.drop.WaterDrop;
import com.google.android.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.concurrent.Callable;

import standin.PushServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push jobs through the app's own classes: GCM registration on first start, binding an added camera
 * on the push server stand-in, a pushed alarm counted and shown on the badges, and badges dragged away.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private static final String UID = "PUSHTESTCAMERA000001";
	private final Application app = RuntimeEnvironment.getApplication();
	private PushServerStandIn server;

	@Before
	public void startServer() throws Exception {
		server = new PushServerStandIn(0);
		server.start();
		// The app takes its push server address from this property; the port is the one the server
		// was started on.
		System.setProperty("push.server", "http://127.0.0.1:" + server.getPort() + "/uk/apns.php?");
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("push.server");
	}

	@Test
	public void firstStartRegistersAndAddedCameraIsBound() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Starting MainActivity for the first time queues a GCMIntentService start, which is run
		// by hand next because services do not start on their own here.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
		// Read after the service has run, so it holds the id the service is about to send to the
		// server.
		final String regId = GCMRegistrar.getRegistrationId(app);
		waitFor(() -> server.getRegistrations().contains(regId));
		waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));

		// CamListActivity is opened first so the app's camera list exists when AddCamActivity
		// saves the new camera.
		Robolectric.buildActivity(CamListActivity.class).setup();
		AddCamActivity add = Robolectric.buildActivity(AddCamActivity.class).setup().get();
		((EditText) add.findViewById(R.id.cam_uid)).setText(UID);
		((EditText) add.findViewById(R.id.cam_name)).setText("Door");
		((EditText) add.findViewById(R.id.password)).setText("888888");
		add.findViewById(R.id.add_cam).performClick();
		ShadowLooper.idleMainLooper();
		// Binding is asynchronous; the server must end up listing this UID under the registration
		// id.
		waitFor(() -> server.getCameras(regId).contains(UID));
	}

	@Test
	public void pushForKnownCameraIsCountedAndShown() throws Exception {
		MainActivity main = startScreens(0);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		// The activity manager now reports MainActivity as the top activity of the running task.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

		// One service thread handles both in order: the unknown UID first, then the known one.
		ServiceController<GCMIntentService> gcm = Robolectric.buildService(GCMIntentService.class).create();
		gcm.withIntent(new Intent().putExtra("Device", "UNKNOWNCAMERA0000001").putExtra("Event", "Motion")).startCommand(0, 1);
		gcm.withIntent(new Intent().putExtra("Device", UID).putExtra("Event", "Motion")).startCommand(0, 2);
		// Both commands run on the service's single thread in order, so exactly one notification
		// means the unknown UID was ignored.
		waitFor(() -> nm.size() == 1);
		assertTrue(nm.getAllNotifications().get(0).tickerText.toString().contains("UID: " + UID));
		assertEquals(1, Utils.writeAndGetInShared(UID, app, 5, 0));
		assertEquals(1, Utils.writeAndGetInShared("total", app, 5, 0));
		// Nothing is counted for a camera the app does not know.
		assertEquals(0, Utils.writeAndGetInShared("UNKNOWNCAMERA0000001", app, 5, 0));

		// A later push, past the 3 s window and in another second, is counted too.
		Thread.sleep(1000);
		// Moving the last receive time back 3000 ms, after a one-second sleep, takes the next push
		// out of the window in which a repeat push is not counted.
		Utils.setRecivePushMessageTime(app, System.currentTimeMillis() - 3000);
		gcm.withIntent(new Intent().putExtra("Device", UID).putExtra("Event", "Motion")).startCommand(0, 3);
		waitFor(() -> {
			// Each poll advances the main looper by 500 ms so posted badge updates get to run.
			ShadowLooper.idleMainLooper(500);
			return main.total.getText().toString().equals("2");
		});
		assertEquals(2, Utils.writeAndGetInShared("total", app, 5, 0));
		assertBadge(main.total, "2");
		assertBadge(rowBadge(), "2");
	}

	@Test
	public void draggingBadgesAwayClearsCounts() throws Exception {
		MainActivity main = startScreens(2);
		assertBadge(main.total, "2");
		// A 50-pixel drag is too short to dismiss the badge, so count and text stay at 2.
		drag(rowBadge(), 50);
		assertBadge(rowBadge(), "2");

		// A 400-pixel drag dismisses the row badge and clears both the camera's count and the
		// total.
		drag(rowBadge(), 400);
		assertEquals(0, Utils.writeAndGetInShared(UID, app, 5, 0));
		assertEquals(0, Utils.writeAndGetInShared("total", app, 5, 0));
		assertEquals(View.GONE, main.total.getVisibility());

		Utils.writeAndGetInShared(UID, app, 2, 3);
		Utils.writeAndGetInShared("total", app, 2, 3);
		// The two broadcasts tell the screens to reload the counts just written as 3.
		main.sendBroadcast(new Intent("update.num.total"));
		main.sendBroadcast(new Intent("update.num"));
		ShadowLooper.idleMainLooper(500);
		assertBadge(main.total, "3");
		drag(main.total, 400);
		assertEquals(0, Utils.writeAndGetInShared(UID, app, 5, 0));
		assertEquals(0, Utils.writeAndGetInShared("total", app, 5, 0));
		// Dragging the total badge away clears the camera's count too, so the row badge is hidden.
		assertEquals(View.GONE, rowBadge().getVisibility());
	}

	/**
	 * Set by startScreens; rowBadge reads the first row of this screen's list.
	 */
	private EventListActivity events;

	/** A known camera with the given unread count, the main screen and the event list in front. */
	private MainActivity startScreens(int unread) {
		// The database id is reused for the in-memory DeviceInfo so both refer to the same device.
		long id = new DatabaseManager(app).addDevice("Door", UID, "", "", "admin", "888888", 3, 0, 0, "0:1");
		((CamApplication) app).devList.add(new DeviceInfo(id, "uuid", "Door", UID, "admin", "888888", 3, 0, null, 0, "0:1"));
		Utils.writeAndGetInShared(UID, app, 2, unread);
		Utils.writeAndGetInShared("total", app, 2, unread);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		events = Robolectric.buildActivity(EventListActivity.class).setup().get();
		// Lets the lists lay out their rows, which rowBadge's getChildAt(0) requires.
		ShadowLooper.idleMainLooper(500);
		return main;
	}

	private WaterDrop rowBadge() {
		return (WaterDrop) ((ListView) events.findViewById(R.id.lstEventList)).getChildAt(0).findViewById(R.id.bm_arrow);
	}

	private static void assertBadge(WaterDrop badge, String text) {
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(text, badge.getText().toString());
	}

	/** Touches the badge, moves it right by distance pixels and lets go. */
	private static void drag(View badge, int distance) {
		long t = SystemClock.uptimeMillis();
		// Down at (10, 10), a move to (10 + distance, 10) 50 ms later and an up after 100 ms; the
		// one-second idle that follows lets any release animation finish.
		badge.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		badge.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10 + distance, 10, 0));
		badge.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10 + distance, 10, 0));
		ShadowLooper.idleMainLooper(1000);
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Unlike the other helpers this does not run the main looper, so conditions that need it
		// idle it themselves; the wait lasts 100 × 50 ms, about 5 s.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}
}
