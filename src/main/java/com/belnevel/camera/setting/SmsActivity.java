/*
 * Reads and writes the selected camera's email (SMTP) alert settings through a form. init attaches
 * ocl to the three checkboxes and asks the camera for its settings (61509). The reply (61510) is
 * unpacked from fixed byte offsets into the fields and checkboxes. ocl keeps one boolean per
 * checkbox, and touchMode turns those into 0/1 flags, reads the fields and sends them all as one
 * set request (61511), whose reply (61512) shows a message. Replies reach the views through
 * receiveIOCtrlData and handler, and the listener registered in onCreate is removed in onDestroy.
 */
package com.belnevel.camera.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevel.p2pcamera.CamApplication;
import com.belnevel.p2pcamera.R;
import com.belnevel.p2pcamera.util.Utils;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

import java.io.UnsupportedEncodingException;

public class SmsActivity extends Activity implements IRegisterIOTCListener{

	private TextView title_text;
	private CheckBox sslSwich,checkSwich;
	private CheckBox  right_btn;
	private ImageButton left_btn;
	/**
	 * ocl keeps these in step with the checkboxes; touchMode reads only these flags and never
	 * reads the checkboxes directly.
	 */
	private boolean isSmsSmtp, isSmsSSL, isCheck;
	private EditText editPort, editSendPeople, editSendBox, editSmtpUser, editSmtpPwd,
			 editAdd1, editAdd2, editAdd3,editServer;
	/**
	 * Int forms of the flags and the port, as they are sent to the camera; touchMode overwrites
	 * all four before each send.
	 */
	private int smtpEnable=0, smtpPort= 0, sslEnable= 0, enableAuth = 0;
	private String sendPeople, sendBox, smtpUser, smtpPwd, add1, add2, add3,serverAdd;
	private SharedPreferences spf;
	private SharedPreferences.Editor editor;
	private CamApplication app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_layout);
		app = (CamApplication) getApplication();
		// Registered before init sends the get request, so the reply to it can reach
		// receiveIOCtrlData.
		app.selectedCamera.registerIOTCListener(this);
		spf = Utils.getSharedPreferences(this);
		editor = spf.edit();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (app.selectedCamera != null) {
			app.selectedCamera.unregisterIOTCListener(this);
		}
	}

	/**
	 * One listener serves three checkboxes and tells them apart by view id; any other id is
	 * ignored. It also runs when handler calls setChecked and the state changes, which is how a
	 * reply updates isSmsSmtp.
	 */
	@SuppressLint("NewApi")
	CompoundButton.OnCheckedChangeListener ocl = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton parent, boolean isChecked) {
			switch (parent.getId()) {
			case R.id.sms_SSL:
				isSmsSSL = isChecked;
				break;
			case R.id.sms_Check:
				if (isChecked) {
					isCheck = true;
				} else {
					isCheck = false;
				}
				break;
			case R.id.right_bt:
				if (isChecked) {
					isSmsSmtp = true;
				} else {
					isSmsSmtp = false;
				}
				break;
			}

		}
	};

	/**
	 * Builds and sends the whole set request from the current form. Every field goes into every
	 * request, so fields the user did not touch resend what the form shows. Each flag maps true to
	 * 1 and false to 0.
	 */
	public void touchMode(View v) {
		if (isSmsSmtp) {
			smtpEnable = 1;
		} else {
			smtpEnable = 0;
		}
		if (isSmsSSL) {
			sslEnable = 1;
		} else {
			sslEnable = 0;
		}
		if (isCheck) {
			enableAuth = 1;
		} else {
			enableAuth = 0;
		}
		// The port field must hold a decimal integer. Otherwise nothing is sent and "failed" is
		// shown.
		try {
			smtpPort = Integer.parseInt(editPort.getText().toString().trim());
		} catch (NumberFormatException e) {
			Toast.makeText(SmsActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
			return;
		}
		// Each field is trimmed, so leading or trailing spaces in an address, user name or
		// password are not sent.
		add1 = editAdd1.getText().toString().trim();
		add2 = editAdd2.getText().toString().trim();
		add3 = editAdd3.getText().toString().trim();
		sendPeople = editSendPeople.getText().toString().trim();
		sendBox = editSendBox.getText().toString().trim();
		serverAdd = editServer.getText().toString().trim();
		smtpUser = editSmtpUser.getText().toString().trim();
		smtpPwd = editSmtpPwd.getText().toString().trim();
		// The form is read even when no camera is selected, but then nothing is sent and no
		// message appears.
		if (app.selectedCamera != null) {
			// getBytes() with no charset uses the platform default, which is UTF-8 on Android;
			// this matches how getDataByte decodes the reply.
			app.selectedCamera
					.sendIOCtrl(
							app.selectedDevice.channelIndex,
							61511,
							AVIOCTRLDEFs.SMsgAVIoctrlSMTPSetReq
									.parseContent(app.selectedDevice.channelIndex,
											smtpEnable,
											sendPeople.getBytes(), sendBox
													.getBytes(), add1
													.getBytes(), add2
													.getBytes(), add3
													.getBytes(), serverAdd.getBytes(), smtpPort,
											enableAuth, smtpUser.getBytes(),
											smtpPwd.getBytes(), sslEnable));
		}
	}

	/**
	 * The listeners are attached before the get request is sent, so the setChecked calls made when
	 * the reply arrives pass through ocl.
	 */
	private void init() {
		left_btn = (ImageButton) findViewById(R.id.left_bt);
		right_btn = (CheckBox) findViewById(R.id.right_bt);
		title_text = (TextView) findViewById(R.id.title);

		left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		right_btn.setOnCheckedChangeListener(ocl);
		sslSwich = (CheckBox) findViewById(R.id.sms_SSL);
		sslSwich.setOnCheckedChangeListener(ocl);
		checkSwich = (CheckBox) findViewById(R.id.sms_Check);
		checkSwich.setOnCheckedChangeListener(ocl);

		editPort = (EditText) findViewById(R.id.smsPort);
		editAdd1 = (EditText) findViewById(R.id.smsPeople_EditOne);
		editAdd2 = (EditText) findViewById(R.id.smsPeople_EditTwo);
		editAdd3 = (EditText) findViewById(R.id.smsPeople_EditThree);
		editSendPeople = (EditText) findViewById(R.id.edit_SendPeople);
		editSendBox = (EditText) findViewById(R.id.edit_SendBox);
		editSmtpUser = (EditText) findViewById(R.id.edit_SmtpUser);
		editSmtpPwd = (EditText) findViewById(R.id.edit_SmtpPassword);
		editServer = (EditText) findViewById(R.id.edit_server);
		// The reply fills the form; until it arrives, the fields keep their layout defaults.
		if (app.selectedCamera != null) {
			app.selectedCamera
					.sendIOCtrl(
							app.selectedDevice.channelIndex,
							61509,
							AVIOCTRLDEFs.SMsgAVIoctrlSMTPGetReq
									.parseContent());
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("data");
			switch (msg.what) {
			case 61510:
				// SMTP settings are read from fixed offsets in the response
				int newSmtpEnable=Packet.byteArrayToInt_Little(data,4);
				// A value of 1 checks the box; any other value leaves it as it was, so a reply
				// never clears a box.
				if(newSmtpEnable==1)
				{
					right_btn.setChecked(true);
				}
				// Each string ends at the first 0 byte in its slot. Example: a 32-byte sender slot
				// holding 10 ASCII bytes followed by zeros gives a 10-character string.
				String  newsendPeople=getDataByte(data, 8, 32);
				if(newsendPeople!=null)
				{
				   editSendPeople.setText(newsendPeople);
				}
				String  newsendBox=getDataByte(data, 40, 64);
				if(newsendBox!=null)
				{
				   editSendBox.setText(newsendBox);
				}
				String  newadd1=getDataByte(data, 104, 64);
				if(newadd1!=null)
				{
				   editAdd1.setText(newadd1);
				}
				String  newadd2=getDataByte(data, 168, 64);
				if(newadd2!=null)
				{
				   editAdd2.setText(newadd2);
				}
				String  newadd3=getDataByte(data, 232, 64);
				if(newadd3!=null)
				{
				   editAdd3.setText(newadd3);
				}
				String  newserverAdd=getDataByte(data, 296, 32);
				if(newserverAdd!=null)
				{
				   editServer.setText(newserverAdd);
				}
				int newSmtpPort=Packet.byteArrayToInt_Little(data,328);
				// Shown as decimal text so that touchMode can parse it back with Integer.parseInt.
				editPort.setText(newSmtpPort+"");
				int newEnableAuth=Packet.byteArrayToInt_Little(data,332);
				if(newEnableAuth==1)
				{
					checkSwich.setChecked(true);
					isCheck=true;
				}
				String  newsmtpUser=getDataByte(data, 336, 32);
				if(newsmtpUser!=null)
				{
				   editSmtpUser.setText(newsmtpUser);
				}
				String  newsmtpPwd=getDataByte(data, 368, 32);
				if(newsmtpPwd!=null)
				{
				   editSmtpPwd.setText(newsmtpPwd);
				}
				int newSslEnable=Packet.byteArrayToInt_Little(data,400);
				if(newSslEnable==1)
				{
					sslSwich.setChecked(true);
					isSmsSSL=true;
				}
				break;
			case 61512:
				// Shown whenever a 61512 reply arrives; the bytes of the reply are not read.
				Toast.makeText(SmsActivity.this,"Set success", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Copies size bytes starting at index and decodes as UTF-8 the bytes before the first 0, whose
	 * count Utils.EffectivePwdLen gives. arraycopy throws if data is shorter than index + size.
	 * The result is null only when decoding throws.
	 */
	private String getDataByte(byte[] data, int index, int size)
	{
		String resultMsg = null;
		byte[] msg = new byte[size];
		System.arraycopy(data, index, msg, 0, msg.length);
		try {
			resultMsg = new String(msg, 0,
					Utils.EffectivePwdLen(msg), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return resultMsg;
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

	/**
	 * Every IO-control message is forwarded, whichever camera sent it; handler ignores types other
	 * than 61510 and 61512.
	 */
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel,
			int avIOCtrlMsgType, byte[] data) {
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		// obtainMessage takes a pooled Message that already targets handler.
		Message msg = handler.obtainMessage();
		msg.what = avIOCtrlMsgType;
		msg.setData(bundle);
		handler.sendMessage(msg);
	
		
	}

}
