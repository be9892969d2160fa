package com.belnevel.p2pcamera;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevel.p2pcamera.bean.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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
	public void listsBothGreysTheAddedOneAndOpensAddCam() {
		app.devList.add(new DeviceInfo(1, "uuid", "Door", UID1, "admin", PWD1, 3, 0, null, 0, FUNCTIONS));
		SearchCamActivity search = Robolectric.buildActivity(SearchCamActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) search.findViewById(R.id.caream_list);
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount());
		TextView added = (TextView) adapter.getView(0, null, list).findViewById(R.id.bm_caream_name);
		TextView other = (TextView) adapter.getView(1, null, list).findViewById(R.id.bm_caream_name);
		assertEquals(UID1, added.getText().toString());
		assertEquals(UID2, other.getText().toString());
		assertNotEquals(Color.BLACK, added.getCurrentTextColor());
		assertEquals(Color.BLACK, other.getCurrentTextColor());
		assertEquals("127.0.0.1", ((TextView) adapter.getView(1, null, list).findViewById(R.id.bm_caream_ip)).getText().toString());

		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(AddCamActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(UID2, next.getStringExtra("uid"));
	}
}
