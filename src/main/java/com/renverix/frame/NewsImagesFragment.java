/*
 * One page of the full-screen picture viewer: it loads a picture URL into an ImageView and shows a
 * "page/total" label. The values travel in the arguments bundle, so a page the system rebuilds
 * through the empty constructor still shows the same picture.
 */
package com.renverix.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renverix.activity.BaseApplication;
import com.renverix.sansha.R;

/**
 * 大图显示的一页：图片和页码
 */
public class NewsImagesFragment extends Fragment {

	private String url;
	private int count, index;

	/** Used when the system re-creates the page; the picture comes back from the arguments. */
	public NewsImagesFragment() {
	}

	/**
	 * The fields set here are overwritten from the arguments in onCreateView, so the bundle is
	 * what counts.
	 */
	public NewsImagesFragment(String url, int count, int index) {
		super();
		this.url = url;
		this.count = count;
		this.index = index;
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putInt("count", count);
		args.putInt("index", index);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		url = getArguments().getString("url");
		count = getArguments().getInt("count");
		index = getArguments().getInt("index");
		// index is zero-based, so index 0 of 5 pictures is labelled "1/5".
		View view = inflater.inflate(R.layout.lay_newsimage, container, false);
		((BaseApplication) getActivity().getApplication()).uilImage(url, (ImageView) view.findViewById(R.id.iv_image));
		((TextView) view.findViewById(R.id.tv_num)).setText((index + 1) + "/" + count);
		return view;
	}
}
