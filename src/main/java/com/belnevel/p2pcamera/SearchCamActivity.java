/*
 * Searches the local network for cameras and lists the ones it finds; picking one opens
 * AddCamActivity with that camera's UID. search runs the blocking Camera.SearchLAN on a worker
 * thread through getSearchResult, which fills the static cameras list. It then posts back to the
 * main thread to show either the list or an empty-result message.
 */
package com.belnevel.p2pcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevel.p2pcamera.adapter.SearchCamAdapter;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchCamActivity extends Activity {
	private SearchCamAdapter adapter;
	private TextView result;
	private ListView camList;
	/**
	 * Static and refilled by each search; onCreate gives it a new list, and list row positions
	 * index it directly.
	 */
	private static List<SearchResult> cameras;
	
	private CamApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_cam);
		app = (CamApplication)getApplication();
		
		camList = (ListView) findViewById(R.id.caream_list);
		result = (TextView) findViewById(R.id.result);
		
		cameras = new ArrayList<SearchResult>();
		adapter = new SearchCamAdapter(this, new ArrayList<SearchResult>());
		camList.setAdapter(adapter);
		camList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("uid", cameras.get(position).UID);
				intent.setClass(SearchCamActivity.this, AddCamActivity.class);
				SearchCamActivity.this.startActivity(intent);
				// Because this screen is finished, going back from AddCamActivity does not return
				// to the search results.
				SearchCamActivity.this.finish();
			}
			
		});
		
		search();
	}
	synchronized private void getSearchResult()
	{
		// The list is cleared first, so a null or empty reply leaves zero cameras and the main
		// thread shows the empty message.
		cameras.clear();
		st_LanSearchInfo[] arrResp = Camera.SearchLAN();
		if(arrResp == null || arrResp.length <= 0) return;
		for(st_LanSearchInfo resp : arrResp)
		{
			// trim strips leading and trailing spaces and control characters such as NUL from the
			// converted UID and IP.
			String UID = new String(resp.UID).trim();
			String ip = new String(resp.IP).trim();
			cameras.add(new SearchResult(UID, ip, resp.port));
		}
	}
	private void search()
	{
		// The LAN search blocks, so it runs on its own thread; the Handler belongs to the main
		// thread, which shows the result. The adapter gets the list only then.
		final Handler handler = new Handler();
		final Runnable show = new Runnable() {
			
			@Override
			public void run() {
				// With nothing found, the message replaces the list; otherwise the adapter gets
				// the found cameras together with app.devList.
				if(cameras.size() == 0)
				{
					result.setVisibility(View.VISIBLE);
					camList.setVisibility(View.GONE);
					return;
				}
				adapter.setList(cameras, app.devList);
			}
		};
		new Thread() {
			public void run() {
				getSearchResult();
				handler.post(show);
			}
		}.start();
	}
	/**
	 * Holds the UID and IP of one camera that was found; both constructors store only those two
	 * fields.
	 */
	public class SearchResult
	{
		public String UID;
		public String IP;

		
		public SearchResult(String UID, String IP) {
			super();
			this.UID = UID;
			this.IP = IP;
		}
		public SearchResult(String UID, String IP, int port) {
			super();
			this.UID = UID;
			this.IP = IP;
		}
		
		
	}
}
