/*
 * Builds the sign-in screen and routes clicks from one shared listener. initView looks up the
 * views and registers this activity on five of them. onClick branches on the view id to open
 * MainActivity, ForgetPwActivity or SignUpActivity.
 */
package com.belnevel.p2pcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SignInActivity extends Activity implements View.OnClickListener {

	private RelativeLayout videoShow;
	private EditText userName;
	private EditText password;
	private CheckBox autoLogin;
	private TextView forgetPW;
	private Button loginBt;
	private TextView regAcc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sign_in);
		initView();
	}

	private void initView() {
		videoShow = (RelativeLayout) findViewById(R.id.login_video_show);
		userName = (EditText) findViewById(R.id.login_user_name);
		password = (EditText) findViewById(R.id.login_password);
		autoLogin = (CheckBox) findViewById(R.id.auto_login);
		forgetPW = (TextView) findViewById(R.id.forget_password);
		loginBt = (Button) findViewById(R.id.logn_in);
		regAcc = (TextView) findViewById(R.id.reg_Acc);
		// Five views share this listener, but onClick handles only three ids. Clicks on the video
		// area and the auto-login box fall to default and do nothing.
		videoShow.setOnClickListener(this);
		autoLogin.setOnClickListener(this);
		forgetPW.setOnClickListener(this);
		loginBt.setOnClickListener(this);
		regAcc.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is built per click, and each case sets only its target class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.logn_in:
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			// Finishing after opening MainActivity removes sign-in from the back stack, so Back
			// from the main screen does not return here.
			finish();
			break;
		case R.id.forget_password:
			intent.setClass(this, ForgetPwActivity.class);
			// Sign-in stays open here, so Back from the forgot-password screen lands on this
			// screen again.
			startActivity(intent);
			break;
		case R.id.reg_Acc:
			intent.setClass(this, SignUpActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

}
