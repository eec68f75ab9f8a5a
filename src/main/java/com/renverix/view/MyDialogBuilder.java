package com.renverix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renverix.sansha.R;

/**
 * 无标题对话框，宽度为屏幕的0.9
 */
public class MyDialogBuilder {
	protected Context mContext;
	protected View mView;

	public MyDialogBuilder(Context context) {
		mContext = context;
	}

	public MyDialogBuilder setView(View view) {
		mView = view;
		return this;
	}

	public Dialog create() {
		return create(mView);
	}

	protected Dialog create(View content) {
		Dialog dialog = new Dialog(mContext, R.style.Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9);
		window.setAttributes(lp);
		return dialog;
	}
}
