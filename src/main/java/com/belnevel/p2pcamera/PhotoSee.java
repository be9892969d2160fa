/*
 * Shows the pictures of one folder, named by the intent extra "photo_path", in a Gallery strip
 * with a large preview above it, and deletes the shown file on a long press. setBitmapList fills
 * photoList and fileList in step, so the same index names both a bitmap and its file.
 * GalleryAdapter and the click handler both map Gallery positions back onto these lists with
 * modulo. After a delete, both lists are emptied and reloaded from disk.
 */
package com.belnevel.p2pcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoSee extends Activity {
    private Gallery gallery;
    /**
     * Decoded bitmaps, one per folder entry in listFiles order; an entry that fails to decode is
     * stored as null, which keeps positions equal to those in fileList.
     */
    private List<Bitmap> photoList=new ArrayList<Bitmap>();
    private GalleryAdapter gdt;
    private ImageView show_img;              
    private String photo_path;
    private List<String> fileList=new ArrayList<String>();
    /**
     * Position in fileList of the file shown in the preview; the delete handler uses it.
     */
    private int index;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_see_layout);
		
		photo_path=getIntent().getStringExtra("photo_path");
		
		gdt=new GalleryAdapter(this);//实例化

		// Loads every picture before the views are looked up, so the first one can be shown at
		// once.
		setBitmapList(photo_path);
		
        show_img=(ImageView) findViewById(R.id.see_show_img);
        gallery=(Gallery) findViewById(R.id.see_gallery);//将布局文件中的Gallery取出
        gallery.setAdapter(gdt);    //为Gallery添加适配器
        // An empty folder shows no picture.
        show_img.setImageBitmap(photoList.isEmpty()?null:photoList.get(0));
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The Gallery reports positions from its endless range, and modulo maps them onto
				// a real file. Example: with 3 photos, position 7 gives index 1.
				index=position%photoList.size();
				show_img.setImageBitmap(photoList.get(position%photoList.size()));
				
			}
		});
        
        show_img.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder budler=new AlertDialog.Builder(PhotoSee.this);
				budler.setMessage(getResources().getString(R.string.text_delet_photo));
				budler.setTitle(getResources().getString(R.string.text_tishi));
				budler.setPositiveButton(getResources().getString(R.string.text_queding), 
						new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// index stays 0 until an item is tapped, so a long press before any tap
						// targets the first file. With no file left there is nothing to delete.
						if(fileList.isEmpty()){
							return;
						}
						File file=new File(fileList.get(index));
						file.delete();
						fileList.clear();
						photoList.clear();
						setBitmapList(photo_path);
						gdt.notifyDataSetChanged();
						// The shown picture and index go back to the first file left.
						index=0;
						show_img.setImageBitmap(photoList.isEmpty()?null:photoList.get(0));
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
    
    /**
     * Appends to both lists without clearing them, so a reload needs both cleared first, as the
     * delete handler does. Every file is decoded at full size and kept in memory.
     */
    private void setBitmapList(String path){
    	File file=new File(path);
		File files[]=file.listFiles();
		for(int i=0;i<files.length;i++){
			photoList.add(BitmapFactory.decodeFile(files[i].getAbsolutePath()));
			fileList.add(files[i].getAbsolutePath());
		}
    }
    class GalleryAdapter extends BaseAdapter//适配器 跟simple list adapter差不多
    {
        
        private Context m_con; 
       
         public GalleryAdapter(Context context)  
        {           
            m_con =context;

        }
         
		@Override
		public int getCount() {

		  
		    // An unbounded count makes the Gallery appear endless; getView wraps each position
		    // with modulo. With no photos there are no items.
		    return   photoList.isEmpty()?0:Integer.MAX_VALUE;  //定义图片数目
		}

		@Override
		public Object getItem(int item) {
			return  photoList.get(item);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) { 
            
            // A new ImageView is built for every position instead of reusing convertView, and
            // FIT_XY stretches the bitmap to fit the view.
            ImageView imgview=new ImageView(m_con);
            imgview.setImageBitmap(photoList.get(position%photoList.size()));  
            imgview.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));  
            imgview.setScaleType(ImageView.ScaleType.FIT_XY);  
            
			return imgview;
		 
		 
		  
		}
 

       
    }
   

}
