/*
 * Saves two cameras with the same function order, opens the camera list and from its first slot
 * the live view, and drags the first grid cell onto the third with raw touch events. The drag
 * needs a long press, so the down event is held for one second of looper time before the move and
 * up events, stamped 1.1 s and 1.2 s after it. The new order is then checked in the dragged
 * camera's database row, the other camera's untouched row, app.devList and the first cell's label.
 */
package com.belnevel.p2pcamera;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belnevel.p2pcamera.adapter.DragGridView;
import com.belnevel.p2pcamera.bean.DeviceInfo;
import com.belnevel.p2pcamera.db.DatabaseManager;
import com.belnevel.p2pcamera.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Dragging a function of the live view's grid onto another swaps the two, and the new order is
 * saved for that camera only.
 */
@RunWith(RobolectricTestRunner.class)
public class DragGridTest {
	/**
	 * Colon-separated function indices as stored per camera; both cameras start with this order.
	 */
	private static final String LIST = "0:1:2:3:4:5:6:7:8:9:10:11";
	private final CamApplication app = (CamApplication) RuntimeEnvironment.getApplication();

	@Test
	public void reorderedGridIsKeptForTheCamera() {
		DatabaseManager db = new DatabaseManager(app);
		db.addDevice("Door", "AAAAAAAAAAAAAAAAAAA1", "", "", "admin", "111111", 3, 0, 0, LIST);
		db.addDevice("Yard", "BBBBBBBBBBBBBBBBBBB2", "", "", "admin", "222222", 3, 0, 0, LIST);
		// Maps the slot keys to rows 0 and 1, so addCameraOne opens the first saved camera, Door.
		Utils.getSharedPreferences(app).edit().putInt("oneViewItem", 0).putInt("twoViewItem", 1).commit();
		CamListActivity list = Robolectric.buildActivity(CamListActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// The intent is taken from the shadow and used to build the live view, so it gets the same
		// extras.
		list.addCameraOne(null);
		Intent opened = shadowOf(list).getNextStartedActivity();
		LiveViewActivity live = Robolectric.buildActivity(LiveViewActivity.class, opened).setup().get();
		// The grid acts only while the operate tab is shown.
		live.findViewById(R.id.cameraOperate).performClick();
		ShadowLooper.idleMainLooper();

		DragGridView grid = (DragGridView) live.findViewById(R.id.dragGridView);
		// Children 0 and 2 hold functions 0 and 2; swapping them gives 2:1:0, leaving 1 in place.
		View from = grid.getChildAt(0), to = grid.getChildAt(2);
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, centreX(from), centreY(from), 0));
		// Advancing the clock 1 s lets the long press register before the finger moves.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, centreX(to), centreY(to), 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, centreX(to), centreY(to), 0));
		ShadowLooper.idleMainLooper();

		String moved = "2:1:0:3:4:5:6:7:8:9:10:11";
		// Rows come back in save order: index 0 is Door, index 1 Yard.
		List<DeviceInfo> saved = db.getCareamList1(new ArrayList<DeviceInfo>());
		assertEquals(moved, saved.get(0).function_list);
		assertEquals(LIST, saved.get(1).function_list);
		assertEquals(moved, app.devList.get(0).function_list);
		// After the swap the first cell shows the name of function 2.
		assertEquals(live.getString(DeviceInfo.function_name[2]),
				((TextView) grid.getChildAt(0).findViewById(R.id.item_text)).getText().toString());
	}

	private static float centreX(View v) {
		// Child positions are relative to the grid, which is the frame of the touch events sent to
		// it.
		return v.getLeft() + v.getWidth() / 2f;
	}

	private static float centreY(View v) {
		return v.getTop() + v.getHeight() / 2f;
	}
}
