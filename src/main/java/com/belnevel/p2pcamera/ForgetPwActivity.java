package com.belnevel.p2pcamera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Forgotten-password screen. Of its views, only the title bar's back button has an action: it
 * closes the screen.
 */
public class ForgetPwActivity extends Activity implements View.OnClickListener {

	private TextView title;
	private ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.forgot_password);
		title = (TextView) findViewById(R.id.title);
		back = (ImageButton) findViewById(R.id.left_bt);
		title.setText(R.string.forget_find_pw);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_bt) {
			finish();
		}
	}

}
