/*
 * Shows a monthly data-usage screen from values kept in shared preferences: a limit in megabytes
 * and byte totals for the month and the day. onCreate runs getData, then init, then setView;
 * getData must come first, because the other two use the fields it fills. camSet opens a popup
 * where a new limit is typed; on confirm it is saved to the same preferences and getData and
 * setView run again to refresh the texts. This screen reads the two usage totals but never writes
 * them.
 */
package com.belnevel.camera.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevel.p2pcamera.CamApplication;
import com.belnevel.p2pcamera.R;
import com.belnevel.p2pcamera.RoundProgressBar;
import com.belnevel.p2pcamera.util.DataType;
import com.belnevel.p2pcamera.util.Utils;

/**
 * 流量时间Activity
 *
 */
@SuppressLint("InflateParams")
public class FlowActivity extends Activity {
	@SuppressWarnings("unused")
	private Button setOk,setNo;	
	private int monthValue;									//月流量限制
	private Long monthAll;											//已用流量
	private Long dayAll;												//日已用流量		
	private int aveMonth;											//每日平均流量
	private String text_monthAll,text_dayAll,text_aveMonth;
	private LayoutInflater layoutInflater;
	private RoundProgressBar roundProgress;
	private TextView textSetValue,flowValueAll,flowYiYong,flowKeYong;
	@SuppressWarnings("unused")
	private PopupWindow pop;
	private EditText edit_setValue;
	private SharedPreferences spf;
	private SharedPreferences.Editor editor;
	private CamApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_flow_layout);
		this.app = (CamApplication) getApplication();
		spf = Utils.getSharedPreferences(this);
		layoutInflater = LayoutInflater.from(this);
		editor = spf.edit();
		getData();
		init();
		setView();
		
	}
	/**
	 * 获取数据方法
	 */
	private void getData(){
		// The limit is in megabytes; 100 is used when no limit has been saved yet.
		monthValue = spf.getInt(DataType.MONTH_VALUE_KEY, 100);
		// This is integer division over 30 days, with one decimal: with the default 100, aveMonth
		// is 3 and the remainder 10 gives the tenths 10 / 3, so the text reads "3.3M".
		aveMonth = monthValue / 30;		
		// The G branch divides the daily average by 1024 and takes tenths of the remainder: an
		// average of 1536 gives 1536 / 1024 = 1 and 512 * 10 / 1024 = 5, so "1.5G".
		if (aveMonth >= 1024) {
			text_aveMonth = aveMonth / 1024 
					+ "." + (aveMonth % 1024 * 10 / 1024) + "G";
		} else {
			text_aveMonth = aveMonth + "." + (monthValue % 30) / 3 + "M";							
		}	
		// Both totals are byte counts, and 0 is used when none is stored, so a fresh install shows
		// "0.0".
		monthAll = spf.getLong(DataType.MONTH_ALL_KEY, 0);									//月已用流量
		dayAll = spf.getLong(DataType.DAY_ALL_KEY, 0);											//日已用流量				
		// monthAll is in bytes. This gives whole megabytes, then the tenths of the leftover, so
		// 1572864 bytes reads "1.5". Unlike the daily text, it has no "M" suffix.
		text_monthAll =(monthAll/1024/1024)+"."+(monthAll/1024%1024*10/1024);
		text_dayAll =(dayAll/1024/1024)+"."+(dayAll/1024%1024*10/1024)+"M";	
		
	}
	/*
	 * 初始化
	 */
	private void init(){
		textSetValue = (TextView)findViewById(R.id.flow_set_value);			
		flowValueAll = (TextView)findViewById(R.id.flow_value_all);
		flowYiYong = (TextView)findViewById(R.id.flow_yiyong);					//日流量
		flowKeYong = (TextView)findViewById(R.id.flow_keyong);
		roundProgress = (RoundProgressBar)findViewById(R.id.roundProgressBar1);
		// The bar works in megabytes: its max is the limit, and its progress is the month's bytes
		// cut down to whole megabytes, the same unit.
		roundProgress.setMax(monthValue);
		roundProgress.setProgress((int)((monthAll /1024)/ 1024));		
	}
	/*
	 * 设置界面，显示数据
	 */
	private void setView(){
		// Limits of 1024 MB or more are shown in gigabytes with one decimal: 2048 gives "2.0G" and
		// 1536 gives "1.5G"; smaller limits keep the M suffix.
		if (monthValue >= 1024) {
			textSetValue.setText(monthValue / 1024 + "." + 
					+monthValue % 1024 * 10 / 1024+"G");
		} else {
			textSetValue.setText(monthValue+"M");
		}		
		flowValueAll.setText(text_monthAll);
		flowYiYong.setText(text_dayAll);
		flowKeYong.setText(text_aveMonth);
		// Compares whole megabytes used with the limit, so 100 MB used of a 100 MB limit warns;
		// the check runs on each setView call, including after a new limit is saved.
		if((monthAll/1024/1024)>=monthValue){
			Toast.makeText(FlowActivity.this, getResources().getString(R.string.text_flow_t7), Toast.LENGTH_SHORT)
			.show();
		}
	}	
	/**
	 * 流量设置,数据保存
	 */
	@SuppressWarnings("deprecation")
	public void camSet(View view){
		View dialogView = layoutInflater.inflate(R.layout.set_flow_dialog,null);
		pop = new PopupWindow(dialogView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,false); 
		// Making the popup focusable lets its EditText take keyboard input.
		pop.setFocusable(true);
		if(pop.isShowing()){
			pop.dismiss();
		}else{
			pop.showAtLocation(dialogView, Gravity.CENTER,0,0); 
		}
		edit_setValue = (EditText)dialogView.findViewById(R.id.flow_setValue);
		setOk = (Button)dialogView.findViewById(R.id.setOK);
		setNo = (Button)dialogView.findViewById(R.id.setNo);
		setOk.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				pop.dismiss();
				// A blank entry only closes the popup and keeps the old limit.
				if(!edit_setValue.getText().toString().trim().equals("")){
					int getSetValue = Integer.valueOf(edit_setValue.getText().toString().trim());
					// The value must be stored before getData runs, because getData reads the
					// limit back from the preferences rather than taking getSetValue.
					editor.putInt(DataType.MONTH_VALUE_KEY, getSetValue);
					editor.commit();
					getData();
					setView();
				}
			}			
		});
		setNo.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}			
		});
	}
	/**
	 * 帮助,暂无功能
	*/
	public void empty(View view) {
	}		
	
}
