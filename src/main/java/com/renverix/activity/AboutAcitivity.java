/*
 * Shows a static about page titled 关于我们. The left title-bar button closes the page and the right
 * one is hidden.
 */
package com.renverix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renverix.sansha.R;

public class AboutAcitivity extends BaseActivity{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_about);
		initUi();
	}

	private void initUi() {
		
		((TextView)findViewById(R.id.titles)).setText("关于我们");
		View bntset1=findViewById(R.id.bntset1);
		View bntset=findViewById(R.id.bntset);
		// The left button gets a gray back drawable and finishes the activity. The right button is
		// removed from the layout.
		bntset1.setBackgroundResource(R.drawable.tar_back_gray);
		bntset.setVisibility(View.GONE);
		bntset1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
	}

	
	
}
