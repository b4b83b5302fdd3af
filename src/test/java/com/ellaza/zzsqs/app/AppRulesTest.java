/*
 * Robolectric tests against a stub shop server. They cover the two network callbacks on success
 * and failure, TimerManger's cancellation, AppConfig's tab choice for each seller kind and role,
 * and whether the status tables cover every status in the server's data. assertTabs writes
 * MyApp.userType and MyApp.type, and toasts are read through ShadowToast.
 */
package com.ellaza.zzsqs.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.ellaza.zzsqs.app.constants.AppConfig;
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
import com.ellaza.zzsqs.app.manager.TimerManger;
import com.ellaza.zzsqs.app.net.DefaultAsyncCallback;
import com.ellaza.zzsqs.app.net.ImgCodeAsyncCallback;
import com.google.gson.JsonElement;
import com.loopj.android.http.AsyncHttpClient;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

/**
 * ImgCodeAsyncCallback, TimerManger, and the rules the screens rest on: AppConfig and
 * DefaultAsyncCallback's error path.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {

	private static final String AVATAR = "http://api.shop.example/files/logo.png";
	private ShopServer shop;
	private Context context;

	@Before
	public void setUp() {
		shop = AppTestSupport.server();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void imgCodeCallbackDecodesTheImageOrShowsTheFailure() {
		// One-element arrays let the anonymous callbacks store results the test can read, since
		// captured locals must be effectively final.
		Bitmap[] got = new Bitmap[1];
		new AsyncHttpClient().get(AVATAR, new ImgCodeAsyncCallback(context) {
			@Override
			public void onSuccess(Bitmap bitmap) {
				// super runs first, so the callback's own success handling still happens before
				// the result is recorded.
				super.onSuccess(bitmap);
				got[0] = bitmap;
			}
		});
		// Waits for the asynchronous response; the assertions below expect a 64 by 64 image.
		AppTestSupport.waitUntil(() -> got[0] != null);
		assertEquals(64, got[0].getWidth());
		assertEquals(64, got[0].getHeight());

		// A missing file: the callback must show exactly one toast with the network-failure text
		// and the reason.
		new AsyncHttpClient().get("http://api.shop.example/files/none.png", new ImgCodeAsyncCallback(context));
		AppTestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("抱歉，访问网络异常，请检查网络连接！原因  ：返回数据错误！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void defaultCallbackReportsAnHttpErrorStatusAsANetworkFailure() {
		boolean[] succeeded = new boolean[1];
		// Holds the failure code, which stays 0 until onFail runs; 0 is a usable sentinel because
		// HTTP statuses are three-digit.
		int[] failed = new int[1];
		new AsyncHttpClient().get("http://api.shop.example/files/missing.txt", new DefaultAsyncCallback(context) {
			@Override
			public void onSuccess(String s) {
				succeeded[0] = true;
			}

			@Override
			public void onFail(int code, String s) {
				super.onFail(code, s);
				failed[0] = code;
			}
		});
		AppTestSupport.waitUntil(() -> failed[0] != 0);
		// The HTTP status itself reaches onFail, and onSuccess must not run.
		assertEquals(404, failed[0]);
		assertFalse(succeeded[0]);
		// This text comes from super.onFail and, unlike the image callback's message, carries no
		// reason.
		assertEquals("抱歉，访问网络异常，请检查网络连接!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void timerMangerCancelsWhatItSays() throws Exception {
		TimerManger timers = TimerManger.getInstance();
		Timer stopped = timers.createTimer(), kept = timers.createTimer(), other = timers.createTimer();
		// Stopping one timer must leave the others usable: kept still runs a task within five
		// seconds.
		timers.stopTimer(stopped);
		assertCancelled(stopped);
		CountDownLatch ran = new CountDownLatch(1);
		kept.schedule(task(ran), 10);
		assertTrue(ran.await(5, TimeUnit.SECONDS));

		// stopAllTimer must then cancel every timer still held, including other, which never had a
		// task.
		timers.stopAllTimer();
		assertCancelled(kept);
		assertCancelled(other);
	}

	private static TimerTask task(CountDownLatch latch) {
		return new TimerTask() {
			@Override
			public void run() {
				latch.countDown();
			}
		};
	}

	/**
	 * Relies on java.util.Timer.schedule throwing IllegalStateException once the timer is
	 * cancelled; a successful schedule fails the test.
	 */
	private static void assertCancelled(Timer timer) {
		try {
			timer.schedule(task(new CountDownLatch(1)), 10);
			fail("timer still runs");
		} catch (IllegalStateException expected) {
		}
	}

	/**
	 * Sets the statics that AppConfig reads, then compares the full tab array; a message such as
	 * "5/2" names the failing case.
	 */
	private static void assertTabs(int userType, int type, Class<?> home, Class<?> order) {
		MyApp.userType = userType;
		MyApp.type = type;
		assertArrayEquals(userType + "/" + type, new Class<?>[] { home, order, UserFragment.class },
				AppConfig.getTabFragment());
	}

	@Test
	public void tabFragmentsFollowSellerKindAndRole() {
		// Type 2 gives the full pages only for kinds 5 and 6; kinds 7 and 4 get the same pages for
		// both roles.
		assertTabs(5, 2, ODHomeFragment.class, ODOrderFragment.class);
		assertTabs(5, 3, ODHomeNormalFragment.class, ODOrderNormalFragment.class);
		assertTabs(6, 2, OEHomeFragment.class, OEOrderFragment.class);
		assertTabs(6, 3, OEHomeNormalFragment.class, OEOrderNormalFragment.class);
		assertTabs(7, 2, IHomeFragment.class, IOrderFragment.class);
		assertTabs(7, 3, IHomeFragment.class, IOrderFragment.class);
		assertTabs(4, 2, OSHomeFragment.class, OSOrderFragment.class);
		assertTabs(4, 3, OSHomeFragment.class, OSOrderFragment.class);
	}

	/** Every status the server holds for orders and codes has a parseable colour and a label. */
	@Test
	public void statusTablesCoverEveryStatusTheServerSends() {
		for (JsonElement o : shop.state().getAsJsonArray("orders")) {
			// Server status codes start at 1, hence the minus one; an out-of-range code fails with
			// ArrayIndexOutOfBoundsException.
			assertStatus(AppConfig.getOEStatus(o.getAsJsonObject().get("status").getAsInt() - 1), 0);
		}
		for (JsonElement o : shop.state().getAsJsonArray("buyOrders")) {
			assertStatus(AppConfig.getIStatus(o.getAsJsonObject().get("status").getAsInt() - 1), 0);
			for (JsonElement c : o.getAsJsonObject().getAsJsonArray("codes")) {
				// ActiveCodeActivity shows a code's status from columns 2 and 3.
				assertStatus(AppConfig.getIStatus(c.getAsJsonObject().get("status").getAsInt() - 1), 2);
			}
		}
	}

	private static void assertStatus(Object[] status, int column) {
		// parseColor throws IllegalArgumentException for an unparseable colour, which fails the
		// test; the next column must be a non-empty label.
		Color.parseColor((String) status[column]);
		assertFalse(((String) status[column + 1]).isEmpty());
	}
}
