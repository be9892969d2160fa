/*
 * Reaches each screen through the app's own flow: splash to main, the More links, camera time and
 * firmware, SD event lists, the video player and the QR scanner. Camera screens use connect, which
 * starts one CameraStandIn per test on first use, registers both test UIDs with it and points the
 * app at it. It then builds and selects a MyCamera the way the camera list would, and waits for
 * channel 0. open checks each intent's target before building the activity, and tearDown
 * disconnects every camera and stops the server. scan draws a real QR code into a preview frame,
 * so the scanner's own decoding produces the result.
 */
package com.belnevel.p2pcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belnevel.camera.sd.EventListActivity;
import com.belnevel.camera.setting.CameraSetting;
import com.belnevel.p2pcamera.bean.DeviceInfo;
import com.belnevel.p2pcamera.camera.MyCamera;
import com.demo.selfqrcode.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.CameraStandIn;

/**
 * The new screens, each reached through the app's own flow: splash, More, sign-in links, camera
 * time and firmware, SD events, video player and the QR scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private static final String UID = "SCRNTEST000000000001";
	private static final String UID2 = "SCRNTEST000000000002";
	private CameraStandIn standIn;
	private final CamApplication app = (CamApplication) RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		// Every connected camera is disconnected before the server stops, so no session is left
		// running into the next test.
		for (MyCamera camera : app.cameraList) {
			camera.disconnect();
		}
		if (standIn != null) {
			standIn.stop();
		}
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 250 polls 20 ms apart, about 5 s, running main-thread work between polls.
		for (int i = 0; i < 250 && !done.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	/** Connects a camera as CamListActivity does and selects it. */
	private MyCamera connect(String uid) throws Exception {
		// Only the first call starts the server; a second camera in the same test reuses it.
		if (standIn == null) {
			standIn = new CameraStandIn(0);
			standIn.addCamera(UID, "888888");
			standIn.addCamera(UID2, "888888");
			standIn.start();
			System.setProperty("iotc.server", "127.0.0.1:" + standIn.getPort());
		}
		final MyCamera camera = new MyCamera(uid, uid, "admin", "888888", app);
		// The id is one more than the current list size, so two connects in one test get 1 and 2.
		DeviceInfo dev = new DeviceInfo(app.devList.size() + 1, camera.getUUID(), uid, uid, "admin",
				"888888", 3, 0, null, 0L, "");
		dev.online = true;
		app.cameraList.add(camera);
		app.devList.add(dev);
		// Screens such as CameraSetting act on the selected camera and device, so both are set
		// here.
		app.selectedCamera = camera;
		app.selectedDevice = dev;
		camera.connect(uid);
		camera.start(0, "admin", "888888");
		// Waits until channel 0 of the session is connected before any screen asks the camera for
		// data.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return camera.isChannelConnected(0);
			}
		});
		return camera;
	}

	private static void clickText(Activity activity, int text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case; the
		// first match is clicked, and the call fails if there is none.
		activity.getWindow().getDecorView().findViewsWithText(found,
				activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	@Test
	public void splashReachesMain() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Moves the main looper three seconds ahead so the splash's delayed step runs.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(splash.isFinishing());
		MainActivity main = open(MainActivity.class, next(splash));
		assertTrue(main.findViewById(R.id.radio_camera) != null);
	}

	@Test
	public void moreOpensStatisticsAndSignIn() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		clickText(more, R.string.text_more_statistics);
		open(com.belnevel.camera.setting.FlowActivity.class, next(more));
		clickText(more, R.string.text_more_user);
		SignInActivity signIn = open(SignInActivity.class, next(more));
		signIn.findViewById(R.id.reg_Acc).performClick();
		open(SignUpActivity.class, next(signIn));
		signIn.findViewById(R.id.forget_password).performClick();
		ForgetPwActivity forget = open(ForgetPwActivity.class, next(signIn));
		// The left button only has to finish the screen.
		forget.findViewById(R.id.left_bt).performClick();
		assertTrue(forget.isFinishing());
	}

	@Test
	public void cameraTimeAndFirmware() throws Exception {
		connect(UID);
		CameraSetting setting = Robolectric.buildActivity(CameraSetting.class).setup().get();
		setting.Cameratime(null);
		final Activity time = open(com.belnevel.camera.setting.CamTimeActivity.class, next(setting));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) time.findViewById(R.id.cameraZone)).length() > 0;
			}
		});
		String zone = ((TextView) time.findViewById(R.id.cameraZone)).getText().toString();
		// The zone the camera reports must have a raw offset equal to this machine's current
		// offset.
		assertEquals(TimeZone.getTimeZone(zone).getRawOffset(),
				TimeZone.getDefault().getOffset(System.currentTimeMillis()));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		assertEquals(day.format(new Date()),
				((TextView) time.findViewById(R.id.cameraDate)).getText().toString());

		setting.firmware(null);
		final Activity firmware = open(com.belnevel.camera.setting.BMUpgradeActivity.class,
				next(setting));
		// Waits until the upgrade screen shows the camera's current version.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "1.2.3.4".equals(((TextView) firmware.findViewById(R.id.cur_version))
						.getText().toString());
			}
		});
	}

	@Test
	public void eventsOfEachCamera() throws Exception {
		connect(UID);
		connect(UID2);
		// Two alarms for the first camera and none for the second give the row counts checked
		// below.
		standIn.raiseAlarm(UID, 1);
		standIn.raiseAlarm(UID, 3);
		EventListActivity events = Robolectric.buildActivity(EventListActivity.class).setup().get();
		ListView cameras = (ListView) events.findViewById(R.id.lstEventList);
		for (int position = 0; position < 2; position++) {
			shadowOf(cameras).performItemClick(position);
			final ListView list = (ListView) open(
					com.belnevel.camera.sd.EventListDetailActivity.class, next(events))
					.findViewById(R.id.lstEventListview);
			// two events for the first camera; none, so one no_result footer, for the second
			final int rows = position == 0 ? 2 : 1;
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return list.getCount() == rows;
				}
			});
			if (position == 0) {
				assertEquals("Motion Detection", ((TextView) list.getAdapter().getView(0, null, list)
						.findViewById(R.id.event)).getText().toString());
			} else {
				assertEquals(1, list.getFooterViewsCount());
			}
		}
	}

	@Test
	public void recordedVideoOpensInPlayer() throws Exception {
		// The folder name holds the UID_ marker, so PhoneMediaInfo lists it as the only camera
		// folder, at position 0.
		File folder = new File(Environment.getExternalStorageDirectory(), "P2PCam/Door UID_" + UID
				+ "/video");
		folder.mkdirs();
		File video = new File(folder, "2024-01-01_12-00-00.mp4");
		video.createNewFile();
		PhoneMediaInfo info = Robolectric.buildActivity(PhoneMediaInfo.class).setup().get();
		shadowOf((ListView) info.findViewById(R.id.media_info_list)).performItemClick(0);
		PhoneMediaActivity media = open(PhoneMediaActivity.class, next(info));
		shadowOf((ListView) media.findViewById(R.id.vedio_List)).performItemClick(0);
		VideoPlayer player = open(VideoPlayer.class, next(media));
		VideoView view = (VideoView) player.findViewById(R.id.video_view);
		assertEquals(video.getAbsolutePath(), shadowOf(view).getVideoPath());
	}

	/** Shows a QR code holding the UID to the scanner opened by guide, and returns the result. */
	private static Intent scan(Activity guide) throws Exception {
		CaptureActivity capture = open(CaptureActivity.class, next(guide));
		// Firing surfaceCreated by hand makes the scanner open its camera, which the fake holder
		// would not otherwise announce.
		SurfaceView preview = (SurfaceView) capture.findViewById(
				com.demo.selfqrcode.R.id.mo_scanner_preview_view);
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}
		// The scanner's camera is private; reflection gives the instance whose preview size and
		// callback the test drives.
		Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is square with the preview's height as its side, so it fits inside a frame that
		// is at least as wide as it is tall.
		BitMatrix code = new QRCodeWriter().encode(UID, BarcodeFormat.QR_CODE, size.height,
				size.height);
		// An NV21 frame is width × height luma bytes followed by half as many chroma bytes. For a
		// 640x480 preview that is 307200 + 153600 = 460800 bytes. The chroma part is left zero.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				boolean dark = x < code.getWidth() && y < code.getHeight() && code.get(x, y);
				// Dark modules get luma 0 and everything else 255, so pixels right of the code
				// read as white margin.
				nv21[y * size.width + x] = (byte) (dark ? 0 : 255);
			}
		}
		// Delivering one frame makes the scanner decode it, finish and set its result, as checked
		// next.
		shadowOf(camera).invokePreviewCallback(nv21);
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		return shadowOf(capture).getResultIntent();
	}

	@Test
	public void qrCodeFillsUidOrStartsOneKey() throws Exception {
		SetupGuideActivity1 guide1 = Robolectric.buildActivity(SetupGuideActivity1.class).setup()
				.get();
		guide1.changeGifView(null);
		guide1.changeGifView(null);
		// Peeking leaves the intent queued, so scan's next(guide1) still finds the scanner it
		// opened.
		Intent scanner = shadowOf(guide1).peekNextStartedActivityForResult().intent;
		shadowOf(guide1).receiveResult(scanner, Activity.RESULT_OK, scan(guide1));
		AddCamActivity add = open(AddCamActivity.class, next(guide1));
		assertEquals(UID, ((EditText) add.findViewById(R.id.cam_uid)).getText().toString());

		SetupGuideActivity guide = Robolectric.buildActivity(SetupGuideActivity.class).setup().get();
		for (int i = 0; i < 3; i++) {
			guide.changeGifView(null);
		}
		scanner = shadowOf(guide).peekNextStartedActivityForResult().intent;
		shadowOf(guide).receiveResult(scanner, Activity.RESULT_OK, scan(guide));
		// The scanned UID reaches AKeyActivity under the extra name UID.
		assertEquals(UID, open(AKeyActivity.class, next(guide)).getIntent().getStringExtra("UID"));

		// One more step opens the scanner again; leaving it by its back button must cancel.
		guide.changeGifView(null);
		CaptureActivity capture = open(CaptureActivity.class, next(guide));
		capture.findViewById(com.demo.selfqrcode.R.id.mo_scanner_back).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
	}
}
