package com.renverix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renverix.activity.*;
import com.renverix.sansha.R;
import com.renverix.tooler.AppUpgradeService;
import com.renverix.tooler.HttpUtil;
import com.renverix.tooler.MD5Util;
import com.renverix.tooler.SaveCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 我的 tab, login, password, logout, my comments and my collections. */
@RunWith(RobolectricTestRunner.class)
public class MyTest {
	private static final String U = "http://app.news.example:8081/hn/";

	@After
	public void reset() {
		HttpUtil.client = null;
	}

	private static MyActivity my() {
		return Robolectric.buildActivity(MyActivity.class).setup().get();
	}

	/** Starts the screen the activity asked for, checking its class. */
	private static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static boolean toast(String s) {
		return s.equals(ShadowToast.getTextOfLatestToast());
	}

	private static JSONObject post(String path, String... kv) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return new JSONObject(HttpUtil.getPost(U + path, m, null));
	}

	/** Logs in the way LoginActivity's success does, without the screen. */
	private static void login(String name, String pwd) throws Exception {
		assertTrue(post("user/login", "userName", name, "password", MD5Util.myMD5(pwd)).getBoolean("success"));
		Context c = RuntimeEnvironment.getApplication();
		c.getSharedPreferences("wuzhishan", 0).edit().putString("SESSIONID", HttpUtil.client).commit();
		((BaseApplication) c).setUserName(name);
	}

	private static ListView list(Activity a) {
		return (ListView) ((android.view.ViewGroup) a.findViewById(R.id.listView1)).getChildAt(0);
	}

	private static int rows(Activity a) {
		return list(a).getAdapter().getCount() - 1;
	}

	@Test
	public void weatherTextSizeAndClearCache() throws Exception {
		// once the start-up's weather is cached, drop it: MyActivity then fetches the weather itself
		final Context c = RuntimeEnvironment.getApplication();
		Wait.until(() -> new File(c.getFilesDir(), "mDateList").delete());
		final MyActivity a = my();
		Wait.until(() -> "20℃".equals(((TextView) a.findViewById(R.id.tv_wead)).getText().toString()));
		assertEquals("24 ~ 18℃", ((TextView) a.findViewById(R.id.tv_temp)).getText().toString());
		assertTrue(a.findViewById(R.id.textSmall).isSelected());
		a.findViewById(R.id.textLager).performClick();
		assertTrue(a.findViewById(R.id.textLager).isSelected());
		assertFalse(a.findViewById(R.id.textSmall).isSelected());
		assertEquals(2, a.getSharedPreferences("wuzhishan", 0).getInt("CONTENT_SIZE", 0));

		ArrayList<String> l = new ArrayList<String>();
		l.add("x");
		SaveCache.saveListFile(a, l, "myTestList");
		assertNotNull(SaveCache.getListFile(a, l, "myTestList"));
		a.findViewById(R.id.bntmenu5).performClick();
		Wait.until(() -> toast("清除缓存完成"));
		assertNull(SaveCache.getListFile(a, l, "myTestList"));
	}

	@Test
	public void shareAboutAndUpdate() throws Exception {
		final MyActivity a = my();
		a.findViewById(R.id.bntmenu4).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("三沙新闻"));
		a.findViewById(R.id.bntmenu9).performClick();
		assertEquals(AboutAcitivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.bntmenu8).performClick();
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件版本更新", shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> shadowOf(a).peekNextStartedService() != null);
		Intent s = shadowOf(a).getNextStartedService();
		assertEquals(AppUpgradeService.class.getName(), s.getComponent().getClassName());
		assertEquals("http://app.example:8081/hn/static/download/sansha.apk", s.getStringExtra("downloadUrl"));
	}

	@Test
	public void loginThenLogout() throws Exception {
		MyActivity my = my();
		my.findViewById(R.id.v_login).performClick();
		final LoginActivity l = next(my, LoginActivity.class);
		l.findViewById(R.id.bnt_login).performClick();
		assertTrue(toast("请输入用户名"));
		type(l, R.id.et_username, "zhangsan");
		l.findViewById(R.id.bnt_login).performClick();
		assertTrue(toast("请输入密码"));
		type(l, R.id.et_password, "12345");
		l.findViewById(R.id.bnt_login).performClick();
		Wait.until(() -> toast("用户名或密码错误"));
		type(l, R.id.et_password, "123456");
		l.findViewById(R.id.bnt_login).performClick();
		Wait.until(() -> l.isFinishing());
		// the empty fields sent nothing: no extra failure toast came back
		assertEquals(4, ShadowToast.shownToastCount());
		assertEquals("zhangsan", ((BaseApplication) l.getApplication()).getUserName());
		String sid = l.getSharedPreferences("wuzhishan", 0).getString("SESSIONID", "");
		assertTrue(sid.startsWith("JSESSIONID="));
		assertEquals("zhangsan", MyActivity.mTvUserName.getText().toString());

		my.findViewById(R.id.v_login).performClick();
		final UserInfoActivity u = next(my, UserInfoActivity.class);
		u.findViewById(R.id.btnLogout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bnt_quding).performClick();
		Wait.until(() -> u.isFinishing());
		assertNull(HttpUtil.client);
		assertEquals("", u.getSharedPreferences("wuzhishan", 0).getString("SESSIONID", null));
		assertEquals("登录后更精彩", MyActivity.mTvUserName.getText().toString());
		HttpUtil.client = sid;
		assertFalse(new JSONObject(HttpUtil.queryStringForGet(U + "checkUserOnline")).getBoolean("result"));
		((BaseApplication) u.getApplication()).setUserName(null);
		assertNull(((BaseApplication) u.getApplication()).getUserName());
	}

	private static void change(UserInfoActivity u, String old, String pwd, String confirm) {
		type(u, R.id.et_password_old, old);
		type(u, R.id.et_password_new, pwd);
		type(u, R.id.et_password_confirm, confirm);
		u.findViewById(R.id.btnModifyPwd).performClick();
	}

	@Test
	public void changePassword() throws Exception {
		login("lisi", "654321");
		MyActivity my = my();
		my.findViewById(R.id.v_login).performClick();
		final UserInfoActivity u = next(my, UserInfoActivity.class);
		try {
			change(u, "65432", "abcdef", "abcdef");
			assertTrue(toast("请输入旧密码！"));
			change(u, "654321", "abcde", "abcde");
			assertTrue(toast("请输入新密码！"));
			change(u, "654321", "abcdef", "abcdeg");
			assertTrue(toast("两次新密码输入不一致！"));
			change(u, "000000", "abcdef", "abcdef");
			Wait.until(() -> toast("修改密码失败！原密码错误"));
			assertEquals(4, ShadowToast.shownToastCount());
			change(u, "654321", "abcdef", "abcdef");
			Wait.until(() -> u.isFinishing());
			assertTrue(toast("密码修改成功"));
			HttpUtil.client = null;
			login("lisi", "abcdef");
		} finally {
			// the server keeps its state: put lisi's password back
			if (post("user/login", "userName", "lisi", "password", MD5Util.myMD5("abcdef")).getBoolean("success"))
				post("appUser/changePassword", "password", MD5Util.myMD5("abcdef"), "newPassword", MD5Util.myMD5("654321"));
		}
	}

	@Test
	public void myComments() throws Exception {
		MyActivity my = my();
		my.findViewById(R.id.bntmenu1).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.bnt_quding).performClick();
		assertFalse(d.isShowing());
		assertEquals(LoginActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());

		login("zhangsan", "123456");
		my.findViewById(R.id.bntmenu1).performClick();
		final MyCommentActivity c = next(my, MyCommentActivity.class);
		Wait.until(() -> rows(c) == 5);
		ListView l = list(c);
		TextView t = (TextView) l.getAdapter().getView(2, null, l).findViewById(R.id.content);
		assertEquals("照片拍得真美。", t.getText().toString());
		l.performItemClick(null, 1, 0);
		assertEquals("1001", next(c, NewsMessagesActivity.class).getIntent().getStringExtra("mNewId"));
		l.performItemClick(null, 2, 0);
		assertEquals("1003", next(c, ImageListActivity.class).getIntent().getStringExtra("mNewId"));
	}

	@Test
	public void myCollections() throws Exception {
		MyActivity my = my();
		my.findViewById(R.id.bntmenu2).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(my).getNextStartedActivity());

		login("zhangsan", "123456");
		my.findViewById(R.id.bntmenu2).performClick();
		final CollectListActivity c = next(my, CollectListActivity.class);
		Wait.until(() -> rows(c) == 15);
		ListView l = list(c);
		AbsListView.OnScrollListener ptr = (AbsListView.OnScrollListener) c.findViewById(R.id.listView1);
		ptr.onScroll(l, 10, 6, 16);
		ptr.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Wait.until(() -> rows(c) == 18);
		l.performItemClick(null, 18, 0);
		assertEquals("1018", next(c, NewsMessagesActivity.class).getIntent().getStringExtra("mNewId"));
		l.performItemClick(null, 3, 0);
		assertEquals("1003", next(c, ImageListActivity.class).getIntent().getStringExtra("mNewId"));
	}
}
