/*
 * Shows a phone's saved camera recordings and snapshots from two folders whose paths arrive as
 * intent extras, in two lists the user switches between. onCreate reads the extras, scans both
 * folders into vedioData and photoData, then init wires the views so the adapters render from
 * those lists. Photos are grouped by day: each day row hosts a grid whose own adapter shares that
 * day's path list, so deleting a thumbnail removes the file and its list entry, then redraws both
 * levels. Taps open VideoPlayer or PhotoViewerActivity, long presses ask before deleting a file,
 * and a share button hands a video to other apps.
 */
package com.belnevel.p2pcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhoneMediaActivity extends Activity {

	private TextView text_title;
	private ImageButton vedio_back;
	private ImageButton vedio_icon;
	private RelativeLayout show_vedio;
	private RelativeLayout show_photo;
	private TextView text_vedio;
	private TextView text_photo;
	private ImageView photo_icon;
	private ListView vedio_list;
	private ListView photo_list;
	private GridView photo_grid;
	private TextView theDay;
	/**
	 * Rows for the video list, one per entry in the video folder; setVedioData rebuilds it on load
	 * and after each deletion.
	 */
	private List<VedioBean> vedioData = new ArrayList<VedioBean>();
	/**
	 * Rows for the photo list, one per entry of the photo folder that holds at least one file.
	 */
	private List<PhotoBean> photoData = new ArrayList<PhotoBean>();
	/**
	 * Position of the last long-pressed video, kept so the dialog's confirm button deletes that
	 * row after the dialog returns.
	 */
	private int index;
	private VedioAdapter vedioAdapter;
	private PhotoAdapter photoAdapter;
	private PhotoIconAdapter photoIconAdapter;
	private String photo_path;
	private String vedio_path;
	private LayoutInflater layoutInflater;
	private CamApplication app;
	private String vedio_UID;
	/**
	 * Holds the list built for the most recent entry during setPhotoData; that method's return
	 * value is read from it after the loop.
	 */
	private List<String> dayPhotoPaths;

	/**
	 * Order matters: the extras and layoutInflater must be set before init attaches the adapters,
	 * because getView inflates rows with layoutInflater and the scans read the paths. Both folder
	 * extras must be present, since new File(null) throws NullPointerException.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.phone_media);
		System.gc();
		Intent intent = this.getIntent();
		photo_path = intent.getStringExtra("info_photo");
		vedio_path = intent.getStringExtra("info_vedio");
		vedio_UID = intent.getStringExtra("info_UID");
		app = (CamApplication) this.getApplication();
		vedioAdapter = new VedioAdapter();
		photoAdapter = new PhotoAdapter();
		layoutInflater = LayoutInflater.from(app);
		setVedioData(vedio_path);
		setPhotoData(photo_path);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		text_title = (TextView) this.findViewById(R.id.title);
		vedio_back = (ImageButton) this.findViewById(R.id.left_bt);
		vedio_icon = (ImageButton) this.findViewById(R.id.right_bt);
		text_title.setText(getResources().getString(R.string.text_vedio_title));
		vedio_back.setBackgroundResource(R.drawable.back_selected);
		vedio_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		vedio_icon.setBackgroundResource(R.drawable.vedio_icon);
		vedio_back.setVisibility(View.VISIBLE);
		vedio_icon.setVisibility(View.VISIBLE);
		show_vedio = (RelativeLayout) this.findViewById(R.id.vedio_show);
		show_photo = (RelativeLayout) this.findViewById(R.id.photo_show);
		text_vedio = (TextView) this.findViewById(R.id.text_vedio);
		text_photo = (TextView) this.findViewById(R.id.text_photo);
		// Initial highlight colour for the photo tab label; showVedio and showPhoto switch the
		// colours afterwards.
		text_photo.setTextColor(Color.RED);
		vedio_list = (ListView) this.findViewById(R.id.vedio_List);
		vedio_list.setAdapter(vedioAdapter);
		vedio_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped row's absolute file path goes to the player under the "uri" key.
				Intent intent = new Intent(PhoneMediaActivity.this,
						VideoPlayer.class);

				System.out.println("uri----="
						+ vedioData.get(position).getPath());
				intent.putExtra("uri", vedioData.get(position).getPath());

				startActivity(intent);
			}
		});
		vedio_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				index = position;
				AlertDialog.Builder budler = new AlertDialog.Builder(PhoneMediaActivity.this);
				budler.setMessage(getResources().getString(R.string.text_delet_vedio));
				budler.setTitle(getResources().getString(R.string.text_tishi));
				budler.setPositiveButton(getResources().getString(R.string.text_queding),
						new AlertDialog.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// After deleting, the folder is rescanned rather than one row
								// removed, so the list matches what remains on disk; deleting one
								// of three files leaves a two-row list.
								File file = new File(vedioData.get(index)
										.getPath());
								file.delete();
								vedioData.clear();
								setVedioData(vedio_path);

								vedioAdapter.notifyDataSetChanged();

							}
						});
				budler.setNegativeButton(getResources().getString(R.string.text_quxiao),
						new AlertDialog.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								return;
							}
						});
				budler.create().show();
				return true;
			}
		});
		photo_list = (ListView) this.findViewById(R.id.photo_List);
		photo_list.setAdapter(photoAdapter);
		photo_list.setFocusable(true);
		photo_list.setFocusableInTouchMode(true);
		// The day path is passed to the viewer with Index 0, the day's first photo.
		photo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PhoneMediaActivity.this,
						PhotoViewerActivity.class);
				intent.putExtra("filepath", photoData.get(position).getPath());
				intent.putExtra("Index", 0);
				PhoneMediaActivity.this.startActivity(intent);
			}
		});

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	/**
	 * The unused View parameter matches the signature Android uses for click handlers. Shows the
	 * video list and hides the photo list, swapping tab backgrounds and label colours; showPhoto
	 * does the reverse.
	 */
	public void showVedio(View v) {
		show_vedio.setBackgroundResource(R.drawable.camera_select_on_btn);
		text_vedio.setTextColor(Color.RED);
		show_photo.setBackgroundResource(R.drawable.camera_select_off_btn);
		text_photo.setTextColor(Color.WHITE);
		vedio_list.setVisibility(View.VISIBLE);
		photo_list.setVisibility(View.GONE);
	}

	public void showPhoto(View v) {
		show_vedio.setBackgroundResource(R.drawable.camera_select_off_btn);
		text_vedio.setTextColor(Color.WHITE);
		show_photo.setBackgroundResource(R.drawable.camera_select_on_btn);
		text_photo.setTextColor(Color.RED);
		vedio_list.setVisibility(View.GONE);
		photo_list.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds one VedioBean per entry of the folder, each carrying the UID passed in the intent,
	 * and returns true only when the folder exists and has at least one entry. A missing folder
	 * leaves vedioData empty.
	 */
	private boolean setVedioData(String path) {
		vedioData.clear();
		File file = new File(path);

		if (file.exists()) {
			VedioBean vb;
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				vb = new VedioBean();
				// The shown name is the first 10 characters of the file name, so "0123456789.mp4"
				// shows as "0123456789"; a shorter name shows whole.
				vb.setName(files[i].getName().substring(0, Math.min(10, files[i].getName().length())));
				vb.setPath(files[i].getAbsolutePath());
				vb.setUID(vedio_UID);

				vedioData.add(vb);
			}

			if (vedioData.size() > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	// Each sub-folder of the photo path is one day; only days with photos are listed.
	private boolean setPhotoData(String path) {
		photoData.clear();
		File file = new File(path);
		if (file.exists()) {
			PhotoBean pb;
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				pb = new PhotoBean();
				// A new list per entry so each PhotoBean keeps its own paths; the grid adapter
				// later edits this same list object.
				dayPhotoPaths = new ArrayList<String>();
				pb.setTheDay(files[i].getName());
				pb.setPath(files[i].getAbsolutePath());
				if (files[i].isDirectory()) {
					File[] dayFiles = files[i].listFiles();
					// Sorting fixes the thumbnail order, which grid positions and the Index sent
					// to the viewer count against.
					Arrays.sort(dayFiles);
					for (int j = 0; j < dayFiles.length; j++) {
						dayPhotoPaths.add(dayFiles[j].getAbsolutePath());
					}
				}

				pb.setPaths(dayPhotoPaths);
				// Plain files and empty folders get an empty list and are skipped here.
				if (dayPhotoPaths.size() > 0) {
					photoData.add(pb);
				}
			}
			// The result depends only on the last entry scanned: true when it held files. For
			// entries [day1 with 3 files, day2 empty], photoData keeps day1 but the method returns
			// false.
			if (dayPhotoPaths == null || dayPhotoPaths.size() <= 0) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Row adapter for vedioData; its view fields are reassigned for each row and hold nothing
	 * between calls.
	 */
	class VedioAdapter extends BaseAdapter {

		private ImageView vedio_icon;
		private TextView vedio_type;
		private TextView vedio_UID;
		private ImageView share;

		@Override
		public int getCount() {

			return vedioData.size();
		}

		@Override
		public Object getItem(int position) {

			return vedioData.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled rows are reused; only a null convertView is inflated.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.vedio_adapter_layout, null);
			}
			vedio_icon = (ImageView) convertView
					.findViewById(R.id.vedio_adapter_image);
			vedio_type = (TextView) convertView
					.findViewById(R.id.vedio_adapter_Type);
			vedio_UID = (TextView) convertView
					.findViewById(R.id.vedio_adapter_UID);
			share = (ImageView) convertView.findViewById(R.id.share);
			// Without a bitmap the icon keeps whatever the layout or the recycled row last showed.
			if (vedioData.get(position).getBmap() != null) {
				vedio_icon.setImageBitmap(vedioData.get(position).getBmap());
			}
			vedio_UID.setText(vedioData.get(position).getUID());
			vedio_type.setText(vedioData.get(position).getName());
			// position is final so the listener shares the file bound to this row when it was
			// drawn.
			share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends the file as a stream URI with a generic video type and lets the user
					// pick the target app in a chooser titled with this activity's title.
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(new File(vedioData.get(position).path)));
					intent.setType("video/*");
					startActivity(Intent.createChooser(intent, getTitle()));
				}

			});

			return convertView;
		}

	}

	/**
	 * Thumbnail adapter for one day's grid. listPath is the day bean's own path list, so removals
	 * here change photoData too; currentPath is the day folder path sent to the viewer.
	 */
	class PhotoIconAdapter extends BaseAdapter {

		private List<String> listPath;
		private Context m_con;
		private String currentPath;

		public PhotoIconAdapter(List<String> list, Context context, String currentPath) {
			this.listPath = list;
			this.m_con = context;
			this.currentPath = currentPath;
		}

		@Override
		public int getCount() {

			return listPath.size();
		}

		@Override
		public Object getItem(int position) {

			return listPath.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(m_con).inflate(
						R.layout.photo_icon_item, null);
			}
			photo_icon = (ImageView) convertView
					.findViewById(R.id.photo_icon);

			// Decodes the image file on every bind; a file that cannot be decoded gives null and
			// clears the image.
			photo_icon
					.setImageBitmap(BitmapFactory.decodeFile(listPath.get(position)));

			// Opens the viewer on the day folder with this thumbnail's position, so the third
			// thumbnail sends Index 2.
			photo_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					Intent intent = new Intent(PhoneMediaActivity.this,
							PhotoViewerActivity.class);
					intent.putExtra("filepath", currentPath);
					intent.putExtra("Index", position);
					PhoneMediaActivity.this.startActivity(intent);
				}
			});
			
			photo_icon.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					
					AlertDialog.Builder budler = new AlertDialog.Builder(PhoneMediaActivity.this);
					budler.setMessage(getResources().getString(R.string.text_delet_photo));
					budler.setTitle(getResources().getString(R.string.text_tishi));
					budler.setPositiveButton(getResources().getString(R.string.text_queding),
							new AlertDialog.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The position captured when this row was bound selects the
									// file.
									delete(listPath.get(position), position);
									
								}
							});
					budler.setNegativeButton(getResources().getString(R.string.text_quxiao),
							new AlertDialog.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									return;
								}
							});
					budler.create().show();
					return true;
				}
				
			});

			return convertView;
		}
		
		/**
		 * Removes the file, then its entry in listPath, and refreshes this grid and the outer day
		 * list. Nothing happens if the file is already gone.
		 */
		private void delete(String path, int position) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
				listPath.remove(position);
				notifyDataSetChanged();
				photoAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Day rows: each bind shows the folder name and builds a new PhotoIconAdapter for that day's
	 * grid.
	 */
	class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return photoData.size();
		}

		@Override
		public Object getItem(int position) {

			return photoData.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.photo_adapter_layout, null);
			}
			theDay = (TextView) convertView.findViewById(R.id.theDay);
			photo_grid = (GridView) convertView
					.findViewById(R.id.photo_grid);

			theDay.setText(photoData.get(position).getTheDay());
			theDay.setTextColor(Color.RED);
			// A new adapter per bind; the photoIconAdapter field ends up holding the one for the
			// last row drawn.
			photoIconAdapter = new PhotoIconAdapter(photoData.get(position)
					.getPaths(), PhoneMediaActivity.this, photoData.get(position).getPath());
			photo_grid.setAdapter(photoIconAdapter);
			// The grid inside the row is kept unfocusable, the usual way to let the surrounding
			// ListView row still receive item clicks.
			photo_grid.setFocusable(false);
			photo_grid.setFocusableInTouchMode(false);
			return convertView;
		}

	}

	/**
	 * One video row: the trimmed name, absolute path, camera UID from the intent and an optional
	 * thumbnail bitmap.
	 */
	class VedioBean {
		private String name;
		private String path;
		private String UID;
		private Bitmap bmap;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getUID() {
			return UID;
		}

		public void setUID(String uID) {
			UID = uID;
		}

		public Bitmap getBmap() {
			return bmap;
		}

		public void setBmap(Bitmap bmap) {
			this.bmap = bmap;
		}

	}

	/**
	 * One day row: the folder name shown as the heading, the folder's absolute path, and the
	 * sorted absolute paths of its entries.
	 */
	class PhotoBean {
		private String theDay;
		private String path;
		private List<String> paths;

		public List<String> getPaths() {
			return paths;
		}

		public void setPaths(List<String> paths) {
			this.paths = paths;
		}

		public String getTheDay() {
			return theDay;
		}

		public void setTheDay(String theDay) {
			this.theDay = theDay;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

	}

}
