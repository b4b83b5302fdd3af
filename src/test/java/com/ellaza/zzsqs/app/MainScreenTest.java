/*
 * Checks MainActivity for each kind of seller against ShopServer: which home and order fragments a
 * login gets, how tabs, home counters and rotation behave, the double-back exit, and the version
 * check with its download. open logs in and launches MainActivity, and because logIn first closes
 * earlier screens, each open replaces the previous seller's screen. Expected texts and counts come
 * from the server's state or AppTestSupport.call. The exit test installs a SecurityManager that
 * turns MainActivity's System.exit into a catchable exception, and restores the previous manager
 * in a finally block.
 */
package com.ellaza.zzsqs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ellaza.zzsqs.app.activity.MainActivity;
import com.ellaza.zzsqs.app.fragment.IHomeFragment;
import com.ellaza.zzsqs.app.fragment.IOrderFragment;
import com.ellaza.zzsqs.app.fragment.ODHomeFragment;
import com.ellaza.zzsqs.app.fragment.ODHomeNormalFragment;
import com.ellaza.zzsqs.app.fragment.ODOrderFragment;
import com.ellaza.zzsqs.app.fragment.ODOrderNormalFragment;
import com.ellaza.zzsqs.app.fragment.OEHomeFragment;
import com.ellaza.zzsqs.app.fragment.OEHomeNormalFragment;
import com.ellaza.zzsqs.app.fragment.OEOrderFragment;
import com.ellaza.zzsqs.app.fragment.OEOrderNormalFragment;
import com.ellaza.zzsqs.app.fragment.OSHomeFragment;
import com.ellaza.zzsqs.app.fragment.OSOrderFragment;
import com.ellaza.zzsqs.app.fragment.UserFragment;
import com.google.gson.JsonObject;

