/*
 * Shows a paged list of news or guide entries in a pull-to-refresh list, fetched from one of three
 * HTTP endpoints chosen by the "isSeach" and "isSeachNews" intent extras. onCreate runs initUi,
 * which reads the extras and wires the adapter and listeners, then initData, which picks the first
 * request. Each request method sets isLoading, builds a parameter map and runs a DemoAsync. Its
 * setResult parses rows into zhinanList_cash, setView merges them into zhinanList for the adapter,
 * and catchIOException rolls mPageNo back. Pages hold 15 rows, and a next page is asked for only
 * while the list size is a multiple of 15.
 */
package com.renverix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renverix.sansha.R;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.SaveCache;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻信息列表
 *
 */
public class ZhinanListActivity extends Activity implements AdapterView.OnItemClickListener {

	private ZhinanAdapter mAdapter;
	private PullToRefreshListView mListView;
	private TextView tv_tishi;

	private BaseApplication application;
	/**
	 * Rows the adapter renders; initData may replace this reference with the cached list, and the
	 * adapter always reads the field, so a notify is enough after either change.
	 */
	private ArrayList<AdapterClass> zhinanList = new ArrayList<AdapterClass>();
	/**
	 * Rows parsed from the latest response only; each setResult clears it, and setView appends it
	 * to zhinanList.
	 */
	private ArrayList<AdapterClass> zhinanList_cash = new ArrayList<AdapterClass>();

	/**
	 * Reset to 1 for a pull-down refresh, incremented for the next page, and on a failed request
	 * set to the number of full pages already held.
	 */
	private int mPageNo = 1;// 页码
	private String titlename, mNewId;
	/**
	 * Set before every request and cleared in setView or catchIOException; while true,
	 * scroll-to-end and pull gestures show a toast instead of starting a second request.
	 */
	private boolean isLoading;

