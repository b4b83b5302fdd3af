package com.ellaza.zzsqs.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.zzsqs.app.bean.UserBean;
import com.ellaza.zzsqs.app.net.AsyncHttpClientUtil;
import com.ellaza.zzsqs.app.util.MD5Util;
import com.ellaza.zzsqs.app.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shopstub.ShopServer;

/** Shared steps of the Robolectric tests: the stand-in server, waiting for answers, logging in. */
public final class AppTestSupport {

	public static final String PASSWORD = "123456";

	/** The screens launched since the last closeScreens, oldest first. */
	private static final List<ActivityController<?>> launched = new ArrayList<>();

	private AppTestSupport() {
	}

	/** Starts (or resets) the stand-in shop server from its seed. */
	public static ShopServer server() {
		return ShopServer.start();
	}

	/** Runs the main looper until the condition holds, while loopj answers on its own threads. */
	public static void waitUntil(BooleanSupplier condition) {
		// The deadline is checked only after the condition, so a condition that holds on the last
		// pass still passes. The 50 ms sleep gives loopj's worker threads time to finish between
		// passes.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// loopj posts its answers to the main looper, and Robolectric runs them only when the
			// looper is idled, so every check must be preceded by an idle.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Calls the stand-in server as the app does and returns its JSON answer. */
	public static JsonObject call(String name, String... params) throws Exception {
		// The params are name/value pairs, and an odd count throws. Only values are URL-encoded,
		// so call("x", "a", "1 2", "b", "y") builds "?a=1+2&b=y".
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			query.append(i == 0 ? "?" : "&").append(params[i]).append('=')
					.append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL("http://api.shop.example/api/" + name + query)
				.openConnection();
		// An HTTP error status makes getInputStream throw, so such an answer fails the test
		// instead of returning JSON.
		try (InputStream in = conn.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/**
	 * Lets the app client's requests in flight answer, then closes every screen launched so far, as
	 * logging out does, so that nothing a test started acts in a later one. Each test class calls it
	 * after each test, and logIn before another seller logs in.
	 */
	public static void closeScreens() throws Exception {
		try {
			// Answers still in flight are delivered while their screens are open. A second settle
			// catches requests that closing started.
			settle();
			// Screens close newest first, the reverse of the order they were launched.
			for (int i = launched.size() - 1; i >= 0; i--) {
				launched.get(i).close();
			}
			settle();
		} finally {
			// The list is cleared even when a close throws, so a later test never closes these
			// screens again.
			launched.clear();
		}
	}

	/** AsyncHttpClientUtil's static client, or null before the app's first request. */
	private static AsyncHttpClient appClient() throws Exception {
		// Reading the field by name means a rename in AsyncHttpClientUtil fails here at run time,
		// not at compile time.
		Field client = AsyncHttpClientUtil.class.getDeclaredField("client");
		client.setAccessible(true);
		return (AsyncHttpClient) client.get(null);
	}

	/** Runs the main looper until the app client has no request in flight and no answer waiting. */
	public static void settle() throws Exception {
		// This depends on loopj's private field name.
		Field threadPool = AsyncHttpClient.class.getDeclaredField("threadPool");
		threadPool.setAccessible(true);
		// No client exists before the app's first request, so nothing can be in flight.
		if (appClient() == null) {
			return;
		}
		ThreadPoolExecutor pool = (ThreadPoolExecutor) threadPool.get(appClient());
		waitUntil(() -> {
			// The app is settled when every submitted task has completed and delivering their
			// answers submits no new one. For example, 3 tasks submitted and 3 completed, where
			// the idle runs a callback that sends 1 more, gives 4 != 3, so the wait continues.
			long started = pool.getTaskCount();
			if (pool.getCompletedTaskCount() != started) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idle();
			return pool.getTaskCount() == started;
		});
	}

	/** The request lines (method and address) that the app client sends while body runs. */
	public static String requestsDuring(Callable<?> body) throws Exception {
		// This creates the static client if needed, because appClient() is null before the first
		// request.
		AsyncHttpClientUtil.getInstance(RuntimeEnvironment.getApplication());
		DefaultHttpClient http = (DefaultHttpClient) appClient().getHttpClient();
		// StringBuffer is used because the interceptor appends from loopj's worker threads.
		StringBuffer sent = new StringBuffer();
		HttpRequestInterceptor spy = (request, context) -> sent.append(request.getRequestLine()).append('\n');
		http.addRequestInterceptor(spy);
		try {
			body.call();
		} finally {
			// Removal goes by the interceptor's class, not by this instance.
			http.removeRequestInterceptorByClass(spy.getClass());
		}
		// Only requests already executed by a worker thread are listed. body must wait for any it
		// queues itself.
		return sent.toString();
	}

	/** Closes the screens launched before, logs in on the server and stores the user the way LoginActivity does. */
	public static UserBean logIn(String loginName) throws Exception {
		// Earlier screens are closed first, so none of them acts under the new seller.
		closeScreens();
		JsonObject answer = call("sellerUser_login", "loginName", loginName, "password", MD5Util.toMD5(PASSWORD),
				"machineType", "2", "token", "");
		UserBean user = new Gson().fromJson(answer.getAsJsonObject("data").get("obj"), UserBean.class);
		MyApp.initDatas(user);
		SharedPreferencesUtil.writeUserBean(RuntimeEnvironment.getApplication(), user);
		return user;
	}

	/** Builds, starts and shows an activity. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup() runs the lifecycle through resume. The controller is recorded so that
		// closeScreens and recreate can find it.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		launched.add(controller);
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** Recreates a launched screen from its saved state, as turning the device does, and returns the new one. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T recreate(T activity) {
		// The match is by identity with the controller's current instance. After a recreate that
		// is the new activity, so the result can be recreated again.
		for (ActivityController<?> controller : launched) {
			if (controller.get() == activity) {
				controller.recreate();
				shadowOf(Looper.getMainLooper()).idle();
				return (T) controller.get();
			}
		}
		throw new AssertionError("not launched here: " + activity);
	}

	/** The texts of the visible TextViews under a view, in order, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A hidden view skips its whole subtree, even children marked VISIBLE.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts add no blank lines. EditTexts and Buttons are TextViews, so their texts are
		// listed too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
