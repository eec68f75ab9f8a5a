/*
 * Shows a grid of sub-columns for the column id passed in the launching Intent, filling it first
 * from a file cache and then from a network request. initData loads the cached list into
 * SecColumnlistRefresh. On a cache miss it requests at once; on a hit it shows the cache and
 * requests one second later through mHandler. getNewsList parses the response into
 * SecColumnlistRefresh_cash and writes it back to the cache, and its setView step copies that list
 * into SecColumnlistRefresh, which MyAdapter reads on every call. Tapping a cell opens one of two
 * activities depending on the item's isRoot flag.
 */
package com.renverix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renverix.bean.ColumnInfoBean;
import com.renverix.sansha.R;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.SaveCache;
import com.renverix.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class ZhuantiActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ScrollView scroll;
	private MyGridView mGridView;
	private MyAdapter mAdapter;
	// The list the grid shows. MyAdapter reads this field on every call, so each change to it must
	// be followed by notifyDataSetChanged before the grid reflects it.
	public ArrayList<ColumnInfoBean> SecColumnlistRefresh = new ArrayList<ColumnInfoBean>();// 刷新
	// Staging list filled by the response parser; its contents reach the grid only when setView
	// copies them over.
	public ArrayList<ColumnInfoBean> SecColumnlistRefresh_cash = new ArrayList<ColumnInfoBean>();// 刷新
	// Set on the first tap and cleared only in onResume, so quick repeated taps open one screen
	// rather than several.
	private boolean istack;
	private String url;
	// True from the start of the delayed refresh until setView or catchIOException runs.
	private boolean isLoading;
	public String colId;
	public String name;
	public String topimage;
	public String LayoutNo;
	Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_main_ztgrid);
		initUi();
		// initUi must run first: on a cache hit initData calls mAdapter.notifyDataSetChanged, and
		// mAdapter is created in initUi.
		initData(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables item taps after returning from the screen a tap opened.
		istack = false;
		scroll.scrollBy(0, 0);
	}

	@Override
	protected void onDestroy() {
		// Drops the delayed refresh posted by initData, so it cannot start a request after the
		// activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	private void initUi() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra leaves its field null; colId then reaches the cache key and the
			// request as the text "null".
			colId = intent.getStringExtra("mNewId");
			name = intent.getStringExtra("mTitle");
			topimage = intent.getStringExtra("topimage");
			LayoutNo = intent.getStringExtra("LayoutNo");
		}

		TextView titles = (TextView) findViewById(R.id.titles);
		// Appending "" shows "null" instead of failing when no title was passed.
		titles.setText(name + "");
		View bntset1 = findViewById(R.id.bntset1);
		bntset1.setVisibility(View.VISIBLE);
		bntset1.setBackgroundResource(R.drawable.tar_back_gray);
		bntset1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.bntset).setVisibility(View.GONE);
		ImageView top = (ImageView) findViewById(R.id.iv_picture);
		if (!TextUtils.isEmpty(topimage)) {
			baseApplication.uilImageMemory(topimage, top);
		}
		mGridView = (MyGridView) findViewById(R.id.gridview1);
		// A transparent selector, so pressed cells show no highlight.
		mGridView.setSelector(new ColorDrawable(0));
		mGridView.setOnItemClickListener(this);
		findViewById(R.id.bnt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ZhuantiActivity.this,
						SanShaContentsActivity.class));
			}
		});

		mAdapter = new MyAdapter();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		scroll = (ScrollView) findViewById(R.id.scroll);

	}

	/**
	 * 缓存
	 * 
	 * @param isRefresh
	 */
	public void initData(boolean isRefresh) {
		// 读取文件中数据
		SecColumnlistRefresh = SaveCache.getListFile(
				ZhuantiActivity.this,
				SecColumnlistRefresh,
				"2_"
						+ colId
						+ "_Columnlist_Secound");

		// The cache read above uses the key "2_" + colId + "_Columnlist_Secound"; for example,
		// colId "12" gives "2_12_Columnlist_Secound", the same key getNewsList saves under. A null
		// result means nothing was cached: an empty list is set so MyAdapter has something to
		// read, and the request goes out at once.
		if (SecColumnlistRefresh == null) {
			SecColumnlistRefresh = new ArrayList<ColumnInfoBean>();
			getNewsList(colId + "");

		} else {
			// Shows the cached list now; the refresh posted below replaces it 1 * 1000 ms later.
			mAdapter.notifyDataSetChanged();

			// 先显示缓存, 稍后再刷新
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					isLoading = true;
					Log.e("", "ZhuantiActivity->isLoading:" + isLoading);
					getNewsList(colId);
				}
			}, 1 * 1000);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (!istack) {
			istack = !istack;
			Intent intent = new Intent(this, NewsMessagesActivity.class);
			// Items with isRoot open TushuoActivity with the item's id, name and banner image. All
			// others open NewsMessagesActivity with no extras.
			if (SecColumnlistRefresh.get(position).getIsRoot()) {
				intent = new Intent(this, TushuoActivity.class);
				intent.putExtra("colId", SecColumnlistRefresh.get(position)
						.getColId() + "");
				intent.putExtra("titlename", SecColumnlistRefresh.get(position)
						.getName() + "");
				// Reports this screen's colId, not the tapped item's.
				baseApplication.reportInfo(colId + "", "001");
				intent.putExtra("topimage", SecColumnlistRefresh.get(position)
						.getBannerPicture() + "");
				Log.e("Tg", "position:"
						+ position
						+ ",cold:"
						+ SecColumnlistRefresh.get(position).getColId()
						+ ",SecColumnlistRefresh.get(position).getBannerPicture():"
						+ SecColumnlistRefresh.get(position)
								.getBannerPicture());
			}
			startActivity(intent);
		}

	}

	/**
	 * 栏目列表请求
	 * 
	 * @param columnId
	 *            栏目id
	 */
	private void getNewsList(final String columnId) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("areaNo", "2");
		map.put("colId", columnId + "");
		url = "http://app.newsportal.example:8081/hn/app/getColumn";
		new DemoAsync(this, url, map, new DemoAsync.Result() {

			@Override
			public boolean setResult(String str_Result) {
				try {
					// The response must be an object with a boolean "success". On success, each
					// element of "data" must carry all nine keys read below, or getString or
					// getBoolean throws JSONException and the method returns false.
					JSONObject js = new JSONObject(str_Result);
					boolean success = js.getBoolean("success");
					if (success) {
						JSONArray ja = js.getJSONArray("data");
						// Cleared first so a repeated request does not append to the previous
						// response's items.
						SecColumnlistRefresh_cash.clear();
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							String picture = jo.getString("picture");
							String areaNo = jo.getString("areaNo");
							String name = jo.getString("name");
							boolean isRoot = jo.getBoolean("isRoot");
							String showNo = jo.getString("showNo");
							String colId = jo.getString("colId");
							String enCode = jo.getString("enCode");
							String layoutNo = jo.getString("layoutNo");
							String bannerPicture = jo
									.getString("bannerPicture");

							SecColumnlistRefresh_cash.add(new ColumnInfoBean(
									picture, areaNo, name, isRoot, showNo,
									colId, enCode, layoutNo, bannerPicture));

						}

						// Saved under the requested columnId, so the next initData for the same id
						// finds this list.
						SaveCache.saveListFile(
								ZhuantiActivity.this,
								SecColumnlistRefresh_cash,
								"2_" + columnId
										+ "_Columnlist_Secound");

						return true;
					} else {

						return false;
					}

				} catch (JSONException e) {
				}

				return false;
			}

			@Override
			public void catchIOException() {
				isLoading = false;

			}

			@Override
			public void setView() {
				isLoading = false;
				// Clear-and-addAll keeps the same list object that MyAdapter reads instead of
				// replacing it.
				SecColumnlistRefresh.clear();
				SecColumnlistRefresh.addAll(SecColumnlistRefresh_cash);
				mAdapter.notifyDataSetChanged();
			}
		}).execute();
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Null guard: initData assigns whatever the cache read returns before it checks for
			// null.
			return SecColumnlistRefresh != null ? SecColumnlistRefresh.size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// Only a fresh cell is inflated and sized. A recycled convertView brings back its
			// ViewHolder from its tag and keeps the size it was given.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater()
						.inflate(R.layout.lay_ztitem, null);
				holder.iv_picture = (ImageView) convertView
						.findViewById(R.id.iv_picture);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.frame = convertView.findViewById(R.id.frame);

				// Integer arithmetic multiplies before dividing: modleWid 1080 gives 1080*175/480
				// = 393, and modleHei 1920 gives 1920*135/800 = 324.
				param.width =  BaseApplication.modleWid*175/480;
				param.height =  BaseApplication.modleHei*135/800;
				param.gravity = Gravity.CENTER;
				holder.frame.setLayoutParams(param);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_title.setText(SecColumnlistRefresh.get(position)
					.getName());
			// An image is requested only for a non-empty picture. Otherwise the cell is left
			// without one, as a new cell is.
			if (!TextUtils.isEmpty(SecColumnlistRefresh.get(position)
					.getPicture())) {
				baseApplication.uilImage(SecColumnlistRefresh.get(position)
						.getPicture(), holder.iv_picture);
			} else {
				holder.iv_picture.setImageDrawable(null);
			}
			return convertView;
		}

		/**
		 * Keeps a cell's child views, so getView skips findViewById on recycled cells.
		 */
		class ViewHolder {
			ImageView iv_picture;
			TextView tv_title;
			View frame;
		}

	}

}
