/*
 * Static screen that shows its fixed layout under the shared title bar titled "三沙概况", whose left
 * button closes it.
 */
package com.renverix.activity;

import android.os.Bundle;

import com.renverix.sansha.R;

/**
 * 三沙概况
 */
public class SanShaContentsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_sanshacontents);
		initTitle("三沙概况", R.drawable.tar_back_gray);
	}
}
