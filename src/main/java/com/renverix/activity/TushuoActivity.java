/*
 * Shows a paged picture-news list for one column, with a header image, pull-to-refresh and
 * load-more. initUi reads colId and topimage from the Intent and wires up XListView and
 * StaggeredAdapter. initData then shows any cached first page and schedules a refresh. getNewsList
 * is the single path to the server: its callback parses rows into newsList_cash, and setView
 * merges them into newsList, which the adapter renders. The isLoading flag and pageNo are shared
 * by the refresh, load-more and callback code, so only one request is meant to run at a time.
 */
package com.renverix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renverix.bean.NewsListBean;
import com.renverix.sansha.R;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.SaveCache;
import com.renverix.view.PLA_AdapterView;
import com.renverix.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图说
 */
public class TushuoActivity extends BaseActivity implements XListView.IXListViewListener,PLA_AdapterView.OnItemClickListener{
	/**
	 * Rows currently shown by the adapter; page 1 replaces its contents, later pages append to it.
	 */
	public ArrayList<NewsListBean> newsList=new ArrayList<NewsListBean>();//视图
	/**
	 * Rows parsed from the latest response, held until setView copies them into newsList.
	 */
	public ArrayList<NewsListBean> newsList_cash=new ArrayList<NewsListBean>();//缓存
	private StaggeredAdapter mAdapter;
	private XListView mAdapterView;
	private String colId;
	/**
	 * pageNo is the 1-based page to request next; SIZE is both the requested page size and the
	 * full-page test in onLoadMore.
	 */
	private int pageNo = 1,SIZE=10;
	private String topimage;
	/**
	 * Posts the delayed refresh from initData; onDestroy clears it.
	 */
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_tushuonew);
		initUi();
		initData();
	}

	/**
	 * Does nothing when the Intent carried no colId. If the cache for this column is missing, the
	 * first page is fetched at once; otherwise the cached rows are shown first and page 1 is
	 * refetched one second later.
	 */
	private void initData() {
		if(colId!=null){
			pageNo=1;
			// Cached rows are stored per column under colId+"_Newslist", the same key getNewsList
			// writes for page 1.
			newsList=SaveCache.getListFile(this, newsList, colId+"_Newslist");
			if(newsList==null){
				newsList=new ArrayList<NewsListBean>();
				getNewsList();
			}else{
				mAdapter.notifyDataSetChanged();
				mHandler.postDelayed(new Runnable(){
					@Override
					public void run() {
						// Setting isLoading before the request makes a pull-to-refresh in this
						// window show the wait toast instead of starting a second request.
						isLoading = true;
						Log.e("", "MeiTu-->isLoading:"+isLoading);
						pageNo = 1;							
						getNewsList();
					}
				}, 1000);
			}
		}
	}
		
	@Override
	protected void onDestroy() {
		// Drops the pending one-second refresh, so it cannot run after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * colId and topimage must be read here, before initData runs, because initData depends on
	 * colId.
	 */
	private void initUi() {
		TextView titles = (TextView) findViewById(R.id.titles);
		if (getIntent() != null) {
			String titlename = getIntent().getStringExtra("titlename");
			titles.setText(""+titlename);
		}
		findViewById(R.id.bntset).setVisibility(View.GONE);
		Button bntset1 = (Button) findViewById(R.id.bntset1);
		bntset1.setBackgroundResource(R.drawable.tar_back_gray);
		bntset1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAdapterView = (XListView) findViewById(R.id.list);
		if (getIntent() != null) {
			colId = getIntent().getStringExtra("colId");
			topimage = getIntent().getStringExtra("topimage");
		}
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);
		mAdapterView.setOnItemClickListener(this);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Wraps the top image in a layout added as a non-selectable header, so it scrolls with the
		// list and sits above the data rows.
		LinearLayout lin = new LinearLayout(this);
		ImageView imgs = new ImageView(this);
		imgs.setAdjustViewBounds(true); // 设置ImageView的属性
		param.bottomMargin = 10;
		imgs.setLayoutParams(param);

		// With no topimage the header stays as an empty ImageView; the header row is still added.
		if (!TextUtils.isEmpty(topimage) ) {			
			baseApplication.uilImage(topimage + "", imgs);
			
		}
		lin.addView(imgs);
		mAdapterView.addHeaderView(lin, null, false);
		mAdapter = new StaggeredAdapter();
		mAdapterView.setAdapter(mAdapter);
	}

	/**
	 * True from the moment getNewsList starts until setView or catchIOException runs; it blocks
	 * overlapping refresh and load-more requests.
	 */
	private boolean isLoading;

	/**
	 * 以下是下拉刷新和加载更多数据的方法
	 */
	/**刷新*/
	@Override
	public void onRefresh() {
		// A refresh that arrives during a load only stops the spinner and shows a toast; nothing
		// is queued.
		if (isLoading) {
			mAdapterView.stopRefresh();
			Toast.makeText(this, "数据正在刷新中，请稍等!", Toast.LENGTH_LONG).show();
		} else {
			Log.e("", "onRefresh");				
					pageNo = 1;
					getNewsList();
		}
	}

	/**加载更多数据 */
	@Override
	public void onLoadMore() {			
		if (isLoading) {
			mAdapterView.stopLoadMore();
			Toast.makeText(this, "数据正在刷新中，请稍等!", Toast.LENGTH_LONG).show();
		} else {		
			int size=newsList.size();
			// Requests another page only when the shown count is a multiple of SIZE, meaning the
			// last page came back full. With 20 rows, page 3 is requested; with 17 rows, the
			// spinner stops. An empty list also passes this test, since 0 % 10 == 0.
			if(size%SIZE==0){
				Log.e("", "onLoadMore:"+pageNo);
				pageNo++;
				getNewsList();				
			}else{
				mAdapterView.stopLoadMore();
			}
		}
	}

	/**获取新闻列表*/
	private void getNewsList() {
		// The flag is raised before the request is built, so the guards in onRefresh and
		// onLoadMore apply at once.
		isLoading = true;
		Map<String, String> map = new HashMap<String, String>();
		map.put("areaNo", "2");
		map.put("colId", ""+colId);
		map.put("pageNo", ""+pageNo);
		map.put("pageSize", ""+SIZE);
		Log.e("TG", "新闻参数:"+map.toString());
		new DemoAsync(this,
				"http://app.news.example:8081/hn/app/getNewsList",
				map, new DemoAsync.Result() {

					@Override
					public boolean setResult(String result) {
						// Returns true only when "success" is true and every row parses; a missing
						// field in any row makes the whole page fail.
						Log.e("TGG", "新闻列表:" + result);
						try {
							JSONObject js = new JSONObject(result);
							boolean isSuccess = js.getBoolean("success");
							if (isSuccess) {
								JSONArray arr = js.getJSONArray("data");
								if (newsList_cash == null) {
									newsList_cash = new ArrayList<NewsListBean>();
								}
								// The buffer is cleared for each response, so it holds only the
								// current page.
								newsList_cash.clear();
								for (int i = 0; i < arr.length(); i++) {
									JSONObject json = arr.getJSONObject(i);
									int id = json.getInt("id");
									String title = json.getString("title");
									String picture = json.getString("picture");
									String comments = json.getString("comments");
									String columns = json.getString("columns");
									String beginTime = json
											.getString("beginTime");
									String brief = json.getString("brief");
									String stickyStatus = json
											.getString("stickyStatus");
									String newsType = json
											.getString("newsType");
									ArrayList<String> picNewlist = new ArrayList<String>();
									// Only rows with newsType "2" read a picNews array; for other
									// types the picture list stays empty.
									if ("2".equals(newsType)) {
										JSONArray picNews = json.getJSONArray("picNews");
										for (int k = 0; k < picNews.length(); k++) {
											JSONObject jsonObjecta = picNews
													.getJSONObject(k);
											String ppicture = jsonObjecta.getString("picture");
											picNewlist.add(ppicture);
										}
									}
									String newsCollects = json
											.getString("newsCollects");
									NewsListBean newsBean = new NewsListBean(
											id,
											title,
											picture,
											brief,
											comments,
											columns,
											beginTime,
											stickyStatus,
											newsType,
											picNewlist, newsCollects);
									newsList_cash.add(newsBean);
								}
								// Only a non-empty first page is cached, so an empty response
								// keeps the previous cache for the next start.
								if (pageNo == 1 && arr.length() > 0) {
									SaveCache.saveListFile(TushuoActivity.this,
											newsList_cash, colId + "_Newslist");
								}
								return true;
							}
						} catch (JSONException e) {
							return false;
						}
						return false;
					}

					@Override
					public void catchIOException() {
						// pageNo tells whether the failed request was a refresh (1) or a
						// load-more, so the matching spinner is stopped.
						if (pageNo == 1) {
							mAdapterView.stopRefresh();
						} else {
							mAdapterView.stopLoadMore();
						}
						isLoading=false;
						// Rolls pageNo back to the last page actually shown. For example, 20 rows
						// and a failed page-3 request leave pageNo at 2, so the next load-more
						// asks for page 3 again.
						pageNo = newsList.size() / SIZE;
					}

					@Override
					public void setView() {
						isLoading = false;
						// Page 1 replaces the shown rows; any other page appends to them.
						if (pageNo == 1) {
							newsList.clear();
							mAdapterView.stopRefresh();
						} else {
							mAdapterView.stopLoadMore();
						}
						newsList.addAll(newsList_cash);
						mAdapter.notifyDataSetChanged();
					}

				}).execute();
	}

	class ViewHolder {
		TextView contentView,tv_zl,tv_time;
		ImageView imageView;
	}

	/**
	 * Renders each row from newsList by position, with the picture, title and the newsCollects
	 * text in tv_time.
	 */
	public class StaggeredAdapter extends BaseAdapter {
		 @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows whose picture is empty or the literal "null" never reuse a recycled view; a
			// fresh row is inflated for them.
			if(TextUtils.isEmpty(newsList.get(position).getPicture()) || "null".equals(newsList.get(position).getPicture())){
				convertView=null;
			}
		
			TushuoActivity.ViewHolder holder;
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.lay_tushuoleft, null);
					holder = new ViewHolder();
					holder.imageView = (ImageView) convertView
							.findViewById(R.id.iv_picture);
					holder.contentView = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder.tv_zl = (TextView) convertView
							.findViewById(R.id.tv_zl);
					holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					convertView.setTag(holder);
				} else {
					holder = (TushuoActivity.ViewHolder) convertView.getTag();
				}
				// tv_zl is looked up but never given text in this adapter.
				NewsListBean  newsListBean = newsList.get(position);
				baseApplication.uilImage(newsListBean.getPicture(), holder.imageView);
				holder.contentView.setText(newsListBean.getTitle()+"");
				if (!TextUtils.isEmpty(newsList.get(position).getNewsCollects())) {
					holder.tv_time.setText(newsList.get(position).getNewsCollects()
							+ "");
				} else {
					holder.tv_time.setText("");
				}
				return convertView;
		}

		@Override
		public int getCount() {
			return newsList != null ? newsList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return newsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; onItemClick reads the news id from newsList instead.
			return 0;
		}
	}

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
			long id) {
	Log.e("TT", "点击--->position:"+position);
	// The clicked position is offset by 2 for the rows placed before the data, including the
	// header image added in initUi. Positions that land outside newsList are ignored.
	if((position-2)<0 || (position-2)>=newsList.size())return;
	String newsId=newsList.get(position-2).getId()+"";
	Intent intent = new Intent(this, NewsMessagesActivity.class);
	intent.putExtra("mNewId", newsId);
	intent.putExtra("mTitle", "");
	intent.putExtra("isZan", true);
	startActivity(intent);
	}

}
