/*
 * Shows a swipeable full-screen gallery of images whose URL list comes in through the Intent,
 * opening on the tapped image. Each page is a NewsImagesFragment given its URL, the total count
 * and its index.
 */
package com.renverix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renverix.frame.NewsImagesFragment;
import com.renverix.sansha.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图显示Activity
 */
public class NewsImagesActivity extends FragmentActivity {
	// 传来的要显示的图片UrlList
    public ArrayList<String> mImageUrl;
    // ViewPage
    private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_viewpage);
		((BaseApplication) getApplication()).addActivityListItem(this);
		
		initUi();
        initData();
	}
	
	private void initUi() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager_demo);
		findViewById(R.id.bom).setVisibility(View.VISIBLE);
		View bnt_back = findViewById(R.id.bnt_back);
		bnt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	// 解析传来的Intent
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Matches the "img" path against the list to pick the starting page; with no match the
            // pager stays on the first image.
            mImageUrl = intent.getStringArrayListExtra("imgUrl");//获得传来的ArrayList
            String img = intent.getStringExtra("img");//图片的path
            mViewPager.setAdapter(new MyPagerFragmentAdapter(getSupportFragmentManager(), mImageUrl));//使用fragment适配图片

            for (int i = 0; i < mImageUrl.size(); i++) {
                if (img.equals(mImageUrl.get(i))) {
                    mViewPager.setCurrentItem(i);//显示点击的位置图片
                    break;
                }
            }
        }
    }

	@Override
	protected void onDestroy() {
		((BaseApplication) getApplication()).removeActivityListItem(this);
		super.onDestroy();
	}

	// 显示大图方式 fragment Adapter
	private class MyPagerFragmentAdapter extends FragmentPagerAdapter {
		private List<String> imageList;

		public MyPagerFragmentAdapter(FragmentManager fm, List<String> imageList) {
			super(fm);
			this.imageList = imageList;
		}

		@Override
		public Fragment getItem(int arg0) {
			// Passes each fragment its URL, the image total and its position; an empty or null
			// list gives an empty URL and a total of 0.
			return new NewsImagesFragment((imageList == null || imageList.size() == 0) ? "" : imageList.get(arg0), (imageList == null || imageList.size() == 0) ? 0 : imageList.size(), arg0);
		}

		@Override
		public int getCount() {
			// A null list gives zero pages.
			return (imageList == null) ? 0 : imageList.size();
		}
	}
}
