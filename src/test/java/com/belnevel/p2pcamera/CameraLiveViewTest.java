/*
 * Connects to UID1 through select, opens LiveViewActivity on it, and checks three outputs in turn:
 * the drawn Monitor view, a photo file and a recorded video file. Native graphics mode is needed
 * so Bitmap pixels hold real colours. The photo and video files are found under the external
 * storage root, in a folder named from the device name and UID that holds one subfolder each.
 */
package com.belnevel.p2pcamera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.widget.AdapterView;

import com.belnevel.p2pcamera.camera.MyCamera;
import com.tutk.IOTC.Monitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The live view shows the stand-in's frames; its photo action saves a photo in the camera's folder
 * and its record action, tapped twice, leaves a video file of JPEG frames.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraLiveViewTest extends CameraTestBase {

	@Test
	public void showsFramesTakesPhotoAndRecords() throws Exception {
		// Without a mounted state the app has no external storage to write into.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyCamera camera = select(UID1, PWD1);
		LiveViewActivity live = Robolectric.buildActivity(LiveViewActivity.class).setup().get();
		// Snapshot(0) stays null until a frame has arrived on channel 0, so drawing earlier would
		// show nothing.
		waitFor(() -> camera.Snapshot(0) != null);
		Monitor monitor = (Monitor) live.findViewById(R.id.monitor);
		// Robolectric runs no layout pass, so the view gets its 320x240 bounds by hand before it
		// draws into a bitmap of the same size.
		monitor.layout(0, 0, 320, 240);
		Bitmap shown = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		monitor.draw(new Canvas(shown));
		int pixel = shown.getPixel(300, 150); // the stand-in's blue background
		assertTrue(Color.blue(pixel) > 100 && Color.red(pixel) < 80);

		// The function grid acts only while the operate tab is shown: 0 is photo, 1 is record.
		live.findViewById(R.id.cameraOperate).performClick();
		AdapterView<?> grid = (AdapterView<?>) live.findViewById(R.id.dragGridView);
		File folder = new File(Environment.getExternalStorageDirectory(), "P2PCam/DoorUID_" + UID1);
		grid.performItemClick(null, 0, 0);
		// listFiles()[0] takes the one subfolder under photo; the photo is checked right after the
		// tap, with no wait.
		File[] photos = new File(folder, "photo").listFiles()[0].listFiles();
		assertEquals(1, photos.length);
		assertTrue(photos[0].getName().startsWith("IMG_") && photos[0].length() > 0);

		grid.performItemClick(null, 1, 1);
		assertTrue(camera.isRecord());
		File video = new File(folder, "video").listFiles()[0];
		// The first tap starts recording; the file grows only as frames arrive, so the test waits
		// for data before the second tap stops it.
		waitFor(() -> video.length() > 0);
		grid.performItemClick(null, 1, 1);
		assertFalse(camera.isRecord());
		try (FileInputStream in = new FileInputStream(video)) {
			// 0xFF 0xD8 is the JPEG start-of-image marker, so the file begins with a raw JPEG
			// frame.
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
	}
}
