/*
 * Robolectric tests for the User tab of MainActivity and the screens it opens: account, about-us,
 * change password and login. setUp calls AppTestSupport.server() before each test and tearDown
 * closes the screens after it. Tests that need a seller call AppTestSupport.logIn first. They then
 * reach screens through userTab and follow, which click a view, run the main looper and launch the
 * intent that the click recorded. Server-side effects are checked with direct AppTestSupport.call
 * requests.
 */
package com.ellaza.zzsqs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.zzsqs.app.activity.MainActivity;
import com.ellaza.zzsqs.app.activity.user.AboutUsActivity;
import com.ellaza.zzsqs.app.activity.user.AccountActivity;
import com.ellaza.zzsqs.app.activity.user.LoginActivity;
import com.ellaza.zzsqs.app.activity.user.UpdatePwdActivity;
import com.ellaza.zzsqs.app.bean.UserBean;
import com.ellaza.zzsqs.app.util.MD5Util;
import com.ellaza.zzsqs.app.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserTabTest {

	@Before
	public void setUp() {
		AppTestSupport.server();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.closeScreens();
	}

	/** MainActivity on its User tab. */
	private static MainActivity userTab() {
		MainActivity main = AppTestSupport.launch(MainActivity.class, new Intent());
		main.findViewById(R.id.Btn_tab_User).performClick();
		// Runs the work the click posted on the paused main looper, so the tab has switched before
		// the caller reads any view.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Taps a view and launches the screen it started. */
	private static <T extends Activity> T follow(Activity from, int id, Class<T> expected) {
		from.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric only records the started intent and does not launch it. That is why the
		// intent is checked here and launched by hand on the next lines. If the click started
		// nothing, next is null and the following line throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return AppTestSupport.launch(expected, next);
	}

	@Test
	public void userTabShowsTheSellerAndOpensSettingsAndAboutUs() throws Exception {
		UserBean user = AppTestSupport.logIn("13800000001");
		MainActivity main = userTab();
		assertEquals(user.getUserName(), ((TextView) main.findViewById(R.id.headName)).getText().toString());
		// The avatar is the server's image, shown rounded (the placeholder is not).
		ImageView avatar = main.findViewById(R.id.headImg);
		// The image loads asynchronously. Checking only for a drawable would pass on the
		// placeholder, which is not a RoundedDrawable.
		AppTestSupport.waitUntil(() -> avatar.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		// A cache entry under the user's logo URI shows the bitmap came from that address.
		assertFalse(MemoryCacheUtils.findCachedBitmapsForImageUri(user.getLogo(), ImageLoader.getInstance().getMemoryCache())
				.isEmpty());

		// Each follow pops the next recorded intent from main, so the two clicks must be checked
		// in this order.
		follow(main, R.id.Row_mySet, AccountActivity.class);
		AboutUsActivity about = follow(main, R.id.Row_aboutUs, AboutUsActivity.class);
		WebView web = about.findViewById(R.id.WebView);
		AppTestSupport.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The expected link is read from the same call the screen makes, so the test does not
		// depend on the server's data.
		String link = AppTestSupport.call("baseData_aboutus").getAsJsonObject("data").get("link").getAsString();
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void loggedOutEveryRowOpensLogin() {
		MainActivity main = userTab(); // no stored user: MyApp.uid is null
		assertNull(MyApp.uid);
		assertEquals("点击登录", ((TextView) main.findViewById(R.id.headName)).getText().toString());
		// getNextStartedActivity removes the intent it returns, so each pass checks only the click
		// made in that pass.
		for (int id : new int[] { R.id.headImg, R.id.headName, R.id.Row_mySet, R.id.Row_aboutUs, R.id.Row_versionInfo }) {
			main.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// The arguments are down time, event time, action, x, y and meta state. x stays at 100,
		// and only y changes between calls.
		MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void draggingTheHeaderDownEnlargesItAndLettingGoSpringsBack() throws Exception {
		AppTestSupport.logIn("13800000001");
		MainActivity main = userTab();
		View scroll = main.findViewById(R.id.MagnifyScrollView);
		View header = main.findViewById(R.id.headView);
		int width = main.getResources().getDisplayMetrics().widthPixels;
		// The header starts at 16:9 of the screen width with integer division. For example, a
		// width of 320 gives 180.
		assertEquals(width * 9 / 16, header.getLayoutParams().height);

		touch(scroll, MotionEvent.ACTION_DOWN, 100);
		// The drag is a DOWN and a MOVE at y 100, then a MOVE to y 300, a pull of 200 px.
		touch(scroll, MotionEvent.ACTION_MOVE, 100);
		touch(scroll, MotionEvent.ACTION_MOVE, 300);
		// 200 × 0.6 = 120 px added to the width. With a width of 320 this gives 440, and the next
		// line expects 440 × 9 / 16 = 247.
		assertEquals(width + 120, header.getLayoutParams().width); // 0.6 of the 200 px pulled
		assertEquals((width + 120) * 9 / 16, header.getLayoutParams().height);

		touch(scroll, MotionEvent.ACTION_UP, 300);
		// Advances the looper clock by 500 ms so the spring-back animation runs to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(width, header.getLayoutParams().width);
		assertEquals(width * 9 / 16, header.getLayoutParams().height);
	}

	private static UpdatePwdActivity changePasswordScreen() {
		// The account screen is launched directly, without going through the User tab.
		AccountActivity account = AppTestSupport.launch(AccountActivity.class, new Intent());
		return follow(account, R.id.Btn_update_password, UpdatePwdActivity.class);
	}

	private static void submit(UpdatePwdActivity screen, String first, String second) {
		((EditText) screen.findViewById(R.id.EditText_oldPwd)).setText(first);
		((EditText) screen.findViewById(R.id.EditText_newPwd)).setText(second);
		screen.findViewById(R.id.Btn_update).performClick();
	}

	private static int login(String loginName, String password) throws Exception {
		// The password is sent as the MD5 of the plain text, with machineType "2" and an empty
		// token. Only the answer's code is returned, and 200 means the login was accepted.
		return AppTestSupport.call("sellerUser_login", "loginName", loginName, "password", MD5Util.toMD5(password),
				"machineType", "2", "token", "").get("code").getAsInt();
	}

	@Test
	public void changedPasswordIsSavedAndLogsIn() throws Exception {
		AppTestSupport.logIn("13800000011");
		UpdatePwdActivity screen = changePasswordScreen();
		submit(screen, "654321", "654321");
		// Finishing is the success path. On a refusal the screen stays open, as the next test
		// shows.
		AppTestSupport.waitUntil(screen::isFinishing);
		assertTrue(ShadowToast.showedToast("修改成功"));
		// The app stores the new password as its MD5, not as plain text.
		assertEquals(MD5Util.toMD5("654321"), SharedPreferencesUtil.read(screen, "PASSWORD"));
		assertEquals(200, login("13800000011", "654321"));
		// The old password must now be refused, which shows the server really changed it.
		assertNotEquals(200, login("13800000011", AppTestSupport.PASSWORD));
	}

	@Test
	public void changePasswordChecksBothFieldsAndShowsTheServersRefusal() throws Exception {
		UserBean user = AppTestSupport.logIn("13800000011");
		UpdatePwdActivity screen = changePasswordScreen();
		// The toast is read with no wait after each of these three clicks. These checks must
		// therefore happen on the click itself, before any request is made.
		submit(screen, "", "");
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		submit(screen, "654321", "");
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		submit(screen, "654321", "654320");
		assertEquals("两次密码不一致！", ShadowToast.getTextOfLatestToast());

		// The session ended elsewhere: the server refuses and the screen stays.
		AppTestSupport.call("user_logout", "loginName", user.getLoginName(), "password", user.getPassword());
		// The expected refusal is taken from a direct changePwd call on the ended session, so the
		// test follows whatever message the server gives.
		String refusal = AppTestSupport.call("user_changePwd", "u", user.getU(), "newpassword", "x", "repassword", "x")
				.get("msg").getAsString();
		submit(screen, "654321", "654321");
		AppTestSupport.waitUntil(() -> ShadowToast.showedToast(refusal));
		assertFalse(screen.isFinishing());
		// The original password still logs in, so the refused change left it unchanged.
		assertEquals(200, login("13800000011", AppTestSupport.PASSWORD));
	}

	@Test
	public void logOutEndsTheSessionAndReturnsToLogin() throws Exception {
		UserBean user = AppTestSupport.logIn("13800000021");
		MainActivity main = userTab();
		AccountActivity account = follow(main, R.id.Row_mySet, AccountActivity.class);
		// sent is the text of the requests made while the block ran. The block returns null
		// because only that traffic is checked.
		String sent = AppTestSupport.requestsDuring(() -> {
			account.findViewById(R.id.Btn_logout).performClick();
			AppTestSupport.waitUntil(account::isFinishing);
			return null;
		});
		assertTrue(sent, sent.contains("POST /api/user_logout "));
		// The credentials must travel in the request body, since the checked text holds the
		// request line.
		assertFalse("the password stays out of the address", sent.contains("password"));

		// Logging out also finishes the MainActivity under the account screen, not only the
		// account screen itself.
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		assertNull(MyApp.uid);
		assertNull(SharedPreferencesUtil.read(account, "UID"));
		assertNull(SharedPreferencesUtil.read(account, "U"));
		assertNull(SharedPreferencesUtil.read(account, "LOGINNAME"));
		// The session key u saved before logout must no longer be accepted by the server.
		assertNotEquals(200, AppTestSupport.call("sellerUser_num", "u", user.getU()).get("code").getAsInt());
	}
}
