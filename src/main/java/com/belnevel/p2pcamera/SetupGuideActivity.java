/*
 * Walks the user through three setup steps, showing a picture, a title and a tip for each, and
 * ends by scanning the camera's QR code. index runs from 0 to 2 and marks the current step.
 * changeGifView moves forward and the back button moves back, and each move must set the image,
 * tip and title together. At the last step the next action starts CaptureActivity, and a
 * successful scan passes its text as the UID to AKeyActivity.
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

public class SetupGuideActivity extends Activity {

	private ImageView setup;
	private TextView title;
	private TextView tips;
	private Button back;
	private final int SCAN_CODE = 1;
	/**
	 * The current step minus one: 0, 1 or 2.
	 */
	private int index = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_guide_activity);
		setup = (ImageView) findViewById(R.id.setup);
		title = (TextView) findViewById(R.id.step);
		tips =(TextView) findViewById(R.id.tips);
		back =(Button) findViewById(R.id.back);
		tips.setText("Connect Power adapter, and install the antenna if exists.");
		setup.setImageResource(R.drawable.step5);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// At step 1 no branch applies, so there is nothing to go back to; returning to
				// step 1 hides the back button again.
				if(index==1){
					--index;
					setup.setImageResource(R.drawable.step5);
					tips.setText("Connect Power adapter, and install the antenna if exists.");
					back.setVisibility(View.GONE);
					title.setText("Step 1");
					
				}else if(index==2){
					--index;
					setup.setImageResource(R.drawable.step2);
					tips.setText("Connect your smartphone to the Wifi your camera will be connected.");
					title.setText("Step 2");
				}
				
			}
		});
	}
	/**
	 * Step 3 does not advance index, so each further call starts a new scan.
	 */
	public void changeGifView(View v){
		if(index==0){
			setup.setImageResource(R.drawable.step2);
			++index;
			tips.setText("Connect your smartphone to the Wifi your camera will be connected.");
			back.setVisibility(View.VISIBLE);
			title.setText("Step 2");
		}else if(index==1){
			setup.setImageResource(R.drawable.step3);
			tips.setText("Scan the QRcode at the bottom of camera");
			title.setText("Step 3");
			++index;
		}else if(index==2){
			Intent intent = new Intent(SetupGuideActivity.this,CaptureActivity.class);
			intent.putExtra("isOnekey", true);
			// SCAN_CODE identifies this request, and CaptureActivity receives the "isOnekey" extra
			// set to true.
			startActivityForResult(intent, SCAN_CODE);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan leaves the guide on step 3; on success, the scanned text under
		// "SCAN_RESULT" becomes the UID extra.
		if(resultCode == RESULT_OK)
		{
			String barcode = data.getStringExtra("SCAN_RESULT");
			Intent intent = new Intent(SetupGuideActivity.this,AKeyActivity.class);
			intent.putExtra("UID", barcode);
			SetupGuideActivity.this.startActivity(intent);
			
		}
	}
}
