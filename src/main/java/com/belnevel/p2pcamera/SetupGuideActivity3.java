/*
 * Guides the user through two steps before searching the local network for cameras. index tracks
 * the step, changeGifView moves forward and back returns from Step 2. The second changeGifView
 * call opens SearchCamActivity with no extras.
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
 * 用于局域网搜索添加摄像机的装置指导
 * 
 * 
 */
public class SetupGuideActivity3 extends Activity {

	private ImageView setup; // view all the image guides for set up camera.
	private TextView title;
	/**
	 * Current step, 0 or 1. It changes only in changeGifView (0 to 1) and the back listener (1 to
	 * 0).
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

		// Step 1 shows the step5 picture from the start, and back restores that same picture.
		setup.setImageResource(R.drawable.step5);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (index == 1) {
					index--;
					setup.setImageResource(R.drawable.step5);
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
			// Step 2 asks the phone to join the camera's WiFi before the search starts.
			setup.setImageResource(R.drawable.step2);
			tips.setText("Connect your phone to the wifi your camera connected");
			title.setText("Step 2");
			index++;
		} else if (index == 1) {
			// The search screen gets no uid, unlike the other guides.
			Intent intent = new Intent(SetupGuideActivity3.this, SearchCamActivity.class);
			startActivity(intent);
		}
	}

}
