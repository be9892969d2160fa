/*
 * Lists the devices held by the shared application object, shows each one's nickname, UID and
 * connection status, and returns the tapped row's position to a registered IUpdatCamShow before
 * closing. A long press opens YetCamUpdate for that row instead. While resumed, the activity
 * listens to every camera in app.cameraList. IO control callbacks are posted to a handler, which
 * finds the matching DeviceInfo and MyCamera by UUID, rewrites the device's status text and online
 * flag according to the message type, and refreshes the list.
 */
package com.belnevel.p2pcamera;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnevel.p2pcamera.adapter.IUpdatCamShow;
import com.belnevel.p2pcamera.bean.DeviceInfo;
import com.belnevel.p2pcamera.camera.MyCamera;
import com.belnevel.p2pcamera.util.Utils;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

public class YetAddCamList extends Activity implements IRegisterIOTCListener{

	private CamApplication app;
	private ImageButton leftBt;
	private TextView title;
	private LayoutInflater layoutInflater;
	private LayoutInflater layoutinInflater;
	private SharedPreferences spf;
	private SharedPreferences.Editor editor;
	private ListView yetAddCam;
	/**
	 * Static so sendIupdate can set it before this activity starts; a row tap calls it, so it must
	 * be set by then.
	 */
	private static IUpdatCamShow iupdates;
	/**
	 * Static, and replaced with a fresh instance on every onResume; the handler refreshes
	 * whichever instance is current.
	 */
	private static YetDddCamAdapter adapter;
	/**
	 * Slot index from the launching intent, 0 when the extra is absent, passed back alongside the
	 * chosen row.
	 */
	private int oclickIndex;
	
	//弹出pop
	private PopupWindow pop;
	private TextView title_pop;
	private ImageButton leftBt_pop;
	
	private TextView yetCamName;
	private TextView yetCamUid;
	private TextView yetCamState;
	
	public static void sendIupdate(IUpdatCamShow updateShow){
		iupdates=updateShow;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.yat_add_cam_layout);
		
		spf=Utils.getSharedPreferences(this);
		editor=spf.edit();
		oclickIndex=getIntent().getIntExtra("oclickIndex", 0);
		layoutInflater=LayoutInflater.from(this);
		
		title=(TextView) findViewById(R.id.title);
		leftBt=(ImageButton) findViewById(R.id.left_bt);
		layoutinInflater = LayoutInflater.from(this);
		
