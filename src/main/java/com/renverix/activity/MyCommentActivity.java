/*
 * Shows the user's own comments in a pull-to-refresh list that loads 15 per page. getComment posts
 * pageNo, areaNo and pageSize through DemoAsync. setResult parses the rows into mlist and clears
 * it first for page 1, then setView copies mlist into the adapter and shows the tishi hint when
 * the list is empty. mPageNo and isLoading are shared by the scroll listener, the refresh listener
 * and these callbacks. Tapping a row opens the news item the comment belongs to.
 */
package com.renverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renverix.sansha.R;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.HttpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的评论
 * 
 */
public class MyCommentActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private PullToRefreshListView mListView;
	private String mTitle;
	private SimpleAdapter adapter;
	private MyAdapter mAdapter;
	/**
	 * Holds all rows loaded so far; the adapter is refilled from it after every load.
	 */
	ArrayList<myComment> mlist = new ArrayList<myComment>();
	/**
	 * The 1-based number of the last page requested.
	 */
	private int mPageNo = 1;
	/**
	 * Set before a request and cleared in both result callbacks; it stops end-of-list scrolling
	 * from starting a second load.
	 */
	private boolean isLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_mycomment);
		initUi();
		initData();
	}

	private TextView tishi;

	private void initUi() {
		((TextView) findViewById(R.id.titles)).setText("评论");
		View bntset1 = findViewById(R.id.bntset1);
		View bntset = findViewById(R.id.bntset);

		bntset1.setBackgroundResource(R.drawable.tar_back_gray);
		bntset.setVisibility(View.GONE);
		bntset1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (PullToRefreshListView) findViewById(R.id.listView1);

		mAdapter = new MyAdapter(this);
		mListView.setAdapter(mAdapter);

		// Pulling at either end fires onRefresh, but MyOnRefreshListener reloads only when the
		// header is showing.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new MyOnRefreshListener();
		mListView.setOnRefreshListener(onRefreshListener);

		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// A further page is asked for only while every page so far came back full: 30 rows
				// request page 3, and 22 rows just end the refresh. A count of 0 also passes this
				// test.
				if (!isLoading && mAdapter.getCount() % 15 == 0) {
					mPageNo++;
					getComment();
				} else {
					mListView.onRefreshComplete();
				}

			}
		});
		mListView.setOnItemClickListener(this);
		tishi = (TextView) findViewById(R.id.tishi);
	}

	private void initData() {
		mPageNo = 1;
		getComment();

	}

	private void getComment() {
		// When offline, nothing is requested and isLoading stays unchanged.
		if (HttpUtil.isNetworkAvailable(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("pageNo", "" + mPageNo);
			map.put("areaNo", "2");
			map.put("pageSize", "15");
			isLoading = true;
			new DemoAsync(this, "http://portal.example:8081/hn/app/getMyComment",
					map, new DemoAsync.Result() {

						@Override
						public void setView() {
							isLoading = false;
							// 没有新数据的页不算已加载
							if (mPageNo > 1 && mlist.size() == mAdapter.getCount())
								mPageNo--;
							mAdapter.clear();
							mAdapter.addAll(mlist);
							mAdapter.notifyDataSetChanged();
							if (mAdapter.getCount() == 0) {
								tishi.setVisibility(View.VISIBLE);
							} else {
								tishi.setVisibility(View.GONE);
							}
						}

						@Override
						public void catchIOException() {
							isLoading = false;
							// The page number is rebuilt from the rows already shown: 30 rows give
							// 2, so the next scroll asks for page 3, and 0 rows give 0, so it asks
							// for page 1.
							mPageNo = mAdapter.getCount() / 15;
						}

						@Override
						public boolean setResult(String str) {
							// Returns the server's "success" flag. If a JSON error occurs partway
							// through the array, the rows added before it stay in mlist.
							boolean sucess = false;
							Log.e("Tg", mPageNo + ";我的评论：" + str + ";");
							try {
								JSONObject js = new JSONObject(str);
								sucess = js.getBoolean("success");
								if (sucess) {
									JSONArray arr = js.getJSONArray("data");
									if (mPageNo == 1)
										mlist.clear();

									for (int i = 0; i < arr.length(); i++) {
										JSONObject json = arr.getJSONObject(i);
										String id = json.getString("id");
										String title = json.getString("title");
										String content = json
												.getString("content");
										String sendTime = json
												.getString("sendTime");
										String newsTitle = json
												.getString("newsTitle");
										String newsId = json
												.getString("newsId");
										String newsType = json
												.getString("newsType");

										myComment mc = new myComment(id,
												title, sendTime, content,
												newsTitle, newsId, newsType);
										mlist.add(mc);
									}
								}
							} catch (JSONException e) {
								sucess = false;
								e.printStackTrace();
							}
							return sucess;
						}
					}).execute();
		}
	}

	private class MyAdapter extends ArrayAdapter<myComment> {
		public MyAdapter(Context context) {
			// A resource id of 0 is passed because getView inflates list_mycomment_item itself.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holds holds = null;
			// Each new row keeps its three TextViews in a Holds tag, so recycled rows skip the
			// findViewById lookups.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.list_mycomment_item, null);
				holds = new Holds();
				holds.title = ((TextView) convertView.findViewById(R.id.title));
				holds.time = ((TextView) convertView.findViewById(R.id.time));
				holds.content = ((TextView) convertView
						.findViewById(R.id.content));
				convertView.setTag(holds);
			} else {
				holds = (Holds) convertView.getTag();
			}
			holds.title.setText(getItem(position).newsTitle + "");
			// This is the comment's sendTime, stored as time by the constructor.
			holds.time.setText(getItem(position).time + "");
			holds.content.setText(getItem(position).content + "");
			return convertView;
		}

		class Holds {
			TextView title;
			TextView time;
			TextView content;
		}
	}

	private class MyOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			if (mListView != null) {
				// After 300 ms the refresh indicator is closed. Only a pull from the header resets
				// to page 1 and reloads; a footer pull just ends the refresh.
				mListView.postDelayed(new Runnable() {

					@Override
					public void run() {

						mListView.onRefreshComplete();
						if (mListView.isHeadViewShowing()) {
							Log.e("Tg", "---------下拉-------");
							mPageNo = 1;
							getComment();
						}
					}
				}, 300);
			}
		}
	}

	/**
	 * 跳转到评论对应的新闻
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list's header row takes position 0, so adapter rows start at 1.
		myComment mc = mlist.get(position - 1);

		String newsId = mc.newsId + "";
		Intent intent = new Intent(this, NewsMessagesActivity.class);
		String newsType = mc.newsType;
		// A newsType of "2" opens ImageListActivity and any other value opens
		// NewsMessagesActivity. Both receive the news id and the comment's own title, not
		// newsTitle.
		if (!TextUtils.isEmpty(newsType) && newsType.equals("2")) {
			intent = new Intent(this, ImageListActivity.class);
			intent.putExtra("mNewId", newsId);
			intent.putExtra("mTitle", mc.title + "");
			startActivity(intent);
		} else {
			intent.putExtra("mNewId", newsId);
			intent.putExtra("mTitle", mc.title + "");
			startActivity(intent);
		}
	}

	/**
	 * Value holder for one comment; the constructor's third argument receives sendTime from the
	 * parser.
	 */
	class myComment {
		String id;
		String title;
		String time;
		String content;
		String newsTitle;
		String newsId;
		String newsType;

		public myComment(String id, String title, String time, String content,
				String newsTitle, String newsId, String newsType) {
			this.id = id;
			this.title = title;
			this.time = time;
			this.content = content;
			this.newsTitle = newsTitle;
			this.newsId = newsId;
			this.newsType = newsType;
		}
	}
}
