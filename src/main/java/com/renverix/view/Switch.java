package com.renverix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 开关：点击切换，开为绿底“开”，关为灰底“关”
 */
public class Switch extends TextView {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(Switch view, boolean isChecked);
	}

	private boolean mChecked;
	private OnCheckedChangeListener mListener;

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setClickable(true);
		show();
	}

	// 状态变化时通知监听
	public void setChecked(boolean checked) {
		if (mChecked == checked)
			return;
		mChecked = checked;
		show();
		if (mListener != null)
			mListener.onCheckedChanged(this, checked);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		setChecked(!mChecked);
		return super.performClick();
	}

	private void show() {
		setText(mChecked ? "开" : "关");
		setBackgroundColor(mChecked ? Color.rgb(0x3C, 0xB3, 0x71) : Color.rgb(0x99, 0x99, 0x99));
	}
}
