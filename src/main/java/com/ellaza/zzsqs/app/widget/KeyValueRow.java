/*
 * A row that inflates row_key_value into itself and lets callers set the key text, value text, an
 * image and an optional arrow; the child views are looked up once in the constructor and reused by
 * every setter.
 */
package com.ellaza.zzsqs.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.zzsqs.app.R;

/**
 * @description 键值行组件
 */
public class KeyValueRow extends LinearLayout {
	float y1 = 0;
	float y2 = 0;
	
	private TextView keyTxt;// 键
	private TextView valueTxt;// 值
	private View arrow;// 箭头
	private ImageView img;// 图像

	public KeyValueRow(Context context) {
		this(context, null);
	}

	public KeyValueRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.row_key_value, this,
				true);

		keyTxt = (TextView) findViewById(R.id.TextView_row_key);
		valueTxt = (TextView) findViewById(R.id.TextView_row_value);
		arrow = findViewById(R.id.ImageView_row_arrow);
		img = (ImageView) findViewById(R.id.ImageView_row_img);
	}

	public void setImg(int resId) {
		img.setImageResource(resId);
	}

	public void setKey(int keyRes) {
		keyTxt.setText(keyRes);
	}

	public void setKey(String key) {
		keyTxt.setText(key);
	}

	public void setValue(String value) {
		// 值中含有"余额"时重置对齐方式
		if (value.contains("余额")) { 
			valueTxt.setText(value);
			valueTxt.setGravity(0);
		} else {
			valueTxt.setText(value);
		}

	}

	public void setArrow(boolean isShowArrow) {
		// GONE also removes the arrow's space from the row.
		arrow.setVisibility(isShowArrow ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
