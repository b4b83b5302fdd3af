/*
 * Checks the order lists each kind of seller sees under MainActivity's Order tab. openOrderTab
 * logs an account in, opens the tab and keeps its view in screen. Tests then switch pages by
 * clicking buttons inside that view and find the shown list with shownList. assertRows asks the
 * server for the page the list should show and polls until the list's data rows match it by key
 * and in order. assertBadges polls the count badges, and assertEmpty polls for the empty view. The
 * group-buy test also drives load-more, pull-to-refresh and a load-more the server refuses, by
 * editing the server's session state directly.
 */
package com.ellaza.zzsqs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.ellaza.zzsqs.app.activity.MainActivity;
import com.ellaza.zzsqs.app.bean.UserBean;
import com.ellaza.zzsqs.app.widget.xlistview.XListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

/**
 * Every order screen, reached through MainActivity's Order tab, lists its page's orders
 * with count badges; refresh, load-more and the empty view once per list kind.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

	/**
	 * The server, whose state the group-buy test edits to make a request fail.
	 */
	private ShopServer shop;
	/**
	 * Set by openOrderTab; assertRows sends its u so the server answers for the same user the
	 * screen shows.
	 */
	private UserBean user;
	/**
	 * The Order tab fragment's view, replaced on every openOrderTab call.
	 */
	private View screen;

	@Before
	public void setUp() {
		shop = AppTestSupport.server();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.closeScreens();
	}

	/** Logs in, opens MainActivity and taps its Order tab; screen is the Order tab's view. */
	private void openOrderTab(String loginName) throws Exception {
		user = AppTestSupport.logIn(loginName);
		// A blank Intent is enough to start MainActivity here.
		MainActivity main = AppTestSupport.launch(MainActivity.class, new Intent());
		main.findViewById(R.id.Btn_tab_Order).performClick();
		// Idling runs the tab switch and fragment creation before the fragment's view is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The Order tab is taken to be the fragment at index 1 of mFragments.
		screen = main.mFragments[1].getView();
	}

	/** Waits until the badges show these counts ("hidden" for a hidden one), space separated. */
	private void assertBadges(String expected, int... ids) {
		// Builds the shown badges in ids order, for example "13 hidden" when the first badge shows
		// 13 and the second is not visible.
		Supplier<String> shown = () -> {
			StringBuilder out = new StringBuilder();
			for (int id : ids) {
				TextView view = screen.findViewById(id);
				out.append(out.length() > 0 ? " " : "")
						.append(view.getVisibility() == View.VISIBLE ? view.getText() : "hidden");
			}
			return out.toString();
		};
		// When the wait times out, assertEquals runs once more so the failure shows expected and
		// actual strings instead of a bare timeout.
		try {
			AppTestSupport.waitUntil(() -> expected.equals(shown.get()));
		} catch (AssertionError e) {
			assertEquals(expected, shown.get());
		}
	}

	/** The list of the pager's current page. */
	private XListView shownList(int pagerId) {
		ViewPager pager = screen.findViewById(pagerId);
		// Uses the fragment that getItem returns for the current page, so the page must already
		// have a view.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView()
				.findViewById(R.id.xlistview);
	}

	private static int rows(XListView list) {
		// XListView wraps its data in a HeaderViewListAdapter; without that, the cast fails.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// Subtracts header and footer rows, leaving only data rows: 12 adapter rows with one
		// header and one footer give 10.
		return adapter.getCount() - adapter.getHeadersCount() - adapter.getFootersCount();
	}

	private static String row(XListView list, int i) {
		// Position i + 1 skips the single header row.
		return AppTestSupport.texts(list.getAdapter().getView(i + 1, null, list));
	}

	/** Waits until the list shows the server's items of that list page, in order, by their key. */
	private void assertRows(XListView list, String api, String key, String... params) throws Exception {
		// The server call takes u first, then the caller's pairs, so ("status", "1", "pageIndex",
		// "0") become six strings.
		String[] all = new String[params.length + 2];
		all[0] = "u";
		all[1] = user.getU();
		System.arraycopy(params, 0, all, 2, params.length);
		List<String> want = new ArrayList<>();
		for (JsonElement item : AppTestSupport.call(api, all).getAsJsonObject("data").getAsJsonArray("items")) {
			// The added newline means the key must be followed by a line break in the row text, so
			// a value that only begins with the key, such as "100" for "10", does not match.
			want.add(item.getAsJsonObject().get(key).getAsString() + "\n");
		}
		// An empty server page would make the row comparison pass trivially, so it must have
		// items.
		assertTrue(want.size() > 0);
		BooleanSupplier shown = () -> {
			if (rows(list) != want.size()) {
				return false;
			}
			for (int i = 0; i < want.size(); i++) {
				if (!row(list, i).contains(want.get(i))) {
					return false;
				}
			}
			return true;
		};
		try {
			AppTestSupport.waitUntil(shown);
		} catch (AssertionError e) {
			// On timeout, the failure reports the row count, the first row and the expected keys.
			fail(rows(list) + " rows, first " + (rows(list) > 0 ? row(list, 0) : "none") + "; want " + want);
		}
	}

	private static void assertEmpty(XListView list) {
		// The empty view is found through the list's parent, so it must be a sibling of the list
		// in the page layout.
		View empty = ((View) list.getParent()).findViewById(R.id.EmptyView);
		AppTestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(0, rows(list));
		assertTrue(AppTestSupport.texts(empty).contains("暂无数据"));
	}

	/** Drags the header down past its height and lets go. */
	private static void pullDown(XListView list) {
		// All three events share the down time t; the move and the lift at y 400 drag the header
		// past its height, which starts a refresh on release.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** The load-more footer, the list's last row. */
	private static View footer(XListView list) {
		// The footer is the adapter's last position.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static void loadMore(XListView list) {
		footer(list).performClick();
	}

	/** Also guards the join fixes: page i lists status i + 1, and the tab counts come from the list. */
	@Test
	public void groupBuyPagesListNotConsumedAndConsumedOrdersWithTheServersCounts() throws Exception {
		openOrderTab("13800000021");
		XListView list = shownList(R.id.viewpager);
		// The first page is the status 1 list at pageIndex 0.
		assertRows(list, "buySellerOrder_list", "orderNum", "status", "1", "pageIndex", "0");
		assertTrue(row(list, 0).contains("未消费"));
		assertBadges("12 11", R.id.not_Consumption_Num_Txt, R.id.Consumption_num_Txt);

		loadMore(list);
		// One load-more adds the short second page: 10 rows grow to 12.
		AppTestSupport.waitUntil(() -> rows(list) == 12);
		// The short second page is the last: no more load-more.
		assertEquals(View.GONE, footer(list).findViewById(R.id.xlistview_footer_content).getVisibility());
		pullDown(list);
		// A refresh goes back to the first page only, so 12 rows drop to 10.
		AppTestSupport.waitUntil(() -> rows(list) == 10);

		// A load-more the server refuses keeps the list, and the next one asks for the same page.
		JsonObject sessions = shop.state().getAsJsonObject("sessions");
		JsonElement uid;
		synchronized (shop) {
			uid = sessions.remove(user.getU());
		}
		// The baseline count lets the wait detect the refusal's toast.
		int shown = ShadowToast.shownToastCount();
		loadMore(list);
		AppTestSupport.waitUntil(() -> ShadowToast.shownToastCount() > shown);
		assertEquals(10, rows(list));
		synchronized (shop) {
			sessions.add(user.getU(), uid);
		}
		// With the session back, load-more asks for the same second page again and reaches 12
		// rows.
		loadMore(list);
		AppTestSupport.waitUntil(() -> rows(list) == 12);

		screen.findViewById(R.id.Consumption_Btn).performClick();
		XListView consumed = shownList(R.id.viewpager);
		// The consumed page lists status 2.
		assertRows(consumed, "buySellerOrder_list", "orderNum", "status", "2", "pageIndex", "0");
		assertTrue(row(consumed, 0).contains("已消费"));
	}

	@Test
	public void foodScreensListTheirPagesWithBadges() throws Exception {
		openOrderTab("13800000001"); // ODOrderFragment: 待派单, 已派单, 我的单, 已完成, 预订
		XListView waiting = shownList(R.id.onceViewpager);
		assertRows(waiting, "eatSellerOrder_list", "orderNum", "status", "2", "pageIndex", "0");
		// The badge for the 我的单 page is hidden on this screen.
		assertBadges("13 14 hidden 12 6", R.id.no_single_num_Txt, R.id.sent_single_num_Txt,
				R.id.no_mysingle_num_Txt, R.id.fulfill_num_Txt, R.id.preorder_num_Txt);
		loadMore(waiting);
		// One load-more takes the waiting list to its 13 orders.
		AppTestSupport.waitUntil(() -> rows(waiting) == 13);

		screen.findViewById(R.id.sent_mysingle_Btn).performClick();
		assertEmpty(shownList(R.id.onceViewpager));
		screen.findViewById(R.id.preorder_Btn).performClick();
		// The reservation page lists desks from eatDesk_list, matched by title instead of order
		// number.
		assertRows(shownList(R.id.onceViewpager), "eatDesk_list", "title", "pageIndex", "0");

		// Logging in again relaunches MainActivity for another account and replaces screen and
		// user.
		openOrderTab("13800000002"); // ODOrderNormalFragment: 我的单, 已完成
		assertRows(shownList(R.id.onceViewpager), "eatSellerOrder_list", "orderNum", "status", "4", "pageIndex", "0");
		assertBadges("11 12", R.id.no_mysingle_num_Txt, R.id.fulfill_num_Txt);
		screen.findViewById(R.id.fulfill_Btn).performClick();
		assertRows(shownList(R.id.onceViewpager), "eatSellerOrder_list", "orderNum", "status", "5", "pageIndex", "0");
	}

	@Test
	public void storeScreensListTheirPagesWithBadges() throws Exception {
		openOrderTab("13800000011"); // OEOrderFragment
		assertRows(shownList(R.id.viewpager), "storeSellerOrder_list", "orderNum", "status", "2", "pageIndex", "0");
		assertBadges("14 14 hidden 12", R.id.no_single_num_Txt, R.id.sent_single_num_Txt,
				R.id.no_mysingle_num_Txt, R.id.fulfill_num_Txt);
		screen.findViewById(R.id.sent_single_Btn).performClick();
		assertRows(shownList(R.id.viewpager), "storeSellerOrder_list", "orderNum", "status", "3", "pageIndex", "0");
		screen.findViewById(R.id.sent_mysingle_Btn).performClick();
		// The 我的单 page of this account has no orders, so the empty view shows.
		assertEmpty(shownList(R.id.viewpager));

		openOrderTab("13800000013"); // OEOrderNormalFragment
		assertRows(shownList(R.id.viewpager), "storeSellerOrder_list", "orderNum", "status", "4", "pageIndex", "0");
		// For this account the 我的单 badge shows 2.
		assertBadges("2 12", R.id.no_mysingle_num_Txt, R.id.fulfill_num_Txt);
		screen.findViewById(R.id.fulfill_Btn).performClick();
		assertRows(shownList(R.id.viewpager), "storeSellerOrder_list", "orderNum", "status", "5", "pageIndex", "0");
	}

	@Test
	public void onSiteScreensListOnceAndPeriodicOrders() throws Exception {
		openOrderTab("13800000031"); // OSOrderOnceFragment: 待派单, 已派单, 我的单, 已完成
		XListView waiting = shownList(R.id.onceViewpager);
		// On-site lists filter by type as well as status; type 1 comes first.
		assertRows(waiting, "serveSeller_list", "title", "status", "1", "type", "1", "pageIndex", "0");
		assertBadges("11 13 hidden 11", R.id.no_single_num_Txt, R.id.sent_single_num_Txt,
				R.id.no_mysingle_num_Txt, R.id.fulfill_num_Txt);
		loadMore(waiting);
		AppTestSupport.waitUntil(() -> rows(waiting) == 11);
		screen.findViewById(R.id.order_circle_circle).performClick();
		// The circle button switches the same list object to type 2, so waiting is checked again
		// without looking it up.
		assertRows(waiting, "serveSeller_list", "title", "status", "1", "type", "2", "pageIndex", "0");
		screen.findViewById(R.id.sent_mysingle_Btn).performClick();
		assertEmpty(shownList(R.id.onceViewpager));

		openOrderTab("13800000033"); // OSOrderCircFragment: 我的单, 已完成
		XListView mine = shownList(R.id.circleViewpager);
		assertRows(mine, "serveSeller_list", "title", "status", "4", "type", "1", "pageIndex", "0");
		assertBadges("2 11", R.id.no_mysingle_num_Txt, R.id.fulfill_num_Txt);
		screen.findViewById(R.id.order_circle_circle).performClick();
		assertRows(mine, "serveSeller_list", "title", "status", "4", "type", "2", "pageIndex", "0");
		screen.findViewById(R.id.fulfill_Btn).performClick();
		// The type stays 2 after switching to the completed page, whose list shows status 3.
		assertRows(shownList(R.id.circleViewpager), "serveSeller_list", "title", "status", "3", "type", "2", "pageIndex", "0");
	}
}
