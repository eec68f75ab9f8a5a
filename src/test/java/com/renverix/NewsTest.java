package com.renverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renverix.activity.ImageListActivity;
import com.renverix.activity.MyActivity;
import com.renverix.activity.NewsActivity;
import com.renverix.activity.NewsMessagesActivity;
import com.renverix.activity.TrafaceActivity;
import com.renverix.activity.ZhinanListActivity;
import com.renverix.activity.ZhuantiActivity;
import com.renverix.frame.FirstFragment_NEW;
import com.renverix.frame.MainFragment_New;
import com.renverix.frame.NewsListFrament;
import com.renverix.frame.SanYaNewsFragment_NEW;
import com.renverix.frame.TrafceFragment;
import com.renverix.frame.ZhiNanFragment;
import com.renverix.sansha.R;
import com.renverix.tooler.SaveCache;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The news tab: home page, column pages by layoutNo, search. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Test
	public void homeTabsCarouselRowKindsTapsPagingAndRefresh() throws Exception {
		// the application's start-up has cached page 1, as on a later start
		Wait.until(() -> cached("MainList"));
		NewsActivity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
		LinearLayout tabs = (LinearLayout) a.indicator.getChildAt(0);
		Wait.until(() -> tabs.getChildCount() == 6);
		String names = "";
		for (int i = 0; i < 6; i++) {
			names += ((TextView) tabs.getChildAt(i)).getText() + " ";
		}
		assertEquals("首页 时政要闻 社会民生 三沙新闻 专题 便民服务 ", names);
		FirstFragment_NEW f = (FirstFragment_NEW) page(a, 0);
		ListView l = (ListView) f.mListView.getChildAt(0);
		int[] changes = {0};
		l.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		assertEquals(15, rows(l));

		// rows: N plain (main_listitem_twe), P picture set, B showBy "2" (main_listitem)
		String kinds = "";
		for (int p = 2; p < 17; p++) {
			View v = l.getAdapter().getView(p, null, l);
			kinds += v.findViewById(R.id.tv_title1) != null ? "P" : v.findViewById(R.id.lintime) != null ? "N" : "B";
		}
		assertEquals("NNNNNPPNPBBBNNP", kinds);

		// taps: the refresh header and the carousel come first
		l.performItemClick(null, 2, 0);
		assertStarted(NewsMessagesActivity.class, "mNewId", "1001");
		l.performItemClick(null, 7, 0);
		assertStarted(ImageListActivity.class, "mNewId", "1028");
		View row = l.getAdapter().getView(5, null, l); // 1002, related to 1003
		assertEquals(View.VISIBLE, row.findViewById(103).getVisibility());
		assertTrue(((TextView) row.findViewById(R.id.tv_gl1)).getText().toString().startsWith("时政要闻："));
		row.findViewById(103).performClick();
		assertStarted(NewsMessagesActivity.class, "mNewId", "1003");
		// 1023, related to 1024 and 1025: titles do not parse as dates, so the first opens
		l.getAdapter().getView(9, null, l).findViewById(107).performClick();
		assertStarted(NewsMessagesActivity.class, "mNewId", "1024");
		AdapterView<?> g = (AdapterView<?>) f.getView().findViewById(R.id.image_wall_gallery);
		Wait.until(() -> g.getAdapter().getCount() == 5); // carousel tap by type: news, web page, column
		g.performItemClick(null, 0, 0);
		assertStarted(NewsMessagesActivity.class, "mNewId", "1001");
		g.performItemClick(null, 2, 0);
		assertStarted(TrafaceActivity.class, "url", "http://app.example:8081/hn/static/advert1.html");
		// column slide (112, under 专题): the start-up has cached the sub-columns
		Wait.until(() -> cached("2_101_Columnlist_Secound"));
		g.performItemClick(null, 3, 0);
		assertStarted(ZhinanListActivity.class, "mNewId", "112");

		// the cached page is reloaded 1 s after the start; then the last row asks for page 2
		Wait.until(() -> changes[0] > 0);
		f.mListView.onScroll(l, 2, 15, 17);
		f.mListView.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Wait.until(() -> rows(l) == 30);
		assertTrue(title(l, 17).contains("（6）"));
		// a pull down reloads page 1
		drag(f.mListView, 100, 300);
		Wait.until(() -> rows(l) == 15);
	}

	@Test
	public void carouselTurnsByItselfWithADotPerSlide() throws Exception {
		Wait.until(() -> cached("CarouselList"));
		NewsActivity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
		Wait.until(() -> page(a, 0) != null && page(a, 0).getView() != null);
		FirstFragment_NEW f = (FirstFragment_NEW) page(a, 0);
		AdapterView<?> g = (AdapterView<?>) f.getView().findViewById(R.id.image_wall_gallery);
		Wait.until(() -> g.getSelectedItemPosition() == 1); // first turn 1 s after resume
		f.scheduledExecutorService.shutdown();
		assertEquals(5, ((ViewGroup) f.getView().findViewById(R.id.gallery_point_linear)).getChildCount());
	}

	@Test
	public void columnPagesByLayoutThroughTheIndicator() throws Exception {
		ActivityController<NewsActivity> c = Robolectric.buildActivity(NewsActivity.class).setup();
		NewsActivity a = c.get();
		LinearLayout tabs = (LinearLayout) a.indicator.getChildAt(0);
		Wait.until(() -> tabs.getChildCount() == 6);

		// 时政要闻 (layout 1): three items in the carousel, the rest as list
		tabs.getChildAt(1).performClick();
		Wait.until(() -> page(a, 1) != null && page(a, 1).getView() != null);
		SanYaNewsFragment_NEW s = (SanYaNewsFragment_NEW) page(a, 1);
		ListView sl = list(s);
		Wait.until(() -> rows(sl) == 15 && s.getChildFragmentManager().findFragmentById(R.id.fm) != null);
		AdapterView<?> sg = (AdapterView<?>) s.getChildFragmentManager().findFragmentById(R.id.fm).getView()
				.findViewById(R.id.image_wall_gallery);
		assertEquals(3, sg.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) s.getView().findViewById(R.id.gallery_point_linear)).getChildCount());
		assertTrue(title(sl, 2).endsWith("（4）"));
		toLastRow(s); // page 2 follows
		Wait.until(() -> rows(sl) == 20);

		// 社会民生 (layout 3, root): a news list
		tabs.getChildAt(2).performClick();
		Wait.until(() -> page(a, 2) != null && rows(list(page(a, 2))) == 6);
		assertTrue(page(a, 2) instanceof MainFragment_New && title(list(page(a, 2)), 1).startsWith("社会民生"));

		// 三沙新闻 (non-root): sub-column tabs with pictures; 办事指南 (layout 7) is column 131's list.
		// The cached sub-columns are in another order than the server's: the refresh rebuilds the pages
		Wait.until(() -> cached("2_102_Columnlist_Secound"));
		ArrayList<Object> cols = SaveCache.getListFile(a, new ArrayList<Object>(), "2_102_Columnlist_Secound");
		Collections.reverse(cols);
		SaveCache.saveListFile(a, cols, "2_102_Columnlist_Secound");
		tabs.getChildAt(3).performClick();
		Wait.until(() -> page(a, 3) != null && ((NewsListFrament) page(a, 3)).mPager.getAdapter() != null);
		NewsListFrament n = (NewsListFrament) page(a, 3);
		LinearLayout sub = (LinearLayout) n.indicator.getChildAt(0);
		assertEquals(3, sub.getChildCount());
		assertEquals("图片新闻", ((TextView) ((LinearLayout) sub.getChildAt(1)).getChildAt(1)).getText().toString());
		String zt = "android:switcher:" + R.id.pager + ":" + "131".hashCode();
		Wait.until(() -> n.getChildFragmentManager().findFragmentByTag(zt) != null);
		ZhiNanFragment z = (ZhiNanFragment) n.getChildFragmentManager().findFragmentByTag(zt);
		Wait.until(() -> z.getView() != null && rows(list(z)) == 6);
		assertTrue(title(list(z), 1).startsWith("办事指南"));

		// 专题 (layout 9): topic banners; non-root opens ZhuantiActivity, root ZhinanListActivity
		tabs.getChildAt(4).performClick();
		Wait.until(() -> page(a, 4) != null && rows(list(page(a, 4))) == 2);
		list(page(a, 4)).performItemClick(null, 1, 0);
		Intent t = assertStarted(ZhuantiActivity.class, "mNewId", "111");
		assertTrue(t.getStringExtra("topimage").endsWith("banner111.png"));
		c.pause().resume(); // back from the topic
		list(page(a, 4)).performItemClick(null, 2, 0);
		assertStarted(ZhinanListActivity.class, "mNewId", "112");

		// 便民服务 (layout 0): a web page
		tabs.getChildAt(5).performClick();
		Wait.until(() -> page(a, 5) != null && page(a, 5).getView() != null);
		assertTrue(page(a, 5) instanceof TrafceFragment);
		assertTrue(shadowOf((WebView) page(a, 5).getView()).getLastLoadedUrl()
				.startsWith("http://xhpfm.open.zhongguowangshi.com/open/index?paramId="));

		// the system re-creates the screen with no network: the pages come back with their columns
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		c.recreate();
		NewsActivity b = c.get();
		Wait.until(() -> page(b, 1).getView() != null && rows(list(page(b, 1))) == 15);
		Wait.until(() -> page(b, 2).getView() != null && rows(list(page(b, 2))) == 6);
		assertTrue(title(list(page(b, 2)), 1).startsWith("社会民生"));
		assertEquals(3, ((NewsListFrament) page(b, 3)).mPager.getAdapter().getCount());
		// the cached list's refresh found no network; back online, the last row asks for page 2
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		shadowOf(cm).setActiveNetworkInfo(net);
		toLastRow(page(b, 1));
		Wait.until(() -> rows(list(page(b, 1))) == 20);
	}

	@Test
	public void searchFromNewsBarAndMyBoxShowsMatchingNews() throws Exception {
		NewsActivity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
		a.findViewById(R.id.bntset1).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.lin_seach).getVisibility());
		a.findViewById(R.id.bntseach).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		((EditText) a.findViewById(R.id.ed_seach)).setText("政策解读");
		a.findViewById(R.id.bntseach).performClick();
		Intent i = assertStarted(ZhinanListActivity.class, "mTitle", "政策解读");
		assertTrue(i.getBooleanExtra("isSeach", false) && i.getBooleanExtra("isSeachNews", false));

		MyActivity m = Robolectric.buildActivity(MyActivity.class).setup().get();
		m.findViewById(R.id.bnt_sousuo).performClick();
		assertNull(shadowOf(m).getNextStartedActivity());
		((EditText) m.findViewById(R.id.editText1)).setText("政策解读");
		m.findViewById(R.id.bnt_sousuo).performClick();
		i = assertStarted(ZhinanListActivity.class, "mTitle", "政策解读");
		assertTrue(i.getBooleanExtra("isSeach", false) && i.getBooleanExtra("isSeachNews", false));

		ZhinanListActivity z = Robolectric.buildActivity(ZhinanListActivity.class, i).setup().get();
		ListView l = (ListView) ((ViewGroup) z.findViewById(R.id.listView1)).getChildAt(0);
		Wait.until(() -> rows(l) == 5);
		for (int p = 1; p <= 5; p++) {
			assertTrue(title(l, p).contains("政策解读"));
		}
	}

	private static boolean cached(String name) {
		return SaveCache.getListFile(RuntimeEnvironment.getApplication(), new ArrayList<Object>(), name) != null;
	}

	private static Fragment page(NewsActivity a, int i) {
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
	}

	private static ListView list(Fragment f) {
		return (ListView) ((ViewGroup) f.getView().findViewById(R.id.listView1)).getChildAt(0);
	}

	private static void toLastRow(Fragment f) {
		PullToRefreshListView p = (PullToRefreshListView) f.getView().findViewById(R.id.listView1);
		p.onScroll(list(f), 0, 1, 1);
		p.onScrollStateChanged(list(f), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static int rows(ListView l) {
		return l.getAdapter().getCount() - l.getHeaderViewsCount();
	}

	private static String title(ListView l, int p) {
		View v = l.getAdapter().getView(p, null, l);
		TextView t = (TextView) v.findViewById(R.id.tv_title);
		return (t != null ? t : (TextView) v.findViewById(R.id.tv_title1)).getText().toString();
	}

	private static Intent assertStarted(Class<?> screen, String key, String value) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		assertEquals(value, i.getStringExtra(key));
		return i;
	}

	private static void drag(PullToRefreshListView v, int from, int to) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, to, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, to, 0));
	}
}
