/*
 * Pages through the pictures of one folder in a ViewPager, opening at a given position and showing
 * an "n/total" counter. onCreate reads the folder and the start index from the extras, and
 * laodPhoto builds a sorted list of the paths that decode. ViewPagerAdapter decodes each page's
 * file again whenever the pager asks for that page. Tapping a picture offers to share its file
 * through the system chooser.
 */
package com.belnevel.p2pcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Here is the activity to viewing photo
 * 
 */
public class PhotoViewerActivity extends Activity  implements ViewPager.OnPageChangeListener{

	private ViewPager mViewPager;
	private TextView pageText;
	private CamApplication app;
    private Bitmap bitmap;
	private List<String> imageUrls = new ArrayList<String>(); 
	private String mFilePath;
    private int index;
	BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photoview);
		System.gc();
		app = (CamApplication)getApplication();
		// A sample size of 4 decodes at a quarter of the width and height, so a 4000x3000 photo
		// becomes 1000x750; laodPhoto and the pages both use these options.
		decodeOptions.inSampleSize = 4;
		Bundle extras = getIntent().getExtras();
		mFilePath = extras.getString("filepath");
		// Index refers to the sorted, filtered list built by laodPhoto, so the caller must count
		// positions the same way.
		index =extras.getInt("Index");
		laodPhoto();

		pageText = (TextView)findViewById(R.id.page_text);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		ViewPagerAdapter adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(index);
		mViewPager.setOnPageChangeListener(this);
		// The counter is 1-based: index 0 of 5 photos shows "1/5".
		pageText.setText((index + 1) + "/" + imageUrls.size());
	}
	/**
	 * Takes the text after the last slash and appends it to mFilePath, creating that folder if
	 * needed; mFilePath must end with a separator. Example: "x/y/c.jpg" gives mFilePath + "c.jpg".
	 */
	private String getImagePath(String imageUrl){
		int lastSlashIndex = imageUrl.lastIndexOf("/");
		String imageName = imageUrl.substring(lastSlashIndex + 1);
		File file=new File(mFilePath);
		if(!file.exists()){
			file.mkdirs();
		}
		return mFilePath + imageName;
	}

	class ViewPagerAdapter extends PagerAdapter{
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			final String imagePath=imageUrls.get(position);
    		// Each page decodes its file again; the bitmap field holds only the bitmap of the page
    		// built most recently.
    		bitmap = BitmapFactory.decodeFile(imagePath,decodeOptions);
			// When decoding fails, nothing is added to the container and null is returned for that
			// page.
			if(bitmap!=null){
				view= LayoutInflater.from(PhotoViewerActivity.this).inflate(R.layout.zoom_image_layout, null);
				ImageView zoomImageView = (ImageView) view.findViewById(R.id.zoom_image_view);
				zoomImageView.setImageBitmap(bitmap);
				zoomImageView.setOnClickListener(new View.OnClickListener() {
					

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath))); 
						intent.setType("image/*");
						startActivity(Intent.createChooser(intent,getTitle()));
						
					}
				});
				container.addView(view);
			}
			return view;
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int currentPage) {
		pageText.setText((currentPage + 1) + "/" + imageUrls.size());
	}
	private void laodPhoto(){
		File file=new File(mFilePath);
		File []allFiles=file.listFiles();
		if(allFiles!=null&&allFiles.length>0){
			// Sorting by path keeps the order stable, so Index points at the same file each time;
			// only files that decode are kept.
			Arrays.sort(allFiles);
			for(int i=0;i<allFiles.length;i++){
				if(BitmapFactory.decodeFile(allFiles[i].getAbsolutePath(),decodeOptions)!=null){
					imageUrls.add(allFiles[i].getAbsolutePath());
				}
	         	
			}
		}
	}
}
