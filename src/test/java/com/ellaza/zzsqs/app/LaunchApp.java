package com.ellaza.zzsqs.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README): brings up the stand-in shop server, launches the manifest's
 * MAIN/LAUNCHER activity as the phone's launcher would, lets the splash delay pass and prints the
 * screen reached. Not part of the test run; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void start() throws Exception {
		AppTestSupport.server();
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// The first MAIN/LAUNCHER activity found is used. get(0) throws if the manifest declares
		// none.
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
		launcher.setClassName(app, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// This first screen is not recorded in AppTestSupport's list. Only a screen it starts goes
		// through launch.
		Activity screen = Robolectric.buildActivity(Class.forName(found.get(0).activityInfo.name)
				.asSubclass(Activity.class), launcher).setup().get();
		// This advances Robolectric's looper clock by 3 s and runs posts due by then, without
		// waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// If this is null, nothing was started within the 3 s and the launcher screen itself is
		// printed.
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null) {
			screen = AppTestSupport.launch(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next);
		}
		System.out.println("Screen: " + screen.getClass().getName());
		System.out.println(AppTestSupport.texts(screen.getWindow().getDecorView()));
	}
}
