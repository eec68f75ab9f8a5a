/*
 * Shows one column's content as a pull-to-refresh list: news stories when layoutNo is anything but
 * "9", and a list of sub-columns when it is "9". On first view creation the list cached by
 * SaveCache is shown and, one second later, page 1 is fetched again; with no cache, page 1 is
 * fetched at once. getNewsList sends the request through DemoAsync, whose setResult callback
 * parses the JSON into the _cash lists and saves them to the cache, and whose setView callback
 * moves them into the displayed lists and refreshes MyAdapter. Pulling down reloads page 1, and
 * pulling up or reaching the last row asks for the next 15-item page. The pull and scroll triggers
 * check isLoading so they don't start a second request while one runs, and istack blocks repeated
 * taps until the fragment resumes.
 */
package com.renverix.frame;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renverix.activity.BaseApplication;
import com.renverix.activity.ImageListActivity;
import com.renverix.activity.NewsMessagesActivity;
import com.renverix.activity.ZhinanListActivity;
import com.renverix.activity.ZhuantiActivity;
import com.renverix.bean.ColumnInfoBean;
import com.renverix.bean.NewsListBean;
import com.renverix.sansha.R;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.FileSizeUtil;
import com.renverix.tooler.SaveCache;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通列表界面
 * 
 */
@SuppressLint({ "ResourceAsColor", "NewApi" })
public class MainFragment_New extends Fragment implements OnItemClickListener {

	/** 应用对象 */
	private BaseApplication application;
	/** 网络请求页码 */
	private int mPageNo = 1;
	/** 是否加载中 */
	private boolean isLoading;
	/** 防止连续多次点击 */
	private boolean istack;

	/** 父所建xml */
	private View layout_my;
	/** PullToRefreshListView刷新器 */
	private PullToRefreshListView mListView;
	/** 首页列表 */
	public ArrayList<NewsListBean> newsList = new ArrayList<>();;
	/** 首页缓存列表 */
	public ArrayList<NewsListBean> newsList_cash = new ArrayList<>();;
	/** 首页列表适配器 */
	private MyAdapter mAdapter;
	/** 用于延迟刷新 */
	Handler mHandler = new Handler();

	/** 返回的栏目列表 */
	public ArrayList<ColumnInfoBean> SecColumnlistRefresh = new ArrayList<ColumnInfoBean>();
	/** 返回的栏目缓存列表 */
	public ArrayList<ColumnInfoBean> SecColumnlistRefresh_cash = new ArrayList<ColumnInfoBean>();

	/** 栏目名称 */
	public String name;
	/** 栏目ID */
	public String colId;
	/** LayoutNo */
	private String layoutNo;

	/** Used when the system re-creates the page; the column comes back from the arguments. */
	public MainFragment_New() {
	}

	// Stores only the name and no arguments, so colId and layoutNo are left null.
	public MainFragment_New(String name) {
		super();
		this.name = name;
	}

	// The values go both into the fields and into the arguments bundle, which onCreateView reads
	// back after the system re-creates the fragment through the empty constructor.
	public MainFragment_New(String name, String id, String layoutNo) {
		super();
		this.name = name;
		this.colId = id;
		this.layoutNo = layoutNo;
		Bundle args = new Bundle();
		args.putString("name", name);
		args.putString("colId", id);
		args.putString("layoutNo", layoutNo);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The application object supplies the image loading (uilImage) and the click reporting
		// (reportInfo) used below.
		application = (BaseApplication) getActivity().getApplication();
		// Arguments override the fields, so a re-created fragment gets its column back; with no
		// arguments the values set by the constructor stay.
		if (getArguments() != null) {
			name = getArguments().getString("name");
			colId = getArguments().getString("colId");
			layoutNo = getArguments().getString("layoutNo");
		}
		// The inflated layout is kept in layout_my across view re-creation, so the list, its
		// adapter and the first data load are set up only once, and later calls return the same
		// view.
		if (layout_my == null) {
			layout_my = inflater
					.inflate(R.layout.lay_main_new, container, false);
			initUi(layout_my);
			initData(false);

		}
		return layout_my;
	}

