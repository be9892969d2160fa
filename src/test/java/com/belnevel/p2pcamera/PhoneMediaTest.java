/*
 * Checks the phone-side media screens against files on emulated external storage. The first test
 * produces a real photo and video through the live view of a camera served by CameraStandIn. It
 * then follows PhoneMediaInfo's folder row into PhoneMediaActivity and deletes the photo, the
 * video and finally the whole camera folder by long press and confirm. The other tests build
 * folders and PNGs by hand, to cover folders that are skipped, short video names, day rows and
 * PhotoSee deleting until nothing is left. Each test gets a fresh CameraStandIn, started before it
 * and stopped after it.
 */
package com.belnevel.p2pcamera;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevel.p2pcamera.adapter.DragGridView;
import com.belnevel.p2pcamera.db.DatabaseManager;
import com.belnevel.p2pcamera.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import standin.CameraStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A photo and a video taken in the live view show in the phone media list under their camera's
 * folder, with their counts, the photo's day and the video's file; both can be deleted again.
 * Odd folder and file names, a day row and PhotoSee's deletes down to no photo work too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneMediaTest {
	private static final String UID = "ABCDEFGHIJ0123456789";
	/**
	 * The test application, cast so the tests can read devList and selectedCamera directly.
	 */
	private final CamApplication app = (CamApplication) RuntimeEnvironment.getApplication();
	private final CameraStandIn camera = new CameraStandIn(0);

	@Before
	public void startCamera() throws Exception {
		camera.start();
	}

	@After
	public void stopCamera() {
		camera.stop();
		// Clearing the property keeps a later test from pointing the app at this already stopped
		// server.
		System.clearProperty("iotc.server");
	}

	@Test
	public void takenMediaAreListedAndDeleted() throws Exception {
		camera.addCamera(UID, "123456");
		// The app reaches the server through this property; getPort gives the port the server was
		// actually started on.
		System.setProperty("iotc.server", "127.0.0.1:" + camera.getPort());
		// Without a mounted state the media screens would find no external storage to write to or
		// list.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new DatabaseManager(app).addDevice("Door", UID, "", "", "admin", "123456", 3, 0, 0, "0:1:2:3");
		Utils.getSharedPreferences(app).edit().putInt("oneViewItem", 0).commit();
		CamListActivity list = Robolectric.buildActivity(CamListActivity.class).setup().get();
		// The list connects the stored device in the background; polling waits until devList marks
		// it online.
		waitFor(() -> app.devList.get(0).online);
		list.addCameraOne(null);
		LiveViewActivity live = Robolectric.buildActivity(LiveViewActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		live.findViewById(R.id.cameraOperate).performClick();
		// A non-null snapshot shows frames are arriving, which the capture clicks below depend on.
		waitFor(() -> app.selectedCamera.Snapshot(0) != null);
		DragGridView grid = (DragGridView) live.findViewById(R.id.dragGridView);
		// Item 0 yields the photo. The two clicks on item 1, half a second apart, yield the one
		// video that the counts below expect.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		Thread.sleep(500);
		grid.performItemClick(null, 1, 1);

		PhoneMediaInfo media = Robolectric.buildActivity(PhoneMediaInfo.class).setup().get();
		ListView folders = (ListView) media.findViewById(R.id.media_info_list);
		// Running the posted main-thread work lets the folder list fill before it is counted.
		ShadowLooper.idleMainLooper();
		assertEquals(1, folders.getCount());
		assertEquals("Camera: Door", text(folders, R.id.media_info_name));
		assertEquals("Videos(1)", text(folders, R.id.media_info_vedio));
		assertEquals("Photos(1)", text(folders, R.id.media_info_photo));

		shadowOf(folders).performItemClick(0);
		Intent opened = shadowOf(media).getNextStartedActivity();
		PhoneMediaActivity files = Robolectric.buildActivity(PhoneMediaActivity.class, opened).setup().get();
		ListView days = (ListView) files.findViewById(R.id.photo_List);
		ListView videos = (ListView) files.findViewById(R.id.vedio_List);
		ShadowLooper.idleMainLooper();
		// The day row is titled with the same name Utils.setFileName gives the day folder, so the
		// test needs no fixed date.
		assertEquals(Utils.setFileName(), text(days, R.id.theDay));
		// A long press on a photo only asks; it does not open the photo as well.
		GridView photos = (GridView) days.getAdapter().getView(0, null, days).findViewById(R.id.photo_grid);
		// The path is captured before deletion so the file's absence can be checked afterwards.
		File photo = new File((String) photos.getAdapter().getItem(0));
		// performLongClick returns true only if a listener consumed the press.
		assertTrue(photos.getAdapter().getView(0, null, photos).findViewById(R.id.photo_icon).performLongClick());
		assertEquals(app.getString(R.string.text_delet_photo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(photo.exists());
		assertEquals(1, videos.getCount());
		// Here the row's text is 10 characters long, while the short name in oddNamesAndDayRows is
		// shown in full.
		assertEquals(10, text(videos, R.id.vedio_adapter_Type).length());
		// The video folder holds exactly one file at this point; it is read before deleting it
		// through the list.
		File video = new File(opened.getStringExtra("info_vedio")).listFiles()[0];
		longPressAndConfirm(videos);
		assertFalse(video.exists());
		assertEquals(0, videos.getCount());

		// The photo folder's parent is the camera folder, which the folder row's delete must
		// remove as a whole.
		File folder = new File(opened.getStringExtra("info_photo")).getParentFile();
		longPressAndConfirm(folders);
		assertFalse(folder.exists());
		assertEquals(0, folders.getCount());
	}

	@Test
	public void oddNamesAndDayRows() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = new File(Environment.getExternalStorageDirectory(), "P2PCam");
		File cam = new File(root, "DoorUID_" + UID);
		// Both mkdirs must create new folders, so leftovers from an earlier run in the same
		// storage fail here rather than later.
		assertTrue(new File(root, "Downloads").mkdirs() && new File(cam, "video").mkdirs());
		assertTrue(new File(cam, "video/a.mp4").createNewFile());
		photo(new File(cam, "photo/2024-01-01/IMG_1.png"));
		photo(new File(cam, "photo/2024-01-02/IMG_2.png"));
		// A folder without the UID marker is not a camera's; a short video name shows whole.
		ListView folders = (ListView) Robolectric.buildActivity(PhoneMediaInfo.class).setup().get()
				.findViewById(R.id.media_info_list);
		// Only the folder named with the UID counts; the Downloads folder is left out.
		assertEquals(1, folders.getCount());
		Intent open = new Intent(app, PhoneMediaActivity.class).putExtra("info_UID", UID)
				.putExtra("info_vedio", cam + "/video").putExtra("info_photo", cam + "/photo");
		PhoneMediaActivity files = Robolectric.buildActivity(PhoneMediaActivity.class, open).setup().get();
		assertEquals("a.mp4", text((ListView) files.findViewById(R.id.vedio_List), R.id.vedio_adapter_Type));
		// The second day's row opens that day's first photo.
		((ListView) files.findViewById(R.id.photo_List)).performItemClick(null, 1, 1);
		PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class,
				shadowOf(files).getNextStartedActivity()).setup().get();
		// The second day holds a single photo, so the viewer shows page 1 of 1.
		assertEquals("1/1", ((TextView) viewer.findViewById(R.id.page_text)).getText().toString());
	}

	@Test
	public void photoSeeOpensEmptyAndDeletesToTheLast() throws Exception {
		File folder = new File(app.getFilesDir(), "day");
		assertTrue(folder.mkdirs());
		Intent open = new Intent(app, PhotoSee.class).putExtra("photo_path", folder.getPath());
		// The only check is that onCreate through resume runs on an empty folder without throwing.
		Robolectric.buildActivity(PhotoSee.class, open).setup(); // an empty folder opens
		for (int i = 0; i < 3; i++) {
			photo(new File(folder, "IMG_" + i + ".png"));
		}
		PhotoSee see = Robolectric.buildActivity(PhotoSee.class, open).setup().get();
		((AdapterView<?>) see.findViewById(R.id.see_gallery)).performItemClick(null, 2, 2);
		// The tapped photo, then the others without another tap, then a press on no photo.
		for (int i = 0; i < 4; i++) {
			assertTrue(see.findViewById(R.id.see_show_img).performLongClick());
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			// Each confirmed delete removes one of the three files, so the folder holds 2, 1, 0
			// and then still 0 for i = 0 to 3; the fourth press, with no photo left, must still be
			// consumed and delete nothing.
			assertEquals(Math.max(0, 2 - i), folder.list().length);
		}
	}

	private static void photo(File file) throws Exception {
		// Creates missing parent folders, so day folders come into being with their first photo.
		assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 4x4 PNG is just enough for BitmapFactory to decode as a real image.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void longPressAndConfirm(ListView list) {
		AdapterView.OnItemLongClickListener press = list.getOnItemLongClickListener();
		// The listener is called directly with no view at position 0, since the list's rows are
		// not laid out in the test.
		press.onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The text of a view in the list's first row. */
	private static String text(ListView list, int id) {
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls up to 100 times with 50 ms sleeps, about 5 s, running main-thread work between
		// polls; the final call turns a timeout into an assertion failure.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}
}
