package com.renverix.view;

import android.content.Context;
import android.util.AttributeSet;

import com.renverix.frame.SanyaNewsFragment;

/**
 * 栏目轮播：按住时停止自动翻页，每次滑动只翻一张
 */
public class GuideGallery1 extends GuideGallery {
	private SanyaNewsFragment mFragment;

	public GuideGallery1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSanyaNewsFragment(SanyaNewsFragment fragment) {
		mFragment = fragment;
	}

	@Override
	protected void setTimeFlag(boolean flag) {
		if (mFragment != null)
			mFragment.setTimeFlag(flag);
	}
}
