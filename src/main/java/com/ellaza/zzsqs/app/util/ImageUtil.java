/*
 * Decodes a stream into a Bitmap; BitmapFactory returns null when the data can't be decoded, and
 * the stream is left open for the caller.
 */
package com.ellaza.zzsqs.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * @description 图片工具类
 */
public class ImageUtil {

    public static Bitmap InputStreamToBitmap(InputStream is) {
        return BitmapFactory.decodeStream(is);
    }
}
