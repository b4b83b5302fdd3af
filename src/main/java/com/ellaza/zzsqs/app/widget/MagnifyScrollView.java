/*
 * ScrollView that stretches a header view when the user drags down while already at the top, then
 * springs it back. initScro must run before any touch, since it stores the header and screen
 * metrics and sets the header's base size to full screen width at 16:9. onTouch grows the header
 * during the drag and leaves the event unconsumed so scrolling still works; on release replyImage
 * animates back to the base size.
 */
package com.ellaza.zzsqs.app.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 伸缩图片
 *
 */
@SuppressLint("ClickableViewAccessibility")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MagnifyScrollView extends ScrollView implements View.OnTouchListener {

	private DisplayMetrics metric;// 屏幕分辨率工具
	private View mHeaderImg;// 伸缩的View

	/**
	 * Set once a downward drag from the top starts stretching; while true the recorded start Y is
	 * not refreshed.
	 */
	private Boolean mScaling = false;// 是否伸缩
	private float mFirstPosition = 0;// 手指点击的Y坐标位置

	public MagnifyScrollView(Context context) {
		super(context);
		setOnTouchListener(this);
	}

	public MagnifyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
	}

	/**
	 * 初始化
	 * 
	 * @param mActivity 当前Actiivty
	 * @param mHeaderImg 图片
	 */
	public void initScro(Activity mActivity, View mHeaderImg) {
		this.mHeaderImg = mHeaderImg;
		metric = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		ViewGroup.LayoutParams lp = mHeaderImg.getLayoutParams();
		lp.width = metric.widthPixels;
		lp.height = metric.widthPixels * 9 / 16;
		mHeaderImg.setLayoutParams(lp);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ViewGroup.LayoutParams lp = mHeaderImg.getLayoutParams();
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mScaling = false;
			replyImage();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScaling) {
				// A stretch can start only when the content is scrolled to the very top; otherwise
				// the move is left to normal scrolling.
				if (getScrollY() == 0) {
					mFirstPosition = event.getY();
				} else {
					break;
				}
			}
			// Dragging is damped to 60%: a 100-pixel pull gives 60, so on a 1080-pixel screen the
			// header becomes 1140 wide and 1140*9/16 = 641 tall.
			int distance = (int) ((event.getY() - mFirstPosition) * 0.6); 
			if (distance < 0) { 
				break;
			}
			mScaling = true;
			lp.width = metric.widthPixels + distance;
			lp.height = (metric.widthPixels + distance) * 9 / 16;
			mHeaderImg.setLayoutParams(lp);
			break;
		default:
			break;

		}
		// 不消费事件，交给ScrollView继续处理滑动
		return false;
	}

	/**
	 * 回弹动画
	 */
	private void replyImage() {
		final ViewGroup.LayoutParams lp = mHeaderImg.getLayoutParams();
		final float w = mHeaderImg.getLayoutParams().width;
		final float h = mHeaderImg.getLayoutParams().height;
		final float newW = metric.widthPixels;
		final float newH = metric.widthPixels * 9 / 16;
		// Runs on every release, interpolating linearly over 200 ms from the size captured at
		// release to the base size.
		ValueAnimator anim = ObjectAnimator.ofFloat(0.0F, 1.0F).setDuration(200);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float cVal = (Float) animation.getAnimatedValue();
				lp.width = (int) (w - (w - newW) * cVal);
				lp.height = (int) (h - (h - newH) * cVal);
				mHeaderImg.setLayoutParams(lp);
			}
		});
		anim.start();
	}

}
