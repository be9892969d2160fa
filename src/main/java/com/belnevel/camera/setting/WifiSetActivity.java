/*
 * Lists the Wi-Fi access points that the selected camera reports and lets the user send it new
 * Wi-Fi credentials. onCreate registers the activity as the camera's IOTC listener, sends an
 * I/O-control request of type 832 and starts a ten-second timeout. A type 833 reply is parsed into
 * wifilist, and the handler then refreshes the list view. Tapping an entry opens a popup showing
 * that entry's SSID, signal and security type, and its OK button sends type 834 with the typed
 * password. A type 835 reply schedules a fresh list request after thirty seconds, and onDestroy
 * unregisters the listener.
 */
package com.belnevel.camera.setting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevel.p2pcamera.CamApplication;
import com.belnevel.p2pcamera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class WifiSetActivity extends Activity implements IRegisterIOTCListener{

	private LayoutInflater layoutInflater;
	/**
	 * Shared by the reply parser, the adapter and the popup; each 833 reply clears it and fills it
	 * again.
	 */
	private List<AVIOCTRLDEFs.SWifiAp> wifilist = new ArrayList<AVIOCTRLDEFs.SWifiAp>();
	private CamApplication app;
	private ListView wifi_List;
	private WifiAdapter wifiAdapter;
	private ImageView wifiIcon;
	private TextView wifiName,wifiMode,title_text,searching_wifi;
	private Button btn_ok,btn_no;
	private TextView xinghao,anquan,wifiSSID;
	private EditText wifiPwd;
	private CheckBox showPwd;

	private ImageButton left_Bt;   
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_set_layout);
		searching_wifi =  (TextView)findViewById(R.id.searching_wifi);
		app = (CamApplication)getApplication();
		layoutInflater = LayoutInflater.from(this);
		wifiAdapter = new WifiAdapter();
		init();
		if(app.selectedCamera != null){
			app.selectedCamera.registerIOTCListener(this);	
			// The request goes to the channel of app.selectedDevice, so a selected device must
			// exist whenever a camera is selected.
			app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex, 832, AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent());
			setTimeOver();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (app.selectedCamera != null) {
			app.selectedCamera.unregisterIOTCListener(this);
		}
	}

	private void setTimeOver(){
		// Message 2 arrives after 10000 ms whether or not results came in; if results already hid
		// searching_wifi, only its text changes.
		handler.sendEmptyMessageDelayed(2, 10000);
	}
	
	/**
	 * Built with no looper argument, the handler runs its messages on the thread that creates the
	 * activity. Message 1 hides the searching text and redraws the list, and message 2 shows the
	 * timeout text.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(searching_wifi != null)
				 searching_wifi.setVisibility(View.GONE);
				wifiAdapter.notifyDataSetChanged();
				break;
			case 2:
				if(searching_wifi != null)
					searching_wifi.setText(getResources().getString(R.string.search_timeout));
				break;
			}
		};
	};
	
	private void init(){

		title_text = (TextView)findViewById(R.id.title);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("WiFi");
		
		left_Bt = (ImageButton) findViewById(R.id.left_bt);
		left_Bt.setVisibility(View.VISIBLE);
		left_Bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		wifi_List = (ListView)findViewById(R.id.wifi_list);
		wifi_List.setAdapter(wifiAdapter);
		wifi_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				showConnDialog(position);
				
			}
		});
	}
	
	private PopupWindow pop;
	/**
	 * Acts on the popup most recently built by showConnDialog.
	 */
	public void popDismiss(View view){
		pop.dismiss();
	}
	
	private void showConnDialog(final int position){
		
		View pwd_view = layoutInflater.inflate(R.layout.conn_wifi_layout, null);
		// A new 900 by 900 pixel window is made on each tap; being focusable lets the password
		// field take keyboard input.
		pop = new PopupWindow(pwd_view, 900, 900, false);
		pop.setOutsideTouchable(false);
		pop.setFocusable(true);
		
		// A freshly built window is not yet showing, so this branch always shows it centred.
		if(pop.isShowing()){
            pop.dismiss();
            }else{
            	pop.showAtLocation(pwd_view, Gravity.CENTER, 0, 0);
            }
		wifiPwd = (EditText)pwd_view.findViewById(R.id.wifi_pwd);
		xinghao = (TextView) pwd_view.findViewById(R.id.wifi_xinhao);
		anquan = (TextView) pwd_view.findViewById(R.id.wifi_anquan);
		wifiSSID = (TextView)pwd_view.findViewById(R.id.wifi_ssid);
		wifiSSID.setText(getString(wifilist.get(position).ssid));
		xinghao.setText(new StringBuilder().append(wifilist.get(position).signal).append("%").toString());
		// Codes 0 to 6 get a label; any other value leaves the layout's default text.
		switch (wifilist.get(position).enctype) {
		case 0:
			anquan.setText(" INVALID");
			break;
		case 1:
			anquan.setText(" NONE");
			break;
		case 2:
			anquan.setText(" WEP");
			break;
		case 3:
			anquan.setText(" WPA_TKIP");
			break;
		case 4:
			anquan.setText(" WPA_AES");
			break;
		case 5:
			anquan.setText(" WPA2_TKIP");
			break;
		case 6:
			anquan.setText(" WPA2_AES");
			break;
		}
		btn_ok = (Button)pwd_view.findViewById(R.id.btnOK);
		btn_no = (Button)pwd_view.findViewById(R.id.btnCancel);
		
		
		showPwd = (CheckBox)pwd_view.findViewById(R.id.wifi_isShowPwd);
		showPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					// Checked shows the password as plain text; unchecked masks it.
					wifiPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);  
				}else{
					wifiPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
				try {
					if(app.selectedCamera != null){
						// The SSID bytes, mode and security type come from the tapped entry; the
						// password is trimmed and encoded as UTF-8.
						app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex, 
								834,
								AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(wifilist.get(position).ssid, wifiPwd.getText().toString().trim().getBytes("UTF-8"), wifilist.get(position).mode, wifilist.get(position).enctype));
					}
					// The toast shows even when no camera is selected.
					Toast.makeText(WifiSetActivity.this, R.string.rebootcamera, Toast.LENGTH_LONG).show();
				} catch (UnsupportedEncodingException e) {
					// Java always supports UTF-8, so this catch only satisfies the checked
					// exception.
					e.printStackTrace();
				}
			}
		});
		
		btn_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	class WifiAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return wifilist.size();
		}

		@Override
		public Object getItem(int position) {
			return wifilist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when the list passes one back, so a layout is inflated only for new
			// rows; the activity-level view fields are rebound to the current row each time.
			if(convertView == null){
				convertView = layoutInflater.inflate(R.layout.wifi_list_item_layout, null);
			}
			wifiIcon = (ImageView)convertView.findViewById(R.id.wifiIcon);
			wifiName = (TextView)convertView.findViewById(R.id.text_wifiName);
			wifiMode = (TextView)convertView.findViewById(R.id.text_wifiMode);
			wifiName.setText(getString(wifilist.get(position).ssid));
			// Signal picks the icon: 30 or below is low, 31 to 79 is medium, and 80 to 100 is
			// full. A value above 100 sets no icon, so a reused row keeps its old one.
			if (wifilist.get(position).signal <= 30) {
				wifiIcon.setImageResource(R.drawable.wifilow);
			} else if (30 < wifilist.get(position).signal && wifilist.get(position).signal < 80) {
				wifiIcon.setImageResource(R.drawable.wifimid);
			} else if (wifilist.get(position).signal >= 80 && wifilist.get(position).signal <= 100) {
				wifiIcon.setImageResource(R.drawable.wifimax);
			}
			return convertView;
		}
		
	}

	/**
	 * IRegisterIOTCListener requires the frame, session and channel callbacks; this screen ignores
	 * them.
	 */
	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
		
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) {
		
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel,
			int avIOCtrlMsgType, byte[] data) {
		// Replies from any camera other than the selected one are ignored, by reference
		// comparison.
		if(app.selectedCamera == camera){
			switch (avIOCtrlMsgType) {
			case 833:
				// The first four bytes hold the entry count as a little-endian int.
				int ap_count = Packet.byteArrayToInt_Little(data, 0);
				int ap_size = AVIOCTRLDEFs.SWifiAp.getTotalSize();
				wifilist.clear();
				// At least 40 bytes are required, covering the 4-byte count plus one 36-byte
				// entry.
				if (ap_count > 0 && data.length >= 40) {
					// after the 4-byte count, each entry holds a 32-byte SSID followed by mode, enctype, signal and status
					for (int i = 0, k = 4; i < ap_count && i * ap_size + k + 36 <= data.length; ++i) {
						byte[] ssid = new byte[32];
						System.arraycopy(data, (i * ap_size + k), ssid, 0, 32);
						byte mode = data[i * ap_size + k + 32];
						byte enctype = data[i * ap_size + k + 33];
						byte signal = data[i * ap_size + k + 34];
						byte status = data[i * ap_size + k + 35];
						wifilist.add(
								new AVIOCTRLDEFs.SWifiAp(ssid, mode, enctype, signal, status));
					}
					// Message 1 hides the searching text and notifies the adapter after a 3 ms
					// delay.
					handler.sendEmptyMessageDelayed(1, 3);
				}
				break;
			case 835:
				// A type 835 reply schedules a new 832 list request in 30 seconds; when the
				// request runs, it checks again that a camera is selected.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(app.selectedCamera != null){
							app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex, 832, AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent());
						}
					}
				}, 30*1000);
				break;
			}
		}
	}
	
	/**
	 * Overloads Activity.getString by parameter type. It turns each byte into one char without
	 * charset decoding and stops at the first zero byte or the array's end, so {65, 66, 0, 67}
	 * gives "AB".
	 */
	private String getString(byte[] data) {
		StringBuilder sBuilder = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			if (data[i] == 0) {
				break;
			}
			sBuilder.append((char)data[i]);
		}
		return sBuilder.toString();
	}
}
