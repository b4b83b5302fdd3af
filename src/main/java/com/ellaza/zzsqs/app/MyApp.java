/*
 * Keeps the signed-in user's id, key and two type codes in static fields so any code can read them
 * without a context. onCreate restores them from SharedPreferencesUtil before the image loader
 * starts, and AppConfig.getTabFragment reads userType and type from here to pick the tab screens.
 */
package com.ellaza.zzsqs.app;

import android.app.Application;
import android.content.pm.PackageManager;

import com.ellaza.zzsqs.app.bean.UserBean;
import com.ellaza.zzsqs.app.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：保存当前登录用户的密钥与类型
 */
public class MyApp extends Application {

	public static MyApp instance;
	/** 用户ID，为空表示未登录 */
	public static String uid;
	/** 用户密钥 */
	public static String u;
	/** 商家类型：5美食 6便利店 大于6团购 其余上门服务 */
	public static int userType;
	/** 角色：2管理员（派单） 其余为配送/上门人员 */
	public static int type;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 恢复上次登录的用户
		initDatas(SharedPreferencesUtil.getUserBean(this));
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * Copies only four fields of the bean into the statics; call it again whenever the stored user
	 * changes so later reads see the new values.
	 */
	public static void initDatas(UserBean user) {
		uid = user.getUid();
		u = user.getU();
		userType = user.getUserType();
		type = user.getType();
	}

	/** 当前安装的版本名 */
	public String getVersionName() throws PackageManager.NameNotFoundException {
		return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	}
}
