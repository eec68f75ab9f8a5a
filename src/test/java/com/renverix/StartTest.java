package com.renverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TabWidget;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.renverix.activity.AttentionAtivity;
import com.renverix.activity.BaseApplication;
import com.renverix.activity.IndexActivity;
import com.renverix.activity.MyActivity;
import com.renverix.activity.NewsActivity;
import com.renverix.activity.NewsMessagesActivity;
import com.renverix.sansha.R;
import com.renverix.tooler.AppUpgradeService;
import com.renverix.tooler.Contents;
import com.renverix.tooler.HttpUtil;
import com.renverix.tooler.SaveCache;
import com.renverix.view.Switch;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start, behaviour and crash reports, update download, push, exit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class StartTest {
	private BaseApplication app;
	private final String tag = "t" + System.nanoTime();

	@Before
	@After
	public void reset() {
		HttpUtil.client = null;
		app = (BaseApplication) RuntimeEnvironment.getApplication();
	}

	/** The behaviour report holding value under key, or null. */
	private static JSONObject report(String key, String value) throws Exception {
		JSONArray a = new JSONObject(HttpUtil.queryStringForGet("http://app.example:8081/hn/sys/received")).getJSONArray("reports");
		for (int i = 0; i < a.length(); i++) {
			JSONObject r = new JSONObject(a.getString(i));
			if (value.equals(r.optString(key)))
				return r;
		}
		return null;
	}

	private int cached(String name) {
		ArrayList<Object> l = SaveCache.getListFile(app, new ArrayList<Object>(), name);
		return l == null ? 0 : l.size();
	}

	@Test
	public void startShowsTabsFillsCacheReportsChecksUpdateAndClearsStaleSession() throws Exception {
		SharedPreferences sp = app.getSharedPreferences("wuzhishan", 0);
		sp.edit().putString("SESSIONID", "JSESSIONID=XYZ").putString("USERNAME", tag).commit();
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		TabWidget tabs = index.getTabWidget();
		String titles = "";
		for (int i = 0; i < tabs.getChildCount(); i++)
			titles += ((TextView) tabs.getChildAt(i).findViewById(R.id.tv_title)).getText() + " ";
		assertEquals("新闻 关注 市县 我的 ", titles);
		Wait.until(() -> cached("CarouselList") == 5 && cached("2_Columnlist") == 6 && cached("mAdvertList") > 0
				&& cached("MainList") == 15 && cached("mDateList") > 0 && report("userName", tag) != null
				&& ShadowAlertDialog.getLatestAlertDialog() != null && "".equals(sp.getString("SESSIONID", null)));
		assertEquals("027", report("userName", tag).getString("reportNo"));
		assertEquals("软件版本更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("USERNAME", app.getUserName());
	}

	@Test
	public void reportInfoSendsTheBehaviourReport() throws Exception {
		app.setUserName("zhangsan");
		app.reportInfo(tag, "004");
		Wait.until(() -> report("newsId", tag) != null);
		JSONObject r = report("newsId", tag);
		assertEquals("004", r.getString("reportNo"));
		assertEquals("zhangsan", r.getString("userName"));
		assertEquals("2", r.getString("areaNo"));
		assertEquals("1.0", r.getString("appVersion"));
	}

	@Test
	public void updateDownloadsWithProgressThenAsksToInstall() throws Exception {
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.bntmenu8).performClick();
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(my).getNextStartedService();
		assertEquals(AppUpgradeService.class.getName(), start.getComponent().getClassName());
		File apk = new File(Contents.FILES + "sansha.apk");
		apk.delete();
		final ServiceController<AppUpgradeService> service = Robolectric.buildService(AppUpgradeService.class, start)
				.create().startCommand(0, 1);
		Wait.until(() -> shadowOf(service.get()).isStoppedBySelf());
		assertEquals(4096, apk.length());
		assertEquals(100, MyActivity.progressBar.getProgress());
		assertEquals("100%", MyActivity.progressNum.getText().toString());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void pushSwitchTurnsPushOnAndOff() throws Exception {
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		Switch sw = (Switch) my.findViewById(R.id.demo_switch);
		SharedPreferences sp = app.getSharedPreferences("wuzhishan", 0);
		sw.performClick();
		assertTrue(PushManager.isPushEnabled(app) && sp.getBoolean("pushEnabled", false));
		sw.performClick();
		assertFalse(PushManager.isPushEnabled(app) || sp.getBoolean("pushEnabled", true));
	}

	@Test
	public void clickedNotificationOpensThePushedArticle() throws Exception {
		Intent click = new Intent("com.baidu.android.pushservice.action.notification.CLICK");
		click.putExtra("extra_extra_custom_content", "{\"objType\":\"1\",\"objId\":\"1002\"}");
		app.sendBroadcast(click);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), started.getComponent().getClassName());
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, started).setup().get();
		Intent article = shadowOf(index).getNextStartedActivity();
		assertEquals(NewsMessagesActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("1002", article.getStringExtra("mNewId"));
	}

	@Test
	public void backAsksThenExitReportsAndClosesEveryScreen() throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		Intent tab = shadowOf(shadowOf(index.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, tab).setup().get();
		AttentionAtivity att = Robolectric.buildActivity(AttentionAtivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		news.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(news.mExitDialog.isShowing());
		news.mExitDialog.findViewById(R.id.quxiao).performClick();
		assertFalse(news.mExitDialog.isShowing() || news.isFinishing());
		att.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(att.mExitDialog.isShowing());
		app.setUserName(tag);
		att.mExitDialog.findViewById(R.id.queding).performClick();
		assertFalse(att.mExitDialog.isShowing());
		for (Activity a : new Activity[] { index, news, att })
			assertTrue(a.isFinishing());
		Wait.until(() -> report("userName", tag) != null);
		assertEquals("028", report("userName", tag).getString("reportNo"));
	}

	@Test
	public void uncaughtErrorIsReported() throws Exception {
		try {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException(tag));
		} catch (Throwable ignored) {
		}
		Wait.until(() -> {
			JSONArray a = new JSONObject(HttpUtil.queryStringForGet("http://app.example:8081/hn/sys/received")).getJSONArray("crashes");
			for (int i = 0; i < a.length(); i++) {
				JSONObject c = a.getJSONObject(i);
				if (c.optString("exception").contains(tag))
					return "1.0".equals(c.optString("versionName")) && c.optString("device").length() > 0;
			}
			return false;
		});
	}
}
