/*
 * Shows a web page in a WebView. The page is the "url" extra when one is given; otherwise it is
 * the mUrls entry picked by the "Trafce_Num" index, which defaults to 0. An optional
 * "VIEWTITLE_NAME" extra sets the title. Links open inside the same view, and both the back key
 * and the on-screen back button step back through page history before closing. The WebView is
 * paused and resumed with the activity, then detached from the window and destroyed in onDestroy.
 */
package com.renverix.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renverix.sansha.R;

/** 便民服务网页 **/
public class TrafaceActivity extends BaseActivity implements OnClickListener {

	public WebView mWebView;
	private WebSettings mWetsettings;
	private int mUrl_num;
	private String url;
	/**
	 * Indexed by mUrl_num, and used only when no "url" extra arrives.
	 */
	private String[] mUrls = new String[] {
			"http://app.city-services.example:8083/cityappwap/illegalQueryAction/initWap.action",
			"http://app.city-services.example:8083/cityappwap/hainanSocialInsurace/initWap.action?accesstype=4",
			"http://app.city-services.example:8083/cityappwap/gjjAction/getInitGjj.action",
			"http://app.city-services.example:8083/cityappwap/HQDPWapAction/initWap.action",
			"http://app.city-services.example:8083/cityappwap/CRHWapAction/initWap.action",
			"http://m.weather.com.cn/mweather/101310216.shtml" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_traface);
		initUi();
	}

	private void initUi() {
		View top = findViewById(R.id.top);
		top.setVisibility(View.VISIBLE);
		View bntset1 = findViewById(R.id.bntset1);
		bntset1.setVisibility(View.GONE);
		View bntset = findViewById(R.id.bntset);
		bntset.setVisibility(View.GONE);

		TextView titles = (TextView) findViewById(R.id.titles);
		mWebView = (WebView) findViewById(R.id.webView1);
		findViewById(R.id.bnt_back).setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			String titlename = intent.getStringExtra("VIEWTITLE_NAME");
			if (!TextUtils.isEmpty(titlename)) {
				titles.setText(titlename);
			}
			// When the extra is absent this is 0, the first entry of mUrls.
			mUrl_num = intent.getIntExtra("Trafce_Num", 0);
			url = intent.getStringExtra("url");
		}
		initWeb();

		findViewById(R.id.bnt_res).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mWebView.reload();
			}
		});
	}

	// 返回键响应
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the WebView has history, the back key steps back and is consumed; otherwise the
		// default handling runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				/** 表示按返回键时的操作 **/
				mWebView.goBack(); // 后退
				return true; // 已处理
			}
		}

		return super.onKeyDown(keyCode, event);

	}

	private void initWeb() {
		mWetsettings = mWebView.getSettings();
		// JavaScript and DOM storage are enabled. On API 16 and later, where these setters exist,
		// pages loaded from file URLs may not read other files or origins.
		mWetsettings.setJavaScriptEnabled(true);// 打开js支持
		mWetsettings.setSaveFormData(false);// 不保存表单数据
		mWetsettings.setSavePassword(false);// 不保存密码
		mWetsettings.setSupportZoom(false);// 禁止缩放
		mWetsettings.setAllowFileAccess(true);// 允许访问文件
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mWetsettings.setAllowFileAccessFromFileURLs(false);
			mWetsettings.setAllowUniversalAccessFromFileURLs(false);
		}
		mWetsettings.setDomStorageEnabled(true);

		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mWebView.loadUrl(url);
				if (mUrl_num == 1) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mWebView.reload();
						}
					}, 1500);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				view.getSettings().setJavaScriptEnabled(true);
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}
		});

		// A "url" extra takes priority over the index.
		if (url != null) {
			mWebView.loadUrl(url + "");// 装入网页
		} else {
			mWebView.loadUrl(mUrls[mUrl_num]);// 装入网页
		}

	}

	@Override
	public void onClick(View v) {
		// The on-screen back button acts like the back key: it goes back in history, or closes the
		// screen when there is none.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWebView != null) {
			mWebView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mWebView != null) {
			mWebView.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// The decor view's children are removed, so the WebView is detached from the window
			// before destroy is called.
			ViewGroup view = (ViewGroup) this.getWindow().getDecorView();  
			view.removeAllViews();  
			mWebView.getSettings().setBuiltInZoomControls(false);  
			mWebView.setVisibility(View.GONE);  
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
