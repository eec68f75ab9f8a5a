/*
 * Runs the user's personal page: login status, a news search box, menu entries, a font-size
 * choice, a push toggle, the current weather, cache clearing, sharing and an update check.
 * onCreate calls initUi, initDialog and initData in that order, and initData's setTextSize needs
 * the three size views that initUi looks up. Settings go to the "wuzhishan" preferences file
 * through one shared editor. isClearOut links the cache-clear click to onKeyDown. The update check
 * passes its result from setResult to setView through boolUpdateResult and mLatestVersionDownload.
 */
package com.renverix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.android.pushservice.PushManager;
import com.renverix.bean.DateWeather_Bean;
import com.renverix.push.Utils;
import com.renverix.sansha.R;
import com.renverix.tooler.AppUpgradeService;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.FileSizeUtil;
import com.renverix.tooler.HttpUtil;
import com.renverix.tooler.SaveCache;
import com.renverix.update.MyProgressDialogBuilder;
import com.renverix.view.Switch;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Both come from the "wuzhishan" preferences file; the push switch and setTextSize share this
	 * one editor, and each commit writes synchronously.
	 */
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEdit;
	private ImageView mImgUser;
	private EditText mEtSeach;
	/**
	 * Static, so it stays reachable outside this instance; initData and the v_login click set its
	 * text.
	 */
	public static TextView mTvUserName;
	private View textSmall, textMiddle, textLager;
	/**
	 * Weather entries from the cache or from the application's fetch; setWeath reads only index 0.
	 */
	public ArrayList<DateWeather_Bean> mDateList = new ArrayList<DateWeather_Bean>();
	private ImageView img_wead;
	private TextView tv_wead, tv_temp;
	Handler mHnd = new Handler();
	/**
	 * Deletes the cache directory and then the files directory, clears isClearOut so the back key
	 * works again, and shows a completion toast. mHnd is created on the activity's thread, so this
	 * runs there after the click handler returns.
	 */
	Runnable mRun = new Runnable() {

		@Override
		public void run() {
			File f1 = getFilesDir();
			File f = getCacheDir();
			FileSizeUtil.delete(f);
			FileSizeUtil.delete(f1);
			isClearOut = false;
			Toast.makeText(MyActivity.this, "清除缓存完成", Toast.LENGTH_SHORT)
					.show();
		}
	};
	/**
	 * True from the bntmenu5 click until mRun finishes; while it is set, onKeyDown swallows the
	 * back key.
	 */
	private boolean isClearOut = false;
	/**
	 * Login prompt built once in initDialog and shown by bntmenu1 and bntmenu2 when the user is
	 * not logged in.
	 */
	private Dialog mLogsDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_main);
		mSp = getSharedPreferences("wuzhishan", Activity.MODE_PRIVATE);
		mEdit = mSp.edit();
		// initUi must come before initData, because initData calls setTextSize, which uses
		// textSmall, textMiddle and textLager.
		initUi();
		initDialog();
		initData();
	}

	private void initDialog() {
		View dialoglog = this.getLayoutInflater().inflate(
				R.layout.lay_dialoglog, null);
		Button bnt_quxiao = (Button) dialoglog.findViewById(R.id.bnt_quxiao);
		Button bnt_quding = (Button) dialoglog.findViewById(R.id.bnt_quding);
		// Both dialog buttons send clicks to this activity's onClick, which closes the dialog and,
		// for bnt_quding, opens LoginActivity.
		bnt_quxiao.setOnClickListener(this);
		bnt_quding.setOnClickListener(this);

		mLogsDialog = new Dialog(MyActivity.this, R.style.Dialog);
		mLogsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLogsDialog.setContentView(dialoglog);
		Window dialogWindow = mLogsDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = getWindowManager();
		Display mDd = m.getDefaultDisplay(); // 获取屏幕宽、高度
		// Example: a display 1080 px wide gives a dialog 972 px wide.
		lp.width = (int) (mDd.getWidth() * 0.9); // 宽度为屏幕的0.9
		dialogWindow.setAttributes(lp);
	}

	private void initUi() {
		mImgUser = (ImageView) findViewById(R.id.img_users);
		mTvUserName = (TextView) findViewById(R.id.bnt_log);
		findViewById(R.id.v_login).setOnClickListener(this);

		mEtSeach = (EditText) findViewById(R.id.editText1);
		findViewById(R.id.bnt_sousuo).setOnClickListener(this);

		findViewById(R.id.bntmenu1).setOnClickListener(this);
		findViewById(R.id.bntmenu2).setOnClickListener(this);
		findViewById(R.id.bntmenu3).setOnClickListener(this);
		findViewById(R.id.bntmenu4).setOnClickListener(this);
		findViewById(R.id.bntmenu5).setOnClickListener(this);
		findViewById(R.id.bntmenu8).setOnClickListener(this);
		findViewById(R.id.bntmenu9).setOnClickListener(this);

		textSmall = findViewById(R.id.textSmall);
		textMiddle = findViewById(R.id.textMiddle);
		textLager = findViewById(R.id.textLager);
		textSmall.setOnClickListener(this);
		textMiddle.setOnClickListener(this);
		textLager.setOnClickListener(this);

		Switch mSwitch = (Switch) findViewById(R.id.demo_switch);
		// The starting state comes from the push service itself, not from the saved "pushEnabled"
		// preference.
		mSwitch.setChecked(PushManager.isPushEnabled(getApplicationContext()));

		mSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(Switch view, boolean isChecked) {
				boolean pushEnabled = PushManager
						.isPushEnabled(getApplicationContext());

				// Starts or stops the service only when its current state differs from the switch,
				// so the same toggle never starts it twice; the start call uses the "api_key"
				// value from Utils.getMetaValue.
				if (isChecked) {
					if (!pushEnabled) {
						PushManager.startWork(getApplicationContext(),
								0, Utils
										.getMetaValue(MyActivity.this,
												"api_key"));
					}
				} else {
					if (pushEnabled) {
						PushManager.stopWork(getApplicationContext());
					}
				}
				// Saved on every toggle, even when the service state was left as it was.
				mEdit.putBoolean("pushEnabled", isChecked);
				mEdit.commit();
			}
		});

		img_wead = (ImageView) findViewById(R.id.img_wead);
		tv_wead = (TextView) findViewById(R.id.tv_wead);
		tv_temp = (TextView) findViewById(R.id.tv_temp);

		// A null result means there is no cached list. In that case the application's
		// GetBaiduWeathAsync fetches the weather, and its setView callback copies
		// BaseApplication.mDateList and renders it only when that list is non-empty.
		mDateList = SaveCache.getListFile(this, mDateList, "mDateList");
		if (mDateList == null) {
			mDateList = new ArrayList<DateWeather_Bean>();
			baseApplication.new GetBaiduWeathAsync(new BaseApplication.WeathResult() {

				@Override
				public void setView() {
					mDateList = BaseApplication.mDateList;
					if (mDateList != null && mDateList.size() > 0) {
						setWeath();
					}
				}

				@Override
				public void setCachExe() {

				}
			}).execute();
		} else {
			setWeath();
		}
	}

	/**
	 * Picks the day icon for hours 6 through 18 and the night icon otherwise; for example, hour 5
	 * or hour 19 gives the night picture.
	 */
	private void setWeath() {
		Time t = new Time();
		t.setToNow(); // 取得系统时间。
		int hour = t.hour;
		getCacheDir();

		String url = null;
		if (hour > 5 && hour < 19) {
			url = mDateList.get(0).getDayPictureUrl();
		} else {
			url = mDateList.get(0).getNightPictureUrl();
		}
		// The string "null" counts as missing. Only the file name after the last '/' is kept, so
		// ".../a/b.png" becomes "b.png", which is then loaded from the app's own weather image
		// path.
		if (!"null".equals(url) && url != null) {
			url = url.subSequence(url.lastIndexOf("/") + 1, url.length())
					.toString();
			((BaseApplication) getApplication()).uilImage(
					"http://portal.example:8081/hn/static/images/weather/" + url,
					img_wead);
		}
		String date = mDateList.get(0).getDate();
		// The marker "实时：" is three characters long; the code keeps the text after it and drops
		// the final character, so "x(实时：25℃)" gives "25℃". Dates without the marker leave tv_wead
		// unchanged.
		if (date.indexOf("实时：") != -1) {
			date = date.substring(date.indexOf("实时：") + 3, date.length() - 1);
			tv_wead.setText(date + "");
		}
		// The temperature is shown only when it is neither empty nor the string "null".
		if (!"null".equals(mDateList.get(0).getTemperature())
				&& !TextUtils.isEmpty(mDateList.get(0).getTemperature()))
			tv_temp.setText(mDateList.get(0).getTemperature());
	}

	private void initData() {
		String userName = baseApplication.getUserName();
		// Here the login state comes from a non-empty SESSIONID preference, while onClick decides
		// it by comparing the user name with "USERNAME".
		if (!"".equals(mSp.getString("SESSIONID", "")))
			mTvUserName.setText(userName + "");
		else
			mTvUserName.setText("登录后更精彩");

		// When no size has been saved, the default of 0 selects the small size.
		int CONTENT_SIZE = mSp.getInt("CONTENT_SIZE", 0);
		setTextSize(CONTENT_SIZE);
		View lay_upatenotity = this.getLayoutInflater().inflate(
				R.layout.lay_upatenotity, null);
		// Stored in public static fields so code outside this activity can reach them; this class
		// only builds the dialog and never shows it.
		progressBar = (ProgressBar) lay_upatenotity
				.findViewById(R.id.progressBar1);
		progressNum = (TextView) lay_upatenotity
				.findViewById(R.id.progressNum);
		updateApkDialog = new MyProgressDialogBuilder(this)
				.setTitle("下载中请稍等").setView(lay_upatenotity).create();

	}

	@Override
	public void onClick(View v) {
		String userName = baseApplication.getUserName();
		// In this switch, a user name equal to the literal "USERNAME" is treated as not logged in.
		switch (v.getId()) {
		case R.id.bnt_quxiao:
			mLogsDialog.dismiss();
			break;
		case R.id.bnt_quding:
			mLogsDialog.dismiss();
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.v_login:
			// This branch and the other network checks do nothing when isNetworkAvailable returns
			// false.
			if (HttpUtil.isNetworkAvailable(this)) {
				if (!"USERNAME".equals(userName)) {
					mTvUserName.setText(userName + "");
					startActivity(new Intent(this, UserInfoActivity.class));
				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}
			}

			break;
		case R.id.textSmall:
			setTextSize(0);
			break;
		case R.id.textMiddle:
			setTextSize(1);
			break;
		case R.id.textLager:
			setTextSize(2);
			break;
		case R.id.bnt_sousuo:
			if (HttpUtil.isNetworkAvailable(this)) {
				String seach = mEtSeach.getText().toString();
				// Blank search text is ignored; ZhinanListActivity receives the text as mTitle
				// together with both search flags.
				if (!TextUtils.isEmpty(seach)) {
					Intent intent = new Intent(this, ZhinanListActivity.class);
					intent.putExtra("isSeach", true);
					intent.putExtra("mTitle", seach);
					intent.putExtra("isSeachNews", true);
					startActivity(intent);
				}
			}
			break;
		case R.id.bntmenu1:
			if (HttpUtil.isNetworkAvailable(this)) {
				if("USERNAME".equals(userName)){
					mLogsDialog.show();
				}else{
					startActivity(new Intent(this, MyCommentActivity.class));
				}
			}
			break;
		case R.id.bntmenu2:
			if (HttpUtil.isNetworkAvailable(this)) {
				if("USERNAME".equals(userName)){
					mLogsDialog.show();
				}else{
					startActivity(new Intent(this, CollectListActivity.class));
				}
			}
			break;
		case R.id.bntmenu3:
			// The listener is registered in initUi, but the click does nothing.
			break;
		case R.id.bntmenu4:
			showShare();
			break;
		case R.id.bntmenu5:
			// The flag is set before the post so the back key stays blocked until mRun clears it.
			isClearOut = true;
			mHnd.post(mRun);
			break;
		case R.id.bntmenu8:
			checkAppUpdate();
			break;
		case R.id.bntmenu9:
			startActivity(new Intent(this, AboutAcitivity.class));
			break;

		default:
			break;
		}
	}

	private void showShare() {
		// The SDK is initialised before the share object is built. The title link, text, target
		// URL and site URL all carry the same download page, and the chooser appears in dialog
		// mode.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.app_name) + "客户端");
		// 标题的网络链接
		oks.setTitleUrl("http://portal.example/partyNewsApp/public/wapDownload?areaNo=2");
		// 分享文本
		oks.setText(getString(R.string.app_name) + "官方新闻资讯、便民应用客户端\n"+"http://portal.example/partyNewsApp/public/wapDownload?areaNo=2");
		oks.setUrl("http://portal.example/partyNewsApp/public/wapDownload?areaNo=2");
		oks.setVenueDescription("" + getString(R.string.app_name));

		oks.setImageUrl("http://portal.example:8081/hn/static/images/logo_top_2.png");
		oks.setImageArray(new String[] { "http://portal.example:8081/hn/static/images/logo_top_2.png" });
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://portal.example/partyNewsApp/public/wapDownload?areaNo=2");
		oks.setDialogMode();
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 设置字体大小
	 * 
	 * @param CONTENT_SIZE
	 */
	private void setTextSize(int CONTENT_SIZE) {
		// All three are deselected first so exactly one stays selected for values 0 to 2. Any
		// other value leaves none selected but is still saved under CONTENT_SIZE, which initData
		// reads back.
		textSmall.setSelected(false);
		textMiddle.setSelected(false);
		textLager.setSelected(false);
		switch (CONTENT_SIZE) {
		case 0:
			textSmall.setSelected(true);
			break;
		case 1:
			textMiddle.setSelected(true);
			break;
		case 2:
			textLager.setSelected(true);
			break;
		default:
			break;
		}
		mEdit.putInt("CONTENT_SIZE", CONTENT_SIZE);
		mEdit.commit();
	}

	/**
	 * Filled from the "data" field only when the server reports an update; otherwise it keeps its
	 * earlier value.
	 */
	private String mLatestVersionDownload = "";
	boolean boolUpdateResult = false;
	public static ProgressBar progressBar;
	public static TextView progressNum;
	public static Dialog updateApkDialog;

	private void checkAppUpdate() {
		int versionCode;
		try {
			// If the package cannot be found, no request is sent.
			versionCode = getPackageManager().getPackageInfo(getPackageName(),
					0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// The request carries areaNo "2", osType "02" and the installed versionCode as versionNo.
		Map<String, String> map = new HashMap<String, String>();
		map.put("areaNo", "2");
		map.put("osType", "02");
		map.put("versionNo", String.valueOf(versionCode));
		new DemoAsync(this,
				"http://portal.example:8081/hn/sys/checkUpdate",
				map,
				new DemoAsync.Result() {

					@Override
					public void setView() {
						Log.e("update", "data boolUpdateResult=="
								+ boolUpdateResult);
						// Relies on setResult having stored boolUpdateResult before this callback
						// reads it.
						if (boolUpdateResult) {
							showNoticeDialog();
						} else {
							Toast.makeText(MyActivity.this, "已经是最新版本",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void catchIOException() {

					}

					@Override
					public boolean setResult(String str) {
						// Returns false only when the JSON cannot be parsed or lacks "result"; a
						// true "result" without a "data" field also ends up here.
						boolean sucess = true;
						Log.e("update", "data str==" + str);
						try {
							JSONObject js = new JSONObject(str);
							boolUpdateResult = js.getBoolean("result");
							if (boolUpdateResult)
								mLatestVersionDownload = js.getString("data");
						} catch (JSONException e) {
							sucess = false;
							e.printStackTrace();
						}
						return sucess;
					}
				}).execute();

	}

	private void showNoticeDialog() {
		// Without a download URL no dialog appears, even though setView has reported an update.
		if (mLatestVersionDownload == null
				|| mLatestVersionDownload.length() == 0)
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("软件版本更新");
		builder.setMessage("发现新版本，建议立即更新使用。");
		builder.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The download URL is passed to AppUpgradeService under "downloadUrl"; the
				// negative button only closes the dialog.
				Intent intent = new Intent(MyActivity.this,
						AppUpgradeService.class);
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKey = true;
		// While the cache is being cleared, the back key shows a wait toast and returns true,
		// which consumes the event; every other key goes to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isClearOut) {
			Toast.makeText(MyActivity.this, "正在清楚缓存，请稍等", Toast.LENGTH_LONG)
					.show();
		} else {
			onKey = super.onKeyDown(keyCode, event);
		}

		return onKey;
	}
}
