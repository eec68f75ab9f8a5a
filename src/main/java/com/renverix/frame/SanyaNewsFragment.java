/*
 * Shows the parent page's cached news list (`mFragment.newsList_cash`) as an image gallery that
 * advances on its own. The adapter and the click handler both read that shared list with indices
 * taken modulo its size. A tap stops the timer and opens the item in `NewsMessagesActivity`.
 * `onResume` starts a fresh single-thread scheduled executor whose `ScrollTask` picks the next
 * position every 10 seconds. It posts that position to `autoGalleryHandler`, which wraps past the
 * end and sets the gallery selection. The parent's page dots are kept in step through
 * `changePointView`.
 */
package com.renverix.frame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.renverix.activity.BaseApplication;
import com.renverix.activity.NewsMessagesActivity;
import com.renverix.bean.NewsListBean;
import com.renverix.sansha.R;
import com.renverix.view.GuideGallery1;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 三亚新闻类
 */
public class SanyaNewsFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Used in `onItemClick` to report the opened news id.
	 */
	private BaseApplication application;
	private ImageAdapter mImageAdapter;
	/**
	 * The gallery receives a back-reference to this fragment in `initUi`.
	 */
	public GuideGallery1 images_ga;
	/** 定时器 */
	public ScheduledExecutorService scheduledExecutorService;
	/** 是否启动定时器 */
	private boolean timeFlag = true;
	/**
	 * Last position computed by `ScrollTask`; reset to 0 on each resume.
	 */
	public int gallerypisition = 0;
	private String name;
	/**
	 * Parent page that owns the list both the adapter and the timer read, and that draws the page
	 * dots.
	 */
	public SanYaNewsFragment_NEW mFragment;

	public SanyaNewsFragment(SanYaNewsFragment_NEW mFragment, String name) {
		super();
		this.name = name;
		this.mFragment = mFragment;
	}

	/** Used when the system re-creates the carousel; its column page is the parent fragment. */
	public SanyaNewsFragment() {
	}

	/**
	 * While false, `ScrollTask` skips its ticks but the executor keeps running.
	 */
	public void setTimeFlag(boolean timeFlag) {
		this.timeFlag = timeFlag;
	}
	
	public boolean getTimeFlag() {
		return this.timeFlag;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The executor only exists when `onResume` found a non-empty list, so shutdown is only
		// tried under the same condition.
		if (mFragment.newsList_cash != null && mFragment.newsList_cash.size() > 0) {
			// 当hom页面处于不可见状态时停止定时器
			if (scheduledExecutorService != null) {
				scheduledExecutorService.shutdown();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A shut-down executor cannot be restarted, so each resume builds a new one: first tick
		// after 1 second, then every 10 seconds.
		if (mFragment.newsList_cash.size() > 0) {
			images_ga.setSelection(0);
			gallerypisition = 0;
			// 当hom页面处于可见状态时开启定时器进行轮播
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 10, TimeUnit.SECONDS);
			mFragment.changePointView(gallerypisition);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		application = (BaseApplication) getActivity().getApplication();
		// After a system re-creation through the no-argument constructor, the parent fragment
		// supplies the list and the name; it must be a `SanYaNewsFragment_NEW`, or the cast
		// throws.
		if (mFragment == null) {
			mFragment = (SanYaNewsFragment_NEW) getParentFragment();
			name = mFragment.name;
		}
		View layout = inflater.inflate(R.layout.lay_sanyanews, null);
		initUi(layout);
		return layout;
	}

	private void initUi(View layout) {
		images_ga = (GuideGallery1) layout
				.findViewById(R.id.image_wall_gallery);
		images_ga.setSanyaNewsFragment(this);
		mImageAdapter = new ImageAdapter();
		images_ga.setAdapter(mImageAdapter);
		images_ga.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The timer stops before the detail screen opens; the next `onResume` starts a new one.
		if (mFragment.newsList_cash != null && mFragment.newsList_cash.size() > 0) {
			// 当hom页面处于不可见状态时停止定时器
			if (scheduledExecutorService != null) {
				scheduledExecutorService.shutdown();
			}
		}
		// The modulo maps any gallery position onto the list, e.g. position 6 with 4 items gives
		// item 2.
		String newsId = mFragment.newsList_cash
				.get(position % mFragment.newsList_cash.size()).getId()
				+ "";
		Intent intent=new Intent(getActivity(),NewsMessagesActivity.class);
		intent.putExtra("mNewId", newsId);
		intent.putExtra("mTitle", ""+name);
		startActivity(intent);
		// Reported with a fixed code string after the activity is started.
		application.reportInfo(newsId,"004");
	}

	/**
	 * Count is the list size, or 0 when the list is null; items are looked up modulo the size.
	 */
	public class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mFragment.newsList_cash != null ? mFragment.newsList_cash.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// With no list this returns the boxed integer 0 rather than a bean.
			return mFragment.newsList_cash != null ? mFragment.newsList_cash.get(position % mFragment.newsList_cash.size()) : 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are inflated once and reused; the holder saves the `findViewById` lookups on
			// later binds.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.lay_imagefragment, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.iam);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mFragment.newsList_cash.size() == 0) {
				return convertView;
			} else {
				NewsListBean newsListBean = mFragment.newsList_cash
						.get(position % mFragment.newsList_cash.size());
				holder.tv_name.setText(newsListBean.getTitle() + "");

				// Appending "" turns a null picture into "null", which the check below rejects
				// along with the empty string.
				String picture = newsListBean.getPicture() + "";
				// 显示三亚特色图片
				if (!"null".equals(picture) && !"".equals(picture))
				{
					BaseApplication application = (BaseApplication) getActivity().getApplication();
					application.uilImageMemory(picture, holder.image);
				}
				Gallery.LayoutParams param = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
				// Each page is as wide as `BaseApplication.modleWid`.
				param.width = BaseApplication.modleWid / 1;// 图片的宽度
				convertView.setLayoutParams(param);
			}
			// Every bind moves the page dots to the item just bound.
			mFragment.changePointView(position % mFragment.newsList_cash.size());
			return convertView;
		}

		class ViewHolder {
			ImageView image;
			TextView tv_content;
			TextView tv_name;
		}
	}

	/**
	 * 自动轮播任务
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (this) {
				if (timeFlag) {
					try {
						// Next position is the current selection modulo the size plus one, e.g.
						// with 5 items a selection of 4 gives 5, which the handler wraps to 0.
						gallerypisition = images_ga.getSelectedItemPosition() % mFragment.newsList_cash.size() + 1;

						Message msg = new Message();
						Bundle date = new Bundle();
						date.putInt("pos", gallerypisition);
						msg.setData(date);
						msg.what = 1;
						// The executor thread only hands the position over; the selection itself
						// changes on the handler's thread.
						autoGalleryHandler.sendMessage(msg);
					} catch (Exception e) {
						// Catching here keeps the schedule alive, since `scheduleAtFixedRate`
						// stops repeating once a run throws.
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 实现自滚动
	 */
	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only what == 1, sent by `ScrollTask`, moves the gallery.
			case 1:
				int i = msg.getData().getInt("pos");
				// 滚到末尾后回到第一张
				if (i == mFragment.newsList_cash.size())
					i = 0;
				images_ga.setSelection(i);
				break;
			default:
				break;
			}
		}

	};

}
