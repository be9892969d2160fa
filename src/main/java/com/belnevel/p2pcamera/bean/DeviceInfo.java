/*
 * Mutable record of one camera as the app stores and shows it: a database id, identifiers, a
 * nickname, a viewer login, notification and channel settings, a snapshot bitmap, and runtime
 * state such as status, mode and online. Fields are public and are mostly set directly or through
 * the two full constructors. Two static arrays pair each of twelve camera operations with a label
 * string and a button drawable.
 */
package com.belnevel.p2pcamera.bean;

import android.graphics.Bitmap;

import com.belnevel.p2pcamera.R;

// APP使用的数据结构
public class DeviceInfo {
	public long DBID;

	public String UUID;

	public String nickName;

	public String UID;

	public String view_Account;

	public String view_Password;

	public int eventNotification;

	public int channelIndex;

	/**
	 * Starts at -1, and only the twelve-argument constructor overwrites it.
	 */
	public int isRegister = -1;

	public int addOnNum;

	public long function;

	/**
	 * Read in step with image_name: both hold twelve resource ids, so one index gives an
	 * operation's label here and its button there, for example index 0 for photograph.
	 */
	public static int[] function_name = { R.string.camear_operate_photograph,
			R.string.camear_operate_record,
			R.string.camear_operate_listening,
			R.string.camear_operate_speaking, R.string.text_setting_videomode,
			R.string.camear_operate_imgquality,
			R.string.camear_operate_setpoint,
			R.string.camear_operate_gopoint, R.string.zoomin,
			R.string.zoomout, R.string.up_down, R.string.left_right };

	/**
	 * Entries 4 and 5 use the same image-quality drawable, so the video-mode and image-quality
	 * operations share a button image.
	 */
	public static int[] image_name = {
			R.drawable.camera_operate_photograph_btn,
			R.drawable.camera_operate_shooting_btn,
			R.drawable.camera_operate_monitor_btn,
			R.drawable.camera_operate_talkback_btn,
			R.drawable.camera_operate_imgquality_btn,
			R.drawable.camera_operate_imgquality_btn,
			R.drawable.camera_operate_setpoint,
			R.drawable.camera_operate_gopoint, R.drawable.zoomin,
			R.drawable.zoomout, R.drawable.up_down, R.drawable.left_rigth };

	public Bitmap snapshot;

	public String function_list;

	public String status;

	public int mode;

	/**
	 * Starts offline and shows online only after some caller sets it.
	 */
	public boolean online = false;

	public boolean showTipsForFormatSDCard = true;

	public String getView_Password() {
		return view_Password;
	}

	public void setView_Password(String view_Password) {
		this.view_Password = view_Password;
	}

	public DeviceInfo() {
		super();
	}

	/**
	 * Fills every stored field except the runtime ones, which keep their declared defaults, for
	 * example online stays false.
	 */
	public DeviceInfo(long DBID, String UUID, String nickName, String uID,
			String view_Account, String view_Password, int evet,
			int channelIndex, Bitmap snapshot, int isReg, long fun,
			String f_list) {
		super();
		this.DBID = DBID;
		this.UUID = UUID;
		this.nickName = nickName;
		this.UID = uID;
		this.view_Account = view_Account;
		this.view_Password = view_Password;
		this.eventNotification = evet;
		this.channelIndex = channelIndex;
		this.snapshot = snapshot;
		this.isRegister = isReg;
		this.function = fun;
		this.function_list = f_list;
	}

	/**
	 * Identical to the constructor above except that isRegister is not passed, so it stays at -1.
	 */
	public DeviceInfo(long DBID, String UUID, String nickName, String uID,
			String view_Account, String view_Password, int evet,
			int channelIndex, Bitmap snapshot, long fun, String f_list) {
		super();
		this.DBID = DBID;
		this.UUID = UUID;
		this.nickName = nickName;
		this.UID = uID;
		this.view_Account = view_Account;
		this.view_Password = view_Password;
		this.eventNotification = evet;
		this.channelIndex = channelIndex;
		this.snapshot = snapshot;
		this.function = fun;
		this.function_list = f_list;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
