package com.belnevel.p2pcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnevel.camera.setting.FlowActivity;

/**
 * The "more" tab. Its entries open the traffic statistics and the sign-in screen; the layout binds
 * them to statistics and user through android:onClick.
 */
public class MoreActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_view);
		((TextView) findViewById(R.id.title)).setText(R.string.text_more_title);
	}

	public void statistics(View view) {
		startActivity(new Intent(this, FlowActivity.class));
	}

	public void user(View view) {
		startActivity(new Intent(this, SignInActivity.class));
	}
}
