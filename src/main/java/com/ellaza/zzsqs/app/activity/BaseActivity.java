/*
 * Base for the app's plain activities: on creation each one registers with the shared
 * ActivityManager and keeps itself as mContext. Subclasses supply initViews and initDatas, and
 * call the nav helpers only after their layout is set, because those helpers look up header views
 * by id in the current content view. onComplete ends an XListView refresh, update or load-more
 * according to a state code.
 */
package com.ellaza.zzsqs.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.manager.ActivityManager;
import com.ellaza.zzsqs.app.util.DateTimeUtil;
import com.ellaza.zzsqs.app.util.ScreenUtil;
import com.ellaza.zzsqs.app.widget.xlistview.XListView;

public abstract class BaseActivity extends Activity {

	protected Context mContext;

	protected ActivityManager mActivityManger;

	protected LinearLayout navHeader;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext must be set here, before any helper runs, because initNavHeader passes it to
		// ScreenUtil.
		mContext = this;
		mActivityManger = ActivityManager.getInstance();
		mActivityManger.addActivity(this);
	}

	protected void initNavHeader() {
		navHeader = (LinearLayout) findViewById(R.id.navHeader);
		navHeader.setBackgroundResource(R.color.background_navcolor);
		navHeader.setGravity(Gravity.CENTER_HORIZONTAL);
		int width = ScreenUtil.getScreenWidth(mContext);
		// The header height is one eighth of the screen width, using integer division; for
		// example, a 720 px wide screen gives a 90 px header.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 100 / 800);

		int padding = ScreenUtil.getPixel(mContext, 10);
		navHeader.setPadding(padding, padding, padding, padding);
		navHeader.setLayoutParams(params);
	}

	protected void initNav(String title) {
		initNav(true, title);
	}

	/**
	 * The finish listener is attached only when the back button is shown. When hidden, the button
	 * is INVISIBLE, so it still takes its space and the title does not shift.
	 */
	protected void initNav(boolean leftBtnIsShow, String title) {
		TextView titleTxt = (TextView) findViewById(R.id.Nav_title);
		titleTxt.setText(title);
		if (leftBtnIsShow) {
			findViewById(R.id.Nav_left).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		findViewById(R.id.Nav_left).setVisibility(leftBtnIsShow ? View.VISIBLE : View.INVISIBLE);
	}

	protected void initNav(String title, boolean rightBtnShow) {
		// The right button uses GONE, so it frees its space when hidden. This overload always
		// shows the back button.
		findViewById(R.id.rightBtn).setVisibility(rightBtnShow ? View.VISIBLE : View.GONE);
		initNav(true, title);
	}

	protected void setNavTitle(String title) {
		TextView titleTxt = (TextView) findViewById(R.id.Nav_title);
		titleTxt.setText(title);
	}

	protected void BaseStartActivity(Intent intent) {
		startActivity(intent);
	}

	protected void toggleEmptyView(View emptyContanier, boolean isShow) {
		emptyContanier.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * State 1 stops a refresh and state 0 calls updateBack; both stamp the current time. Any other
	 * value only stops load-more and leaves the time unchanged.
	 */
	public void onComplete(XListView listview, int state) {
		if (state == 1) {
			listview.stopRefresh();
			listview.setRefreshTime(DateTimeUtil.getCurrentTime());
		} else if (state == 0) {
			listview.updateBack();
			listview.setRefreshTime(DateTimeUtil.getCurrentTime());
		} else {
			listview.stopLoadMore();
		}
	}

	protected abstract void initViews();

	protected abstract void initDatas();

	/**
	 * 收起键盘
	 * 
	 * @param inputText
	 */
	protected void collapseSoftInputMethod(EditText inputText) {
		// The keyboard is hidden through the window token of the given field, so that field must
		// be attached to a window.
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
	}

}
