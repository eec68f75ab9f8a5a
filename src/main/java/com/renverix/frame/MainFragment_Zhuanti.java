/*
 * Shows the sub-columns of one column as a grid of picture-and-title cells, and opens a detail
 * screen for the tapped cell. The first time the view is created, it loads the list saved on disk
 * for this column. If nothing is saved, it requests the column list from the server at once;
 * otherwise it shows the saved list and requests a fresh one a second later. The network callback
 * parses the JSON into a side list and saves it under the same key. setView then copies that list
 * into the one the adapter reads and redraws the grid. The istack flag lets only one tap open a
 * screen until the fragment resumes.
 */
package com.renverix.frame;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renverix.activity.BaseApplication;
import com.renverix.activity.NewsMessagesActivity;
import com.renverix.activity.SanShaContentsActivity;
import com.renverix.activity.TushuoActivity;
import com.renverix.bean.ColumnInfoBean;
import com.renverix.sansha.R;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.SaveCache;
import com.renverix.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class MainFragment_Zhuanti extends Fragment implements AdapterView.OnItemClickListener {

	// The inflated root is kept across onCreateView calls, so the grid is built and loaded only
	// once; onDestroyView detaches it from its old parent so it can be returned again.
	private View layout_my;
	private BaseApplication application;

	private MyGridView mGridView;

	Handler mHandler = new Handler();
	// Set by the first grid tap and cleared in onResume, so later taps are ignored until the user
	// comes back to this screen.
	private boolean istack;

	// The list the adapter reads; initData may replace it with the cached list, and setView
	// refills it from SecColumnlistRefresh_cash.
	public ArrayList<ColumnInfoBean> SecColumnlistRefresh = new ArrayList<ColumnInfoBean>();
	// The background parse fills this side list, so the list on screen stays unchanged while a
	// request runs.
	public ArrayList<ColumnInfoBean> SecColumnlistRefresh_cash = new ArrayList<ColumnInfoBean>();
	// Sets only the name, with no arguments bundle, so colId stays null unless assigned
	// afterwards.
	public MainFragment_Zhuanti(String name) {
		this.name = name;

	}
	public String name;

	public String colId ;

	// Both values also go into the arguments bundle, so onCreateView can read them back after the
	// system re-creates the fragment through the no-argument constructor.
	public MainFragment_Zhuanti(String name, String colId) {

		this.name = name;
		this.colId = colId;
		Bundle args = new Bundle();
		args.putString("name", name);
		args.putString("colId", colId);
		setArguments(args);
	}

	/** Used when the system re-creates the page; the column comes back from the arguments. */
	public MainFragment_Zhuanti() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		application = (BaseApplication) getActivity().getApplication();
		// Arguments override the fields, which restores the column after re-creation.
		if (getArguments() != null) {
			name = getArguments().getString("name");
			colId = getArguments().getString("colId");
		}

		if (null == layout_my) {
			layout_my = inflater.inflate(R.layout.lay_main_ztgrid, container, false);
			initUi(layout_my);
			initData(false);
		}
		return layout_my;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-enables grid taps once the user returns from the opened screen.
		istack = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The kept root still has the old container as its parent; removing it lets the next
		// onCreateView hand it to a new container.
		if (layout_my != null) {
			((ViewGroup) layout_my.getParent()).removeView(layout_my);
		}
	}

	@SuppressLint("NewApi") private void initUi(View layout) {

		mGridView = (MyGridView) layout.findViewById(R.id.gridview1);

		mGridView.setOnItemClickListener(this);

		layout.findViewById(R.id.bnt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SanShaContentsActivity.class));
			}
		});

		// The adapter must exist before initData runs, because the cached-list branch calls
		// notifyDataSetChanged on it.
		mAdapter = new MyAdapter();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);

	}

	public void initData(boolean refreshable) {
		// The cache key is "2_" + colId + "_Columnlist_Secound", so colId 15 gives
		// "2_15_Columnlist_Secound", the key getNewsList saves under with its fixed area number 2.
		SecColumnlistRefresh = SaveCache.getListFile(getActivity(), SecColumnlistRefresh,
				"2_" + colId + "_Columnlist_Secound");
		// A null result means nothing is cached: an empty list goes in place so the adapter has
		// something to count, and the request runs at once.
		if (SecColumnlistRefresh == null) {
			SecColumnlistRefresh = new ArrayList<ColumnInfoBean>();
			getNewsList(colId + "");
		} else {
			mAdapter.notifyDataSetChanged();
			// The cached data shows at once, and the fresh request is posted through mHandler to
			// run a second later.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isLoading = true;
					Log.e("", "MainFragment_NEW-->isLoading:" + isLoading);
					getNewsList(colId);
				}
			},1000);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The first tap sets the flag and goes on; any later tap returns here until onResume
		// clears the flag.
		if (!istack) {
			istack = !istack;
		} else {
			return;
		}
		Intent intent2 = new Intent(getActivity(), NewsMessagesActivity.class);

		Intent intent = new Intent(getActivity(), TushuoActivity.class);
		// Passes the tapped column's id, name and banner picture; the "" + prefix turns a null
		// value into the text "null".
		intent.putExtra("colId", "" + SecColumnlistRefresh.get(position).getColId());
		intent.putExtra("titlename", "" + SecColumnlistRefresh.get(position).getName());

		intent.putExtra("topimage", "" + SecColumnlistRefresh.get(position).getBannerPicture());

		Log.e("Tg", "position:" + position + ",SecColumnlistRefresh.get(position).getBannerPicture():"
				+ SecColumnlistRefresh.get(position).getBannerPicture());

		// Reports this fragment's own colId with the code "001" through the application before the
		// new screen starts.
		application.reportInfo(colId + "", "001");
		startActivity(intent);
	}

	private MyAdapter mAdapter;
	private boolean isLoading;
	private String url;

	// Reads SecColumnlistRefresh directly, so each change to that list must be followed by
	// notifyDataSetChanged.
	public class MyAdapter extends BaseAdapter {
		class ViewHolder {
			ImageView iv_picture;
			View frame;
			TextView tv_title;
		}

		@Override
		public int getCount() {
			return SecColumnlistRefresh != null ? SecColumnlistRefresh.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.lay_ztitem, null);
				holder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.frame = convertView.findViewById(R.id.frame);
				// Cell size scales with the application's modleWid and modleHei: width is 175/480
				// of one and height 135/800 of the other, so modleWid 720 gives 720*175/480 = 262;
				// multiplying before dividing keeps integer precision.
				param.width = BaseApplication.modleWid * 175 / 480;
				param.height = BaseApplication.modleHei * 135 / 800;
				param.gravity = android.view.Gravity.CENTER;
				holder.frame.setLayoutParams(param);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_title.setText(SecColumnlistRefresh.get(position).getName());
			application.uilImage(SecColumnlistRefresh.get(position).getPicture(), holder.iv_picture);

			return convertView;
		}
	}

	// Posts areaNo "2" and the given column id; setResult parses in the background, and only
	// setView changes the list on screen, clearing isLoading as catchIOException also does.
	private void getNewsList(final String columnId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("areaNo", "2");
		map.put("colId", columnId + "");

		url = "http://news.example:8081/hn/app/getColumn";

		new DemoAsync(getActivity(), url, map, new DemoAsync.Result() {

			@Override
			public boolean setResult(String result) {
				// A screen closed meanwhile has no context to save the list with.
				if (getActivity() == null) {
					return false;
				}

				try {
					JSONObject js = new JSONObject(result);
					// A false success flag or any JSON error ends at return false; every key is
					// read with getString or getBoolean, so one missing key throws and ends the
					// parse.
					boolean isSuccess = js.getBoolean("success");
					if (isSuccess) {

						JSONArray arr = js.getJSONArray("data");

						// Cleared first so a repeated request does not append to the previous
						// result.
						SecColumnlistRefresh_cash.clear();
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

							SecColumnlistRefresh_cash.add(bean);
						}

						// Saved under the same key initData reads, so the next start shows this
						// list before its own refresh.
						SaveCache.saveListFile(getActivity(), SecColumnlistRefresh_cash,
								"2_" + columnId + "_Columnlist_Secound");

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
				SecColumnlistRefresh.clear();
				SecColumnlistRefresh.addAll(SecColumnlistRefresh_cash);

				mAdapter.notifyDataSetChanged();
			}
		}).execute();
	}
}
