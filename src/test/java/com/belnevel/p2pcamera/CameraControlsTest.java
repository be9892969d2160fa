/*
 * Tests the live view controls. open() builds LiveViewActivity, starts a new heard record for the
 * camera and switches to the operate tab. The tests tap grid positions and then check what the
 * camera sends back: the preselected row of the mode dialog, the quality screen, slider ranges, or
 * pixels in the latest frame. The app's own requests, such as those made on resume, bring the
 * camera's current values back.
 */
package com.belnevel.p2pcamera;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.belnevel.camera.setting.VideoQualityActivity;
import com.belnevel.p2pcamera.camera.MyCamera;
import com.tutk.IOTC.IRegisterIOTCListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live view controls: what they send is what the camera then reports back to the app's own
 * requests (video mode dialog, quality screen, sliders, the picture's status line).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraControlsTest extends CameraTestBase {
	/**
	 * Replaced by each open() and cleared by heldMode, so it holds only messages since then.
	 */
	private List<String> heard;

	@Test
	public void gridSwitchesAndSettings() throws Exception {
		MyCamera camera = select(UID1, PWD1);
		ActivityController<LiveViewActivity> live = open(camera);
		// Waits for the same "io 883" reply heldMode waits for before the first taps.
		waitFor(() -> heard.contains("io 883"));
		// up-down and left-right switch on, then off, what the mode dialog then preselects
		tap(live, 10);
		tap(live, 11);
		assertEquals(3, heldMode(live)); // Flip_Mirror
		tap(live, 10);
		tap(live, 11);
		assertEquals(0, heldMode(live));
		tap(live, 4);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// Item 2 picked in the mode dialog from position 4 is the one preselected afterwards.
		assertEquals(2, heldMode(live)); // Mirror

		// Quality row 1 sends level 2, which the quality screen shows
		tap(live, 5);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// A fresh quality screen shows what the camera now reports.
		VideoQualityActivity quality = Robolectric.buildActivity(VideoQualityActivity.class).setup().get();
		waitFor(() -> text(quality, R.id.current_quality).equals("High"));

		// Talk switches listening off; listen tapped twice mutes. Back keeps the mode.
		tap(live, 2);
		tap(live, 3);
		live.get().findViewById(R.id.left_bt).performClick();
		// Listen (2) then talk (3) leaves mode 2; on the reopened view, listen twice gives 0.
		assertEquals(2, camera.LastAudioMode);
		live = open(camera);
		tap(live, 2);
		tap(live, 2);
		live.get().findViewById(R.id.left_bt).performClick();
		assertEquals(0, camera.LastAudioMode);
		// Each of talk and listen, when started, shows the other off; listen after talk listens.
		live = open(camera);
		tap(live, 3);
		tap(live, 2);
		// After talk and then listen, the talk icon shows off.
		assertEquals(R.drawable.camera_operate_talkback_off, image(live, 3));
		tap(live, 3);
		assertEquals(R.drawable.camera_operate_monitor_off, image(live, 2));
		tap(live, 2);
		// Turned to landscape and back, the grid holds each function once.
		Configuration turned = new Configuration(app.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Landscape and back; the grid is rebuilt each time and must not add items twice.
		live.configurationChange(turned);
		turned.orientation = Configuration.ORIENTATION_PORTRAIT;
		live.configurationChange(turned);
		assertEquals(12, ((AdapterView<?>) live.get().findViewById(R.id.dragGridView)).getCount());
		live.get().findViewById(R.id.left_bt).performClick();
		// The sequence talk, listen, talk, listen ends listening, which leaves mode 1.
		assertEquals(1, camera.LastAudioMode);
	}

	@Test
	public void zoomAndPresetsShowInThePicture() throws Exception {
		MyCamera camera = select(UID1, PWD1);
		ActivityController<LiveViewActivity> live = open(camera);
		// Waits for a first frame so statusLine has pixels.
		waitFor(() -> camera.Snapshot(0) != null);
		int[] start = statusLine(camera);
		tap(live, 8);
		waitFor(() -> !Arrays.equals(start, statusLine(camera)));
		tap(live, 9); // zoom out undoes zoom in
		waitFor(() -> Arrays.equals(start, statusLine(camera)));
		assertEquals("Zoom Out", ShadowToast.getTextOfLatestToast()); // 61508 said supported

		// Positions 6 and 7 each open a popup; each button press must change the line from its
		// value before.
		tap(live, 6);
		press(R.id.three);
		waitFor(() -> !Arrays.equals(start, statusLine(camera)));
		int[] three = statusLine(camera);
		tap(live, 7);
		press(R.id.five);
		waitFor(() -> !Arrays.equals(three, statusLine(camera)));
	}

	@Test
	public void landscapeSlidersWaitForRangesAndFlip() throws Exception {
		MyCamera camera = select(UID1, PWD1);
		CountDownLatch reply = new CountDownLatch(1);
		// This listener blocks every receiveIOCtrlData until reply counts down, so no range
		// reaches the sliders. equals answers by identity and every other method returns null.
		camera.registerIOTCListener((IRegisterIOTCListener) Proxy.newProxyInstance(
				IRegisterIOTCListener.class.getClassLoader(), new Class<?>[] { IRegisterIOTCListener.class },
				(proxy, method, args) -> {
					if (method.getName().equals("receiveIOCtrlData")) {
						reply.await();
					}
					return method.getName().equals("equals") ? proxy == args[0] : null;
				}));
		// Rotation 90 gives the landscape layout with its slider buttons.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		ActivityController<LiveViewActivity> live = open(camera);
		live.get().findViewById(R.id.camear_video_all_duibidu).performClick();
		// With no range yet, each slider button only shows a toast and opens no popup.
		assertEquals(app.getString(R.string.Unsupport), ShadowToast.getTextOfLatestToast());
		live.get().findViewById(R.id.camear_video_all_liangdu).performClick();
		assertEquals(app.getString(R.string.unsupport), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getLatestPopupWindow());

		reply.countDown();
		// Once replies are released, waits for "io 61476" before opening a slider.
		waitFor(() -> heard.contains("io 61476"));
		SeekBar contrast = slider(live, R.id.camear_video_all_duibidu);
		// Range 0 to 100 with progress 50, as the camera reported.
		assertEquals("100 50", contrast.getMax() + " " + contrast.getProgress());
		contrast.setProgress(70);
		// Moving the slider sends a request, and the test waits for the "io 61478" reply.
		waitFor(() -> heard.contains("io 61478"));
		SeekBar bright = slider(live, R.id.camear_video_all_liangdu);
		assertEquals("100 50", bright.getMax() + " " + bright.getProgress());
		bright.setProgress(30);
		heard.clear();
		// Pause and resume request the values again, and the sliders keep 70 and 30.
		live.pause().resume();
		waitFor(() -> heard.contains("io 61476"));
		assertEquals(70, slider(live, R.id.camear_video_all_duibidu).getProgress());
		assertEquals(30, slider(live, R.id.camear_video_all_liangdu).getProgress());

		// The qie button hides the landscape button bar; a tap on the picture brings it back.
		View bar = live.get().findViewById(R.id.lan_button);
		live.get().findViewById(R.id.camear_video_all_qie).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		live.get().findViewById(R.id.monitor).performClick();
		// Polled, because the bar does not show again at once.
		waitFor(() -> bar.getVisibility() == View.VISIBLE);

		live.get().findViewById(R.id.camear_video_all_up).performClick();
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
		// The up button pressed in landscape, then portrait and a new view: the mode dialog
		// preselects row 1.
		assertEquals(1, heldMode(open(camera))); // Flip
	}

	/** The live view, on its operate tab; its listener is registered before ours. */
	private ActivityController<LiveViewActivity> open(MyCamera camera) {
		// Only create() runs first, so the live view registers its listener before listen() adds
		// ours; the rest of the lifecycle follows.
		ActivityController<LiveViewActivity> live = Robolectric.buildActivity(LiveViewActivity.class).create();
		heard = listen(camera);
		live.start().postCreate(null).resume().visible();
		View operate = live.get().findViewById(R.id.cameraOperate);
		// Not every layout has the operate tab, so a missing view is skipped.
		if (operate != null) {
			operate.performClick();
		}
		return live;
	}

	private static void tap(ActivityController<LiveViewActivity> live, int position) {
		((AdapterView<?>) live.get().findViewById(R.id.dragGridView)).performItemClick(null, position, position);
	}

	private static Object image(ActivityController<LiveViewActivity> live, int position) {
		AdapterView<?> grid = (AdapterView<?>) live.get().findViewById(R.id.dragGridView);
		// Each grid item is a map, and item_image holds its drawable resource id.
		return ((Map<?, ?>) grid.getAdapter().getItem(position)).get("item_image");
	}

	/** Re-requests the video mode (pause, resume); the mode dialog's preselected row. */
	private int heldMode(ActivityController<LiveViewActivity> live) throws Exception {
		// Clearing first means the wait below sees only the reply to this resume.
		heard.clear();
		live.pause().resume();
		waitFor(() -> heard.contains("io 883"));
		tap(live, 4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Dismissed before reading, since only the checked row is needed.
		dialog.dismiss();
		// The checked row is the mode the view holds.
		return dialog.getListView().getCheckedItemPosition();
	}

	private SeekBar slider(ActivityController<LiveViewActivity> live, int button) {
		// Closes any open popup so the latest one found below belongs to this button.
		PopupWindow shown = shadowOf(app).getLatestPopupWindow();
		if (shown != null) {
			shown.dismiss();
		}
		live.get().findViewById(button).performClick();
		// The popup's test_bar is the slider.
		return (SeekBar) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.test_bar);
	}

	private void press(int button) {
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	/** Rows 66-95 of the latest frame: only the stand-in's "mode zoom preset quality" line. */
	private static int[] statusLine(MyCamera camera) {
		int[] pixels = new int[320 * 30];
		// Stride 320 matches the width, so rows pack in order; the frame must be at least 320 wide
		// and 96 tall.
		camera.Snapshot(0).getPixels(pixels, 0, 320, 0, 66, 320, 30);
		return pixels;
	}
}
