/*
 * Shows one text news article. It reads the id and title from the intent, sets the body text size
 * from the saved preference, then loads the article through DemoAsync. setView either fills in the
 * title, time and HTML body, or, when the article has an external link, passes the id to the web
 * view screen and closes itself.
 */
package com.renverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renverix.sansha.R;
import com.renverix.tooler.DemoAsync;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情
 */
public class NewsMessagesActivity extends BaseActivity {

	private TextView tv_title, tv_time, tv_content, tv_tishi;
	private String mNewId, title, beginTime, content, externLink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_newsmessages);
		initUi();
		getNews();
	}

	private void initUi() {
		Intent intent = getIntent();
		mNewId = intent.getStringExtra("mNewId");
		initTitle(intent.getStringExtra("mTitle"), R.drawable.mess_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		// 字体大小：0小 1中 2大
		int size = getSharedPreferences("wuzhishan", Context.MODE_PRIVATE).getInt("CONTENT_SIZE", 0);
		// CONTENT_SIZE 0, 1 or 2 gives 16, 18 or 20 sp; with no saved value the default 0 gives
		// 16.
		tv_content.setTextSize(16 + 2 * size);
	}

	/** 获取新闻内容 **/
	private void getNews() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("newsId", mNewId + "");
		map.put("areaNo", "2");
		new DemoAsync(this, "http://app.news.example:8081/hn/app/getNews", map, new DemoAsync.Result() {
			@Override
			public boolean setResult(String str) {
				try {
					JSONObject js = new JSONObject(str);
					if (js.getBoolean("success")) {
						JSONObject data = js.getJSONObject("data");
						title = data.getString("title");
						beginTime = data.getString("beginTime");
						content = data.getString("content");
						// getString throws if any of the four keys is missing, which makes
						// setResult return false and shows the failure hint.
						externLink = data.getString("externLink");
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			public void setView() {
				// 外部链接新闻在网页中打开
				if (!TextUtils.isEmpty(externLink)) {
					// Only the id is passed on; the web screen receives no title.
					startActivity(new Intent(NewsMessagesActivity.this, WebViewAcitivity.class).putExtra("mNewId", mNewId));
					finish();
					return;
				}
				tv_title.setText(title);
				tv_time.setText(beginTime);
				// content is HTML from the server; Html.fromHtml renders its basic tags as styled
				// text in the TextView.
				tv_content.setText(Html.fromHtml(content));
			}

			@Override
			public void catchIOException() {
				tv_tishi.setVisibility(View.VISIBLE);
			}
		}).execute();
	}
}
