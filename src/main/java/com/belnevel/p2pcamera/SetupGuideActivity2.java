/*
 * Runs the same two-step guide as the other setup guides, with index tracking the step and the
 * back button undoing Step 2. Here Step 2 shows the step4 picture. The second changeGifView call
 * opens AddCamActivity directly with an empty uid instead of scanning.
 */
package com.belnevel.p2pcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 用于swift 二维码 的第一步的装置指导
 * 
 * 
 */
public class SetupGuideActivity2 extends Activity {

	private ImageView setup; // view all the image guides for set up camera.
	private TextView title;
	/**
	 * Current step, 0 or 1. It moves forward only in changeGifView and back only in the back
	 * button's listener.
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
				if (index == 1) {
					index--;
					setup.setImageResource(R.drawable.step1);
					// Restores the Step 1 tip, which asks for the antenna without a network cable.
					tips.setText("Connect Power adapter and Install the Antenna."
							+ "    (Don’t Plug network cable; keep the camera 5-10 meters from your router.)");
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
			setup.setImageResource(R.drawable.step4);
			tips.setText("Scan the QRcode at the bottom of camera");
			title.setText("Step 2");
			index++;
		} else if (index == 1) {
			// An empty uid means the add screen opens with no camera id filled in.
			Intent intent = new Intent(SetupGuideActivity2.this, AddCamActivity.class);
			intent.putExtra("uid", "");
			startActivity(intent);
		}
	}

}
