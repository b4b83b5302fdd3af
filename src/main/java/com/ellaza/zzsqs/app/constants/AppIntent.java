/*
 * Builds explicit Intents for each screen, so callers only add extras and start them. Every
 * factory except toTel targets one activity class in this app and sets no extras itself.
 */
package com.ellaza.zzsqs.app.constants;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ellaza.zzsqs.app.activity.InnerWebActivity;
import com.ellaza.zzsqs.app.activity.MainActivity;
import com.ellaza.zzsqs.app.activity.user.AboutUsActivity;
import com.ellaza.zzsqs.app.activity.user.AccountActivity;
import com.ellaza.zzsqs.app.activity.user.LoginActivity;
import com.ellaza.zzsqs.app.activity.user.UpdatePwdActivity;
import com.ellaza.zzsqs.app.integrate.activity.ActiveCodeActivity;
import com.ellaza.zzsqs.app.integrate.activity.QueryCodeActivity;
import com.ellaza.zzsqs.app.onsite.OSDeliveryActivity;
import com.ellaza.zzsqs.app.onsite.OSDetailActivity;
import com.ellaza.zzsqs.app.order.activity.DeliveryActivity;
import com.ellaza.zzsqs.app.order.activity.ODDetailActivity;
import com.ellaza.zzsqs.app.order.activity.OrderDetailActivity;

/**
 * 页面跳转的Intent
 */
public class AppIntent {

	public static Intent getLoginActivity(Context context) {
		return new Intent(context, LoginActivity.class);
	}

	public static Intent getMainActivity(Context context) {
		return new Intent(context, MainActivity.class);
	}

	public static Intent getAccountActivity(Context context) {
		return new Intent(context, AccountActivity.class);
	}

	public static Intent getUpdatePwdActivity(Context context) {
		return new Intent(context, UpdatePwdActivity.class);
	}

	public static Intent getAboutUsActivity(Context context) {
		return new Intent(context, AboutUsActivity.class);
	}

	public static Intent getQueryCodeActivity(Context context) {
		return new Intent(context, QueryCodeActivity.class);
	}

	public static Intent getActiveCodeActivity(Context context) {
		return new Intent(context, ActiveCodeActivity.class);
	}

	/**
	 * The target reads its address from the InnerWebActivity.KEY_URL string extra, so callers must
	 * put that extra on the Intent before starting it.
	 */
	public static Intent getInnerWebActivity(Context context) {
		return new Intent(context, InnerWebActivity.class);
	}

	/** 美食、便利店订单详情 */
	public static Intent getOrderDetailActivity(Context context) {
		return new Intent(context, OrderDetailActivity.class);
	}

	/** 团购订单详情 */
	public static Intent getIOrderDetailActivity(Context context) {
		// Written with the full package name because a different OrderDetailActivity, used for
		// food and convenience orders, is already imported.
		return new Intent(context, com.ellaza.zzsqs.app.integrate.activity.OrderDetailActivity.class);
	}

	public static Intent getDeliveryActivity(Context context) {
		return new Intent(context, DeliveryActivity.class);
	}

	public static Intent getODDetailActivity(Context context) {
		return new Intent(context, ODDetailActivity.class);
	}

	public static Intent getOSDetailActivity(Context context) {
		return new Intent(context, OSDetailActivity.class);
	}

	public static Intent getOSDeliveryActivity(Context context) {
		return new Intent(context, OSDeliveryActivity.class);
	}

	/** 拨打电话 */
	public static Intent toTel(String tel) {
		// ACTION_DIAL only opens the dialer with the number filled in and needs no call
		// permission; for example, "12345" becomes the URI tel:12345.
		return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
	}
}
