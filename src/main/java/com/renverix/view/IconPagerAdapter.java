package com.renverix.view;

/**
 * 带栏目图片的页面适配器，TabPageIndicator 用它给标签配图
 */
public interface IconPagerAdapter {
	// 选中标签的图片地址
	String getIconResId(int index);

	// 未选中标签的图片地址
	String getImageNoUrl(int position);

	int getCount();
}
