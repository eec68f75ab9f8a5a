/*
 * Drives the reading screens end to end under Robolectric. Each test builds an activity from an
 * intent, waits for its content to load, taps views, then reads the intent the shadow records as
 * next started. That intent is often started as the following screen, so each step depends on the
 * one before it. getNextStartedActivity removes the intent it returns, so each started intent is
 * read only once. The asserted counts, ids and titles are the data the app loads for the ids used
 * here. TabHostShadow stands in for the tab host through @Config.
 */
package com.renverix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renverix.activity.*;
import com.renverix.sansha.R;
import com.renverix.view.XListView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Reading: article, picture sets, external links, special topics, topic grid, the 市县 tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class ReadingTest {

	/**
	 * setup() runs create, start, resume and visible, so views exist and the loads begun in
	 * onCreate are under way before a test touches them.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * mNewId picks the item or column and mTitle becomes the header text, as the titles assertions
	 * show; tests use this to open a screen directly instead of tapping through a list.
	 */
	private static Intent open(Class<?> c, String id, String title) {
		return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("mNewId", id).putExtra("mTitle", title);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The real ListView is the first child of the pull-to-refresh wrapper. Its adapter counts the
	 * header views too, which is why counts below read as 1 + n.
	 */
	private static ListView list(Activity a) {
		return (ListView) ((PullToRefreshListView) a.findViewById(R.id.listView1)).getChildAt(0);
	}

	@Test
	public void articleShowsNewsWithChosenTextSize() throws Exception {
		final NewsMessagesActivity a = start(NewsMessagesActivity.class, open(NewsMessagesActivity.class, "1001", "首页"));
		// The body fills in asynchronously, so the asserts wait for non-empty text rather than
		// check the bare layout.
		Wait.until(() -> text(a, R.id.tv_content).length() > 0);
		assertEquals("首页", text(a, R.id.titles));
		assertTrue(text(a, R.id.tv_title).startsWith("时政要闻"));
		// The time must be complete to the second, e.g. 2015-12-01 10:00:00.
		assertTrue(text(a, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(text(a, R.id.tv_content).contains(text(a, R.id.tv_title)));
		// The baseline size is read before the setting changes. The larger size from MyActivity
		// applies to a newly created article screen, so the comparison uses the fresh activity b.
		float small = ((TextView) a.findViewById(R.id.tv_content)).getTextSize();
		MyActivity my = start(MyActivity.class, null);
		my.findViewById(R.id.textLager).performClick();
		NewsMessagesActivity b = start(NewsMessagesActivity.class, open(NewsMessagesActivity.class, "1002", "首页"));
		assertTrue(((TextView) b.findViewById(R.id.tv_content)).getTextSize() > small);
	}

	@Test
	public void unknownArticleShowsNotice() throws Exception {
		final NewsMessagesActivity a = start(NewsMessagesActivity.class, open(NewsMessagesActivity.class, "9999", "首页"));
		Wait.until(() -> a.findViewById(R.id.tv_tishi).getVisibility() == View.VISIBLE);
		// An unknown id shows the tv_tishi notice and leaves the body empty.
		assertEquals("", text(a, R.id.tv_content));
	}

	@Test
	public void pictureSetOpensTappedPictureAndSwipes() throws Exception {
		final ImageListActivity a = start(ImageListActivity.class, open(ImageListActivity.class, "1003", "图集"));
		final ListView lv = (ListView) a.findViewById(R.id.listView1);
		Wait.until(() -> lv.getAdapter().getCount() == 3);
		// Position 1 is the second picture. The intent carries the whole url list plus the tapped
		// url, and the pager opens on that url, hence 2/3.
		lv.performItemClick(null, 1, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsImagesActivity.class.getName(), i.getComponent().getClassName());
		ArrayList<String> urls = i.getStringArrayListExtra("imgUrl");
		assertEquals(3, urls.size());
		assertEquals(urls.get(1), i.getStringExtra("img"));
		final NewsImagesActivity im = start(NewsImagesActivity.class, i);
		ViewPager vp = (ViewPager) im.findViewById(R.id.view_pager_demo);
		assertEquals("2/3", page(im, vp));
		vp.setCurrentItem(2);
		// The fragment for item 2 may get its view only after the switch, so the counter is
		// polled; page() returns null until that view exists.
		Wait.until(() -> "3/3".equals(page(im, vp)));
	}

	private static String page(FragmentActivity a, ViewPager vp) {
		// Finds the current page's fragment by the android:switcher:<pager id>:<position> tag it
		// was added under.
		View v = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + vp.getId() + ":" + vp.getCurrentItem()).getView();
		return v == null ? null : ((TextView) v.findViewById(R.id.tv_num)).getText().toString();
	}

	@Test
	public void externalLinkNewsOpensWebPageWithBackAndReload() throws Exception {
		ZhinanListActivity z = start(ZhinanListActivity.class, open(ZhinanListActivity.class, "105", "社会民生").putExtra("LayoutNo", "3"));
		ListView zl = list(z);
		Wait.until(() -> zl.getAdapter().getCount() == 7);
		zl.performItemClick(null, 3, 0); // 1023, the external-link news
		NewsMessagesActivity m = start(NewsMessagesActivity.class, shadowOf(z).getNextStartedActivity());
		// For an external-link item, the article screen starts WebViewAcitivity and finishes
		// itself, so the test waits for finishing before reading that intent.
		Wait.until(() -> m.isFinishing());
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(WebViewAcitivity.class.getName(), i.getComponent().getClassName());
		assertEquals("", text(m, R.id.tv_content));
		WebViewAcitivity a = start(WebViewAcitivity.class, i);
		final WebView wv = (WebView) a.findViewById(R.id.webview);
		String link = "http://app.example:8081/hn/static/extern.html";
		Wait.until(() -> link.equals(shadowOf(wv).getLastLoadedUrl()));
		a.findViewById(R.id.btn_reload).performClick();
		assertEquals(1, shadowOf(wv).getReloadInvocations());
		// Back steps through web history while there is some and keeps the screen; once there is
		// none, it finishes the screen.
		shadowOf(wv).setCanGoBack(true);
		a.findViewById(R.id.btn_back).performClick();
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		assertFalse(a.isFinishing());
		shadowOf(wv).setCanGoBack(false);
		a.findViewById(R.id.btn_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void specialTopicOpensItsNewsList() throws Exception {
		AttentionAtivity a = start(AttentionAtivity.class, null);
		ListView lv = list(a);
		Wait.until(() -> lv.getAdapter().getCount() == 16);
		lv.performItemClick(null, 1, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ZhinanListActivity.class.getName(), i.getComponent().getClassName());
		// The topic's intent carries its id, layout 10, area 2 and its banner image, which the
		// list screen opened next receives.
		assertEquals("301", i.getStringExtra("mNewId"));
		assertEquals("10", i.getStringExtra("LayoutNo"));
		assertEquals("2", i.getStringExtra("areaNo"));
		assertTrue(i.getStringExtra("mTitle").startsWith("专题1"));
		assertTrue(i.getStringExtra("topimage").endsWith("special301.png"));
		ZhinanListActivity z = start(ZhinanListActivity.class, i);
		ListView zl = list(z);
		// Two header views come before the rows, so the count of 4 is 2 rows, and position 3 is
		// the second row.
		assertEquals(2, zl.getHeaderViewsCount());
		Wait.until(() -> zl.getAdapter().getCount() == 4);
		assertEquals(i.getStringExtra("mTitle"), text(z, R.id.titles));
		View row = zl.getAdapter().getView(3, null, zl);
		assertNull(row.findViewById(R.id.img_dels));
		TextView tv = (TextView) row.findViewById(R.id.tv_title);
		// A row shows its title in tv_title or tv_title1 depending on the row's layout, so
		// whichever exists is read.
		String title = (tv != null ? tv : (TextView) row.findViewById(R.id.tv_title1)).getText().toString();
		zl.performItemClick(null, 3, 0);
		Intent n = shadowOf(z).getNextStartedActivity();
		assertEquals(title, n.getStringExtra("mTitle"));
		assertTrue(title.startsWith("专题1"));
		// a picture-set row's view, reused for a set of two pictures, shows no third picture
		ZhinanListActivity pz = start(ZhinanListActivity.class, open(ZhinanListActivity.class, "132", "图片新闻").putExtra("LayoutNo", "10"));
		ListView pl = list(pz);
		// One header plus 5 rows; position 3 is item 1029 and position 2 is item 1028.
		Wait.until(() -> pl.getAdapter().getCount() == 1 + 5);
		View set = pl.getAdapter().getView(3, null, pl); // 1029, three pictures
		// Passing set as convertView rebinds the three-picture row to a two-picture item, so lin3
		// must be hidden rather than left visible from the first bind.
		pl.getAdapter().getView(2, set, pl); // 1028, two
		assertNotEquals(View.VISIBLE, set.findViewById(R.id.lin3).getVisibility());
	}

	@Test
	public void topicGridToPictureWallToArticle() throws Exception {
		Intent in = open(ZhuantiActivity.class, "111", "图说三沙").putExtra("LayoutNo", "3").putExtra("topimage", "http://app.example:8081/hn/static/images/banner111.png");
		ZhuantiActivity z = start(ZhuantiActivity.class, in);
		GridView g = (GridView) z.findViewById(R.id.gridview1);
		Wait.until(() -> g.getAdapter().getCount() == 3);
		z.findViewById(R.id.bnt).performClick();
		assertEquals(SanShaContentsActivity.class.getName(), shadowOf(z).getNextStartedActivity().getComponent().getClassName());
		g.performItemClick(null, 0, 0);
		Intent t = shadowOf(z).getNextStartedActivity();
		// Tapping a grid cell hands TushuoActivity the cell's colId, its title as titlename and a
		// non-empty topimage.
		assertEquals("121", t.getStringExtra("colId"));
		assertEquals("海岛风光", t.getStringExtra("titlename"));
		assertFalse(t.getStringExtra("topimage").isEmpty());
		TushuoActivity ts = start(TushuoActivity.class, t);
		XListView x = (XListView) ts.findViewById(R.id.list);
		Wait.until(() -> x.getAdapter().getCount() == 7);
		assertEquals("海岛风光", text(ts, R.id.titles));
		TextView row = (TextView) x.getAdapter().getView(3, null, x).findViewById(R.id.tv_title);
		// A row title ends with its bracketed number, here （2）.
		assertTrue(row.getText().toString().endsWith("（2）"));
		x.performItemClick(null, 3, 0);
		Intent n = shadowOf(ts).getNextStartedActivity();
		assertEquals(NewsMessagesActivity.class.getName(), n.getComponent().getClassName());
		// Tapping position 3 opens the article screen for item 1049.
		assertEquals("1049", n.getStringExtra("mNewId"));
	}

	@Test
	public void citiesTabReloadsListPageOnSecondTap() throws Exception {
		IndexActivity index = start(IndexActivity.class, null);
		View tab = index.getTabHost().getTabWidget().getChildAt(2);
		tab.performClick();
		assertEquals(2, index.getTabHost().getCurrentTab());
		// The tab's content is an intent that Robolectric does not launch, so the test starts
		// AppActivity from it by hand.
		Intent i = shadowOf(shadowOf(index.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		start(AppActivity.class, i);
		String list = "http://app.example:8081/hn/sys/listApp";
		// mWebView is static, so the test reads the page that the started AppActivity loaded.
		assertEquals(list, shadowOf(AppActivity.mWebView).getLastLoadedUrl());
		AppActivity.mWebView.loadUrl("http://app.example:8081/hn/static/advert1.html");
		// Tapping the tab that is already selected loads the list page again over whatever page is
		// showing.
		tab.performClick();
		assertEquals(list, shadowOf(AppActivity.mWebView).getLastLoadedUrl());
	}
}
