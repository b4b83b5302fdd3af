/*
 * Shows a two-tab order page made of a ViewPager with two OrderFragmentAdapter pages. A button row
 * sits above the pager, and an indicator slides under the selected button. mpIndex holds the
 * selected tab and is copied into MainActivity.orderIndex on every page change. initViews must run
 * before initDatas because initDatas reads btns and clicks into the pager. Selecting a page also
 * reloads that page's FragmentChild if it is attached.
 */
package com.ellaza.zzsqs.app.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.activity.MainActivity;
import com.ellaza.zzsqs.app.adapter.OrderFragmentAdapter;
import com.ellaza.zzsqs.app.bean.OrderListBean;
import com.ellaza.zzsqs.app.fragment.child.FragmentChild;
import com.ellaza.zzsqs.app.util.ScreenUtil;

public class IOrderFragment extends BaseFragment {

	private ViewPager mViewPager;
	/** 导航按钮集 */
	private View[] btns;
	/** 指标滑块 */
	private View indicatorView;

	public int status;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_i, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initNav(false, "订单");
		initNavHeader();// 加载导航页头
		initViews();
		initDatas();
	}

	@Override
	public void initViews() {
		btns = new View[2];
		btns[0] = findViewById(R.id.not_Consumption_Btn);// 未消费
		btns[1] = findViewById(R.id.Consumption_Btn);// 已消费
		// Each tab, and the indicator, is one screen width divided by the two buttons, so 1080 px
		// gives 540 px.
		int w = ScreenUtil.getScreenWidth(mContext) / btns.length;
		indicatorView = findViewById(R.id.indicateView);
		LayoutParams lp = (LayoutParams) indicatorView.getLayoutParams();
		lp.width = w;
		indicatorView.setLayoutParams(lp);
		final OrderFragmentAdapter pageAdapter = new OrderFragmentAdapter(
				getChildFragmentManager(), btns.length);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(pageAdapter);

		for (int i = 0; i < btns.length; i++) {
			final int index = i;
			btns[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A click only moves the pager. Button selection, the indicator and orderIndex
					// are updated in onPageSelected.
					mViewPager.setCurrentItem(index);
				}
			});
		}
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int p) {
				// The old tab is deselected through mpIndex before mpIndex is overwritten, and
				// that old value is also the animation's start position.
				btns[mpIndex].setSelected(false);
				btns[p].setSelected(true);
				startIndicatorAnim(mpIndex, p);
				mpIndex = p;
				((MainActivity) getActivity()).orderIndex = mpIndex;
				// The page is reloaded only when the fragment returned by getItem(p) is attached
				// to a host.
				FragmentChild f = (FragmentChild) pageAdapter.getItem(p);
				if (f.isAdded()) {
					f.initDatas();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void initDatas() {
		for (int i = 0; i < btns.length; i++) {
			btns[i].setSelected(false);
		}
		mpIndex = ((MainActivity) getActivity()).orderIndex;
		// The tab is selected here because performClick on the page already shown does not fire
		// onPageSelected; on another page the click moves the pager and onPageSelected follows.
		btns[mpIndex].setSelected(true);
		btns[mpIndex].performClick();
	}

	/**
	 * @param from
	 *            点击源导航按钮位置
	 * @param to
	 *            点击目标导航按钮位置
	 * **/
	private void startIndicatorAnim(int from, int to) {
		int w = ScreenUtil.getScreenWidth(mContext) / btns.length;
		// The duration is 100 ms per tab moved. With w = 540, moving from 0 to 1 translates 0 →
		// 540 px over 100 ms. setFillAfter keeps the indicator at its end position after the
		// animation.
		long duration = Math.abs(from - to) * 100;
		TranslateAnimation anim = new TranslateAnimation(from * w, to * w, 0, 0);
		anim.setDuration(duration);
		anim.setFillAfter(true);
		indicatorView.startAnimation(anim);
	}

	
	/**
	 * This fills the two tab-count labels from the bean's waitNum and succNum.
	 */
	public void setNumTxt(OrderListBean bean) {
		TextView not_Consumption_Num_Txt = (TextView) findViewById(R.id.not_Consumption_Num_Txt);
		TextView Consumption_num_Txt = (TextView) findViewById(R.id.Consumption_num_Txt);
		
		not_Consumption_Num_Txt.setText(bean.getWaitNum());
		Consumption_num_Txt.setText(bean.getSuccNum());
	}

}
