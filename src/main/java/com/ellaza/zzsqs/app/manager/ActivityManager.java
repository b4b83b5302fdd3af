/*
 * Lazily created single instance that holds activities in the order they were added.
 * clearAllActivity finishes each one, then empties the list so the same activities are not
 * finished twice.
 */
package com.ellaza.zzsqs.app.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理已打开的页面，退出登录时全部关闭
 */
public class ActivityManager {

	private static ActivityManager instance;

	private List<Activity> activityList = new ArrayList<>();

	public static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	private ActivityManager() {
		// 单类，禁止实例化
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void clearAllActivity() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
