package com.renverix.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renverix.activity.BaseApplication;

/**
 * ViewPager 的栏目标签，isFen 时每个标签带栏目图片
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	public boolean isFen;
	public int selectIndext;

	private LinearLayout mTabs;
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mListener;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabs = new LinearLayout(context);
		addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		pager.setOnPageChangeListener(this);
		selectIndext = pager.getCurrentItem();
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	// 按适配器重建标签
	public void notifyDataSetChanged() {
		mTabs.removeAllViews();
		PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
		if (adapter == null)
			return;
		float dp = getResources().getDisplayMetrics().density;
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			TextView text = new TextView(getContext());
			text.setText(adapter.getPageTitle(i));
			text.setGravity(Gravity.CENTER);
			View tab = text;
			if (isFen && adapter instanceof IconPagerAdapter) {
				IconPagerAdapter icons = (IconPagerAdapter) adapter;
				LinearLayout box = new LinearLayout(getContext());
				box.setOrientation(LinearLayout.VERTICAL);
				box.setGravity(Gravity.CENTER);
				ImageView img = new ImageView(getContext());
				img.setScaleType(ImageView.ScaleType.FIT_CENTER);
				box.addView(img, new LinearLayout.LayoutParams((int) (40 * dp), (int) (40 * dp)));
				box.addView(text);
				((BaseApplication) getContext().getApplicationContext()).uilImage(
						i == selectIndext ? icons.getIconResId(i) : icons.getImageNoUrl(i), img);
				tab = box;
			}
			tab.setPadding((int) (12 * dp), 0, (int) (12 * dp), 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(index);
				}
			});
			mTabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		mark(selectIndext);
	}

	// 标记当前标签并滚到可见处
	private void mark(int position) {
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			View tab = mTabs.getChildAt(i);
			tab.setSelected(i == position);
			TextView text = (TextView) (tab instanceof TextView ? tab : ((LinearLayout) tab).getChildAt(1));
			text.setTextColor(i == position ? Color.rgb(0x1E, 0x6F, 0xD9) : Color.rgb(0x33, 0x33, 0x33));
		}
		final View tab = mTabs.getChildAt(position);
		if (tab != null) {
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectIndext = position;
		mark(position);
		if (mListener != null)
			mListener.onPageSelected(position);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		if (mListener != null)
			mListener.onPageScrolled(position, offset, offsetPixels);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null)
			mListener.onPageScrollStateChanged(state);
	}
}
