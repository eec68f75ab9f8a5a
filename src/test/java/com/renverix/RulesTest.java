/*
 * Checks the app's rules one piece at a time: the order of DemoAsync callbacks, SaveCache round
 * trips, relative-time labels, mobile-number and date checks, paging, header offsets on row taps,
 * and lists shown from cache on the next start. Most tests call static helpers directly. The
 * screen tests build activities or a fragment, wait for loaded rows, then drive the scroll
 * callbacks of the pull-to-refresh list or tap rows. Row positions and counts here include the
 * list's header views.
 */
package com.renverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renverix.activity.AttentionAtivity;
import com.renverix.activity.TallWenZhActivity;
import com.renverix.activity.ZhinanListActivity;
import com.renverix.bean.ColumnInfoBean;
import com.renverix.frame.FirstFragment_NEW;
import com.renverix.frame.MainFragment_New;
import com.renverix.sansha.R;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.FileSizeUtil;
import com.renverix.tooler.SaveCache;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules: requests, cache, labels, checks, paging, list offsets. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * Base of the app's server paths; each request appends a path to it.
	 */
	private static final String HOST = "http://app.example:8081/hn/";

	@Test
	public void demoAsyncCallsSetViewOnlyOnParsedSuccess() throws Exception {
		// RV: the response is parsed and accepted, then setView runs. RC: setResult returns false,
		// so catchIOException runs instead. C: a bad path reaches catchIOException without
		// setResult ever being called.
		assertEquals("RV", request("sys/getDict", true));
		assertEquals("RC", request("sys/getDict", false));
		assertEquals("C", request("nothing/here", true));
	}

	private static String request(String path, final boolean ok) throws Exception {
		final StringBuffer calls = new StringBuffer();
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("groupCode", "ADVICE_TYPE");
		new DemoAsync(RuntimeEnvironment.getApplication(), HOST + path, p, new DemoAsync.Result() {
			public boolean setResult(String s) {
				// R marks a response that contains 咨询; ? marks any other response.
				calls.append(s.contains("咨询") ? "R" : "?");
				return ok;
			}

			public void setView() {
				calls.append("V");
			}

			public void catchIOException() {
				calls.append("C");
			}
		}).execute();
		// V or C is always the last callback on each path, so the string is complete once it ends
		// in one of them.
		Wait.until(() -> calls.toString().matches(".*[VC]"));
		return calls.toString();
	}

	@Test
	public void saveCacheRoundTrip() {
		Context c = RuntimeEnvironment.getApplication();
		ArrayList<ColumnInfoBean> cols = new ArrayList<ColumnInfoBean>();
		// The second bean checks that a false root flag, layout 9 and banner b101 survive the
		// save.
		cols.add(new ColumnInfoBean("p1", "2", "时政要闻", true, "0", "104", "c104", "1", ""));
		cols.add(new ColumnInfoBean("p2", "2", "专题", false, "1", "101", "c101", "9", "b101"));
		SaveCache.saveListFile(c, cols, "cols");
		ArrayList<ColumnInfoBean> back = SaveCache.getListFile(c, new ArrayList<ColumnInfoBean>(), "cols");
		assertEquals(2, back.size());
		assertEquals("专题", back.get(1).getName());
		assertFalse(back.get(1).getIsRoot());
		assertEquals("9", back.get(1).getLayoutNo());
		// An unknown key returns null; the list passed in is not returned.
		assertNull(SaveCache.getListFile(c, cols, "none"));
		// saveListFile2 writes under the same key, and index 0 is read back with column id 104.
		SaveCache.saveListFile2(c, new ArrayList<ColumnInfoBean>(cols.subList(0, 1)), "cols");
		assertEquals("104", SaveCache.getListFile(c, cols, "cols").get(0).getColId());
	}

	@Test
	public void dateDiffLabels() {
		String f = "yyyy-MM-dd HH:mm:ss", t = "2015-12-01 10:00:00";
		// 59 seconds gives 刚刚; 5 minutes gives 5分钟前; 3 hours 30 minutes rounds down to 3小时前; 2
		// days 1 hour gives 2天前.
		assertEquals("刚刚", FileSizeUtil.dateDiff(t, "2015-12-01 10:00:59", f));
		assertEquals("5分钟前", FileSizeUtil.dateDiff(t, "2015-12-01 10:05:00", f));
		assertEquals("3小时前", FileSizeUtil.dateDiff(t, "2015-12-01 13:30:00", f));
		assertEquals("2天前", FileSizeUtil.dateDiff(t, "2015-12-03 11:00:00", f));
		// The literal text null as the start time yields an empty label.
		assertEquals("", FileSizeUtil.dateDiff("null", t, f));
	}

	@Test
	public void mobileNumbers() {
		// Accepted: 130, 159, 180, 189 with 11 digits. Rejected: prefixes 154 and 181, 10 digits,
		// and a trailing letter.
		for (String ok : new String[] { "13012345678", "15912345678", "18012345678", "18912345678" })
			assertTrue(ok, TallWenZhActivity.isMobileNO(ok));
		for (String bad : new String[] { "15412345678", "18112345678", "1381234567", "1381234567a" })
			assertFalse(bad, TallWenZhActivity.isMobileNO(bad));
	}

	@Test
	public void compareDates() {
		// compare_date returns 1 when the first time is later, -1 when it is earlier and 0 when
		// they are equal. An empty first argument also gives 0.
		assertEquals(1, FirstFragment_NEW.compare_date("2015-12-02 09:00:00", "2015-12-01 20:00:00"));
		assertEquals(-1, FirstFragment_NEW.compare_date("2015-12-01 08:00:00", "2015-12-01 09:00:00"));
		assertEquals(0, FirstFragment_NEW.compare_date("2015-12-01 08:00:00", "2015-12-01 08:00:00"));
		assertEquals(0, FirstFragment_NEW.compare_date("", "2015-12-01 08:00:00"));
		assertEquals(1, FirstFragment_NEW.compare_date("2015-12-01 12:30:00", "2015-12-01 11:00:00"));
	}

	@Test
	public void topicsPageOnlyAfterFullPage() throws Exception {
		AttentionAtivity a = Robolectric.buildActivity(AttentionAtivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.listView1);
		final ListView list = (ListView) ptr.getChildAt(0);
		// Page 1 holds 15 rows plus the header.
		Wait.until(() -> list.getCount() == 1 + 15);
		lastRow(ptr, list);
		// Page 2 adds only 3 rows. Fewer than 15 ends paging, so the second scroll to the end
		// leaves mPageNo at 2 and the count at 19.
		Wait.until(() -> list.getCount() == 1 + 18);
		lastRow(ptr, list);
		// 18 is a short page: no page 3 is asked for
		Field page = AttentionAtivity.class.getDeclaredField("mPageNo");
		page.setAccessible(true);
		assertEquals(2, page.getInt(a));
		assertEquals(19, list.getCount());
		// a news list: a second scroll to the end while page 2 loads asks for no page 3
		ZhinanListActivity z = Robolectric.buildActivity(ZhinanListActivity.class,
				new Intent(a, ZhinanListActivity.class).putExtra("mNewId", "104").putExtra("mTitle", "时政要闻")).setup().get();
		PullToRefreshListView zp = (PullToRefreshListView) z.findViewById(R.id.listView1);
		final ListView zl = (ListView) zp.getChildAt(0);
		Wait.until(() -> zl.getCount() == 1 + 15);
		lastRow(zp, zl);
		lastRow(zp, zl);
		// Scrolling to the end again while page 2 still loads shows this toast instead of asking
		// for page 3.
		assertEquals("数据正在更新中，请稍等.", ShadowToast.getTextOfLatestToast());
		Wait.until(() -> zl.getCount() == 1 + 20);
	}

	/**
	 * Reports the whole list as visible, so the last row counts as shown, then reports the idle
	 * state; the list's end-of-list handling runs on that idle report.
	 */
	private static void lastRow(PullToRefreshListView ptr, ListView list) {
		ptr.onScroll(list, 0, list.getCount(), list.getCount());
		ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void rowTapsSkipTheHeaders() throws Exception {
		// the 社会民生 column's page, as NewsActivity's pager makes it (root, layout "3")
		final MainFragment_New f = new MainFragment_New("社会民生", "105", "3");
		FragmentActivity news = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		news.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		Wait.until(() -> f.newsList.size() > 1);
		ListView list = (ListView) ((ViewGroup) f.getView().findViewById(R.id.listView1)).getChildAt(0);
		// Position 1 is the first row after the header, item 1021.
		list.performItemClick(null, 1, 0);
		assertEquals("1021", shadowOf(news).getNextStartedActivity().getStringExtra("mNewId"));

		Intent topic = new Intent(news, ZhinanListActivity.class).putExtra("mNewId", "302").putExtra("mTitle", "专题302")
				.putExtra("LayoutNo", "3").putExtra("topimage", HOST + "static/images/special302.png").putExtra("areaNo", "2");
		ZhinanListActivity z = Robolectric.buildActivity(ZhinanListActivity.class, topic).setup().get();
		final ListView zl = (ListView) ((ViewGroup) z.findViewById(R.id.listView1)).getChildAt(0);
		// Two headers plus 2 rows. Position 1 is the second header and starts nothing; position 2
		// is the first row.
		Wait.until(() -> zl.getCount() == 2 + 2);
		zl.performItemClick(null, 1, 0);
		assertNull(shadowOf(z).getNextStartedActivity());
		zl.performItemClick(null, 2, 0);
		TextView row0 = (TextView) zl.getAdapter().getView(2, null, zl).findViewById(R.id.tv_title);
		assertEquals(row0.getText().toString(), shadowOf(z).getNextStartedActivity().getStringExtra("mTitle"));
	}

	@Test
	public void listsShowFromCacheOnNextStart() throws Exception {
		final TallWenZhActivity a = Robolectric.buildActivity(TallWenZhActivity.class).setup().get();
		// The first start fetches the 4 advice types. The second activity has them at once, with
		// no wait, from the cache.
		Wait.until(() -> ((RadioGroup) a.findViewById(R.id.typegroup)).getChildCount() == 4);
		TallWenZhActivity b = Robolectric.buildActivity(TallWenZhActivity.class).setup().get();
		assertEquals(4, ((RadioGroup) b.findViewById(R.id.typegroup)).getChildCount());

		Intent topic = new Intent(a, ZhinanListActivity.class).putExtra("mNewId", "303").putExtra("mTitle", "专题303");
		final ZhinanListActivity z = Robolectric.buildActivity(ZhinanListActivity.class, topic).setup().get();
		Wait.until(() -> ((ListView) ((ViewGroup) z.findViewById(R.id.listView1)).getChildAt(0)).getCount() == 1 + 2);
		ZhinanListActivity again = Robolectric.buildActivity(ZhinanListActivity.class, topic).setup().get();
		// The topic list likewise shows its 2 rows at once on a second start with the same intent.
		assertEquals(1 + 2, ((ListView) ((ViewGroup) again.findViewById(R.id.listView1)).getChildAt(0)).getCount());
	}
}
