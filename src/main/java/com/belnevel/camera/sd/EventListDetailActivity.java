package com.belnevel.camera.sd;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belnevel.p2pcamera.CamApplication;
import com.belnevel.p2pcamera.R;
import com.belnevel.p2pcamera.camera.MyCamera;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the events on one camera's SD card from the last seven days. The camera is the one in
 * cameraList with the UUID and UID of the extras; its reply 793 holds a count at offset 0, then
 * 12-byte records with the time in seconds at +0 and the event type at +8.
 */
public class EventListDetailActivity extends Activity implements IRegisterIOTCListener {
	private static final String[] TYPES = { "All", "Motion Detection", "Video Lost",
			"IO Alarm", "Motion Detection", "Video Resume", "IO Alarm" };
	private MyCamera camera;
	private ListView listView;
	private List<Map<String, String>> events = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			events.addAll((List<Map<String, String>>) msg.obj);
			adapter.notifyDataSetChanged();
			if (events.isEmpty()) {
				listView.addFooterView(getLayoutInflater().inflate(R.layout.no_result,
						listView, false), null, false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_listview);
		Bundle extras = getIntent().getExtras();
		CamApplication app = (CamApplication) getApplication();
		for (MyCamera c : app.cameraList) {
			if (c.getUUID().equals(extras.getString("dev_uuid"))
					&& c.getUID().equals(extras.getString("dev_uid"))) {
				camera = c;
			}
		}
		((TextView) findViewById(R.id.title)).setText(extras.getString("dev_nickname"));
		ImageButton leftBt = (ImageButton) findViewById(R.id.left_bt);
		leftBt.setVisibility(View.VISIBLE);
		leftBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.lstEventListview);
		adapter = new SimpleAdapter(this, events, R.layout.event_list, new String[] {
				"event", "time" }, new int[] { R.id.event, R.id.time });
		listView.setAdapter(adapter);
		if (camera != null) {
			camera.registerIOTCListener(this);
			long now = System.currentTimeMillis();
			// list events (792) of the last seven days
			camera.sendIOCtrl(extras.getInt("camera_channel"), 792,
					AVIOCTRLDEFs.SMsgAVIoctrlListEventReq.parseContent(
							extras.getInt("camera_channel"), now - 7 * 24 * 3600000L, now));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (camera != null) {
			camera.unregisterIOTCListener(this);
		}
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}

	@Override
	public void receiveFrameData(Camera camera, int sensorIndex, Bitmap bmp) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int sensorIndex, long bitRate,
			int arg3, int arg4, int arg5, int arg6) {
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int sensorIndex, int msgType,
			byte[] byAB) {
		// list events response
		if (msgType == 793) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			int count = Packet.byteArrayToInt_Little(byAB, 0);
			for (int i = 0; i < count; i++) {
				long time = Packet.byteArrayToInt_Little(byAB, 4 + i * 12) & 0xffffffffL;
				int type = Packet.byteArrayToInt_Little(byAB, 4 + i * 12 + 8);
				Map<String, String> event = new HashMap<String, String>();
				event.put("event", type >= 0 && type < TYPES.length ? TYPES[type] : "Event " + type);
				event.put("time", format.format(new Date(time * 1000)));
				list.add(event);
			}
			handler.obtainMessage(0, list).sendToTarget();
		}
	}

	@Override
	public void receiveSessionInfo(Camera camera, int errorCode) {
	}
}
