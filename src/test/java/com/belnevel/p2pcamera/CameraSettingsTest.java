/*
 * Exercises the camera settings screens against UID1 on the local server. For each choice screen,
 * check waits for the value the camera reports, picks a new one through the screen's dialog, and
 * builds a second instance to see the camera report the pick. Other tests drive the mail form, the
 * password dialog, reset, the Wi-Fi list and the SD card page, using listen to wait for a given
 * reply type from the camera. Dialogs are always reached through
 * ShadowAlertDialog.getLatestAlertDialog, so each step must open its dialog right before using it.
 */
package com.belnevel.p2pcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevel.camera.setting.AboutSDActivity;
import com.belnevel.camera.setting.CameraSetting;
import com.belnevel.camera.setting.EnvironmentModeSetActivity;
import com.belnevel.camera.setting.IRControlActivity;
import com.belnevel.camera.setting.IndicatorSetActivity;
import com.belnevel.camera.setting.RecordModeSetActivity;
import com.belnevel.camera.setting.SenseSetActivity;
import com.belnevel.camera.setting.SmsActivity;
import com.belnevel.camera.setting.VideoQualityActivity;
import com.belnevel.camera.setting.WifiSetActivity;
import com.belnevel.p2pcamera.camera.MyCamera;
import com.tutk.IOTC.AVIOCTRLDEFs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screens show the camera's values, and a change is read back from the camera by a
 * fresh screen (or, for the password, by the next login; for Wi-Fi, by the list the screen asks for
 * again). The indicator is never read back, and reset answers nothing the app shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest extends CameraTestBase {

	@Test
	public void choicesAreReadBackFromTheCamera() throws Exception {
		// Connects UID1 and stores it as the selected camera that the screens below work on.
		select(UID1, PWD1);
		// screen, its dialog method, label, choices, the camera's first value, the pick
		check(VideoQualityActivity.class, "setVideoQuality", R.id.current_quality, R.array.video_quality, 2, 4);
		check(RecordModeSetActivity.class, "setRecord", R.id.current_mode, R.array.record_mode, 0, 2);
		check(EnvironmentModeSetActivity.class, "setEnvironment", R.id.current_mode, R.array.environment_mode, 0, 1);
		check(SenseSetActivity.class, "setSen", R.id.warn_linming_text, R.array.lingmingdus, 2, 4);
		check(IRControlActivity.class, "setSen", R.id.irmode, R.array.ir, 0, 2);
		// Only this same instance's label is checked, right after the pick.
		IndicatorSetActivity light = Robolectric.buildActivity(IndicatorSetActivity.class).setup().get();
		light.setIndicatorMode(null);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		assertEquals(app.getResources().getStringArray(R.array.indicator_mode)[2], text(light, R.id.current_mode));
	}

	/**
	 * Opens screen and waits until label shows choices[first]; calls the public method named
	 * choose with a null View by reflection, taps row pick in the latest dialog, and waits until a
	 * new instance shows choices[pick]. For VideoQualityActivity, first 2 and pick 4 move the
	 * label from video_quality[2] to video_quality[4]. getMethod throws NoSuchMethodException
	 * unless choose takes exactly one View.
	 */
	private void check(Class<? extends Activity> screen, String choose, int label, int choices,
			int first, int pick) throws Exception {
		String[] items = app.getResources().getStringArray(choices);
		Activity shown = Robolectric.buildActivity(screen).setup().get();
		// Waiting here makes sure the camera's current value has arrived before the dialog opens.
		waitFor(() -> items[first].equals(text(shown, label)));
		screen.getMethod(choose, View.class).invoke(shown, (View) null);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, pick, pick);
		// A new instance has to read the value from the camera again, so a label changed only on
		// the first screen would not pass.
		Activity again = Robolectric.buildActivity(screen).setup().get();
		waitFor(() -> items[pick].equals(text(again, label)));
	}

	@Test
	public void mailSettingsAndPasswordAreKeptByTheCamera() throws Exception {
		MyCamera camera = select(UID1, PWD1);
		SmsActivity mail = Robolectric.buildActivity(SmsActivity.class).setup().get();
		((EditText) mail.findViewById(R.id.edit_server)).setText("smtp.example.com");
		((EditText) mail.findViewById(R.id.smsPort)).setText("465");
		((CheckBox) mail.findViewById(R.id.sms_SSL)).setChecked(true);
		// touchMode with a null View sends the typed values; the second screen has to load them
		// back from the camera, not from the first screen's fields.
		mail.touchMode(null);
		SmsActivity again = Robolectric.buildActivity(SmsActivity.class).setup().get();
		waitFor(() -> "smtp.example.com".equals(text(again, R.id.edit_server)));
		assertEquals("465", text(again, R.id.smsPort));
		assertEquals(true, ((CheckBox) again.findViewById(R.id.sms_SSL)).isChecked());

		// Listening starts before the dialog, so the reply cannot come before the list exists.
		List<String> heard = listen(camera);
		CameraSetting setting = Robolectric.buildActivity(CameraSetting.class).setup().get();
		changePassword(setting, PWD1, "333333");
		// 819 is the reply type that follows a change request of type 818, as
		// passwordIsKeptUnlessTheCameraTakesIt sends one directly.
		waitFor(() -> heard.contains("io 819"));
		waitFor(() -> "333333".equals(app.selectedDevice.view_Password));
		setting.resetCamera(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The reset reply shows nothing on screen, so listen is the only way to see it.
		waitFor(() -> heard.contains("io 24577"));
		MyCamera next = new MyCamera("Door", UID1, "admin", "333333", app);
		next.connect(UID1);
		// Channel 0 connecting with 333333 shows the camera now accepts the new password.
		next.start(0, "admin", "333333");
		waitFor(() -> next.isChannelConnected(0));
		// This camera is not in app.cameraList, so stopStandIn would not disconnect it.
		next.disconnect();
	}

	@Test
	public void mailFormTakesABadPortAndWideNames() throws Exception {
		MyCamera camera = select(UID1, PWD1);
		List<String> heard = listen(camera);
		SmsActivity mail = Robolectric.buildActivity(SmsActivity.class).setup().get();
		// Waits until the screen's own request has been answered, so that reply cannot overwrite
		// the one handed in below.
		waitFor(() -> heard.contains("io 61510"));
		((EditText) mail.findViewById(R.id.smsPort)).setText("");
		// An empty port is refused with the failed toast.
		mail.touchMode(null);
		assertEquals(app.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
		// the camera's reply holds a sender of 14 letters, 27 bytes in UTF-8
		byte[] reply = new byte[404];
		// The name goes at offset 8 of the 404-byte reply and the rest stays zero, so the field
		// matches only if the screen ends the name at the first zero byte and decodes it as UTF-8.
		byte[] name = "Алексей Иванов".getBytes(StandardCharsets.UTF_8);
		System.arraycopy(name, 0, reply, 8, name.length);
		// Handed straight to the screen's listener as if it came from channel 0, with no network
		// involved.
		mail.receiveIOCtrlData(camera, 0, 61510, reply);
		// Runs any update posted to the main looper before the field is read.
		ShadowLooper.idleMainLooper();
		assertEquals("Алексей Иванов", text(mail, R.id.edit_SendPeople));
	}

	@Test
	public void passwordIsKeptUnlessTheCameraTakesIt() throws Exception {
		MyCamera camera = select(UID1, PWD1);
		List<String> heard = listen(camera);
		// another phone has changed the camera's password, so the camera refuses this change
		camera.sendIOCtrl(0, 818, AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(PWD1, "444444"));
		// Wait for the reply to this direct change before the list is cleared.
		waitFor(() -> heard.contains("io 819"));
		// Cleared so the next wait matches only the reply to the dialog's change.
		heard.clear();
		changePassword(Robolectric.buildActivity(CameraSetting.class).setup().get(), PWD1, "333333");
		waitFor(() -> heard.contains("io 819"));
		// After the refusal, both the saved device and the connected camera still hold PWD1.
		assertEquals(PWD1, app.selectedDevice.view_Password);
		assertEquals(PWD1, camera.getPassword());

		// with no camera selected the old password cannot match
		app.selectedCamera = null;
		app.selectedDevice = null;
		ActivityController<CameraSetting> none = Robolectric.buildActivity(CameraSetting.class).setup();
		changePassword(none.get(), "000000", "333333");
		assertEquals(app.getString(R.string.cam_setting_pwd), ShadowToast.getTextOfLatestToast());
		// The screen is taken through teardown with no camera selected, which has to finish
		// without throwing.
		none.pause().stop().destroy();
	}

	/**
	 * Opens the password dialog through updatePWD, fills the old, new and confirmation fields (new
	 * and confirmation are always equal here) and taps send. It returns at once, so callers wait
	 * for the 819 reply or read a toast.
	 */
	private static void changePassword(CameraSetting setting, String old, String password) {
		setting.updatePWD(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.Setting_old_pwd)).setText(old);
		((EditText) dialog.findViewById(R.id.Setting_new_pwd)).setText(password);
		((EditText) dialog.findViewById(R.id.Setting_affirm_pwd)).setText(password);
		dialog.findViewById(R.id.setting_send_pwd).performClick();
	}

	@Test
	public void closedScreensLeaveTheCamera() throws Exception {
		MyCamera camera = select(UID1, PWD1);
		StringBuilder kept = new StringBuilder();
		// Each screen is run through to destroy; if it is still in Camera's mListeners afterwards
		// its name is collected, so a failure lists every screen that did not unregister.
		for (Class<? extends Activity> screen : Arrays.asList(CameraSetting.class, EnvironmentModeSetActivity.class,
				RecordModeSetActivity.class, SmsActivity.class, SenseSetActivity.class, VideoQualityActivity.class,
				IRControlActivity.class, IndicatorSetActivity.class, AboutSDActivity.class, WifiSetActivity.class)) {
			Activity shown = Robolectric.buildActivity(screen).setup().pause().stop().destroy().get();
			if (listeners(camera).contains(shown)) {
				kept.append(screen.getSimpleName()).append(' ');
			}
		}
		assertEquals("", kept.toString());
	}

	@Test
	public void wifiListAndSdCardShowTheCamerasValues() throws Exception {
		MyCamera camera = select(UID1, PWD1);
		WifiSetActivity wifi = Robolectric.buildActivity(WifiSetActivity.class).setup().get();
		ListView aps = (ListView) wifi.findViewById(R.id.wifi_list);
		// The camera reports two access points.
		waitFor(() -> aps.getAdapter().getCount() == 2);
		View reused = aps.getAdapter().getView(0, null, aps);
		aps.getAdapter().getView(0, null, aps);
		// Row 0 is built twice, then row 1 is drawn into the first view, taking the adapter's
		// reuse path; the reused view must then show row 1's name.
		aps.getAdapter().getView(1, reused, aps);
		assertEquals("Cafe", ((TextView) reused.findViewById(R.id.text_wifiName)).getText().toString());
		// choose "Cafe" (signal 40); once the camera joins it, the list asked for 30 s after 835 shows it strongest
		List<String> heard = listen(camera);
		aps.performItemClick(null, 1, 1);
		// The password popup is a PopupWindow, read from the application shadow.
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.wifi_pwd)).setText("cafe1234");
		pop.findViewById(R.id.btnOK).performClick();
		waitFor(() -> heard.contains("io 835"));
		// Moves the main looper's clock on 30 s, so the delayed request runs at once; its reply is
		// 833.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		waitFor(() -> heard.contains("io 833"));
		ImageView icon = (ImageView) aps.getAdapter().getView(1, null, aps).findViewById(R.id.wifiIcon);
		// getCreatedFromResId gives the resource the drawable was loaded from, since drawables are
		// not compared by value.
		assertEquals(R.drawable.wifimax, shadowOf(icon.getDrawable()).getCreatedFromResId());

		AboutSDActivity sd = Robolectric.buildActivity(AboutSDActivity.class).setup().get();
		// contains, because the label holds more text than the figure.
		waitFor(() -> text(sd, R.id.camera_SD_all).contains("7580 MB"));
		sd.formatSD(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		String success = app.getString(R.string.success);
		// The format is confirmed only by the success toast.
		waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));
	}
}
