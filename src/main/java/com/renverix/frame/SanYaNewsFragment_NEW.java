/*
 * Shows one news column as a pull-to-refresh list with a picture carousel above it, and keeps both
 * in local cache files. On first view the list is filled from the cache, then page 1 is asked for
 * from the server. Up to three items at the head of page 1 feed the carousel, the rest feed the
 * list, and both parts are written back to the cache. Reaching the end or pulling up asks for
 * further pages of 15, which are appended, while pulling down reloads page 1. The isLoading flag
 * keeps requests from overlapping, and a row click opens the article or picture screen.
 */
package com.renverix.frame;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renverix.activity.BaseApplication;
import com.renverix.activity.ImageListActivity;
import com.renverix.activity.NewsMessagesActivity;
import com.renverix.bean.CarouselBean;
import com.renverix.bean.NewsListBean;
import com.renverix.sansha.R;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.FileSizeUtil;
import com.renverix.tooler.HttpUtil;
import com.renverix.tooler.SaveCache;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SanYaNewsFragment_NEW extends BaseFragment implements
		OnItemClickListener {
	/**
	 * The inflated root is kept across view re-creation, so the list, adapter and data are set up
	 * only once for each fragment instance.
	 */
	private View layout;
	private LinearLayout gallery_point_linear;
	private SanyaNewsFragment sanyaNewsFragment;
	public String name;
	public String colId;
	public String layoutNo;
	private BaseApplication application;
	public static ArrayList<CarouselBean> mCarouselList = new ArrayList<CarouselBean>();
	/**
	 * Set to true before a paging or refresh request and cleared by setView, catchIOException or a
	 * missing network; while true, further pulls and end-of-list requests only show a toast.
	 */
	private boolean isLoading;
	/**
	 * Rows bound by MyAdapter; a page-1 result replaces them and later pages extend them.
	 */
	public ArrayList<NewsListBean> newsList = new ArrayList<NewsListBean>();
	/**
	 * Rows parsed from the latest response, minus any carousel items; setView appends them to
	 * newsList.
	 */
	private ArrayList<NewsListBean> newsList_new = new ArrayList<NewsListBean>();
	/**
	 * Carousel items; getCarousel draws one dot for each and returns early while this is empty.
	 */
	public  ArrayList<NewsListBean> newsList_cash = new ArrayList<NewsListBean>();
	/**
	 * Carousel items taken from the latest page-1 response, copied into newsList_cash by setView.
	 */
	private ArrayList<NewsListBean> newsList_cashnew = new ArrayList<NewsListBean>();
	/**
	 * Scratch list, used both for reading cache files and for the items of one response.
	 */
	public ArrayList<NewsListBean> newsList_temp = new ArrayList<NewsListBean>();
	/**
	 * Page last requested, starting at 1; setView checks it to choose between replacing and
	 * appending.
	 */
	private int mPageNo = 1;
	Handler mHandler = new Handler();

	private int IDNUM = 100;

	/**
	 * Index of the highlighted carousel dot, kept in step by changePointView.
	 */
	private int positon = 0;
	private PullToRefreshListView mListView;
	private MyAdapter myAdapter;

	/**
	 * 构造函数
	 */

	public SanYaNewsFragment_NEW(String title, String mColId, String mLayoutNo) {
		// The values are also put in the arguments, which onCreateView reads back, so a page
		// re-created through the empty constructor gets the same column.
		name = title;
		colId = mColId;
		layoutNo = mLayoutNo;
		Bundle args = new Bundle();
		args.putString("name", title);
		args.putString("colId", mColId);
		args.putString("layoutNo", mLayoutNo);
		setArguments(args);
	}

	/** Used when the system re-creates the page; the column comes back from the arguments. */
	public SanYaNewsFragment_NEW() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		name = getArguments().getString("name");
		colId = getArguments().getString("colId");
		layoutNo = getArguments().getString("layoutNo");
		// Later calls return the same view, so initUi and initData run only on the first call.
		if (layout == null) {
			layout = inflater.inflate(R.layout.lay_first, container, false);
			application = (BaseApplication) getActivity().getApplication();
			initUi(layout);
			initData();
		}
		return layout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The kept root is detached from its old container so the next onCreateView can hand it to
		// a new one, since a view may have only one parent.
		if (layout != null) {
			((ViewGroup) layout.getParent()).removeView(layout);
		}

	}

	private void initUi(View layout) {
		mListView = (PullToRefreshListView) layout.findViewById(R.id.listView1);
		addHeader();
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
		mListView.setOnItemClickListener(this);
		// Both ends can be pulled: MyOnRefreshListener reloads page 1 from the top and loads the
		// next page from the bottom.
		mListView.setMode(Mode.BOTH);
		OnRefreshListener<ListView> listener = new MyOnRefreshListener();
		mListView.setOnRefreshListener(listener);

		mListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (isLoading) {
					Toast.makeText(getActivity(), "数据正在刷新中，请稍等!",
							Toast.LENGTH_LONG).show();
				} else {
					int size = newsList.size();
					Log.e("Tg", "已经到达最尾，size：" + size + ",mPageNo:"
							+ mPageNo);
					// A list size that is a multiple of 15 is taken to mean more pages may follow.
					// Example: page 1 of 18 leaves 15 rows after three go to the carousel, so page
					// 2 is asked for with 15; if it brings 10, the size 25 stops further paging.
					// An empty list also passes, since 0 % 15 is 0.
					if (size % 15 == 0) {
						mPageNo++;
						isLoading = true;
						getNewsList(colId + "", mPageNo, 15);
					}

				}

			}
		});
	}

	private void addHeader() {
		View layoutHeader = getActivity().getLayoutInflater().inflate(
				R.layout.lay_first_top, null);

		gallery_point_linear = (LinearLayout) layoutHeader
				.findViewById(R.id.gallery_point_linear);
		View fm = layoutHeader.findViewById(R.id.fm);
		ViewGroup.LayoutParams lp = fm.getLayoutParams();
		// The carousel keeps a 600:340 ratio to the width; for a modleWid of 720 the height is 720
		// * 340 / 600 = 408.
		lp.height = (BaseApplication.modleWid * 340) / 600;
		fm.setLayoutParams(lp);
		mListView.addHeaderView(layoutHeader);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void initData() {
		// The list cache is read first, and the carousel cache only when the list cache has rows.
		newsList_temp = SaveCache
				.getListFile(getActivity(), newsList_temp, colId + "_Newslist");
		if (newsList_temp != null && newsList_temp.size() > 0) {
			newsList.addAll(newsList_temp);
			myAdapter.notifyDataSetChanged();
			newsList_temp = SaveCache.getListFile(getActivity(),
					newsList_temp, colId + "_NewsList_Cash");
			if (newsList_temp != null && newsList_temp.size() > 0) {
				newsList_cash.addAll(newsList_temp);
				getCarousel();
				// With both caches shown, a fresh page 1 is fetched after one second; isLoading is
				// set only when this task runs, not while it waits.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						isLoading = true;
						Log.e("Tg", "SanYaNewsFragment_NEW-->isLoading:"
								+ isLoading + ",layoutNo:" + layoutNo);
						mPageNo = 1;
						getNewsList(colId + "", mPageNo, 18);
					}
				}, 1000);

			} else {
				// The list cache had rows but there is no carousel cache, so page 1 is fetched at
				// once to fill the carousel.
				mPageNo = 1;
				newsList_temp = new ArrayList<NewsListBean>();
				getNewsList(colId + "", mPageNo, 18);

			}
		} else {
			// Nothing is cached, so page 1 is asked for at once with 18 items: three can go to the
			// carousel and 15 to the list.
			mPageNo = 1;
			newsList_temp = new ArrayList<NewsListBean>();
			getNewsList(colId + "", mPageNo, 18);
		}
	}

	private void getNewsList(final String columnId, final int pageNo,
			final int pageSize) {
		// Without an activity or a network no request is made.
		if (getActivity() != null && HttpUtil.isNetworkAvailable(getActivity())) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("areaNo", "2");
			map.put("colId", columnId + "");
			map.put("pageNo", pageNo + "");
			map.put("pageSize", pageSize + "");
			DemoAsync demoAsync = new DemoAsync(getActivity(),
					"http://api.example:8081/hn/app/getNewsList", map,
					new DemoAsync.Result() {

						@Override
						public boolean setResult(String result) {
							// A null result or the literal "error" counts as failure, and nothing
							// is parsed. So does a screen closed meanwhile, which has no context to
							// save the list with.
							if (result == null || result.equals("error") || getActivity() == null) {
								return false;
							}
							// newsList_temp may be null after a cache read, so it is recreated or
							// cleared before each parse.
							if (newsList_temp == null) {
								newsList_temp = new ArrayList<NewsListBean>();
							} else {
								newsList_temp.clear();
							}
							newsList_new.clear();
							newsList_cashnew.clear();
							try {
								JSONObject js = new JSONObject(result);
								boolean success = js.getBoolean("success");
								if (success) {
									JSONArray arr = js.getJSONArray("data");
									// A missing key in any item throws JSONException, which drops
									// the whole response and returns false; newsList_new stays
									// empty because it is filled only after the loop.
									for (int i = 0; i < arr.length(); i++) {
										JSONObject json = arr.getJSONObject(i);
										int id = json.getInt("id");
										String title = json.getString("title");
										String picture = json
												.getString("picture");
										String comments = json
												.getString("comments");
										String columns = json
												.getString("columns");
										String beginTime = json
												.getString("beginTime");
										String brief = json.getString("brief");
										String stickyStatus = json
												.getString("stickyStatus");
										String newsType = json
												.getString("newsType");
										ArrayList<String> picNewlist = new ArrayList<String>();
										// Only newsType "2" reads a picNews array; other items get
										// an empty picture list.
										if ("2".equals(newsType)){
											JSONArray picNews = json.getJSONArray("picNews");
											for (int k = 0; k < picNews.length(); k++) {
												JSONObject jsonObjecta = picNews
														.getJSONObject(k);
												String ppicture = jsonObjecta.getString("picture");
												picNewlist.add(ppicture);
											}
										}


										NewsListBean newsBean = new NewsListBean(
												id, title, picture, brief,
												comments, columns, beginTime,
												stickyStatus, newsType,picNewlist);
										newsList_temp.add(newsBean);
									}
									if (pageNo == 1) {
										// count is the smaller of three and the number of parsed
										// items. Example: 18 items give 3 carousel items and 15
										// rows; 2 items give 2 carousel items and no rows.
										int count = 3;
										if(newsList_temp.size() > 3){
											count = 3;
										}else {
											count = newsList_temp.size();
										}
										for (int i = 0; i < count; i++) {
											// remove(0) moves items in order, so the carousel gets
											// the first items of the response and newsList_temp
											// keeps only the rest.
											newsList_cashnew
													.add(newsList_temp.remove(0));
										}
										newsList_new.addAll(newsList_temp);
										// Only page 1 is cached, so the cache files hold the
										// latest first page and initData can show it before the
										// next request returns.
										SaveCache.saveListFile(getActivity(),
												newsList_cashnew, colId
														+ "_NewsList_Cash");
										SaveCache.saveListFile(getActivity(),
												newsList_new, columnId
														+ "_Newslist");
									} else {
										newsList_new.addAll(newsList_temp);
									}
									// true only after a successful parse; a response whose success
									// flag is false returns false.
									return true;
								} else {
									return false;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							return false;
						}

						@Override
						public void catchIOException() {
							// A failed request still clears isLoading so later refreshes and
							// paging can run.
							isLoading = false;
						}

						@Override
						public void setView() {
							isLoading = false;
							// This checks the field mPageNo, not the request's pageNo. While it is
							// 1, the result replaces both the list and the carousel. Paging moves
							// the field to 2 before it asks for page 2, and later results are
							// appended.
							if (mPageNo == 1) {
								newsList.clear();
								newsList_cash.clear();
								newsList_cash.addAll(newsList_cashnew);
								getCarousel();
							}
							newsList.addAll(newsList_new);
							myAdapter.notifyDataSetChanged();
						}
					});
			demoAsync.execute();

		} else {
			// No request is made, so the delayed refresh's lock is released here.
			isLoading = false;
		}
	}

	public static int compare_date(String DATE1, String DATE2) {
		// Returns 1, -1 or 0 as DATE1 is later than, earlier than or equal to DATE2, compared to
		// the second. Any exception, such as a string in another pattern, is printed and gives 0,
		// the same answer as equal times.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				return 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				return -1;
			} else {
				return 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}

	/**
	 * 获取轮播新闻内容*
	 *
	 */
	public void getCarousel() {
		if(newsList_cash == null || newsList_cash.size() == 0){                //为空返回
			return;
		}
		gallery_point_linear.removeAllViews();// 清空
		// 轮播图标移动
		for (int i = 0; i < newsList_cash.size(); i++) {
			ImageView pointView = new ImageView(getActivity());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param.setMargins(0, 0, 5, 0);
			pointView.setLayoutParams(param);
			// The dot at positon starts highlighted, so a rebuilt indicator keeps the current
			// selection when that index still exists.
			if (i == positon) {
				pointView.setBackgroundResource(R.drawable.news_blue);
			} else
				pointView.setBackgroundResource(R.drawable.news_white);

			gallery_point_linear.addView(pointView);
		}
		// 轮播图片
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Each call makes a new carousel fragment, handed this fragment and the column name, which
		// replaces the one in R.id.fm.
		sanyaNewsFragment = new SanyaNewsFragment(this, name);
		transaction.replace(R.id.fm, sanyaNewsFragment, "SanyaNewsFragment");
		// commitAllowingStateLoss lets the replace go through even after the activity has saved
		// its state, at the cost that the change may be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 设置轮播图的选中点
	 **/
	public void changePointView(int cur) {
		// The old and new dots swap colours, and positon moves only when both exist; for example a
		// cur past the last dot leaves everything as it was.
		View view = gallery_point_linear.getChildAt(positon);
		View curView = gallery_point_linear.getChildAt(cur);
		if (view != null && curView != null) {
			ImageView pointView = (ImageView) view;
			ImageView curPointView = (ImageView) curView;
			pointView.setBackgroundResource(R.drawable.news_white);
			curPointView.setBackgroundResource(R.drawable.news_blue);
			positon = cur;
		}
	}

	/**
	 * 列表条目点击，打开新闻详情*
	 */

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int clickedPosition, long id) {
		// Whenever carousel items exist, the carousel's scheduledExecutorService is shut down on
		// any row click, even one that opens nothing.
		if (newsList_cash != null && newsList_cash.size() > 0) {
			if (sanyaNewsFragment.scheduledExecutorService != null) {
				sanyaNewsFragment.scheduledExecutorService.shutdown();
			}
		}
		// 列表前有两个头部视图
		int position = clickedPosition - 2;
		// Clicks on the header views or past the end of the list fall outside this range and do
		// nothing.
		if (position >= 0 && position < newsList.size()) {
			Intent intent = new Intent(getActivity(),
					NewsMessagesActivity.class);
			String newsId = newsList.get(position).getId() + "";
			intent.putExtra("mNewId", newsId);
			intent.putExtra("mTitle", name);
			String newsType = newsList.get(position).getNewsType();
			// Picture news (newsType "2") opens ImageListActivity instead, titled with the
			// article's own title rather than the column name.
			if (!TextUtils.isEmpty(newsType) && newsType.equals("2")) {
				intent = new Intent(getActivity(),ImageListActivity.class);
				intent.putExtra("mNewId", newsId);
				intent.putExtra("mTitle", newsList.get(position).getTitle());
			}
			startActivity(intent);

			// The click is reported through the application with the article id and the code
			// "004".
			application.reportInfo(newsId, "004");
		}

	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getViewTypeCount() {
			// Three row layouts exist, so getItemViewType must return only 0, 1 or 2.
			return 3;// 最好给出类型
		}

		/**
		 * 条目类型由layoutNo决定
		 **/
		@Override
		public int getItemViewType(int position) {
			if(newsList.size() == 0){
				return 0;
			}
			// Every row of a column gets the same type, chosen by layoutNo: "1" gives 2 (no
			// brief), "2" gives 0 (with brief), and anything else, null included, gives 1 (picture
			// row).
			int type = 0;
			if("1".equals(layoutNo)){
				type = 2;
			}else if("2".equals(layoutNo)){
				type = 0;
			}else{
				type = 1;
			}
			return type;
		}

		@Override
		public int getCount() {
			return newsList != null ? newsList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null, so rows are read from newsList by position, as onItemClick does.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 定义布局参数 将布局参数设置给控件
			// 得到条目类型
			int type = getItemViewType(position);// 普通新闻，图文新闻条目
			// 定义容器
			ViewHolder holder;
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// ListView hands back only rows of the same view type, so a recycled row's tag holds a
			// holder with this type's fields filled.
			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {
				case 0:// 普通新闻
					convertView = LayoutInflater.from(
							SanYaNewsFragment_NEW.this.getActivity()).inflate(
							R.layout.main_listitem_twe, null);
					holder.tv_time = (TextView) convertView
							.findViewById(R.id.tv_time);
					holder.iv_picture = (ImageView) convertView
							.findViewById(R.id.iv_picture);
					holder.tv_title = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder.tv_brief = (TextView) convertView
							.findViewById(R.id.tv_brief);
					holder.lintime = convertView.findViewById(R.id.lintime);
					convertView.setTag(holder);
					break;
				case 1:// 图文新闻
					convertView = LayoutInflater.from(
							SanYaNewsFragment_NEW.this.getActivity()).inflate(
							R.layout.lay_mainimagelist, null);
					holder.tv_title = (TextView) convertView
							.findViewById(R.id.tv_title1);
					holder.iv_picture1 = (ImageView) convertView
							.findViewById(R.id.iv_picture1);
					holder.iv_picture2 = (ImageView) convertView
							.findViewById(R.id.iv_picture2);
					holder.iv_picture3 = (ImageView) convertView
							.findViewById(R.id.iv_picture3);
					holder.tv_zl = (TextView) convertView.findViewById(R.id.tv_zl);
					holder.lin_img = convertView.findViewById(R.id.lin_img);
					holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					holder.lin1 = convertView.findViewById(R.id.lin1);
					holder.lin2 = convertView.findViewById(R.id.lin2);
					holder.lin3 = convertView.findViewById(R.id.lin3);
					break;
				case 2:// 普通新闻，不显示摘要
					convertView = LayoutInflater.from(
							SanYaNewsFragment_NEW.this.getActivity()).inflate(
							R.layout.main_listitem, null);
					holder.iv_picture = (ImageView) convertView
							.findViewById(R.id.iv_picture);
					holder.iv_picture.setScaleType(ScaleType.CENTER_CROP);
					holder.tv_title = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder.tv_brief = (TextView) convertView
							.findViewById(R.id.tv_brief);
					holder.tv_time = (TextView) convertView
							.findViewById(R.id.tv_time);
					holder.tv_zl = (TextView) convertView.findViewById(R.id.tv_zl);
					holder.lin_img = convertView.findViewById(R.id.lin_img);
					break;
				}

				// 设置tag
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The current time is formatted in the same pattern as beginTime so
			// FileSizeUtil.dateDiff can compare the two; only type 2 shows the result.
			final SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			final String endtime = sdf
					.format(new Date(System.currentTimeMillis()));
			String title = newsList.get(position).getTitle();
			holder.tv_title.setText(title);
			final String time = newsList.get(position).getBeginTime();
			final String dateDiff = FileSizeUtil.dateDiff(time, endtime,
					"yyyy-MM-dd HH:mm:ss");
			switch (type) {
			case 0:
				holder.lintime.setVisibility(View.GONE);
				String content = newsList.get(position).getBrief();
				// Both a null brief and the text "null" show an empty brief.
				if ("null".equals(content) || content == null) {
					holder.tv_brief.setText("");
					holder.tv_brief.setVisibility(View.VISIBLE);
				}else{
					holder.tv_brief.setVisibility(View.VISIBLE);
					holder.tv_brief.setText(content+"");
				}
				param.width = (BaseApplication.modleWid * 180) / 640;
				param.height = (BaseApplication.modleHei * 130) / 1090;
				// Pictures whose value is empty or the text "null" hide the picture area, so a
				// reused row does not keep a previous item's image.
				if (!TextUtils.isEmpty(newsList.get(position).getPicture())
						&& !"null".equals(newsList.get(position).getPicture())) {
					holder.lin_img.setVisibility(View.VISIBLE);
					application.uilImage(newsList.get(position).getPicture(),
							holder.iv_picture);
				} else {
					holder.lin_img.setVisibility(View.GONE);
				}
				break;
			case 1:
				// viewtop 在布局中未查找，可能为空
				if (holder.viewtop != null) {
					if(!"3".equals(layoutNo)){
						holder.viewtop.setVisibility(View.VISIBLE);
					}else{
						holder.viewtop.setVisibility(View.GONE);
					}
				}
				holder.tv_zl.setVisibility(View.GONE);
				ArrayList<String> picNewlist = newsList.get(position).getPicNewlist();
				if(picNewlist!= null){
					// At most three pictures are shown. Any further entries are ignored. A row
					// reused from another item shows its picture area again and hides the slots
					// this item does not fill.
					holder.lin_img.setVisibility(picNewlist.size() > 0 ? View.VISIBLE : View.GONE);
					holder.lin2.setVisibility(picNewlist.size() > 1 ? View.VISIBLE : View.INVISIBLE);
					holder.lin3.setVisibility(picNewlist.size() > 2 ? View.VISIBLE : View.INVISIBLE);
					if(picNewlist.size() == 1){
						((BaseApplication)getActivity().getApplication()).uilImage(picNewlist.get(0),holder.iv_picture1);}else
					if(picNewlist.size() == 2){
						((BaseApplication)getActivity().getApplication()).uilImage(picNewlist.get(0),holder.iv_picture1);
						((BaseApplication)getActivity().getApplication()).uilImage(picNewlist.get(1),holder.iv_picture2);
					} else if(picNewlist.size() > 2){
						((BaseApplication) getActivity().getApplication()).uilImage(picNewlist.get(0), holder.iv_picture1);
						((BaseApplication) getActivity().getApplication()).uilImage(picNewlist.get(1),holder.iv_picture2);
						((BaseApplication) getActivity().getApplication()).uilImage(picNewlist.get(2),holder.iv_picture3);
					}
				}else{
					holder.lin_img.setVisibility(View.GONE);
				}
				// Each of the three pictures gets a third of the width and a 165:120 shape; for a
				// modleWid of 720 that is 720 / 3 = 240 wide and (720 - 45) / 3 * 120 / 165 = 225
				// * 120 / 165 = 163 high, in integer steps.
				param.height = (BaseApplication.modleWid - 45) / 3 * 120 / 165;
				param.width = BaseApplication.modleWid / 3;
				holder.iv_picture1.setLayoutParams(param);
				holder.iv_picture2.setLayoutParams(param);
				holder.iv_picture3.setLayoutParams(param);
				break;
			case 2:
				holder.tv_zl.setVisibility(View.GONE);
				// Shows how long ago the item began, as worked out by FileSizeUtil.dateDiff from
				// beginTime and the current time.
				holder.tv_time.setText(dateDiff + "");
				if (!TextUtils.isEmpty(newsList.get(position).getPicture())
						&& !"null".equals(newsList.get(position).getPicture())) {
					holder.iv_picture.setVisibility(View.VISIBLE);
					application.uilImage(newsList.get(position).getPicture(),
							holder.iv_picture);
				} else {
					holder.iv_picture.setVisibility(View.GONE);
				}
				holder.tv_brief.setVisibility(View.GONE);
				break;
			}

			return convertView;
		}

		/**
		 * Each row type fills only its own fields: lintime only for type 0, iv_picture1 to 3 and
		 * lin1 to 3 only for type 1, so getView must read only the fields of its type.
		 */
		class ViewHolder {
			TextView tv_title, tv_zl;
			ImageView iv_picture;
			ImageView iv_picture1;
			ImageView iv_picture2;
			ImageView iv_picture3;
			TextView tv_brief;
			TextView tv_time;
			View lin1,lin2,lin3,lintime;
			View lin_img,lin,viewtop;
		}
	}

	/**
	 * Waits 300 ms after a pull before acting, so the pull gesture can finish first.
	 */
	private class MyOnRefreshListener implements
			OnRefreshListener<ListView> {
		@Override
		public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
			if (mListView != null) {
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The pull animation is ended first, whether or not a request follows.
						mListView.onRefreshComplete();
						if (isLoading) {
							Toast.makeText(getActivity(), "数据正在刷新中，请稍等!",
									Toast.LENGTH_LONG).show();
						} else {
							// When isHeadViewShowing reports true the pull came from the top and
							// page 1 is reloaded; otherwise the same multiple-of-15 rule as the
							// last-item listener decides whether the next page is asked for.
							boolean showing = mListView.isHeadViewShowing();
							if (showing) {
								mPageNo = 1;
								isLoading = true;
								getNewsList(colId + "", mPageNo, 18);
							} else {
								int size = newsList.size();
								Log.e("Tg", "已经到达最尾，size：" + size + ",mPageNo:"
										+ mPageNo);
								if (size % 15 == 0) {
									mPageNo++;
									isLoading = true;
									getNewsList(colId + "", mPageNo, 15);
								}
							}
						}
					}
				}, 300);
			}
		}

	}

	public class ViewHolders {
		ImageView iv_picture;
		TextView tv_time;
		TextView tv_title;

	}

}
