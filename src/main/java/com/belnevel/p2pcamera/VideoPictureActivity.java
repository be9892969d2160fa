/*
 * An activity that runs only the base onCreate and sets no content view.
 */
package com.belnevel.p2pcamera;

import android.app.Activity;
import android.os.Bundle;

public class VideoPictureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
