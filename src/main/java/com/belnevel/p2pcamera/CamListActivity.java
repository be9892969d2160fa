/*
 * Shows up to eight camera slots in a grid. Each slot is bound to a camera by an index into the
 * application's parallel devList and cameraList, and that mapping is stored in shared preferences
 * under keys such as "oneViewItem", where -1 means the slot is empty. On creation the handler
 * rebuilds both lists from the camdevice table, connects every camera and fills the slots. Camera
 * callbacks are posted to handler_data, which recolors each slot's status text. A broadcast
 * appends a newly added camera to the slot saved under "oclickIndex". Deleting removes the camera
 * from the lists, the database and the snapshot files, then shifts the stored indices down.
 */
package com.belnevel.p2pcamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevel.camera.setting.CameraSetting;
import com.belnevel.p2pcamera.adapter.IUpdatCamShow;
import com.belnevel.p2pcamera.bean.DeviceInfo;
import com.belnevel.p2pcamera.camera.MyCamera;
import com.belnevel.p2pcamera.db.DatabaseManager;
import com.belnevel.p2pcamera.util.DataType;
import com.belnevel.p2pcamera.util.ServerUtilities;
import com.belnevel.p2pcamera.util.Utils;
import com.google.android.gcm.GCMRegistrar;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The class-wide annotation suppresses lint's NewApi check. That check would otherwise flag
 * View.setBackground, which was added in API 16 and is used by most of the slot code below.
 */
