/*
 * Shared setup for tests that talk to a camera server on the loopback address. Before each test a
 * CameraStandIn on a free port serves UID1 and UID2, and the iotc.server system property points
 * the app at it; after each test every camera in app.cameraList is disconnected, then the server
 * stops and the property is cleared. Helpers add cameras to the database, connect and select one,
 * record the callbacks a camera delivers, read Camera's private listener list and poll the main
 * looper for a condition. Cameras left out of app.cameraList are not disconnected by the teardown.
 */
package com.belnevel.p2pcamera;

import android.app.Activity;
import android.widget.TextView;

import com.belnevel.p2pcamera.bean.DeviceInfo;
import com.belnevel.p2pcamera.camera.MyCamera;
import com.belnevel.p2pcamera.db.DatabaseManager;
import com.belnevel.p2pcamera.util.Utils;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.CameraStandIn;

import static org.junit.Assert.assertTrue;

/**
 * Starts the camera stand-in on a free port with two cameras and points the app at it; helpers
 * shared by the camera tests.
 */
public abstract class CameraTestBase {
	static final String UID1 = "CAMERATESTUID0000001", UID2 = "CAMERATESTUID0000002";
	static final String PWD1 = "111111", PWD2 = "222222";
	static final String FUNCTIONS = "0:1:2:3:4:5:6:7:8:9:10:11";
	/**
	 * Preference keys for the list slots, indexed by rows; a third addToList call in one test
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] SLOTS = { "oneViewItem", "twoViewItem" };
	final CamApplication app = (CamApplication) RuntimeEnvironment.getApplication();
	CameraStandIn standIn;
	/**
	 * Counts the cameras addToList has saved in this test; the names come out as Cam0 and Cam1.
	 */
	private int rows;

	@Before
	public void startStandIn() throws Exception {
		// Port 0 asks for any free port; getPort gives the one actually bound.
		standIn = new CameraStandIn(0);
		standIn.addCamera(UID1, PWD1);
		standIn.addCamera(UID2, PWD2);
		standIn.start();
		System.setProperty("iotc.server", "127.0.0.1:" + standIn.getPort());
	}

	@After
	public void stopStandIn() {
		// Every camera is disconnected before the server stops, so none is left connected to it.
		for (MyCamera camera : app.cameraList) {
			camera.disconnect();
		}
		standIn.stop();
		System.clearProperty("iotc.server");
	}

	/** A camera saved in the database and placed in the next slot of the camera list. */
	void addToList(String uid, String pwd) {
		new DatabaseManager(app).addDevice("Cam" + rows, uid, "", "", "admin", pwd, 3, 0, 0, FUNCTIONS);
		Utils.getSharedPreferences(app).edit().putInt(SLOTS[rows], rows).commit();
		rows++;
	}

	/** A camera connected as the camera list connects it, and selected. */
	MyCamera select(String uid, String pwd) throws Exception {
		// Builds the camera and a matching DeviceInfo and registers both in the app's lists, so
		// the teardown disconnects it; it then connects, starts channel 0 with the password, waits
		// for the channel, and only then sets the connected status, as the list would show it.
		MyCamera camera = new MyCamera("Door", uid, "admin", pwd, app);
		app.selectedDevice = new DeviceInfo(1, camera.getUUID(), "Door", uid, "admin", pwd, 3, 0, null, 0, FUNCTIONS);
		app.selectedCamera = camera;
		app.cameraList.add(camera);
		app.devList.add(app.selectedDevice);
		camera.connect(uid);
		camera.start(0, "admin", pwd);
		waitFor(() -> camera.isChannelConnected(0));
		app.selectedDevice.status = app.getString(R.string.connstus_connected);
		return camera;
	}

	/** Records what the camera reports: "session CODE" and "io TYPE". */
	static List<String> listen(Camera camera) {
		// Callbacks come in on camera threads while the test thread reads, hence a copy-on-write
		// list.
		List<String> heard = new CopyOnWriteArrayList<>();
		// A dynamic proxy implements the whole listener interface; every call other than equals
		// returns null.
		camera.registerIOTCListener((IRegisterIOTCListener) Proxy.newProxyInstance(
				IRegisterIOTCListener.class.getClassLoader(), new Class<?>[] { IRegisterIOTCListener.class },
				(proxy, method, args) -> {
					if (method.getName().equals("equals")) {
						// equals by identity, so the camera can find this listener in its list.
						return proxy == args[0];
					} else if (method.getName().equals("receiveSessionInfo")) {
						heard.add("session " + args[1]);
					} else if (method.getName().equals("receiveIOCtrlData")) {
						// For receiveIOCtrlData the type is the third argument.
						heard.add("io " + args[2]);
					}
					return null;
				}));
		return heard;
	}

	/** The listeners that the camera holds now. */
	static List<?> listeners(Camera camera) throws Exception {
		// Read by reflection because Camera keeps mListeners private.
		Field field = Camera.class.getDeclaredField("mListeners");
		field.setAccessible(true);
		return (List<?>) field.get(camera);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the condition holds (at most 5 s), then once more. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 100 checks 50 ms apart, running the main looper before each sleep so work posted
		// from camera threads gets applied; the assert fails the test if the condition still does
		// not hold.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue(condition.call());
		ShadowLooper.idleMainLooper();
	}
}
