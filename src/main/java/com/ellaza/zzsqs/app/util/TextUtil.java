/*
 * Small text helpers: null-safe emptiness and number parsing with fallbacks, decimal rounding and
 * formatting, date normalisation, password and six-digit code checks, and sp-to-pixel conversion.
 */
package com.ellaza.zzsqs.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @description 文字处理工具类
 */
@SuppressLint("SimpleDateFormat")
public class TextUtil {
    // 判断字符串是否为空
    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    /**
     * 返回保留scale位小数的值
     */
    public static String getScaleValue(float ft, int scale) {
        // Building from Float.toString works on the float's printed decimal text; 2.345f with
        // scale 2 rounds half up to "2.35", and a larger scale pads zeros, 1.5f giving "1.50".
        BigDecimal bd = new BigDecimal(Float.toString(ft));
        bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return bd.toString();
    }

    /**
     * 返回最多二位小数
     */
    public static String fomat(Object obj) {
        // Keeps at most two decimals with DecimalFormat's default HALF_EVEN rounding and drops
        // trailing zeros: 3.10 gives "3.1", 2.0 gives "2"; obj must be a Number.
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(obj);
    }

    // 共用处理 float
    public static float toFloat(String value, float def) {
        float result = def;
        if (value != null) {
            try {
                result = Float.valueOf(value);
            } catch (Exception e) {
            }
        }
        return result;
    }

    // 共用处理 int
    public static int toInt(String value, int def) {
        int result = def;
        // Null or unparsable input such as "1.5" or "abc" keeps def.
        if (value != null) {
            try {
                result = Integer.valueOf(value);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 按格式pattern解析并重新格式化日期，解析失败时返回原值
     * @param pattern 日期格式
     * @param date 日期字符串
     */
    public static String toDate(String pattern, String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            // Parsing then formatting with the same pattern rewrites the text in the pattern's
            // canonical form; on any parse failure, null included, the input comes back unchanged.
            Date d = sdf.parse(date);
            date = sdf.format(d);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * @return true 当密码长度大于等于六位
     */
    public static boolean isCheckPwd(String pwd) {
        if (pwd != null) {
            if (pwd.length() >= 6) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param acode 校验码
     * @return 检查动态密码 true是正确的校验码
     */
    public static boolean isCheckACode(String acode) {
        if (acode != null) {
            // matches needs the whole string to be exactly six ASCII digits.
            return acode.matches("[0-9]{6}");
        } else {
            return false;
        }
    }

    /**
     * sp转px
     * @param num
     * @return int
     */
    public static int spToPx(Context mContext, int num) {
        // applyDimension scales by the display's scaledDensity and the cast truncates, so 14sp at
        // a factor of 3 gives 42.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                num, mContext.getResources().getDisplayMetrics());
    }
}
