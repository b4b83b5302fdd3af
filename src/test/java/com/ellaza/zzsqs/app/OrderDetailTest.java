/*
 * Drives the order and desk-reservation detail screens against the test server and then reads the
 * server's copy back to prove each action stuck. Each test opens a screen from an Intent, polls
 * with waitUntil until server data is on screen, and presses buttons. Screens that start another
 * screen are followed by launching the recorded Intent by hand. The desk test also hands
 * ODDetailActivity's result back to MainActivity so the list's reload can be checked. setUp gives
 * every test the same server start and seller login, and tearDown closes the screens a test
 * opened.
 */
package com.ellaza.zzsqs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.zzsqs.app.activity.MainActivity;
import com.ellaza.zzsqs.app.constants.AppIntent;
import com.ellaza.zzsqs.app.fragment.PreOrderItemFragment;
import com.ellaza.zzsqs.app.order.activity.DeliveryActivity;
import com.ellaza.zzsqs.app.order.activity.ODDetailActivity;
import com.ellaza.zzsqs.app.order.activity.OrderDetailActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Food/store order detail and desk reservations. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

	/**
	 * order() sends MyApp.u, so every test relies on this login having run first.
	 */
	@Before
	public void setUp() throws Exception {
		AppTestSupport.server();
		AppTestSupport.logIn("13800000001");
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.closeScreens();
	}

	/**
	 * Opens an order by its OID_KEY extra and waits until it has loaded.
	 */
	private static OrderDetailActivity openOrder(String oid) {
		Intent row = AppIntent.getOrderDetailActivity(RuntimeEnvironment.getApplication()).putExtra("OID_KEY", oid);
		OrderDetailActivity detail = AppTestSupport.launch(OrderDetailActivity.class, row);
		// The shown order number is longer than the oid, so only its tail is compared: for "1032"
		// the wait ends once orderNumTxt ends with "032".
		AppTestSupport.waitUntil(() -> text(detail, R.id.orderNumTxt).endsWith(oid.substring(1)));
		return detail;
	}

	/**
	 * The id must name a TextView in the activity's layout, or the cast or the getText call fails.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads data.obj of eatSellerOrder_view, which is the server's copy of the order, not what the
	 * screen shows.
	 */
	private static JsonObject order(String oid) throws Exception {
		return AppTestSupport.call("eatSellerOrder_view", "u", MyApp.u, "oid", oid).getAsJsonObject("data")
				.getAsJsonObject("obj");
	}

	/**
	 * Clicks submitBtn of the most recently shown dialog, so it must run straight after the click
	 * that opened the confirmation.
	 */
	private static void confirmDialog() {
		ShadowDialog.getLatestDialog().findViewById(R.id.submitBtn).performClick();
	}

	@Test
	public void dispatchFromTheDetailSendsTheOrderToTheChosenCourier() throws Exception {
		OrderDetailActivity detail = openOrder("1032");
		// The joined screen text doubles as the failure message, so a mismatch shows everything
		// that was on screen.
		String screen = AppTestSupport.texts(detail.findViewById(android.R.id.content));
		assertTrue(screen, screen.contains("订单号 ：E20240505032") && screen.contains("收货人： 刘先生"));
		// The submit button's label depends on the order's state; this order offers dispatch.
		assertEquals("派单", text(detail, R.id.submitBtn));

		detail.findViewById(R.id.submitBtn).performClick();
		// Robolectric only records the start, so the test reads the Intent and launches
		// DeliveryActivity itself.
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(DeliveryActivity.class.getName(), next.getComponent().getClassName());
		DeliveryActivity delivery = AppTestSupport.launch(DeliveryActivity.class, next);
		ListView staff = delivery.findViewById(R.id.listview);
		// The courier list fills asynchronously; two entries are expected from the server.
		AppTestSupport.waitUntil(() -> staff.getAdapter().getCount() == 2);

		// Submitting with no courier selected only shows a toast and starts nothing.
		delivery.findViewById(R.id.submitBtn).performClick();
		assertEquals("请选择配送人员", ShadowToast.getTextOfLatestToast());
		// Selects position 1, whose name is later expected as the order's tName.
		staff.performItemClick(null, 1, staff.getAdapter().getItemId(1));
		delivery.findViewById(R.id.submitBtn).performClick();
		confirmDialog();
		// The screen finishes only after the confirmed dispatch, so the server read below sees the
		// change.
		AppTestSupport.waitUntil(delivery::isFinishing);

		JsonObject held = order("1032");
		assertEquals(3, held.get("status").getAsInt());
		assertEquals("张小三", held.get("tName").getAsString());
	}

	@Test
	public void receiptConfirmationFinishesTheOrderAndPhoneIconsDial() throws Exception {
		OrderDetailActivity detail = openOrder("1018");
		detail.findViewById(R.id.telePhoneImg).performClick();
		// The phone icon asks before dialing, through an AlertDialog whose message carries the
		// number.
		AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否拨打 0571-88880001 ？", shadowOf(call).getMessage().toString());
		call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets queued work from the button click run before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-88880001", dial.getDataString());

		// For this order, the same submit button reads as receipt confirmation instead of
		// dispatch.
		assertEquals("确认收货", text(detail, R.id.submitBtn));
		detail.findViewById(R.id.submitBtn).performClick();
		confirmDialog();
		AppTestSupport.waitUntil(detail::isFinishing);
		// After confirmation the server holds status 4 for the order.
		assertEquals(4, order("1018").get("status").getAsInt());
	}

	/** A food seller's tracking number must reach eatSellerOrder_expressOrder, not _accept. */
	@Test
	public void foodExpressOrderKeepsCompanyAndNumber() throws Exception {
		OrderDetailActivity detail = openOrder("1031");
		View logistics = detail.findViewById(R.id.LogisticsBtn);
		// The logistics button is visible for this order, which is what the test needs before
		// clicking it.
		assertEquals(View.VISIBLE, logistics.getVisibility());
		logistics.performClick();
		android.app.Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.NameTxt)).setText("中通快递");
		((EditText) edit.findViewById(R.id.CodeTxt)).setText("ZT123456");
		edit.findViewById(R.id.submitBtn).performClick();
		// The detail screen shows the entered company and tracking number in tNameTxt and
		// tPhoneTxt once the server accepts them.
		AppTestSupport.waitUntil(() -> text(detail, R.id.tNameTxt).equals("物流公司 ：中通快递"));
		assertEquals("物流单号 ：ZT123456", text(detail, R.id.tPhoneTxt));
		// Once the tracking data is saved, the logistics button is hidden.
		assertEquals(View.GONE, logistics.getVisibility());

		// The server must hold both entered values, and the order must have moved to status 3.
		JsonObject held = order("1031");
		assertEquals("中通快递", held.get("expressName").getAsString());
		assertEquals("ZT123456", held.get("expressNo").getAsString());
		assertEquals(3, held.get("status").getAsInt());
	}

	/**
	 * Returns the PreOrderItemFragment whose KEY_ORDER_TYPE argument is 6, or null before it
	 * exists, which lets callers poll for it.
	 */
	private static PreOrderItemFragment deskPage(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof PreOrderItemFragment && f.getArguments().getInt("KEY_ORDER_TYPE") == 6) {
				return (PreOrderItemFragment) f;
			}
		}
		return null;
	}

	private static String firstDeskStatus(ListView desks) {
		// Row 0 is the pull-to-refresh header.
		View row = desks.getAdapter().getView(1, null, desks);
		// A fresh row view is built on each call, so it reflects the adapter's current data.
		return ((TextView) row.findViewById(R.id.od_statusTxt)).getText().toString().trim();
	}

	@Test
	public void deskReservationsAreAcceptedOrRefusedAndTheListReloads() throws Exception {
		MainActivity main = AppTestSupport.launch(MainActivity.class, AppIntent.getMainActivity(RuntimeEnvironment.getApplication()));
		main.findViewById(R.id.Btn_tab_Order).performClick();
		// preorder_Btn only exists after the Order tab's fragment has inflated its view.
		AppTestSupport.waitUntil(() -> main.findViewById(R.id.preorder_Btn) != null);
		main.findViewById(R.id.preorder_Btn).performClick();
		AppTestSupport.waitUntil(() -> deskPage(main) != null && deskPage(main).getView() != null);
		ListView desks = deskPage(main).getView().findViewById(R.id.xlistview);
		// More than two rows means at least one reservation besides the header and footer rows.
		AppTestSupport.waitUntil(() -> desks.getAdapter().getCount() > 2);
		assertEquals("待确认", firstDeskStatus(desks));

		desks.performItemClick(null, 1, desks.getAdapter().getItemId(1));
		// The row opens ODDetailActivity for a result, with the first reservation's desk id as
		// KEY_ID.
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(113, open.getIntExtra("KEY_ID", 0));
		ODDetailActivity detail = AppTestSupport.launch(ODDetailActivity.class, open);
		AppTestSupport.waitUntil(() -> text(detail, R.id.od_tiTxt).equals("13号桌（4人桌）"));
		detail.findViewById(R.id.od_distributebtn).performClick();
		// Distributing finishes the screen, and the server's desk status then reads "2".
		AppTestSupport.waitUntil(detail::isFinishing);
		assertEquals("2", AppTestSupport.call("eatDesk_view", "u", MyApp.u, "deskId", "113").getAsJsonObject("data")
				.getAsJsonObject("obj").get("status").getAsString());

		// Robolectric does not pass results between activities launched by hand, so the detail
		// screen's code and Intent are given to MainActivity here, which must make the list
		// reload.
		shadowOf(main).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		AppTestSupport.waitUntil(() -> firstDeskStatus(desks).equals("已确认"));

		ODDetailActivity other = AppTestSupport.launch(ODDetailActivity.class,
				AppIntent.getODDetailActivity(main).putExtra("KEY_ID", 112));
		AppTestSupport.waitUntil(() -> text(other, R.id.od_tiTxt).startsWith("12号桌"));
		// Cancelling sets the desk's status to "3" on the server and returns isUpdate true in the
		// result Intent.
		other.findViewById(R.id.od_cancelbtn).performClick();
		AppTestSupport.waitUntil(other::isFinishing);
		assertTrue(shadowOf(other).getResultIntent().getBooleanExtra("isUpdate", false));
		assertEquals("3", AppTestSupport.call("eatDesk_view", "u", MyApp.u, "deskId", "112").getAsJsonObject("data")
				.getAsJsonObject("obj").get("status").getAsString());

		// A reservation that does not load: the phone icon has no number to offer.
		ODDetailActivity missing = AppTestSupport.launch(ODDetailActivity.class,
				AppIntent.getODDetailActivity(main).putExtra("KEY_ID", 999));
		// Lets the failed load of desk 999 finish before the phone icon is pressed.
		AppTestSupport.settle();
		// The latest alert is remembered so the check below proves the tap opened no new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		missing.findViewById(R.id.phoneImg).performClick();
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
	}
}
