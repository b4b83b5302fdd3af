/*
 * Builds a GradientDrawable at runtime with an optional stroke, an optional solid fill and a
 * corner radius, so views can get shaped backgrounds without XML.
 */
package com.ellaza.zzsqs.app.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * @description 动态生成的Drawable
 */
public class DrawableUtil {

    /**
     * @description 用于创建带边框、填充色和圆角的Drawable
     * @param width 边框宽度
     * @param strokeColor 边框颜色
     * @param fillColor 填充颜色
     * @param radius 圆角半径
     */
    public static Drawable createShape(int width,
                                       String strokeColor,
                                       String fillColor,
                                       int radius) {
        GradientDrawable gd = new GradientDrawable();
        // A null color skips that part; a non-null string Color.parseColor cannot read throws
        // IllegalArgumentException.
        if (strokeColor != null) {
            gd.setStroke(width, Color.parseColor(strokeColor));
        }
        if (fillColor != null) {
            gd.setColor(Color.parseColor(fillColor));
        }
        gd.setCornerRadius(radius);
        return gd;
    }
}
