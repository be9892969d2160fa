/*
 * Lets the user pick how to add a camera. Every option first checks isOverMaxNumber against the
 * shared app.cameraList. QR code opens SetupGuideActivity1, local network opens
 * SetupGuideActivity3 and key configuration opens SetupGuideActivity. Manual input opens
 * AddCamActivity with an empty uid. A scan result for request code 0 is forwarded to
 * AddCamActivity, and this screen then finishes.
 */
package com.belnevel.p2pcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 选择添加摄像机的方式
 * 
 * 
 */
public class WayOfAddCamActivity extends Activity implements View.OnClickListener {

	private ImageView back;
	private Button qrcodeBt;
	private Button inputBt;
	private CamApplication app;
	private Button seachBt;
	/**
	 * onActivityResult accepts results only for request code 0.
	 */
	private final int REQUEST_CODE_GETUID_BY_SCAN_BARCODE = 0;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.way_of_add_cam);
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.left_bt);
		qrcodeBt = (Button) findViewById(R.id.way_qrcode);
		inputBt = (Button) findViewById(R.id.way_input);
		seachBt = (Button) findViewById(R.id.way_local_network);
		app = (CamApplication) getApplication();
		title.setText(R.string.add);
		back.setVisibility(View.VISIBLE);
		qrcodeBt.setOnClickListener(this);
		inputBt.setOnClickListener(this);
		seachBt.setOnClickListener(this);
		// Listeners are registered on four views here; way_key_configuration gets none in this
		// method.
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.left_bt:
			// onBackPressed only defers to the default, which finishes this screen.
			onBackPressed();
			break;
		case R.id.way_qrcode:
			// At the limit isOverMaxNumber shows its toast and no guide opens.
			if (!isOverMaxNumber()) {
				intent = new Intent();
				intent.setClass(this, SetupGuideActivity1.class);
				startActivity(intent);
			}
			break;
		case R.id.way_local_network:
			if (!isOverMaxNumber()) {
				intent = new Intent();
				intent.setClass(this, SetupGuideActivity3.class);
				startActivity(intent);
			}
			break;
		case R.id.way_key_configuration:
			if (!isOverMaxNumber()) {
				intent = new Intent();
				intent.setClass(this, SetupGuideActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.way_input:
			if (!isOverMaxNumber()) {
				intent = new Intent();
				// An empty uid opens the add screen with no camera id filled in.
				intent.putExtra("uid", "");
				intent.setClass(this, AddCamActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Returns true and shows the toast only when the list size is exactly 8. For example, 7
	 * cameras return false with no message.
	 */
	public boolean isOverMaxNumber() {
		boolean isOver = false;
		if (app.cameraList.size() == 8) {
			Toast.makeText(WayOfAddCamActivity.this, R.string.maxNumber, Toast.LENGTH_LONG).show();
			isOver = true;
		}
		return isOver;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// On an OK result for code 0, the "SCAN_RESULT" text becomes the uid. finish then removes
		// this chooser, so Back from the add screen skips it.
		if (requestCode == REQUEST_CODE_GETUID_BY_SCAN_BARCODE && resultCode == RESULT_OK) {
			String UID = intent.getStringExtra("SCAN_RESULT");
			Intent addIntent = new Intent();
			addIntent.putExtra("uid", UID);
			addIntent.setClass(WayOfAddCamActivity.this, AddCamActivity.class);
			startActivity(addIntent);
			finish();
		}
	}

}
