/*
 * Shows four order-state tabs over a ViewPager of OrderItemFragment pages, with a count badge for
 * each tab loaded from the server. initViews ties the buttons and the pager to one selected index,
 * preBtnIndex, so a tap, a swipe or a parent refresh moves the highlight, the page and the reload
 * together. Each page learns its order type from its arguments. The badge request reads the
 * activity's orderIndex, so the parent calls updateTableData and initDatas after changing that
 * index.
 */
package com.ellaza.zzsqs.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.activity.MainActivity;
import com.ellaza.zzsqs.app.adapter.CommonPageAdapter;
import com.ellaza.zzsqs.app.net.AsyncHttpClientUtil;
import com.ellaza.zzsqs.app.net.DefaultAsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class OSOrderOnceFragment extends BaseFragment {
	public static final String KEY_TYPE = "KEY_TYPE";
	private TextView noTxt, yeTxt, myTxt, alTxt;
	private ViewPager mViewPager;
	private int preBtnIndex = 0;
	private View[] btns = new View[4];
	/**
	 * Maps tab position to the order type given to each page: positions 0 and 1 send 1 and 2, but
	 * position 2 sends 4 and position 3 sends 3.
	 */
	private int[] orderNav = new int[] { 1, 2, 4, 3 };
	private Fragment[] mFragments = new Fragment[4];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_os, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initDatas();

	}

	@Override
	public void initDatas() {
		loadTableNum();
	}

	/**
	 * Reloads the currently selected page, then jumps to the tab in MainActivity.distributeIdex
	 * when it is set, resetting it to -1 so it is used once; otherwise returns to tab 0.
	 */
	public void updateTableData() {
		((OrderItemFragment)mFragments[preBtnIndex]).updateCurrentData();

		MainActivity mac = (MainActivity) getActivity();
		if (mac.distributeIdex != -1) {
			btns[mac.distributeIdex].setSelected(true);
			mViewPager.setCurrentItem(mac.distributeIdex);
			preBtnIndex = mac.distributeIdex;
			mac.distributeIdex = -1;
		} else {
			// The old highlight is cleared by onPageSelected, which fires when setCurrentItem
			// moves to a different page.
			btns[0].setSelected(true);
			mViewPager.setCurrentItem(0);
			preBtnIndex = 0;
		}
	}

	@Override
	public void initViews() {
		noTxt = (TextView) findViewById(R.id.no_single_num_Txt);
		yeTxt = (TextView) findViewById(R.id.sent_single_num_Txt);
		myTxt = (TextView) findViewById(R.id.no_mysingle_num_Txt);
		alTxt = (TextView) findViewById(R.id.fulfill_num_Txt);
		setTextNum("0","0","0","0");
		
		btns[0] = findViewById(R.id.no_single_Btn);
		btns[1] = findViewById(R.id.sent_single_Btn);
		btns[2] = findViewById(R.id.sent_mysingle_Btn);
		btns[3] = findViewById(R.id.fulfill_Btn);
		
		btns[preBtnIndex].setSelected(true);

		for (int i = 0; i < btns.length; i++) {
			final int index = i;
			btns[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(index != preBtnIndex){
						btns[preBtnIndex].setSelected(false);
						btns[index].setSelected(true);
						mViewPager.setCurrentItem(index);
						preBtnIndex = index;
						
						((OrderItemFragment)mFragments[index]).updateCurrentData();
					}
										
				}
			});

		}
		// The pages are built fresh on each initViews call and handed to the adapter together with
		// the activity's fragment manager.
		for (int i = 0; i < 4; i++) {
			OrderItemFragment order = new OrderItemFragment();
			Bundle args = new Bundle();
			args.putInt("KEY_ORDER_TYPE", orderNav[i]);
			order.setArguments(args);
			
			mFragments[i] = order;
		}

		mViewPager = (ViewPager) findViewById(R.id.onceViewpager);
		CommonPageAdapter adapter = new CommonPageAdapter(mFragments,
				getActivity().getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		// Swipes and setCurrentItem calls both arrive here, so the highlight, preBtnIndex and the
		// page reload follow the visible page.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pos) {
				btns[preBtnIndex].setSelected(false);
				btns[pos].setSelected(true);
				preBtnIndex = pos;
				((OrderItemFragment)mFragments[preBtnIndex]).updateCurrentData();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}



	private void loadTableNum() {
		MainActivity mac = (MainActivity) getActivity();
		// Sends a fixed first argument of 1, orderIndex + 1 (index 0 sends "1") and page 0.
		AsyncHttpClientUtil.getInstance(mContext).LoadOSList(
				String.valueOf(1), String.valueOf(mac.orderIndex + 1), 0,
				new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject json = new JSONObject(s);
							int code = json.getInt("code");
							// A 404 code is handled like 200. A missing field raises
							// JSONException, which is ignored, so the badges keep their earlier
							// values.
							if (code == 200||code == 404) {
								JSONObject data = json.getJSONObject("data");
								setTextNum(data.getString("waitNum"),
										data.getString("succNum"),
										data.getString("myNum"),
										data.getString("okNum"));
							}
						} catch (JSONException e) {
						}
					}
				});
	}

	/**
	 * Sets each badge text and hides the badge only when its value is exactly "0"; a value such as
	 * "00" or an empty string stays visible.
	 */
	private void setTextNum(String noStr, String yeStr, String myStr,String alStr) {
		noTxt.setText(noStr);
		noTxt.setVisibility("0".equals(noStr)?View.GONE:View.VISIBLE);
		yeTxt.setText(yeStr);
		yeTxt.setVisibility("0".equals(yeStr)?View.GONE:View.VISIBLE);
		myTxt.setText(myStr);
		myTxt.setVisibility("0".equals(myStr)?View.GONE:View.VISIBLE);
		alTxt.setText(alStr);
		alTxt.setVisibility("0".equals(alStr)?View.GONE:View.VISIBLE);
	}
}
