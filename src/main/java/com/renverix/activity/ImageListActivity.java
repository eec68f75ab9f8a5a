/*
 * Shows every picture of one photo-news item as a vertical list of full-width images. onCreate
 * takes the news id and title from the intent and calls getNews. Its background parse collects the
 * picture URLs into a scratch list, which setView copies into the list the adapter reads. Tapping
 * a picture opens the full-screen viewer with the whole URL list and the chosen URL.
 */
package com.renverix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renverix.sansha.R;
import com.renverix.tooler.DemoAsync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片新闻：图集列表
 */
public class ImageListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Backing list for ImageAdapter and the list handed to the viewer; only setView adds to it, on
	 * the main thread.
	 */
	private ArrayList<String> mImageUrl = new ArrayList<String>();
	/**
	 * Filled by setResult on the background thread, so the adapter's list is never changed off the
	 * main thread.
	 */
	private ArrayList<String> mImageUrl_cash = new ArrayList<String>();
	private ImageAdapter mAdapter;
	private TextView tv_tishi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_imagelist);
		Intent intent = getIntent();
		initTitle(intent.getStringExtra("mTitle"), R.drawable.mess_back);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		ListView listView = (ListView) findViewById(R.id.listView1);
		mAdapter = new ImageAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		getNews(intent.getStringExtra("mNewId"));
	}

	/** 获取图集 **/
	private void getNews(String newsId) {
		Map<String, String> map = new HashMap<String, String>();
		// Appending "" turns a missing id into the text "null", so the map never holds a null
		// value.
		map.put("newsId", newsId + "");
		map.put("areaNo", "2");
		new DemoAsync(this, "http://app.news.example:8081/hn/app/getNews", map, new DemoAsync.Result() {
			@Override
			public boolean setResult(String str) {
				try {
					JSONObject js = new JSONObject(str);
					if (js.getBoolean("success")) {
						JSONArray picNews = js.getJSONObject("data").getJSONArray("picNews");
						for (int i = 0; i < picNews.length(); i++) {
							mImageUrl_cash.add(picNews.getJSONObject(i).getString("picture"));
						}
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			public void setView() {
				mImageUrl.addAll(mImageUrl_cash);
				mAdapter.notifyDataSetChanged();
				// The hint view also shows when the news exists but has no pictures, not only when
				// the request fails.
				tv_tishi.setVisibility(mImageUrl.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void catchIOException() {
				tv_tishi.setVisibility(View.VISIBLE);
			}
		}).execute();
	}

	// 打开大图
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, NewsImagesActivity.class);
		intent.putStringArrayListExtra("imgUrl", mImageUrl);
		// The position is used directly because this plain ListView has no header row, unlike the
		// pull-to-refresh list in the favourites screen.
		intent.putExtra("img", mImageUrl.get(position));
		startActivity(intent);
	}

	class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mImageUrl.size();
		}

		@Override
		public Object getItem(int position) {
			return mImageUrl.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows arrive as the ImageView created below, so the cast holds. New rows get
			// full width, and adjustViewBounds makes their height follow the picture's aspect
			// ratio.
			ImageView img = (ImageView) convertView;
			if (img == null) {
				img = new ImageView(ImageListActivity.this);
				img.setAdjustViewBounds(true);
				img.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			}
			baseApplication.uilImage(mImageUrl.get(position), img);
			return img;
		}
	}
}
