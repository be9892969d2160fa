/*
 * Collects a Wi-Fi name and password and hands them to the ElianNative smart-connection library so
 * a camera can join that network, then moves on to a wait screen. onCreate prefills the name field
 * from getWifiName, which reads the phone's current connection. nextStep1, a View-taking click
 * handler, loads the native library, starts the broadcast and passes the camera UID from the
 * launching intent on to WaitRebootActivity.
 */
package com.belnevel.p2pcamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevel.p2pcamera.util.Utils;
import com.mediatek.elian.ElianNative;

public class AKeyActivity extends Activity {
	
	EditText wifiname, wifipsd;
	ImageView back;
	TextView title;
	WifiManager mWifiManager;
	WifiInfo mWifiInfo;
	private CamApplication app;
	
	private String uid;
	String ssid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_akey);
		app = (CamApplication) getApplication();
		wifiname = (EditText)findViewById(R.id.et_wifi_name);
		wifipsd = (EditText)findViewById(R.id.et_wifi_psd);
		// getExtras() returns null when the launching intent carries no extras, so this activity
		// must be started with a "UID" string extra.
		uid = getIntent().getExtras().getString("UID");
		title = (TextView) findViewById(R.id.title);
		title.setText("One Key Config");
		wifiname.setText(getWifiName());
	}
	
	
	public void nextStep1(View v){
		// If the native library cannot be loaded, the method stops with a toast before any
		// smart-connection call is made.
		boolean result = ElianNative.LoadLib();
		if (result == false) {
			Toast.makeText(this, "This mode cann't use in your device", Toast.LENGTH_LONG).show();
			return;
		}
		ElianNative.InitSmartConnection(null, 0, 1);
		// The fields are read at click time, so any edit the user makes to the prefilled name is
		// what gets sent; empty values are passed through unchecked.
		ElianNative.StartSmartConnection(wifiname.getText().toString(), wifipsd.getText().toString(), "", (byte) 0);
		Intent in = new Intent(this, WaitRebootActivity.class);
		in.putExtra("uid", uid);
		// The band label is the fixed string "2.4G" here; nothing in this method measures the
		// connection.
		in.putExtra("frequency", "2.4G");
		startActivity(in);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.akey, menu);
		return true;
	}
	
	
	/**
	 * Returns the connected network's name as converted by Utils.getSSID, or null when
	 * getConnectionInfo gives nothing; the raw SSID is also kept in the ssid field.
	 */
	public String getWifiName() {
		mWifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		mWifiInfo = mWifiManager.getConnectionInfo();
		String ssid = null;
		/** 
		 * 获取手机当前连接的wifi名字 （需求设备与手机连接同一个wifi） 
		 */
		if (mWifiInfo != null) {
			// this.ssid is the field, while the local of the same name holds the converted value
			// returned below.
			this.ssid = mWifiInfo.getSSID();
			ssid = Utils.getSSID(this.ssid);
		}
		return ssid;
	}
	
	
	public void testWifiFrequency() {

	    ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
	            .getSystemService(Context.CONNECTIVITY_SERVICE);   

	    NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);   

	    int connectWifiFrequency = info.getSubtype();

	    System.out.println();
	}  

}
