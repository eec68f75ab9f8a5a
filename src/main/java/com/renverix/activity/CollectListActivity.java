/*
 * Shows the user's saved news as a paged pull-to-refresh list. getCollect posts the current page
 * number through DemoAsync. The background parse fills a scratch list, and on the main thread
 * setView replaces the adapter's items for page 1 or appends them for later pages. Pulling down
 * resets to page 1, and reaching the last item asks for the next page only when the list holds
 * whole 15-item pages. Tapping a row opens the story in the image viewer or the text viewer,
 * chosen by its type.
 */
package com.renverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renverix.sansha.R;
import com.renverix.tooler.DemoAsync;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class CollectListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private PullToRefreshListView mListView;
	private MyAdapter mAdapter;
	private TextView tv_tishi;
	/**
	 * Scratch list filled in the background by setResult and copied into the adapter by setView;
	 * it holds only the latest page.
	 */
	private ArrayList<Collect> mlist_cash = new ArrayList<Collect>();
	/**
	 * The 1-based page to request next. The load-more listener raises it before a request, and
	 * catchIOException lowers it again if that request fails.
	 */
	private int mPageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_collectlist);
		initUi();
		getCollect();
	}

	private void initUi() {
		initTitle("我的收藏", R.drawable.tar_back_gray);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		tv_tishi.setText("暂无收藏");
		mListView = (PullToRefreshListView) findViewById(R.id.listView1);
		mAdapter = new MyAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The indicator is closed after the 300 ms delay. Only when the header is
						// showing does the list reset to page 1; any other pull just ends here.
						mListView.onRefreshComplete();
						// 下拉刷新第一页
						if (mListView.isHeadViewShowing()) {
							mPageNo = 1;
							getCollect();
						}
					}
				}, 300);
			}
		});
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// 满一页才加载下一页
				if (mAdapter.getCount() > 0 && mAdapter.getCount() % 15 == 0) {
					mPageNo++;
					getCollect();
				} else {
					mListView.onRefreshComplete();
				}
			}
		});
		mListView.setOnItemClickListener(this);
	}

	private void getCollect() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("areaNo", "2");
		map.put("pageNo", "" + mPageNo);
		map.put("pageSize", "15");
		new DemoAsync(this, "http://app.news.example:8081/hn/app/getMyCollect", map, new DemoAsync.Result() {
			@Override
			public boolean setResult(String str) {
				// Cleared before parsing so a page never carries items from an earlier call; a
				// failed parse leaves it empty, and setView is not called then.
				mlist_cash.clear();
				try {
					JSONObject js = new JSONObject(str);
					if (js.getBoolean("success")) {
						JSONArray arr = js.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject json = arr.getJSONObject(i);
							mlist_cash.add(new Collect(json.getString("newsId"), json.getString("title"),
									json.getString("beginTime"), json.getString("newsType")));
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
				// Page 1 replaces the list (first load or pull-down); later pages are appended.
				if (mPageNo == 1) {
					mAdapter.clear();
				}
				mAdapter.addAll(mlist_cash);
				tv_tishi.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void catchIOException() {
				// Undoes the increment from the load-more listener so the same page is asked for
				// next time; page 1 is never lowered.
				if (mPageNo > 1) {
					mPageNo--;
				}
				tv_tishi.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			}
		}).execute();
	}

	/** 打开收藏的新闻 **/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One is subtracted for the header row that the pull-to-refresh list places before the
		// items.
		Collect c = mAdapter.getItem(position - 1);
		// newsType "2" opens the image gallery and any other value opens the text article; both
		// screens read mNewId and mTitle.
		Intent intent = new Intent(this, "2".equals(c.newsType) ? ImageListActivity.class : NewsMessagesActivity.class);
		intent.putExtra("mNewId", c.newsId);
		intent.putExtra("mTitle", c.title);
		startActivity(intent);
	}

	private class MyAdapter extends ArrayAdapter<Collect> {
		public MyAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.lay_collectlistitem, null);
				// The delete icon is hidden when a row is first inflated, and recycled rows keep
				// it hidden.
				convertView.findViewById(R.id.img_dels).setVisibility(View.GONE);
			}
			((TextView) convertView.findViewById(R.id.tv_title)).setText(getItem(position).title);
			((TextView) convertView.findViewById(R.id.tv_regTime)).setText(getItem(position).beginTime);
			return convertView;
		}
	}

	class Collect {
		String newsId, title, beginTime, newsType;

		public Collect(String newsId, String title, String beginTime, String newsType) {
			this.newsId = newsId;
			this.title = title;
			this.beginTime = beginTime;
			this.newsType = newsType;
		}
	}
}
