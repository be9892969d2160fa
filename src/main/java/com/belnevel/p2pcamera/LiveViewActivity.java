/*
 * Shows the live feed of the camera and device held on CamApplication and drives that camera
 * through IOCtrl requests and audio start and stop calls. onCreate registers the activity as the
 * camera's listener, builds the portrait or landscape layout from the display rotation and
 * connects the session if it is down; a configuration change rebuilds the layout the same way. In
 * portrait a draggable grid lists the device's functions in the order kept in its function_list
 * string, and executeAction maps a tapped grid position back to a function id. In landscape a
 * button bar is handled by the shared click listener ocl. Camera callbacks either store reply
 * values in fields (slider ranges, SD sizes, model, video mode) or post messages to handler, which
 * writes the status texts on the main thread; quit saves a snapshot, stops audio and video,
 * unregisters and finishes.
 */
package com.belnevel.p2pcamera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevel.camera.sd.IUpdateSDInfo;
import com.belnevel.p2pcamera.adapter.DragAdapter;
import com.belnevel.p2pcamera.adapter.DragGridView;
import com.belnevel.p2pcamera.bean.DeviceInfo;
import com.belnevel.p2pcamera.camera.MyCamera;
import com.belnevel.p2pcamera.db.DatabaseManager;
import com.belnevel.p2pcamera.util.DataType;
import com.belnevel.p2pcamera.util.Utils;
import com.belnevel.root.LiveViewRoot;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveViewActivity extends LiveViewRoot implements
		IRegisterIOTCListener {
	/**
	 * Chooses what a preset button does: 1 sends the set-preset command, 2 the go-to-preset
	 * command, and any other value sends nothing. Callers set it before showing the preset popup.
	 */
	private int type;
	/**
	 * Rebound to the buttons of a freshly inflated view each time showPopupWindowPoint runs.
	 */
	private Button onePointBtn, twoPointBtn, threePointBtn, fourPointBtn,
			fivePointBtn, sixPointBtn, sevenPointBtn, eightPointBtn;
	/**
	 * Holds the most recently shown preset or point-check popup; listenerPointBtn dismisses
	 * whatever this field refers to, so showing a new popup replaces the reference.
	 */
	private PopupWindow popupWindow;
	private TextView set_point;
	private TextView go_point;
	/**
	 * Keeps "huazhi", "yeshi", "sightState" and "oclicktime" between runs; editor commits the
	 * writes made in onCreate and onStop.
	 */
	private SharedPreferences spf;
	private SharedPreferences.Editor editor;
	private int sightState;

	private TextView info_Name; // 摄像头名字
	private TextView info_Time; // 连接时间
	private TextView info_State;// 连接状态
	private TextView info_ConnectSpeed; // 连接速度
	private TextView info_SDState; // SD卡状态

	/**
	 * onActivityResult re-finds and reattaches the monitor only for this request code.
	 */
	private static final int REQUEST_CODE_ALBUM = 99;

	private ImageButton left_bt;
	private ImageView operate_photograph;// 拍照
	private ImageView operate_shooting;// 录像
	private ImageView operate_monito;// 监听
	private ImageView operate_talkback;// 对讲
	private ImageView operate_left;// 左右
	private ImageView operate_up;// 上下
	private ImageView operate_setting;
	private ImageView operate_imgquality;
	private ImageView operate_sight;
	private ImageView operate_qie;
	private ScrollView cameraInfo_Layout;
	private RelativeLayout cameraOperate_Layout;
	private CamApplication app;
	private LayoutInflater layoutInflater;
	private View seekbar_view;
	private View seekbar_to_view;
	/**
	 * Slider ranges, filled from image replies of type 61476 or 61478. Until a reply arrives they
	 * stay 0, and a maximum of 0 or less makes the matching button show an unsupported toast
	 * instead of a slider.
	 */
	private int co_min;
	private int co_max;
	private int br_max;
	private int br_min;
	/**
	 * Last image values the device reported. Every image set request resends the four values that
	 * are not being changed from these fields, so they must be current before a slider moves.
	 */
	private int curPtzSpeed;
	private int curBright;
	private int curContrast;
	private int curHue;
	private int curSaturation;

	/**
	 * Frame view; setContentView replaces the view tree, so each layout setup detaches the old one
	 * and attaches the new one found by id.
	 */
	private Monitor monitor = null;
	/**
	 * Changed only in changeAudio; onResume restarts whichever direction is set, and quit copies
	 * them into the camera's LastAudioMode.
	 */
	private boolean mIsListening = false;
	private boolean mIsSpeaking = false;

	/**
	 * Each of these toggles flips on every tap and picks which of two commands and which of two
	 * item images the next tap uses.
	 */
	private boolean isLeftRight = true;
	private boolean isUpDown = true;
	private boolean isMonitor = true;
	private boolean isTalkback = true;
	private boolean isVideoUP = true;
    private boolean isVideoleft = true;
	/**
	 * Cleared when the landscape bar is hidden and set again when handler message 9 shows it.
	 */
	private boolean isShowButton = true;
	/**
	 * Set by initView2; handler message 9 only shows the landscape bar while this is true.
	 */
	private boolean isLandscap = false;
	/**
	 * Loop condition of the speed-update threads and the executeAction guard: true while the info
	 * panel is shown, false while the operate panel is shown. onStop clears it, which ends the
	 * loops within one 2-second sleep.
	 */
	private boolean isVedioVBPS = true;
	/**
	 * True while not recording; every record tap, from the grid or the landscape bar, flips it and
	 * swaps the record images.
	 */
	private boolean isShoot = true;
	/**
	 * Set by the zoom-in item; a reply of type 61508 clears it and sends one more zoom-in command.
	 */
	private boolean isStartZoomInReq = false;
	// 是否开始了发送zoomin/zoomout的名称，当点击之后，收到数据包后，不需要再判断是否为停止状态了
	private boolean isStartZoomOutReq = false;

	/**
	 * Time of this open, written to preferences in onCreate; old_teim holds the value from the
	 * open before, and that is what the info panel shows.
	 */
	private String oclicktime = "";
	private String old_teim;

	/**
	 * bitRate / 8 from the latest receiveFrameInfo call, shown with a "KB/s" label each time
	 * handler message -3 arrives.
	 */
	private long mVideoBPS;

	private RelativeLayout cameraInfo; // 摄像头信息
	private RelativeLayout cameraOperate; // 摄像头操作
	private TextView textInfo;
	private TextView textOperate;
	private TextView title;
	private TextView deviceName;
	private TextView deviceUid;
	private DragAdapter mDragAdapter;
	/**
	 * One map per grid item with keys "item_image" and "item_text", rebuilt in function_list order
	 * on every portrait setup.
	 */
	private List<HashMap<String, Object>> dataSourceList = new ArrayList<HashMap<String, Object>>();
	private ImageButton video_all_duibidu;
	private ImageButton video_all_liangdu;
	private ImageButton video_all_up;
	private ImageButton video_all_left;
	private ImageButton video_all_photo;
	private ImageButton video_all_video;
	private ImageButton video_all_qie;
	private LinearLayout lan_button;

	/**
	 * huazhi_ is the checked index of the picture quality dialog (0 to 3), and both values are
	 * read in onCreate and written back in onStop.
	 */
	private int huazhi_;
	private int yeshi_;

	/**
	 * mode is the checked item of the video mode dialog; tempMode holds the last choice until a
	 * type 881 reply with result 0 copies it into mode, while a type 883 reply sets mode directly.
	 */
	private int mode, tempMode;

	/**
	 * Read from a type 817 reply and shown as "allSize MB/nowSize MB" by handler message -1.
	 */
	private int allSize;
	private int nowSize;
	private String quxiao;
	private String picture_set;
	private String picture_gao;
	private String picture_zhong;
	private String picture_di;
	private String picture_chai;
	private String sight_set;
	private String sight_zidong;
	private String sight_open;
	private String sight_close;

	private AlertDialog.Builder builder = null;
	/**
	 * First 16 bytes of a type 817 reply decoded as UTF-8; stays null until one arrives. The
	 * record item is refused when it starts with "5350".
	 */
	private String model = null;
	private TextView ip = null;

	/**
	 * Static, so it is set independently of any one activity instance; updateView is called after
	 * each photo while it is non-null.
	 */
	private static IUpdateSDInfo iupdate;

	/**
	 * Replaces any earlier listener; passing null turns the photo notifications off.
	 */
	public static void reIUpdateSDInfo(IUpdateSDInfo iupdates) {
		iupdate = iupdates;

	}

	/**
	 * Registers for camera callbacks, stores this open time, inflates the slider popups, builds
	 * the layout for the current rotation, connects the session if it is down and finally asks for
	 * a new password when the stored status is the wrong-password text.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content view is set, so this stays ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.live_view_portrait_layout);
		app = (CamApplication) getApplication();
		// Session, frame and IOCtrl callbacks reach this activity only after this call; quit
		// unregisters it.
		if (app.selectedCamera != null) {
			app.selectedCamera.registerIOTCListener(this);
		}

		spf = Utils.getSharedPreferences(this);
		editor = spf.edit(); // 设置成可编辑

		huazhi_ = spf.getInt("huazhi", 0);
		yeshi_ = spf.getInt("yeshi", 0);
		// The previous time is read before the new one is written, so the info panel shows when
		// the camera was opened last, not now.
		old_teim = spf.getString("oclicktime", "");

		oclicktime = Utils.getSysTemTime();
		editor.putString("oclicktime", oclicktime);
		editor.commit();

		layoutInflater = LayoutInflater.from(this);
		// Both slider views are inflated once and reused by every contrast or brightness popup, so
		// their seek bars keep the listener set by the latest tap.
		seekbar_view = layoutInflater.inflate(R.layout.seekbar_pop, null);
		seekbar_to_view = layoutInflater
				.inflate(R.layout.seekbar_to_pop, null);
		quxiao = getResources().getString(R.string.text_quxiao);
		picture_set = getResources().getString(R.string.text_picture_set);
		picture_gao = getResources().getString(R.string.text_gao);
		picture_zhong = getResources().getString(R.string.text_zhong);
		picture_di = getResources().getString(R.string.text_di);
		picture_chai = getResources().getString(R.string.text_chai);
		sight_set = getResources().getString(R.string.text_sight_set);
		sight_zidong = getResources().getString(R.string.text_zidong);
		sight_open = getResources().getString(R.string.text_open);
		sight_close = getResources().getString(R.string.text_close);

		// Rotation 0 or 180 counts as portrait and 90 or 270 as landscape; getOrientation returns
		// the same rotation value as getRotation.
		Display dis = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		int orientation = dis.getOrientation();
		if (orientation == Surface.ROTATION_0
				|| orientation == Surface.ROTATION_180) {
			setupViewInPortraitLayout();
		} else {
			setupViewInLandscapeLayout();
		}

		// Connects, starts the channel with the stored account and password, then sends the four
		// info requests. When the session is already up none of them are sent here.
		if (app.selectedCamera != null
				&& (!app.selectedCamera.isSessionConnected())) {
			app.selectedCamera.connect(app.selectedDevice.UID);
			app.selectedCamera.start(app.selectedDevice.channelIndex,
					app.selectedDevice.view_Account,
					app.selectedDevice.view_Password);

			app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex,
					808,
					AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());

			app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex,
					816,
					AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());

			app.selectedCamera.sendIOCtrl(
					app.selectedDevice.channelIndex,
					810,
					AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());

			app.selectedCamera.sendIOCtrl(
					app.selectedDevice.channelIndex,
					20480,
					AVIOCTRLDEFs.SMsgAVIoctrlGetTimeReq.parseContent());
		}

		// Compares the stored status with the localized wrong-password text, so selectedDevice,
		// its status and selectedCamera must be non-null at this point.
		if (app.selectedDevice.status.equals(getText(
				R.string.connstus_wrong_password).toString())
				&& !app.selectedCamera
						.isChannelConnected(app.selectedDevice.channelIndex)) {
			changePwdAndReconnect();
		}

	}

	/**
	 * 摄像头密码错误，重新修改密码后连接
	 */
	private void changePwdAndReconnect() {
		// The dialog cannot be cancelled by back or an outside touch; only its two buttons close
		// it.
		View dialogView = layoutInflater.inflate(R.layout.password_wrong, null);
		final EditText newPwd = (EditText) dialogView.findViewById(R.id.input_pwd);

		builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("Wrong Password");
		builder.setView(dialogView);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						// Typing the same password that is already stored closes the dialog with
						// nothing done.
						if (!newPwd.getText().toString()
								.equals(app.selectedDevice.view_Password)) {
							// Saves the new password by DBID, with two empty-string fields and the
							// other device values unchanged.
							DatabaseManager databaseManager = new DatabaseManager(
									LiveViewActivity.this);
							databaseManager
									.updateDeviceInfoByDBID(
											app.selectedDevice.DBID,
											app.selectedDevice.UID,
											app.selectedDevice.nickName,
											"",
											"",
											app.selectedDevice.view_Account,
											newPwd.getText().toString(),
											app.selectedDevice.eventNotification,
											app.selectedDevice.channelIndex);

							app.selectedDevice.view_Password = newPwd.getText().toString();
							app.selectedCamera.setPassword(newPwd.getText().toString());
							// The session is dropped and rebuilt with the new password, then the
							// same four info requests as in onCreate are resent before the view is
							// reattached and display restarts.
							app.selectedCamera.disconnect();
							app.selectedCamera
									.connect(app.selectedDevice.UID);
							app.selectedCamera
									.start(app.selectedDevice.channelIndex,
											app.selectedDevice.view_Account,
											newPwd.getText().toString());

							app.selectedCamera
									.sendIOCtrl(
											app.selectedDevice.channelIndex,
											808,
											AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq
													.parseContent());

							app.selectedCamera
									.sendIOCtrl(
											app.selectedDevice.channelIndex,
											816,
											AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq
													.parseContent());

							app.selectedCamera
									.sendIOCtrl(
											app.selectedDevice.channelIndex,
											810,
											AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq
													.parseContent());

							app.selectedCamera
									.sendIOCtrl(
											app.selectedDevice.channelIndex,
											20480,
											AVIOCTRLDEFs.SMsgAVIoctrlGetTimeReq
													.parseContent());

							if (monitor != null) {
								monitor.attachCamera(app.selectedCamera,
										app.selectedDevice.channelIndex);
							}
							monitor.isBaby820 = true;
							if (app.selectedCamera != null) {
								app.selectedCamera.startShow(
										app.selectedDevice.channelIndex, false);
							}
						}
					}
				});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		builder.show();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// Set before the loop thread starts so it runs; the info panel is the one shown first.
		isVedioVBPS = true;
		sightState = spf.getInt("sightState", 0);
		cameraInfo = (RelativeLayout) findViewById(R.id.cameraInfo);
		cameraOperate = (RelativeLayout) findViewById(R.id.cameraOperate);
		cameraInfo_Layout = (ScrollView) findViewById(R.id.cameraInfo_Layout);
		cameraOperate_Layout = (RelativeLayout) findViewById(R.id.cameraOperate_Layout);
		textInfo = (TextView) findViewById(R.id.text_camerInfo);
		textOperate = (TextView) findViewById(R.id.text_camerOperate);
		info_Name = (TextView) findViewById(R.id.camera_info_name);
		info_State = (TextView) findViewById(R.id.camera_info_state);
		info_Time = (TextView) findViewById(R.id.camera_info_time);
		info_SDState = (TextView) findViewById(R.id.camera_info_sdState);
		info_ConnectSpeed = (TextView) findViewById(R.id.camera_info_connectSpeed);
		ip = (TextView) findViewById(R.id.ip);

		// The IP text is only set when the camera reports one.
		if(app.selectedCamera.getIp()!=null){
			ip.setText(new String(app.selectedCamera.getIp()));
		}
		
		textInfo.setTextColor(Color.RED);
		info_Name.setText((app.selectedCamera).getName().toString());
		if (app.selectedDevice != null)
			info_State.setText(app.selectedDevice.status);
		left_bt = (ImageButton) findViewById(R.id.left_bt);
		left_bt.setVisibility(View.VISIBLE);
		left_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				quit();
			}
		});
		info_Time.setText(old_teim);

		/*
		 * 开启更新连接速度线程。
		 */
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Every 2 seconds posts message -3, so the speed text is refreshed on the main
				// thread from mVideoBPS; the loop ends after isVedioVBPS turns false. Each call of
				// initView starts one more such thread.
				while (isVedioVBPS) {
					try {
						Thread.sleep(2000);
						handler.sendEmptyMessage(-3);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

		// Both tabs go through ocl, which swaps the info and operate panels.
		cameraInfo.setOnClickListener(ocl);
		cameraOperate.setOnClickListener(ocl);

	}

	private void initView2() {

		lan_button = (LinearLayout) findViewById(R.id.lan_button);
		video_all_duibidu = (ImageButton) findViewById(R.id.camear_video_all_duibidu);
		video_all_liangdu = (ImageButton) findViewById(R.id.camear_video_all_liangdu);
		video_all_up = (ImageButton) findViewById(R.id.camear_video_all_up);
		video_all_left = (ImageButton) findViewById(R.id.camear_video_all_left);
		video_all_photo = (ImageButton) findViewById(R.id.camear_video_all_photo);
		video_all_video = (ImageButton) findViewById(R.id.camear_video_all_video);
		video_all_qie = (ImageButton) findViewById(R.id.camear_video_all_qie);
		// Lets handler message 9, sent by a tap on the picture, show the button bar again.
		isLandscap = true;
		video_all_duibidu.setOnClickListener(ocl);
		video_all_liangdu.setOnClickListener(ocl);
		video_all_up.setOnClickListener(ocl);
		video_all_left.setOnClickListener(ocl);
		video_all_photo.setOnClickListener(ocl);
		video_all_video.setOnClickListener(ocl);
		video_all_qie.setOnClickListener(ocl);

	}

	/**
	 * One listener for the landscape buttons, the monitor and the two portrait tabs, chosen by
	 * view id; buttons missing from the current layout never reach their case.
	 */
	private View.OnClickListener ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.camear_video_all_up:
				// The current flag is passed to the LiveViewRoot helper and then flipped, so
				// successive taps pass true, false, true.
				if (isVideoUP) {
					backUpDown(isVideoUP, app);
					isVideoUP = false;
				} else {
					backUpDown(isVideoUP, app);
					isVideoUP = true;
				}

				break;
			case R.id.camear_video_all_left:
				if (isVideoleft) {
					backLiftRight(isVideoleft, app);
					isVideoleft = false;
				} else {
					backLiftRight(isVideoleft, app);
					isVideoleft = true;
				}

				break;
			case R.id.camear_video_all_duibidu:
				if (co_max > 0) {//请求对比度的最大最小。
					final PopupWindow popupWindow = new PopupWindow(
							seekbar_view, WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.WRAP_CONTENT, false);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.setOutsideTouchable(true);
					popupWindow.setFocusable(true);
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					} else {
						popupWindow.showAtLocation(seekbar_view, Gravity.CENTER,
								0, 0);
					}
					SeekBar seekBar = (SeekBar) seekbar_view
							.findViewById(R.id.test_bar);

					// The slider starts at 0, so it is shifted by co_min: with co_min 1, co_max 10
					// and curContrast 5 the bar gets maximum 9 and starts at 4.
					seekBar.setMax(co_max - co_min);
					seekBar.setProgress(curContrast - co_min);
					seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							// The set request carries all five image values at once, so the values
							// not being changed are resent from what the device last reported. The
							// cur* fields change only when a new reply arrives, not when the
							// slider moves. The slider runs from 0 to co_max - co_min and is
							// shifted by co_min: with co_min 1, progress 4 sends 5. Every progress
							// step sends its own request.
							app.selectedCamera.sendIOCtrl(
									app.selectedDevice.channelIndex,
									61477,
									AVIOCTRLDEFs.SMsgAVIoctrlImageSetReq
											.parseContent((byte) curPtzSpeed,
													(byte) curBright,
													(byte) (co_min + progress),
													(byte) curHue,
													(byte) curSaturation));
						}
					});
				} else {//不支持对比度设置。
					Toast.makeText(LiveViewActivity.this,
							R.string.Unsupport, Toast.LENGTH_SHORT)
							.show();
				}
				
				break;
			case R.id.camear_video_all_liangdu:
				if (br_max > 0) {
					final PopupWindow popupWindow_ = new PopupWindow(
							seekbar_to_view,
							WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.WRAP_CONTENT, false);
					popupWindow_.setBackgroundDrawable(new BitmapDrawable());
					popupWindow_.setOutsideTouchable(true);
					popupWindow_.setFocusable(true);
					if (popupWindow_.isShowing()) {
						popupWindow_.dismiss();
					} else {
						popupWindow_.showAtLocation(seekbar_view, Gravity.CENTER,
								0, 0);
					}

					SeekBar seekBar_ = (SeekBar) seekbar_to_view
							.findViewById(R.id.test_bar);
					// Same shift as contrast: with br_min 0, br_max 100 and curBright 40 the bar
					// gets maximum 100 and starts at 40; progress 55 then sends 55.
					seekBar_.setMax(br_max - br_min);
					seekBar_.setProgress(curBright - br_min);
					seekBar_.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progre, boolean fromUser) {
							// Brightness comes from the slider and the other four values from the
							// last reply. The byte casts keep only the low 8 bits of each value.
							app.selectedCamera.sendIOCtrl(
									app.selectedDevice.channelIndex,
									61477,
									AVIOCTRLDEFs.SMsgAVIoctrlImageSetReq
											.parseContent((byte) curPtzSpeed,
													(byte) (br_min + progre),
													(byte) curContrast,
													(byte) curHue,
													(byte) curSaturation));
						}
					});
				} else {
					Toast.makeText(LiveViewActivity.this,
							R.string.unsupport, Toast.LENGTH_SHORT)
							.show();
				}
				
				break;
			case R.id.camear_video_all_photo:
				// Notifies the SD listener after each photo so it can refresh.
				photograph(app, LiveViewActivity.this);

				if (iupdate != null) {
					iupdate.updateView();
				}

				break;
			case R.id.camear_video_all_video:
				recordvideo(app, LiveViewActivity.this);
				// isShoot true means recording was off, so after recordvideo the images switch to
				// their recording state; either view may be absent in the current layout and is
				// then skipped.
				if (isShoot) {
					isShoot = false;
					if (operate_shooting != null) {
						operate_shooting
								.setBackgroundResource(R.drawable.camera_operate_shooting_on_btn);

					}
					if (video_all_video != null) {
						video_all_video
								.setBackgroundResource(R.drawable.video_all_vedio_n_btn);
					}
				} else {
					isShoot = true;
					if (operate_shooting != null) {
						operate_shooting
								.setBackgroundResource(R.drawable.camera_operate_shooting_btn);

					}

					if (video_all_video != null) {
						video_all_video
								.setBackgroundResource(R.drawable.video_all_vedio_btn);
					}
				}
				break;
			case R.id.camear_video_all_qie:
				// Hides the landscape button bar; handler message 9, sent by a tap on the
				// picture, shows it again.
				lan_button.setVisibility(View.GONE);
				// Records that the bar is hidden; message 9 sets it back.
				if (isShowButton) {
					isShowButton = false;
				}

				break;
			case R.id.monitor:
				// The monitor only has this listener in landscape, so a tap on the picture there
				// brings the button bar back.
				handler.sendEmptyMessage(9);
				break;
			case R.id.cameraInfo:
				// Switching to the info panel sets the loop flag and starts a new speed thread,
				// and refreshes name, status and last open time.
				isVedioVBPS = true;
				cameraOperate
						.setBackgroundResource(R.drawable.camera_select_off_btn);
				cameraInfo
						.setBackgroundResource(R.drawable.camera_select_on_btn);
				cameraInfo_Layout.setVisibility(View.VISIBLE);
				cameraOperate_Layout.setVisibility(View.GONE);
				textInfo.setTextColor(Color.RED);
				textOperate.setTextColor(Color.WHITE);
				info_Name.setText((app.selectedCamera).getName().toString());
				if (app.selectedDevice != null)
					info_State.setText(app.selectedDevice.status);
				info_Time.setText(old_teim);
				/*
				 * 开启更新连接速度线程。
				 */

				new Thread(new Runnable() {
					@Override
					public void run() {
						while (isVedioVBPS) {
							try {
								Thread.sleep(2000);
								handler.sendEmptyMessage(-3);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
				break;
			case R.id.cameraOperate:
				cameraOperate
						.setBackgroundResource(R.drawable.camera_select_on_btn);
				cameraInfo
						.setBackgroundResource(R.drawable.camera_select_off_btn);
				cameraInfo_Layout.setVisibility(View.GONE);
				cameraOperate_Layout.setVisibility(View.VISIBLE);
				textInfo.setTextColor(Color.WHITE);
				textOperate.setTextColor(Color.RED);
				// Clearing the flag ends the speed loop and lets executeAction run grid taps.
				isVedioVBPS = false;
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Created with the activity on the main thread, so every case here may touch views. Session
	 * result codes from receiveSessionInfo and the local codes -3, -1, 0 and 9 share this one
	 * switch.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			// Shows connecting only if the session or the channel is still down when the message
			// is handled.
			case 1:
				if (app.selectedCamera != null) {
					if (!app.selectedCamera.isSessionConnected()
							|| !app.selectedCamera
									.isChannelConnected(app.selectedDevice.channelIndex)) {
						if (info_State != null) {
							info_State.setText(R.string.connstus_connecting);
						}
					}
				}
				break;
			// Shows connected only when both the session and the channel are up.
			case 2:
				if (app.selectedCamera != null) {
					if (app.selectedCamera.isSessionConnected()
							&& app.selectedCamera
									.isChannelConnected(app.selectedDevice.channelIndex)) {
						if (info_State != null) {
							info_State.setText(R.string.connstus_connected);
						}
					}
				}
				break;
			case 3:
				if (info_State != null) {
					info_State.setText(R.string.connstus_disconnect);
				}
				break;
			case 4:
				if (info_State != null) {
					info_State.setText(R.string.connstus_unknown_device);
				}
				break;
			case 5:
				if (info_State != null) {
					info_State.setText(R.string.connstus_wrong_password);
				}
				break;
			case 6:
				if (info_State != null) {
					info_State.setText(R.string.connstus_connection_failed);
				}
				break;
			case 8:
				if (info_State != null) {
					info_State.setText(R.string.connstus_connection_failed);
				}
				break;
			case -3:// 从子线程返回的Handler消息。
				if (info_ConnectSpeed != null) {
					info_ConnectSpeed.setText(mVideoBPS + " KB/s");
				}
				break;
			case -1:// 从子线程返回的Handler消息。
				if (info_SDState != null) {
					// Total size first, then the second value, both labelled MB as read from the
					// reply.
					info_SDState.setText(allSize + " MB" + "/" + nowSize + " MB");
				}
				break;
			case 0:// 从子线程返回的Handler消息。
				if (info_SDState != null) {
					info_SDState.setText("\t"
							+ getResources().getString(
									R.string.text_sd_info_off));
				}
				break;
			case 9:
				// Only in landscape, where lan_button exists and isLandscap is set.
				if (lan_button != null&&isLandscap) {
					lan_button.setVisibility(View.VISIBLE);
					isShowButton = true;
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onPause() {
		super.onPause();

		// The audio flags are kept, so onResume can restart the same direction.
		if (app.selectedCamera != null) {
			// 停止通话
			app.selectedCamera.stopSpeaking(app.selectedDevice.channelIndex);
			// 停止监听
			app.selectedCamera.stopListening(app.selectedDevice.channelIndex);
			// 停止显示图像
			app.selectedCamera.stopShow(app.selectedDevice.channelIndex);
		}

		// Detached so the monitor stops drawing frames while the activity is in the background.
		if (monitor != null) {
			monitor.deattachCamera();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (app.selectedCamera != null
				&& app.selectedCamera
						.getMultiStreamSupported(0)) {
			int length = app.selectedCamera.getSupportedStream().length;
		}

		// Reattaches the monitor that onPause detached, then restarts display and asks for image
		// values and video mode; their replies refill the slider ranges and mode.
		if (monitor != null) {
			monitor.attachCamera(app.selectedCamera,
					app.selectedDevice.channelIndex);
		}
		monitor.isBaby820 = true;
		if (app.selectedCamera != null) {
			// 显示
			app.selectedCamera.startShow(app.selectedDevice.channelIndex, false);
			// 请求亮度
			app.selectedCamera.sendIOCtrl(
					app.selectedDevice.channelIndex,
					61475,
					AVIOCTRLDEFs.SMsgAVIoctrlImageGetReq.parseContent());
			// 请求视频模式
			
			app.selectedCamera.sendIOCtrl(
					app.selectedDevice.channelIndex,
					882,
					AVIOCTRLDEFs.SMsgAVIoctrlGetVideoModeReq.parseContent(0));
			// 监听
			if (mIsListening) {
				app.selectedCamera.startListening(app.selectedDevice.channelIndex);
			}
			// 通话
			if (mIsSpeaking) {
				app.selectedCamera.startSpeaking(app.selectedDevice.channelIndex);
			}
		}
	}

	/**
	 * 加载竖屏布局
	 */
	private void setupViewInPortraitLayout() {
		// 保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 全屏显示
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 清除强制非全屏标志
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// setContentView replaces the view tree, so every view field below is looked up again from
		// the new layout.
		Log.d(DataType.Tag, "进入竖屏...............");
		setContentView(R.layout.live_view_portrait_layout);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.main_video);
		title.setVisibility(View.VISIBLE);
		deviceName = (TextView) findViewById(R.id.cameraName);
		deviceUid = (TextView) findViewById(R.id.cameraUid);
		deviceName.setText(app.selectedDevice.nickName);
		deviceUid.setText(app.selectedDevice.UID);

		DragGridView mDragGridView = (DragGridView) findViewById(R.id.dragGridView);
		// Cleared first so a rotation back to portrait does not add the items a second time.
		dataSourceList.clear();
		if (app.selectedDevice.function_list != null) {
			int[] functionIds = Utils
					.StringArrayToIntArray(app.selectedDevice.function_list);
			System.out.println("functionIds.length=" + functionIds.length);
			System.out.println("DeviceInfo.image_name.length="
					+ (DeviceInfo.image_name.length));
			for (int i = 0; i < functionIds.length; i++) {
				System.out.println("functionIds" + i + " = " + functionIds[i]);
			}
			// Grid position i shows function id functionIds[i]; each id indexes
			// DeviceInfo.image_name and function_name, so an id outside those arrays throws.
			for (int i = 0; i < functionIds.length; i++) {
				HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
				itemHashMap.put("item_image", DeviceInfo.image_name[functionIds[i]]);
				itemHashMap.put("item_text",
						getResources().getString(DeviceInfo.function_name[functionIds[i]]));
				dataSourceList.add(itemHashMap);
			}
		}
		// The adapter is built over dataSourceList, the list that was just refilled.
		mDragAdapter = new DragAdapter(this, dataSourceList);
		mDragGridView.setAdapter(mDragAdapter);

		
		mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the position is passed; executeAction converts it back to a function id
				// through function_list.
				executeAction(position);

			}

		});
		mDragGridView.setOnItemChangListen(new DragGridView.OnItemChangListen() {
			@Override
			public void onItemChangListen(int oldPosition, int newPosition) {
				// A drag reorders function_list with Utils.ExchangeStringIndex and saves the
				// result by UID, so grid positions keep matching ids and the order survives the
				// next open.
				String list = Utils.ExchangeStringIndex(
						app.selectedDevice.function_list, oldPosition,
						newPosition);
				app.selectedDevice.function_list = list;
				DatabaseManager databaseManager = new DatabaseManager(
						LiveViewActivity.this);
				databaseManager.updateDeviceFunctionlistByUID(app.selectedDevice.UID,list);
			}
		});
		// 主动索取夜视状态
		app.selectedCamera.sendIOCtrl(
				app.selectedDevice.channelIndex,
				61481,
				AVIOCTRLDEFs.SMsgAVIoctrlNigthVisionGetReq.parseContent());

		// 主动索取设备信息
		app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex,
				816,
				AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());

		// Called after the new layout and the grid are in place, since it looks up views in that
		// layout.
		initView();

		// Detaching the old monitor before the reference is replaced keeps only the monitor of the
		// current layout attached.
		if (monitor != null) {
			monitor.deattachCamera();
		}
		monitor = null;
		monitor = (Monitor) findViewById(R.id.monitor);
		monitor.setPadding(0, 0, 0, 0);

		monitor.setMaxZoom(3.f);
		monitor.attachCamera((app.selectedCamera),
				app.selectedDevice.channelIndex);
		monitor.isBaby820 = false;
	}

	/**
	 * 通过功能选择序号来执行功能
	 * 
	 * @param position
	 */
	private void executeAction(int position) {
		// Grid taps only act while the operate panel is shown; while the info panel is shown they
		// are ignored.
		if (!isVedioVBPS) {// 当处于连接状态面板时不执行功能
			int[] index_list = Utils
					.StringArrayToIntArray(app.selectedDevice.function_list);
			// Position to function id: with function_list giving ids 3, 0, 2, tapping position 2
			// runs the listen case.
			int index = index_list[position];
			switch (index) {
			case 0:// 拍照
				photograph(app, LiveViewActivity.this);
				if (iupdate != null) {
					iupdate.updateView();
				}
				break;
			case 1:// 录像
				// model is null until a type 817 reply arrives, so recording is allowed before
				// then.
				if (model != null && model.startsWith("5350")) {
					Toast.makeText(LiveViewActivity.this,
							"This camera not support the function",
							Toast.LENGTH_SHORT).show();
				} else {
					recordvideo(app, LiveViewActivity.this);
					if (isShoot) {
						isShoot = false;
						mDragAdapter.updateItemBackground(position,
								R.drawable.camera_operate_shooting_on);
						if (video_all_video != null) {
							video_all_video
									.setBackgroundResource(R.drawable.camera_video_all_video_n);
						}
					} else {
						isShoot = true;
						mDragAdapter.updateItemBackground(position,
								R.drawable.camera_operate_shooting_off);
						if (video_all_video != null) {
							video_all_video
									.setBackgroundResource(R.drawable.camera_video_all_video);
						}
					}
				}

				break;
			case 2:// 监听
				// isMonitor true means listening is off: the tap turns listening on, marks the
				// talk item off wherever it sits in the grid and calls changeAudio(1); a second
				// tap mutes both.
				if (isMonitor) {
					mDragAdapter.updateItemBackground(position,
							R.drawable.camera_operate_monitor_on);
					isMonitor = false;
					// Listening stops talking, so the talk item shows off and its next tap
					// starts it again.
					isTalkback = true;
					for (int i = 0; i < index_list.length; i++) {
						if (index_list[i] == 3) {
							mDragAdapter.updateItemBackground(i,
									R.drawable.camera_operate_talkback_off);
						}
					}
					changeAudio(1);
				} else {
					isMonitor = true;
					mDragAdapter.updateItemBackground(position,
							R.drawable.camera_operate_monitor_off);
					changeAudio(0);
				}
				break;
			case 3:// 对讲

				// isTalkback true means talking is off; turning it on marks every listen item off
				// and calls changeAudio(2), which stops listening first.
				if (isTalkback) {
					isTalkback = false;
					mDragAdapter.updateItemBackground(position,
							R.drawable.camera_operate_talkback_on);
					// Talking stops listening, so the listen item shows off and its next tap
					// starts it again.
					isMonitor = true;
					for (int i = 0; i < index_list.length; i++) {
						if (index_list[i] == 2) {
							mDragAdapter.updateItemBackground(i,
									R.drawable.camera_operate_monitor_off);
						}
					}
					changeAudio(2);
				} else {
					isTalkback = true;
					mDragAdapter.updateItemBackground(position,
							R.drawable.camera_operate_talkback_off);
					changeAudio(0);
				}
				break;
			case 4:// 视频模式

				// The checked item is mode; a choice sends the same index 0 to 3 as the video mode
				// and keeps it in tempMode until a type 881 reply with result 0 confirms it.
				new AlertDialog.Builder(LiveViewActivity.this)
						.setTitle(
								getResources().getString(
										R.string.text_setting_videomode))
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(
								new String[] {
										getResources().getString(
												R.string.Normal),
										getResources().getString(
												R.string.Flip),
										getResources().getString(
												R.string.Mirror),
										getResources().getString(
												R.string.Flip_Mirror) },
								this.mode,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// mode is set at once, so the next dialog opens on this
										// choice even before the device replies.
										mode = which;
										switch (which) {
										case 0:
											setVideoMode((byte) 0);
											tempMode = 0;
											break;
										case 1:
											setVideoMode((byte) 1);
											tempMode = 1;
											break;
										case 2:
											setVideoMode((byte) 2);
											tempMode = 2;
											break;
										case 3:
											setVideoMode((byte) 3);
											tempMode = 3;
											break;
										}
										dialog.dismiss();
									}
								}).setNegativeButton(quxiao, null).show();
				break;
			case 5:// 图像设置

				new AlertDialog.Builder(LiveViewActivity.this)
						.setTitle(picture_set)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(new String[] { picture_gao,
								picture_zhong, picture_di, picture_chai },
								huazhi_,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Index to sent value: 0 sends 1, 1 sends 2, 2 sends 3 and
										// 3 sends 8; huazhi_ stores the index, not the sent value.
										switch (which) {
										case 0:
											setImagQues(1);
											huazhi_ = which;
											break;
										case 1:
											setImagQues(2);
											huazhi_ = which;
											break;
										case 2:
											setImagQues(3);
											huazhi_ = which;
											break;
										case 3:
											setImagQues(8);
											huazhi_ = which;
											break;
										}
										dialog.dismiss();
									}
								}).setNegativeButton(quxiao, null).show();

				break;
			case 6:// 设置预置点
				Toast.makeText(LiveViewActivity.this, "Setpoint",
						Toast.LENGTH_SHORT).show();
				// type is set before the popup so the chosen preset button knows which command to
				// send.
				type = 1;
				showPopupWindowPoint();
				break;
			case 7:// 调用预置点

				Toast.makeText(LiveViewActivity.this, "gopoint",
						Toast.LENGTH_SHORT).show();
				type = 2;
				showPopupWindowPoint();
				break;
			case 8:// 放大
				Toast.makeText(LiveViewActivity.this, "Zoom In",
						Toast.LENGTH_SHORT).show();
				System.out.println("Zoom In");
				// The flag lets a type 61508 reply send one follow-up zoom-in command. The first
				// command carries 23 and 0x08, and one second later a command with every field 0
				// is sent.
				isStartZoomInReq = true;
				app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex,
						4097,
						AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
								(byte) 23,
								(byte) 0x08, (byte) 0x00, (byte) 0x00,
								(byte) 0x00, (byte) 0x00));
				// The Handler is created here on the main thread, so the delayed send runs there
				// after 1000 ms.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						app.selectedCamera
								.sendIOCtrl(
										app.selectedDevice.channelIndex,
										4097,
										AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd
												.parseContent(
														(byte) 0,
														(byte) 0x00,
														(byte) 0x00,
														(byte) 0x00,
														(byte) 0x00,
														(byte) 0x00));

					}
				}, 1 * 1000);
				break;
			case 9:// 缩小
				Toast.makeText(LiveViewActivity.this, "Zoom Out",
						Toast.LENGTH_SHORT).show();
				System.out.println("Zoom Out");
				isStartZoomOutReq = true;
				app.selectedCamera.sendIOCtrl(app.selectedDevice.channelIndex,
						4097,
						AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
								(byte) 24,
								(byte) 0x08, (byte) 0x00, (byte) 0x00,
								(byte) 0x00, (byte) 0x00));

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						app.selectedCamera
								.sendIOCtrl(
										app.selectedDevice.channelIndex,
										4097,
										AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd
												.parseContent(
														(byte) 0,
														(byte) 0x00,
														(byte) 0x00,
														(byte) 0x00,
														(byte) 0x00,
														(byte) 0x00));

					}
				}, 1 * 1000);
				break;
			case 10:// 上下
				// Each tap alternates between commands 36 and 37 and swaps the item image to
				// match.
				if (isUpDown) {
					isUpDown = false;
					mDragAdapter.updateItemBackground(position,
							R.drawable.left_right);
					app.selectedCamera
							.sendIOCtrl(
									app.selectedDevice.channelIndex,
									4097,
									AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd
											.parseContent(
													(byte) 36,
													(byte) 0x08, (byte) 0x00,
													(byte) 0x00, (byte) 0x00,
													(byte) 0x00));
				} else {
					isUpDown = true;
					mDragAdapter.updateItemBackground(position,
							R.drawable.up_down);
					app.selectedCamera
							.sendIOCtrl(
									app.selectedDevice.channelIndex,
									4097,
									AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd
											.parseContent(
													(byte) 37,
													(byte) 0x08, (byte) 0x00,
													(byte) 0x00, (byte) 0x00,
													(byte) 0x00));

				}
				break;
			case 11:// 左右
				// Each tap alternates between commands 38 and 39 and swaps the item image to
				// match.
				if (isLeftRight) {
					
					mDragAdapter.updateItemBackground(position,
							R.drawable.up_down1);
					app.selectedCamera
							.sendIOCtrl(
									app.selectedDevice.channelIndex,
									4097,
									AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd
											.parseContent(
													(byte) 38,
													(byte) 0x08, (byte) 0x00,
													(byte) 0x00, (byte) 0x00,
													(byte) 0x00));
					isLeftRight = false;
				} else {
					isLeftRight = true;
					mDragAdapter.updateItemBackground(position,
							R.drawable.left_rigth);
					app.selectedCamera
							.sendIOCtrl(
									app.selectedDevice.channelIndex,
									4097,
									AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd
											.parseContent(
													(byte) 39,
													(byte) 0x08, (byte) 0x00,
													(byte) 0x00, (byte) 0x00,
													(byte) 0x00));
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 加载横屏布局
	 */
	private void setupViewInLandscapeLayout() {
		// 保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 全屏显示
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 清除强制非全屏标志
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// The landscape layout has no grid or info views, so only the button bar and the monitor
		// are looked up from it.
		setContentView(R.layout.live_view_landscape);

		// 主动索取画面参数
		app.selectedCamera.sendIOCtrl(
				app.selectedDevice.channelIndex,
				61475,
				AVIOCTRLDEFs.SMsgAVIoctrlImageGetReq.parseContent());

		initView2();

		if (monitor != null) {
			monitor.deattachCamera();
		}

		monitor = null;
		monitor = (Monitor) findViewById(R.id.monitor);

		monitor.setMaxZoom(3.f);

		monitor.attachCamera((app.selectedCamera),
				app.selectedDevice.channelIndex);
		// A tap on the picture goes to ocl, which posts message 9 to bring back a hidden button
		// bar.
		monitor.isBaby820 = true;
		monitor.setOnClickListener(ocl);

	}

	/**
	 * 设置摄像头的画面质量
	 * 
	 * @param values
	 */
	private void setImagQues(int values) {
		// values is the device value from the quality dialog (1, 2, 3 or 8), sent with the current
		// channel index.
		app.selectedCamera.sendIOCtrl(
				app.selectedDevice.channelIndex,
				AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETSTREAMCTRL_REQ,
				AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(
						app.selectedDevice.channelIndex, (byte) values));
	}

	/**
	 * 设置摄像头的视频模式
	 * 
	 * @param mode
	 */
	private void setVideoMode(byte mode) {
		// mode is 0 to 3 as picked in the video mode dialog; the first argument of parseContent is
		// always 0 here.
		app.selectedCamera.sendIOCtrl(
				app.selectedDevice.channelIndex,
				880,
				AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, mode));
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only for the album request code; the monitor is looked up again and reattached to the
		// current channel.
		if (requestCode == REQUEST_CODE_ALBUM) {
			monitor = (Monitor) findViewById(R.id.monitor);

			monitor.setMaxZoom(3.f);

			monitor.attachCamera((app.selectedCamera),
					app.selectedDevice.channelIndex);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// This runs only for configuration changes the activity handles itself; each setup method
		// detaches the old monitor and attaches the new one.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setupViewInLandscapeLayout();
		} else {
			setupViewInPortraitLayout();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Recording is stopped on every stop, and the speed loop ends with the flag below.
		app.selectedCamera.stopRecord(app.selectedDevice.channelIndex);
		isVedioVBPS = false;
		// The quality and night choices are saved here, so they persist even when the activity
		// ends without quit.
		editor.putInt("huazhi", huazhi_);
		editor.putInt("yeshi", yeshi_);
		editor.commit();
	}

	private void changeAudio(int audioMode) {

		// Audio modes: 1 listens only, 2 speaks only, 0 stops both; any other value and a null
		// camera change nothing. The active direction is stopped before the other starts.
		if (app.selectedCamera != null) {
			if (audioMode == 1) {
				app.selectedCamera.stopSpeaking(app.selectedDevice.channelIndex);
				app.selectedCamera.startListening(app.selectedDevice.channelIndex);
				mIsListening = true;
				mIsSpeaking = false;
				String msg = getText(R.string.txtListening).toString();
				Toast.makeText(LiveViewActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
			} else if (audioMode == 2) {
				app.selectedCamera.stopListening(app.selectedDevice.channelIndex);
				app.selectedCamera.startSpeaking(app.selectedDevice.channelIndex);
				mIsListening = false;
				mIsSpeaking = true;
				String msg = getText(R.string.txtSpeaking).toString();
				Toast.makeText(LiveViewActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
			} else if (audioMode == 0) {
				app.selectedCamera.stopListening(app.selectedDevice.channelIndex);
				app.selectedCamera.stopSpeaking(app.selectedDevice.channelIndex);
				mIsSpeaking = false;
				mIsListening = false;
				String msg = getText(R.string.txtMute).toString();
				Toast.makeText(LiveViewActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// quit saves state and finishes; the key still goes on to the default handling.
			quit();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void quit() {
		// The snapshot is taken before the monitor is detached and display stops; a null result
		// leaves the stored snapshot unchanged while the channel is saved anyway.
		byte[] snapshot = Utils.getByteArrayFromBitmap(app.selectedCamera
				.Snapshot(app.selectedDevice.channelIndex));
		DatabaseManager databaseManager = new DatabaseManager(
				LiveViewActivity.this);
		databaseManager.updateDeviceChannelByUID(app.selectedDevice.UID,
				app.selectedDevice.channelIndex);
		if (snapshot != null) {
			app.selectedDevice.snapshot = Utils
					.getBitmapFromByteArray(snapshot);
			databaseManager.updateDeviceSnapshotByUID(app.selectedDevice.UID,
					snapshot);
		}

		if (monitor != null) {
			monitor.deattachCamera();
		}

		if (app.selectedCamera != null) {
			// Records the audio state with the same codes changeAudio uses: 1 listening, 2
			// speaking, 0 neither.
			if (mIsListening) {
				app.selectedCamera.LastAudioMode = 1;
			} else if (mIsSpeaking) {
				app.selectedCamera.LastAudioMode = 2;
			} else {
				app.selectedCamera.LastAudioMode = 0;
			}

			// Unregistered before the stops, so no further callbacks reach this activity.
			app.selectedCamera.unregisterIOTCListener(this);
			// 停止通话
			app.selectedCamera.stopSpeaking(app.selectedDevice.channelIndex);
			// 停止监听
			app.selectedCamera.stopListening(app.selectedDevice.channelIndex);
			// 停止显示图像
			app.selectedCamera.stopShow(app.selectedDevice.channelIndex);
		}
		finish();
	}

	/**
	 * Shows a full-width bottom popup with set and go entries; choosing one sets type and opens
	 * the preset popup.
	 */
	private void showPopupWindow() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		View view = LayoutInflater.from(LiveViewActivity.this).inflate(
				R.layout.point_check, null);
		// Measuring with 0, 0 (unspecified) gives the content height used as the popup height.
		view.measure(0, 0);
		set_point = (TextView) view.findViewById(R.id.set_point);
		go_point = (TextView) view.findViewById(R.id.go_point);
		popupWindow = new PopupWindow(view, dm.widthPixels,
				view.getMeasuredHeight());
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));// 设置背景半透明
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);// popupWindow获取焦点
		popupWindow.setContentView(view);// 设置popuWindow需要显示的view
		popupWindow.showAtLocation(
				(View) findViewById(R.id.live_view_portrait_layout),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		set_point.setOnClickListener(listenerPointBtn);
		go_point.setOnClickListener(listenerPointBtn);
	}

	/**
	 * Builds a new eight-button preset popup each time, full width at the bottom of the portrait
	 * root view.
	 */
	private void showPopupWindowPoint() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		View view = LayoutInflater.from(LiveViewActivity.this).inflate(
				R.layout.point, null);
		view.measure(0, 0);
		onePointBtn = (Button) view.findViewById(R.id.one);
		twoPointBtn = (Button) view.findViewById(R.id.two);
		threePointBtn = (Button) view.findViewById(R.id.three);
		fourPointBtn = (Button) view.findViewById(R.id.four);
		fivePointBtn = (Button) view.findViewById(R.id.five);
		sixPointBtn = (Button) view.findViewById(R.id.six);
		sevenPointBtn = (Button) view.findViewById(R.id.seven);
		eightPointBtn = (Button) view.findViewById(R.id.eight);
		popupWindow = new PopupWindow(view, dm.widthPixels,
				view.getMeasuredHeight());
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));// 设置背景半透明
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);// popupWindow获取焦点
		popupWindow.setContentView(view);// 设置popuWindow需要显示的view
		popupWindow.showAtLocation(
				(View) findViewById(R.id.live_view_portrait_layout),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		onePointBtn.setOnClickListener(listenerPointBtn);
		twoPointBtn.setOnClickListener(listenerPointBtn);
		threePointBtn.setOnClickListener(listenerPointBtn);
		fourPointBtn.setOnClickListener(listenerPointBtn);
		fivePointBtn.setOnClickListener(listenerPointBtn);
		sixPointBtn.setOnClickListener(listenerPointBtn);
		sevenPointBtn.setOnClickListener(listenerPointBtn);
		eightPointBtn.setOnClickListener(listenerPointBtn);

	}

	private android.view.View.OnClickListener listenerPointBtn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Buttons one to eight send preset numbers 1 to 8 and then dismiss the popup.
			switch (v.getId()) {
			case R.id.one:

				setPointOrGotoPoint(1);
				popupWindow.dismiss();
				break;
			case R.id.two:
				setPointOrGotoPoint(2);
				popupWindow.dismiss();
				break;
			case R.id.three:
				setPointOrGotoPoint(3);
				popupWindow.dismiss();
				break;
			case R.id.four:
				setPointOrGotoPoint(4);
				popupWindow.dismiss();
				break;
			case R.id.five:
				setPointOrGotoPoint(5);
				popupWindow.dismiss();
				break;
			case R.id.six:
				setPointOrGotoPoint(6);
				popupWindow.dismiss();
				break;
			case R.id.seven:
				setPointOrGotoPoint(7);
				popupWindow.dismiss();
				break;
			case R.id.eight:
				setPointOrGotoPoint(8);
				popupWindow.dismiss();
				break;
			case R.id.set_point:
				popupWindow.dismiss();
				type = 1;
				showPopupWindowPoint();
				break;
			case R.id.go_point:
				type = 2;
				popupWindow.dismiss();
				showPopupWindowPoint();
				break;
			}

		}

	};

	private void setPointOrGotoPoint(int value) {
		// Type 1 sends command 10 and type 2 sends command 12, both with the preset number in the
		// third byte.
		if (type == 1) {
			app.selectedCamera.sendIOCtrl(
					app.selectedDevice.channelIndex,
					4097,
					AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
							(byte) 10,
							(byte) 0x08, (byte) value, (byte) 0x00,
							(byte) 0x00, (byte) 0x00));

		} else if (type == 2) {
			app.selectedCamera.sendIOCtrl(
					app.selectedDevice.channelIndex,
					4097,
					AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
							(byte) 12,
							(byte) 0x08, (byte) value, (byte) 0x00,
							(byte) 0x00, (byte) 0x00));
		}
	}

	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {

	}

	@Override
	public void receiveFrameInfo(Camera camera, int sessionChannel,
			long bitRate, int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) {
		// Stores bitRate / 8 for the speed text: a bitRate of 512 shows as "64 KB/s".
		mVideoBPS = (bitRate / 8);
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		// Only the selected camera's session codes are forwarded, with the result code used as the
		// message code. The cast needs camera to be a MyCamera.
		if (camera == app.selectedCamera) {
			Bundle bundle = new Bundle();
			bundle.putString("requestDevice", ((MyCamera) camera).getUUID());
			Message msg = handler.obtainMessage();
			msg.what = resultCode;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void receiveChannelInfo(Camera camera, int sessionChannel,
			int resultCode) {

	}

	@Override
	public void receiveIOCtrlData(Camera camera, int sessionChannel,
			int avIOCtrlMsgType, byte[] data) {
		// Replies from any other camera are ignored.
		if (camera == app.selectedCamera) {

			switch (avIOCtrlMsgType) {

			case 817: {

				// Little-endian ints at offsets 40 (8 + 32) and 44 (8 + 36), so the reply must
				// hold at least 48 bytes.
				allSize = Packet.byteArrayToInt_Little(data, 8 + 32);
				nowSize = Packet.byteArrayToInt_Little(data, 8 + 36);

				if (info_SDState != null) {
					// Messages are only posted while the info views exist; a total of 0 or less
					// shows the SD-off text.
					if (allSize <= 0) {
						// SD卡不存在
						handler.sendEmptyMessage(0);
					} else {
						// 发送消息到主线程
						handler.sendEmptyMessage(-1);
					}
				}
				// The model string takes all 16 bytes, including any trailing zero bytes.
				byte[] tempModel = new byte[16];
				System.arraycopy(data, 0, tempModel, 0, 16);
				try {
					model = new String(tempModel, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			}

			case 881: {
				// A result byte of 0 accepts the pending tempMode; any other result keeps the old
				// mode.
				int result = data[4];
				if (result == 0) {
					mode = tempMode;
				}
				break;
			}
			case 883: {
				mode = data[4];
				break;
			}
			case 61476:
			case 61478: {
				// Each value is one signed byte, so device values above 127 read as negative
				// numbers.
				curPtzSpeed = data[3];
				curBright = data[7];
				curContrast = data[11];
				curHue = data[15];
				curSaturation = data[19];
				// Ranges sit at bytes 4 and 5 for brightness and 8 and 9 for contrast, minimum
				// first.
				br_max = data[5];
				br_min = data[4];
				co_max = data[9];
				co_min = data[8];
				break;
			}
			case 61508: {
				// A zoom byte other than 1 shows a toast through runOnUiThread, so it works from
				// any calling thread, and returns with both zoom flags left as they are.
				int zoom = data[0];
				System.out.println("zoom=" + zoom);
				if (zoom != 1) {
					LiveViewActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(LiveViewActivity.this,
									" no support zoom", Toast.LENGTH_SHORT)
									.show();
						}
					});
					return;
				}
				// Runs only when exactly one zoom flag is set: that flag is cleared and command 23
				// or 24 is sent with 0x00 in its second byte; with both flags set neither branch
				// runs.
				if (isStartZoomInReq && !isStartZoomOutReq) {
					isStartZoomInReq = false;
					System.out.println("发送了zoomin命令");
					app.selectedCamera
							.sendIOCtrl(
									app.selectedDevice.channelIndex,
									4097,
									AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd
											.parseContent(
													(byte) 23,
													(byte) 0x00, (byte) 0x00,
													(byte) 0x00, (byte) 0x00,
													(byte) 0x00));
				}
				if (!isStartZoomInReq && isStartZoomOutReq) {
					isStartZoomOutReq = false;
					System.out.println("发送了zoomout命令");
					app.selectedCamera
							.sendIOCtrl(
									app.selectedDevice.channelIndex,
									4097,
									AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd
											.parseContent(
													(byte) 24,
													(byte) 0x00, (byte) 0x00,
													(byte) 0x00, (byte) 0x00,
													(byte) 0x00));
				}
				break;
			}
			default:
				break;
			}
		}
	}

}
