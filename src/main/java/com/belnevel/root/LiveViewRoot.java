/*
 * Drives the selected camera of the shared CamApplication from a live view: it sends flip and
 * pan/tilt control messages, saves a snapshot as a JPEG and toggles recording. Every method reads
 * mApp.selectedCamera and mApp.selectedDevice.channelIndex, so a camera must be selected first.
 * Snapshots and recordings go under an external-storage tree P2PCam/<name>UID_<uid>/, with photo
 * and video subfolders built one level at a time.
 */
package com.belnevel.root;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.belnevel.p2pcamera.CamApplication;
import com.belnevel.p2pcamera.R;
import com.belnevel.p2pcamera.util.Utils;
import com.tutk.IOTC.AVIOCTRLDEFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LiveViewRoot extends Activity{

	/**
	 * Sends request code 880 with mode byte 1 when isVideoUp is set and 0 otherwise;
	 * selectedCamera must be non-null before calling.
	 */
	public void backUpDown(boolean isVideoUp,CamApplication mApp){
		if (isVideoUp) {
			mApp.selectedCamera.sendIOCtrl(mApp.selectedDevice.channelIndex,880, AVIOCTRLDEFs
					.SMsgAVIoctrlSetVideoModeReq.parseContent(0,(byte) (1)));// 上下翻转

		} else {
			mApp.selectedCamera.sendIOCtrl(mApp.selectedDevice.channelIndex,880, AVIOCTRLDEFs
					.SMsgAVIoctrlSetVideoModeReq.parseContent(0,(byte) (0)));

		}
	}
	/**
	 * Same request as backUpDown but with mode byte 2 when isVideoleft is set; clearing either
	 * flip sends the same mode 0.
	 */
	public void backLiftRight(boolean isVideoleft,CamApplication mApp){
		if (isVideoleft) {
			mApp.selectedCamera.sendIOCtrl(mApp.selectedDevice.channelIndex,880, AVIOCTRLDEFs
					.SMsgAVIoctrlSetVideoModeReq.parseContent(0,(byte) (2)));// 左右翻转

		} else {
			mApp.selectedCamera.sendIOCtrl(mApp.selectedDevice.channelIndex,880, AVIOCTRLDEFs
					.SMsgAVIoctrlSetVideoModeReq.parseContent(0,(byte) (0)));
		}
	}
	
	
	
	/**
	 * 拍照
	 */
	public void photograph(CamApplication mApp, Context mContext) {
		// Returns silently when no camera is selected or its channel is not connected, before any
		// storage check.
		if (mApp.selectedCamera == null
				|| !mApp.selectedCamera
						.isChannelConnected(mApp.selectedDevice.channelIndex))
			return;

		if (!isSDCardValid()) {
			Toast.makeText(mContext,
					mContext.getText(R.string.tips_no_sdcard).toString(),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// File.mkdir creates one level only, so P2PCam, the camera folder, photo and the
		// Utils.setFileName() folder are created in that order; a failed mkdir is ignored and
		// shows up later as a failed save.
		File destDir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/P2PCam");

		if (!destDir.exists()) {
			try {
				destDir.mkdir();
			} catch (SecurityException e) {
			}
		}
		// Name and UID are joined without a separator, e.g. name Door and UID ABC give
		// P2PCam/DoorUID_ABC.
		File destDir_to = new File(destDir.getAbsolutePath() 
				+ "/"+mApp.selectedCamera.getName()+"UID_" + mApp.selectedCamera.getUID());
		if (!destDir_to.exists()) {
			try {
				destDir_to.mkdir();
			} catch (SecurityException e) {

			}
		}
		File destDir_to_photo = new File(destDir_to
				.getAbsolutePath() + "/photo");
		if (!destDir_to_photo.exists()) {
			try {
				destDir_to_photo.mkdir();
			} catch (SecurityException e) {
			}
		}
		File destDir_to_photo_to = new File(destDir_to_photo
				.getAbsolutePath() + "/" + Utils.setFileName());
		if (!destDir_to_photo_to.exists()) {
			try {
				destDir_to_photo_to.mkdir();
			} catch (SecurityException e) {

			}
		}

		String strFileName = destDir_to_photo_to.getAbsoluteFile()
				+ "/"
				+ Utils.getFileNameWithTime("IMG_",".jpg");

		boolean bSaved = false;

		Bitmap bmp = null;
		// A null bitmap from Snapshot leaves bSaved false, so the failure toast is shown.
		if (mApp.selectedCamera != null) {
			bmp = mApp.selectedCamera
					.Snapshot(mApp.selectedDevice.channelIndex);
		}
		if (bmp != null) {
			bSaved = saveImage(strFileName, bmp);
		}

		if (bSaved) {
			Toast.makeText(mContext,
					getText(R.string.tips_snapshot_ok),
					Toast.LENGTH_SHORT).show();

			// After a save the media scanner is asked to index the new file; its callback only
			// logs the path and resulting URI.
			MediaScannerConnection.scanFile(this,
					new String[] { strFileName },

					new String[] { "image/*" },

					new MediaScannerConnection.OnScanCompletedListener() {

						@Override
						public void onScanCompleted(String path, Uri uri) {

							Log.i("ExternalStorage", "Scanned " + path + ":");

							Log.i("ExternalStorage", "-> uri=" + uri);

						}

					});

		} else {
			Toast.makeText(mContext,
					getText(R.string.tips_snapshot_failed),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only the fully mounted state counts, so read-only or absent external storage makes
	 * photograph and recordvideo stop with the no-SD-card toast.
	 */
	private static boolean isSDCardValid() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Registers the file in the external images content provider as image/jpeg so gallery apps can
	 * list it.
	 */
	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Writes bmp as JPEG at quality 90, overwriting any existing file; returns false for a null or
	 * empty name or any exception while writing, and adds the file to the gallery only on success.
	 */
	private boolean saveImage(String strFileName, Bitmap bmp) {
		boolean bError = false;

		if (null == strFileName || strFileName.length() <= 0)
			return false;

		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(strFileName, false);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();

		} catch (Exception err) {
			bError = true;

		} finally {
			// On error the stream is closed if it was opened, and false is returned whether or not
			// that close succeeds.
			if (bError) {
				if (null != fos) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
				}
				return false;
			}
		}

		File file = new File(strFileName);
		addImageGallery(file);

		return true;
	}


	
	/*
	 * 录制视频
	 */
	private boolean Recording(String file, boolean bExternalStorage,CamApplication mApp, Context mContext) {
		// Toggles recording: starts into file on the selected channel if none is running,
		// otherwise stops it, and returns the camera's result for that call; false when no camera
		// is selected.
		boolean bRet = false;
		if (mApp.selectedCamera != null) {
			if( mApp.selectedCamera.isRecord() == false )
			{
				Toast.makeText( mContext, getText(R.string.tips_record_start).toString(), Toast.LENGTH_SHORT).show();
		
				bRet = mApp.selectedCamera
						.startRecord(
								mApp.selectedDevice.channelIndex,
								file, 1);
			}
			else
			{
				Toast.makeText(mContext, R.string.tips_record_stop, Toast.LENGTH_SHORT).show();
				bRet = mApp.selectedCamera
						.stopRecord(mApp.selectedDevice.channelIndex);
			}
		}
		return bRet;
	}
	/*
	 * 录像
	 */
	public void recordvideo(CamApplication mApp, Context mContext){
		// Unlike photograph, a missing or disconnected camera shows the unknown-device toast
		// instead of returning silently.
		if( mApp.selectedCamera == null || mApp.selectedCamera.isChannelConnected(mApp.selectedDevice.channelIndex) == false)
		{
			Toast.makeText(mContext, getText(R.string.connstus_unknown_device).toString(), Toast.LENGTH_SHORT).show();
			return;
		}	

		if(isSDCardValid() == false)	{
			Toast.makeText( mContext, mContext.getText(R.string.tips_no_sdcard).toString(), Toast.LENGTH_SHORT).show();
			return;
		}
		
		File destDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/P2PCam");
		if(destDir.exists() == false) {
			try {
				destDir.mkdir();
			}
			catch(SecurityException e) {
			}
		}
		File destDir_to = new File(destDir.getAbsolutePath() + "/"+mApp.selectedCamera.getName()+"UID_" + mApp.selectedCamera.getUID() );
		if(destDir_to.exists() == false) {
			try {
			    destDir_to.mkdir();
			}
			catch(SecurityException e) {
				
			}
		}
		File destDir_to_video = new File(destDir_to.getAbsolutePath() + "/video" );
		if(destDir_to_video.exists() == false) {
			try {
			    destDir_to_video.mkdir();
			}
			catch(SecurityException e) {
			}
		}
		// The name comes from Utils.getFileNameWithTime(2) inside the video folder; this path is
		// built even when the call ends up stopping an active recording.
		String strFileName = destDir_to_video.getAbsolutePath() + "/" + Utils.getFileNameWithTime(2);
		System.out.println("file---------="+strFileName);
		// Because Recording both starts and stops, the failure toast appears when either call
		// returns false.
		if(mApp.selectedCamera == null || Recording(strFileName,true,mApp, mContext)==false)
		{
			Toast.makeText( mContext, getText(R.string.tips_record_failed), Toast.LENGTH_SHORT).show();
		}
	
}
/** 左右方向键 **/
	public void ppzLeftRight(CamApplication mApp, boolean isLeftRight) {
		// Sends request code 4097 with command byte 38 when isLeftRight is set and 39 otherwise;
		// the other bytes match, and selectedCamera must be non-null.
		if (isLeftRight) {
			mApp.selectedCamera
					.sendIOCtrl(mApp.selectedDevice.channelIndex,
							4097,
							AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
									(byte) 38, (byte) 0x08, (byte) 0,
									(byte) 0, (byte) 0, (byte) 0));
		} else {
			mApp.selectedCamera
					.sendIOCtrl(mApp.selectedDevice.channelIndex,
							4097,
							AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
									(byte) 39, (byte) 0x08, (byte) 0,
									(byte) 0, (byte) 0, (byte) 0));
		}
	}
	/** 上下方向键 **/

	public void ppzDownUp(CamApplication mApp,boolean isUpDown) {
		// Same as ppzLeftRight but with command byte 36 when isUpDown is set and 37 otherwise.
		if (isUpDown) {
			mApp.selectedCamera
					.sendIOCtrl(mApp.selectedDevice.channelIndex,
							4097,
							AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
									(byte) 36, (byte) 0x08, (byte) 0, (byte) 0,
									(byte) 0, (byte) 0));
		} else {
			mApp.selectedCamera
					.sendIOCtrl(mApp.selectedDevice.channelIndex,
							4097,
							AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
									(byte) 37, (byte) 0x08, (byte) 0, (byte) 0,
									(byte) 0, (byte) 0));
		}
	}

	

	
}
