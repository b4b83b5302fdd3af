/*
 * Reads screen size and density from the context's display metrics, in pixels.
 */
package com.ellaza.zzsqs.app.util;

import android.content.Context;

/**
 * @description 屏幕尺寸工具类
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** dp转px */
    public static int getPixel(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel before the cast: 3 dp at density 1.5 is 4.5,
        // giving 5 px instead of 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
