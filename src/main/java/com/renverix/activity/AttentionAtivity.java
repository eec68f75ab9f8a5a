/*
 * Shows a pull-to-refresh list of topic entries, each drawn as one banner image, loaded 15 at a
 * time from a JSON web service. Tapping a row opens a detail list. On start it shows the list
 * cached from the last first-page load and fetches page 1 a second later, or fetches straight away
 * when no cache exists. getList sends the request, its callback parses rows into
 * SecColumnlistRefresh_cash, and then it merges them into SecColumnlistRefresh, which the adapter
 * and click handler read. The isLoading flag is set by getList and cleared by the callbacks, and
 * it blocks pull-down and load-more while a request runs.
 */
package com.renverix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.renverix.bean.AttentionBean;
import com.renverix.sansha.R;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.SaveCache;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentionAtivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Page to request next. A value of 1 makes the response replace the whole list instead of
	 * appending to it.
	 */
	private int mPageNo = 1;
	private PullToRefreshListView mListView;

	/**
	 * True while a request is in flight. The pull and load-more handlers refuse to start another
	 * request while it is set.
	 */
	private boolean isLoading;
	private MyAdapter mAdapter;

	/**
	 * Rows the adapter shows, where list view row i draws entry i.
	 */
	public ArrayList<AttentionBean> SecColumnlistRefresh = new ArrayList<AttentionBean>();
	/**
	 * Holds only the rows parsed from the latest response, until setView merges them into
	 * SecColumnlistRefresh.
	 */
	public ArrayList<AttentionBean> SecColumnlistRefresh_cash = new ArrayList<AttentionBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_main_new);
		initUi();
		initData();
	}

	private void initUi() {

		mListView = (PullToRefreshListView) findViewById(R.id.listView1);
		// BOTH lets the list be pulled at the top and at the bottom. onRefresh below reloads only
		// for the top pull.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		PullToRefreshBase.OnRefreshListener<ListView> listener = new MyOnRefreshListener();
		mListView.setOnRefreshListener(listener);

		mListView.setOnItemClickListener(this);

		// 加载更多
		mListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						if (isLoading) {
							Toast.makeText(AttentionAtivity.this,
									"数据正在刷新中，请稍等!", Toast.LENGTH_LONG).show();
							return;
						}
						// A full last page means more rows may exist. With 30 rows, 30 % 15 is 0
						// and the next page is requested; with 22 rows the last page was short, so
						// nothing is fetched. An empty list also passes, since 0 % 15 is 0.
						int size = SecColumnlistRefresh.size();
						if (size % 15 == 0) {
							mPageNo++;
							getList();
						}
					}
				});

		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	private void initData() {
		mPageNo = 1;
		// The cache read replaces the list object. A null result means nothing has been saved yet.
		SecColumnlistRefresh.clear();
		SecColumnlistRefresh = SaveCache
				.getListFile(this, SecColumnlistRefresh, "AttentionList");
		if (SecColumnlistRefresh == null) { // 初次使用
			SecColumnlistRefresh = new ArrayList<AttentionBean>();
			getList();
		} else {
			// Cached rows are drawn at once, then page 1 is fetched after 1000 ms to replace them.
			mAdapter.notifyDataSetChanged();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isLoading = true;
					Log.e("Tg", "AttentionActivity-->isLoading:" + isLoading);
					mPageNo = 1;
					getList();
				}
			}, 1000);
		}

	}

	private void getList() {
		isLoading = true;
		Map<String, String> params = new HashMap<String, String>();
		// Both values are sent as strings. pageSize must stay 15 to match the % 15 and / 15 checks
		// that derive the page count from the list size.
		params.put("pageNo", mPageNo + "");
		params.put("pageSize", 15 + "");

		new DemoAsync(this, "http://app.news.example:8081/hn/news/listSpecial", params,
				new DemoAsync.Result() {
					@Override
					public void setView() {
						isLoading=false;
						// Page 1 replaces the shown rows; any later page appends to them.
						if (mPageNo == 1) {
							SecColumnlistRefresh.clear();
						}
						SecColumnlistRefresh.addAll(SecColumnlistRefresh_cash);
						mListView.onRefreshComplete();
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public boolean setResult(String json) {
						Log.e("Tg", "专题：" + json);
						try {
							JSONObject obj = new JSONObject(json);
							// Returns true only when result is true and every row parses. A
							// missing key or a wrong type throws JSONException, which is swallowed
							// and turns into false.
							if (obj.getBoolean("result")) {
								JSONObject object1 = obj.getJSONObject("Rows");
								JSONArray content = object1
										.getJSONArray("content");
								// Cleared first so that only this response's rows are merged by
								// setView.
								SecColumnlistRefresh_cash.clear();
								for (int i = 0; i < content.length(); i++) {
									JSONObject contentObj = content
											.getJSONObject(i);
									String colId = contentObj
											.getString("colId");
									String column = contentObj
											.getString("column");
									String colTypeId = contentObj
											.getString("colTypeId");
									String newsColCateId = contentObj
											.getString("newsColCateId");
									String serviceColCateId = contentObj
											.getString("serviceColCateId");
									String code = contentObj.getString("code");
									String name = contentObj.getString("name");
									String picture = contentObj
											.getString("picture");
									String status = contentObj
											.getString("status");
									String colOnlineTime = contentObj
											.getString("colOnlineTime");
									String colOfflineTime = contentObj
											.getString("colOfflineTime");
									String showNo = contentObj
											.getString("showNo");
									String editTime = contentObj
											.getString("editTime");
									String areaNo = contentObj
											.getString("areaNo");
									String layoutNo = contentObj
											.getString("layoutNo");
									boolean check = contentObj
											.getBoolean("check");

									SecColumnlistRefresh_cash
											.add(new AttentionBean(colId,
													column, colTypeId,
													newsColCateId,
													serviceColCateId, code,
													name, picture, status,
													colOnlineTime,
													colOfflineTime, showNo,
													editTime, areaNo,
													layoutNo, check));
								}
								// Only the first page is written to the AttentionList cache, which
								// initData reads on the next start.
								if (mPageNo == 1) {
									SaveCache
											.saveListFile(
													AttentionAtivity.this,
													SecColumnlistRefresh_cash,
													"AttentionList");
								}
								return true;
							}
						} catch (JSONException e) {
						}
						return false;
					}

					@Override
					public void catchIOException() {
						// On a network failure, the flag is cleared and the spinner closed so the
						// user can try again. With 30 rows shown, the page number falls back to 2.
						isLoading=false;
						mListView.onRefreshComplete();
						// Sets the page number back to the pages the list holds, so the next
						// load-more asks for the page after them.
						mPageNo = SecColumnlistRefresh.size() / 15;
					}
				}).execute();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions here run one ahead of list indexes, so position 1 maps to entry 0.
		AttentionBean bean = SecColumnlistRefresh.get(position - 1);
		Log.e("Tg", "选中：" + bean.toString());
		Intent intent = new Intent(this, ZhinanListActivity.class);
		intent.putExtra("mNewId", "" + bean.getColId());
		intent.putExtra("mTitle", bean.getName());
		intent.putExtra("LayoutNo", "" + bean.getLayoutNo());
		intent.putExtra("topimage", "" + bean.getPicture());
		intent.putExtra("areaNo", "" + bean.getAreaNo());
		// Reports the opened column id to baseApplication with the code "001" before the detail
		// screen starts.
		baseApplication.reportInfo("" + bean.getColId(), "001");
		startActivity(intent);
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 instead of failing when the list reference is null.
			return SecColumnlistRefresh != null ? SecColumnlistRefresh.size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			// Rows are read from SecColumnlistRefresh directly, so getView and onItemClick never
			// use this null.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ViewHolder vh;
			// Inflates a row only when no recycled view is offered. Recycled rows reuse the
			// ImageView kept in their tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.lay_ztimg,
						null);
				vh = new ViewHolder();
				vh.iv_picture = (ImageView) convertView
						.findViewById(R.id.iv_picture);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			baseApplication.uilImage(SecColumnlistRefresh.get(position)
					.getPicture(), vh.iv_picture);

			// The height keeps a 400:180 banner ratio against modleWid. Multiplying first keeps
			// integer precision, e.g. 720 * 180 / 400 = 324.
			param.height = BaseApplication.modleWid * 180 / 400;
			vh.iv_picture.setLayoutParams(param);
			return convertView;
		}

		class ViewHolder {
			ImageView iv_picture;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For Back, the exit dialog is shown and super is not called, so the default Back handling
		// is skipped.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			mExitDialog.dismiss();
			mExitDialog.show();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private class MyOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener<ListView> {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Waits 300 ms before acting. The indicator is closed first so it never stays open,
			// even when the reload is refused.
			mListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.onRefreshComplete();
					if (isLoading) {
						Toast.makeText(AttentionAtivity.this,
								"数据正在刷新中，请稍等!", Toast.LENGTH_LONG).show();
						return;
					}
					// Only a pull at the top reloads page 1. A pull at the bottom just closes,
					// since more rows come from the last-item listener.
					if (mListView.isHeadViewShowing()) {
						mPageNo = 1;
						getList();
					}
				}
			}, 300);
		}

	}

}