@SuppressLint("NewApi")
public class CamListActivity extends Activity implements OnClickListener,IRegisterIOTCListener,IUpdatCamShow
{
	private final static String Tag = "p2pcam";
	private Button addBt;
	private LinearLayout addLayout;
	/**
	 * True when the matching slot shows a camera. initShowDate and updateShow set these flags, a
	 * confirmed delete clears them, and the addCameraX handlers and getCurrentAddIndex read them.
	 */
	private boolean isAdd1,isAdd2,isAdd3,isAdd4,isAdd5,isAdd6,isAdd7,isAdd8;
	private ScrollView show_addCameraView;
	private LinearLayout Layout_addCamOne,Layout_addCamTwo,Layout_addCamThree,Layout_addCamFour;
	private LinearLayout Layout_addCamFive,Layout_addCamSix,Layout_addCamSeven,Layout_addCamEight;
	private CamApplication app;
	private TextView title;
	private ImageButton rightBt;
	private SharedPreferences spf;
	private SharedPreferences.Editor editor;
	private TextView left_Bt;
	private TextView tx_uid1,tx_state1,tx_uid2,tx_state2,tx_uid3,tx_state3,tx_uid4,tx_state4;
	private TextView tx_uid5,tx_state5,tx_uid6,tx_state6,tx_uid7,tx_state7,tx_uid8,tx_state8;
	/**
	 * Edit-mode toggle read by onClick and editDevice. True means the next press of the left
	 * button enters edit mode. editDevice flips the flag after it has updated every slot.
	 */
	private boolean edit = true;
	private ImageView img_Icon1,img_Icon2,img_Icon3,img_Icon4,img_Icon5,img_Icon6,img_Icon7,img_Icon8;
	private ImageView img_addBtn1,img_addBtn2,img_addBtn3,img_addBtn4,img_addBtn5,img_addBtn6,img_addBtn7,img_addBtn8;
	private Button del_1,del_2,del_3,del_4,del_5,del_6,del_7,del_8;
	private Button set_1,set_2,set_3,set_4,set_5,set_6,set_7,set_8;
	/**
	 * Cached copies of the preference values "oneViewItem" through "eightViewItem". Each holds an
	 * index into both app.devList and app.cameraList, or -1. They are re-read from preferences
	 * before every use, so preferences remain the source of truth.
	 */
	private int oneViewItem;
	private int twoViewItem;
	private int threeViewItem;
	private int fourViewItem;
	private int fiveViewItem;
	private int sixViewItem;
	private int sevenViewItem;
	private int eightViewItem;
	/**
	 * Scratch array filled by getLayoutItemValue, with element 0 for slot one through element 7
	 * for slot eight. updateViewItemValue edits it, and setLayoutItemValue writes single elements
	 * back to their keys.
	 */
	private int[] layoutVelues = new int[8];
	private TextView name1,name2,name3,name4;
	private TextView name5,name6,name7,name8;
	private TextView st1,st2,st3,st4,st5,st6,st7,st8;
	private Button delete_Bt;
	private Button set_Bt;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cam_gridview);
		app = (CamApplication)getApplication();
		spf = Utils.getSharedPreferences(CamListActivity.this);
		// A single editor is shared by every method. Each change to a slot key is committed right
		// away, because other methods re-read the keys through spf.
		editor = spf.edit();
		title = (TextView) findViewById(R.id.title);
		rightBt = (ImageButton) findViewById(R.id.right_bt);
		left_Bt = (TextView) findViewById(R.id.left_bt);
		left_Bt.setVisibility(View.VISIBLE);
		rightBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.add));
		left_Bt.setText(R.string.edit);
		left_Bt.setOnClickListener(this);	
		// Hands this activity, which implements IUpdatCamShow, to YetAddCamList.
		YetAddCamList.sendIupdate(this);
		show_addCameraView = (ScrollView) findViewById(R.id.show_addCameraView);
		addBt = (Button) findViewById(R.id.add_cam);
		addBt.setOnClickListener(this);
		addLayout = (LinearLayout) findViewById(R.id.add_layout);
		title.setText(R.string.main_camera);
		// initView must run before any handler message is processed, because the slot-filling and
		// status methods dereference the views it looks up.
		initView();
		// The receiver is registered here and unregistered in onDestroy, so add and delete
		// broadcasts are handled for the whole life of the activity.
		registerBroadcast();
		// INIT_LIST is posted rather than called directly. List loading therefore waits until
		// onCreate and the other launch callbacks have returned and the main queue reaches the
		// message.
		handler.sendEmptyMessageDelayed(INIT_LIST,0);
		// Message 0, after 3 s, posts SHOW_RIGHTBT with another 3 s delay. The top-right add
		// button therefore becomes visible and clickable about 6 s after creation.
		handler.sendEmptyMessageDelayed(0,3000);
	}
	
	/**
	 * Main-thread handler used only for startup steps. SHOW_RIGHTBT has the value 1, and message 0
	 * is the first stage of the delayed button reveal.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			case INIT_LIST:
				// initCameraList must rebuild the lists before initShowDate reads them by index.
				// In the other order, the stored slot indices would point into empty or stale
				// lists.
				initCameraList();
				initShowDate();
				break;
			case SHOW_RIGHTBT:
				rightBt.setVisibility(View.VISIBLE);
				rightBt.setOnClickListener(CamListActivity.this);	
				break;
			case 0:
				handler.sendEmptyMessageDelayed(SHOW_RIGHTBT,3000);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Looks up every per-slot view once and wires the shared listeners. All eight slot layouts
	 * share olgc, all delete buttons share deletelistener, and all settings buttons share
	 * setlistener; each listener tells the slots apart by view id.
	 */
	private void initView()
	{
		img_Icon1 = (ImageView) findViewById(R.id.add_icon_1);
		img_Icon2 = (ImageView) findViewById(R.id.add_icon_2);
		img_Icon3 = (ImageView) findViewById(R.id.add_icon_3);
		img_Icon4 = (ImageView) findViewById(R.id.add_icon_4);
		img_Icon5 = (ImageView) findViewById(R.id.add_icon_5);
		img_Icon6 = (ImageView) findViewById(R.id.add_icon_6);
		img_Icon7 = (ImageView) findViewById(R.id.add_icon_7);
		img_Icon8 = (ImageView) findViewById(R.id.add_icon_8);
		//delete
		del_1 = (Button)findViewById(R.id.delete1);
		del_2 = (Button)findViewById(R.id.delete2);
		del_3 = (Button)findViewById(R.id.delete3);
		del_4 = (Button)findViewById(R.id.delete4);
		del_5 = (Button)findViewById(R.id.delete5);
		del_6 = (Button)findViewById(R.id.delete6);
		del_7 = (Button)findViewById(R.id.delete7);
		del_8 = (Button)findViewById(R.id.delete8);
		//set
		set_1 = (Button)findViewById(R.id.set1);
		set_2 = (Button)findViewById(R.id.set2);
		set_3 = (Button)findViewById(R.id.set3);
		set_4 = (Button)findViewById(R.id.set4);
		set_5 = (Button)findViewById(R.id.set5);
		set_6 = (Button)findViewById(R.id.set6);
		set_7 = (Button)findViewById(R.id.set7);
		set_8 = (Button)findViewById(R.id.set8);
		
		st1 = (TextView)findViewById(R.id.st1);
		st2 = (TextView)findViewById(R.id.st2);
		st3 = (TextView)findViewById(R.id.st3);
		st4 = (TextView)findViewById(R.id.st4);
		st5 = (TextView)findViewById(R.id.st5);
		st6 = (TextView)findViewById(R.id.st6);
		st7 = (TextView)findViewById(R.id.st7);
		st8 = (TextView)findViewById(R.id.st8);
		name1 = (TextView)findViewById(R.id.name1);
		name2 = (TextView)findViewById(R.id.name2);
		name3 = (TextView)findViewById(R.id.name3);
		name4 = (TextView)findViewById(R.id.name4);
		name5 = (TextView)findViewById(R.id.name5);
		name6 = (TextView)findViewById(R.id.name6);
		name7 = (TextView)findViewById(R.id.name7);
		name8 = (TextView)findViewById(R.id.name8);
		
		Layout_addCamOne = (LinearLayout) findViewById(R.id.Layout_addCamOne);
		img_addBtn1 = (ImageView) findViewById(R.id.add_btn_1);
		
		Layout_addCamTwo= (LinearLayout) findViewById(R.id.Layout_addCamTwo);
		img_addBtn2 = (ImageView) findViewById(R.id.add_btn_2);
		
		Layout_addCamThree= (LinearLayout) findViewById(R.id.Layout_addCamThree);
		img_addBtn3 = (ImageView) findViewById(R.id.add_btn_3);
		
		Layout_addCamFour = (LinearLayout) findViewById(R.id.Layout_addCamFour);
		img_addBtn4 = (ImageView) findViewById(R.id.add_btn_4);
		
		Layout_addCamFive = (LinearLayout) findViewById(R.id.Layout_addCamFive);
		img_addBtn5 = (ImageView) findViewById(R.id.add_btn_5);
		
		Layout_addCamSix = (LinearLayout) findViewById(R.id.Layout_addCamSix);
		img_addBtn6 = (ImageView) findViewById(R.id.add_btn_6);
		
		Layout_addCamSeven = (LinearLayout) findViewById(R.id.Layout_addCamSeven);
		img_addBtn7 = (ImageView) findViewById(R.id.add_btn_7);
		
		Layout_addCamEight  = (LinearLayout) findViewById(R.id.Layout_addCamEight);
		img_addBtn8 = (ImageView) findViewById(R.id.add_btn_8);
		tx_uid1 = (TextView) findViewById(R.id.uid_1);
		tx_state1 = (TextView) findViewById(R.id.cam_status_1);
		tx_uid2 = (TextView) findViewById(R.id.uid_2);
		tx_state2 = (TextView) findViewById(R.id.cam_status_2);
		tx_uid3 = (TextView) findViewById(R.id.uid_3);
		tx_state3 = (TextView) findViewById(R.id.cam_status_3);
		tx_uid4 = (TextView) findViewById(R.id.uid_4);
		tx_state4 = (TextView) findViewById(R.id.cam_status_4);
		
		tx_uid5 = (TextView) findViewById(R.id.uid_5);
		tx_state5 = (TextView) findViewById(R.id.cam_status_5);
		tx_uid6 = (TextView) findViewById(R.id.uid_6);
		tx_state6 = (TextView) findViewById(R.id.cam_status_6);
		tx_uid7 = (TextView) findViewById(R.id.uid_7);
		tx_state7 = (TextView) findViewById(R.id.cam_status_7);
		tx_uid8 = (TextView) findViewById(R.id.uid_8);
		tx_state8 = (TextView) findViewById(R.id.cam_status_8);
		
		Layout_addCamOne.setOnLongClickListener(olgc);
		Layout_addCamTwo.setOnLongClickListener(olgc);
		Layout_addCamThree.setOnLongClickListener(olgc);
		Layout_addCamFour.setOnLongClickListener(olgc);
		Layout_addCamFive.setOnLongClickListener(olgc);
		Layout_addCamSix.setOnLongClickListener(olgc);
		Layout_addCamSeven.setOnLongClickListener(olgc);
		Layout_addCamEight.setOnLongClickListener(olgc);
		
		del_1.setOnClickListener(deletelistener);
		del_2.setOnClickListener(deletelistener);
		del_3.setOnClickListener(deletelistener);
		del_4.setOnClickListener(deletelistener);
		del_5.setOnClickListener(deletelistener);
		del_6.setOnClickListener(deletelistener);
		del_7.setOnClickListener(deletelistener);
		del_8.setOnClickListener(deletelistener);
		
		set_1.setOnClickListener(setlistener);
		set_2.setOnClickListener(setlistener);
		set_3.setOnClickListener(setlistener);
		set_4.setOnClickListener(setlistener);
		set_5.setOnClickListener(setlistener);
		set_6.setOnClickListener(setlistener);
		set_7.setOnClickListener(setlistener);
		set_8.setOnClickListener(setlistener);
		
	}
	/**
	 * Fills each slot from its stored index, but only when the index is non-negative, below
	 * devList.size() and names a non-null entry. With a snapshot, the bitmap becomes the slot
	 * background with the nickname shown on it; without one, the two text views are shown instead.
	 * Each filled slot stamps its number into the device's addOnNum and overwrites
	 * app.selectedCamera and selectedDevice, so the highest filled slot ends up selected. Slots
	 * whose key is -1 are left exactly as they were.
	 */
	private void initShowDate()
	{
		oneViewItem = spf.getInt("oneViewItem", -1);
		// Example: a stored value of 3 with only two devices loaded fails size()>3. The slot then
		// keeps its current look, and isAdd1 keeps its previous value.
		if((oneViewItem >= 0) && (app.devList.size()>oneViewItem) && (app.devList.get(oneViewItem) != null))
		{
			Bitmap bm = app.devList.get(oneViewItem).snapshot;
			if (bm != null)
			{
				// Slot one uses setBackgroundDrawable while the other slots call setBackground.
				// Both install the same bitmap as the background.
				Layout_addCamOne.setBackgroundDrawable(new BitmapDrawable(bm));
				name1.setText(app.devList.get(oneViewItem).nickName);
				img_Icon1.setVisibility(View.GONE);
				img_addBtn1.setVisibility(View.GONE);
				tx_uid1.setVisibility(View.GONE);
				tx_state1.setVisibility(View.GONE);
				name1.setVisibility(View.VISIBLE);
			}
			else
			{
				img_Icon1.setVisibility(View.GONE);
				img_addBtn1.setVisibility(View.GONE);
				tx_uid1.setVisibility(View.VISIBLE);
				tx_state1.setVisibility(View.VISIBLE);
				name1.setVisibility(View.GONE);
			}
			
			// Both text views are filled in either branch, so editDevice can later show them over
			// a white background even when a snapshot exists.
			tx_uid1.setText(app.devList.get(oneViewItem).nickName);
			tx_state1.setText(app.devList.get(oneViewItem).UID);
			// addOnNum links the device back to slot 1. handler_data passes it to
			// updateDeviceStatues to choose which status text to recolor.
			app.devList.get(oneViewItem).addOnNum = 1;
			// cameraList is read at the same index as devList. This relies on the two lists always
			// being appended and cleared together.
			app.selectedCamera = app.cameraList.get(oneViewItem);	
			app.selectedDevice = app.devList.get(oneViewItem);
			isAdd1 = true;
		}
		twoViewItem = spf.getInt("twoViewItem", -1);
		if((twoViewItem >= 0) && (app.devList.size()>twoViewItem) && (app.devList.get(twoViewItem) != null))
		{
			Bitmap bm = app.devList.get(twoViewItem).snapshot;
			if (bm != null)
			{
				// Slots two to eight follow the same steps as slot one, with their own views, key
				// and slot number.
				Layout_addCamTwo.setBackground(new BitmapDrawable(bm));
				img_Icon2.setVisibility(View.GONE);
				img_addBtn2.setVisibility(View.GONE);
				name2.setText(app.devList.get(twoViewItem).nickName);
				tx_uid2.setVisibility(View.GONE);
				tx_state2.setVisibility(View.GONE);
				name2.setVisibility(View.VISIBLE);
			}
			else
			{
				img_Icon2.setVisibility(View.GONE);
				name2.setVisibility(View.GONE);
				img_addBtn2.setVisibility(View.GONE);
				tx_uid2.setVisibility(View.VISIBLE);
				tx_state2.setVisibility(View.VISIBLE);
			}
			
			tx_uid2.setText(app.devList.get(twoViewItem).nickName);
			tx_state2.setText(app.devList.get(twoViewItem).UID);
			app.devList.get(twoViewItem).addOnNum = 2;
			app.selectedCamera = app.cameraList.get(twoViewItem);	
			app.selectedDevice = app.devList.get(twoViewItem);
			isAdd2 = true;
		}
		threeViewItem = spf.getInt("threeViewItem", -1);
		if((threeViewItem >= 0) && (app.devList.size()>threeViewItem) && (app.devList.get(threeViewItem) != null))
		{
			Bitmap bm = app.devList.get(threeViewItem).snapshot;
			if (bm != null)
			{
				Layout_addCamThree.setBackground(new BitmapDrawable(bm));
				img_Icon3.setVisibility(View.GONE);
				img_addBtn3.setVisibility(View.GONE);
				tx_uid3.setVisibility(View.GONE);
				name3.setText(app.devList.get(threeViewItem).nickName);
				name3.setVisibility(View.VISIBLE);
				tx_state3.setVisibility(View.GONE);
			}
			else
			{
				img_Icon3.setVisibility(View.GONE);
				img_addBtn3.setVisibility(View.GONE);
				tx_uid3.setVisibility(View.VISIBLE);
				tx_state3.setVisibility(View.VISIBLE);
				name3.setVisibility(View.GONE);
			}
			
			tx_uid3.setText(app.devList.get(threeViewItem).nickName);
			tx_state3.setText(app.devList.get(threeViewItem).UID);
			app.selectedCamera = app.cameraList.get(threeViewItem);	
			app.devList.get(threeViewItem).addOnNum = 3;
			app.selectedDevice = app.devList.get(threeViewItem);
			isAdd3 = true;
		}
		
		fourViewItem = spf.getInt("fourViewItem", -1);
		if((fourViewItem >= 0) && (app.devList.size()>fourViewItem) && (app.devList.get(fourViewItem) != null))
		{
			Bitmap bm = app.devList.get(fourViewItem).snapshot;
			if (bm != null)
			{
				Layout_addCamFour.setBackground(new BitmapDrawable(bm));
				img_Icon4.setVisibility(View.GONE);
				img_addBtn4.setVisibility(View.GONE);
				tx_uid4.setVisibility(View.GONE);
				tx_state4.setVisibility(View.GONE);
				name4.setVisibility(View.VISIBLE);
				name4.setText(app.devList.get(fourViewItem).nickName);
			}
			else
			{
				name4.setVisibility(View.GONE);
				img_Icon4.setVisibility(View.GONE);
				img_addBtn4.setVisibility(View.GONE);
				tx_uid4.setVisibility(View.VISIBLE);
				tx_state4.setVisibility(View.VISIBLE);
			}
			
			tx_uid4.setText(app.devList.get(fourViewItem).nickName);
			tx_state4.setText(app.devList.get(fourViewItem).UID);
			app.selectedCamera = app.cameraList.get(fourViewItem);
			app.selectedDevice = app.devList.get(fourViewItem);
			app.devList.get(fourViewItem).addOnNum = 4;
			isAdd4 = true;
		}

		fiveViewItem = spf.getInt("fiveViewItem", -1);
		if((fiveViewItem >= 0) && (app.devList.size()>fiveViewItem) && (app.devList.get(fiveViewItem) != null))
		{
			Bitmap bm = app.devList.get(fiveViewItem).snapshot;
			if (bm != null)
			{
				Layout_addCamFive.setBackground(new BitmapDrawable(bm));
				img_Icon5.setVisibility(View.GONE);
				img_addBtn5.setVisibility(View.GONE);
				tx_uid5.setVisibility(View.GONE);
				tx_state5.setVisibility(View.GONE);
				name5.setText(app.devList.get(fiveViewItem).nickName);
				name5.setVisibility(View.VISIBLE);
			}
			else
			{
				img_Icon5.setVisibility(View.GONE);
				img_addBtn5.setVisibility(View.GONE);
				tx_uid5.setVisibility(View.VISIBLE);
				name5.setVisibility(View.GONE);
				tx_state5.setVisibility(View.VISIBLE);
			}
			
			// These repeated hide calls, also present in slots six to eight, have the same effect
			// as the branches above.
			img_Icon5.setVisibility(View.GONE);
			img_addBtn5.setVisibility(View.GONE);
			
			tx_uid5.setText(app.devList.get(fiveViewItem).nickName);
			tx_state5.setText(app.devList.get(fiveViewItem).UID);
			app.selectedCamera = app.cameraList.get(fiveViewItem);	
			app.selectedDevice = app.devList.get(fiveViewItem);
			app.devList.get(fiveViewItem).addOnNum = 5;
			isAdd5 = true;
		}

		sixViewItem = spf.getInt("sixViewItem", -1);
		if((sixViewItem >= 0) && (app.devList.size()>sixViewItem) && (app.devList.get(sixViewItem) != null))
		{
			Bitmap bm = app.devList.get(sixViewItem).snapshot;
			if (bm != null)
			{
				Layout_addCamSix.setBackground(new BitmapDrawable(bm));
				img_Icon6.setVisibility(View.GONE);
				img_addBtn6.setVisibility(View.GONE);
				tx_uid6.setVisibility(View.GONE);
				tx_state6.setVisibility(View.GONE);
				name6.setVisibility(View.VISIBLE);
				name6.setText(app.devList.get(sixViewItem).nickName);
			}
			else
			{
				name6.setVisibility(View.GONE);
				img_Icon6.setVisibility(View.GONE);
				img_addBtn6.setVisibility(View.GONE);
				tx_uid6.setVisibility(View.VISIBLE);
				tx_state6.setVisibility(View.VISIBLE);
			}
			
			img_Icon6.setVisibility(View.GONE);
			img_addBtn6.setVisibility(View.GONE);
			
			tx_uid6.setText(app.devList.get(sixViewItem).nickName);
			tx_state6.setText(app.devList.get(sixViewItem).UID);
			app.selectedCamera = app.cameraList.get(sixViewItem);	
			app.selectedDevice = app.devList.get(sixViewItem);
			app.devList.get(sixViewItem).addOnNum = 6;
			isAdd6 = true;
		}

		sevenViewItem = spf.getInt("sevenViewItem", -1);
		if((sevenViewItem >= 0) && (app.devList.size()>sevenViewItem) && (app.devList.get(sevenViewItem) != null))
		{
			Bitmap bm = app.devList.get(sevenViewItem).snapshot;
			if (bm != null)
			{
				Layout_addCamSeven.setBackground(new BitmapDrawable(bm));
				img_Icon7.setVisibility(View.GONE);
				img_addBtn7.setVisibility(View.GONE);
				tx_uid7.setVisibility(View.GONE);
				name7.setText(app.devList.get(sevenViewItem).nickName);
				tx_state7.setVisibility(View.GONE);
				name7.setVisibility(View.VISIBLE);
			}
			else
			{
				name7.setVisibility(View.GONE);
				img_Icon7.setVisibility(View.GONE);
				img_addBtn7.setVisibility(View.GONE);
				tx_uid7.setVisibility(View.VISIBLE);
				tx_state7.setVisibility(View.VISIBLE);
			}
			
			img_Icon7.setVisibility(View.GONE);
			img_addBtn7.setVisibility(View.GONE);
			
			tx_uid7.setText(app.devList.get(sevenViewItem).nickName);
			tx_state7.setText(app.devList.get(sevenViewItem).UID);
			app.selectedCamera = app.cameraList.get(sevenViewItem);	
			app.selectedDevice = app.devList.get(sevenViewItem);
			app.devList.get(sevenViewItem).addOnNum = 7;
			isAdd7 = true;
		}

		eightViewItem = spf.getInt("eightViewItem", -1);
		if((eightViewItem >= 0) && (app.devList.size()>eightViewItem) && (app.devList.get(eightViewItem) != null))
		{
			Bitmap bm = app.devList.get(eightViewItem).snapshot;
			if (bm != null)
			{
				Layout_addCamEight.setBackground(new BitmapDrawable(bm));
				img_Icon8.setVisibility(View.GONE);
				img_addBtn8.setVisibility(View.GONE);
				tx_uid8.setVisibility(View.GONE);
				tx_state8.setVisibility(View.GONE);
				name8.setText(app.devList.get(eightViewItem).nickName);
				name8.setVisibility(View.VISIBLE);
			}
			else
			{
				name8.setVisibility(View.GONE);
				img_Icon8.setVisibility(View.GONE);
				img_addBtn8.setVisibility(View.GONE);
				tx_uid8.setVisibility(View.VISIBLE);
				tx_state8.setVisibility(View.VISIBLE);
			}
			
			img_Icon8.setVisibility(View.GONE);
			img_addBtn8.setVisibility(View.GONE);
			
			tx_uid8.setText(app.devList.get(eightViewItem).nickName);
			tx_state8.setText(app.devList.get(eightViewItem).UID);
			app.selectedCamera = app.cameraList.get(eightViewItem);	
			app.selectedDevice = app.devList.get(eightViewItem);
			app.devList.get(eightViewItem).addOnNum = 8;
			isAdd8 = true;
		}
		
	}
	/**
	 * Saves the slot number under "oclickIndex" and opens WayOfAddCamActivity. When the add-device
	 * broadcast arrives later, the receiver reads this key to decide which slot shows the new
	 * camera.
	 */
	private void addCameraData(int index)
	{
		editor.putInt("oclickIndex", index);
		// commit writes synchronously, so the slot number is stored before the next activity can
		// read it.
		editor.commit();	
		Intent intent = new Intent(CamListActivity.this,WayOfAddCamActivity.class);
		startActivity(intent);
	}
	/**
	 * A long press re-reads the slot's stored index and passes it, with the slot number, to
	 * longView, which asks to confirm deletion. On an empty slot the index is -1 and longView
	 * shows nothing. Returning true consumes the long press, so no click follows it.
	 */
	OnLongClickListener olgc = new OnLongClickListener() 
	{
		@Override
		public boolean onLongClick(View v) 
		{
			switch(v.getId())
			{
			case R.id.Layout_addCamOne:
				oneViewItem = spf.getInt("oneViewItem",-1);
				longView(oneViewItem,1);
				break;
			case R.id.Layout_addCamTwo:
				twoViewItem = spf.getInt("twoViewItem",-1);
				longView(twoViewItem,2);
				break;
			case R.id.Layout_addCamThree:
				threeViewItem = spf.getInt("threeViewItem",-1);
				longView(threeViewItem,3);
				break;
			case R.id.Layout_addCamFour:
				fourViewItem = spf.getInt("fourViewItem",-1);
				longView(fourViewItem,4);
				break;
			case R.id.Layout_addCamFive:
				fiveViewItem = spf.getInt("fiveViewItem",-1);
				longView(fiveViewItem,5);
				break;
			case R.id.Layout_addCamSix:
				sixViewItem = spf.getInt("sixViewItem",-1);
				longView(sixViewItem,6);
				break;
			case R.id.Layout_addCamSeven:
				sevenViewItem = spf.getInt("sevenViewItem",-1);
				longView(sevenViewItem,7);
				break;
			case R.id.Layout_addCamEight:
				eightViewItem = spf.getInt("eightViewItem",-1);
				longView(eightViewItem,8);
				break;
			default:
				break;
			}
			return true;
		}
	};

	/**
	 * Takes a View so it can serve as slot one's click handler. A filled slot selects the camera
	 * and device at its stored index and opens LiveViewActivity with that selection in the
	 * application. An empty slot writes -1 to its key and starts the add flow for slot 1.
	 */
	public void addCameraOne(View v)
	{
		if(isAdd1 == true)
		{
			oneViewItem = spf.getInt("oneViewItem", -1);
			app.selectedCamera = app.cameraList.get(oneViewItem);	
			app.selectedDevice = app.devList.get(oneViewItem);
			Intent intent = new Intent(CamListActivity.this,LiveViewActivity.class);
			startActivity(intent);
		}
		else
		{
			editor.putInt("oneViewItem", -1);//存储
			editor.commit();							
			addCameraData(1);
		}
	}
	/**
	 * Same as addCameraOne for slot two and the key "twoViewItem". The remaining addCameraX
	 * methods repeat this pattern for slots three to eight.
	 */
	public void addCameraTwo(View v)
	{
		if(isAdd2 == true)
		{
			twoViewItem = spf.getInt("twoViewItem", -1);
			app.selectedCamera = app.cameraList.get(twoViewItem);	
			app.selectedDevice = app.devList.get(twoViewItem);
			Intent intent = new Intent(CamListActivity.this,LiveViewActivity.class);
			startActivity(intent);
		}
		else
		{
			editor.putInt("twoViewItem", -1);//存储
			editor.commit();
			addCameraData(2);
		}

	}
	public void addCameraThree(View v)
	{
		if(isAdd3 == true)
		{
			threeViewItem = spf.getInt("threeViewItem", -1);
			app.selectedCamera = app.cameraList.get(threeViewItem);	
			app.selectedDevice = app.devList.get(threeViewItem);
			Intent intent = new Intent(CamListActivity.this,LiveViewActivity.class);
			startActivity(intent);
		}
		else
		{
			editor.putInt("threeViewItem", -1);//存储
			editor.commit();
			addCameraData(3);
		}
	}
	public void addCameraFour(View v)
	{
		if(isAdd4 == true)
		{
			fourViewItem = spf.getInt("fourViewItem", -1);
			app.selectedCamera = app.cameraList.get(fourViewItem);	
			app.selectedDevice = app.devList.get(fourViewItem);
			Intent intent = new Intent(CamListActivity.this,LiveViewActivity.class);
			startActivity(intent);
		}
		else
		{
			editor.putInt("fourViewItem", -1);//存储
			editor.commit();							
			addCameraData(4);
		}
	}
	
	public void addCameraFive(View v)
	{
		if(isAdd5 == true)
		{
			fiveViewItem = spf.getInt("fiveViewItem", -1);
			app.selectedCamera = app.cameraList.get(fiveViewItem);	
			app.selectedDevice = app.devList.get(fiveViewItem);
			Intent intent = new Intent(CamListActivity.this,LiveViewActivity.class);
			startActivity(intent);
		}
		else
		{
			editor.putInt("fiveViewItem", -1);//存储
			editor.commit();							
			addCameraData(5);
		}
	}
	
	public void addCameraSix(View v)
	{
		if(isAdd6 == true)
		{
			sixViewItem = spf.getInt("sixViewItem", -1);
			app.selectedCamera = app.cameraList.get(sixViewItem);	
			app.selectedDevice = app.devList.get(sixViewItem);
			Intent intent = new Intent(CamListActivity.this,LiveViewActivity.class);
			startActivity(intent);
		}
		else
		{
			editor.putInt("sixViewItem", -1);//存储
			editor.commit();							
			addCameraData(6);
		}
	}
	
	public void addCameraSeven(View v)
	{
		if(isAdd7 == true)
		{
			sevenViewItem = spf.getInt("sevenViewItem", -1);
			app.selectedCamera = app.cameraList.get(sevenViewItem);	
			app.selectedDevice = app.devList.get(sevenViewItem);
			Intent intent = new Intent(CamListActivity.this,LiveViewActivity.class);
			startActivity(intent);
		}
		else
		{
			editor.putInt("sevenViewItem", -1);//存储
			editor.commit();							
			addCameraData(7);
		}
	}
	
	public void addCameraEight(View v)
	{
		if(isAdd8 == true)
		{
			eightViewItem = spf.getInt("eightViewItem", -1);
			app.selectedCamera = app.cameraList.get(eightViewItem);	
			app.selectedDevice = app.devList.get(eightViewItem);
			Intent intent = new Intent(CamListActivity.this,LiveViewActivity.class);
			startActivity(intent);
		}
		else
		{
			editor.putInt("eightViewItem", -1);//存储
			editor.commit();							
			addCameraData(8);
		}
	}
	
	/**
	 * Each delete button behaves exactly like a long press on its slot: it re-reads the stored
	 * index and calls longView with the slot number.
	 */
	private OnClickListener deletelistener = new OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			switch(v.getId())
			{
			case R.id.delete1:
				oneViewItem = spf.getInt("oneViewItem",-1);
				longView(oneViewItem,1);
				break;
			case R.id.delete2:
				twoViewItem = spf.getInt("twoViewItem",-1);
				longView(twoViewItem,2);
				break;
			case R.id.delete3:
				threeViewItem = spf.getInt("threeViewItem",-1);
				longView(threeViewItem,3);
				break;
			case R.id.delete4:
				fourViewItem = spf.getInt("fourViewItem",-1);
				longView(fourViewItem,4);
				break;
			case R.id.delete5:
				fiveViewItem = spf.getInt("fiveViewItem",-1);
				longView(fiveViewItem,5);
				break;
			case R.id.delete6:
				sixViewItem = spf.getInt("sixViewItem",-1);
				longView(sixViewItem,6);
				break;
			case R.id.delete7:
				sevenViewItem = spf.getInt("sevenViewItem",-1);
				longView(sevenViewItem,7);
				break;
			case R.id.delete8:
				eightViewItem = spf.getInt("eightViewItem",-1);
				longView(eightViewItem,8);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Maps the pressed settings button to its slot's stored index. When the slot is filled, the
	 * camera and device at that index become the application's selection and CameraSetting opens.
	 * An empty slot, or an unknown id, leaves position at -1 and nothing happens.
	 */
	private OnClickListener setlistener = new OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			int position = -1;
			switch(v.getId())
			{
			case R.id.set1:
				position = spf.getInt("oneViewItem",-1);
				break;
			case R.id.set2:
				position = spf.getInt("twoViewItem",-1);
				break;
			case R.id.set3:
				position = spf.getInt("threeViewItem",-1);
				break;
			case R.id.set4:
				position = spf.getInt("fourViewItem",-1);
				break;
			case R.id.set5:
				position = spf.getInt("fiveViewItem",-1);
				break;
			case R.id.set6:
				position = spf.getInt("sixViewItem",-1);
				break;
			case R.id.set7:
				position = spf.getInt("sevenViewItem",-1);
				break;
			case R.id.set8:
				position = spf.getInt("eightViewItem",-1);
				break;
			default:
				break;
			}
			if(position!=-1)
			{
				Intent intent = new Intent(CamListActivity.this,CameraSetting.class);
				app.selectedCamera = app.cameraList.get(position);
				app.selectedDevice = app.devList.get(position);
				CamListActivity.this.startActivity(intent);
			}
		}
	};
	
	/**
	 * Any item click opens YetAddCamList; the position and id arguments are ignored.
	 */
	AdapterView.OnItemClickListener oitc = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			Intent intent = new Intent(CamListActivity.this,YetAddCamList.class);
			CamListActivity.this.startActivity(intent);
		}
	};
	
	/**
	 * Runs on a new thread and deletes whatever app.selectedCamera and app.selectedDevice point
	 * at, so callers must set the selection first, as longView does. It drops both objects from
	 * the shared lists, deletes the device row and the snapshot files and rows for its UID, and
	 * rewrites the per-UID shared values. It then broadcasts UPDATE_NUM_TOTAL and finally
	 * disconnects the camera.
	 */
	private void deletCamera() 
	{
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				if (app.selectedCamera != null) 
				{
					// The UID is copied first for the cursor query. selectedDevice itself is still
					// read below, after it has left devList.
					String uid = app.selectedDevice.UID;
					app.selectedCamera.unregisterIOTCListener(CamListActivity.this);
					// Removal is by object. Every stored slot index above the removed position now
					// points one place too far until updateViewItemValue shifts it down.
					app.cameraList.remove(app.selectedCamera);
					app.devList.remove(app.selectedDevice);
					DatabaseManager dbm = new DatabaseManager(CamListActivity.this);
					dbm.removeDeviceByUID(app.selectedDevice.UID);
					SQLiteDatabase db = dbm.getReadableDatabase();
					// Reads column 2, file_path, for each snapshot row of this UID. The files are
					// deleted here, before removeSnapshotByUID drops the rows, because afterwards
					// their paths would no longer be available.
					Cursor c = db.query("snapshot", new String[] { android.provider.BaseColumns._ID, "dev_uid", "file_path", "time" }, "dev_uid = ?", new String[] { uid }, null, null, null);
					while (c.moveToNext()) 
					{
						String filepath = c.getString(2);
						File file = new File(filepath);
						// A file that no longer exists is skipped; its row is still removed below.
						if (file.exists()) 
						{
							file.delete();
						}
					}
					c.close();
					db.close();
					dbm.removeSnapshotByUID(app.selectedDevice.UID);
					
					// The value returned for code 5 is fed back as the value for code 4, with code
					// 3 written as 0. The codes are passed to Utils as they stand.
					int num = Utils.writeAndGetInShared(app.selectedDevice.UID, CamListActivity.this, 5, 0L);
					Utils.writeAndGetInShared(app.selectedDevice.UID, CamListActivity.this, 3, 0L);
					Utils.writeAndGetInShared(app.selectedDevice.UID, CamListActivity.this, 4, num);
					Intent it = new Intent();
					// The broadcast carries no extras, only the UPDATE_NUM_TOTAL action, and is
					// sent after the shared values have been rewritten.
					it.setAction(DataType.UPDATE_NUM_TOTAL);
					CamListActivity.this.sendBroadcast(it);
					
					// The camera is disconnected only after its records and files have been
					// cleaned up.
					app.selectedCamera.disconnect();
				}
			}
		}).start();
}
	
	/**
	 * After the device at list index deleteViewIndex is removed, every stored slot index above it
	 * moves down by one, so each slot keeps naming the same device. Example: slot one was reset to
	 * -1, slot two holds 2, slot three holds 1, and index 0 is deleted. At i=0 slot three's 1
	 * becomes 0; at i=1 slot two's 2 becomes 1. Walking upward means a value just lowered to i is
	 * never matched again. Only values up to 8 are shifted.
	 */
	private void updateViewItemValue(int deleteViewIndex)
	{
		getLayoutItemValue();
		for(int i=deleteViewIndex; i<8; i++)
		{
			for(int j=0; j<8; j++)
			{
				if(layoutVelues[j]==i+1)
				{
					layoutVelues[j]--;
					// Each changed element is committed to its own key immediately; j+1 turns the
					// array position into a 1-based slot number.
					setLayoutItemValue(j+1);
				}
			}
		}
	}
	/**
	 * position is the slot's stored list index, and index is the slot number from 1 to 8. When
	 * position is non-negative and devList is not empty, it selects that device and camera, then
	 * shows a yes/no dialog. Yes starts deletCamera, restores the slot's empty look, writes -1 to
	 * its key and renumbers the other slots. A -1 position or an empty list shows nothing.
	 */
	private void longView(final int position,final int index)
	{
		if(position>=0&&app.devList.size()>0)
		{
			app.selectedDevice = app.devList.get(position);
			app.selectedCamera = app.cameraList.get(position);
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() 
			{
			    @Override
			    public void onClick(DialogInterface dialog, int which) 
			    {
			        switch (which)
			        {
			        case DialogInterface.BUTTON_POSITIVE:
			        	deletCamera();
			        	// "posion_Show" is written by the same commit as the slot key further
			        	// down.
			        	editor.putInt("posion_Show", -1);
			            switch(index)
			            {
			            case 1:
			            	isAdd1 = false;
			            	st1.setTextColor(Color.BLACK );
			            	Layout_addCamOne.setBackgroundColor(Color.WHITE);
							img_Icon1.setVisibility(View.VISIBLE);
							img_addBtn1.setVisibility(View.VISIBLE);
							tx_uid1.setVisibility(View.GONE);
							tx_state1.setVisibility(View.GONE);
							name1.setVisibility(View.GONE);
							del_1.setVisibility(View.GONE);
							set_1.setVisibility(View.GONE);
							editor.putInt("oneViewItem", -1);
			            	break;
			            case 2:
			            	isAdd2 = false;
			            	st2.setTextColor(Color.BLACK );
			            	Layout_addCamTwo.setBackgroundColor(Color.WHITE);
			            	img_Icon2.setVisibility(View.VISIBLE);
			            	img_addBtn2.setVisibility(View.VISIBLE);
			            	tx_uid2.setVisibility(View.GONE);
							tx_state2.setVisibility(View.GONE);
							name2.setVisibility(View.GONE);
							del_2.setVisibility(View.GONE);
							set_2.setVisibility(View.GONE);
							editor.putInt("twoViewItem", -1);
			            	break;
			            case 3:
			            	isAdd3 = false;
			            	st3.setTextColor(Color.BLACK );
			            	Layout_addCamThree.setBackgroundColor(Color.WHITE);
			            	img_Icon3.setVisibility(View.VISIBLE);
			            	img_addBtn3.setVisibility(View.VISIBLE);
			            	tx_uid3.setVisibility(View.GONE);
							tx_state3.setVisibility(View.GONE);
							name3.setVisibility(View.GONE);
							del_3.setVisibility(View.GONE);
							set_3.setVisibility(View.GONE);
							editor.putInt("threeViewItem", -1);
			            	break;
			            case 4:
			            	isAdd4 = false;
			            	st4.setTextColor(Color.BLACK );
			            	Layout_addCamFour.setBackgroundColor(Color.WHITE);
			            	img_Icon4.setVisibility(View.VISIBLE);
			            	img_addBtn4.setVisibility(View.VISIBLE);
			            	tx_uid4.setVisibility(View.GONE);
							tx_state4.setVisibility(View.GONE);
							name4.setVisibility(View.GONE);
							del_4.setVisibility(View.GONE);
							set_4.setVisibility(View.GONE);
							editor.putInt("fourViewItem", -1);
			            	break;
			            case 5:
			            	isAdd5 = false;
			            	st5.setTextColor(Color.BLACK );
			            	Layout_addCamFive.setBackgroundColor(Color.WHITE);
			            	img_Icon5.setVisibility(View.VISIBLE);
			            	img_addBtn5.setVisibility(View.VISIBLE);
			            	tx_uid5.setVisibility(View.GONE);
							tx_state5.setVisibility(View.GONE);
							name5.setVisibility(View.GONE);
							del_5.setVisibility(View.GONE);
							set_5.setVisibility(View.GONE);
							editor.putInt("fiveViewItem", -1);
			            	break;
			            case 6:
			            	isAdd6 = false;
			            	st6.setTextColor(Color.BLACK );
			            	Layout_addCamSix.setBackgroundColor(Color.WHITE);
			            	img_Icon6.setVisibility(View.VISIBLE);
			            	img_addBtn6.setVisibility(View.VISIBLE);
			            	tx_uid6.setVisibility(View.GONE);
							tx_state6.setVisibility(View.GONE);
							name6.setVisibility(View.GONE);
							del_6.setVisibility(View.GONE);
							set_6.setVisibility(View.GONE);
							editor.putInt("sixViewItem", -1);
			            	break;
			            case 7:
			            	isAdd7 = false;
			            	st7.setTextColor(Color.BLACK );
			            	Layout_addCamSeven.setBackgroundColor(Color.WHITE);
			            	img_Icon7.setVisibility(View.VISIBLE);
			            	img_addBtn7.setVisibility(View.VISIBLE);
			            	tx_uid7.setVisibility(View.GONE);
							tx_state7.setVisibility(View.GONE);
							name7.setVisibility(View.GONE);
							del_7.setVisibility(View.GONE);
							set_7.setVisibility(View.GONE);
							editor.putInt("sevenViewItem", -1);
			            	break;
			            case 8:
			            	isAdd8 = false;
			            	st8.setTextColor(Color.BLACK );
			            	Layout_addCamEight.setBackgroundColor(Color.WHITE);
			            	img_Icon8.setVisibility(View.VISIBLE);
			            	img_addBtn8.setVisibility(View.VISIBLE);
			            	tx_uid8.setVisibility(View.GONE);
							tx_state8.setVisibility(View.GONE);
							name8.setVisibility(View.GONE);
							del_8.setVisibility(View.GONE);
							set_8.setVisibility(View.GONE);
							editor.putInt("eightViewItem", -1);
			            	break;
			            default:
			            	break;
			            }
			            // The commit must come before updateViewItemValue, which re-reads all keys
			            // through spf. Uncommitted edits are not visible there, so the deleted
			            // slot's old index would be read and shifted.
			            editor.commit();
			            // Renumbering needs the deleted list index, not the slot number.
			            updateViewItemValue(position);// 根据删除画面重新排序
			            
			        	if(app.cameraList.size()==0)
			        	{
			    			left_Bt.setText(R.string.edit);
			        	}
			            break;
			        case DialogInterface.BUTTON_NEGATIVE:
			            break;
			        }
			    }
			};
			
			AlertDialog.Builder builder = new AlertDialog.Builder(CamListActivity.this);
			// Both buttons share one listener, which tells them apart by the which argument.
			builder.setMessage(this.getResources().getString(
					R.string.tips_remove_camera_confirm))
					.setPositiveButton(
							this.getResources().getString(
									R.string.dlgDeleteSnapshotYes),
							dialogClickListener)
					.setNegativeButton(
							this.getResources().getString(
									R.string.dlgDeleteSnapshotNo),
							dialogClickListener).show();
		}
	}
	/**
	 * On the first resume while app.isFirst is set, it only chooses between the add prompt and the
	 * grid, based on whether the database holds any device, then clears the flag; the slots
	 * themselves are filled by INIT_LIST. On later resumes, such as returning from the add flow,
	 * it always shows the grid and redraws the filled slots from preferences.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		if(app.isFirst)
		{
			DatabaseManager database = new DatabaseManager(CamListActivity.this);
			List<DeviceInfo> c_list = new ArrayList<DeviceInfo>();
			// getCareamList1 fills and returns the list; only its size is used here.
			c_list = database.getCareamList1(c_list);
			if (c_list.size() <= 0) 
			{
				addLayout.setVisibility(View.VISIBLE);
				show_addCameraView.setVisibility(View.GONE);
			} 
			else
			{
				addLayout.setVisibility(View.GONE);
				show_addCameraView.setVisibility(View.VISIBLE);
			}
			app.isFirst = false; 
		}
		else
		{
			addLayout.setVisibility(View.GONE);
			show_addCameraView.setVisibility(View.VISIBLE);
			initShowDate();
		}
	}
	
	
	/**
	 * Returns the number, from 1 to 8, of the lowest slot whose isAdd flag is false, or 0 when all
	 * eight slots are filled. Example: slots one and two are filled and three is empty. Passes 0
	 * and 1 leave index at 0, then pass 2 sets it to 3 and the loop stops.
	 */
	private int getCurrentAddIndex()
	{
		int index = 0;
		for(int i=0; i<8; i++)
		{
			switch(i)
			{
			case 0:
				if(!isAdd1)
				{
					index = 1;
				}
				break;
			case 1:
				if(!isAdd2)
				{
					index = 2;
				}
				break;
			case 2:
				if(!isAdd3)
				{
					index = 3;
				}
				break;
			case 3:
				if(!isAdd4)
				{
					index = 4;
				}
				break;
			case 4:
				if(!isAdd5)
				{
					index = 5;
				}
				break;
			case 5:
				if(!isAdd6)
				{
					index = 6;
				}
				break;
			case 6:
				if(!isAdd7)
				{
					index = 7;
				}
				break;
			case 7:
				if(!isAdd8)
				{
					index = 8;
				}
				break;
			default:
				break;
			}
			// Stops at the first free slot, so later empty slots cannot overwrite the result.
			if(index != 0)
				break;
		}
		return index;
	}
	/**
	 * Both the centered add button and the top-right button save the first free slot as
	 * "oclickIndex" before opening the add flow. When every slot is full, 0 is saved and the
	 * add-device receiver falls back to slot 1. The left label is chosen from edit before
	 * editDevice flips it, so it shows the cancel text while edit mode is on.
	 */
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.add_cam:
		case R.id.right_bt:
			editor.putInt("oclickIndex", getCurrentAddIndex());
			editor.commit();
			Intent intent = new Intent();
			intent.setClass(CamListActivity.this, WayOfAddCamActivity.class);
			startActivity(intent);
			break;
		case R.id.left_bt:
			if(edit==true)
			{
				left_Bt.setText(R.string.text_quxiao);
			}
			else
			{
				left_Bt.setText(R.string.edit);
			}
			editDevice();
			break;
		default:
			break;
		}
	}
	/**
	 * Toggles edit mode for every slot whose stored index is at least 0; it needs that index to be
	 * within devList. With edit true, it shows both text views and the delete and settings
	 * buttons, and replaces a snapshot background with white. With edit false, it restores the
	 * snapshot background and name and hides the buttons. Without a snapshot, the text views stay
	 * visible in both modes.
	 */
	private void editDevice()
	{
		oneViewItem = spf.getInt("oneViewItem", -1);
		if(oneViewItem >= 0)
		{
			Bitmap bm = app.devList.get(oneViewItem).snapshot;
			if (edit == true)
			{
				if (bm != null)
				{
					Layout_addCamOne.setBackgroundColor(Color.WHITE);
					name1.setVisibility(View.GONE);
					
				}
				tx_uid1.setVisibility(View.VISIBLE);
				tx_state1.setVisibility(View.VISIBLE);
				del_1.setVisibility(View.VISIBLE);
				set_1.setVisibility(View.VISIBLE);
			}
			else
			{
				if (bm != null)
				{
					// Each restore wraps the stored bitmap in a new drawable; the bitmap is the
					// one kept on the DeviceInfo.
					Layout_addCamOne.setBackgroundDrawable(new BitmapDrawable(bm));
					name1.setVisibility(View.VISIBLE);
					tx_uid1.setVisibility(View.GONE);
					tx_state1.setVisibility(View.GONE);
				}
				del_1.setVisibility(View.GONE);
				set_1.setVisibility(View.GONE);
			}
		}
		
		twoViewItem = spf.getInt("twoViewItem", -1);
		if(twoViewItem >= 0)
		{
			Bitmap bm = app.devList.get(twoViewItem).snapshot;
			if (edit == true)
			{
				if (bm != null)
				{
					Layout_addCamTwo.setBackgroundColor(Color.WHITE);
					name2.setVisibility(View.GONE);
				}
				tx_uid2.setVisibility(View.VISIBLE);
				tx_state2.setVisibility(View.VISIBLE);
				del_2.setVisibility(View.VISIBLE);
				set_2.setVisibility(View.VISIBLE);
			}
			else
			{
				if (bm != null)
				{
					Layout_addCamTwo.setBackgroundDrawable(new BitmapDrawable(bm));
					name2.setVisibility(View.VISIBLE);
					tx_uid2.setVisibility(View.GONE);
					tx_state2.setVisibility(View.GONE);
				}
				del_2.setVisibility(View.GONE);
				set_2.setVisibility(View.GONE);
			}
		}

		threeViewItem = spf.getInt("threeViewItem", -1);
		if(threeViewItem >= 0)
		{
			Bitmap bm = app.devList.get(threeViewItem).snapshot;
			if (edit == true)
			{
				if (bm != null)
				{
					Layout_addCamThree.setBackgroundColor(Color.WHITE);
					name3.setVisibility(View.GONE);
				}
				tx_uid3.setVisibility(View.VISIBLE);
				tx_state3.setVisibility(View.VISIBLE);
				del_3.setVisibility(View.VISIBLE);
				set_3.setVisibility(View.VISIBLE);
			}
			else
			{
				if (bm != null)
				{
					Layout_addCamThree.setBackgroundDrawable(new BitmapDrawable(bm));
					name3.setVisibility(View.VISIBLE);
					tx_uid3.setVisibility(View.GONE);
					tx_state3.setVisibility(View.GONE);
				}
				del_3.setVisibility(View.GONE);
				set_3.setVisibility(View.GONE);
			}
		}
		fourViewItem = spf.getInt("fourViewItem", -1);
		if(fourViewItem >= 0)
		{
			Bitmap bm = app.devList.get(fourViewItem).snapshot;
			if (edit == true)
			{
				
				if (bm != null)
				{
					Layout_addCamFour.setBackgroundColor(Color.WHITE);
					name4.setVisibility(View.GONE);
					
				}
				tx_uid4.setVisibility(View.VISIBLE);
				tx_state4.setVisibility(View.VISIBLE);
				del_4.setVisibility(View.VISIBLE);
				set_4.setVisibility(View.VISIBLE);
			}
			else
			{
				
				if (bm != null)
				{
					Layout_addCamFour.setBackgroundDrawable(new BitmapDrawable(bm));
					name4.setVisibility(View.VISIBLE);
					tx_uid4.setVisibility(View.GONE);
					tx_state4.setVisibility(View.GONE);
				}
				del_4.setVisibility(View.GONE);
				set_4.setVisibility(View.GONE);
			}
		}
		fiveViewItem = spf.getInt("fiveViewItem", -1);
		if(fiveViewItem >= 0)
		{
			Bitmap bm = app.devList.get(fiveViewItem).snapshot;
			if (edit == true)
			{
				if (bm != null)
				{
					Layout_addCamFive.setBackgroundColor(Color.WHITE);
					name5.setVisibility(View.GONE);
					
				}
				tx_uid5.setVisibility(View.VISIBLE);
				tx_state5.setVisibility(View.VISIBLE);
				del_5.setVisibility(View.VISIBLE);
				set_5.setVisibility(View.VISIBLE);
			}
			else
			{
				if (bm != null)
				{
					Layout_addCamFive.setBackgroundDrawable(new BitmapDrawable(bm));
					name5.setVisibility(View.VISIBLE);
					tx_uid5.setVisibility(View.GONE);
					tx_state5.setVisibility(View.GONE);
				}
				del_5.setVisibility(View.GONE);
				set_5.setVisibility(View.GONE);
			}
		}
		sixViewItem = spf.getInt("sixViewItem", -1);
		if(sixViewItem >= 0)
		{
			Bitmap bm = app.devList.get(sixViewItem).snapshot;
			if (edit == true)
			{
				if (bm != null)
				{
					Layout_addCamSix.setBackgroundColor(Color.WHITE);
					name6.setVisibility(View.GONE);
				}
				tx_uid6.setVisibility(View.VISIBLE);
				tx_state6.setVisibility(View.VISIBLE);
				del_6.setVisibility(View.VISIBLE);
				set_6.setVisibility(View.VISIBLE);
			}
			else
			{
				if (bm != null)
				{
					Layout_addCamSix.setBackgroundDrawable(new BitmapDrawable(bm));
					name6.setVisibility(View.VISIBLE);
					tx_uid6.setVisibility(View.GONE);
					tx_state6.setVisibility(View.GONE);
				}
				del_6.setVisibility(View.GONE);
				set_6.setVisibility(View.GONE);
			}
		}
		
		sevenViewItem = spf.getInt("sevenViewItem", -1);
		if(sevenViewItem >= 0)
		{
			Bitmap bm = app.devList.get(sevenViewItem).snapshot;
			if (edit == true)
			{
				if (bm != null)
				{
					Layout_addCamSeven.setBackgroundColor(Color.WHITE);
					name7.setVisibility(View.GONE);
				}
				tx_uid7.setVisibility(View.VISIBLE);
				tx_state7.setVisibility(View.VISIBLE);
				del_7.setVisibility(View.VISIBLE);
				set_7.setVisibility(View.VISIBLE);
			}
			else
			{
				if (bm != null)
				{
					Layout_addCamSeven.setBackgroundDrawable(new BitmapDrawable(bm));
					name7.setVisibility(View.VISIBLE);
					tx_uid7.setVisibility(View.GONE);
					tx_state7.setVisibility(View.GONE);
				}
				del_7.setVisibility(View.GONE);
				set_7.setVisibility(View.GONE);
			}
		}
		eightViewItem = spf.getInt("eightViewItem", -1);
		if(eightViewItem >= 0)
		{
			Bitmap bm = app.devList.get(eightViewItem).snapshot;
			if (edit == true)
			{
				if (bm != null)
				{
					Layout_addCamEight.setBackgroundColor(Color.WHITE);
					name8.setVisibility(View.GONE);
				}
				tx_uid8.setVisibility(View.VISIBLE);
				tx_state8.setVisibility(View.VISIBLE);
				del_8.setVisibility(View.VISIBLE);
				set_8.setVisibility(View.VISIBLE);
			}
			else
			{
				if (bm != null)
				{
					Layout_addCamEight.setBackgroundDrawable(new BitmapDrawable(bm));
					name8.setVisibility(View.VISIBLE);
					tx_uid8.setVisibility(View.GONE);
					tx_state8.setVisibility(View.GONE);
				}
				del_8.setVisibility(View.GONE);
				set_8.setVisibility(View.GONE);
			}
		}
		
		// The flag flips only after every slot has been updated, so all eight see the same mode
		// during one call.
		edit = !edit;
	}
	
	/**
	 * Only defers to the default behaviour. onKeyDown consumes the back key first and shows the
	 * exit dialog instead.
	 */
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
	/**
	 * Listens for the add-device action and DELET_CAMERA. Because a permission name is passed,
	 * only senders holding "<package>.permission.CAMERA_LIST" have their broadcasts delivered
	 * here.
	 */
	private void registerBroadcast()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(MainActivity.ADD_DEVICE_BROADCAST);
		filter.addAction(DataType.DELET_CAMERA);
		registerReceiver(addDeviceReceiver, filter, getPackageName() + ".permission.CAMERA_LIST", null);
	}
	
	private void unregisterBroadcast()
	{
		unregisterReceiver(addDeviceReceiver);
	}
	
	/**
	 * Unregisters the receiver and removes this activity from every camera's listener set. The
	 * cameras are not disconnected here, and they stay in app.cameraList.
	 */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		unregisterBroadcast();
		for (MyCamera camera : app.cameraList)
		{
			camera.unregisterIOTCListener(this);
		}
	}
	/**
	 * DELET_CAMERA deletes the currently selected camera. The other registered action carries a
	 * new device's fields as extras. From them it builds the camera and DeviceInfo, appends both
	 * at the same list index, connects and sends the startup requests, and places the device in
	 * the slot saved under "oclickIndex". It then refreshes the ongoing notification and binds the
	 * UID for push on a background thread.
	 */
	private BroadcastReceiver addDeviceReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if(intent.getAction().equals(DataType.DELET_CAMERA))
			{
				deletCamera();
			}
			else
			{
				Bundle data = intent.getExtras();
				long db_id = data.getLong("db_id");
				String dev_nickname = data.getString("dev_nickname");
				final String dev_uid = data.getString("dev_uid");
				String view_acc = data.getString("view_acc");
				String view_pwd = data.getString("view_pwd");
				// New devices always get event notification 3; the value is not read from the
				// extras.
				int event_notification = 3;
				data.getInt("camera_channel");
				long function = data.getLong("function");
				String function_list = data.getString("function_list");
				
				MyCamera camera = new MyCamera(dev_nickname, dev_uid, view_acc, view_pwd,getApplicationContext());
				// devList.size() is read before the add, so it equals the index this device
				// receives on the next line.
				DeviceInfo dev = new DeviceInfo(db_id,camera.getUUID(),dev_nickname,dev_uid,view_acc,view_pwd,event_notification,app.devList.size(),null,function,function_list);
				app.devList.add(dev);
				app.cameraList.add(camera);
				camera.registerIOTCListener(CamListActivity.this);
				camera.connect(dev_uid);
				camera.start(dev.channelIndex, view_acc, view_pwd);
				// These are the same four startup requests sent by initCameraList and reconnect:
				// device info, supported streams, audio-out format and the push server address.
				// The numeric message types are passed as they stand.
				camera.sendIOCtrl(dev.channelIndex, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
				camera.sendIOCtrl(dev.channelIndex, 808, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
				camera.sendIOCtrl(dev.channelIndex, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
				camera.sendIOCtrl(dev.channelIndex, 61621,AVIOCTRLDEFs.SMsgAVIoctrSendPushServerAddressReq.parseContent("push.camera-vendor.example/uk".getBytes()));
				camera.LastAudioMode = 0;
				String notification;
				if(app.cameraList.size()==0)
				{
					notification = String.format(getText(R.string.ntfAppRunning).toString(), getText(R.string.app_name).toString());
				}
				else
				{
					// The count includes the camera that was just appended.
					notification = String.format(getText(R.string.ntfCameraRunning).toString(), app.cameraList.size());
				}
				// Example: an oclickIndex of 3 places the new camera, at list index size()-1, in
				// slot three. A value of 0 means all slots were full when add was pressed, so slot
				// one is used and updateShow overwrites whatever it showed.
				int num= spf.getInt("oclickIndex",0);
				if(num != 0)
				{
					updateShow(num, app.cameraList.size()-1);
				}
				else
				{
					updateShow(num+1, app.cameraList.size()-1);
				}
				startOnGoingNotification(notification);
				new Thread(new Runnable()
				{
					public void run()
					{
						// This network call runs off the main thread; GCMRegistrar supplies the
						// registration id sent along with the UID.
						ServerUtilities.bindCamera(CamListActivity.this, GCMRegistrar.getRegistrationId(CamListActivity.this), dev_uid);
					}
				}).start();
			}
		}
	};
	/**
	 * Camera callback: packs the camera's UUID and posts the error code as the message type, so
	 * handler_data applies the state change on its own thread.
	 */
	@Override
	public void receiveSessionInfo(final Camera camera, int errorCode) 
	{
		Bundle bundle = new Bundle();
		bundle.putString("requestDevice",((MyCamera) camera).getUUID());
		Message msg = handler_data.obtainMessage();
		msg.what = errorCode;
		msg.setData(bundle);
		handler_data.sendMessage(msg);
	}
	/**
	 * The channel is put in the bundle as "sessionChannel", but handler_data does not read it.
	 */
	@Override
	public void receiveChannelInfo(final Camera camera, int avChannel,int errorCode)
	{
		Bundle bundle = new Bundle();
		bundle.putString("requestDevice",((MyCamera) camera).getUUID());
		bundle.putInt("sessionChannel", avChannel);
		Message msg = handler_data.obtainMessage();
		msg.what = errorCode;
		msg.setData(bundle);
		handler_data.sendMessage(msg);
	}
	/**
	 * The IOCtrl message type becomes msg.what. IOCtrl types and connection codes therefore share
	 * one switch in handler_data and must not collide.
	 */
	@Override
	public void receiveIOCtrlData(final Camera camera, int avChannel,int avIOCtrlMsgType, byte[] data)
	{
		Bundle bundle = new Bundle();
		bundle.putString("requestDevice",((MyCamera) camera).getUUID());
		bundle.putInt("sessionChannel", avChannel);
		bundle.putByteArray("data", data);
		Message msg = handler_data.obtainMessage();
		msg.what = avIOCtrlMsgType;
		msg.setData(bundle);
		handler_data.sendMessage(msg);
	}
	/**
	 * Created on the main thread together with the activity, so handleMessage runs there. It first
	 * finds the DeviceInfo and MyCamera whose UUID matches "requestDevice", ignoring case; either
	 * stays null when nothing matches, for example after a delete. Codes 1 to 8 set dev.status and
	 * dev.online and recolor the slot numbered by dev.addOnNum.
	 */
	private Handler handler_data = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			Bundle bundle = msg.getData();
			String requestDevice = bundle.getString("requestDevice");
			byte[] data = bundle.getByteArray("data");
			DeviceInfo dev = null;
			MyCamera camera = null;
			for (int i = 0; i < app.devList.size(); i++) 
			{
				if (app.devList.get(i).UUID.equalsIgnoreCase(requestDevice)) 
				{
					dev = app.devList.get(i);
					break;
				}
			}
			for(int i=0; i<app.cameraList.size(); i++)
			{
				if(app.cameraList.get(i).getUUID().equalsIgnoreCase(requestDevice))
				{
					camera = app.cameraList.get(i);
					break;
				}
			}
			switch (msg.what) 
			{
			// The device is shown as connecting only while the session or its channel is still
			// down, so a late code 1 after connecting changes nothing.
			case 1:
				if (camera != null && dev != null
						&& (!camera.isSessionConnected()
						|| !camera.isChannelConnected(dev.channelIndex))) 
				{
					if (dev != null) 
					{
						dev.status = getText(R.string.connstus_connecting).toString();
						dev.online = false;
						updateDeviceStatues(dev.addOnNum, 0);
					}
				}
				break;
			case 2:// connected
			{
				// The device is marked online only when both the session and this device's channel
				// are connected.
				if (camera != null && dev != null && camera.isSessionConnected() && camera.isChannelConnected(dev.channelIndex) ) 
				{
					if (dev != null) 
					{
						dev.status = getText(R.string.connstus_connected).toString();
						dev.online = true;
						updateDeviceStatues(dev.addOnNum, GREEN);
					}
				}
			}
				break;
			// Codes 3, 4, 6 and 8 mark the device offline and call reconnect. Code 3 colors the
			// status red; the others use black.
			case 3:
				if (dev != null) 
				{
					dev.status = getText(R.string.connstus_disconnect).toString();
					dev.online = false;
					updateDeviceStatues(dev.addOnNum, RED);
					reconnect(camera,dev);
				}
				break;
			case 4:
				
				if (dev != null) 
				{
					dev.status = getText(R.string.connstus_unknown_device).toString();
					dev.online = false;
					updateDeviceStatues(dev.addOnNum, 0);
					reconnect(camera,dev);
				}
				break;
			// A wrong password colors the status yellow and disconnects. Unlike the other
			// failures, it does not call reconnect.
			case 5:
				if (dev != null) 
				{
					dev.status = getText(R.string.connstus_wrong_password).toString();
					dev.online = false;
					updateDeviceStatues(dev.addOnNum, YELLOW);
				}
				if (camera != null)
				{
					camera.disconnect();
				}
				break;
			case 6:
				if (dev != null) 
				{
					dev.status = getText(R.string.connstus_disconnect).toString();
					dev.online = false;
					updateDeviceStatues(dev.addOnNum, 0);
					reconnect(camera,dev);
				}
				break;
			case 8:
			{
				if (dev != null) 
				{
					dev.status = getText(R.string.connstus_connection_failed).toString();
					dev.online = false;
					updateDeviceStatues(dev.addOnNum, 0);
					reconnect(camera,dev);
				}
			}
				break;
			case 244:
			{
				// Concatenates the signed decimal values of the payload bytes with no separator,
				// so {1,-2} becomes "1-2", and shows the result in a toast.
				String s = "";
				for(int i=0; i<data.length; i++)
				{
					s += String.valueOf(data[i]);
				}
				Toast.makeText(CamListActivity.this, s, Toast.LENGTH_SHORT).show();
			}
				break;
			case 817:
			{
				// Reads a little-endian int at byte offset 40 of the payload.
				int total = Packet.byteArrayToInt_Little(data, 40);
				if (total == -1 && camera != null && camera.getSDCardFormatSupported(0) && dev != null && dev.showTipsForFormatSDCard)
				{
				}
			}
				break;
			case 61518:
			{
				// bit mask of the functions the device supports
				long function = Packet.byteArrayToLong_Little(data, 0);
				String function_list = "";
				// Example: function 11, with bits 0, 1 and 3 set, gives "0:1:3:". Shifting 1L
				// keeps the test valid for every j up to 63.
				for (int j = 0; j < 64; j++)
				{
					if (((1L << j) & function) != 0L)
					{
						function_list += j + ":";
					}
				}
				// Both values are stored under dev.UID, so this case expects a matching device.
				DatabaseManager dbm = new DatabaseManager(CamListActivity.this);
				dbm.updateDeviceFunctionByUID(dev.UID, function);
				dbm.updateDeviceFunctionlistByUID(dev.UID, function_list);
			}
				break;
			default:
				break;
			}
			// After any message, the camera's session mode is copied onto the device when both
			// were found.
			if (dev != null && camera != null) 
			{
				dev.mode = camera.getSessionMode();
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Frames are not drawn in this list, so frame callbacks are ignored.
	 */
	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp)
	{

	}
	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) 
	{
	}
	/**
	 * On a new thread: disconnects, reconnects by the camera's UID, restarts the device's channel
	 * with the camera's getName and getPassword values, and resends the four startup requests. A
	 * null camera does nothing.
	 */
	private void reconnect(final MyCamera camera,final DeviceInfo device) 
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				if (camera != null) {
					camera.disconnect();
					camera.connect(camera.getUID());
					camera.start(device.channelIndex, camera.getName(),camera.getPassword());
					camera.sendIOCtrl(device.channelIndex, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
					camera.sendIOCtrl(device.channelIndex, 808, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
					camera.sendIOCtrl(device.channelIndex, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
					camera.sendIOCtrl(device.channelIndex, 61621,AVIOCTRLDEFs.SMsgAVIoctrSendPushServerAddressReq.parseContent("push.camera-vendor.example/uk".getBytes()));
				}
			}
		}).start();
	}
	/**
	 * Clears both shared lists and rebuilds them from every camdevice row in query order; stored
	 * slot indices refer to positions in this order. Each camera is registered with this activity,
	 * connected, started and sent the startup requests; its status arrives later through
	 * handler_data. Finally, the ongoing notification shows the app-running text when the list is
	 * empty, or the camera count otherwise.
	 */
	private void initCameraList() 
	{
		app.cameraList.clear();
		app.devList.clear();
		DatabaseManager dbm = new DatabaseManager(CamListActivity.this);
		SQLiteDatabase db = dbm.getReadableDatabase();
		Cursor c = db.query(
				"camdevice",
				new String[] {android.provider.BaseColumns._ID,"dev_nickname", "dev_uid", "dev_name","dev_pwd", "view_acc", "view_pwd","event_notification","camera_channel","snapshot","function","function_list" },
				null, null, null, null, null);
		while (c.moveToNext())
		{
			// Column numbers are positions in the projection above; for example, 5 and 6 are
			// view_acc and view_pwd, and 9 is the snapshot blob.
			long db_id = c.getLong(0);
			String dev_nickname = c.getString(1);
			String dev_uid = c.getString(2);
			String view_acc = c.getString(5);
			String view_pwd = c.getString(6);
			int event_notification = c.getInt(7);
			c.getInt(8);
			byte[] bytsSnapshot = c.getBlob(9);
			long function = c.getLong(10);
			String function_list = c.getString(11);
			Bitmap snapshot = null;
			// A null or empty blob leaves snapshot null, which the slot code shows as text instead
			// of a background.
			if (bytsSnapshot != null && bytsSnapshot.length > 0) 
			{
				snapshot = Utils.getBitmapFromByteArray(bytsSnapshot);
			}
			MyCamera camera = new MyCamera(dev_nickname, dev_uid, view_acc,
					view_pwd, getApplicationContext());
			DeviceInfo dev = new DeviceInfo(db_id,camera.getUUID(), dev_nickname,
					dev_uid, view_acc, view_pwd, event_notification,
					app.devList.size(), snapshot,function,function_list);
			app.devList.add(dev);
			app.cameraList.add(camera);
			camera.registerIOTCListener(this);
			camera.connect(dev_uid);
			camera.start(dev.channelIndex, view_acc, view_pwd);
			camera.sendIOCtrl(dev.channelIndex, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
			camera.sendIOCtrl(dev.channelIndex, 808, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
			camera.sendIOCtrl(dev.channelIndex, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
			camera.sendIOCtrl(dev.channelIndex, 61621,AVIOCTRLDEFs.SMsgAVIoctrSendPushServerAddressReq.parseContent("push.camera-vendor.example/uk".getBytes()));
			// Cameras loaded here get LastAudioMode 1, while cameras added by broadcast get 0.
			camera.LastAudioMode = 1;
		}
		c.close();
		db.close();
		String notification;
		if(app.devList.size()==0)
			notification = String.format(getText(R.string.ntfAppRunning).toString(), getText(R.string.app_name).toString());
		else
			notification = String.format(getText(R.string.ntfCameraRunning).toString(), app.devList.size());
		startOnGoingNotification(notification);
	}
	
	/**
	 * Refreshes the eight cached fields and layoutVelues from preferences, using -1 for any
	 * missing key.
	 */
	private void getLayoutItemValue()
	{
		oneViewItem = spf.getInt("oneViewItem", -1);
		twoViewItem = spf.getInt("twoViewItem", -1);
		threeViewItem = spf.getInt("threeViewItem", -1);
		fourViewItem = spf.getInt("fourViewItem", -1);
		fiveViewItem = spf.getInt("fiveViewItem", -1);
		sixViewItem = spf.getInt("sixViewItem", -1);
		sevenViewItem = spf.getInt("sevenViewItem", -1);
		eightViewItem = spf.getInt("eightViewItem", -1);
		layoutVelues[0]=oneViewItem;
		layoutVelues[1]=twoViewItem;
		layoutVelues[2]=threeViewItem;
		layoutVelues[3]=fourViewItem;
		layoutVelues[4]=fiveViewItem;
		layoutVelues[5]=sixViewItem;
		layoutVelues[6]=sevenViewItem;
		layoutVelues[7]=eightViewItem;
	}
	
	/**
	 * Writes one array element back to its slot key. itemIndex is 1-based, so element j is stored
	 * by passing j+1. Any other value writes nothing, but commit still runs.
	 */
	private void setLayoutItemValue(int itemIndex)
	{
		switch(itemIndex)
		{
			case 1:
				editor.putInt("oneViewItem", layoutVelues[0]);
				break;
			case 2:
				editor.putInt("twoViewItem", layoutVelues[1]);
				break;
			case 3:
				editor.putInt("threeViewItem", layoutVelues[2]);
				break;
			case 4:
				editor.putInt("fourViewItem", layoutVelues[3]);
				break;
			case 5:
				editor.putInt("fiveViewItem", layoutVelues[4]);
				break;
			case 6:
				editor.putInt("sixViewItem", layoutVelues[5]);
				break;
			case 7:
				editor.putInt("sevenViewItem", layoutVelues[6]);
				break;
			case 8:
				editor.putInt("eightViewItem", layoutVelues[7]);
				break;
		}
		editor.commit();
	}
	
	/**
	 * Places the device at list index posion into slot index. If any slot already stores posion,
	 * it shows a toast and changes nothing. Otherwise it stamps addOnNum, shows either the
	 * snapshot background or the nickname and UID text, selects the device, marks the slot filled
	 * and commits the slot key. Unlike initShowDate, it neither fills nor shows the name view.
	 */
	public void updateShow(int index,int posion)
	{
		getLayoutItemValue();
		for(int i=0; i<8; i++)
		{
			if(layoutVelues[i] == posion)
			{
				Toast.makeText(CamListActivity.this, getResources().getString(R.string.text_cam_updte2), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// posion must be a valid devList index; the receiver passes size()-1.
		app.devList.get(posion).addOnNum=index;
		Bitmap bm = app.devList.get(posion).snapshot;
		switch(index)
		{
		case 1:
			if(bm != null)
			{
				Layout_addCamOne.setBackground(new BitmapDrawable(bm));
				img_Icon1.setVisibility(View.GONE);
				img_addBtn1.setVisibility(View.GONE);
				tx_uid1.setVisibility(View.GONE);
				tx_state1.setVisibility(View.GONE);
			}
			else
			{
				img_Icon1.setVisibility(View.GONE);
				img_addBtn1.setVisibility(View.GONE);
				tx_uid1.setVisibility(View.VISIBLE);
				tx_state1.setVisibility(View.VISIBLE);
			}
			
			tx_uid1.setText(app.devList.get(posion).nickName);
			tx_state1.setText(app.devList.get(posion).UID);
			app.selectedCamera = app.cameraList.get(posion);
			app.selectedDevice = app.devList.get(posion);
			isAdd1 = true;
			editor.putInt("oneViewItem", posion);
			editor.commit();
			// invalidate asks the scroll view to redraw with the new slot contents.
			show_addCameraView.invalidate();
			break;
		case 2:
			if(bm != null)
			{
				Layout_addCamTwo.setBackground(new BitmapDrawable(bm));
				img_Icon2.setVisibility(View.GONE);
				img_addBtn2.setVisibility(View.GONE);
				tx_uid2.setVisibility(View.GONE);
				tx_state2.setVisibility(View.GONE);
			}
			else
			{
				img_Icon2.setVisibility(View.GONE);
				img_addBtn2.setVisibility(View.GONE);
				tx_uid2.setVisibility(View.VISIBLE);
				tx_state2.setVisibility(View.VISIBLE);
			}

			tx_uid2.setText(app.devList.get(posion).nickName);
			tx_state2.setText(app.devList.get(posion).UID);
			app.selectedCamera = app.cameraList.get(posion);
			app.selectedDevice = app.devList.get(posion);
			System.out.println("twoViewItem---updateshow--="+posion);
			editor.putInt("twoViewItem", posion);
			editor.commit();
			isAdd2 = true;
			show_addCameraView.invalidate();
			break;
		case 3:
			if(bm != null)
			{
				Layout_addCamThree.setBackground(new BitmapDrawable(bm));
				img_Icon3.setVisibility(View.GONE);
				img_addBtn3.setVisibility(View.GONE);
				tx_uid3.setVisibility(View.GONE);
				tx_state3.setVisibility(View.GONE);
			}
			else
			{
				img_Icon3.setVisibility(View.GONE);
				img_addBtn3.setVisibility(View.GONE);
				tx_uid3.setVisibility(View.VISIBLE);
				tx_state3.setVisibility(View.VISIBLE);
			}
			tx_uid3.setText(app.devList.get(posion).nickName);
			tx_state3.setText(app.devList.get(posion).UID);
			app.selectedCamera = app.cameraList.get(posion);
			app.selectedDevice = app.devList.get(posion);
			System.out.println("threeViewItem---updateshow--="+posion);
			editor.putInt("threeViewItem", posion);
			editor.commit();
			isAdd3 = true;
			show_addCameraView.invalidate();
			break;
		case 4:
			if(bm != null)
			{
				Layout_addCamFour.setBackground(new BitmapDrawable(bm));
				img_Icon4.setVisibility(View.GONE);
				img_addBtn4.setVisibility(View.GONE);
				tx_uid4.setVisibility(View.GONE);
				tx_state4.setVisibility(View.GONE);
			}
			else
			{
				img_Icon4.setVisibility(View.GONE);
				img_addBtn4.setVisibility(View.GONE);
				tx_uid4.setVisibility(View.VISIBLE);
				tx_state4.setVisibility(View.VISIBLE);
			}

			tx_uid4.setText(app.devList.get(posion).nickName);
			tx_state4.setText(app.devList.get(posion).UID);
			app.selectedCamera = app.cameraList.get(posion);
			app.selectedDevice = app.devList.get(posion);
			System.out.println("fourViewItem---updateshow--="+posion);
			editor.putInt("fourViewItem", posion);
			editor.commit();
			isAdd4 = true;
			show_addCameraView.invalidate();
			break;
		case 5:
			if(bm != null)
			{
				Layout_addCamFive.setBackground(new BitmapDrawable(bm));
				img_Icon5.setVisibility(View.GONE);
				img_addBtn5.setVisibility(View.GONE);
				tx_uid5.setVisibility(View.GONE);
				tx_state5.setVisibility(View.GONE);
			}
			else
			{
				img_Icon5.setVisibility(View.GONE);
				img_addBtn5.setVisibility(View.GONE);
				tx_uid5.setVisibility(View.VISIBLE);
				tx_state5.setVisibility(View.VISIBLE);
			}

			tx_uid5.setText(app.devList.get(posion).nickName);
			tx_state5.setText(app.devList.get(posion).UID);
			app.selectedCamera = app.cameraList.get(posion);
			app.selectedDevice = app.devList.get(posion);
			System.out.println("fiveViewItem---updateshow--="+posion);
			editor.putInt("fiveViewItem", posion);
			editor.commit();
			isAdd5 = true;
			show_addCameraView.invalidate();
			break;
		case 6:
			if(bm != null)
			{
				Layout_addCamSix.setBackground(new BitmapDrawable(bm));
				img_Icon6.setVisibility(View.GONE);
				img_addBtn6.setVisibility(View.GONE);
				tx_uid6.setVisibility(View.GONE);
				tx_state6.setVisibility(View.GONE);
			}
			else
			{
				img_Icon6.setVisibility(View.GONE);
				img_addBtn6.setVisibility(View.GONE);
				tx_uid6.setVisibility(View.VISIBLE);
				tx_state6.setVisibility(View.VISIBLE);
			}

			// This repeated hide, also in slots seven and eight, matches the branches above.
			img_addBtn6.setVisibility(View.GONE);
			tx_uid6.setText(app.devList.get(posion).nickName);
			tx_state6.setText(app.devList.get(posion).UID);
			app.selectedCamera = app.cameraList.get(posion);
			app.selectedDevice = app.devList.get(posion);
			System.out.println("sixViewItem---updateshow--="+posion);
			editor.putInt("sixViewItem", posion);
			editor.commit();
			isAdd6 = true;
			show_addCameraView.invalidate();
			break;
		case 7:
			if(bm != null)
			{
				Layout_addCamSeven.setBackground(new BitmapDrawable(bm));
				img_Icon7.setVisibility(View.GONE);
				img_addBtn7.setVisibility(View.GONE);
				tx_uid7.setVisibility(View.GONE);
				tx_state7.setVisibility(View.GONE);
			}
			else
			{
				img_Icon7.setVisibility(View.GONE);
				img_addBtn7.setVisibility(View.GONE);
				tx_uid7.setVisibility(View.VISIBLE);
				tx_state7.setVisibility(View.VISIBLE);
			}

			img_addBtn7.setVisibility(View.GONE);
			tx_uid7.setText(app.devList.get(posion).nickName);
			tx_state7.setText(app.devList.get(posion).UID);
			app.selectedCamera = app.cameraList.get(posion);
			app.selectedDevice = app.devList.get(posion);
			System.out.println("sevenViewItem---updateshow--="+posion);
			editor.putInt("sevenViewItem", posion);
			editor.commit();
			isAdd7 = true;
			show_addCameraView.invalidate();
			break;
		case 8:
			if(bm != null)
			{
				Layout_addCamEight.setBackground(new BitmapDrawable(bm));
				img_Icon8.setVisibility(View.GONE);
				img_addBtn8.setVisibility(View.GONE);
				tx_uid8.setVisibility(View.GONE);
				tx_state8.setVisibility(View.GONE);
			}
			else
			{
				img_Icon8.setVisibility(View.GONE);
				img_addBtn8.setVisibility(View.GONE);
				tx_uid8.setVisibility(View.VISIBLE);
				tx_state8.setVisibility(View.VISIBLE);
			}

			img_addBtn8.setVisibility(View.GONE);
			tx_uid8.setText(app.devList.get(posion).nickName);
			tx_state8.setText(app.devList.get(posion).UID);
			app.selectedCamera = app.cameraList.get(posion);
			app.selectedDevice = app.devList.get(posion);
			System.out.println("eightViewItem---updateshow--="+posion);
			editor.putInt("eightViewItem", posion);
			editor.commit();
			isAdd8 = true;
			show_addCameraView.invalidate();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returning true consumes the back key, so the default back handling does not run and the exit
	 * prompt appears instead.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			ExitDialog();
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Asks whether to exit. Yes cancels the ongoing notifications, finishes the activity and kills
	 * the process, ending every camera connection held in it. No only closes the dialog.
	 */
	private void ExitDialog()
	{
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
		{
		    @Override
		    public void onClick(DialogInterface dialog, int which) 
		    {
		        switch (which)
		        {
		        case DialogInterface.BUTTON_POSITIVE:
		        	// The notification is cancelled before killProcess, because nothing in this
		        	// method runs after the process is killed.
		        	stopOnGoingNotification();	
			        finish();
			    	int pid = android.os.Process.myPid(); //得到当前应用程序的PID   
					android.os.Process.killProcess(pid);  //杀死指定PID程序  
		            break;
		        case DialogInterface.BUTTON_NEGATIVE:
		            break;
		        }
		    }
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(CamListActivity.this);
		builder.setMessage(this.getResources().getString(R.string.yes_noExit))
				.setPositiveButton(this.getResources().getString(R.string.dlgDeleteSnapshotYes), dialogClickListener)
				.setNegativeButton(this.getResources().getString(R.string.dlgDeleteSnapshotNo), dialogClickListener)
				.show();
}
	/**
	 * Posts notification id 0 with the ongoing flag, so it cannot be swiped away; tapping it opens
	 * MainActivity as single-top. The ticker always uses the app-running text, and the body shows
	 * notifyString. Reusing id 0 replaces the earlier notification, so repeated calls update one
	 * entry. Any exception is printed and otherwise ignored.
	 */
	private void startOnGoingNotification(String notifyString)
	{
		String ns = Context.NOTIFICATION_SERVICE;  
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);  
  
        try
        {  
            Intent i = new Intent(CamListActivity.this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pi = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);  
            Notification notification = new Notification(  
                    R.drawable.nty_app,
                    String.format(getText(R.string.ntfAppRunning).toString(), getText(R.string.app_name).toString()),
                    0
                    );           
            notification.setLatestEventInfo(this, getText(R.string.app_name),notifyString, pi);
            notification.flags |= Notification.FLAG_ONGOING_EVENT;  
            mNotificationManager.notify(0, notification);  
        } 
        catch (Exception e)
        {  
            e.printStackTrace();  
        }  
	}

	/**
	 * Cancels ids 0 and 1; id 0 is the one posted by startOnGoingNotification.
	 */
	private void stopOnGoingNotification()
	{
		String ns = Context.NOTIFICATION_SERVICE;  
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);  
        mNotificationManager.cancel(0);
        mNotificationManager.cancel(1);
	}

	/**
	 * devicenum is the slot number kept in DeviceInfo.addOnNum; values outside 1 to 8 change
	 * nothing. RED, GREEN and YELLOW set those colors on that slot's status text, and any other
	 * st, such as 0, sets black.
	 */
	private void updateDeviceStatues(int devicenum,int st)
	{
		switch (devicenum) 
		{
		case 1:
			if(st==RED)
			{
				st1.setTextColor(Color.RED);
			}
			else if(st==GREEN)
			{
				st1.setTextColor(Color.GREEN);
			}
			else if(st==YELLOW)
			{
				st1.setTextColor(Color.YELLOW);
			}
			else
				st1.setTextColor(Color.BLACK);
			break;
		case 2:
			if(st==RED)
			{
				st2.setTextColor(Color.RED);
			}
			else if(st==GREEN)
			{
				st2.setTextColor(Color.GREEN);
			}
			else if(st==YELLOW)
			{
				st2.setTextColor(Color.YELLOW);
			}
			else
				st2.setTextColor(Color.BLACK);
			break;
		case 3:
			if(st==RED)
			{
				st3.setTextColor(Color.RED);
			}
			else if(st==GREEN)
			{
				st3.setTextColor(Color.GREEN);
			}
			else if(st==YELLOW)
			{
				st3.setTextColor(Color.YELLOW);
			}
			else
				st3.setTextColor(Color.BLACK);
			break;
		case 4:
			if(st==RED)
			{
				st4.setTextColor(Color.RED);
			}
			else if(st==GREEN)
			{
				st4.setTextColor(Color.GREEN);
			}
			else if(st==YELLOW)
			{
				st4.setTextColor(Color.YELLOW);
			}
			else
				st4.setTextColor(Color.BLACK);
			break;
		case 5:
			if(st==RED)
			{
				st5.setTextColor(Color.RED);
			}
			else if(st==GREEN)
			{
				st5.setTextColor(Color.GREEN);
			}
			else if(st==YELLOW)
			{
				st5.setTextColor(Color.YELLOW);
			}
			else
				st5.setTextColor(Color.BLACK);
			break;
		case 6:
			if(st==RED)
			{
				st6.setTextColor(Color.RED);
			}
			else if(st==GREEN)
			{
				st6.setTextColor(Color.GREEN);
			}
			else if(st==YELLOW)
			{
				st6.setTextColor(Color.YELLOW);
			}
			else
				st6.setTextColor(Color.BLACK);
			break;
		case 7:
			if(st==RED)
			{
				st7.setTextColor(Color.RED);
			}
			else if(st==GREEN)
			{
				st7.setTextColor(Color.GREEN);
			}
			else if(st==YELLOW)
			{
				st7.setTextColor(Color.YELLOW);
			}
			else
				st7.setTextColor(Color.BLACK);
			break;
		case 8:
			if(st==RED)
			{
				st8.setTextColor(Color.RED);
			}
			else if(st==GREEN)
			{
				st8.setTextColor(Color.GREEN);
			}
			else if(st==YELLOW)
			{
				st8.setTextColor(Color.YELLOW);
			}
			else
				st8.setTextColor(Color.BLACK);
			break;
		default:
			break;
		}
	}
	/**
	 * INIT_LIST and SHOW_RIGHTBT are message codes for the startup handler. GREEN, RED and YELLOW
	 * are status codes for updateDeviceStatues and are unrelated to Color's values.
	 */
	private static final int INIT_LIST = 110;
	private static final int SHOW_RIGHTBT = 1;
	private static final int GREEN = 2;
	private static final int RED = 1;
	private static final int YELLOW = 3;	
	
	
}
