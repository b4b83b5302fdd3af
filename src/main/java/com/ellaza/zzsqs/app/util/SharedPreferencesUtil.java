/*
 * Stores and reads typed key-value settings in one private SharedPreferences file named by
 * INFO_NAME, and maps a UserBean to and from fixed keys in it. Every write method opens the file,
 * stages values in an editor and commits synchronously, doing nothing when the context is null;
 * read methods do not check the context, so callers must pass a non-null one. Doubles are kept as
 * their raw 64-bit pattern in a long slot. clearUser removes the keys writeUserBean sets, after
 * which getUserBean yields nulls and -1s.
 */
package com.ellaza.zzsqs.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.zzsqs.app.bean.UserBean;

import java.util.Iterator;
import java.util.Map;

/**
 * @description SharedPreferences工具类
 */
public class SharedPreferencesUtil {
    // 配置文件名称标签
    private final static String INFO_NAME = "zzsqs.cfg";

    /**
     * 以key-value的形式写入(Activity)
     * @return void
     */
    public static void write(Context context, Map<String, String> params) {
        if (context != null) {
            SharedPreferences sp = context
                    .getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            // Every entry is stored as a String under its own key; all go through one editor, so a
            // single commit writes the whole map together.
            for (Iterator<String> iterator = params.keySet().iterator(); iterator.hasNext();) {
                String key = iterator.next();
                editor.putString(key, params.get(key));
            }
            // commit writes synchronously and returns a success flag that is ignored here, so a
            // failed write goes unnoticed.
            editor.commit();
        }
    }

    /**
     * 以key-value的形式写入(Activity)
     * @return void
     */
    public static void write(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences sp = context
                    .getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            // A null value removes the key, as SharedPreferences.Editor.putString specifies;
            // clearUser relies on this.
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * 以key-value的形式写入(Activity)
     * @return void
     */
    public static void writeBoolean(Context context, String key, boolean value) {
        if (context != null) {
            SharedPreferences sp = context
                    .getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * 以key-value的形式写入(Activity)
     * @return void
     */
    public static void writeInt(Context context, String key, int value) {
        if (context != null) {
            SharedPreferences sp = context
                    .getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            editor.putInt(key, value);
            editor.commit();
        }
    }

    /**
     * 以key-value的形式写入(Activity)
     * @return void
     */
    public static void writeLong(Context context, String key, long value) {
        if (context != null) {
            SharedPreferences sp = context
                    .getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            editor.putLong(key, value);
            editor.commit();
        }
    }

    /**
     * 以key-value的形式写入(Activity)
     * @return void
     */
    public static void writeDouble(Context context, String key, double value) {
        if (context != null) {
            SharedPreferences sp = context
                    .getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            // SharedPreferences has no double type, so the exact bit pattern is stored as a long;
            // readDouble reverses it, while readLong on the same key would return the raw bits,
            // not the number.
            editor.putLong(key, Double.doubleToRawLongBits(value));
            editor.commit();
        }
    }

    /**
     * 以key-value的形式读取(Activity)
     * @return String
     */
    public static String read(Context context, String key) {
        SharedPreferences sp = context
                .getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
        // Returns null when the key is absent; a key stored under another type, such as an int,
        // makes getString throw ClassCastException.
        return sp.getString(key, null);
    }

    public static boolean readBoolean(Context context, String key) {
        return readBoolean(context, key, false);
    }

    public static boolean readBoolean(Context context, String key, boolean def) {
        SharedPreferences sp = context
                .getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, def);
    }

    /**
     * @param defValue 若参数无效，则返回默认值
     */
    public static int readInt(Context context, String key, int defValue) {
        SharedPreferences sp = context
                .getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    /**
     * @param defValue 若参数无效，则返回默认值
     */
    public static double readDouble(Context context, String key, float defValue) {
        SharedPreferences sp = context
                .getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
        // The float default is widened to double and encoded the same way, so an absent key
        // decodes back to it: defValue 1.5f gives the bits of 1.5, which longBitsToDouble turns
        // into 1.5.
        return Double.longBitsToDouble(sp.getLong(key, Double.doubleToRawLongBits(defValue)));
    }

    /**
     * @param defValue 若参数无效，则返回默认值
     */
    public static long readLong(Context context, String key, long defValue) {
        SharedPreferences sp = context
                .getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }


    /**
     * 写入到缓存
     * @param mContext
     * @param bean
     */
    public static void writeUserBean(Context mContext, UserBean bean) {
        // Each field is a separate write with its own commit, nine in all; TYPE and USERTYPE go in
        // as ints, so reading them with read() would throw.
        SharedPreferencesUtil.write(mContext, "UID", bean.getUid());
        SharedPreferencesUtil.write(mContext, "LOGO", bean.getLogo());
        SharedPreferencesUtil.write(mContext, "U", bean.getU());
        SharedPreferencesUtil.write(mContext, "CELLPHONE", bean.getCellPhone());
        SharedPreferencesUtil.write(mContext, "USERNAME", bean.getUserName());
        SharedPreferencesUtil.writeInt(mContext, "TYPE", bean.getType());
        SharedPreferencesUtil.write(mContext, "PASSWORD", bean.getPassword());
        SharedPreferencesUtil.writeInt(mContext, "USERTYPE", bean.getUserType());
        SharedPreferencesUtil.write(mContext, "LOGINNAME", bean.getLoginName());
    }

    /**
     * 从缓存中读取
     * @param mContext
     * @return
     */
    public static UserBean getUserBean(Context mContext) {
        UserBean bean = new UserBean();

        bean.setUid(SharedPreferencesUtil.read(mContext, "UID"));
        bean.setLogo(SharedPreferencesUtil.read(mContext, "LOGO"));
        bean.setU(SharedPreferencesUtil.read(mContext, "U"));
        bean.setCellPhone(SharedPreferencesUtil.read(mContext, "CELLPHONE"));
        bean.setUserName(SharedPreferencesUtil.read(mContext, "USERNAME"));
        // -1 marks a missing int field, while missing String fields come back as null.
        bean.setType(SharedPreferencesUtil.readInt(mContext, "TYPE", -1));
        bean.setPassword(SharedPreferencesUtil.read(mContext, "PASSWORD"));
        bean.setUserType(SharedPreferencesUtil.readInt(mContext, "USERTYPE", -1));
        bean.setLoginName(SharedPreferencesUtil.read(mContext, "LOGINNAME"));
        return bean;
    }

    /**
     * 清除缓存
     * @param context
     */
    public static void clearUser(Context context){
        // Passing null to write removes each key, including TYPE and USERTYPE although they were
        // stored as ints, so getUserBean afterwards returns null strings and -1 types.
        write(context, "UID", null);

        write(context, "USERNAME", null);
        write(context, "LOGINNAME", null);
        write(context, "PASSWORD", null);
        write(context, "CELLPHONE", null);

        write(context, "LOGO", null);

        write(context, "U", null);

        write(context, "TYPE", null);
        write(context, "USERTYPE", null);
    }


}
