/*
 * A column page that is only a WebView showing the URL in its arguments, with JavaScript on and
 * clicked links opened in the same view. The empty constructor lets the system rebuild it from
 * those arguments.
 */
package com.renverix.frame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页栏目（layoutNo "0"）
 */
public class TrafceFragment extends BaseFragment {

	private String url;

	/** Used when the system re-creates the page; the address comes back from the arguments. */
	public TrafceFragment() {
	}

	public TrafceFragment(String url) {
		super();
		this.url = url;
		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read from the arguments rather than the field, because after a rebuild only the bundle
		// still holds the address.
		url = getArguments().getString("url");
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);// 打开js支持
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 在本页面内打开链接
				return true;
			}
		});
		webView.loadUrl(url);
		return webView;
	}
}
