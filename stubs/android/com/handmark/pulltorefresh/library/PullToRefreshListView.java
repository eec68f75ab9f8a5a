// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView, the pull-to-refresh
// library's list (its served 2.1.1 lacks isHeadViewShowing() and addHeaderView(View)): a ListView
// whose row 0 is the refresh header, hidden until a pull down refreshes.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> implements
		AbsListView.OnScrollListener {

	private final ListView mList;
	private final TextView mHead;
	private OnLastItemVisibleListener mLastListener;
	private boolean mLastVisible;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mList = new ListView(context);
		mHead = new TextView(context);
		mHead.setText("正在刷新…");
		mHead.setGravity(Gravity.CENTER);
		mHead.setPadding(0, 20, 0, 20);
		mHead.setVisibility(GONE);
		// The wrapper holds list position 0, cannot be selected and has no height while the text is gone.
		LinearLayout head = new LinearLayout(context);
		head.addView(mHead, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mList.addHeaderView(head, null, false);
		mList.setOnScrollListener(this);
		addView(mList, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		mList.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mList.setOnItemClickListener(listener);
	}

	public void addHeaderView(View v) {
		mList.addHeaderView(v);
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mLastListener = listener;
	}

	public boolean isHeadViewShowing() {
		return mHead.getVisibility() == VISIBLE;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// Out of touch mode the list shows its first selectable row, 1, at the top: the refresh
		// row above it has no height while no refresh is under way.
		return mList.getChildCount() == 0 || mList.getFirstVisiblePosition() <= 1
				&& mList.getChildAt(0).getTop() >= mList.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		int n = mList.getChildCount();
		return n == 0 || mList.getLastVisiblePosition() >= mList.getCount() - 1
				&& mList.getChildAt(n - 1).getBottom() <= mList.getHeight() - mList.getPaddingBottom();
	}

	@Override
	protected void onRefreshing(boolean fromStart) {
		if (fromStart) {
			mHead.setVisibility(VISIBLE);
			mList.setSelection(0);
		}
	}

	@Override
	protected void onReset() {
		// The header goes at the looper's next turn, as the library's slide back took a moment:
		// callers ask isHeadViewShowing() just after onRefreshComplete() to tell a top pull.
		post(new Runnable() {
			@Override
			public void run() {
				if (!mRefreshing) {
					mHead.setVisibility(GONE);
				}
			}
		});
	}

	@Override
	public void onScroll(AbsListView view, int first, int visibleCount, int totalItemCount) {
		mLastVisible = totalItemCount > 0 && first + visibleCount >= totalItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		if (state == SCROLL_STATE_IDLE && mLastVisible && mLastListener != null) {
			mLastListener.onLastItemVisible();
		}
	}
}
