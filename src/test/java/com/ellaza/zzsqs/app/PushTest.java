/*
 * Sends the push library's broadcasts through the application and checks what the app does with
 * them. One test binds a channel id, checks that it lands in preferences, and checks that the next
 * login stores it on the server as the user's token. The other test clicks notifications carrying
 * different custom content JSON and checks which screen each one starts, with MainActivity started
 * alongside every target once a user is logged in. broadcast idles the main looper so the receiver
 * has run before any assertion.
 */
package com.ellaza.zzsqs.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.ellaza.zzsqs.app.activity.InnerWebActivity;
import com.ellaza.zzsqs.app.activity.MainActivity;
import com.ellaza.zzsqs.app.activity.user.LoginActivity;
import com.ellaza.zzsqs.app.net.AsyncHttpClientUtil;
import com.ellaza.zzsqs.app.onsite.OSDetailActivity;
import com.ellaza.zzsqs.app.order.activity.ODDetailActivity;
import com.ellaza.zzsqs.app.util.SharedPreferencesUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopstub.ShopServer;

/** Push through the push stand-in's broadcasts, received by the manifest's BZPush. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Read by the binding test to find the token the server stored.
	 */
	private ShopServer shop;
	private Application app;

	@Before
	public void setUp() {
		shop = AppTestSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.closeScreens();
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Runs the receiver and any work it queued before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Title and description are fixed; only customContent, the JSON the receiver routes on,
	 * varies, and null sends no content.
	 */
	private void click(String customContent) {
		broadcast(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICK).putExtra("title", "t")
				.putExtra("description", "d").putExtra("customContentString", customContent));
	}

	/** The most recently started activity (the target comes after MainActivity). */
	private Intent next(Class<?> expected) {
		// Each call removes the Intent it returns, so consecutive calls step through the starts
		// one by one.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void boundChannelIdIsSentWithTheNextLogin() throws Exception {
		// AsyncHttpClientUtil keeps the Context of its first use in a static; in a suite that is an
		// earlier test's, whose preferences don't hold this test's TOKENID. Start it afresh.
		for (String name : new String[] { "client", "instance" }) {
			Field field = AsyncHttpClientUtil.class.getDeclaredField(name);
			field.setAccessible(true);
			// Both fields must exist under these names, or getDeclaredField throws before the test
			// begins.
			field.set(null, null);
		}
		// A bind with errorCode 0 carries the channel id the app is expected to keep.
		broadcast(new Intent(PushMessageReceiver.ACTION_BIND).putExtra("errorCode", 0).putExtra("appid", "a")
				.putExtra("userId", "pu1").putExtra("channelId", "chan-4711").putExtra("requestId", "r"));
		assertEquals("chan-4711", SharedPreferencesUtil.read(app, "TOKENID"));

		LoginActivity login = AppTestSupport.launch(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.EditText_phone)).setText("13800000002");
		((EditText) login.findViewById(R.id.EditText_pwd)).setText(AppTestSupport.PASSWORD);
		login.findViewById(R.id.Btn_login).performClick();
		// The login screen finishes only after the server accepted the login.
		AppTestSupport.waitUntil(login::isFinishing);
		String token = null;
		// The server's users array is searched by loginName; token stays null if that user is
		// absent.
		for (JsonElement user : shop.state().getAsJsonArray("users")) {
			JsonObject u = user.getAsJsonObject();
			if (u.get("loginName").getAsString().equals("13800000002")) {
				token = u.get("token").getAsString();
			}
		}
		assertEquals("chan-4711", token);
	}

	@Test
	public void notificationClicksOpenTheirScreens() throws Exception {
		// Without any custom content, no activity is started.
		click(null); // a notification with no custom content opens nothing
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		click("{\"type\":4,\"module\":1,\"id\":\"1032\"}");
		next(LoginActivity.class);
		// Before login, the order notification opens only LoginActivity, and nothing after it.
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		AppTestSupport.logIn("13800000001");
		// Type 2 opens InnerWebActivity with the notification's url as KEY_URL.
		click("{\"type\":2,\"url\":\"http://api.shop.example/files/aboutus.html\"}");
		assertEquals("http://api.shop.example/files/aboutus.html", next(InnerWebActivity.class).getStringExtra("KEY_URL"));
		next(MainActivity.class);

		click("{\"type\":4,\"module\":2,\"id\":\"1032\"}");
		// Type 4 chooses its screen by module: module 2 opens this OrderDetailActivity and module
		// 3 the integrate one, each with the id as OID_KEY.
		assertEquals("1032", next(com.ellaza.zzsqs.app.order.activity.OrderDetailActivity.class).getStringExtra("OID_KEY"));
		next(MainActivity.class);
		click("{\"type\":4,\"module\":3,\"id\":\"3001\"}");
		assertEquals("3001", next(com.ellaza.zzsqs.app.integrate.activity.OrderDetailActivity.class).getStringExtra("OID_KEY"));
		next(MainActivity.class);

		click("{\"type\":7,\"id\":\"108\"}");
		// Type 7 opens ODDetailActivity and type 9 opens OSDetailActivity; the id string arrives
		// as an int KEY_ID.
		assertEquals(108, next(ODDetailActivity.class).getIntExtra("KEY_ID", 0));
		next(MainActivity.class);
		click("{\"type\":9,\"id\":\"37\"}");
		assertEquals(37, next(OSDetailActivity.class).getIntExtra("KEY_ID", 0));
		next(MainActivity.class);
	}
}
