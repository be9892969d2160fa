/*
 * Sets the mobile receive counter through ShadowTrafficStats, then builds and pauses MainActivity
 * so it stores traffic figures in the app's shared preferences under dataDay, dayAll and monthAll.
 * The first test opens FlowActivity to read those figures, samples two pixels of the progress ring
 * and saves a new limit through its popup. The second seeds the preferences and checks how the
 * pause adds the counter to the monthly total, once for today and once for another day.
 */
package com.belnevel.p2pcamera;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.format.Time;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevel.camera.setting.FlowActivity;
import com.belnevel.p2pcamera.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTrafficStats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mobile traffic that the main screen stores when it goes to the background is shown by the
 * traffic screen (the ring shows the share of the monthly limit used), and a new monthly limit
 * typed there is saved and shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlowTest {

	@Test
	public void storedTrafficIsShownAndLimitSaved() {
		// 1572864 bytes is 1.5 × 1048576, shown as 1.5 and 1.5M.
		ShadowTrafficStats.setMobileRxBytes(1572864);
		Robolectric.buildActivity(MainActivity.class).setup().pause();

		FlowActivity flow = Robolectric.buildActivity(FlowActivity.class).setup().get();
		assertEquals("1.5", text(flow, R.id.flow_value_all));
		assertEquals("1.5M", text(flow, R.id.flow_yiyong));
		// 100M is the limit shown while monthValue was never saved.
		assertEquals("100M", text(flow, R.id.flow_set_value));
		// 1 MB of 100: the ring fills clockwise from the top for 1% of it.
		View ring = flow.findViewById(R.id.roundProgressBar1);
		Bitmap drawn = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
		ring.draw(new Canvas(drawn));
		// Both pixels are 5 px below the top edge, 2 px right and 3 px left of centre; a 1% arc
		// starting at the top covers only the right-hand one.
		assertEquals(Color.GREEN, drawn.getPixel(ring.getWidth() / 2 + 2, 5));
		assertEquals(Color.LTGRAY, drawn.getPixel(ring.getWidth() / 2 - 3, 5));

		flow.camSet(null);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.flow_setValue)).setText("2048");
		popup.findViewById(R.id.setOK).performClick();
		// The limit is kept in MB as an int; 2048 MB is shown as 2.0G.
		assertEquals(2048, Utils.getSharedPreferences(flow).getInt("monthValue", 0));
		assertEquals("2.0G", text(flow, R.id.flow_set_value));
	}

	@Test
	public void monthlyTotalCountsEachReceivedByteOnce() {
		Time now = new Time();
		now.setToNow();
		SharedPreferences spf = Utils.getSharedPreferences(RuntimeEnvironment.getApplication());
		ShadowTrafficStats.setMobileRxBytes(2000000);
		// Saved earlier today, then on another day: 1,000,000 of the 5,000,000 came since this boot.
		for (int day : new int[] { now.monthDay, now.monthDay % 28 + 1 }) {
			// Reseeded on each pass, so both passes start from the same stored values.
			spf.edit().putInt("dataDay", day).putLong("dayAll", 1000000).putLong("monthAll", 5000000).commit();
			Robolectric.buildActivity(MainActivity.class).setup().pause();
			// Either way the 1,000,000 already saved from this boot is replaced by the current
			// 2,000,000: 5,000,000 − 1,000,000 + 2,000,000 = 6,000,000.
			assertEquals(6000000, spf.getLong("monthAll", 0));
		}
	}

	private static String text(FlowActivity flow, int id) {
		return ((TextView) flow.findViewById(id)).getText().toString();
	}
}
