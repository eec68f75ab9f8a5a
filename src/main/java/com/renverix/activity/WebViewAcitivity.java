/*
 * Opens the external link of a news item. onCreate takes the news id from the Intent extra
 * "mNewId", and loadExternLink fetches that item's externLink field. Its setView then loads the
 * saved url into a WebView with JavaScript enabled. Both the on-screen back button and the
 * hardware back key step through the WebView history before leaving. The lifecycle methods pass
 * pause and resume on to the WebView and destroy it on exit.
 */
package com.renverix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renverix.sansha.R;
import com.renverix.tooler.DemoAsync;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewAcitivity extends BaseActivity {
	private String TAG = "WebViewAcitivity";
	WebView myWebView;
	LinearLayout webviewLinearLayout;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		myWebView = (WebView) findViewById(R.id.webview);
		webviewLinearLayout = (LinearLayout) findViewById(R.id.webviewLinearLayout);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.setWebChromeClient(new WebChromeClient());
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back a page while there is history; with none left, the activity closes.
				if(myWebView.canGoBack()){
					myWebView.goBack();
				}else
					finish();
			}
		});
		findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myWebView.reload();
			}
		});
		 Intent intent=getIntent();
		    if(intent!=null){
		    	String newsId=intent.getStringExtra("mNewId");
		    	loadExternLink(newsId);
		    }
	}
	
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// The WebView is detached from its parent before destroy, after the activity's own
			// teardown.
			webviewLinearLayout.removeView(myWebView);
	        myWebView.removeAllViews();
	        myWebView.destroy();
		}
    
		 @Override
	        protected void onPause()
	        {
	            super.onPause();
	            if (myWebView != null)
	            {
	            	myWebView.onPause();
	            }
	        }
	      //界面显示,一般在一进入就执行
	        @Override
	        public void onResume()
	        {
	            super.onResume();

	            if (myWebView != null)
	            {
	            	myWebView.onResume();
	            }
	        }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		// The back key is consumed only when the WebView can go back; otherwise the normal
		// handling runs and usually closes the activity.
		if((event.getKeyCode() == KeyEvent.KEYCODE_BACK)&&myWebView.canGoBack()){ 
			myWebView.goBack(); // goBack()表示返回WebView的上一页面 
			flag=true;
	    }else{
	    	flag=super.onKeyDown(keyCode, event);
	    }
		return flag;
	}
	
	private void loadExternLink(String t_newid) {
		// An empty or missing id sends no request and leaves the WebView blank.
		if (!TextUtils.isEmpty(t_newid)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("newsId", t_newid+"");
			map.put("areaNo", "2");
			new DemoAsync(WebViewAcitivity.this, "http://app.news.example:8081/hn/app/getNews",
					map, new DemoAsync.Result() {
						@Override
						public boolean setResult(String result) {
							try {
								JSONObject js = new JSONObject(result);
								boolean isSuccess = js.getBoolean("success");
								if (isSuccess) {
									JSONObject jsonData = js.getJSONObject("data");
									// Saved in a field because setView, which loads it, receives
									// no arguments; returning true is taken to mean the url is
									// set.
									url= jsonData.getString("externLink");
									Log.e(TAG, "externLink="+url);
									return true;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								return false;
							}
							return false;
						}

						@Override
						public void catchIOException() {
							Toast.makeText(WebViewAcitivity.this, "加载失败！", Toast.LENGTH_LONG).show();
						}

						@Override
						public void setView() {
							myWebView.loadUrl(url);
						}
					}).execute();
		}
	}
}
