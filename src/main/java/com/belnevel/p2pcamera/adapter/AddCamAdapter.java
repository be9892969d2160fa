/*
 * Backs a grid of camera cells. getView inflates cam_grideview_item and caches its logo, add, uid
 * and status views in a HolderView stored as the view's tag, so recycled cells skip the lookups.
 * The item count is fixed, and getItem and getItemId return the position itself rather than an
 * entry of list.
 */
package com.belnevel.p2pcamera.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevel.p2pcamera.CamApplication;
import com.belnevel.p2pcamera.R;
import com.belnevel.p2pcamera.bean.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AddCamAdapter extends BaseAdapter {

	private List<DeviceInfo> list = null;
	private Context cxt;
	private CamApplication app;

	public AddCamAdapter() {
		// Preallocated for eight entries to match the count getCount reports, but nothing in this
		// class adds to it.
		list = new ArrayList<DeviceInfo>(8);
	}

	/**
	 * getView inflates through cxt, and only this constructor sets it; the cast throws
	 * ClassCastException unless the application context is a CamApplication.
	 */
	public AddCamAdapter(Context cxt) {
		list = new ArrayList<DeviceInfo>(8);
		this.cxt = cxt;
		app = (CamApplication) cxt.getApplicationContext();
	}

	@Override
	public int getCount() {
		// The grid always has eight cells, whatever list holds.
		return 8;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			holder = new HolderView();
			// Inflating with a null parent means the layout's root layout parameters are not
			// applied until the grid attaches the view.
			convertView = LayoutInflater.from(cxt).inflate(
					R.layout.cam_grideview_item, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.logo);
			holder.add = (ImageView) convertView.findViewById(R.id.add);
			holder.uid = (TextView) convertView.findViewById(R.id.uid);
			holder.camStatus = (TextView) convertView
					.findViewById(R.id.cam_status);
			// Storing the holder as the tag lets the else branch below reuse a recycled view
			// without calling findViewById again.
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		return convertView;
	}

	private class HolderView {
		public ImageView logo;
		public ImageView add;
		private TextView uid;
		private TextView camStatus;
	}

}
