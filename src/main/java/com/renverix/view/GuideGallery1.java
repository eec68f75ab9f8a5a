package com.renverix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.renverix.frame.SanyaNewsFragment;

/**
 * 栏目轮播：按住时停止自动翻页，每次滑动只翻一张
 */
public class GuideGallery1 extends Gallery {
	private SanyaNewsFragment mFragment;

	public GuideGallery1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSanyaNewsFragment(SanyaNewsFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mFragment != null) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN)
				mFragment.setTimeFlag(false);
			else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				mFragment.setTimeFlag(true);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
