package com.renverix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.renverix.frame.FirstFragment_NEW;

/**
 * 首页轮播：按住时停止自动翻页，每次滑动只翻一张
 */
public class GuideGallery extends Gallery {
	private FirstFragment_NEW mFragment;

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFirstFragment_NEW(FirstFragment_NEW fragment) {
		mFragment = fragment;
	}

	/** 开关所在页面的自动翻页 */
	protected void setTimeFlag(boolean flag) {
		if (mFragment != null)
			mFragment.setTimeFlag(flag);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN)
			setTimeFlag(false);
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			setTimeFlag(true);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
