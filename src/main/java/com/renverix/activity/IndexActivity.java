/*
 * Builds the app's main tabbed screen and runs its start-up work. onCreate calls init, then
 * intiTab. init records the display size, writes the bundled icon to a PNG file and opens a news
 * item left pending by a notification. It also starts push when enabled and fires two background
 * requests, a version check and a session check. The "wuzhishan" preferences in mSp/mEdit are
 * shared by the notification flag, the push toggle and the session reset. The version check's
 * callback fills mLatestVersionDownload, which showNoticeDialog then reads.
 */
package com.renverix.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.renverix.push.Utils;
import com.renverix.sansha.R;
import com.renverix.tooler.AppUpgradeService;
import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexActivity extends TabActivity {
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEdit;
	private BaseApplication baseApplication;
	/**
	 * Stays empty unless the update check answers with result true; showNoticeDialog does nothing
	 * while it is empty.
	 */
	private String mLatestVersionDownload = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_main);
		baseApplication = (BaseApplication) getApplication();
		baseApplication.addActivityListItem(this);
		// init reads preferences and starts the network checks; intiTab then builds the four tabs.
		init();
		intiTab();
	}

	private void init() {
		Utils.logStringCache = Utils.getLogText(getApplicationContext());
		baseApplication = (BaseApplication) getApplication();
		baseApplication.addActivityListItem(this);

		WindowManager wm = this.getWindowManager();
		Display mDd = wm.getDefaultDisplay();
		// Screen width and height are kept in static fields of BaseApplication.
		BaseApplication.modleWid = mDd.getWidth();
		BaseApplication.modleHei = mDd.getHeight();
		baseApplication.reportInfo("", "027");

		// mSp and mEdit must be set here, before toNotiy and the push check below, since both read
		// them.
		mSp = getSharedPreferences("wuzhishan", MODE_PRIVATE);
		mEdit = mSp.edit();

		// The parent directories and the file are created if missing. The file is then overwritten
		// on every launch with the ico drawable encoded as PNG. Failures are only printed.
		File myCaptureFile = new File(Contents.FILES + "ico.png");
		if (!myCaptureFile.getParentFile().exists()) {
			myCaptureFile.getParentFile().mkdirs();
		}
		if (!myCaptureFile.exists()) {
			try {
				myCaptureFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.ico);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
			bos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		toNotiy();
		// Defaults to true, so push starts unless the preference was stored as false.
		boolean isPushEnabled = mSp.getBoolean("pushEnabled", true);
		if (isPushEnabled) {
			PushManager.startWork(this.getApplicationContext(), 0, Utils.getMetaValue(this, "api_key"));
		}
		
		checkAppUpdate();		
		checkUserOnline();
	}

	private void checkUserOnline() {
		// 检查sessionID是否仍有效，请求出错时清除登录状态
		Map<String, String> map = new HashMap<String, String>();
		DemoAsync mDemoAsync = new DemoAsync(IndexActivity.this,
				"http://app.example:8081/hn/checkUserOnline", map,
				new DemoAsync.Result() {
					@Override
					public boolean setResult(String jsonstr) {
						boolean result = false;
						// A null reply, the literal "error" or unparsable JSON all leave result
						// false.
						if (jsonstr != null && !jsonstr.equals("error")) {
							try {
								JSONObject object = new JSONObject(jsonstr);
								result = object.getBoolean("result");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						return result;
					}

					@Override
					public void setView() {
					}

					@Override
					public void catchIOException() {
						((BaseApplication) IndexActivity.this
								.getApplication()).setUserName("USERNAME");
						mEdit.putString("SESSIONID", "");
						mEdit.commit();
					}
				});
		mDemoAsync.execute();
	}

	private void showNoticeDialog() {
		// Without a download URL from a successful update check, no dialog is shown.
		if(mLatestVersionDownload==null||mLatestVersionDownload.length()==0)return;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("软件版本更新");
		builder.setMessage("发现新版本，建议立即更新使用。");
		builder.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(IndexActivity.this,
						AppUpgradeService.class);
				// The download URL reaches AppUpgradeService as the "downloadUrl" extra.
				intent.putExtra("downloadUrl", mLatestVersionDownload);
				startService(intent);
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}

	private void checkAppUpdate() {
		// If the package info lookup fails, the method returns and no update request is sent.
		int version=0;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
		Map<String,String> map=new HashMap<String,String>();
		// The request parameters are fixed areaNo "2" and osType "02", plus the installed
		// versionCode as text, so version 15 is sent as "15".
		map.put("areaNo", "2");
		map.put("osType", "02");
		map.put("versionNo", String.valueOf(version));
		DemoAsync asyncTask=new DemoAsync(IndexActivity.this, "http://app.example:8081/hn/sys/checkUpdate", map, new DemoAsync.Result() {

			@Override
			public boolean setResult(String jsonstr) {
				boolean res = false;
				try {
					JSONObject js = new JSONObject(jsonstr);
					boolean result = js.getBoolean("result");
					if (result) {
						// The "data" field is kept as the download URL for showNoticeDialog.
						mLatestVersionDownload = js.getString("data");
						res=true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return res;
			}

			@Override
			public void setView() {
				// showNoticeDialog checks for an empty URL, so a negative or failed check shows
				// nothing here.
				IndexActivity.this.showNoticeDialog();
			}

			@Override
			public void catchIOException() {
				
			}
		});
		asyncTask.execute();
	}

	private void toNotiy() {
		// The flag is cleared and committed before the item opens, so each time it is set the item
		// opens only once.
		boolean isNoty = mSp.getBoolean("isnoty", false);
		if (isNoty) {
			mEdit.putBoolean("isnoty", false);
			mEdit.commit();
			openNotifiedNews();
		}
	}

	private void openNotifiedNews() {
		// Missing values fall back to type "1" and id "1372". Type "1" opens NewsMessagesActivity
		// with the stored id; type "2" does nothing.
		String type = "" + mSp.getString("noty_objType", "1");
		String newId = "" + mSp.getString("noty_objId", "1372");
		if ("1".equals(type)) {
			Intent intent = new Intent(this, NewsMessagesActivity.class);
			intent.putExtra("mNewId", "" + newId);
			intent.putExtra("mTitle", "首页");
			startActivity(intent);
		} else if ("2".equals(type)) {

		}

	}

	TabHost tabHost;

	public void intiTab() {
		tabHost =getTabHost();
		// These four arrays are read in parallel by index and must keep the same length and order.
		// Index 2 is the 市县 tab backed by AppActivity, which the click handler below relies on.
		String[] tabLable={"tab1","tab2","tab3","tab4"};
		String []tabTitle={"新闻","关注","市县","我的"};
		int tabImages[]={R.drawable.left_menu1,R.drawable.left_menu2,R.drawable.left_menu4,R.drawable.left_menu3};
		Class[] cls={NewsActivity.class,AttentionAtivity.class,AppActivity.class,MyActivity.class};
		for (int i = 0; i < tabLable.length; i++) {
			addTab(tabHost,tabLable[i],tabTitle[i],cls[i],tabImages[i]);
		}
		TabWidget mTabWidget=tabHost.getTabWidget();
		// Tab 2 gets its own click handler. The first tap selects the tab. A tap while it is
		// already selected sends AppActivity's static WebView back to listApp if it shows another
		// page.
		mTabWidget.getChildAt(2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tabHost.getCurrentTab() != 2) {
					tabHost.setCurrentTab(2);
				} else {
					if (AppActivity.mWebView != null
							&& !AppActivity.mWebView.getUrl().equals("http://app.example:8081/hn/sys/listApp")) {
						Log.e("IndexActivity", "AppActivity.mWebView reload");
						AppActivity.mWebView.loadUrl("http://app.example:8081/hn/sys/listApp");
					}
				}				
			}
		});
	}

	private void addTab(TabHost tabHost, String tabLable, String tabTitle,
			Class cls, int tabImages) {
		// Each indicator is inflated from index_tabitem and given its title text and icon
		// background. The content is an Intent for the tab's activity class.
		View itemview = getLayoutInflater().inflate(R.layout.index_tabitem,
				null);
		TextView tabText = (TextView) itemview.findViewById(R.id.tv_title);
		ImageView tabImage = (ImageView) itemview.findViewById(R.id.im_icon);
		tabText.setText(tabTitle);
		tabImage.setBackgroundResource(tabImages);
		TabHost.TabSpec tab1 = tabHost.newTabSpec(tabLable);
		tab1.setIndicator(itemview);
		tab1.setContent(new Intent(this, cls));
		tabHost.addTab(tab1);
	}

	@Override
	protected void onDestroy() {
		// Unregisters this activity from the application's activity list before normal teardown.
		baseApplication.removeActivityListItem(this);
		super.onDestroy();
	}
}
