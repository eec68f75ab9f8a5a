/*
 * Shows a full-screen WebView that loads the remote app-list page with JavaScript on. The view is
 * kept in a public static field.
 */
package com.renverix.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 市县：应用列表网页 **/
public class AppActivity extends BaseActivity {

	public static WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		setContentView(mWebView);
		mWebView.getSettings().setJavaScriptEnabled(true);// 打开js支持
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 在本页面内打开链接
				// Returning true tells the WebView the load was handled here, so no outside
				// browser is started.
				return true;
			}
		});
		mWebView.loadUrl("http://app.example:8081/hn/sys/listApp");
	}
}