	@Override
	public void onResume() {
		super.onResume();
		istack = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The kept layout has to be detached from its old parent, because a View that still has a
		// parent cannot be added to the new container on the next onCreateView.
		if (null != layout_my) {
			ViewGroup parent = (ViewGroup) layout_my.getParent();
			parent.removeView(layout_my);
		}
	}

	@SuppressLint("NewApi")
	private void initUi(View layout) {
		mListView = (PullToRefreshListView) layout.findViewById(R.id.listView1);
		// Mode.BOTH allows pulling down at the top and up at the bottom; MyOnRefreshListener tells
		// them apart by whether the header is showing.
		mListView.setMode(Mode.BOTH);
		OnRefreshListener<ListView> listener = new MyOnRefreshListener();
		mListView.setOnRefreshListener(listener);
		mListView.setOnItemClickListener(this);
		mListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						if (isLoading == true) {
							Toast.makeText(getActivity(), "数据正在刷新中，请稍等!",
									Toast.LENGTH_LONG).show();
						} else {
							int i = newsList.size();
							// Only a list whose size is a whole number of 15-item pages can have
							// more. For example, 30 items with mPageNo 2 requests page 3, while 22
							// items means the last page came back short, so nothing is asked. An
							// empty list also passes, since 0 % 15 is 0.
							if (i % 15 == 0) {
								mPageNo = mPageNo + 1;
								isLoading = true;
								getNewsList(colId + "", mPageNo, 15);
							}
						}
					}
				});
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

	}

	/** 从缓存中获取数据,如没有就从网络获取 */
	public void initData(boolean flag) {
		// Closes any refresh indicator and restarts paging at page 1 before the cached list is
		// read.
		mListView.onRefreshComplete();
		mPageNo = 1;
		Log.e("Tg", "colId:" + colId + ":LayoutNo:" + layoutNo);
		if ("9".equals(layoutNo)) {
			// The column list is read under "2_"+colId+"_Columnlist_Secound", the key getNewsList
			// saves it under. A null read means nothing was saved, so page 1 is fetched at once
			// and the delayed refresh below is skipped.
			SecColumnlistRefresh = SaveCache.getListFile(getActivity(),
					SecColumnlistRefresh, "2_" + colId + "_Columnlist_Secound");
			if (SecColumnlistRefresh == null) {
				SecColumnlistRefresh = new ArrayList<ColumnInfoBean>();
				getNewsList(colId + "", 1, 15);
				return;
			}
		} else {
			// News lists use the key colId+"_Newslist", which getNewsList writes only for a
			// non-empty first page; a null read is handled the same way as above.
			newsList = SaveCache.getListFile(getActivity(), newsList, colId
					+ "_Newslist");
			if (newsList == null) {
				newsList = new ArrayList<NewsListBean>();
				getNewsList(colId + "", 1, 15);
				return;
			}
		}
		// Shows the cached list at once. The runnable below fetches page 1 one second later so
		// that current data replaces the cache, and it sets isLoading so the pull and scroll
		// triggers wait for that load.
		mAdapter.notifyDataSetChanged();

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isLoading = true;
				Log.e("Tg", "MainFragment_New-->isLoading:" + isLoading);
				mPageNo = 1;
				getNewsList(colId + "", 1, 15);
			}
		}, 1000);
	}

	/**
	 * 跳到新闻详情界面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows outside the data (the refresh header) open nothing and leave the tap lock alone.
		int count = "9".equals(layoutNo) ? SecColumnlistRefresh.size() : newsList.size();
		// Position 0 is the pull-to-refresh header, so row n is data item n - 1; for example,
		// tapping position 3 opens item 2.
		if (position - 1 < 0 || position - 1 >= count) {
			return;
		}
		// istack stays true after a tap until onResume clears it, for example when the opened
		// screen is closed; a second tap before then does nothing.
		if (istack == false) {
			istack = !istack;
			String newsId;
			Intent intent = new Intent(getActivity(), NewsMessagesActivity.class);
			if ("9".equals(layoutNo)) {
				Intent secondAct = new Intent(getActivity(),ZhinanListActivity.class);
				// Root sub-columns open ZhinanListActivity; any other sub-column opens
				// ZhuantiActivity and also passes its banner picture.
				if(!SecColumnlistRefresh.get(position-1).getIsRoot()){
					secondAct = new Intent(getActivity(),ZhuantiActivity.class);
					secondAct.putExtra("topimage", ""
							+ SecColumnlistRefresh.get(position-1).getBannerPicture());
				}
				secondAct.putExtra("LayoutNo", ""
						+ SecColumnlistRefresh.get(position-1).getLayoutNo());
				secondAct.putExtra("mNewId",
						"" + SecColumnlistRefresh.get(position-1).getColId());
				secondAct.putExtra("mTitle", SecColumnlistRefresh.get(position-1)
						.getName());
				String colid = "" + colId;
				// The report uses this fragment's own column id with code "001", not the id of the
				// tapped sub-column.
				application.reportInfo(colid, "001");
				startActivity(secondAct);

			} else {
				if (position - 1 >= 0 && position - 1 < newsList.size()) {
					newsId = newsList.get(position - 1).getId() + "";
					// Other stories open NewsMessagesActivity titled with the column name; for a
					// picture story the intent is replaced below, so ImageListActivity gets the
					// story's own title instead.
					intent.putExtra("mNewId", newsId);
					intent.putExtra("mTitle", name);
					/** 图片新闻跳到图片列表界面 */
					if (newsList.get(position - 1).getNewsType().equals("2")) {
						intent = new Intent(getActivity(), ImageListActivity.class);
						intent.putExtra("mNewId", newsId);
						intent.putExtra("mTitle", newsList.get(position - 1)
								.getTitle());
					}
					startActivity(intent);
					/** 统计用户的点击情况 */
					application.reportInfo(newsId, "004");
				}
			}
		}
	}

	/** 获取栏目的网络请求 */
	private String url;

	private void getNewsList(String id, int page, int pagesize) {
		Map<String, String> map = new HashMap<String, String>();
		// Every request carries areaNo "2". Only the news endpoint gets paging parameters; the
		// column list is always loaded whole, with mPageNo pinned to 1.
		map.put("areaNo", "2");
		map.put("colId", id + "");
		if (!"9".equals(layoutNo)) {
			map.put("pageNo", page + "");
			map.put("pageSize", pagesize + "");
			url = "http://app.news-portal.example:8081/hn/app/getNewsList";
		} else {
			mPageNo = 1;
			url = "http://app.news-portal.example:8081/hn/app/getColumn";
		}
		// The callbacks parse the response (setResult), apply it to the screen (setView), and
		// clear the loading state after an I/O error (catchIOException).
		new DemoAsync(getActivity(), url, map, new DemoAsync.Result() {
			@Override
			public boolean setResult(String resultStr) {
				// A screen closed meanwhile has no context to save the list with.
				if (getActivity() == null) {
					return false;
				}
				try {
					// A missing key or a wrong type throws JSONException, which is caught below
					// and makes the whole response count as failed, so one bad item drops the
					// page.
					JSONObject json = new JSONObject(resultStr);
					if (json.getBoolean("success")) {
						JSONArray obj = json.getJSONArray("data");
						if ("9".equals(layoutNo)) {
							// Parsed columns go to the _cash list, not the displayed one; setView
							// copies them over, so the adapter's list only changes in that
							// callback.
							SecColumnlistRefresh_cash.clear();
							for (int i = 0; i < obj.length(); i++) {
								JSONObject object = obj.getJSONObject(i);
								String picture = object.getString("picture");
								String areaNo = object.getString("areaNo");
								String name = object.getString("name");
								boolean isRoot = object.getBoolean("isRoot");
								String showNo = object.getString("showNo");
								String colId = object.getString("colId");
								String enCode = object.getString("enCode");
								String layoutNo = object.getString("layoutNo");
								String bannerPicture = object
										.getString("bannerPicture");
								SecColumnlistRefresh_cash.add(new ColumnInfoBean(picture, areaNo, name,
										 isRoot,  showNo,
										 colId,  enCode,  layoutNo,  bannerPicture));
							}
							
							// Saved under the same key initData reads, so the next start shows
							// this list before it refreshes.
							SaveCache.saveListFile(getActivity(),
									SecColumnlistRefresh_cash, "2_" + id
											+ "_Columnlist_Secound");
							return true;
						}
						if (newsList_cash == null) {
							newsList_cash = new ArrayList<NewsListBean>();
						}
						// Each response rebuilds newsList_cash from scratch; setView then either
						// replaces newsList with it (page 1) or appends it.
						newsList_cash.clear();
						for (int i = 0; i < obj.length(); i++) {
							JSONObject object = obj.getJSONObject(i);
							int id = object.getInt("id");
							String title = object.getString("title");
							String picture = object.getString("picture");
							String comments = object.getString("comments");
							String columns = object.getString("columns");
							String beginTime = object.getString("beginTime");
							String brief = object.getString("brief");
							String stickyStatus = object
									.getString("stickyStatus");
							// 2表示图片新闻，带有图片列表
							String newsType = object.getString("newsType");
							ArrayList<String> picNewlist = new ArrayList<String>();
							// Only picture stories read a picNews array; other stories get an
							// empty list, and getItemViewType gives the stacked-picture row only
							// for newsType "2".
							if ("2".equals(newsType)) {
								JSONArray newlist2 = object
										.getJSONArray("picNews");
								for (int j = 0; j < newlist2.length(); j++) {
									JSONObject object2 = newlist2
											.getJSONObject(j);
									String newspic = object2
											.getString("picture");
									picNewlist.add(newspic);
								}
							}
							NewsListBean bean = new NewsListBean(id, title,
									picture, brief, comments, columns,
									beginTime, stickyStatus, newsType,
									picNewlist);
							newsList_cash.add(bean);

						}if (page == 1) {
							if(obj.length()>0){
								/** 把数据保存在文件中 */
								SaveCache.saveListFile(getActivity(),
										newsList_cash, id + "_Newslist");
							}
						}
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
				// Clearing isLoading and closing the indicator lets the user pull again after the
				// failure; for example, with 30 items held, mPageNo becomes 2 and the next scroll
				// asks for page 3.
				isLoading = false;
				mListView.onRefreshComplete();
				// This sets the page number back to the pages the list holds, so the next scroll
				// asks for the page after them.
				mPageNo = newsList.size() / 15;
			}

			@Override
			public void setView() {
				isLoading = false;
				// The column list is always replaced. For news, mPageNo still being 1 marks a
				// first-page load, so the old stories are cleared before the new ones are added;
				// any later page is appended.
				if ("9".equals(layoutNo)) {
					SecColumnlistRefresh.clear();
					SecColumnlistRefresh.addAll(SecColumnlistRefresh_cash);
				} else {
					if (mPageNo == 1) {//如果是第一页就清除一下列表
						newsList.clear();
					}
					newsList.addAll(newsList_cash);
				}
				
				// notifyDataSetChanged has to follow the list change so that getCount and getView
				// see the new size.
				mListView.onRefreshComplete();
				mAdapter.notifyDataSetChanged();
			}

		}).execute();
	}

	/**
	 * 适配器
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count follows the same layoutNo split as the rest of the fragment, and gives 0
			// for a null list.
			if ("9".equals(layoutNo)) {
				return SecColumnlistRefresh == null ? 0
						: SecColumnlistRefresh.size();
			} else {
				return newsList == null ? 0 : newsList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			// Rows are read straight from the lists by position, so no item object is returned.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// ListView only offers a recycled convertView of the same view type, so the holder
			// read from its tag has the fields that type's case filled in.
			int typecount = getItemViewType(position);
			ViewHolder holder = null;
			// Shared layout params; which sizes are set depends on the row type below.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if (convertView == null) {
				holder = new ViewHolder();
				switch (typecount) {
				// 标题+简介+图片界面
				case 0:
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.main_listitem_twe, null);
					holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					holder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
					holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
					holder.tv_brief = (TextView) convertView.findViewById(R.id.tv_brief);
					holder.lin_img = convertView.findViewById(R.id.lin_img);
					holder.lintime = convertView.findViewById(R.id.lintime);
					convertView.setTag(holder);
					break;
				// 新闻的普通界面
				case 1:
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.main_listitem, null);
					holder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
					holder.iv_picture.setScaleType(ScaleType.CENTER_CROP);
					holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
					holder.tv_brief = (TextView) convertView.findViewById(R.id.tv_brief);
					holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					holder.tv_zl = (TextView) convertView.findViewById(R.id.tv_zl);
					holder.lin_img = convertView.findViewById(R.id.lin_img);
					break;
				// 新闻的图片层叠界面
				case 2:
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.lay_mainimagelist, null);
					holder.tv_title = (TextView) convertView
							.findViewById(R.id.tv_title1);
					holder.iv_picture1 = (ImageView) convertView
							.findViewById(R.id.iv_picture1);
					holder.iv_picture2 = (ImageView) convertView
							.findViewById(R.id.iv_picture2);
					holder.iv_picture3 = (ImageView) convertView
							.findViewById(R.id.iv_picture3);
					holder.tv_zl = (TextView) convertView
							.findViewById(R.id.tv_zl);
					holder.lin_img = convertView
							.findViewById(R.id.lin_img);
					holder.tv_time = (TextView) convertView
							.findViewById(R.id.tv_time);
					holder.lin1 = convertView.findViewById(R.id.lin1);
					holder.lin2 = convertView.findViewById(R.id.lin2);
					holder.lin3 = convertView.findViewById(R.id.lin3);
					break;
				/** 如果LayoutNo为9时表示其为专题页面 */
				case 3:
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.lay_ztimg, null);
					holder.iv_picture = (ImageView) convertView
							.findViewById(R.id.iv_picture);
					break;
				}
				// Every type gets its holder tagged here, including cases 1 and 3, which do not
				// tag it themselves.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (typecount == 3) {
				// The banner height is 180/400 of modleWid; for example, a modleWid of 720 gives
				// 324.
				application.uilImage(SecColumnlistRefresh.get(position)
						.getPicture(), holder.iv_picture);
				/**
				 *设置图片的高度
				 */
				params.height = (BaseApplication.modleWid * 180) / 400;
				holder.iv_picture.setLayoutParams(params);
			} else {
				// The current time is formatted in the same pattern as the stories' beginTime, so
				// FileSizeUtil.dateDiff can compare the two; only type 1 rows show the result.
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String time = sDateFormat.format(new Date(System
						.currentTimeMillis()));
				String title = newsList.get(position).getTitle();
				// org.json turns a JSON null into the text "null", so that text is treated like an
				// empty title.
				if ("null".equals(title) || TextUtils.isEmpty(title)) {
					holder.tv_title.setText("");
				} else {
					holder.tv_title.setText(title + "");
				}
				String newtime = FileSizeUtil.dateDiff(newsList.get(position)
						.getBeginTime(), time, "yyyy-MM-dd HH:mm:ss");
				switch (typecount) {
				// 标题+简介+图片界面
				case 0:
					holder.lintime.setVisibility(View.GONE);
					String strIntro = newsList.get(position).getBrief();
					if ("null".equals(strIntro) || strIntro == null) {
						holder.tv_brief.setText("");
						holder.tv_brief.setVisibility(View.GONE);
					} else {
						holder.tv_brief.setVisibility(View.VISIBLE);
						holder.tv_brief.setText(strIntro + "");
					}
					// Layout "11" uses this row type without the brief.
					if ("11".equals(layoutNo)) {
						holder.tv_brief.setVisibility(View.GONE);
					}
					/** 计算图片大小 */
					 params.width = (BaseApplication.modleWid * 180) / 640;
					 params.height = (BaseApplication.modleHei * 130) / 1090;
					// The picture area is hidden when the picture URL is empty or is the text
					// "null".
					if (TextUtils.isEmpty(newsList.get(position).getPicture())
							|| "null".equals(newsList.get(position)
									.getPicture())) {
						holder.lin_img.setVisibility(View.GONE);
					} else {
						holder.lin_img.setVisibility(View.VISIBLE);
						application.uilImage(newsList.get(position)
								.getPicture(), holder.iv_picture);
					}
					break;
				// 新闻的普通界面
				case 1:
					holder.tv_zl.setVisibility(View.GONE);
					holder.tv_time.setText(newtime + "");
					if (TextUtils.isEmpty(newsList.get(position).getPicture())
							|| "null".equals(newsList.get(position)
									.getPicture())) {
						holder.iv_picture.setVisibility(View.GONE);
					} else {
						holder.iv_picture.setVisibility(View.VISIBLE);
						application.uilImage(newsList.get(position)
								.getPicture(), holder.iv_picture);
					}
					holder.tv_brief.setVisibility(View.GONE);
					break;
				// 新闻的图片层叠界面
				case 2:
					holder.tv_zl.setVisibility(View.GONE);
					
					ArrayList<String> picList = newsList.get(position)
							.getPicNewlist();
					// Up to three pictures are shown; extra entries are ignored, and fewer leave
					// the remaining slots blank. A row reused from another story shows its picture
					// area again and hides the slots this story does not fill.
					if (picList != null) {
						holder.lin_img.setVisibility(picList.size() > 0 ? View.VISIBLE : View.GONE);
						holder.lin2.setVisibility(picList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
						holder.lin3.setVisibility(picList.size() > 2 ? View.VISIBLE : View.INVISIBLE);
						if (picList.size() == 1) {
							BaseApplication base = (BaseApplication) getActivity()
									.getApplication();
							base.uilImage(picList.get(0),
									holder.iv_picture1);
						} else if (picList.size() == 2) {
							BaseApplication base = (BaseApplication) getActivity()
									.getApplication();
							base.uilImage(picList.get(0),
									holder.iv_picture1);
							base.uilImage(picList.get(1),
									holder.iv_picture2);
						} else if (picList.size() > 2) {
							BaseApplication base = (BaseApplication) getActivity()
									.getApplication();
							base.uilImage(picList.get(0),
									holder.iv_picture1);
							base.uilImage(picList.get(1),
									holder.iv_picture2);
							base.uilImage(picList.get(2),
									holder.iv_picture3);
						}
					} else {
						holder.lin_img.setVisibility(View.GONE);
					}
					// 计算图片大小
					params.height = ((BaseApplication.modleWid - 45) / 3 * 120) / 165;
					params.width = BaseApplication.modleWid / 3;
					holder.iv_picture1.setLayoutParams(params);
					holder.iv_picture2.setLayoutParams(params);
					holder.iv_picture3.setLayoutParams(params);
					break;
				}
			}
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			// Four types, matching the values 0 to 3 that getItemViewType returns; ListView keeps
			// recycled views apart by them.
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			// An empty news list returns type 0 without indexing into it.
			int listnum = newsList.size();
			if ("9".equals(layoutNo)) {
				// Every sub-column row is a banner image (type 3).
				return 3;
			} else {
				if (listnum == 0) {
					return 0;
				} else {
					// Picture stories always get the stacked layout, whatever layoutNo is.
					// Otherwise layoutNo "3" and "11" give the title, brief and picture row (0),
					// and every other value, "4" included, gives the plain row (1).
					if (newsList.get(position).getNewsType().equals("2")) {
						// 图片层叠界面
						return 2;
					} else {
						if ("4".equals(layoutNo)) {
							return 1;
						} else if ("3".equals(layoutNo)
								|| "11".equals(layoutNo)) {
							return 0;
						} else {
							return 1;
						}
					}
				}
			}
		}

		/**
		 * Holds the views that one row type inflated; fields a type doesn't use stay null.
		 */
		class ViewHolder {
			ImageView iv_picture;
			TextView tv_title, tv_brief, tv_time, tv_zl;
			ImageView iv_picture1, iv_picture2, iv_picture3;
			View lin1, lin2, lin3,lin_img,lintime;
		}
	}

	/**
	 * 拉伸的监听事件
	 */
	private class MyOnRefreshListener implements
			OnRefreshListener<ListView> {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// After 300 ms the indicator is closed first in every case, so a pull during a running
			// load ends with just a toast.
			mListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.onRefreshComplete();
					if (isLoading == true) {
						Toast.makeText(getActivity(), "数据正在刷新中，请稍等!",
								Toast.LENGTH_LONG).show();
					} else {
						// A visible header means the user pulled down, which reloads page 1.
						// Otherwise it was a pull up, which asks for the next page under the same
						// multiple-of-15 rule as the last-item listener.
						if (mListView.isHeadViewShowing()) {
							mPageNo = 1;
							isLoading = true;
							getNewsList(colId + "", 1, 15);
						} else {
							int i = newsList.size();
							if (i % 15 == 0) {
								mPageNo = mPageNo + 1;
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