		title.setVisibility(View.VISIBLE);
		title.setText(getResources().getString(R.string.text_yet_addCam));
		leftBt.setVisibility(View.VISIBLE);
		leftBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0){
				onBackPressed();
			}
		});
		
		yetAddCam=(ListView) findViewById(R.id.yetCamList);
		
		yetAddCam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reports the launch slot and the tapped row, so slot 2 with row 0 gives
				// updateShow(2, 0), then closes this list.
				iupdates.updateShow(oclickIndex,position);
				finish();
			}
		});
		
		yetAddCam.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The row position is passed under the key "postion", which YetCamUpdate reads
				// back as an index into app.cameraList and app.devList.
				Intent intent=new Intent(YetAddCamList.this, YetCamUpdate.class);
				intent.putExtra("postion", position);
				startActivity(intent);
				// Returning true consumes the long press, so the item click, which would report a
				// selection and finish, does not also run.
				return true;
			}
		});
	}
	

	@Override
	protected void onResume(){
		super.onResume();
		
		// app is first assigned here, so onPause and the adapter both depend on onResume having
		// run.
		app = (CamApplication) this.getApplication();
		for (Camera camera : app.cameraList){
			camera.registerIOTCListener(this);
		}
		// A new adapter on each resume rebuilds the rows from app.devList, so the list picks up
		// any change made to it while paused.
		adapter=new YetDddCamAdapter();
		yetAddCam.setAdapter(adapter);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Registered again by onResume.
		for (Camera camera : app.cameraList){
			camera.unregisterIOTCListener(this);
		}
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}

	class YetDddCamAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return app.devList.size();
		}

		@Override
		public Object getItem(int position) {
			return app.devList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is; a layout is inflated only when the list has none to
			// give.
			if (convertView == null){
				convertView = layoutInflater.inflate(R.layout.yat_cam_item_layout, null);
			} 
			// Look up the row's views every time, since recycled rows are passed in
			yetCamName=(TextView) convertView.findViewById(R.id.yetCam_name);
			yetCamUid=(TextView) convertView.findViewById(R.id.yetCam_UID);
			yetCamState=(TextView) convertView.findViewById(R.id.yetCam_state);
			// Name, UID and status all come from app.devList at the same position that getCount
			// and getItem use.
			yetCamName.setText(app.devList.get(position).nickName);
			yetCamUid.setText(app.devList.get(position).UID);
			yetCamState.setText(app.devList.get(position).status);
			return convertView;
		}
	}
	
	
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
		
		Bundle bundle = new Bundle();
		// The camera's UUID, the channel and the payload travel in a Bundle, with the message type
		// as msg.what. handleMessage then runs on the thread that created the handler, which for
		// an activity field is the UI thread.
		bundle.putString("requestDevice", ((MyCamera) camera).getUUID());
		bundle.putInt("sessionChannel", avChannel);
		bundle.putByteArray("data", data);
		Message msg = handler.obtainMessage();
		msg.what = avIOCtrlMsgType;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			
			Bundle bundle = msg.getData();
			String requestDevice = bundle.getString("requestDevice");
			byte[] data = bundle.getByteArray("data");
			
			DeviceInfo device = null;
			MyCamera camera = null;
			
			// Both lookups match UUIDs ignoring case and stop at the first hit, so requestDevice
			// "ab" finds a device stored as "AB". Either result stays null when nothing matches,
			// and each case checks for that.
			for (int i = 0; i < app.devList.size(); i++) {
				if (app.devList.get(i).UUID.equalsIgnoreCase(requestDevice)) {
					device = app.devList.get(i);
					break;
				}
			}
			
			for (int i = 0; i < app.cameraList.size(); i++) {
				if (app.cameraList.get(i).getUUID().equalsIgnoreCase(
						requestDevice)) {
					camera = app.cameraList.get(i);
					break;
				}
			}
			
			switch (msg.what) {
				
			// Type 1 sets the connecting status only while the session or channel 0 is still down;
			// a fully connected camera is left untouched.
			case 1:
				if (camera != null) {
					if (!camera.isSessionConnected()
							|| !camera.isChannelConnected(0)) {
						if (device != null) {
							device.status = getText(R.string.connstus_connecting).toString();
							device.online = false;
						}
					}
				}
				break;
				
			// Type 2 marks the device online only once both the session and channel 0 report
			// connected.
			case 2:
				if (camera != null) {
					if (camera.isSessionConnected() && camera.isChannelConnected(0)) {
						if (device != null) {
							device.status = getText(R.string.connstus_connected).toString();
							device.online = true;
						}
					}
				}
				break;
				
			// Types 3 and 5 also disconnect the matching camera, while types 4, 6 and 8 only
			// change the status text and online flag.
			case 3:
				if (device != null) {
					device.status = getText(R.string.connstus_disconnect).toString();
					device.online = false;
				}
				if (camera != null) {
					camera.disconnect();
				}
				break;
				
			case 4:
				if (device != null) {
					device.status = getText(R.string.connstus_unknown_device).toString();
					device.online = false;
				}
				break;
				
			case 5:
				if (device != null) {
					device.status = getText(R.string.connstus_wrong_password).toString();
					device.online = false;
				}
				if (camera != null) {
					camera.disconnect();
				}
				break;
				
			case 6:
				if (device != null) {
					device.status = getText(R.string.connstus_disconnect).toString();
					device.online = false;
				}
				break;
				
			case 8:
				if (device != null) {
					device.status = getText(R.string.connstus_connection_failed).toString();
					device.online = false;
				}

				break;
				
			default:
				break;
			}
			// The list is refreshed after every message, including unhandled types, because a
			// status may have changed in place.
			adapter.notifyDataSetChanged();
		}
	};
}
