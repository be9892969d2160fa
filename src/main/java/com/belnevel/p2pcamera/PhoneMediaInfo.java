/*
 * Lists each camera folder found under the P2PCam directory on external storage, with its video
 * and photo counts, and lets the user open or delete one. onResume rebuilds mediaData from disk
 * through initData and then wires up the list through init. MediaAdapter reads its rows straight
 * from mediaData, so any change to that list must be followed by notifyDataSetChanged. A tap hands
 * the chosen folder's video path, photo path and UID to PhoneMediaActivity, and a long press
 * deletes the folder after a confirmation and rebuilds the list. The back key is intercepted to
 * offer ending the whole app process.
 */
package com.belnevel.p2pcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevel.camera.sd.IUpdateSDInfo;
import com.belnevel.p2pcamera.bean.MediaInfoBean;
import com.belnevel.p2pcamera.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One row per camera subfolder (its name holds "UID_") of the P2PCam directory, showing its video
 * count and decodable photo count; a long press deletes the whole folder.
 */
public class PhoneMediaInfo extends Activity implements IUpdateSDInfo{
	private CamApplication app;
    private LayoutInflater layoutInflater;
    private ImageView media_icon;
    private TextView media_name;
    private TextView media_photo;
    private TextView media_vedio;
    private TextView text_title;
    /**
     * Row picked by the last long press; the delete dialog's confirm handler reads it later, so it
     * must stay set until that handler runs.
     */
    private int index;
    private ListView mediaInfo;
    /**
     * Root of all camera folders; it ends in a slash, so initData can append a folder name
     * directly.
     */
    private String path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/P2PCam/";
    /**
     * Per-folder counters that initData reuses as scratch values while it scans each folder.
     */
    private int vedioSize;
    private int photoSize;
    private MediaAdapter mediaAdapter;
    private List<MediaInfoBean> mediaData=new ArrayList<MediaInfoBean>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_media_info);
        app=(CamApplication) getApplicationContext();
        layoutInflater=LayoutInflater.from(app);
        mediaAdapter=new MediaAdapter();
        // Registers this screen with LiveViewActivity as its IUpdateSDInfo callback; updateView
        // here does nothing.
        LiveViewActivity.reIUpdateSDInfo(this);
    }
    /**
     * Rebuilds mediaData from disk. Only subfolders whose name contains "UID_" are listed, and the
     * text before and after it become the display name and the UID.
     */
    private void initData(){
    	mediaData.clear();
    	File file=new File(path);
        // A missing root leaves mediaData empty, so the list shows no rows.
        if(file.exists()){
        	File []files=file.listFiles();
        	for(int i=0;i<files.length;i++){
        		// Reset for each folder, so a folder without photo or video subfolders reports
        		// zero for both counts.
        		vedioSize=0;
        		photoSize=0;
        		if(files[i].isDirectory()&&files[i].getName().contains("UID_")){
        			File photoFile=new File(path+files[i].getName()+"/photo");
        			File vedioFile=new File(path+files[i].getName()+"/video");
        			if(vedioFile.exists()){
        				// Every entry in the video folder is counted, whatever its type.
        				vedioSize=vedioFile.listFiles().length;
        			}
        			// Photos sit one level deeper, in day subfolders. Each file is fully decoded
        			// just to test it, and only files that decode to a bitmap are counted.
        			// Example: two day folders holding 3 and 2 images plus one text file give
        			// photoSize 5.
        			if(photoFile.isDirectory()&&photoFile.exists()){
        				File dayFolders[]=photoFile.listFiles();
        				for(int j=0;j<dayFolders.length;j++){
        					File []filephoto=dayFolders[j].listFiles();
        					for(int x=0;x<filephoto.length;x++){
        						if(BitmapFactory.decodeFile(filephoto[x].getAbsolutePath())!=null){
        							photoSize++;
        						}
        					}
        				}
        			}
        			// Example: "Door UID_AB12" gives name "Door " and UID "AB12".
        			String name=files[i].getName().substring(0, (files[i].getName().lastIndexOf("UID_")));
        			// lastIndexOf splits at the last marker, so "A UID_B UID_C" gives the name "A
        			// UID_B " and the UID "C".
        			String UID=files[i].getName().substring(files[i].getName().lastIndexOf("UID_")+4, files[i].getName().length());
        			MediaInfoBean infoBean=new MediaInfoBean();
        			infoBean.setRootPath(files[i].getAbsolutePath());
        			infoBean.setMediaName(getResources().getString(R.string.text_media_info_name)+name);
        			infoBean.setVedioUID(UID);
        			// Counts are stored as ready-made label text, such as the video label followed
        			// by "(4)", not as numbers.
        			infoBean.setVedioSize(getResources().getString(R.string.text_vedio)+"("+vedioSize+")");
        			infoBean.setPhotoSize(getResources().getString(R.string.text_photo)+"("+photoSize+")");
        			infoBean.setVedio_path(vedioFile.getAbsolutePath());
        			infoBean.setPhoto_path(photoFile.getAbsolutePath());
        			mediaData.add(infoBean);
        			
        		}
        	}
        	
        }		
    }
   
    /**
     * Runs on every resume, so it looks up the views and sets the adapter and both listeners again
     * each time.
     */
    private void init(){
    	text_title=(TextView) findViewById(R.id.title);
    	text_title.setVisibility(View.VISIBLE);
    	text_title.setText(getResources().getString(R.string.text_vedio_picture));
    	mediaInfo=(ListView) findViewById(R.id.media_info_list);
    	mediaInfo.setAdapter(mediaAdapter);
    	mediaInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(PhoneMediaInfo.this,PhoneMediaActivity.class);
				// These are the keys PhoneMediaActivity reads; the row position indexes mediaData
				// directly, the same way MediaAdapter does.
				intent.putExtra("info_vedio", mediaData.get(position).getVedio_path());
				intent.putExtra("info_photo", mediaData.get(position).getPhoto_path());
				intent.putExtra("info_UID", mediaData.get(position).getVedioUID());
				startActivity(intent);
				
			}
		});
    	mediaInfo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				index=position;
				AlertDialog.Builder budler=new AlertDialog.Builder(PhoneMediaInfo.this);
				budler.setMessage(getResources().getString(R.string.text_delet_vedio_file));
				budler.setTitle(getResources().getString(R.string.text_tishi));
				budler.setPositiveButton(getResources().getString(R.string.text_queding), 
						new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Removes the whole camera folder, including its photo and video
						// subfolders, then rescans the disk so the rows and counts match what is
						// left.
						File file=new File(mediaData.get(index).getRootPath());
						if(file.isDirectory()){
							Utils.RecursionDeleteFile(file);
						}else{
							file.delete();
						}
						mediaData.clear();
						initData();
						mediaAdapter.notifyDataSetChanged();
					}
				});
				budler.setNegativeButton(getResources().getString(R.string.text_quxiao), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				budler.create().show();
				return true;
			}
		});
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	protected void onResume() {
		super.onResume();
		initData();
		init();
	}
	@Override
	public void updateView() {
		
	}
	/**
	 * Each row mirrors the mediaData entry at the same position; getItemId is just the position.
	 */
	class MediaAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mediaData.size();
		}

		@Override
		public Object getItem(int position) {
			return mediaData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				// A new row is inflated only when there is no view to reuse.
				convertView=layoutInflater.inflate(R.layout.media_info_item, null);
			}
			// look up the views of the row being filled, also when it is recycled
			media_icon=(ImageView) convertView.findViewById(R.id.media_info_icon);
			media_name=(TextView) convertView.findViewById(R.id.media_info_name);
			media_vedio=(TextView) convertView.findViewById(R.id.media_info_vedio);
			media_photo=(TextView) convertView.findViewById(R.id.media_info_photo);
			media_name.setText(mediaData.get(position).getMediaName());
			media_vedio.setText(mediaData.get(position).getVedioSize());
			media_photo.setText(mediaData.get(position).getPhotoSize());
			return convertView;
		}
		
	}
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean ret = true;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			exitDialog();
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
	private void exitDialog(){ 
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// The positive button ends the whole app process, not just this activity; the
				// negative button only lets the dialog close.
				switch (which){
				case DialogInterface.BUTTON_POSITIVE:
					System.exit(0);	//直接退出程序
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(PhoneMediaInfo.this);
		builder.setMessage(getResources().getString(R.string.yes_noExit))
			.setPositiveButton(getResources().getString(R.string.dlgDeleteSnapshotYes), dialogClickListener)
			.setNegativeButton(getResources().getString(R.string.dlgDeleteSnapshotNo), dialogClickListener).show();
	}
}
