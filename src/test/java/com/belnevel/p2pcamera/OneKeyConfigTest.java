/*
 * Drives the one-key Wi-Fi setup from the guide's scanner result through AKeyActivity and
 * WaitRebootActivity to AddCamActivity, then checks that the camera lists the typed network. A
 * second test checks that WaitRebootActivity gives up UDP port 8888 when it stops and listens on
 * it again when it resumes. The helper open follows each screen's started intent. The helper
 * matched finds the background thread that has recognised the announcement, so that thread can be
 * interrupted out of its fixed pause.
 */
package com.belnevel.p2pcamera;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevel.camera.setting.WifiSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * One-key Wi-Fi config: the scanned UID goes to AKeyActivity, the typed Wi-Fi reaches the camera
 * stand-in, which announces its UID on UDP 8888 to WaitRebootActivity, which opens AddCamActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyConfigTest extends CameraTestBase {

	/**
	 * Consumes the activity's next started intent, so successive calls walk the screens in the
	 * order they were opened; fails if nothing was started or the target class differs.
	 */
	private static <T extends Activity> T open(Class<T> cls, Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The thread of WaitRebootActivity.nextStep once it has matched the UID and sleeps 10 s. */
	private static Thread matched() {
		// Scans every live thread for one whose top frame is in java.lang.Thread, such as a sleep,
		// and whose stack holds the first anonymous class of WaitRebootActivity; returns the first
		// match, or null while none is there yet.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] s = t.getValue();
			if (s.length > 0 && s[0].getClassName().equals("java.lang.Thread") && Arrays.stream(s)
					.anyMatch(f -> f.getClassName().equals(WaitRebootActivity.class.getName() + "$1"))) {
				return t.getKey();
			}
		}
		return null;
	}

	@Test
	public void scannedCameraJoinsTypedWifiAndIsAdded() throws Exception {
		SetupGuideActivity guide = Robolectric.buildActivity(SetupGuideActivity.class).setup().get();
		// After the third step the guide has started the scanner, which the next line reads back
		// and answers with UID1.
		for (int i = 0; i < 3; i++) {
			guide.changeGifView(null);
		}
		Intent scanner = shadowOf(guide).getNextStartedActivity();
		shadowOf(guide).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", UID1));
		AKeyActivity akey = open(AKeyActivity.class, guide);
		((EditText) akey.findViewById(R.id.et_wifi_name)).setText("OneKeyNet");
		((EditText) akey.findViewById(R.id.et_wifi_psd)).setText("onekey-secret");
		akey.nextStep1(null);

		WaitRebootActivity wait = open(WaitRebootActivity.class, akey);
		assertEquals(UID1, wait.getIntent().getStringExtra("uid"));
		// The pattern accepts "7%" or "42%" but not "0%", so this waits until the progress has
		// actually advanced.
		waitFor(() -> text(wait, R.id.process).matches("[1-9]\\d*%"));
		waitFor(() -> matched() != null);
		// matched() is looked up again because the earlier wait only proved that such a thread
		// exists.
		matched().interrupt(); // skips the fixed 10 s pause before AddCamActivity opens
		waitFor(() -> shadowOf(wait).peekNextStartedActivity() != null);
		assertEquals(UID1, text(open(AddCamActivity.class, wait), R.id.cam_uid));

		// The camera now reports the typed network in its Wi-Fi list.
		select(UID1, PWD1);
		WifiSetActivity wifi = Robolectric.buildActivity(WifiSetActivity.class).setup().get();
		ListView aps = (ListView) wifi.findViewById(R.id.wifi_list);
		// The typed network shows as the list's third entry, at index 2.
		waitFor(() -> aps.getAdapter().getCount() == 3);
		TextView third = (TextView) aps.getAdapter().getView(2, null, aps).findViewById(R.id.text_wifiName);
		assertEquals("OneKeyNet", third.getText().toString());
	}

	@Test
	public void leftWaitFreesItsPortAndListensAgainOnReturn() throws Exception {
		ActivityController<WaitRebootActivity> wait = Robolectric.buildActivity(WaitRebootActivity.class,
				new Intent().putExtra("uid", UID1).putExtra("frequency", "2.4G")).setup();
		// Stopping must release the socket, so binding 8888 here succeeds only once the activity
		// has closed it; try-with-resources frees the port again at once.
		wait.pause().stop();
		waitFor(() -> {
			try (DatagramSocket port = new DatagramSocket(8888)) {
				return true;
			} catch (SocketException e) {
				return false;
			}
		});
		// After the restart the activity rebinds 8888, but not necessarily at once, so the loop
		// below keeps re-sending until a thread has matched.
		wait.restart().start().resume();
		byte[] announcement = ("HELLO" + UID1 + "!").getBytes();
		waitFor(() -> {
			try (DatagramSocket out = new DatagramSocket()) {
				// Only the first 26 bytes of announcement are sent; a datagram that arrives before
				// the port is bound is simply lost, which is why this sits inside waitFor.
				out.send(new DatagramPacket(announcement, 26, InetAddress.getLoopbackAddress(), 8888));
			}
			return matched() != null;
		});
		matched().interrupt();
		// Interrupting the pause lets WaitRebootActivity start its next screen, which is what this
		// final wait looks for.
		waitFor(() -> shadowOf(wait.get()).peekNextStartedActivity() != null);
	}
}
