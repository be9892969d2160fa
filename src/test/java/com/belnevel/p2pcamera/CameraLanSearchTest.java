/*
 * Runs SearchCamActivity against the local camera server that CameraTestBase starts for UID1 and
 * UID2. The first test marks UID1 as already added through app.devList, reads the rows through the
 * adapter's getView, then taps the UID2 row. The second test points the search at a socket that
 * accepts a connection and never replies, and checks that the main thread stays free meanwhile.
 */
package com.belnevel.p2pcamera;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevel.p2pcamera.bean.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The LAN search lists both stand-in cameras with their address, greys the one already added, and
 * a tap opens AddCamActivity with the UID.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraLanSearchTest extends CameraTestBase {

	@Test
	public void listsBothGreysTheAddedOneAndOpensAddCam() throws Exception {
		// Added before the screen is built, so the screen can find UID1 among the cameras already
		// added.
		app.devList.add(new DeviceInfo(1, "uuid", "Door", UID1, "admin", PWD1, 3, 0, null, 0, FUNCTIONS));
		SearchCamActivity search = Robolectric.buildActivity(SearchCamActivity.class).setup().get();
		ListView list = (ListView) search.findViewById(R.id.caream_list);
		ListAdapter adapter = list.getAdapter();
		// Rows arrive from the search in the background, so waitFor polls the main looper until
		// both cameras are listed.
		waitFor(() -> adapter.getCount() == 2);
		TextView added = (TextView) adapter.getView(0, null, list).findViewById(R.id.bm_caream_name);
		TextView other = (TextView) adapter.getView(1, null, list).findViewById(R.id.bm_caream_name);
		assertEquals(UID1, added.getText().toString());
		assertEquals(UID2, other.getText().toString());
		assertNotEquals(Color.BLACK, added.getCurrentTextColor());
		assertEquals(Color.BLACK, other.getCurrentTextColor());
		// Both cameras are served on the loopback address, so that is the address the row shows.
		assertEquals("127.0.0.1", ((TextView) adapter.getView(1, null, list).findViewById(R.id.bm_caream_ip)).getText().toString());

		// Position 1 with id 1 is the UID2 row; the resulting intent is read from the shadow
		// instead of being launched.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(AddCamActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(UID2, next.getStringExtra("uid"));
	}

	@Test
	public void screenStaysFreeWhileTheSearchWaits() throws Exception {
		try (ServerSocket silent = new ServerSocket(0)) {
			// Port 0 lets the system pick a free port; this overrides the address startStandIn
			// set, so the search reaches only this socket.
			System.setProperty("iotc.server", "127.0.0.1:" + silent.getLocalPort());
			new Thread(() -> {
				try (Socket held = silent.accept()) {
					Thread.sleep(3000); // answers nothing, then hangs up
				} catch (Exception e) {
				}
			}).start();
			SearchCamActivity search = Robolectric.buildActivity(SearchCamActivity.class).setup().get();
			// Right after setup the search is still held by the silent socket, so a hidden result
			// view shows onCreate did not block on the network.
			ShadowLooper.idleMainLooper();
			View none = search.findViewById(R.id.result);
			assertEquals(View.GONE, none.getVisibility());
			// Becomes visible once the thread closes the connection after 3 s, inside waitFor's
			// limit.
			waitFor(() -> none.getVisibility() == View.VISIBLE);
		}
	}
}
