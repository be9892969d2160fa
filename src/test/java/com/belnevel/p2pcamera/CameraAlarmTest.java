/*
 * Tests the alarm notification. It raises alarms through standIn for a camera picked by select,
 * records what the camera hears, and counts the posted notifications through the shadow
 * NotificationManager.
 */
package com.belnevel.p2pcamera;

import android.app.NotificationManager;
import android.content.Context;

import com.belnevel.p2pcamera.camera.MyCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An alarm raised on the stand-in reaches MyCamera, which posts the alarm notification; a second
 * alarm within 3 s posts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraAlarmTest extends CameraTestBase {

	@Test
	public void alarmPostsOneNotificationWithinThreeSeconds() throws Exception {
		MyCamera camera = select(UID1, PWD1);
		List<String> heard = listen(camera);
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

		standIn.raiseAlarm(UID1, 1);
		// Waits for the first alarm's notification to be posted.
		waitFor(() -> notifications.size() == 1);
		String text = notifications.getAllNotifications().get(0).tickerText.toString();
		assertTrue(text.contains("EVENT: Motion Detection") && text.contains("UID: " + UID1));

		standIn.raiseAlarm(UID1, 3);
		// Two "io 61635" messages show that the second alarm did reach the camera, so the single
		// notification is not only a matter of timing.
		waitFor(() -> heard.stream().filter("io 61635"::equals).count() == 2);
		assertEquals(1, notifications.size());
		assertEquals(text, notifications.getAllNotifications().get(0).tickerText.toString());
	}
}
