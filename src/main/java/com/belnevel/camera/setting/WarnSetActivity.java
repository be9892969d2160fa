/*
 * Holds the alarm-settings screen. It binds three image buttons and four checkboxes from
 * warn_set_layout and keeps their states in boolean fields. The image buttons flip their flags
 * through one shared click listener, which also swaps each button's background. The checkboxes
 * copy their checked state into flags through one shared change listener that dispatches on view
 * id. onCreate must load the layout before init looks the views up.
 */
package com.belnevel.camera.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnevel.p2pcamera.CamApplication;
import com.belnevel.p2pcamera.R;
import com.belnevel.p2pcamera.camera.MyCamera;

public class WarnSetActivity extends Activity{
	
	private CamApplication app;
	private ImageButton waibu_btn,shuru_btn,richeng_btn;
	private CheckBox shuchu,sendEmail,sdVedio,sendFTP;
	/**
	 * Flags for the three image buttons start true; the checkbox flags start false by Java default
	 * until a checkbox changes.
	 */
	private boolean iswaibu = true,isshuru=true,isricheng=true,isShuchu; 
	private boolean isSendEmail,isSdVedio,isSendFTP;
	private TextView title_text;
	private ImageButton left_btn,right_btn;
	
	/**
	 * Shared by all four checkboxes: the view id picks which flag receives the new checked state,
	 * and an id outside the four cases changes nothing.
	 */
	CompoundButton.OnCheckedChangeListener occl = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton cb, boolean isc) {
			switch(cb.getId()){
			case R.id.warn_shuchu_btn:
				isShuchu = isc;
				break;
			case R.id.warn_sendEmail_btn:
				isSendEmail = isc;
				break;
			case R.id.warn_sdVedio_btn:
				isSdVedio = isc;
				break;
			case R.id.warn_sendFTP_btn:
				isSendFTP = isc;
				break;
			}
		}
	};
	
	/**
	 * Each click flips the matching flag and swaps the background. With a flag starting true, the
	 * first click sets it false and shows function_on, and the second click restores true and
	 * function_off. The case id warn_waidu_btn matches the id init looks up for waibu_btn.
	 */
	View.OnClickListener ocl = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.warn_waidu_btn:
				if(iswaibu){
					iswaibu = false;
					waibu_btn.setBackgroundResource(R.drawable.function_on);
				}else{
					iswaibu = true;
					waibu_btn.setBackgroundResource(R.drawable.function_off);
				}
				break;
			case R.id.warn_shuru_btn:
				if(isshuru){
					isshuru = false;
					shuru_btn.setBackgroundResource(R.drawable.function_on);
				}else{
					isshuru = true;
					shuru_btn.setBackgroundResource(R.drawable.function_off);
				}
				
				break;
			case R.id.warn_richeng_btn:
				if(isricheng){
					isricheng = false;
					richeng_btn.setBackgroundResource(R.drawable.function_on);
				}else{
					isricheng = true;
					richeng_btn.setBackgroundResource(R.drawable.function_off);
				}
				
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init finds every view through findViewById,
		// which returns null for views not in the current layout.
		setContentView(R.layout.warn_set_layout);
		app = (CamApplication)getApplication();
		init();
	}
	
	/**
	 * Maps a flag to the byte 1 for true and 0 for false.
	 */
	private byte getValue(boolean value){
		return value ? (byte)1 : (byte)0;
	}
	
	public void saveSet(View v){
		MyCamera camera = app.selectedCamera;
	}
	
	private void init(){
		
		left_btn = (ImageButton) findViewById(R.id.left_bt);
		right_btn = (ImageButton) findViewById(R.id.right_bt);
		title_text = (TextView)findViewById(R.id.title);
		
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		right_btn.setVisibility(View.VISIBLE);
		// The right button is shown with the add_cam_gridview_nomal background, but init gives it
		// no click listener.
		right_btn.setBackgroundResource(R.drawable.add_cam_gridview_nomal);
		
		title_text.setVisibility(View.VISIBLE);
		title_text.setText(getResources().getString(R.string.text_setting_warn));
		
		waibu_btn =(ImageButton)findViewById(R.id.warn_waidu_btn);
		shuru_btn = (ImageButton)findViewById(R.id.warn_shuru_btn);
		richeng_btn = (ImageButton)findViewById(R.id.warn_richeng_btn);
		
		
		waibu_btn.setOnClickListener(ocl);
		shuru_btn.setOnClickListener(ocl);
		richeng_btn.setOnClickListener(ocl);
		
		shuchu = (CheckBox)findViewById(R.id.warn_shuchu_btn);
		sendEmail = (CheckBox)findViewById(R.id.warn_sendEmail_btn);
		sdVedio = (CheckBox)findViewById(R.id.warn_sdVedio_btn);
		sendFTP = (CheckBox)findViewById(R.id.warn_sendFTP_btn);

		shuchu.setOnCheckedChangeListener(occl);
		sendEmail.setOnCheckedChangeListener(occl);
		sdVedio.setOnCheckedChangeListener(occl);
		sendFTP.setOnCheckedChangeListener(occl);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
}
