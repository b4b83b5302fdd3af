/*
 * Provides the shared base for the app's fragments. Its helpers style the navigation header, set
 * the title, show or hide the left and right buttons, and look up views without throwing. mContext
 * is only set in onActivityCreated, so subclasses call super.onActivityCreated before initNav,
 * initNavHeader, initViews or initDatas. When the view is destroyed, pending requests made through
 * AsyncHttpClientUtil are cancelled. onComplete ends the refresh or load-more state of an
 * XListView.
 */
package com.ellaza.zzsqs.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.net.AsyncHttpClientUtil;
import com.ellaza.zzsqs.app.util.DateTimeUtil;
import com.ellaza.zzsqs.app.util.ScreenUtil;
import com.ellaza.zzsqs.app.widget.xlistview.XListView;

@SuppressLint("ResourceAsColor")
public abstract class BaseFragment extends Fragment {

	protected Context mContext;
	/**
	 * Index of the selected page or tab. IOrderFragment, OEOrderFragment and OEOrderNormalFragment
	 * read and write it as their current pager position, so it must stay within that fragment's
	 * button array.
	 */
	public int mpIndex;
	protected LinearLayout navHeader;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Every helper that needs mContext depends on this assignment, including the fallback in
		// findViewById.
		mContext = getActivity();
	}

	/**
	 * 加载导航页头
	 * */
	@SuppressLint("InlinedApi")
	protected void initNavHeader() {
		navHeader = (LinearLayout) findViewById(R.id.navHeader);
		navHeader.setBackgroundResource(R.color.background_navcolor);
		navHeader.setGravity(Gravity.CENTER_HORIZONTAL);
		int with = ScreenUtil.getScreenWidth(mContext);
		// The header height is one eighth of the screen width, and integer division truncates it,
		// so a 720 px wide screen gives 720*100/800 = 90 px.
		LayoutParams params = new LayoutParams(with, with*100/800);
		int padding = ScreenUtil.getPixel(mContext, 10);
		navHeader.setPadding(padding, padding, padding, padding);
		navHeader.setLayoutParams(params);
	}

	protected void initNav(String title) {
		initNav(true, title);
	}
	
	protected void setNavTitle(String title) {
		TextView titleTxt = (TextView) findViewById(R.id.Nav_title);
		titleTxt.setText(title);
	}

	/**
	 * A listener is attached only when the left button is shown. A hidden button is INVISIBLE
	 * rather than GONE, so it keeps its space and the title does not shift.
	 */
	protected void initNav(boolean leftBtnIsShow, String title) {
		TextView titleTxt = (TextView) findViewById(R.id.Nav_title);
		titleTxt.setText(title);
		if (leftBtnIsShow) {
			findViewById(R.id.Nav_left).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							leftNavBack();
						}
					});
		}
		findViewById(R.id.Nav_left).setVisibility(
				leftBtnIsShow ? View.VISIBLE : View.INVISIBLE);
	}

	protected void initNav(boolean leftBtnIsShow, String title,
			boolean rightBtnIsShow) {
		TextView titleTxt = (TextView) findViewById(R.id.Nav_title);
		titleTxt.setText(title);
		if (leftBtnIsShow) {
			findViewById(R.id.Nav_left).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							leftNavBack();
						}
					});
		}
		findViewById(R.id.Nav_left).setVisibility(
				leftBtnIsShow ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.rightBtn).setVisibility(
				rightBtnIsShow ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * This is an empty hook run by the left nav button's listener; subclasses override it to react
	 * to the click.
	 */
	protected void leftNavBack() {

	}

	/**
	 * If getView() throws, for example because it returns null before or after the view exists,
	 * the exception is caught and a new detached View is returned instead.
	 */
	protected View findViewById(int resId) {
		View view;
		try {
			view = getView().findViewById(resId);
		} catch (Exception e) {
			view = new View(mContext);
		}
		return view;
	}

	/** 初始化视图 */
	public abstract void initViews();

	/** 初始化数据 */
	public abstract void initDatas();
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Subclass success callbacks write into views of this layout, so requests still pending
		// through AsyncHttpClientUtil are cancelled once that layout is torn down.
		AsyncHttpClientUtil.getInstance(mContext).cancelRequests();
	}

	/** 上拉、下拉操作*/ 
	public void onComplete(XListView listview, int what) {
		if (what == 1) {
			listview.stopRefresh();
			listview.setRefreshTime(DateTimeUtil.getCurrentTime());
		} else if (what == 0) {
			listview.updateBack();
			listview.setRefreshTime(DateTimeUtil.getCurrentTime());
		} else {
			listview.stopLoadMore();
		}
	}
}
