/*
 * Shows the sub-columns of one column as tabs over a ViewPager, one child fragment per sub-column,
 * with the fragment kind chosen by each column's layoutNo. Each onResume loads the list cached
 * under areaNo_colId_Columnlist_Secound. With a cached list it builds or refreshes the pager at
 * once and, unless a request is flagged as running, requests a fresh list a second later; without
 * one it requests immediately. The request callback parses the JSON into Columnlist_Secound_cash
 * and saves it under the same key. setView then copies it into Columnlist_Secound and builds or
 * refreshes the adapter and indicator. The adapter keys pages by column id, so pages whose column
 * kept its place keep their fragment.
 */
package com.renverix.frame;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renverix.bean.ColumnInfoBean;
import com.renverix.sansha.R;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.SaveCache;
import com.renverix.view.IconPagerAdapter;
import com.renverix.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListFrament extends BaseFragment {

	public TabPageIndicator indicator;

	/**
	 * Set when the delayed request starts and cleared by either network callback, so an onResume
	 * that comes while a request is running posts no second one.
	 */
	private boolean isLoading;

	public ViewPager mPager;
	private ItemFragmentViewAdapter myAdapter;
	/**
	 * The list the pager adapter and indicator read; initData replaces it with the cached list,
	 * and setView refills it from the side list.
	 */
	public ArrayList<ColumnInfoBean> Columnlist_Secound = new ArrayList<ColumnInfoBean>();
	/**
	 * The background parse fills this side list, and it is saved to cache before setView copies it
	 * into Columnlist_Secound.
	 */
	public ArrayList<ColumnInfoBean> Columnlist_Secound_cash = new ArrayList<ColumnInfoBean>();

	private Handler updateHandler = new Handler();
	public ArrayList<ColumnInfoBean> SecColumnlistRefresh = new ArrayList<ColumnInfoBean>();
	private int currentItem = 0;
	private ArrayList<String> mImageUrl = new ArrayList<String>();
	private String mAreaNo;
	private String mColId;

	/** Used when the system re-creates the page; the column comes back from the arguments. */
	public NewsListFrament() {
	}

	/**
	 * Both values also go into the arguments bundle, so onCreateView can read them back after the
	 * system re-creates the fragment with the no-argument constructor.
	 */
	public NewsListFrament(String areano, String colId) {
		mAreaNo = areano;
		mColId = colId;
		Bundle args = new Bundle();
		args.putString("areaNo", areano);
		args.putString("colId", colId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both values come only from the arguments bundle, which the two-argument constructor sets
		// and the system restores on re-creation.
		mAreaNo = getArguments().getString("areaNo");
		mColId = getArguments().getString("colId");
		View v = inflater.inflate(R.layout.lay_newstab, null);

		initUi(v);

		return v;
	}

	private void initUi(View v) {
		mPager = (ViewPager) v.findViewById(R.id.pager);
		indicator = (TabPageIndicator) v.findViewById(R.id.indicator);

		indicator.isFen = true;

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Tells the indicator which tab is selected and redraws it, so the highlight
				// follows swipes.
				indicator.selectIndext = arg0;
				indicator.notifyDataSetChanged();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not just the first, so returning to this screen re-reads the cache
		// and may request fresh data.
		initData();
	}

	public void initData() {
		// With areaNo "2" and colId "15" the key is "2_15_Columnlist_Secound", the same key
		// getSecondColumn saves under; a null result is treated as nothing cached.
		Columnlist_Secound = SaveCache.getListFile2(getActivity(), Columnlist_Secound, mAreaNo + "_" + mColId + "_"
				+ "Columnlist_Secound");

		if (Columnlist_Secound != null) {
			// The pager and indicator are wired once, when the adapter is first made; after that
			// both are only notified.
			if (myAdapter == null) {

				// ViewPager treats any limit below 1 as 1, so the neighbouring pages are still
				// kept.
				mPager.setOffscreenPageLimit(0);
				myAdapter = new ItemFragmentViewAdapter(getChildFragmentManager());

				mPager.setAdapter(myAdapter);

				indicator.setViewPager(mPager);
			} else {
				myAdapter.notifyDataSetChanged();
				indicator.notifyDataSetChanged();
			}

			// Skips posting while a request from an earlier resume is still marked as running.
			if (!isLoading) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isLoading = true;
						Log.e("", "NewsListFrament-->isLoading:" + isLoading);
						getSecondColumn();
					}
				}, 1000);
			}
		} else {
			// With nothing cached, the pager is not set up here; setView builds it when the list
			// arrives.
			getSecondColumn();
		}
	}

	private void getSecondColumn() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("areaNo", mAreaNo);
		map.put("colId", mColId);
		
		final String url = "http://news.example:8081/hn/app/getColumn";

		new DemoAsync(getActivity(), url, map, new DemoAsync.Result() {

			@Override
			public boolean setResult(String result) {
				// A screen closed meanwhile has no context to save the list with.
				if (getActivity() == null) {
					return false;
				}

				try {
					JSONObject js = new JSONObject(result);
					boolean isSuccess = js.getBoolean("success");
					if (isSuccess) {

						JSONArray arr = js.getJSONArray("data");

						Columnlist_Secound_cash.clear();
						mImageUrl.clear();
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

							ColumnInfoBean bean = new ColumnInfoBean(picture, areaNo, name, isRoot, showNo, colId,
									enCode, layoutNo, bannerPicture);

							Columnlist_Secound_cash.add(bean);

						}

						// Saved under the same key initData reads, so the next resume shows this
						// list at once.
						SaveCache.saveListFile2(getActivity(), Columnlist_Secound_cash, mAreaNo + "_" + mColId + "_"
								+ "Columnlist_Secound");

						return true;
					}
				} catch (JSONException e) {
				}

				return false;
			}

			@Override
			public void catchIOException() {
				isLoading = false;
			}

			@Override
			public void setView() {
				isLoading = false;

				// The list is null here when initData found nothing cached, so one is created
				// before it is filled.
				if (Columnlist_Secound == null) {
					Columnlist_Secound = new ArrayList<ColumnInfoBean>();
				}

				Columnlist_Secound.clear();
				Columnlist_Secound.addAll(Columnlist_Secound_cash);

				// Same wiring as in initData: the first time this sets the adapter and hooks up
				// the indicator; later it only notifies both.
				if (myAdapter == null) {

					mPager.setOffscreenPageLimit(0);
					myAdapter = new ItemFragmentViewAdapter(getChildFragmentManager());

					mPager.setAdapter(myAdapter);

					indicator.setViewPager(mPager);
				} else {
					myAdapter.notifyDataSetChanged();
					indicator.notifyDataSetChanged();
				}

			}
		}).execute();
	}

	public class ItemFragmentViewAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

		/**
		 * Set to the page count on each notifyDataSetChanged and counted down by each
		 * getItemPosition call, stopping at zero.
		 */
		private int mChildCount;

		/**
		 * Does nothing for a page whose column is still in its place, so page fragments stay
		 * attached when they leave the offscreen range. A page whose column a refresh moved or
		 * dropped is detached; one already gone with its screen has no tag.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			String tag = ((Fragment) object).getTag();
			// FragmentPagerAdapter tags a page "android:switcher:<pagerId>:<itemId>"; column "15"
			// at position 2 has itemId "15".hashCode() = 1572, so a tag ending ":1572" keeps the
			// page. The position check comes first so getItemId is never called past the end of a
			// shorter list.
			if (tag != null && (position >= getCount() || !tag.endsWith(":" + getItemId(position)))) {
				super.destroyItem(container, position, object);
			}
		}

		// A page is known by its column, so a refreshed list gets a new page for a new column.
		@Override
		public long getItemId(int position) {
			return Columnlist_Secound.get(position).getColId().hashCode();
		}

		public String getImageUrl(int position) {
			return Columnlist_Secound != null ? Columnlist_Secound.get(position).getPicture() : "";
		}

		@Override
		public String getImageNoUrl(int position) {
			return Columnlist_Secound != null ? Columnlist_Secound.get(position).getBannerPicture() : "";
		}

		public ItemFragmentViewAdapter(FragmentManager fm) {
			super(fm);
			mChildCount = 0;
		}

		@Override
		public void notifyDataSetChanged() {
			// Records the page count before the pager calls getItemPosition for each page during
			// this refresh.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		// Always report POSITION_NONE so pages are rebuilt after a data refresh
		@Override
		public int getItemPosition(Object object) {
			if (mChildCount > 0) {
				mChildCount--;
			}
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			String name = "";

			if (Columnlist_Secound != null) {
				name = Columnlist_Secound.get(position).getName();
			}

			String colId = "";

			if (Columnlist_Secound != null) {
				colId = Columnlist_Secound.get(position).getColId();
			}

			String layoutNo = Columnlist_Secound.get(position).getLayoutNo();

			// layoutNo "7" gives a ZhiNanFragment built from the column id alone; "1" or "2" give
			// SanYaNewsFragment_NEW; any other value, null included, gives MainFragment_New.
			if ("7".equals(layoutNo)) {
				return new ZhiNanFragment(colId);
			} else if ("1".equals(layoutNo) || "2".equals(layoutNo)) {
				return new SanYaNewsFragment_NEW(name, colId, layoutNo);
			} else {
				return new MainFragment_New(name, colId, layoutNo);
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Tab titles and icons come from the same list position as the page, so each tab lines
			// up with its page.
			return Columnlist_Secound != null ? Columnlist_Secound.get(position).getName() : "";
		}

		@Override
		public int getCount() {
			// The pager shows no pages while the list is null.
			return Columnlist_Secound != null ? Columnlist_Secound.size() : 0;
		}

		@Override
		public String getIconResId(int index) {
			return Columnlist_Secound != null ? Columnlist_Secound.get(index).getPicture() : "";
		}
	}
}
