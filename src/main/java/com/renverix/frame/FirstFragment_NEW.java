/*
 * Runs a news home screen: a pull-to-refresh list whose header holds an image carousel that
 * advances on its own, with indicator dots below it. Both lists are shown first from SaveCache
 * files and then refreshed through BaseApplication requests. Each request reports back to a
 * DemoAsync.Result object: setResult parses and stores the data, setView updates the views, and
 * catchIOException resets state. The shared isLoading flag blocks new list requests while one is
 * marked in flight, and mPageNo picks the page: page 1 replaces the list and its cache, while
 * later pages are appended. Auto-advance runs on a single-thread scheduler between onResume and
 * onPause, and it is also stopped whenever a tap opens another activity.
 */
package com.renverix.frame;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renverix.activity.BaseApplication;
import com.renverix.activity.ImageListActivity;
import com.renverix.activity.NewsActivity;
import com.renverix.activity.NewsMessagesActivity;
import com.renverix.activity.TrafaceActivity;
import com.renverix.activity.ZhinanListActivity;
import com.renverix.bean.CarouselBean;
import com.renverix.bean.ColumnInfoBean;
import com.renverix.bean.MainBean;
import com.renverix.bean.OtherNewsBean;
import com.renverix.sansha.R;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.FileSizeUtil;
import com.renverix.tooler.SaveCache;
import com.renverix.view.GuideGallery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻-首页
 */