	/**
	 * Assigned in initUi, so initData and the listeners depend on initUi having run first.
	 */
	private Intent intent;
	/**
	 * Non-empty only when a header image was added, which shifts list positions in onItemClick by
	 * one more.
	 */
	private String topimage;
	/**
	 * Carries the delayed refresh posted by initData; onDestroy clears it so no request starts
	 * after the activity is gone.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_collectlist);
		application = (BaseApplication) getApplication();
		application.addActivityListItem(this);
		// initUi must come before initData, because initData reads intent, titlename and mAdapter,
		// which initUi sets.
		initUi();
		initData();
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** 获取数据 **/
	private void initData() {
		// 如果是从搜索结果页面跳转过来的
		if (intent.getBooleanExtra("isSeach", false)) {
			// Search entry points use their own endpoints and do not read the cache first.
			if (intent.getBooleanExtra("isSeachNews", false)) {
				mPageNo = 1;
				getSearchNewsList();
			} else {
				mPageNo = 1;
				getNewsList();
			}
		} else {
			// 从缓存中获取数据
			zhinanList = SaveCache.getListFile(this, zhinanList, "2_" + titlename + "_zhinanList");
			if (zhinanList != null) {
				mAdapter.notifyDataSetChanged();
				// Cached rows are shown at once; one second later page 1 is fetched again, and its
				// setView clears the list and replaces them.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						isLoading = true;
						mPageNo = 1;// 页码
						getNewsList1();
					}
				}, 1000);
			} else {
				zhinanList = new ArrayList<AdapterClass>();
				mPageNo = 1;// 页码
				getNewsList1();
			}
		}
	}

	/** 获取新闻列表信息 **/
	private void getNewsList() {
		isLoading = true;
		// This guide search endpoint takes "page" and "pagesize", unlike getNewsList1, which sends
		// "pageNo" and "pageSize".
		Map<String, String> map = new HashMap<String, String>();
		map.put("areaNo", "2");
		map.put("title", titlename + "");
		map.put("page", mPageNo + "");
		map.put("pagesize", 15 + "");
		map.put("sortname", "orderNo");
		map.put("sortorder", "desc");

		new DemoAsync(this, "http://app.news-portal.example:8081/hn/news/searchGuideByTitle", map, new DemoAsync.Result() {
			@Override
			public boolean setResult(String str) {
				try {
					JSONObject js = new JSONObject(str);
					// The success flag here is "result" and the rows are under "Rows"; any other
					// shape returns false.
					boolean isSuccess = js.getBoolean("result");
					if (isSuccess) {
						JSONArray arr = js.getJSONArray("Rows");
						if (zhinanList_cash == null) {
							zhinanList_cash = new ArrayList<AdapterClass>();
						}
						zhinanList_cash.clear();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject json = arr.getJSONObject(i);
							String id = json.getString("id");
							String title = json.getString("title");
							String content = json.getString("brief");

							// Guide rows keep only id, title and brief (as content), so in the
							// adapter's type 0 layout the brief is shown under the title.
							zhinanList_cash.add(new AdapterClass(id, title, content, "", "", "", null));
						}
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			public void catchIOException() {
				isLoading = false;
				tv_tishi.setVisibility(View.VISIBLE);
				// Sets the page number back to the pages the list holds, so the next scroll asks
				// for the page after them.
				mPageNo = zhinanList.size() / 15;
			}

			@Override
			public void setView() {
				isLoading = false;
				// Page 1 replaces the list and later pages append, so a pull-down refresh drops
				// older pages.
				if (mPageNo == 1) {
					zhinanList.clear();
				}
				zhinanList.addAll(zhinanList_cash);
				mAdapter.notifyDataSetChanged();

				// An empty adapter after a response shows the "no list" hint; any rows hide it.
				if (mAdapter.getCount() == 0) {
					tv_tishi.setVisibility(View.VISIBLE);
				} else {
					tv_tishi.setVisibility(View.GONE);
				}
			}
		}).execute();
	}

	/** 获取新闻列表信息 **/
	private void getNewsList1() {
		isLoading = true;
		Map<String, String> map = new HashMap<String, String>();
		// The area number comes from the "areaNo" extra when it is present and non-empty,
		// otherwise "2".
		String areaNo = getIntent().getStringExtra("areaNo");
		if (!TextUtils.isEmpty(areaNo)) {
			map.put("areaNo", areaNo + "");
		} else {
			map.put("areaNo", "2");
		}
		map.put("colId", mNewId + "");
		map.put("pageNo", mPageNo + "");
		map.put("pageSize", 15 + "");

		Log.e("Tg", "新闻列表参数：" + map.toString());

		new DemoAsync(this, "http://app.news-portal.example:8081/hn/app/getNewsList", map, new DemoAsync.Result() {
			@Override
			public boolean setResult(String str) {
				Log.e("Tg", "新闻列表：" + str);
				try {
					JSONObject js = new JSONObject(str);
					boolean isSuccess = js.getBoolean("success");
					if (isSuccess) {
						JSONArray arr = js.getJSONArray("data");
						if (zhinanList_cash == null) {
							zhinanList_cash = new ArrayList<AdapterClass>();
						}
						zhinanList_cash.clear();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject json = arr.getJSONObject(i);
							// The id is read as a number here but stored as text, the same as the
							// other endpoints.
							int id = json.getInt("id");
							String title = json.getString("title");
							String picture = json.getString("picture");
							// These reads keep no value, but org.json still throws when a key is
							// missing, which fails the whole page.
							json.getString("comments");
							json.getString("columns");
							String beginTime = json.getString("beginTime");
							String brief = json.getString("brief");
							json.getString("stickyStatus");
							String newsType = json.getString("newsType");
							// 图片新闻集合
							ArrayList<String> picNewlist = new ArrayList<String>();
							// Only picture news (type "2") fills picNewlist; other rows get an
							// empty, non-null list, so the adapter's type 2 layout shows the strip
							// with all three slots invisible.
							if ("2".equals(newsType)) {
								JSONArray picNews = json.getJSONArray("picNews");
								for (int k = 0; k < picNews.length(); k++) {
									JSONObject jsonObjecta = picNews.getJSONObject(k);
									String ppicture = jsonObjecta.getString("picture");
									picNewlist.add(ppicture);
								}
							}
							zhinanList_cash.add(new AdapterClass(id + "", title, brief, beginTime, picture, newsType, picNewlist));
						}
						// Only the first page is saved, so the cache always mirrors the top of the
						// list.
						if (mPageNo == 1) {
							SaveCache.saveListFile(ZhinanListActivity.this, zhinanList_cash, "2_" + titlename + "_zhinanList");
						}
						return true;
					}
				} catch (JSONException e) {
					// 解析失败时按请求失败处理
				}
				return false;
			}

			@Override
			public void catchIOException() {
				isLoading = false;
				// A failed later page leaves the current rows and hint alone; only a failed first
				// load shows the hint.
				if (mPageNo == 1) {
					tv_tishi.setVisibility(View.VISIBLE);
				}
				// Example: with 30 rows a failed page 3 sets mPageNo to 2, so the next scroll asks
				// for page 3 again; with 0 rows it becomes 0, and the next scroll raises it to 1.
				mPageNo = zhinanList.size() / 15;
			}

			@Override
			public void setView() {
				isLoading = false;
				if (mPageNo == 1) {
					zhinanList.clear();
				}
				zhinanList.addAll(zhinanList_cash);
				mAdapter.notifyDataSetChanged();

				if (mAdapter.getCount() == 0) {
					tv_tishi.setVisibility(View.VISIBLE);
				} else {
					tv_tishi.setVisibility(View.GONE);
				}
			}
		}).execute();
	}

	/** 获取搜索新闻列表 **/
	private void getSearchNewsList() {
		isLoading = true;
		Map<String, String> map = new HashMap<String, String>();
		map.put("areaNo", "2");
		map.put("title", titlename + "");
		map.put("page", mPageNo + "");
		map.put("pagesize", 15 + "");

		Log.e("Tg", "搜索参数：" + map.toString());
		new DemoAsync(this, "http://app.news-portal.example:8081/hn/news/searchNewsByTitle", map, new DemoAsync.Result() {
			@Override
			public boolean setResult(String str) {
				Log.e("Tg", "搜索返回：" + str);
				try {
					JSONObject js = new JSONObject(str);
					boolean isSuccess = js.getBoolean("result");
					// Unlike the other two methods, the buffer is cleared before the success
					// check, so a response with result false leaves it empty.
					if (zhinanList_cash == null) {
						zhinanList_cash = new ArrayList<AdapterClass>();
					}
					zhinanList_cash.clear();
					if (isSuccess) {
						JSONArray arr = js.getJSONArray("Rows");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject json = arr.getJSONObject(i);
							String id = json.getString("id");
							String title = json.getString("title");
							String brief = json.getString("brief");
							String picture = json.getString("picture");
							String beginTime = json.getString("beginTime");
							String newsType = json.getString("newsType");
							// Search rows carry no picture list (null), so under the type 2 layout
							// their image strip is hidden.
							zhinanList_cash.add(new AdapterClass(id + "", title, brief, beginTime, picture, newsType, null));
						}
						if (mPageNo == 1) {
							SaveCache.saveListFile(ZhinanListActivity.this, zhinanList_cash, "2_" + titlename + "_zhinanList");
						}
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			public void catchIOException() {
				isLoading = false;
				if (mPageNo == 1) {
					tv_tishi.setVisibility(View.VISIBLE);
				}
				mPageNo = zhinanList.size() / 15;
			}

			@Override
			public void setView() {
				isLoading = false;
				if (mPageNo == 1) {
					zhinanList.clear();
				}
				zhinanList.addAll(zhinanList_cash);
				mAdapter.notifyDataSetChanged();

				if (mAdapter.getCount() == 0) {
					tv_tishi.setVisibility(View.VISIBLE);
				} else {
					tv_tishi.setVisibility(View.GONE);
				}
			}
		}).execute();
	}

	private void initUi() {
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		tv_tishi.setText("暂时没有列表信息");

		TextView titles = (TextView) findViewById(R.id.titles);
		intent = getIntent();
		// The title is both the header text and part of the request and cache key; mNewId is the
		// column sent to getNewsList1.
		if (intent != null) {
			titlename = intent.getStringExtra("mTitle");
			mNewId = intent.getStringExtra("mNewId");
			String LayoutNo = intent.getStringExtra("LayoutNo");
			Log.e("TGG", "LayoutNo:" + LayoutNo);
			titles.setText(titlename + "");
		}
		View bntset1 = findViewById(R.id.bntset1);
		View bntset = findViewById(R.id.bntset);
		bntset.setVisibility(View.GONE);
		bntset1.setBackgroundResource(R.drawable.mess_back);
		bntset1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("TTT", "按钮返回");
				application.removeActivityListItem(ZhinanListActivity.this);
				finish();
			}
		});
		mListView = (PullToRefreshListView) findViewById(R.id.listView1);

		String layoutNo = getIntent().getStringExtra("LayoutNo");
		// Any non-empty LayoutNo picks the grey background; the value "10" also changes row
		// layouts in the adapter.
		if (!TextUtils.isEmpty(layoutNo)) {
			mListView.setBackgroundResource(R.color.text_f7);
		} else {
			mListView.setBackgroundResource(R.color.white);
		}

		// The header is added before setAdapter; ListView before API 19 does not accept headers
		// added after an adapter is set.
		addHeadView();
		mAdapter = new ZhinanAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// BOTH lets pull-down and pull-up each reach MyOnRefreshListener, which tells them apart.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		PullToRefreshBase.OnRefreshListener<ListView> listener = new MyOnRefreshListener();
		mListView.setOnRefreshListener(listener);
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (isLoading) {
					Toast.makeText(ZhinanListActivity.this, "数据正在更新中，请稍等.", Toast.LENGTH_LONG).show();
				} else {
					int size = zhinanList.size();
					// Only a full last page can have a successor. Example: 30 rows give page 3; 37
					// rows mean the last page was short, so nothing is requested.
					if (size % 15 == 0) {
						mPageNo++;

						if (intent.getBooleanExtra("isSeach", false)) {
							if (intent.getBooleanExtra("isSeachNews", false)) {
								getSearchNewsList();
							} else {
								getNewsList();
							}
						} else {
							getNewsList1();
						}
					}
				}
			}
		});
	}

	// 添加顶部图片
	private void addHeadView() {
		topimage = getIntent().getStringExtra("topimage");
		if (!TextUtils.isEmpty(topimage)) {
			View layouttop = getLayoutInflater().inflate(R.layout.lay_imagetop, null);
			ImageView img = (ImageView) layouttop.findViewById(R.id.iam);
			application.uilImage(topimage, img);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// Fixes the header image ratio at 180:400 of modleWid; for example, modleWid 720 gives
			// a height of 324.
			lp.height = BaseApplication.modleWid * 180 / 400;
			img.setLayoutParams(lp);
			mListView.addHeaderView(layouttop);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		if (zhinanList != null) {
			AdapterClass adapterClass;
			// Position 0 belongs to a list header, so row i sits at position i+1. With the top
			// image, row i sits at i+2, and position 1, the image itself, is ignored.
			if (!TextUtils.isEmpty(topimage)) {
				if (position == 1) {
					return;
				}
				adapterClass = zhinanList.get(position - 2);
			} else {
				adapterClass = zhinanList.get(position - 1);
			}

			Intent intent = new Intent(this, NewsMessagesActivity.class);
			// Picture news (type "2") opens ImageListActivity; every other type opens
			// NewsMessagesActivity with the same extras.
			if (!TextUtils.isEmpty(adapterClass.newsType) && "2".equals(adapterClass.newsType)) {
				intent = new Intent(this, ImageListActivity.class);
			}
			intent.putExtra("mNewId", adapterClass.id);
			intent.putExtra("mTitle", adapterClass.title);
			startActivity(intent);
			application.reportInfo(adapterClass.id, "004");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, the activity is dropped from the application's list before the default handling
		// runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Log.e("TTT", "按钮返回");
			application.removeActivityListItem(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Serializable so the row list can be passed to SaveCache; content holds the brief text for
	 * every endpoint.
	 */
	static class AdapterClass implements Serializable {
		String id, title, content, beginTime, picture, newsType;
		ArrayList<String> picNewlist;

		public AdapterClass(String id, String title, String content, String beginTime, String picture, String newsType, ArrayList<String> picNewlist) {
			super();
			this.id = id;
			this.title = title;
			this.content = content;
			this.beginTime = beginTime;
			this.picture = picture;
			this.newsType = newsType;
			this.picNewlist = picNewlist;
		}
	}

	class ZhinanAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Counts only data rows; the list view adds its headers on top of this count.
			return zhinanList == null ? 0 : zhinanList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId carry no data; onItemClick reads zhinanList directly by
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			// Three types (0, 1, 2) let recycled views come back only to rows of the same type, so
			// a tagged holder always matches its layout.
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// Search news rows always use type 1. Under LayoutNo "10", rows of newsType "1" use
			// type 1 and all others use type 2. Everything else uses type 0.
			int type = 0;
			if (getIntent() != null) {
				if (intent.getBooleanExtra("isSeachNews", false)) {
					type = 1;
				} else {
					String LayoutNo = getIntent().getStringExtra("LayoutNo");
					if (LayoutNo != null && "10".equals(LayoutNo)) {
						type = zhinanList.get(position).newsType.equals("1") ? 1 : 2;
					}
				}
			}
			return type;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			int type = getItemViewType(position);
			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {
				case 0:
					convertView = getLayoutInflater().inflate(R.layout.lay_collectlistitem, null);
					holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
					holder.tv_regTime = (TextView) convertView.findViewById(R.id.tv_regTime);
					holder.img_dels = (ImageView) convertView.findViewById(R.id.img_dels);
					break;
				case 1:
					convertView = LayoutInflater.from(ZhinanListActivity.this).inflate(R.layout.main_listitem_twe, null);
					holder.tv_brief = (TextView) convertView.findViewById(R.id.tv_brief);
					holder.lintime = convertView.findViewById(R.id.lintime);
					holder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
					holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
					break;
				case 2:
					convertView = LayoutInflater.from(ZhinanListActivity.this).inflate(R.layout.lay_mainimagelist, null);
					holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title1);
					holder.iv_picture1 = (ImageView) convertView.findViewById(R.id.iv_picture1);
					holder.iv_picture2 = (ImageView) convertView.findViewById(R.id.iv_picture2);
					holder.iv_picture3 = (ImageView) convertView.findViewById(R.id.iv_picture3);
					holder.tv_zl = (TextView) convertView.findViewById(R.id.tv_zl);
					holder.lin_img = convertView.findViewById(R.id.lin_img);
					holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					holder.lin1 = convertView.findViewById(R.id.lin1);
					holder.lin2 = convertView.findViewById(R.id.lin2);
					holder.lin3 = convertView.findViewById(R.id.lin3);
					break;
				default:
					break;
				}
				// The holder fills in only the views of its own layout; the switch below touches
				// just those fields.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			AdapterClass adapterClass = zhinanList.get(position);
			holder.tv_title.setText("" + adapterClass.title);

			switch (type) {
			case 0:
				holder.img_dels.setVisibility(View.GONE);
				// The literal text "null", which org.json returns for a JSON null, is shown as
				// blank.
				if ("null".equals(adapterClass.content)) {
					holder.tv_regTime.setText("");
				} else {
					holder.tv_regTime.setText("" + adapterClass.content);
				}
				break;

			case 1:
				// The time row of this layout is always hidden, and the brief is always shown.
				holder.lintime.setVisibility(View.GONE);
				holder.tv_brief.setVisibility(View.VISIBLE);
				if ("null".equals(adapterClass.content)) {
					holder.tv_brief.setText("");
				} else {
					holder.tv_brief.setText(adapterClass.content + "");
				}
				param.width = BaseApplication.modleWid * 180 / 640;
				param.height = BaseApplication.modleHei * 130 / 1090;
				// A missing or "null" picture hides the thumbnail instead of loading an empty
				// address.
				if (!TextUtils.isEmpty(adapterClass.picture) && !"null".equals(adapterClass.picture)) {
					holder.iv_picture.setVisibility(View.VISIBLE);
					application.uilImage(adapterClass.picture, holder.iv_picture);
				} else {
					holder.iv_picture.setVisibility(View.GONE);
				}
				break;
			case 2:
				// A null picNewlist hides the image strip. A non-null list shows it, with a slot
				// for each of its first three images; the other slots are left blank.
				if (adapterClass.picNewlist != null) {
					holder.lin_img.setVisibility(View.VISIBLE);
					holder.lin1.setVisibility(adapterClass.picNewlist.size() > 0 ? View.VISIBLE : View.INVISIBLE);
					holder.lin2.setVisibility(adapterClass.picNewlist.size() > 1 ? View.VISIBLE : View.INVISIBLE);
					holder.lin3.setVisibility(adapterClass.picNewlist.size() > 2 ? View.VISIBLE : View.INVISIBLE);
					if (adapterClass.picNewlist.size() == 1) {
						application.uilImage(adapterClass.picNewlist.get(0), holder.iv_picture1);
					} else if (adapterClass.picNewlist.size() == 2) {
						application.uilImage(adapterClass.picNewlist.get(0), holder.iv_picture1);
						application.uilImage(adapterClass.picNewlist.get(1), holder.iv_picture2);
					} else if (adapterClass.picNewlist.size() > 2) {
						application.uilImage(adapterClass.picNewlist.get(0), holder.iv_picture1);
						application.uilImage(adapterClass.picNewlist.get(1), holder.iv_picture2);
						application.uilImage(adapterClass.picNewlist.get(2), holder.iv_picture3);
					}
				} else {
					holder.lin_img.setVisibility(View.GONE);
				}
				// Integer steps run left to right. Example: modleWid 720 gives (675 / 3) = 225,
				// then 225 * 120 / 165 = 163 high and 240 wide.
				param.height = (BaseApplication.modleWid - 45) / 3 * 120 / 165;
				param.width = (BaseApplication.modleWid) / 3;
				holder.iv_picture1.setLayoutParams(param);
				holder.iv_picture2.setLayoutParams(param);
				holder.iv_picture3.setLayoutParams(param);

				break;
			default:
				break;
			}
			return convertView;
		}

		class ViewHolder {// 加载一次布局，保存控件
			TextView tv_title, tv_regTime, tv_brief, tv_zl;
			ImageView img_dels, iv_picture, iv_picture1, iv_picture2, iv_picture3;
			View maintime, lin3, lin2, lin1, lin_img, lintime;
			TextView tv_time;
		}
	}

	// 设置下拉监听
	private class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		@Override
		public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
			if (mListView != null) {
				// After 300 ms the refresh indicator is closed first, so it is dismissed whether
				// or not a request starts.
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.onRefreshComplete();
						if (isLoading) {
							Toast.makeText(ZhinanListActivity.this, "数据正在更新中，请稍等.", Toast.LENGTH_LONG).show();
						} else {
							// A visible header means the user pulled down, which reloads page 1;
							// otherwise the pull came from the bottom and is treated like reaching
							// the last item.
							if (mListView.isHeadViewShowing()) {// 执行下拉操作
								Log.e("Tg", "---------下拉-------");
								mPageNo = 1;// 页码
								if (intent.getBooleanExtra("isSeach", false)) {
									if (intent.getBooleanExtra("isSeachNews", false)) {
										getSearchNewsList();
									} else {
										getNewsList();
									}
								} else {
									getNewsList1();
								}
							} else {
								int size = zhinanList.size();
								// Same full-page rule as the last-item listener: with 45 rows page
								// 4 is requested, and with 44 rows nothing is.
								if (size % 15 == 0) {
									mPageNo++;

									if (intent.getBooleanExtra("isSeach", false)) {
										if (intent.getBooleanExtra("isSeachNews", false)) {
											getSearchNewsList();
											// This return only skips the log line below; the
											// request has already started.
											return;
										} else {
											getNewsList();
										}
									} else {
										getNewsList1();
									}
								}
								Log.e("Tg", "---------上拉-------");
							}
						}
					};
				}, 300);
			}
		}
	}
}
