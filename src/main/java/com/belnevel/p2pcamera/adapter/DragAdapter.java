package com.belnevel.p2pcamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevel.p2pcamera.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Items of the live view's function grid: each map holds "item_image" (a drawable id) and
 * "item_text" (the label). Reordering swaps two items of the list it was given; the hidden item
 * (the one being dragged) keeps its place but is not shown.
 */
public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {

	private List<HashMap<String, Object>> list;
	private LayoutInflater inflater;
	private int hidePosition = -1;

	public DragAdapter(Context context, List<HashMap<String, Object>> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item_image);
		TextView text = (TextView) convertView.findViewById(R.id.item_text);
		image.setBackgroundResource((Integer) list.get(position).get("item_image"));
		text.setText((String) list.get(position).get("item_text"));
		convertView.setVisibility(position == hidePosition ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	@Override
	public void reorderItems(int originalPosition, int newPosition) {
		Collections.swap(list, originalPosition, newPosition);
		notifyDataSetChanged();
	}

	@Override
	public void setHideItem(int hidePosition) {
		this.hidePosition = hidePosition;
		notifyDataSetChanged();
	}

	/**
	 * Shows another drawable for the item at position, e.g. while recording.
	 */
	public void updateItemBackground(int position, int drawable) {
		list.get(position).put("item_image", drawable);
		notifyDataSetChanged();
	}
}
