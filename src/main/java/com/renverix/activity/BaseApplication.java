/*
 * Holds app-wide state and startup work for a news client. onCreate opens shared preferences, sets
 * up the image loader, and starts requests for the carousel, first-level columns, adverts, home
 * list and weather. Each request parses a JSON reply into a list field and saves it with SaveCache
 * under a fixed key, so screens can read it later. Carousel, column and advert requests run only
 * when SaveCache has no list for their key. The class also keeps a list of open activities to
 * close together, records the network type and version name, and installs a crash reporter.
 */
package com.renverix.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.baidu.frontia.FrontiaApplication;
import com.renverix.bean.AdvertBean;
import com.renverix.bean.CarouselBean;
import com.renverix.bean.ColumnInfoBean;
import com.renverix.bean.DateWeather_Bean;
import com.renverix.bean.MainBean;
import com.renverix.bean.NewsListBean;
import com.renverix.bean.OtherNewsBean;
import com.renverix.bean.WeatherBean;
import com.renverix.sansha.R;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.DemoAsync.Result;
import com.renverix.tooler.HttpUtil;
import com.renverix.tooler.ReportingInfo;
import com.renverix.tooler.SaveCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseApplication extends FrontiaApplication {
	/**
	 * Holds the "USERNAME" sentinel until setUserName runs; getUserName treats that sentinel as
	 * "not set in this process" and falls back to preferences.
	 */
	public String mUserName="USERNAME";
	
	/**
	 * Static and assigned only in onCreate, so getUserName and setUserName throw
	 * NullPointerException if called before the application has been created.
	 */
	public static SharedPreferences mSp;
	public static SharedPreferences.Editor mEdit;
	public static String SESSIONID = "";
	public static int modleWid;
	public static int modleHei; 

	/**
	 * Activities register here through addActivityListItem so that exitActivity can finish them
	 * all in one call.
	 */
	public ArrayList<Activity> mActivityLists = new ArrayList<Activity>();

	/**
	 * Key/value pairs sent with a crash report: onCreate adds "versionName", and the crash handler
	 * adds "device" and "exception" when an error is caught.
	 */
	private Map<String, String> crashInfo = new HashMap<String, String>();

	public boolean boolUpdate=false;//公共 更新策略
	
	public boolean isLerftUpdate=false;
	
	/**
	 * Starts from the stored preference, which defaults to "USERNAME" when none is saved, and
	 * returns the in-memory name instead once it differs from the sentinel.
	 */
	public String getUserName() {
		String username=mSp.getString("USERNAME", "USERNAME");
		if(!"USERNAME".equals(mUserName))
			username=mUserName;
		return username;
	}

	/**
	 * Writes to preferences before updating the field; userName+"" stores the text "null" when
	 * userName is null.
	 */
	public void setUserName(String userName) {
		SharedPreferences.Editor mEdit = mSp.edit();
		mEdit.putString("USERNAME", userName+"");
		mEdit.commit();
		mUserName = userName;
	}

	public void addActivityListItem(Activity ac) {
		mActivityLists.add(ac);
	}

	public void removeActivityListItem(Activity ac) {
		mActivityLists.remove(ac);
	}

	/**
	 * Finishes every registered activity, then empties the list so the same activities are not
	 * finished twice.
	 */
	public void exitActivity() {
		for (Activity ac : mActivityLists) {
			ac.finish();
		}
		mActivityLists.clear();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		
		// Preferences must be open before anything reads the user name; the editor is kept in the
		// static mEdit for later writes.
		mSp = getSharedPreferences("wuzhishan", MODE_PRIVATE);
		mEdit = mSp.edit();
		
		mActivityLists.clear();
		
		// Runs before the data requests below and before any uilImage call, because displayImage
		// needs an initialised ImageLoader.
		initImageLoader();
		
		//初始化获取轮播图
		getCarousel();
		//初始化获取一级频道
		getColumn();
		//初始化获取广告
		getAD();
		// 初始化获取首页
		getMainList(1, MainListResult);
		
		// 初始化获取天气
		new GetBaiduWeathAsync(null).execute();
		
// Records "WIFI" or an empty string in networkType, based on the active connection at startup
// only.
initNetWork();
// Puts versionName into crashInfo before the crash handler is installed, so every report includes
// it; if the package lookup fails the key is just left out.
try{
	String versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
	crashInfo.put("versionName", versionName);
}catch(PackageManager.NameNotFoundException e){
	e.printStackTrace();
}
		// Installed last, after crashInfo already holds the version name.
		initCrashHandler();
	}

	/**
	 * An uncaught error is reported to /hn/sys/crash with the version, the device and the stack
	 * trace, then handed on to the handler that was there before.
	 */
	private void initCrashHandler() {
		// Saved first so the new handler can pass the error on, keeping the platform's default
		// crash behaviour.
		final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				StringWriter trace = new StringWriter();
				ex.printStackTrace(new PrintWriter(trace));
				// Builds a single line such as manufacturer, model, then "Android" and the release
				// number, separated by spaces.
				crashInfo.put("device", Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
				crashInfo.put("exception", trace.toString());
				// Sends the whole crashInfo map on a background task before passing the error on
				// to the old handler.
				new SendLogAsyncTask().execute();
				if (oldHandler != null)
					oldHandler.uncaughtException(thread, ex);
			}
		});
	}
	/**
	 * Set once by initNetWork in onCreate and read through getNetworkType; it is not refreshed
	 * when the connection changes.
	 */
	private String networkType;
	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	private void initNetWork(){
		String networkType = getNetworkTypeName();
		setNetworkType(networkType);
	}
	private TelephonyManager mTm;
	private String getNetworkTypeName(){
		String netName="";
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// With a ConnectivityManager, the result is "WIFI" when the active network is Wi-Fi and an
		// empty string for any other type or when nothing is connected.
		if(connectMgr != null){
			NetworkInfo info = connectMgr.getActiveNetworkInfo();
			if(info!=null){
				if(info.getType() == ConnectivityManager.TYPE_WIFI) {
					netName = "WIFI";
				}
			} 
		}
		else {
			int networkType = mTm.getNetworkType();
			switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_LTE:
				netName = "LTE";
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_UMTS:
				netName = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				netName = "2G";
				break;
			case -1:
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:// 未知网络
				break;
			}
		}
		return netName;
	}


	// imageloader 加载
	private ImageLoaderConfiguration mApp_Config;
	public DisplayImageOptions mApp_Options;//不在内存中缓存 是否缓存向磁盘
	private DisplayImageOptions mApp_Options_Memory;// 且在内存 且在磁盘 | 图片开图
	/** 配置图片加载及显示选项（还有一些其他配置） */
	public ImageLoader mApp_ImageLoader;
	private void initImageLoader() {

		// Memory cache is an LRU of 2 * 1024 * 1024 = 2,097,152 bytes; the disc cache is capped at
		// 50 * 1024 * 1024 bytes and 100 files, and three threads load images in first-in,
		// first-out order.
		mApp_Config = new ImageLoaderConfiguration.Builder(this)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(100)//缓存的文件数量
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDecoder(new BaseImageDecoder())//将byte[]转换为bitmap
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.build();

		// imageloader 加载图片设置项
		mApp_Options = new DisplayImageOptions.Builder()
				.showStubImage(R.color.white)
				.showImageForEmptyUri(R.color.white)
				.showImageOnFail(R.color.white)
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// imageloader 加载图片设置项
		mApp_Options_Memory = new DisplayImageOptions.Builder()
				.showStubImage(R.color.white)
				.showImageForEmptyUri(R.color.white)
				.showImageOnFail(R.color.white)
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// ImageLoader is a process-wide singleton, so this configuration applies to every caller
		// of getInstance.
		mApp_ImageLoader = ImageLoader.getInstance();
		mApp_ImageLoader.init(mApp_Config);
	}

	// 加载图片，只缓存到磁盘
	public void uilImage(String url, ImageView img) {
		// Skips null, the text "null" in any case, and blank URLs such as "  " (trim leaves length
		// 0), so the view keeps what it showed before.
		if (url != null && !url.equalsIgnoreCase("null") && url.trim().length() > 0)
			mApp_ImageLoader.displayImage(url, img, mApp_Options, mApp_LoadListener);
	}
	
	// 加载图片，缓存到内存和磁盘
	public void uilImageMemory(String url, ImageView img) {
		if (url != null && !url.equalsIgnoreCase("null") && url.trim().length() > 0)
			mApp_ImageLoader.displayImage(url, img, mApp_Options_Memory, mApp_LoadListener);
	}

	/**
	 * All three callbacks are empty; it is passed only so every display call uses the same
	 * listener.
	 */
	private SimpleImageLoadingListener mApp_LoadListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingStarted(String url, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
		}
	};

	/**
	 * Static weather state filled by GetBaiduWeathAsync; mDateList is cleared and refilled on each
	 * successful reply.
	 */
	public static ArrayList<DateWeather_Bean> mDateList = new ArrayList<DateWeather_Bean>();
	public static String mCurrentCity;
	public static WeatherBean mWeath;

	/**
	 * Fetches a forecast, parses it into the static fields and caches the day list; the optional
	 * WeathResult is told on the main thread whether the fetch worked.
	 */
	public class GetBaiduWeathAsync extends AsyncTask<Void, Void, Boolean> {

		private WeathResult mResult; // 数据结果

		public GetBaiduWeathAsync(WeathResult mResult) {
			this.mResult = mResult;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String str =HttpUtil.queryStringForGet("http://api.map.baidu.com/telematics/v3/weather?location=海口&output=json&ak=YOUR_BAIDU_AK");
			// A null reply from queryStringForGet means a timeout or error, so it counts as
			// failure without parsing.
			if (str == null)// 超时 或者异常关闭
				return false;
			try {
				JSONObject js = new JSONObject(str);
				String isSuccess = js.getString("status");
				// Only a status of exactly "success" is parsed; any other status falls through to
				// return false.
				if (isSuccess.equals("success")) {
					JSONArray jsons = js.getJSONArray("results");
					// The return inside the loop means only the first element of "results" is
					// used; an empty array ends in return false.
					for (int k = 0; k < jsons.length(); k++) {
						JSONObject jsonObject = jsons.getJSONObject(k);
						mCurrentCity = jsonObject.getString("currentCity");
						String pm25 = jsonObject.getString("pm25");
						JSONArray weather_data = jsonObject.getJSONArray("weather_data");
						// Cleared before refilling so days from an earlier reply do not add up.
						mDateList.clear();
						for (int i = 0; i < weather_data.length(); i++) {
							JSONObject jsonObject2 = weather_data.getJSONObject(i);
							String date = jsonObject2.getString("date");
							String dayPictureUrl = jsonObject2.getString("dayPictureUrl");
							String nightPictureUrl = jsonObject2.getString("nightPictureUrl");
							String weather = jsonObject2.getString("weather");
							String wind = jsonObject2.getString("wind");
							String temperature = jsonObject2.getString("temperature");
							DateWeather_Bean dateWeather_Bean = new DateWeather_Bean(date, dayPictureUrl, nightPictureUrl, weather, wind, temperature);
							mDateList.add(dateWeather_Bean);
						}
						// Saved under "mDateList" so a screen can fall back to it when a later
						// fetch fails.
						SaveCache.saveListFile(BaseApplication.this, mDateList, "mDateList");
						return true;
					}
				}
			} catch (JSONException e) {
				return false;
			}

			return false;

		};

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// When started from onCreate the callback is null, so the task only fills the static
			// fields and the cache.
			if (mResult != null) {
				if (result)
					mResult.setView();
				else {
					mResult.setCachExe();
				}
			}
		}
	}

	/**
	 * setView is called after a successful fetch and setCachExe after a failed one, so callers can
	 * load the cached list instead.
	 */
	public interface WeathResult {
		public void setView(); // 获取数据成功 设置界面处理

		public void setCachExe(); // 获取数据失败 调缓存接口
	}

	Handler mHnd = new Handler();
	
	/**
	 * Replaced in getCarousel by the cached list when one exists, otherwise filled by
	 * mCarouselResult.
	 */
	public ArrayList<CarouselBean> mCarouselList = new ArrayList<CarouselBean>();
	
	/**
	 * Parses the reply string as JSON; false is returned when "success" is false or any expected
	 * key is missing.
	 */
	public DemoAsync.Result mCarouselResult = new DemoAsync.Result() {

		@Override
		public boolean setResult(String str) {
			try {
				
				JSONObject js = new JSONObject(str);
				boolean isSuccess = js.getBoolean("success");
				if (isSuccess) {
					JSONArray arr = js.getJSONArray("data");
					mCarouselList.clear();
					for (int i = 0; i < arr.length(); i++) {
						JSONObject json = arr.getJSONObject(i);
						String id = json.getString("id");
						String picture = json.getString("picture");
						String name = json.getString("name");
						String type = json.getString("type");
						String showNo = json.getString("showNo");
						// The type picks which extra key is read: "1" reads newsId, "2" reads
						// advertId and link, and any other type reads columnId.
						if ("1".equals(type)) {
							String newId = json.getString("newsId");
							CarouselBean carousel_news = new CarouselBean(id, picture, name, type, null, showNo, newId, null);
							mCarouselList.add(carousel_news);
						} else if ("2".equals(type)) {
							String advertId = json.getString("advertId");
							String link = json.getString("link");
							// Uses the constructor with one more argument, so the advert's link is
							// kept along with its id.
							CarouselBean carousel_advert = new CarouselBean(id, picture, name, type, null, showNo, null, advertId, link);
							mCarouselList.add(carousel_advert);
							
						} else {
							String columnId = json.getString("columnId");
							CarouselBean carousel_column = new CarouselBean(id, picture, name, type, columnId, showNo, null, null);
							mCarouselList.add(carousel_column);
						}
					}
					// An empty list is not written to the cache, yet true is still returned
					// because the reply itself succeeded.
					if(mCarouselList.size()>0)
						SaveCache.saveListFile(BaseApplication.this, mCarouselList, "CarouselList");
					return true;
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		public void setView() {
			
		}

		@Override
		public void catchIOException() {

		}
	};
	
	/**
	 * Index 0 is always the home entry added by mColumnsResult; server columns start at index 1.
	 */
	public ArrayList<ColumnInfoBean> mColumnlist = new ArrayList<ColumnInfoBean>();//最大的列表
	/**
	 * Used only as the carousel page size; the news and home lists send 15.
	 */
	public final int PAGE_SIZE = 5;
	/**
	 * Shared buffer for second-level columns; each reply clears it and saves it under a key that
	 * includes the parent colId.
	 */
	public ArrayList<ColumnInfoBean> Columnlist_Secound = new ArrayList<ColumnInfoBean>();
	public ArrayList<ColumnInfoBean> getmColumnlist() {
		return mColumnlist;
	}

	public void setmColumnlist(ArrayList<ColumnInfoBean> mColumnlist) {
		this.mColumnlist = mColumnlist;
	}

	/**
	 * Replaces mColumnlist with a home entry followed by every column from the reply, then saves
	 * it under "2_Columnlist".
	 */
	public DemoAsync.Result mColumnsResult = new DemoAsync.Result() {

		@Override
		public boolean setResult(String str) {
			try {
				JSONObject js = new JSONObject(str);
				boolean isSuccess = js.getBoolean("success");
				if (isSuccess) {
					JSONArray arr = js.getJSONArray("data");
					if (mColumnlist == null) {
						mColumnlist = new ArrayList<ColumnInfoBean>();
					}
					mColumnlist.clear();
					// The home entry has empty strings and isRoot false; setView starts at index 1
					// so it never asks for second-level columns of this entry.
					mColumnlist.add(new ColumnInfoBean("", "", "首页",false, "", "", "", "", ""));
					for (int i = 0; i < arr.length(); i++) {
						JSONObject json = arr.getJSONObject(i);
						String picture = json.getString("picture");
						String areaNo = json.getString("areaNo");
						String name = json.getString("name");
						boolean isRoot = json.getBoolean("isRoot");
						String showNo = json.getString("showNo");
						String colId = json.getString("colId");
						String enCode = json.getString("enCode");
						String layoutNo = json.getString("layoutNo");
						mColumnlist.add(new ColumnInfoBean(picture, areaNo, name, isRoot, showNo, colId, enCode, layoutNo, ""));
					}
					// Passes the field to its own setter, so the reference does not change.
					setmColumnlist(mColumnlist);

					SaveCache.saveListFile(BaseApplication.this, mColumnlist, "2_Columnlist");
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		public void setView() {
			// 缓存有二级栏目的栏目（isRoot为false）的二级栏目，0是首页
			for (int i = 1; i < mColumnlist.size(); i++) {
				if (!mColumnlist.get(i).getIsRoot())
					getSecondColumn_cash(mColumnlist.get(i).getColId());
			}
		}

		@Override
		public void catchIOException() {
			
		}
	};
	
	/**
	 * A missing cache (null) and an empty cached list both trigger a request; a non-empty cache is
	 * used as is.
	 */
	public void getColumn() {// 先读缓存，缓存为空时请求接口
		mColumnlist = SaveCache.getListFile(this, mColumnlist, "2_Columnlist");
		if (mColumnlist == null) {
			
			mColumnlist = new ArrayList<ColumnInfoBean>();
			getColumns(mColumnsResult);
		}else if(mColumnlist.size()==0){
			getColumns(mColumnsResult);
		}
	}
	
	// 获取轮播图
	public void getCarousel() {// 先读缓存，没有缓存时请求接口
		// Unlike getColumn, an empty cached list does not trigger a request here; only a null
		// result does.
		mCarouselList = SaveCache.getListFile(this, mCarouselList, "CarouselList");
		if (mCarouselList == null) {
			
			mCarouselList = new ArrayList<CarouselBean>();
			getCarousels(mCarouselResult);
		}
	}
	
	/**
	 * 获取轮播图信息
	 */
	public void getCarousels(Result result) {
		// Sends pageSize 5 and areaNo "2"; the Result passed in handles the reply.
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageSize", PAGE_SIZE + "");
		map.put("areaNo", "2");
		DemoAsync async = new DemoAsync(this, "http://app.news-portal.example:8081/hn/app/getCarousel", map, result);
		async.execute();
	}
	
	/**
	 * 获取一二级分类
	 */
	public void getColumns(Result result) {
		// Asks for the first-level columns of area "2"; no colId is sent, unlike
		// getSecondColumn_cash.
		Map<String, String> map = new HashMap<String, String>();
		map.put("areaNo", "2");
		DemoAsync async = new DemoAsync(this, "http://app.news-portal.example:8081/hn/app/getColumn", map, result);
		async.execute();
	}
	
	// 获取二级栏目并缓存
	private void getSecondColumn_cash(final String mColId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("areaNo", "2");
		map.put("colId", mColId);
		// The anonymous Result captures mColId, so each request saves under its own key even
		// though all of them share Columnlist_Secound.
		DemoAsync async = new DemoAsync(this, "http://app.news-portal.example:8081/hn/app/getColumn", map, new Result() {
			@Override
			public boolean setResult(String str) {
				try {
					JSONObject js = new JSONObject(str);
					boolean isSuccess = js.getBoolean("success");
					if (isSuccess) {
						JSONArray arr = js.getJSONArray("data");
						Columnlist_Secound.clear();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject json = arr.getJSONObject(i);
							String picture = json.getString("picture");
							String areaNo = json.getString("areaNo");
							String name = json.getString("name");
							boolean isRoot = json.getBoolean("isRoot");
							String showNo = json.getString("showNo");
							String colId = json.getString("colId");
							String enCode = json.getString("enCode");
							String layoutNo = json.getString("layoutNo");
							String bannerPicture = json.getString("bannerPicture");
							Columnlist_Secound.add(new ColumnInfoBean(picture, areaNo, name, isRoot, showNo, colId, enCode, layoutNo, bannerPicture));
						}
						// For a colId of "15" the cache key is "2_15_Columnlist_Secound".
						SaveCache.saveListFile(BaseApplication.this, Columnlist_Secound, "2_" + mColId + "_Columnlist_Secound");
						return true;
					}
				} catch (JSONException e) {
				}
				return false;
			}
			@Override
			public void catchIOException() {

			}

			@Override
			public void setView() {

			}
		});
		async.execute();
	}
	
	/**
	 * 根据栏目获取新闻列表
	 */
	public void getNewsList(int mPageNo, String c, Result results) {
		// c + "" sends the text "null" when c is null; the page size is fixed at 15 and mPageNo is
		// sent as given.
		Map<String, String> map = new HashMap<String, String>();
		map.put("areaNo", "2");
		map.put("colId", c + "");
		map.put("pageNo", (mPageNo + ""));
		map.put("pageSize", 15 + "");
		DemoAsync async = new DemoAsync(this, "http://app.news-portal.example:8081/hn/app/getNewsList", map, results);
		async.execute();
	}
	
	private ArrayList<NewsListBean> newsList = new ArrayList<NewsListBean>();
	
	private ArrayList<AdvertBean> mAdvertList = new ArrayList<AdvertBean>(); 
	
	public ArrayList<MainBean> mMainList = new ArrayList<MainBean>();

	private ArrayList<OtherNewsBean> otherNewsList = new ArrayList<OtherNewsBean>();
	
	/**
	 * Requests adverts only when no list is cached under "mAdvertList"; an empty cached list is
	 * kept as it is.
	 */
	public void getAD() {// 先读缓存，没有缓存时请求接口
		mAdvertList = SaveCache.getListFile(this, mAdvertList, "mAdvertList");
		if (mAdvertList == null) {
			
			mAdvertList = new ArrayList<AdvertBean>();
			getADS();
		}
	}
	public void getADS() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("areaNo", "2");// 地区号

		DemoAsync demoAsync = new DemoAsync(BaseApplication.this, "http://app.news-portal.example:8081/hn/app/getAdvert", map, new Result() {

			@Override
			public boolean setResult(String str) {
				try {
					JSONObject js = new JSONObject(str);
					boolean isSuccess = js.getBoolean("success");
					if (isSuccess) {
						JSONArray json = js.getJSONArray("data");
						// Cleared only after the reply reports success, so a failed reply leaves
						// the previous adverts in place.
						mAdvertList.clear();
						for (int i = 0; i < json.length(); i++) {
							JSONObject jsons = json.getJSONObject(i);
							String picture = jsons.getString("picture");
							String id = jsons.getString("id");
							String continueSecond = jsons.getString("continueSecond");
							String link = jsons.getString("link");
							String name = jsons.getString("name");
							AdvertBean advertBean = new AdvertBean(picture, id, continueSecond, link, name);
							mAdvertList.add(advertBean);
						}
						SaveCache.saveListFile(BaseApplication.this, mAdvertList, "mAdvertList");
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			public void setView() {

			}

			@Override
			public void catchIOException() {

			}

		});
		demoAsync.execute();
	}

	/**
	 * onCreate calls this with page 1 and MainListResult; other callers pass their own Result to
	 * parse the same data another way.
	 */
	public void getMainList(int pageNo, Result result) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("areaNo", "2");
		map.put("pageNo", pageNo + "");
		map.put("pageSize", 15 + "");

		DemoAsync demoAsync = new DemoAsync(BaseApplication.this, "http://app.news-portal.example:8081/hn/app/appIndex", map, result);
		demoAsync.execute();
	}

	// 首页列表的解析回调
	public DemoAsync.Result MainListResult = new DemoAsync.Result() {
		@Override
		public boolean setResult(String str) {
			// Each item becomes one MainBean, keeping up to two related stories and, for photo
			// sets, their picture URLs; the full list is then saved under "MainList".
			try {
				JSONObject js = new JSONObject(str);
				boolean isSuccess = js.getBoolean("success");
				if (isSuccess) {
					JSONArray json = js.getJSONArray("data");
					mMainList.clear();
					for (int i = 0; i < json.length(); i++) {
						JSONObject jsonitem = json.getJSONObject(i);
						String picture = jsonitem.getString("picture");
						String id = jsonitem.getString("id");
						String title = jsonitem.getString("title");
						// One shared list is reused for each item; only values copied into the
						// MainBean survive to the next item.
						otherNewsList.clear();
						JSONArray otherNews = jsonitem.getJSONArray("otherNews");
						for (int j = 0; j < otherNews.length(); j++) {
							JSONObject jss = otherNews.getJSONObject(j);
							String gl_id = jss.getString("id");
							String gl_title = jss.getString("title");
							String gl_brief = jss.getString("brief");
							
							OtherNewsBean bean = new OtherNewsBean(gl_id, gl_title, gl_brief);
							otherNewsList.add(bean);
						}
						
						String stickyStatus = jsonitem.getString("stickyStatus");
						String columns = jsonitem.getString("columns");
						String beginTime = jsonitem.getString("beginTime");
						String comments = jsonitem.getString("comments");
						String columnNames = jsonitem.getString("columnNames");
						String brief = jsonitem.getString("brief");
						String fcolumnNames = jsonitem.getString("fcolumnNames");
						
						String newsType = jsonitem.getString("newsType");// 新闻类型    
						ArrayList<String> picNewlist = new ArrayList<String>();
						// Only newsType "2" reads picNews; for other types picNewlist stays empty
						// but is still passed to MainBean.
						if("2".equals(newsType)){// 图集
							JSONArray picNews = jsonitem.getJSONArray("picNews");
							for (int k = 0; k < picNews.length(); k++) {
								JSONObject jsonObjecta = picNews.getJSONObject(k);
								String ppicture = jsonObjecta.getString("picture");
								picNewlist.add(ppicture);
							}
						}
						String showBy=jsonitem.getString("showBy");
						
						// With three related stories only the first two are kept; with one, the
						// second id and title become empty strings; with none, all four are empty.
						if(otherNewsList.size()>1)
							mMainList.add(new MainBean(picture + "", id + "", title + "", brief + "", beginTime + "", columns + "", comments +"",
								otherNewsList.get(0).gl_id + "", otherNewsList.get(0).gl_title + "",otherNewsList.get(1).gl_id + "", otherNewsList.get(1).gl_title + "",
								stickyStatus+"", columnNames+"", newsType, picNewlist,showBy));
						else if(otherNewsList.size()>0)
							mMainList.add(new MainBean(picture + "", id + "", title + "", brief + "", beginTime + "", columns + "", comments +"",
								otherNewsList.get(0).gl_id + "", otherNewsList.get(0).gl_title + "","","", stickyStatus+"", columnNames+"", newsType, picNewlist,showBy));
						else
							mMainList.add(new MainBean(picture + "", id + "", title + "", brief + "", beginTime + "", columns + "", comments +"",
								"", "","", "", stickyStatus+"", columnNames+"", newsType, picNewlist,showBy));
					}
					// Written after the loop, so a JSON error in any item leaves the previously
					// cached list unchanged.
					SaveCache.saveListFile(BaseApplication.this, mMainList, "MainList");
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		public void setView() {

		}

		@Override
		public void catchIOException() {

		}
	};
	
	/**
	 * ReportingInfo builds the whole payload, which is sent as the single "data" parameter.
	 */
	public void reportInfo(String newsId, String reportNo) {
		Map<String, String> map = new HashMap<String, String>();
		String data = ReportingInfo.getBehaviorInfo(BaseApplication.this, BaseApplication.this, reportNo, newsId);
		map.put("data", data);
		DemoAsync async = new DemoAsync(BaseApplication.this, "http://app.news-portal.example:8081/hn/sys/saveBehaviorInfo", map, new Result() {
			@Override
			public boolean setResult(String str) {
				try {
					JSONObject js = new JSONObject(str);
					boolean isSuccess = js.getBoolean("success");
					if (isSuccess) {
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Returns false whatever the reply is; a successful report has no effect in this
				// callback.
				return false;
			}


			@Override
			public void setView() {

			}

			@Override
			public void catchIOException() {

			}

		});
		async.execute();
	}
	
	/**
	 * Used only by the crash handler; the result string is ignored.
	 */
	class SendLogAsyncTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			// Posts the shared crashInfo map, so it sends whatever keys onCreate and the handler
			// have put there.
			String strReturn = HttpUtil.getPost("http://app.news-portal.example:8081/hn/sys/crash", crashInfo, BaseApplication.this);
			return strReturn;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
		
	}
	
}
