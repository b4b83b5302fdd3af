/*
 * Exercises the on-site service screens against ShopServer. A manager (13800000031) dispatches one
 * order to a worker and cancels another, a worker (13800000032) settles an amount, and
 * OSOrderOnceFragment2222 is placed into MainActivity with KEY_TYPE 2. Each flow opens
 * OSDetailActivity by service id through open, which waits for the loaded phone number, then acts
 * through the screen's dialogs. Afterwards the stored order is read back through service to check
 * its status and fields, and successful dispatch and settle must return the seller to MainActivity
 * with CHILD_KEY 1.
 */
package com.ellaza.zzsqs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.zzsqs.app.activity.MainActivity;
import com.ellaza.zzsqs.app.constants.AppIntent;
import com.ellaza.zzsqs.app.fragment.OSOrderOnceFragment2222;
import com.ellaza.zzsqs.app.onsite.OSDeliveryActivity;
import com.ellaza.zzsqs.app.onsite.OSDetailActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** On-site service detail, and OSOrderOnceFragment2222 hosted with a KEY_TYPE argument. */
@RunWith(RobolectricTestRunner.class)
public class OnSiteTest {

	@Before
	public void setUp() {
		AppTestSupport.server();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.closeScreens();
	}

	/**
	 * The phone text is filled only after the order loads, so matching it both marks the screen as
	 * ready and checks that the requested order was shown.
	 */
	private static OSDetailActivity open(int saId, String phone) {
		OSDetailActivity detail = AppTestSupport.launch(OSDetailActivity.class,
				AppIntent.getOSDetailActivity(RuntimeEnvironment.getApplication()).putExtra("KEY_ID", saId));
		AppTestSupport.waitUntil(() -> text(detail, R.id.os_telTxt).equals("联系电话：" + phone));
		return detail;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the order straight from the server, independent of what the screen shows.
	 */
	private static JsonObject service(int saId) throws Exception {
		return AppTestSupport.call("serveSeller_view", "u", MyApp.u, "saId", String.valueOf(saId))
				.getAsJsonObject("data").getAsJsonObject("obj");
	}

	/**
	 * The start follows an asynchronous answer, so it is awaited with peek before being taken.
	 */
	private static void assertBackOnDispatchedPage(Activity from) {
		AppTestSupport.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent main = shadowOf(from).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(1, main.getIntExtra(MainActivity.CHILD_KEY, -1));
	}

	@Test
	public void managerDispatchesOneOrderAndRefusesAnother() throws Exception {
		AppTestSupport.logIn("13800000031");
		OSDetailActivity detail = open(37, "13900001002");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.os_distributebtn).getVisibility());
		detail.findViewById(R.id.os_distributebtn).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(OSDeliveryActivity.class.getName(), next.getComponent().getClassName());

		OSDeliveryActivity delivery = AppTestSupport.launch(OSDeliveryActivity.class, next);
		ListView staff = delivery.findViewById(R.id.listview);
		// Two staff rows are expected; the first is chosen, and the confirm dialog's submitBtn
		// sends the dispatch.
		AppTestSupport.waitUntil(() -> staff.getAdapter().getCount() == 2);
		staff.performItemClick(null, 0, staff.getAdapter().getItemId(0));
		delivery.findViewById(R.id.submitBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submitBtn).performClick();
		assertBackOnDispatchedPage(delivery);
		// The server now stores status 2 and the chosen worker's name.
		assertEquals("2", service(37).get("status").getAsString());
		assertEquals("陈师傅", service(37).get("tName").getAsString());

		OSDetailActivity other = open(36, "13900001001");
		// Cancelling also confirms through a dialog; this screen finishes rather than starting
		// MainActivity, and the stored status becomes 5.
		other.findViewById(R.id.os_cancelbtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submitBtn).performClick();
		AppTestSupport.waitUntil(other::isFinishing);
		assertEquals("5", service(36).get("status").getAsString());

		// A service order that does not load: the phone icons have no number to offer.
		OSDetailActivity missing = AppTestSupport.launch(OSDetailActivity.class,
				AppIntent.getOSDetailActivity(RuntimeEnvironment.getApplication()).putExtra("KEY_ID", 999));
		// There is no loaded text to wait for, so settle lets the failed load's answer land before
		// the icons are clicked.
		AppTestSupport.settle();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		missing.findViewById(R.id.phoneImg).performClick();
		missing.findViewById(R.id.sendPhoneImg).performClick();
		// Neither icon opened an alert: the latest alert is still the one from before.
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void workerSettlesTheAmount() throws Exception {
		AppTestSupport.logIn("13800000032");
		OSDetailActivity detail = open(16, "13900001001");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.os_okbtn).getVisibility());
		detail.findViewById(R.id.os_okbtn).performClick();
		android.app.Dialog money = ShadowDialog.getLatestDialog();
		((EditText) money.findViewById(R.id.CodeTxt)).setText("88.50");
		money.findViewById(R.id.submitBtn).performClick();
		assertBackOnDispatchedPage(detail);
		JsonObject held = service(16);
		assertEquals("3", held.get("status").getAsString());
		assertEquals("88.50", held.get("totalPrice").getAsString());
	}

	@Test
	public void onceFragment2222ShowsTheCountsOfItsType() throws Exception {
		AppTestSupport.logIn("13800000031");
		// Dispatch one periodic order so the periodic counts differ from the single ones.
		AppTestSupport.call("serveSeller_taskOrder", "u", MyApp.u, "saId", "74", "uid", "402");
		MainActivity main = AppTestSupport.launch(MainActivity.class, AppIntent.getMainActivity(RuntimeEnvironment.getApplication()));
		// Arguments must be set before the fragment is added, so KEY_TYPE 2 is in place when the
		// fragment builds its view.
		OSOrderOnceFragment2222 page = new OSOrderOnceFragment2222();
		Bundle args = new Bundle();
		args.putInt(OSOrderOnceFragment2222.KEY_TYPE, 2);
		page.setArguments(args);
		main.getSupportFragmentManager().beginTransaction().add(R.id.contanierMain, page).commit();
		// The view exists only after the transaction runs, and the count shows only after the
		// server answers, so both are awaited.
		AppTestSupport.waitUntil(() -> page.getView() != null
				&& "10".equals(((TextView) page.getView().findViewById(R.id.no_single_num_Txt)).getText().toString()));

		String screen = AppTestSupport.texts(page.getView());
		// texts skips views that are not VISIBLE, and no_mysingle_num_Txt is GONE, so no count
		// follows the 我的 heading.
		assertTrue(screen, screen.startsWith("待派单\n10\n已派单\n14\n我的\n已完成\n11\n"));
		assertEquals(View.GONE, page.getView().findViewById(R.id.no_mysingle_num_Txt).getVisibility());
	}
}
