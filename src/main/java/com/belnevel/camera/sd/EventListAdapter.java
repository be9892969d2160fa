/*
 * Turns each DeviceInfo into a row showing its nickname, UID, last snapshot and a draggable
 * WaterDrop badge. Badge values are not cached: every getView asks Utils.writeAndGetInShared for
 * the device's count, so a notifyDataSetChanged from the activity refreshes them. Dragging a badge
 * away writes the same updates as opening the device, then broadcasts DataType.UPDATE_NUM_TOTAL.
 */
package com.belnevel.camera.sd;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevel.p2pcamera.CamApplication;
import com.belnevel.p2pcamera.R;
import com.belnevel.p2pcamera.bean.DeviceInfo;
import com.belnevel.p2pcamera.util.DataType;
import com.belnevel.p2pcamera.util.Utils;
import com.dk.view.drop.DropCover;
import com.dk.view.drop.WaterDrop;

import java.util.List;

public class EventListAdapter extends BaseAdapter {

	private Context cxt;
	/**
	 * Holds the caller's list by reference, so getCount and getView see its changes at once.
	 */
	private List<DeviceInfo> List;
	private LayoutInflater mInflater = null;
	private CamApplication app;

	public EventListAdapter(Context cxt, List<DeviceInfo> List) {
		this.cxt = cxt;
		this.mInflater = LayoutInflater.from(cxt);
		this.List = List;
	}

	@Override
	public int getCount() {
		return List.size();
	}

	@Override
	public Object getItem(int position) {
		return List.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an id changes whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its child views looked up once; recycled rows fetch them back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(cxt).inflate(
					R.layout.event_list_item, null);
			holder.cameraName = (TextView) convertView
					.findViewById(R.id.bm_caream_name);
			holder.UID = (TextView) convertView.findViewById(R.id.bm_caream_uid);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.drop = (WaterDrop) convertView.findViewById(R.id.bm_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if ( List != null && List.size()!=0) {
			holder.cameraName.setText(List.get(position).nickName);
			holder.UID.setText(List.get(position).UID);
			// When snapshot is null, the image view is left untouched.
			if (List.get(position).snapshot != null) {
				holder.image.setImageBitmap(List.get(position).snapshot);
			}
			// num is final so the drag listener captures this row's value at bind time. For
			// example, a count of 4 shows "4", and that 4 goes to the mode 4 call on drag.
			final int num = Utils.writeAndGetInShared(List.get(position).UID, cxt, 5,
					0);
			holder.drop.setText(String.valueOf(num));
			// A zero count hides the badge with GONE, so it takes no space in the row.
			if (num != 0) {
				holder.drop.setVisibility(View.VISIBLE);
			} else {
				holder.drop.setVisibility(View.GONE);
			}
			// The listener is replaced on every bind, so a recycled row reports the position and
			// count it currently shows.
			holder.drop.setOnDragCompeteListener(new DropCover.OnDragCompeteListener() {
				@Override
				public void onDrag() {
					Utils.writeAndGetInShared(List.get(position).UID, cxt, 3, 0);
					Utils.writeAndGetInShared(null, cxt, 4, num);
					Intent updateNums = new Intent();
					updateNums.setAction(DataType.UPDATE_NUM_TOTAL);
					cxt.sendBroadcast(updateNums);
				}
			});
		}
		return convertView;
	}

	private final class ViewHolder {
		private TextView cameraName;
		private ImageView image;
		private ImageView arrow;
		private WaterDrop drop;
		private TextView UID;
	}
}
