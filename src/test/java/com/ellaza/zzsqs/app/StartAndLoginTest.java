/*
 * Checks the splash screen's choice between the login and main screens, and the login screen's own
 * behavior. splashNext launches SplashActivity, advances the main looper three seconds and returns
 * the Intent it started. The login tests fill phone and password and press login, then check the
 * request sent, the toasts shown and the values stored in preferences.
 */
package com.ellaza.zzsqs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ellaza.zzsqs.app.activity.MainActivity;
import com.ellaza.zzsqs.app.activity.SplashActivity;
import com.ellaza.zzsqs.app.activity.user.LoginActivity;
import com.ellaza.zzsqs.app.util.SharedPreferencesUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

	@Before
	public void setUp() {
		AppTestSupport.server();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.closeScreens();
	}

	private Intent splashNext() {
		SplashActivity splash = AppTestSupport.launch(SplashActivity.class, new Intent());
		// Advancing three seconds runs the splash's delayed step, which the test expects to finish
		// the splash within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void splashOpensLoginWhenNoUserIsStored() {
		assertEquals(LoginActivity.class.getName(), splashNext().getComponent().getClassName());
	}

	@Test
	public void splashOpensMainForTheUserMyAppRestored() throws Exception {
		AppTestSupport.logIn("13800000001");
		// Clearing uid makes the result depend on MyApp restoring the stored user rather than on
		// the login's values still held in memory.
		MyApp.uid = null;
		// A new process: MyApp restores the stored user.
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(MainActivity.class.getName(), splashNext().getComponent().getClassName());
	}

	private LoginActivity fill(String phone, String password) {
		LoginActivity login = AppTestSupport.launch(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.EditText_phone)).setText(phone);
		((EditText) login.findViewById(R.id.EditText_pwd)).setText(password);
		login.findViewById(R.id.Btn_login).performClick();
		return login;
	}

	@Test
	public void loginOpensMainAndStoresTheUser() throws Exception {
		// A one-element array lets the lambda hand the activity out, since it cannot assign a
		// local.
		LoginActivity[] login = new LoginActivity[1];
		String sent = AppTestSupport.requestsDuring(() -> {
			login[0] = fill("13800000011", "123456");
			AppTestSupport.waitUntil(login[0]::isFinishing);
			return null;
		});
		// The trailing space after the path means the login request carried no query string.
		assertTrue(sent, sent.contains("POST /api/sellerUser_login "));
		assertFalse("the password stays out of the address", sent.contains("password"));
		assertEquals(MainActivity.class.getName(), shadowOf(login[0]).getNextStartedActivity().getComponent().getClassName());
		// This account logs in as user type 6.
		assertEquals(6, MyApp.userType);
		assertEquals("13800000011", SharedPreferencesUtil.read(login[0], "LOGINNAME"));
	}

	@Test
	public void loginChecksItsFieldsAndShowsTheServersRefusal() {
		// An empty phone number is refused with a toast before any request is sent.
		fill("", "123456");
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		LoginActivity login = fill("13800000011", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// The delete button clears the phone field.
		login.findViewById(R.id.Btn_delPhone).performClick();
		assertEquals("", ((EditText) login.findViewById(R.id.EditText_phone)).getText().toString());

		Activity wrong = fill("13800000011", "654321");
		// Three toasts are the two field checks plus the server's refusal of the wrong password.
		AppTestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 3);
		assertTrue(!wrong.isFinishing());
		// A refused login stores no UID.
		assertNull(SharedPreferencesUtil.read(wrong, "UID"));
		System.out.println("refusal: " + ShadowToast.getTextOfLatestToast());
	}
}
