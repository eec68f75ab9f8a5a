package com.renverix.update;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renverix.view.MyDialogBuilder;

/**
 * 下载进度对话框，标题显示在内容上方
 */
public class MyProgressDialogBuilder extends MyDialogBuilder {
	private String mTitle;

	public MyProgressDialogBuilder(Context context) {
		super(context);
	}

	public MyProgressDialogBuilder setTitle(String title) {
		mTitle = title;
		return this;
	}

	@Override
	public Dialog create() {
		if (mTitle == null)
			return super.create();
		LinearLayout box = new LinearLayout(mContext);
		box.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(mContext);
		title.setText(mTitle);
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
		title.setPadding(pad, pad, pad, pad);
		box.addView(title);
		box.addView(mView);
		return create(box);
	}
}
