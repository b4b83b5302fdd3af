/*
 * Maps the user's seller kind and role, read from MyApp's static fields, to the three tab screens,
 * and maps 1-based status codes to a display colour and label.
 */
package com.ellaza.zzsqs.app.constants;

import com.ellaza.zzsqs.app.MyApp;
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

/**
 * 按商家类型与角色配置页面和订单状态
 */
public class AppConfig {

	/** 美食、便利店订单状态（下标为状态减一）：颜色，文字 */
	private static final Object[][] OE_STATUS = {
			{ "#ff7f00", "待付款" }, { "#f23030", "待发货" }, { "#69caff", "配送中" },
			{ "#86b229", "已完成" }, { "#b9b9b9", "已取消" } };

	/** 团购订单状态（下标为状态减一）：颜色，文字，消费码颜色，消费码文字 */
	private static final Object[][] I_STATUS = {
			{ "#ff7f00", "未消费", "#86b229", "未使用" },
			{ "#86b229", "已消费", "#b9b9b9", "已使用" } };

	/**
	 * 首页、订单、我的三个标签页：userType 5 美食，6 便利店，大于6 团购，其余上门服务；type 2 管理员看完整页面。
	 */
	public static Class<?>[] getTabFragment() {
		// The checks run in order, so 5 and 6 match before the greater-than-6 branch. For example,
		// userType 5 with type 2 gives the OD admin screens, 5 with type 3 gives the normal ones,
		// 7 ignores type, and 4 or 0 falls through to the OS screens.
		if (MyApp.userType == 5) {
			return MyApp.type == 2
					? new Class<?>[] { ODHomeFragment.class, ODOrderFragment.class, UserFragment.class }
					: new Class<?>[] { ODHomeNormalFragment.class, ODOrderNormalFragment.class, UserFragment.class };
		} else if (MyApp.userType == 6) {
			return MyApp.type == 2
					? new Class<?>[] { OEHomeFragment.class, OEOrderFragment.class, UserFragment.class }
					: new Class<?>[] { OEHomeNormalFragment.class, OEOrderNormalFragment.class, UserFragment.class };
		} else if (MyApp.userType > 6) {
			return new Class<?>[] { IHomeFragment.class, IOrderFragment.class, UserFragment.class };
		}
		return new Class<?>[] { OSHomeFragment.class, OSOrderFragment.class, UserFragment.class };
	}

	/**
	 * Pass status minus one: status 3 reads row 2, whose colour is #69caff. Any index outside 0 to
	 * 4 throws ArrayIndexOutOfBoundsException.
	 */
	public static Object[] getOEStatus(int index) {
		return OE_STATUS[index];
	}

	/**
	 * Same indexing over only two rows, so only statuses 1 and 2 are valid; index 2 or above
	 * throws.
	 */
	public static Object[] getIStatus(int index) {
		return I_STATUS[index];
	}
}
