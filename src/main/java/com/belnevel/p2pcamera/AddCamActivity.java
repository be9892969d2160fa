/*
 * Form for adding a camera by UID, display name and password. A click on the add button calls
 * addCaream, which validates the input and rejects a UID already present in the application's
 * shared cameraList. It then writes a new row through DatabaseManager and, when the insert
 * succeeds, sends an in-package broadcast with action MainActivity.ADD_DEVICE_BROADCAST carrying
 * the same fields before opening MainActivity. The UID field can be prefilled from a "uid" intent
 * extra.
 */
package com.belnevel.p2pcamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.belnevel.p2pcamera.camera.MyCamera;
import com.belnevel.p2pcamera.db.DatabaseManager;

@SuppressLint("NewApi")
public class AddCamActivity extends Activity implements View.OnClickListener {

	private EditText UID, camName, pw;
	private Button addCam;
	private CamApplication app;
	private ImageView qrcodeIV;

	private int oclickIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		setContentView(R.layout.input_add_cam);
		
		UID = (EditText) findViewById(R.id.cam_uid);
		camName = (EditText) findViewById(R.id.cam_name);
		pw = (EditText) findViewById(R.id.password);
		addCam = (Button) findViewById(R.id.add_cam);
		app = (CamApplication) getApplication();

		final String uid = this.getIntent().getStringExtra("uid");
		// Prefilled only when a non-empty uid extra is given; otherwise the field keeps its layout
		// default.
		if (!TextUtils.isEmpty(uid))
			UID.setText(uid);

		qrcodeIV = (ImageView) this.findViewById(R.id.qrcode);
		Drawable qrcodeBD = this.getResources().getDrawable(R.drawable.qrcode_prompt);
		qrcodeIV.setBackgroundDrawable(qrcodeBD);
		addCam.setOnClickListener(this);
	}

	/**
	 * Returns silently, with no message, when any field is empty or the UID is not exactly 20
	 * characters; a 19-character UID, for example, makes the button do nothing visible.
	 */
	private void addCaream(String uid, String name, String passwd) {

		int video_quality = 0;
		int camera_channel = 0;
		// These defaults are stored with the database row and repeated in the broadcast, so the
		// receiver gets the same values as the stored device.
		String function_list = "0:1:2:3:4:5:6:7:8:9:10:11";
		int event_notification = 3;

		if (name.length() == 0
				|| uid.length() == 0 || uid.length() != 20
				|| passwd.length() == 0) {
			return;
		}

		// 判断设备是否已经存在
		boolean isExist = false;
		// The comparison ignores case, so a UID typed in lower case still matches the same camera
		// in upper case. Only the in-memory list is checked, not the database.
		for (MyCamera camera : app.cameraList) {
			if (uid.equalsIgnoreCase(camera.getUID())) {
				isExist = true;
				break;
			}
		}

		if (isExist) {

			Toast.makeText(this, getResources().getString(R.string.text_addCam_t1), Toast.LENGTH_SHORT).show();
			return;
		}

		DatabaseManager dm = new DatabaseManager(AddCamActivity.this);
		// A return of -1 means the insert failed; in that case nothing else happens, with no
		// broadcast and no toast.
		long db_id = dm.addDevice(name, uid, "", "",
				"admin", passwd, event_notification, camera_channel, 0, function_list);

		if (db_id != -1) {// 设备创建成功，并从数据库中返回其ID号

			Intent intent_add_dev = new Intent();
			Bundle bundle = new Bundle();
			bundle.putLong("db_id", db_id);
			bundle.putString("dev_nickname", name);
			bundle.putString("dev_uid", uid);
			bundle.putString("dev_name", "");
			bundle.putString("dev_pwd", "");
			// The password is stored as the view password under account "admin", while dev_name
			// and dev_pwd stay empty, matching the row written above.
			bundle.putString("view_acc", "admin");
			bundle.putString("view_pwd", passwd);
			bundle.putInt("video_quality", video_quality);
			bundle.putInt("camera_channel", camera_channel);
			bundle.putLong("function", 0);
			bundle.putString("function_list", function_list);
			intent_add_dev.putExtras(bundle);
			intent_add_dev.setAction(MainActivity.ADD_DEVICE_BROADCAST);
			// setPackage limits delivery of the broadcast to receivers inside this app.
			intent_add_dev.setPackage(getPackageName());
			sendBroadcast(intent_add_dev);

			Intent intent = new Intent(this, MainActivity.class);
			// MainActivity is opened with a fade; this activity is not finished here, so it stays
			// on the back stack.
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	}

	@Override
	public void onClick(View v) {
		addCaream(UID.getText().toString(), camName.getText().toString(), pw
				.getText().toString());
	}

}
