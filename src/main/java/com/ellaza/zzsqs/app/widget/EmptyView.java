/*
 * Inflates view_empty2 into itself as a placeholder for empty data and exposes setters for its
 * image and message text, sizing the image from the screen width once at construction.
 */
package com.ellaza.zzsqs.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.util.ScreenUtil;

/**
 * @description 空数据提示视图
 */
public class EmptyView extends LinearLayout {
    private TextView emptyTxt;// 文字
    private ImageView img;// 图片

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_empty2, this, true);

        emptyTxt = (TextView) findViewById(R.id.TextView_empty);
        img = (ImageView) findViewById(R.id.ImageView_empty);
        
        // The cast assumes the image's parent in the layout is a LinearLayout; the image is a
        // third of the screen wide at a 256:322 aspect, so a 1080-pixel screen gives 360 by 452
        // after integer truncation.
        LayoutParams lp = (LayoutParams) img.getLayoutParams();
        lp.width = ScreenUtil.getScreenWidth(context)/3;
        lp.height = lp.width*322/256;
        img.setLayoutParams(lp);
        
    }

    public void setImg(int resId) {
        img.setImageResource(resId);
    }
    
    public void setEmpty(int resId) {
    	emptyTxt.setText(resId);
    }
    
    public void setEmpty(String empty) {
    	emptyTxt.setText(empty);
    }

}