import java.io.File;
import java.security.Permission;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * The server's live state; tests edit its version object to steer what the update check
	 * answers.
	 */
	private ShopServer shop;

	@Before
	public void setUp() {
		shop = AppTestSupport.server();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.closeScreens();
	}

	/** Refuses System.exit, which MainActivity calls right after finish() (Java 17 allows this). */
	private static final class NoExit extends SecurityManager {
		/**
		 * Only exitVM permissions are refused, and every other check returns normally so that
		 * Robolectric and the app keep running.
		 */
		@Override
		public void checkPermission(Permission perm) {
			if (perm.getName().startsWith("exitVM")) {
				throw new SecurityException("System.exit refused by the test");
			}
		}

		/**
		 * The context form goes through the same test, so an exit checked this way is refused too.
		 */
		@Override
		public void checkPermission(Permission perm, Object context) {
			checkPermission(perm);
		}
	}

	private static MainActivity open(String loginName) throws Exception {
		AppTestSupport.logIn(loginName);
		return AppTestSupport.launch(MainActivity.class, new Intent());
	}

	/**
	 * Idling after the click lets the fragment transactions posted by a tab switch finish before
	 * any assert.
	 */
	private static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Tab i shows its fragment and hides the others; its button is the selected one. */
	private static void assertTab(MainActivity main, int index, Class<?> type) {
		// A fragment still null counts as hidden, so tabs never visited pass the visibility check.
		int[] buttons = { R.id.Btn_tab_Home, R.id.Btn_tab_Order, R.id.Btn_tab_User };
		for (int i = 0; i < 3; i++) {
			Fragment f = main.mFragments[i];
			assertEquals(i == index, main.findViewById(buttons[i]).isSelected());
			assertEquals(i == index, f != null && f.isVisible());
		}
		assertEquals(type, main.mFragments[index].getClass());
	}

	@Test
	public void tabsFollowTheSellersKindAndRoleAndBackTwiceExits() throws Exception {
		// Each row is a login name, then the expected home fragment class, then the expected order
		// fragment class.
		Object[][] sellers = { { "13800000001", ODHomeFragment.class, ODOrderFragment.class },
				{ "13800000002", ODHomeNormalFragment.class, ODOrderNormalFragment.class },
				{ "13800000011", OEHomeFragment.class, OEOrderFragment.class },
				{ "13800000012", OEHomeNormalFragment.class, OEOrderNormalFragment.class },
				{ "13800000021", IHomeFragment.class, IOrderFragment.class },
				{ "13800000031", OSHomeFragment.class, OSOrderFragment.class } };
		MainActivity main = null;
		// Each open closes the previous seller's screens, so after the loop main is the last
		// seller's activity.
		for (Object[] seller : sellers) {
			main = open((String) seller[0]);
			assertTab(main, 0, (Class<?>) seller[1]);
			tap(main, R.id.Btn_tab_Order);
			assertTab(main, 1, (Class<?>) seller[2]);
			tap(main, R.id.Btn_tab_User);
			assertTab(main, 2, UserFragment.class);
			tap(main, R.id.Btn_tab_Home);
			assertTab(main, 0, (Class<?>) seller[1]);
		}

		// The first back only toasts app_exit and leaves the activity running.
		back(main);
		assertEquals(main.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// A second back inside the window finishes the activity and then calls System.exit; NoExit
		// turns that call into a SecurityException, so reaching fail means no exit was tried.
		System.setSecurityManager(new NoExit());
		try {
			back(main);
			fail("a second back within 2 s exits");
		} catch (SecurityException expected) {
			assertTrue(main.isFinishing());
		} finally {
			System.setSecurityManager(before);
		}
	}

	@Test
	public void turningTheDeviceTwiceKeepsTheShownTab() throws Exception {
		MainActivity main = open("13800000011");
		tap(main, R.id.Btn_tab_Order);
		// The second recreation starts from the state saved by the first, so the shown tab must
		// survive being restored and saved again.
		main = AppTestSupport.recreate(AppTestSupport.recreate(main));
		assertTab(main, 1, OEOrderFragment.class);
		tap(main, R.id.Btn_tab_Home);
		// After restoring, the home tab still has this seller's own fragment class.
		assertTab(main, 0, OEHomeFragment.class);
	}

	@Test
	public void backAfterTheTwoSecondWindowOnlyWarnsAgain() throws Exception {
		MainActivity main = open("13800000011");
		back(main);
		Thread.sleep(2100); // MainActivity measures the window with System.currentTimeMillis
		int shown = ShadowToast.shownToastCount();
		back(main);
		// Exactly one new toast with the same warning, and no finish, because the earlier back
		// fell outside the window.
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertEquals(main.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void startOffersTheUpdateAndRefusesADownloadThatIsNotTheAppsApk() throws Exception {
		MainActivity main = open("13800000011");
		// The version check at start answers asynchronously, and its alert carries the server's
		// msg.
		AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String msg = shop.state().getAsJsonObject("version").get("msg").getAsString();
		assertEquals(msg, shadowOf(dialog).getMessage().toString());
		assertEquals("暂不升级", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("立即下载", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Once the download starts, the latest dialog is the progress dialog.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The download thread waits 3 s before checking the file.
		AppTestSupport.waitUntil(() -> ShadowToast.showedToast("抱歉，下载新版本失败"));
		// The served file is saved as app-update.apk in the cache; max and progress both equal its
		// length, so the whole file arrived before it was refused.
		File file = new File(main.getCacheDir(), "app-update.apk");
		assertTrue(file.length() > 0);
		assertEquals(file.length(), progress.getMax());
		assertEquals(file.length(), progress.getProgress());
		AppTestSupport.waitUntil(() -> !progress.isShowing());
		// A refused file starts no installer.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theUserTabsDownloadStillReportsAfterTheScreenCloses() throws Exception {
		MainActivity main = open("13800000011");
		AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Kept so the wait below can tell the User tab's dialog apart from the one shown at start.
		AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
		tap(main, R.id.Btn_tab_User);
		tap(main, R.id.Row_versionInfo);
		AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != atStart);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The download thread waits 3 s before installing; by then the User tab has no activity.
		AppTestSupport.closeScreens();
		// The failure toast and the dismissal of the progress dialog must still arrive with no
		// screen open.
		AppTestSupport.waitUntil(() -> ShadowToast.showedToast("抱歉，下载新版本失败"));
		AppTestSupport.waitUntil(() -> !progress.isShowing());
	}

	@Test
	public void versionRowShowsTheServersAnswer() throws Exception {
		JsonObject version = shop.state().getAsJsonObject("version");
		version.addProperty("ver", "1.0"); // the app's own version
		MainActivity main = open("13800000011");
		tap(main, R.id.Btn_tab_User);
		tap(main, R.id.Row_versionInfo);
		// Asks the server directly, with the parameters the app sends, for the msg that an
		// up-to-date reply toasts.
		JsonObject answer = AppTestSupport.call("baseData_checkVer", "type", "2", "ver", "1.0", "s", "2");
		AppTestSupport.waitUntil(() -> ShadowToast.showedToast(answer.get("msg").getAsString()));
		// Since ver matched the app's own version, no alert appeared at start either.
		assertNull("no dialog at start for the current version", ShadowAlertDialog.getLatestAlertDialog());

		// A newer version the seller may not postpone.
		version.addProperty("ver", "1.2");
		// With flag 1 the update cannot be postponed: only the download button shows and the
		// dialog cannot be cancelled.
		version.addProperty("flag", 1);
		tap(main, R.id.Row_versionInfo);
		AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(version.get("msg").getAsString(), shadowOf(dialog).getMessage().toString());
		assertEquals("立即下载", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertFalse(shadowOf(dialog).isCancelable());
	}

	/** A home counter: its button and text, the count's key in sellerUser_num, its order tab. */
	private record Counter(int button, int text, String key, int tab) {
	}

	/**
	 * Order matters: counter i must open the order tab at index i, so tab holds the id of the
	 * order page's tab button for that index.
	 */
	private static final Counter[] FULL = { new Counter(R.id.no_single_Btn, R.id.no_single_Txt, "waitNum", R.id.no_single_Btn),
			new Counter(R.id.sent_single_Btn, R.id.sent_single_Txt, "succNum", R.id.sent_single_Btn),
			new Counter(R.id.no_mysingle_Btn, R.id.no_mysingle_Txt, "myNum", R.id.sent_mysingle_Btn),
			new Counter(R.id.sent_mysingle_Btn, R.id.sent_mysingle_Txt, "okNum", R.id.fulfill_Btn),
			new Counter(R.id.no_desk_Btn, R.id.no_desk_Txt, "deskNum", R.id.preorder_Btn) };
	private static final Counter[] MINE = { new Counter(R.id.no_mysingle_Btn, R.id.no_mysingle_Txt, "myNum", R.id.sent_mysingle_Btn),
			new Counter(R.id.sent_mysingle_Btn, R.id.sent_mysingle_Txt, "okNum", R.id.fulfill_Btn) };
	private static final Counter[] GROUP_BUY = {
			new Counter(R.id.not_spending_Btn, R.id.not_spending_Txt, "waitNum", R.id.not_Consumption_Btn),
			new Counter(R.id.spending_Btn, R.id.spending_Txt, "succNum", R.id.Consumption_Btn) };
	private static final Counter[] SERVICE = {
			new Counter(R.id.no_single_Btn, R.id.no_single_Txt, "ontNum", R.id.order_circle_once),
			new Counter(R.id.sent_single_Btn, R.id.sent_single_Txt, "manyNum", R.id.order_circle_circle) };

	@Test
	public void homeCountersShowTheServersCountsAndOpenTheirOrderPage() throws Exception {
		// 13800000011 gets the first four FULL counters, because Arrays.copyOf with length 4 drops
		// the deskNum one.
		Object[][] homes = { { "13800000001", FULL }, { "13800000002", MINE },
				{ "13800000011", Arrays.copyOf(FULL, 4) }, { "13800000012", MINE }, { "13800000021", GROUP_BUY },
				{ "13800000031", SERVICE } };
		for (Object[] home : homes) {
			String who = (String) home[0];
			Counter[] counters = (Counter[]) home[1];
			MainActivity main = open(who);
			JsonObject counts = AppTestSupport.call("sellerUser_num", "u", MyApp.u).getAsJsonObject("data");
			View homeView = main.mFragments[0].getView();
			// Waits until every counter's shown text equals its server count, compared as strings.
			AppTestSupport.waitUntil(() -> Arrays.stream(counters).allMatch(c -> counts.get(c.key).getAsString()
					.equals(((TextView) homeView.findViewById(c.text)).getText().toString())));

			for (int i = 0; i < counters.length; i++) {
				homeView.findViewById(counters[i].button).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				// Clicking counter i sets orderIndex to i, shows the order fragment and selects
				// exactly the i-th tab.
				assertEquals(who, i, main.orderIndex);
				assertTrue(who, main.mFragments[1].isVisible());
				View orderView = main.mFragments[1].getView();
				for (int j = 0; j < counters.length; j++) {
					assertEquals(who + " counter " + i + " tab " + j, i == j,
							orderView.findViewById(counters[j].tab).isSelected());
				}
				// The counter buttons live on the home fragment, so each click starts from home.
				tap(main, R.id.Btn_tab_Home);
			}
		}
	}
}
