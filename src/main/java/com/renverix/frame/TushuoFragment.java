/*
 * Shows one news column as a pull-to-refresh, load-more list and opens a tapped item in
 * `NewsMessagesActivity`. On creation the cached first page is shown; the list is then fetched
 * again, at once if there is no cache. `getNewsList` sends the column, page and page size through
 * `DemoAsync`. Its `setResult` parses one page into `newsList_cash` and caches a non-empty first
 * page. `setView` moves that page into `newsList`, replacing the rows on page 1 and appending
 * otherwise, while `catchIOException` rolls `pageNo` back. The `isLoading` flag keeps refresh and
 * load-more from overlapping a running request.
 */
package com.renverix.frame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renverix.activity.BaseApplication;
import com.renverix.activity.NewsMessagesActivity;
import com.renverix.bean.NewsListBean;
import com.renverix.sansha.R;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.FileSizeUtil;
import com.renverix.tooler.SaveCache;
import com.renverix.view.PLA_AdapterView;
import com.renverix.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TushuoFragment extends Fragment implements XListView.IXListViewListener, PLA_AdapterView.OnItemClickListener {
	/**
	 * Sent as a request parameter and used in the cache key `colId + "_Newslist"`.
	 */
	private String colId;
	private StaggeredAdapter mAdapter;// 普通item
	/**
	 * 1-based page requested next; refresh resets it to 1.
	 */
	private int pageNo = 1;// 页面
	/**
	 * Page size sent to the server; also tells load-more whether the last page was full.
	 */
	private int SIZE = 15;// 数据条数
	private BaseApplication application;
	private XListView mAdapterView;
	/**
	 * Rows the adapter shows.
	 */
	public ArrayList<NewsListBean> newsList = new ArrayList<NewsListBean>();// 数据
	/**
	 * Only the page parsed last; it is cleared at the start of each parse.
	 */
	public ArrayList<NewsListBean> newsList_cash = new ArrayList<NewsListBean>();// 数据

	/** 是否正在刷新 */
	private boolean isLoading;

	/**
	 * The column is also put in the arguments so a system re-creation through the no-argument
	 * constructor can read it back in `onCreateView`.
	 */
	public TushuoFragment(String colId) {
		super();
		this.colId = colId;
		Bundle args = new Bundle();
		args.putString("colId", colId);
		setArguments(args);
	}

	/** Used when the system re-creates the page; the column comes back from the arguments. */
	public TushuoFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		colId = getArguments().getString("colId");
		application = ((BaseApplication) getActivity().getApplication());
		View layout = inflater.inflate(R.layout.lay_tushuonew, null);
		// `initUi` must run first, because `initData` calls `mAdapter.notifyDataSetChanged`.
		initUi(layout);
		initData();
		return layout;
	}

	private void initData() {
		pageNo = 1;

		// The cached first page is shown at once. The delayed reload, like refresh and load-more,
		// sets isLoading, which blocks refresh and load-more until setView or catchIOException
		// clears it.
		newsList = SaveCache.getListFile(getActivity(),newsList, colId + "_Newslist");
		// A null result means there is no cached list, so page 1 is fetched right away.
		if (null == newsList) {
			newsList = new ArrayList<NewsListBean>();
			getNewsList();
		} else {
			mAdapter.notifyDataSetChanged();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isLoading = true;
					Log.e("", "MeiTu-->isLoading:"+isLoading);
					pageNo = 1;
					getNewsList();
				}
			}, 1000L);
		}

	}

	private void initUi(View layout) {
		mAdapterView = (XListView) layout.findViewById(R.id.list);
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);
		mAdapterView.setOnItemClickListener(this);
		mAdapter = new StaggeredAdapter();
		mAdapterView.setAdapter(mAdapter);
	}

	@Override
	public void onRefresh() {
		if (isLoading) {
			mAdapterView.stopRefresh();
			Toast.makeText(getActivity(), "数据正在刷新中，请稍等!", Toast.LENGTH_LONG).show();
		} else {
			Log.e("", "onRefresh");
			pageNo = 1;
			isLoading = true;
			getNewsList();
		}
	}

	@Override
	public void onLoadMore() {
		Log.e("", "onLoadMore");
		if (isLoading) {
			mAdapterView.stopLoadMore();
			Toast.makeText(getActivity(), "数据正在刷新中，请稍等!", Toast.LENGTH_LONG).show();
		} else {
			// Another page is requested only if every page so far was full, e.g. 30 rows asks for
			// page 3, while 22 rows stops. An empty list also passes, since 0 % 15 is 0.
			int size = newsList.size();
			if (size % SIZE == 0) {
				pageNo++;
				isLoading = true;
				getNewsList();
			} else {
				mAdapterView.stopLoadMore();
			}
		}
	}

	private void getNewsList() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("areaNo", "2");
		map.put("colId", colId + "");
		map.put("pageNo", pageNo + "");
		map.put("pageSize", SIZE + "");

		String url = "http://news.example:8081/hn/app/getNewsList";
		new DemoAsync(getActivity(), url, map, new DemoAsync.Result() {

			@Override
			public boolean setResult(String str) {
				// A screen closed meanwhile has no context to save the list with.
				if (getActivity() == null) {
					return false;
				}
				// Any missing field makes `getInt`/`getString` throw, and the swallowed
				// `JSONException` turns the whole page into a failed result.
				try {
					JSONObject js = new JSONObject(str);
					boolean b = js.getBoolean("success");
					if (b) {
						JSONArray arr = js.getJSONArray("data");
						if (newsList_cash == null)
							newsList_cash = new ArrayList<NewsListBean>();
						newsList_cash.clear();
						Log.e("", "str:" + str);
						for (int i = 0; i < arr.length(); i++) {
							JSONObject json = arr.getJSONObject(i);
							int id = json.getInt("id");
							String title = json.getString("title");
							String picture = json.getString("picture");
							String comments = json.getString("comments");
							String columns = json.getString("columns");
							String beginTime = json.getString("beginTime");
							String brief = json.getString("brief");
							String stickyStatus = json.getString("stickyStatus");
							String newsType = json.getString("newsType");
							ArrayList<String> picNewlist = new ArrayList<String>();
							// 不是文字类型--》图集类型
							if ("2".equals(newsType)) {
								JSONArray picNews = json.getJSONArray("picNews");
								for (int k = 0; k < picNews.length(); k++) {
									JSONObject jsonObjecta = picNews.getJSONObject(k);
									String ppicture = jsonObjecta.getString("picture");
									picNewlist.add(ppicture);
								}
							}
							NewsListBean newsBean = new NewsListBean(id, title, picture, brief, comments, columns,
									beginTime, stickyStatus, newsType, picNewlist);
							newsList_cash.add(newsBean);
						}
						// Only a non-empty first page is cached, so an empty reply never
						// overwrites the saved list.
						if (pageNo == 1 && arr.length() > 0) {
							// 第一页并且数据不为空
							SaveCache.saveListFile(getActivity(), newsList_cash, colId + "_Newslist");
						}
						return true;
					}
				} catch (JSONException e) {
				}
				return false;
			}

			@Override
			public void catchIOException() {
				// Stops whichever indicator matches the page that was requested.
				if (pageNo == 1) {
					mAdapterView.stopRefresh();
				} else {
					mAdapterView.stopLoadMore();
				}
				isLoading = false;
				// Steps back to the pages the list holds, so the next load-more requests the page
				// after them.
				pageNo = newsList.size() / SIZE;
			}

			@Override
			public void setView() {
				isLoading = false;
				if (pageNo == 1) {
					// On page 1 the rows shown, including cached ones, are replaced rather than
					// extended.
					newsList.clear();// 防止万一
					mAdapterView.stopRefresh();
				} else {
					mAdapterView.stopLoadMore();
				}
				// Later pages are appended after the rows already shown.
				newsList.addAll(newsList_cash);
				mAdapter.notifyDataSetChanged();
			}
		}).execute();
	}

	public class StaggeredAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return newsList != null ? newsList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Positions here index `newsList` directly, without the shift used in `onItemClick`.
			return newsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_tushuoleft, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.iv_picture);
				holder.contentView = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_zl = (TextView) convertView.findViewById(R.id.tv_zl);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			NewsListBean newsListBean = newsList.get(position);
			if (!TextUtils.isEmpty(newsListBean.getPicture()))
				application.uilImage(newsListBean.getPicture(), holder.imageView);
			holder.contentView.setText(newsListBean.getTitle() + "");
			// 获取当前时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String endtime = sdf.format(new Date(System.currentTimeMillis()));
			String dateDiff = FileSizeUtil.dateDiff(newsList.get(position).getBeginTime(), endtime,
					"yyyy-MM-dd HH:mm:ss");
			holder.tv_time.setText(dateDiff + "");
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView contentView;
			TextView tv_zl;
			TextView tv_time;
		}
	}

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
		Log.e("TT", "点击--->position:" + position);
		// List position 1 maps to `newsList[0]`, and position 0 opens nothing. Positions past the
		// end are ignored.
		if (position - 1 >= 0 && position - 1 < newsList.size()) {
			final String mNewId = newsList.get(position - 1).getId() + "";
			Intent intent = new Intent(getActivity(), NewsMessagesActivity.class);
			intent.putExtra("mNewId", mNewId);
			intent.putExtra("mTitle", "");
			startActivity(intent);
		}
	}
}
