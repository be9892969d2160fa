package com.belnevel.p2pcamera;

import android.widget.ListView;

import com.belnevel.camera.sd.EventListActivity;
import com.belnevel.p2pcamera.db.DatabaseManager;
import com.belnevel.p2pcamera.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Unread counts add up per camera and in the total; opening an online camera's events clears its
 * count and takes it off the total shown on the main badge, while an offline camera keeps its count.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreadCountTest {
	private static final String DOOR = "AAAAAAAAAAAAAAAAAAA1", YARD = "BBBBBBBBBBBBBBBBBBB2";
	private final CamApplication app = (CamApplication) RuntimeEnvironment.getApplication();

	@Test
	public void openingEventsClearsThatCameraOnly() {
		DatabaseManager db = new DatabaseManager(app);
		db.addDevice("Door", DOOR, "", "", "admin", "111111", 3, 0, 0, "0:1");
		db.addDevice("Yard", YARD, "", "", "admin", "222222", 3, 0, 0, "0:1");
		// Three alarms, counted the way a push is counted.
		for (String uid : new String[] { DOOR, YARD, DOOR }) {
			Utils.writeAndGetInShared(uid, app, 1, 0);
			Utils.writeAndGetInShared("total", app, 1, 0);
		}
		assertEquals(2, Utils.writeAndGetInShared(DOOR, app, 5, 0));
		assertEquals(3, Utils.writeAndGetInShared("total", app, 5, 0));

		Robolectric.buildActivity(CamListActivity.class).setup();
		ShadowLooper.idleMainLooper();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		EventListActivity events = Robolectric.buildActivity(EventListActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("3", main.total.getText().toString());

		ListView rows = (ListView) events.findViewById(R.id.lstEventList);
		// Yard is offline: a tap only says so.
		rows.performItemClick(null, 1, 1);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Yard"));
		assertEquals(3, Utils.writeAndGetInShared("total", app, 5, 0));

		app.devList.get(0).online = true;
		rows.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(0, Utils.writeAndGetInShared(DOOR, app, 5, 0));
		assertEquals(1, Utils.writeAndGetInShared(YARD, app, 5, 0));
		assertEquals(1, Utils.writeAndGetInShared("total", app, 5, 0));
		assertEquals("1", main.total.getText().toString());
	}
}
