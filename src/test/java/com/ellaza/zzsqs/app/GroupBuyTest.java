/*
 * Drives the group-buy seller's screens (login 13800000021) against ShopServer and checks what
 * each screen shows against the server's own answers. In setUp, each test resets the server, logs
 * in and launches MainActivity. tearDown closes every launched screen so that loopj answers still
 * in flight cannot land in the next test. Screens chain through Robolectric's shadow: a click
 * records a started Intent, and follow takes it, checks its target class and launches it through
 * AppTestSupport so that it is closed later. Expected values come from AppTestSupport.call, except
 * the order and codes named in the first test.
 */
package com.ellaza.zzsqs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.zzsqs.app.activity.MainActivity;
import com.ellaza.zzsqs.app.bean.UserBean;
import com.ellaza.zzsqs.app.dialog.MessageDialog;
import com.ellaza.zzsqs.app.integrate.activity.ActiveCodeActivity;
import com.ellaza.zzsqs.app.integrate.activity.OrderDetailActivity;
import com.ellaza.zzsqs.app.integrate.activity.QueryCodeActivity;
import com.ellaza.zzsqs.app.widget.xlistview.XListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Consumption codes and group-buy order detail, as the group-buy manager. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {

	/**
	 * The logged-in seller; its u is passed to each direct server call so that those calls read
	 * the same data the app reads.
	 */
	private UserBean user;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// server() must come before logIn, because logIn calls the server's login and needs the
		// seeded sellers and codes in place.
		AppTestSupport.server();
		user = AppTestSupport.logIn("13800000021");
		main = AppTestSupport.launch(MainActivity.class, new Intent());
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.closeScreens();
	}

	/**
	 * Removes the next started Intent, so a later follow from the same screen sees only a later
	 * start; it fails on a different target class and throws if nothing was started.
	 */
	private <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return AppTestSupport.launch(expected, next);
	}

	/**
	 * Returns right after the click, so callers wait for the toast or started activity that the
	 * asynchronous answer produces.
	 */
	private QueryCodeActivity query(QueryCodeActivity screen, String code) {
		((EditText) screen.findViewById(R.id.CodeEdit)).setText(code);
		screen.findViewById(R.id.submitBtn).performClick();
		return screen;
	}

	/**
	 * ConView holds one child per code of the order; this reads the status text of the child at
	 * position row.
	 */
	private static String codeStatus(Activity screen, int row) {
		View item = ((ViewGroup) screen.findViewById(R.id.ConView)).getChildAt(row);
		return ((TextView) item.findViewById(R.id.codeStatusTxt)).getText().toString();
	}

	@Test
	public void homeQueriesACodeAndActivatesTheChosenCodes() throws Exception {
		main.findViewById(R.id.active_Btn).performClick();
		QueryCodeActivity query = follow(main, QueryCodeActivity.class);

		// A blank code is rejected before any request is sent, which is why the toast can be
		// checked without waiting.
		query(query, "  ");
		assertEquals("请输入消费码 ！", ShadowToast.getTextOfLatestToast());
		query(query, "00000000");
		// Waiting for a count of 2 counts the blank-code toast as the first; the second appears
		// only once the server has answered.
		AppTestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 2);
		// The toast must carry the server's msg verbatim, and a code that matches nothing must
		// open no screen.
		assertEquals(AppTestSupport.call("buySellerOrder_codeQuery", "u", user.getU(), "disCode", "00000000")
				.get("msg").getAsString(), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(query).getNextStartedActivity());

		// Order B20240505020 holds 31000139 (used), 31000140 and 31000141 (unused).
		query(query, "31000140");
		// peek leaves the Intent in place for follow to take and check.
		AppTestSupport.waitUntil(() -> shadowOf(query).peekNextStartedActivity() != null);
		ActiveCodeActivity codes = follow(query, ActiveCodeActivity.class);
		String shown = AppTestSupport.texts(codes.getWindow().getDecorView());
		assertTrue(shown, shown.contains("订单号 ： B20240505020") && shown.contains("31000141"));
		// Rows follow the order's code list, so row 0 is 31000139, which is already used, and row
		// 1 is 31000140.
		assertEquals("已使用", codeStatus(codes, 0));
		assertEquals("未使用", codeStatus(codes, 1));

		// With nothing chosen, submitting only toasts, and the confirming MessageDialog must not
		// open.
		codes.findViewById(R.id.submitBtn).performClick();
		assertEquals("请选择要激活的消费码 ", ShadowToast.getTextOfLatestToast());
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof MessageDialog));

		// Choose the used row (ignored), 31000140, and 31000141 twice (chosen, then not).
		ViewGroup rows = codes.findViewById(R.id.ConView);
		rows.getChildAt(0).performClick();
		rows.getChildAt(1).performClick();
		rows.getChildAt(2).performClick();
		rows.getChildAt(2).performClick();
		// The seller's counts are read before activating so that they can be compared afterwards.
		JsonObject counts = AppTestSupport.call("sellerUser_num", "u", user.getU()).getAsJsonObject("data");
		codes.findViewById(R.id.submitBtn).performClick();
		// The first click opens the confirm dialog, and its own submitBtn sends the activation.
		ShadowDialog.getLatestDialog().findViewById(R.id.submitBtn).performClick();
		// Only 31000140 ended up chosen, so row 1 turns used and row 2 must stay unused.
		AppTestSupport.waitUntil(() -> "已使用".equals(codeStatus(codes, 1)));
		assertEquals("未使用", codeStatus(codes, 2));

		// Querying by 31000141 returns the whole order's codeList, so indexes 1 and 2 are 31000140
		// and 31000141; the server stores used as 2 and unused as 1.
		JsonArray held = AppTestSupport.call("buySellerOrder_codeQuery", "u", user.getU(), "disCode", "31000141")
				.getAsJsonObject("data").getAsJsonArray("codeList");
		assertEquals(2, held.get(1).getAsJsonObject().get("status").getAsInt());
		assertEquals(1, held.get(2).getAsJsonObject().get("status").getAsInt());
		// B20240505020 still holds an unused code, and no other order's status or count moves.
		assertEquals(counts, AppTestSupport.call("sellerUser_num", "u", user.getU()).getAsJsonObject("data"));
	}

	@Test
	public void orderRowOpensTheServersOrder() throws Exception {
		main.findViewById(R.id.Btn_tab_Order).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The order tab's fragment holds a ViewPager, and the fragment on its first page holds the
		// XListView.
		ViewPager pager = main.mFragments[1].getView().findViewById(R.id.viewpager);
		XListView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.xlistview);
		// Position 0 is the pull-down header, so more than 2 entries guarantees that position 2
		// exists and maps to the server's item at index 1.
		AppTestSupport.waitUntil(() -> list.getAdapter().getCount() > 2);

		list.performItemClick(null, 0, list.getItemIdAtPosition(0)); // the pull-down header
		// A click on the header must start nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
		list.performItemClick(null, 2, list.getItemIdAtPosition(2));
		// This reads the same first page straight from the server; its item 1 is the row clicked
		// at position 2.
		JsonObject second = AppTestSupport.call("buySellerOrder_list", "u", user.getU(), "status", "1", "pageIndex", "0")
				.getAsJsonObject("data").getAsJsonArray("items").get(1).getAsJsonObject();
		Intent next = shadowOf(main).peekNextStartedActivity();
		// The row hands the detail screen the order's oid under OID_KEY, and the screen loads the
		// rest itself.
		assertEquals(second.get("oid").getAsString(), next.getStringExtra(OrderDetailActivity.OID_KEY));

		OrderDetailActivity detail = follow(main, OrderDetailActivity.class);
		JsonObject order = AppTestSupport.call("buySellerOrder_view", "u", user.getU(), "oid", second.get("oid").getAsString())
				.getAsJsonObject("data").getAsJsonObject("obj");
		// orderNum shows up only after buySellerOrder_view has answered, so waiting for it ensures
		// the other fields are checked once loaded.
		AppTestSupport.waitUntil(() -> AppTestSupport.texts(detail.getWindow().getDecorView()).contains(order.get("orderNum").getAsString()));
		String shown = AppTestSupport.texts(detail.getWindow().getDecorView());
		for (String key : new String[] { "sname", "sellerAddress", "telePhone", "totalPrice", "userName", "cellPhone" }) {
			assertTrue(shown + " lacks " + key, shown.contains(order.get(key).getAsString()));
		}
		// The seeded order is unconsumed, and its quantity is shown as the 数量 ： x prefix followed
		// by num.
		assertTrue(shown, shown.contains("未消费") && shown.contains("数量 ： x" + order.get("num").getAsString()));
	}
}
