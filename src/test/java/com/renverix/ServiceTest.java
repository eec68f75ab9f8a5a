/*
 * Tests the service screens: the hotline list with its confirm dialog, the advice form with its
 * checks and submission, and web pages picked by index or by url. Each test builds its activity
 * and taps views. It then reads the shadows' records of started intents, toasts, dialogs, the
 * popup and loaded urls. The advice test checks its submission afterwards by fetching what the
 * server received and matching on a unique title.
 */
package com.renverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renverix.activity.CallPhoneActivity;
import com.renverix.activity.TallWenZhActivity;
import com.renverix.activity.TrafaceActivity;
import com.renverix.sansha.R;
import com.renverix.tooler.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Hotlines, advice, service web pages. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	@Test
	public void hotlineConfirmThenDial() {
		CallPhoneActivity a = Robolectric.buildActivity(CallPhoneActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listView);
		ListAdapter ad = list.getAdapter();
		// The 20 hotlines are there right after setup, with no wait for loading.
		assertEquals(20, ad.getCount());
		ad.getView(5, null, list).findViewById(R.id.bnt_phone).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("旅游咨询", text(d.findViewById(R.id.tv_name)));
		d.findViewById(R.id.bnt_dismiss).performClick();
		assertFalse(d.isShowing());
		// The same dialog d is shown again, now naming the tapped line, so one dialog instance
		// serves every row.
		ad.getView(1, null, list).findViewById(R.id.bnt_phone).performClick();
		assertEquals("急救", text(d.findViewById(R.id.tv_name)));
		d.findViewById(R.id.bnt_show).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Confirming places the call at once with ACTION_CALL to the line's number, here tel:120.
		assertEquals("tel:120", call.getDataString());
	}

	@Test
	public void adviceChecksThenSubmits() throws Exception {
		final TallWenZhActivity a = Robolectric.buildActivity(TallWenZhActivity.class).setup().get();
		final RadioGroup types = (RadioGroup) a.findViewById(R.id.typegroup);
		a.findViewById(R.id.linse).performClick();
		PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		final ListView depts = (ListView) ((ViewGroup) pop.getContentView().findViewById(R.id.lists)).getChildAt(0);
		// Types and departments load asynchronously; the 16 departments include the list's header.
		Wait.until(() -> types.getChildCount() == 4 && depts.getCount() == 16);
		assertEquals("咨询", text(types.getChildAt(0)));
		pop.dismiss();
		View sum = a.findViewById(R.id.bntSum);
		// The checks run in order: name, then phone, then department, each stopping with its own
		// toast.
		sum.performClick();
		assertEquals("姓名不为空!", ShadowToast.getTextOfLatestToast());
		// The nano-time suffix makes the title unique, so this run's entry can be found among
		// earlier ones.
		String title = "建议-" + System.nanoTime();
		set(a, R.id.et_name, "王五");
		set(a, R.id.et_phone, "1541234567");
		set(a, R.id.et_title, title);
		set(a, R.id.et_content, "码头照明不足");
		sum.performClick();
		assertEquals("联系电话输入有误!", ShadowToast.getTextOfLatestToast());
		set(a, R.id.et_phone, "13812345678");
		sum.performClick();
		assertEquals("请选择部门", ShadowToast.getTextOfLatestToast());
		// row 1 of the drop-down (after the refresh header): department 17, as listed newest first
		TextView row = (TextView) depts.getAdapter().getView(2, null, depts).findViewById(R.id.text1);
		String dept = text(row);
		// Choosing a department puts its name on bnt_lists and closes the pop-up.
		row.performClick();
		assertEquals(dept, text(a.findViewById(R.id.bnt_lists)));
		assertFalse(pop.isShowing());
		((RadioButton) types.getChildAt(2)).setChecked(true);
		sum.performClick();
		Wait.until(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		// A successful submit shows the toast and finishes the screen.
		assertTrue(a.isFinishing());
		JSONArray sent = new JSONObject(HttpUtil.queryStringForGet("http://app.example:8081/hn/sys/received"))
				.getJSONArray("advice");
		JSONObject mine = null;
		for (int i = 0; i < sent.length(); i++)
			if (title.equals(sent.getJSONObject(i).getString("title")))
				mine = sent.getJSONObject(i);
		// The third radio button is sent as type 3, and the chosen department as id 17.
		assertEquals("3", mine.getString("type"));
		assertEquals("17", mine.getString("adviceDept.id"));
		assertEquals("三沙市工商行政管理局", dept);
	}

	@Test
	public void serviceWebPagesByIndexOrUrl() {
		// Trafce_Num 2 loads a fixed service page when no url extra is given.
		TrafaceActivity a = Robolectric.buildActivity(TrafaceActivity.class,
				new Intent().putExtra("Trafce_Num", 2)).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webView1);
		assertEquals("http://app.city-services.example:8083/cityappwap/gjjAction/getInitGjj.action",
				shadowOf(web).getLastLoadedUrl());
		a.findViewById(R.id.bnt_res).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		String url = "http://app.example:8081/hn/static/advert1.html";
		// A url extra takes precedence over the Trafce_Num index.
		TrafaceActivity b = Robolectric.buildActivity(TrafaceActivity.class,
				new Intent().putExtra("Trafce_Num", 2).putExtra("url", url)).setup().get();
		web = (WebView) b.findViewById(R.id.webView1);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// the user followed a link from the page
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory("http://app.example:8081/hn/static/extern.html");
		// Back goes back while the web view has history to return to; once it has none, the screen
		// finishes.
		b.findViewById(R.id.bnt_back).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(b.isFinishing());
		b.findViewById(R.id.bnt_back).performClick();
		assertTrue(b.isFinishing());
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static void set(TallWenZhActivity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}
}
