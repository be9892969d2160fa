/*
 * Walks the user through two setup steps on one screen, with index tracking the current step.
 * changeGifView first swaps the picture, tip and title from Step 1 to Step 2. A second call, made
 * on Step 2, opens CaptureActivity for a result. The back button returns from Step 2 to Step 1. An
 * OK scan result is forwarded as "uid" to AddCamActivity.
 */
package com.belnevel.p2pcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.demo.selfqrcode.CaptureActivity;

/**
 * 用于WiFi 一键配置的第一步的装置指导
 * 
 * 
 */
public class SetupGuideActivity1 extends Activity {

	private ImageView setup; // view all the image guides for set up camera.
	private TextView title;
	/**
	 * Current step: 0 is Step 1 and 1 is Step 2. It only holds 0 or 1, since changeGifView
	 * increments it only from 0 and back decrements it only from 1.
	 */
	private int index = 0;
	private final int SCAN_CODE = 1;
	private TextView tips;
	private Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setup_guide_activity);
		setup = (ImageView) findViewById(R.id.setup);
		title = (TextView) findViewById(R.id.step);
		tips = (TextView) findViewById(R.id.tips);
		back = (Button) findViewById(R.id.back);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only on Step 2; a click on Step 1 does nothing. The button then hides
				// itself because Step 1 has no earlier step.
				if (index == 1) {
					index--;
					setup.setImageResource(R.drawable.step1);
					tips.setText("Connect power adapter, install the network cable and the antenna if exists");
					back.setVisibility(View.GONE);
					title.setText("Step 1");
				}
			}
		});

	}

	/**
	 * change gif view source.
	 */
	public void changeGifView(View view) {
		if (index == 0) {
			setup.setImageResource(R.drawable.step3);
			tips.setText("Scan the QRcode at the bottom of camera");
			title.setText("Step 2");
			index++;
		} else if (index == 1) {
			// On Step 2 another call does not advance but opens the scanner, passing the
			// "isOnekey" flag through to CaptureActivity.
			Intent intent = new Intent(SetupGuideActivity1.this, CaptureActivity.class);
			intent.putExtra("isOnekey", true);
			startActivityForResult(intent, SCAN_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code with RESULT_OK is read as a scan: the text under "SCAN_RESULT" becomes
		// the uid given to AddCamActivity.
		if (resultCode == RESULT_OK) {
			String uid = data.getStringExtra("SCAN_RESULT");
			Intent intent = new Intent(SetupGuideActivity1.this, AddCamActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
		}

	}

}
