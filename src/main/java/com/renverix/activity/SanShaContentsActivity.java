package com.renverix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renverix.sansha.R;

/**
 * 三沙概况
 */
public class SanShaContentsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_sanshacontents);
		((TextView) findViewById(R.id.titles)).setText("三沙概况");
		View bntset1 = findViewById(R.id.bntset1);
		findViewById(R.id.bntset).setVisibility(View.GONE);
		bntset1.setBackgroundResource(R.drawable.tar_back_gray);
		bntset1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
