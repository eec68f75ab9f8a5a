/*
 * Base screen: on create each screen registers itself in the application's activity list and
 * builds an exit-confirmation dialog, and on destroy it unregisters. initTitle wires the shared
 * title bar, whose left button finishes the screen. Subclasses must call initTitle only after
 * setContentView, because it looks the bar's views up by id.
 */
package com.renverix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renverix.sansha.R;

/**
 * 界面基类：登记到应用的界面列表，并准备退出对话框
 */
public class BaseActivity extends Activity {

	protected BaseApplication baseApplication;
	/** 退出对话框 */
	public Dialog mExitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseApplication = (BaseApplication) getApplication();
		// Must be matched by the removal in onDestroy, so the application's list holds only
		// screens that are still alive.
		baseApplication.addActivityListItem(this);
		initDialog();
	}

	private void initDialog() {
		View view = getLayoutInflater().inflate(R.layout.lay_dialogexit, null);
		view.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mExitDialog.dismiss();
			}
		});
		view.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming first passes "028" to reportInfo, then dismisses the dialog before
				// exitActivity runs.
				baseApplication.reportInfo("", "028");
				mExitDialog.dismiss();
				baseApplication.exitActivity();
			}
		});
		mExitDialog = new Dialog(this, R.style.Dialog);
		mExitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mExitDialog.setContentView(view);
		Window dialogWindow = mExitDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display mDd = getWindowManager().getDefaultDisplay();
		// The dialog is 90% of the display width, for example 648 px on a 720 px screen; its
		// height stays as the window attributes already had it.
		lp.width = (int) (mDd.getWidth() * 0.9);
		dialogWindow.setAttributes(lp);
	}

	/** 标题栏：设置标题，左键作返回键，隐藏右键 */
	protected void initTitle(String title, int backRes) {
		((TextView) findViewById(R.id.titles)).setText(title);
		View bntset1 = findViewById(R.id.bntset1);
		findViewById(R.id.bntset).setVisibility(View.GONE);
		bntset1.setBackgroundResource(backRes);
		bntset1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		baseApplication.removeActivityListItem(this);
		super.onDestroy();
	}
}
