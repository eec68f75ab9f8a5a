// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase, the pull-to-refresh library
// (its served 2.1.1 lacks members the app calls): a vertical layout that turns a pull past the
// start or the end of its content into a refresh. Only the members the app uses.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mListener;
	boolean mRefreshing;
	private float mDownY;
	/** 1 while a pull from the start is under way, -1 from the end, else 0 */
	private int mPull;
	private final int mSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		onReset();
	}

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Shows what a refresh shows; fromStart when it came from a pull down at the top. */
	protected abstract void onRefreshing(boolean fromStart);

	protected abstract void onReset();

	// Follows one gesture; true once it has become a pull.
	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (mPull == 0 && !mRefreshing) {
				if (dy > mSlop && isReadyForPullStart()) {
					mPull = 1;
				} else if (dy < -mSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
					mPull = -1;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPull != 0 && mListener != null) {
				mRefreshing = true;
				onRefreshing(mPull > 0);
				mListener.onRefresh(this);
			}
			mPull = 0;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mPull = 0;
			break;
		}
		return mPull != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taps and scrolls go on to the content; only a pull is taken over.
		return ev.getActionMasked() != MotionEvent.ACTION_UP && track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		return true;
	}
}