@SuppressLint("NewApi")
public class FirstFragment_NEW extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	/**
	 * Read by ScrollTask and by the carousel callback's setView. While it is false, ticks do not
	 * move the gallery, and fetched carousel data is not pushed to the adapter or dots.
	 */
	public boolean timeFlag = true;
	public void setTimeFlag(boolean flag){
		timeFlag = flag;
	}
	public boolean getTimeFlag(){
		return timeFlag;
	}
	
	public View mTouch0;
	private GuideGallery images_ga;
	
	private ImageAdapter mImageAdapter;
	private BaseApplication application;
	
	// 首页列表控件
	public PullToRefreshListView mListView;
	private MyAdapter myAdapter;
	/**
	 * Set to true before a request is made. Both result callbacks clear it in setView and
	 * catchIOException. While it is true, pull-to-refresh and reaching the last row only show a
	 * toast.
	 */
	private boolean isLoading;
	 
	private NewsActivity newsAc;

	// 轮播指示点
	private LinearLayout gallery_point_linear;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set before initUi, because addHeader's getCarousel can call getCarousels at once, and
		// that call uses application.
		application = (BaseApplication) getActivity().getApplication();
		
		// The host must be a NewsActivity, or this cast throws. onClickCarousel reads its
		// Columnlist_Secound and mPager.
		newsAc = (NewsActivity) getActivity();
		View v = inflater.inflate(R.layout.lay_first, null);
		
		// initUi must come first, because initData can call myAdapter.notifyDataSetChanged and
		// myAdapter is created in initUi.
		initUi(v);
		
		initData();
		
		return v;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// The timer starts only when the carousel has entries. Each resume builds a new executor,
		// because onPause shut down the old one.
		if(mCarouselList == null || mCarouselList.size() == 0){
			
		}else{
			// 轮播条手动翻转时,首页自动翻转会乱掉,所以每次都回到第0个位置
			images_ga.setSelection(0);
			// Keeps the stored next index in line with the reset selection.
			gallerypisition = 0;
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			// The first tick comes after 1 second and then every 10 seconds. ScrollTask runs on
			// the executor thread and hands the new index to autoGalleryHandler, so setSelection
			// runs on the handler's thread.
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 10, TimeUnit.SECONDS);
			mImageAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Uses the same emptiness test as onResume, so it stops only a scheduler that onResume
		// would have started.
		if(mCarouselList == null || mCarouselList.size() == 0){
			
		}else{
			if(scheduledExecutorService != null){
				// After shutdown no further ticks are scheduled. The executor is not restarted;
				// onResume creates a new one.
				scheduledExecutorService.shutdown();
			}
		}
	}
	
	private void initUi(View v) {
		mListView = (PullToRefreshListView) v.findViewById(R.id.listView1);
		myAdapter = new MyAdapter();
		mImageAdapter = new ImageAdapter();
		
		// addHeader uses mImageAdapter, created just above. The header is added before setAdapter,
		// which ListView requires on older platform versions.
		addHeader();
		
		mListView.setAdapter(myAdapter);
		mListView.setOnItemClickListener(this);
		// Pulling from the end is turned off; further pages load through the last-item listener
		// below.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		PullToRefreshBase.OnRefreshListener<ListView> lis = new MyOnRefreshListener();
		mListView.setOnRefreshListener(lis);
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if(FirstFragment_NEW.this.isLoading){
					Toast.makeText(getActivity(), "数据正在刷新中，请稍等!", Toast.LENGTH_LONG).show();
				}else{
					// Worked example: with 15 rows, x is 14 but 15 % 15 is 0, so page 2 loads.
					// With 16 rows, x is 15, so it also loads. With 20 rows neither test passes.
					// An empty list also passes, since 0 % 15 is 0.
					int x = mMainList.size()-1;
					if(x%15==0 ||mMainList.size()%15==0){
						mPageNo++;
						// Set before the call, so repeated last-item callbacks during the request
						// only show the toast.
						isLoading = true;
						getMainList();
					}
				}
			}
		});
	}
	
	// 添加头部滚动条
	private void addHeader() {
		View header = getActivity().getLayoutInflater().inflate(R.layout.lay_first_top, null);
		gallery_point_linear = (LinearLayout) header.findViewById(R.id.gallery_point_linear);
		// 广告条,用来设置高度
		View v = header.findViewById(R.id.fm);
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		// Integer math, multiply first. On a 720-wide screen the height is 720 * 340 / 600 = 408.
		lp.height = BaseApplication.modleWid * 340/600;
		v.setLayoutParams(lp);
		
		images_ga = (GuideGallery) header.findViewById(R.id.image_wall_gallery);
		images_ga.setFirstFragment_NEW(this);
		images_ga.setAdapter(mImageAdapter);
		// Must follow the lookup of gallery_point_linear above, because getCarousel builds the
		// dots into it right away from the cache.
		getCarousel();
		images_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onClickCarousel(position);
			}
		});
		mListView.addHeaderView(header);
	}
	
	/**
	 * Stops auto-advance, then acts on the item's type. Type "1" opens the news id in
	 * NewsMessagesActivity. Type "2" opens the link in TrafaceActivity. Any other type searches
	 * cached sub-column lists for the item's columnId.
	 */
	private void onClickCarousel(int position){
		
		if(mCarouselList.size() == 0){
			
		}else{
			
			if(mCarouselList == null || mCarouselList.size() == 0){
				
			}else{
				if(scheduledExecutorService != null){
					scheduledExecutorService.shutdown();
				}
			}
			
			// The modulo keeps the index inside the list even if the gallery reports a larger
			// position.
			CarouselBean c = mCarouselList.get(position % mCarouselList.size());
			
			if("1".equals(c.getType())){
				
				String mNewId = mCarouselList.get(position % mCarouselList.size()).getNewsId();
				Intent intent = new Intent(getActivity(), NewsMessagesActivity.class);
				intent.putExtra("mNewId", mNewId);
				intent.putExtra("mTitle", "首页");
				startActivity(intent);
			}else if("2".equals(c.getType())){
				String url = c.getLink();
				Intent intent = new Intent(getActivity(), TrafaceActivity.class);
				// Concatenating with "" turns a null link into the text "null" instead of a null
				// extra.
				intent.putExtra("url", ""+url);
				startActivity(intent);
			}else{
				String colid = c.getColumnId();


				// Walks the host's top columns in order. Each one's sub-columns are read from the
				// cache key areaNo_colId_Columnlist_Secound.
				for(int i=0;i<newsAc.Columnlist_Secound.size();i++){
					ColumnInfoBean InfoBean = newsAc.Columnlist_Secound.get(i);
					// Overwrites this fragment's own Columnlist_Secound field on each pass.
					Columnlist_Secound = SaveCache.getListFile(getActivity(), Columnlist_Secound, InfoBean.getAreaNo()+"_"+InfoBean.getColId()+"_Columnlist_Secound");
					if(Columnlist_Secound != null){
						for(int j = 0; j < Columnlist_Secound.size(); j++){

							if(colid.equals(Columnlist_Secound.get(j).getColId())){

								// This test reads the top column's layoutNo, not the matched
								// sub-column's. For "9", the matched sub-column opens in
								// ZhinanListActivity. Otherwise the host pager switches to page i,
								// the top column's index.
								if("9".equals(InfoBean.getLayoutNo())){
									Intent intent = new Intent(getActivity(), ZhinanListActivity.class);
									intent.putExtra("mNewId", ""+Columnlist_Secound.get(j).getColId());
									intent.putExtra("mTitle", Columnlist_Secound.get(j).getName());
									intent.putExtra("LayoutNo", ""+Columnlist_Secound.get(j).getLayoutNo());
									intent.putExtra("topimage", ""+Columnlist_Secound.get(j).getPicture());
									
									// Reports the top column id with code "001" before the
									// activity starts.
									application.reportInfo(""+InfoBean.getColId(),"001");
									startActivity(intent);
								}else{
								
									String mAreaNo = InfoBean.getAreaNo();
									String mNewId = InfoBean.getColId();
									String mTitle = InfoBean.getName();
								
									NewsListFrament NFrament = new NewsListFrament(mAreaNo,mNewId);
									newsAc.mPager.setCurrentItem(i);
								
								}
								// Stops at the first matching sub-column, so later top columns are
								// not searched.
								return;
							}
						}
					}
				}
			}
		}
	}
	
	// 首页数据
	private int mPageNo = 1;
	/**
	 * Backing list of MyAdapter and the list read by the click handlers. getNewsLists can replace
	 * it with the cached list, or a new empty one.
	 */
	private ArrayList<MainBean> mMainList = new ArrayList<MainBean>();
	/**
	 * Scratch list that the parser reuses for each item. It is cleared per item, so only that
	 * item's related news is counted.
	 */
	private ArrayList<OtherNewsBean> otherNewsList = new ArrayList<OtherNewsBean>();
	/**
	 * Holds the page that setResult parsed until setView adds it to mMainList.
	 */
	private ArrayList<MainBean> mMainList_cash = new ArrayList<MainBean>();
	/**
	 * Shows the cached carousel if there is one. A missing or empty cache starts a carousel
	 * request. The list then loads through getNewsLists.
	 */
	private void initData() {
		mCarouselList = SaveCache.getListFile(getActivity(), mCarouselList, "CarouselList");
		if (mCarouselList == null) {
			mCarouselList = new ArrayList<CarouselBean>();
			getCarousels();
		}
		if (mCarouselList.size() == 0) {
			getCarousels();
		}
		getNewsLists();
	}

	/**
	 * Does nothing if detached. With a cached first page, it shows that page at once and requests
	 * a fresh page 1 a second later. With no cache, it requests page 1 straight away.
	 */
	private void getNewsLists() {
		if (getActivity() != null) {
			mPageNo = 1;
			// Cleared before the cache read, so a missing cache does not leave old rows behind.
			mMainList.clear();
			mMainList = SaveCache.getListFile(getActivity(), mMainList, "MainList");
			if (mMainList == null) {
				mMainList = new ArrayList<MainBean>();
				getMainList();
			} else {
				myAdapter.notifyDataSetChanged();
				// The Handler is bound to the calling thread's looper. The Runnable runs on that
				// thread after 1000 ms.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						isLoading = true;
						Log.e("Tg", "FirstFragment-->isLoading:"+isLoading);
						mPageNo = 1;
						getMainList();
					}
				}, 1000);
			}

		}

	}
	
	/**
	 * Expects a JSON object with a boolean success and a data array of news items. It returns
	 * false when success is false or parsing fails.
	 */
	DemoAsync.Result mMainListResult = new DemoAsync.Result() {
		@Override
		public boolean setResult(String result) {
			try {
				JSONObject js=new JSONObject(result);
				if(js.getBoolean("success")){
					JSONArray json=js.getJSONArray("data");
					// The staging list is emptied per response. An empty data array returns true
					// with nothing staged, so setView on page 1 would clear the shown list.
					mMainList_cash.clear();
					if(json.length()==0){
						return true;
					}
					for(int i=0;i<json.length();i++){
						JSONObject jo=json.getJSONObject(i);
						// org.json's getString throws JSONException when a key is missing. One
						// item lacking a field ends the whole parse and returns false.
						String picture=jo.getString("picture");
						String id=jo.getString("id");
						String title=jo.getString("title");
						otherNewsList.clear();
						JSONArray array=jo.getJSONArray("otherNews");
						for(int j=0;j<array.length();j++){
							JSONObject jss=array.getJSONObject(j);
							String gl_id=jss.getString("id");
							String gl_title=jss.getString("title");
							String gl_brief=jss.getString("brief");
							OtherNewsBean obe=new OtherNewsBean(gl_id, gl_title, gl_brief);
							otherNewsList.add(obe);
						}
						
						String stickyStatus = jo.getString("stickyStatus");
						String columns = jo.getString("columns");
						String beginTime = jo.getString("beginTime");
						String comments = jo.getString("comments");
						String columnNames = jo.getString("columnNames");
						String brief = jo.getString("brief");
						String fcolumnNames = jo.getString("fcolumnNames");
						String newsType = jo.getString("newsType");
						ArrayList<String> picNewlist = new ArrayList<String>();
						// The picNews array is read only for newsType "2"; other items keep an
						// empty picture list.
						if("2".equals(newsType)){
							JSONArray array2=jo.getJSONArray("picNews");
							for(int k=0;k<array2.length();k++){
								JSONObject jsonObjecta = array2.getJSONObject(k);
								String picture2 = jsonObjecta.getString("picture");
								picNewlist.add(picture2);
							}
						}
						String showBy = jo.getString("showBy");
						
						
						// At most two related items are kept. Missing ones are stored as "", which
						// getView and onClick treat as absent.
						if(otherNewsList.size()>1){
							mMainList_cash.add(new MainBean(picture+"", id+"",title+"", brief+"", beginTime+"", 
									columns+"", comments+"", otherNewsList.get(0).gl_id+"", otherNewsList.get(0).gl_title+"", 
									otherNewsList.get(1).gl_id+"", otherNewsList.get(1).gl_title+"",stickyStatus+"",
									columnNames+"",newsType,picNewlist,showBy));
						}else if(otherNewsList.size()>0){
							mMainList_cash.add(new MainBean(picture+"", id+"",title+"", brief+"", beginTime+"", 
									columns+"", comments+"", otherNewsList.get(0).gl_id+"", otherNewsList.get(0).gl_title+"", 
									"", "",stickyStatus+"",
									columnNames+"",newsType,picNewlist,showBy));
						}else{
							mMainList_cash.add(new MainBean(picture+"", id+"",title+"", brief+"", beginTime+"", 
									columns+"", comments+"", "", "", "", "",stickyStatus+"",
									columnNames+"",newsType,picNewlist,showBy));
						}
						
					}
					// A detached fragment gets false back, and its cache is not written.
					if (getActivity()==null) {
						return false;
					} 
					// Only page 1 is cached under "MainList", so the next start shows just the
					// first page from the cache.
					if (mPageNo == 1) {
						SaveCache.saveListFile(getActivity(), mMainList_cash, "MainList");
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
			// Clearing isLoading lets the next pull or scroll try again.
			isLoading=false;
			if (getActivity() != null) {
				// Steps the page number back to the pages the list holds, so the failed page is
				// requested again next time.
				mPageNo = mMainList.size() / 15;
				mListView.onRefreshComplete();
			}
		}

		@Override
		public void setView() {
			isLoading=false;
			// Page 1 replaces the rows; any later page is appended to them.
			if (mPageNo == 1) {
				mMainList.clear();
			}
			mMainList.addAll(mMainList_cash);
			mListView.onRefreshComplete();
			myAdapter.notifyDataSetChanged();
			
		}
	};

	/**
	 * Builds rows from mMainList with three layouts: picture-row news (type 0), multi-picture news
	 * (type 1) and showBy "2" items (type 2).
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMainList == null ? 0 : mMainList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns no item; onItemClick and onClick read mMainList by index instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getItemViewType(int position) {
			// showBy "2" wins over newsType. Example: showBy "2" with newsType "2" gives type 2,
			// not 1.
			if(mMainList.get(position).getShowBy().equals("2")){
				return 2;
			}else{
				
				return (mMainList.get(position).getNewsType().equals("2")) ? 1 : 0;
			}
		}
		
		@Override
		public int getViewTypeCount() {
			// Must match the three types 0–2 returned above, since ListView reuses convertView
			// only within one type.
			return 3;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			int type = getItemViewType(position);
			ViewHolders holder=null;
			// A new param object is built for every call. Type 1 then applies this one object to
			// all three pictures.
			LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each type fills only the holder fields its layout uses; the others stay null. The
			// binding below touches only the fields that the type sets.
			if (convertView == null) {
				holder=new ViewHolders();
				switch (type) {
					case 0:
						convertView = LayoutInflater.from(getActivity()).inflate(R.layout.main_listitem_twe, null);
						holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
						holder.iv_picture=(ImageView) convertView.findViewById(R.id.iv_picture);
						holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
						holder.lin_img=convertView.findViewById(R.id.lin_img);
						holder.tv_zl=(TextView) convertView.findViewById(R.id.tv_zl);
						break;
					case 1:
						convertView = LayoutInflater.from(getActivity()).inflate(R.layout.lay_mainimagelist, null);
						holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title1);
						holder.iv_picture1=(ImageView) convertView.findViewById(R.id.iv_picture1);
						holder.iv_picture2=(ImageView) convertView.findViewById(R.id.iv_picture2);
						holder.iv_picture3=(ImageView) convertView.findViewById(R.id.iv_picture3);
						holder.tv_zl=(TextView) convertView.findViewById(R.id.tv_zl);
						holder.lin_img=convertView.findViewById(R.id.lin_img);
						holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
						holder.lin1=convertView.findViewById(R.id.lin1);
						holder.lin2=convertView.findViewById(R.id.lin2);
						holder.lin3=convertView.findViewById(R.id.lin3);
						
						break;
					case 2:
						convertView = LayoutInflater.from(getActivity()).inflate(R.layout.main_listitem, null);
						holder.iv_picture=(ImageView) convertView.findViewById(R.id.iv_picture);
						param.height= (int) (0.45*BaseApplication.modleWid);
						param.gravity=Gravity.CENTER_HORIZONTAL;
						param.topMargin = (BaseApplication.modleWid-param.width-20)/4;
						param.bottomMargin = (BaseApplication.modleWid-param.width-20)/4;
						param.leftMargin = (BaseApplication.modleWid-param.width-20)/4;
						param.rightMargin = (BaseApplication.modleWid-param.width-20)/4;
						holder.iv_picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
						holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
						holder.tv_brief=(TextView) convertView.findViewById(R.id.tv_brief);
						holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
						holder.tv_zl=(TextView) convertView.findViewById(R.id.tv_zl);
						break;
					default:
						break;
				}
				// These lookups run for every type, so each row layout is expected to hold lay_gl
				// and tv_gl1.
				holder.lay_gl=convertView.findViewById(R.id.lay_gl);
				holder.tv_gl1=(TextView) convertView.findViewById(R.id.tv_gl1);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolders) convertView.getTag();
			}
					// The related-news view opens its article through onClick, which reads the row
					// from the view id less IDNUM.
					String gl_title1 = mMainList.get(position).getGl_title1();
					if(TextUtils.isEmpty(gl_title1)){
						holder.lay_gl.setVisibility(View.GONE);
					}else{
						holder.lay_gl.setVisibility(View.VISIBLE);
						holder.tv_gl1.setText(gl_title1);
						// Worked example: row 7 gets id 107, and onClick computes 107 - 100 = 7.
						holder.lay_gl.setId(IDNUM+position);
						holder.lay_gl.setOnClickListener(FirstFragment_NEW.this);
					}
					String title = mMainList.get(position).getTitle();
					String fcolumnNames = mMainList.get(position).getColumnNames();
					// Only the first comma-separated name is shown: "A,B" shows "A".
					String[] split = fcolumnNames.split(",");
					if(split != null){
						fcolumnNames = split[0];
					}
					holder.tv_title.setText(""+title);
					holder.tv_zl.setVisibility(View.VISIBLE);
					holder.tv_zl.setText(""+fcolumnNames);
					String begintime = mMainList.get(position).getBeginTime();
					// Passes beginTime and the current time, both in yyyy-MM-dd HH:mm:ss, to
					// FileSizeUtil.dateDiff. Its result is shown as the time text.
					SimpleDateFormat dateduan=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String endtime=dateduan.format(new Date(System.currentTimeMillis()));
					String dateDiff = FileSizeUtil.dateDiff(begintime, endtime, "yyyy-MM-dd HH:mm:ss");
					holder.tv_time.setText(""+dateDiff);
					
					switch (type) {
					case 0:
						holder.tv_time.setText(""+dateDiff);
						// Scales from a 640 x 1090 reference. On 720 x 1280, the width is 180 *
						// 720 / 640 = 202 and the height is 130 * 1280 / 1090 = 152.
						param.width= (180*BaseApplication.modleWid)/640;
						param.height= (130*BaseApplication.modleHei)/1090;
						holder.iv_picture.setLayoutParams(param);
						// A picture that is null, empty or the text "null" hides the whole picture
						// area, which also resets rows reused from items that had one.
						if(mMainList.get(position).getPicture()==null||"".equals(mMainList.get(position).getPicture())||"null".equals(mMainList.get(position).getPicture())){
							holder.lin_img.setVisibility(View.GONE);
						}else{
							holder.lin_img.setVisibility(View.VISIBLE);
							application.uilImage(mMainList.get(position).getPicture(), holder.iv_picture);
						}
						break;
					case 1:
						ArrayList<String> picNewlist = mMainList.get(position).getPicNewlist();
						if(picNewlist != null){
							// Up to three pictures are loaded. A row reused from another item shows
							// its picture area again and hides the slots this item does not fill.
							holder.lin_img.setVisibility(picNewlist.size() > 0 ? View.VISIBLE : View.GONE);
							holder.lin2.setVisibility(picNewlist.size() > 1 ? View.VISIBLE : View.INVISIBLE);
							holder.lin3.setVisibility(picNewlist.size() > 2 ? View.VISIBLE : View.INVISIBLE);
							if(picNewlist.size() == 1){
								((BaseApplication)getActivity().getApplication()).uilImage(picNewlist.get(0), holder.iv_picture1);
								
							}else if(picNewlist.size() == 2){
								((BaseApplication)getActivity().getApplication()).uilImage(picNewlist.get(0), holder.iv_picture1);
								((BaseApplication)getActivity().getApplication()).uilImage(picNewlist.get(1), holder.iv_picture2);
								
							}else if(picNewlist.size() > 2){
								((BaseApplication)getActivity().getApplication()).uilImage(picNewlist.get(0), holder.iv_picture1);
								((BaseApplication)getActivity().getApplication()).uilImage(picNewlist.get(1), holder.iv_picture2);
								((BaseApplication)getActivity().getApplication()).uilImage(picNewlist.get(2), holder.iv_picture3);
							}
						}else{
							holder.lin_img.setVisibility(View.GONE);
						}
						
						// Integer division runs left to right. For modleWid 720: (720 - 45) / 3 =
						// 225, then 225 * 120 / 165 = 163 for the height, and the width is 240.
						param.height = (BaseApplication.modleWid-45)/3*120/165;
						param.width = BaseApplication.modleWid/3;	
						holder.iv_picture1.setLayoutParams(param);
						holder.iv_picture2.setLayoutParams(param);
						holder.iv_picture3.setLayoutParams(param);
						break;
					case 2:
						holder.tv_time.setText(""+dateDiff);
						if(mMainList.get(position).getPicture()==null||"".equals(mMainList.get(position).getPicture())||"null".equals(mMainList.get(position).getPicture())){
							
							holder.iv_picture.setVisibility(View.GONE);
						}else{
							holder.iv_picture.setVisibility(View.VISIBLE);
							application.uilImage(mMainList.get(position).getPicture(), holder.iv_picture);
						}
						// The brief is hidden in every type 2 row, even though it was looked up.
						holder.tv_brief.setVisibility(View.GONE);
						
						break;
					default:
						break;
					}

			
			return convertView;
		}
	}

	/**
	 * Cached on each row through setTag. Which fields are non-null depends on the row type that
	 * created it.
	 */
	public class ViewHolders{
			ImageView iv_picture;
			TextView tv_title,tv_brief,tv_time;
			ImageView iv_picture1,iv_picture2,iv_picture3;
			TextView tv_title1;
			View lin1,lin2,lin3;
			TextView tv_gl1;
			View lay_gl;
			TextView tv_zl;
			View lin_img;
	}
	
	/**
	 * Replaced by each onResume and shut down by onPause and by the tap handlers.
	 */
	public ScheduledExecutorService scheduledExecutorService;
	/**
	 * Overwritten with cached sub-column lists while onClickCarousel searches.
	 */
	public ArrayList<ColumnInfoBean> Columnlist_Secound = new ArrayList<ColumnInfoBean>();
	/**
	 * The next carousel index that ScrollTask computed and sent.
	 */
	public int gallerypisition = 0;
	private class ScrollTask implements Runnable{
		public void run() {
			
			synchronized (this) {
				if(mCarouselList.size() == 0){
					
				}else{
					if (timeFlag) {
						try {
							// Worked example: with 3 entries and item 2 selected, (2 + 1) % 3 = 0
							// wraps back to the first entry.
							gallerypisition = (images_ga.getSelectedItemPosition()+1) % mCarouselList.size();
							Message msg = new Message();
							Bundle date = new Bundle();
							date.putInt("pos", gallerypisition);
							msg.setData(date);
							msg.what = 1;
							// The index travels in the message's Bundle under "pos", with what set
							// to 1.
							autoGalleryHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Built when the fragment is constructed, so it is bound to that thread's looper. That is
	 * where setSelection runs.
	 */
	final Handler autoGalleryHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Bundle data = msg.getData();
				int p = data.getInt("pos");
				// An index equal to the list size is mapped back to 0.
				if (p==mCarouselList.size())
					p=0;
				images_ga.setSelection(p);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// 列表前有两个头部视图
		if (position-2 > mMainList.size() || position-2 < 0 )
			return;
		
		// Stops auto-advance before leaving; onResume starts a new timer on return.
		if(mCarouselList == null || mCarouselList.size() == 0){
			
		}else{
			if(scheduledExecutorService != null){
				scheduledExecutorService.shutdown();
			}
		}
		String newsId = mMainList.get(position-2).getId()+"";
		Intent i = new Intent(getActivity(), NewsMessagesActivity.class);
		String type = mMainList.get(position-2).getNewsType();
		i.putExtra("mNewId", newsId);
		i.putExtra("mTitle", "首页");
		
		// For newsType "2", the intent is replaced so ImageListActivity opens with the item's own
		// title.
		if(!TextUtils.isEmpty(type)){
			if(type.equals("2")){
				i = new Intent(getActivity(), ImageListActivity.class);
				i.putExtra("mNewId", newsId);
				i.putExtra("mTitle", mMainList.get(position-2).getTitle());
			}
		}
			startActivity(i);
		// Reports the opened news id with code "004" after starting the activity.
		application.reportInfo(newsId,"004");  
		
	}
	
	@Override
	public void onClick(View v) {
		// Recovers the row index from the id that getView set as IDNUM + position.
		int position = v.getId()-IDNUM;
		String gl_title1 = mMainList.get(position).getGl_title1();
		String gl_title2 = mMainList.get(position).getGl_title2();
		String gl = "";
		// With two related titles, compare_date decides which one opens: -1 opens the second id, 0
		// or 1 the first. With no related title, gl stays "" and the activity still starts.
		if(!"".equals(gl_title2)&&null!=gl_title2){
			int t = compare_date(gl_title1, gl_title2);
			switch (t) {
	    	case -1:
	    		gl = mMainList.get(position).getGl_id2();
	    		break;
	    	case 0:
	    		gl = mMainList.get(position).getGl_id1();
	    		break;
	    	case 1:
	    		gl = mMainList.get(position).getGl_id1();
	    		break;
	    	default:
	    		break;
	    	}
		}else if(!"".equals(gl_title1)&&null!=gl_title1){
			gl = mMainList.get(position).getGl_id1();
		}

		Intent i = new Intent(getActivity(), NewsMessagesActivity.class);
		i.putExtra("mNewId", gl);
		i.putExtra("mTitle", "首页");
		startActivity(i);
		application.reportInfo(gl,"004"); 
	}
	
	/**
	 * Parses both strings with one pattern and compares their millisecond times, returning 1, -1
	 * or 0. Any parse failure, including null input, is printed and returns 0.
	 */
	public static int compare_date(String DATE1, String DATE2) {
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
	
	// 添加轮播条数据
	public ArrayList<CarouselBean> mCarouselList = new ArrayList<CarouselBean>();
	/**
	 * Builds the dots from the cached carousel, marking index position in blue, and re-fetches
	 * after a second. With no cache, it fetches at once.
	 */
	public void getCarousel() {
		mCarouselList = SaveCache.getListFile(getActivity(), mCarouselList, "CarouselList");
		if (mCarouselList != null) {
			
			gallery_point_linear.removeAllViews();
			for (int i = 0; i < mCarouselList.size(); i++) {
				ImageView iv = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 5, 0);
				iv.setLayoutParams(params);
				if (i == position) {
					iv.setBackgroundResource(R.drawable.news_blue);
				} else {
					iv.setBackgroundResource(R.drawable.news_white);
				}
				gallery_point_linear.addView(iv);
			}
			
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					// The carousel request also sets isLoading, so list refreshes are refused
					// until the carousel callback clears it.
					isLoading = true;
					getCarousels();
				}
			}, 1000);
		} else {
			getCarousels();
		}
	}

	/**
	 * Offset added to the row index to make the related-news view id.
	 */
	private int IDNUM = 100;
	/**
	 * Index of the dot currently shown in blue.
	 */
	private int position = 0;
	/**
	 * Swaps the blue and white backgrounds between the old and new dot. If either child is
	 * missing, nothing changes, and position keeps its old value.
	 */
	public void changePointView(int cur) {
		View v1 = gallery_point_linear.getChildAt(position);
		View v2 = gallery_point_linear.getChildAt(cur);
		if (v1 != null && v2 != null) {
			ImageView imageview1 = (ImageView) v1;
			ImageView imageview2 = (ImageView) v2;
			imageview1.setBackgroundResource(R.drawable.news_white);
			imageview2.setBackgroundResource(R.drawable.news_blue);
			position = cur;
		}
	}

	/**
	 * Parsing is handed to application.mCarouselResult. setView then takes the application's
	 * carousel list as this fragment's list.
	 */
	DemoAsync.Result mCarouselsResut = new DemoAsync.Result() {
		@Override
		public boolean setResult(String result) {
			return application.mCarouselResult.setResult(result);
		}

		@Override
		public void catchIOException() {
			isLoading=false;
		}

		@Override
		public void setView() {
			isLoading=false;
			mCarouselList = FirstFragment_NEW.this.application.mCarouselList;

			// While timeFlag is false, the list reference is still updated, but the adapter and
			// dots are not refreshed.
			if(timeFlag){
				mImageAdapter.notifyDataSetChanged();
				// Dots are rebuilt only when their count differs from the entry count.
				if(gallery_point_linear.getChildCount()!=mCarouselList.size()){
					addPotion();
				}
			}
		}
	};

	/**
	 * Skipped when detached; the result comes back through mCarouselsResut.
	 */
	public void getCarousels() {
		if (getActivity() != null) {
			application.getCarousels(mCarouselsResut);
		}
	}

	/**
	 * Rebuilds one dot per entry, with the same look as getCarousel. It stops early if the
	 * fragment detaches.
	 */
	private void addPotion() {
		gallery_point_linear.removeAllViews();
		for (int i = 0; i < mCarouselList.size(); i++) {
			if(getActivity()==null)break;
			ImageView iv = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 5, 0);
			iv.setLayoutParams(params);
			if (i == position) {
				iv.setBackgroundResource(R.drawable.news_blue);
			} else {
				iv.setBackgroundResource(R.drawable.news_white);
			}
			gallery_point_linear.addView(iv);
		}
	}

	/**
	 * Shows one full-width page per carousel entry, with its picture and name.
	 */
	public class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mCarouselList == null ? 0 : mCarouselList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns null when detached.
			if(getActivity()==null)return null;
			 ViewHolder holder;
			if (convertView == null) {
				
				convertView = getActivity().getLayoutInflater().inflate(R.layout.lay_imagefragment, null);
				
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.iam);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if(mCarouselList.size() == 0){
			
			}else{
			CarouselBean program = null;
				// Clamps an out-of-range position to 0 before reading the list.
				if (position > mCarouselList.size() - 1) {
					position = 0;
				}
				program = mCarouselList.get(position);
				
				holder.tv_name.setText(""+program.getName());
				String url = program.getPicture();
				application.uilImageMemory(url, holder.image);
				// Each bound page moves the blue dot to its position.
				changePointView(position);
			}
			
			Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,Gallery.LayoutParams.FILL_PARENT);
			// Dividing by 1 leaves the full modleWid as the page width.
			params.width = BaseApplication.modleWid/1;
			convertView.setLayoutParams(params);
			
			return convertView;
		}

		class ViewHolder {
			ImageView image;
			TextView tv_name;
		}
	}


	/**
	 * Waits 300 ms and ends the refresh indicator, then decides what to load.
	 */
	private class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			if (mListView != null) {
				mListView.postDelayed(new Runnable() {
					public void run() {
						mListView.onRefreshComplete();
						// A request already marked in flight only shows the toast.
						if(isLoading){
							Toast.makeText(getActivity(), "数据正在刷新中，请稍等!", Toast.LENGTH_LONG).show();
						}else{
							// Pulling from the top with the header showing reloads page 1 and the
							// carousel.
							if (mListView.isHeadViewShowing()) {
								mPageNo = 1;
								isLoading = true;
								getCarousels();
								getMainList();
							} else {
								// Otherwise it loads the next page only when the row count is a
								// multiple of 15. Example: 30 rows load page 3 if mPageNo was 2.
								int x = mMainList.size();
								if(x%15==0){
									mPageNo++;
									isLoading = true;
									getMainList();
								}
							}
						}
					}
				}, 300);
			}
		}
	}

	/**
	 * Always sends the current mPageNo, so callers set it first.
	 */
	private void getMainList() {
		application.getMainList(mPageNo, mMainListResult);
	}

}
