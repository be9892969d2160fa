/*
 * Lists camera search results by UID and IP, greying the name of any result whose UID already
 * appears in the device list. setList replaces both lists and invalidates the data set so the list
 * view rebuilds. getView inflates search_cam_item once per recycled view and keeps its two text
 * views in a ViewHolder stored as the tag.
 */
package com.belnevel.p2pcamera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnevel.p2pcamera.R;
import com.belnevel.p2pcamera.SearchCamActivity;
import com.belnevel.p2pcamera.bean.DeviceInfo;

import java.util.List;

public class SearchCamAdapter extends BaseAdapter {

	private Context mCxt;
	private List<SearchCamActivity.SearchResult> carList;
	/**
	 * Set only through setList; the grey-out loop in getView reads it, so setList has to run
	 * before any row is drawn.
	 */
	private List<DeviceInfo> deviceInfos;

	public SearchCamAdapter(Context cxt, List<SearchCamActivity.SearchResult> carList) {
		mCxt = cxt;
		this.carList = carList;
	}

	@Override
	public int getCount() {
		// The count comes from carList alone; deviceInfos only affects how rows are coloured.
		return carList.size();
	}

	@Override
	public Object getItem(int position) {
		return carList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mCxt).inflate(
					R.layout.search_cam_item, null);
			holder.carName = (TextView) convertView
					.findViewById(R.id.bm_caream_name);
			holder.carIP = (TextView) convertView
					.findViewById(R.id.bm_caream_ip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With no results the view is returned as it was inflated or recycled, without any text
		// being set.
		if (carList == null || carList.size() == 0)
			return convertView;

		// Grey out cameras that are already added
		for (int i = 0; i < deviceInfos.size(); i++) {
			// Each earlier non-matching entry sets black, and a match then overrides with grey and
			// stops. For example, if the row's UID equals entry 2, entries 0 and 1 set black and
			// entry 2 sets grey.
			if (carList.get(postion).UID.equals(deviceInfos.get(i).UID)) {
				holder.carName.setTextColor(mCxt.getResources().getColor(
						android.R.color.secondary_text_dark));
				break;
			} else {
				holder.carName.setTextColor(Color.BLACK);
			}
		}

		holder.carName.setText(carList.get(postion).UID);
		holder.carIP.setText(carList.get(postion).IP);

		return convertView;
	}

	public void setList(List<SearchCamActivity.SearchResult> carList, List<DeviceInfo> deviceInfos) {
		this.carList = carList;
		this.deviceInfos = deviceInfos;
		// Invalidated rather than changed, so the list view treats the old rows as no longer valid
		// and rebuilds them from the new lists.
		this.notifyDataSetInvalidated();
	}

	private final class ViewHolder {
		private TextView carName;
		private TextView carIP;
	}
}
