/*
 * Uses the same four-tab ViewPager and count-badge layout as OSOrderOnceFragment, but reads its
 * category from its own KEY_TYPE argument instead of from the activity. That argument is required:
 * onActivityCreated, initViews and loadTableNum each read getArguments().getInt(KEY_TYPE). It goes
 * to every page as KEY_CATE_TYPE and also into the count request. initDatas returns to the first
 * tab on every call and then reloads the counts.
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
import com.ellaza.zzsqs.app.adapter.CommonPageAdapter;
import com.ellaza.zzsqs.app.net.AsyncHttpClientUtil;
import com.ellaza.zzsqs.app.net.DefaultAsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class OSOrderOnceFragment2222 extends BaseFragment{
	public static final String KEY_TYPE="KEY_TYPE";
	private TextView noTxt,yeTxt,myTxt,alTxt;
	private ViewPager mViewPager;
	private int preBtnIndex = 0;
	private View[] btns = new View[4];
	/**
	 * Tab position to order type; positions 2 and 3 map to types 4 and 3.
	 */
	private int []orderNav = new int[]{1,2,4,3};
	private Fragment[] mFragments = new Fragment[4];
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_os, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments() is null when the fragment was created without setArguments, so this line
		// depends on the KEY_TYPE bundle being present.
		System.out.println("onActivityCreated"+getArguments().getInt(KEY_TYPE));
		initViews();
		initDatas();
		
	}

	@Override
	public void initDatas() {
		// Forcing tab 0 does not clear another highlighted button directly; onPageSelected does
		// that only when the pager actually changes page.
		btns[0].setSelected(true);
		mViewPager.setCurrentItem(0);
		preBtnIndex = 0;
		loadTableNum();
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
					// A tap on the selected tab does nothing; otherwise the highlight moves, the
					// pager follows and the tapped page reloads.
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
		for (int i = 0; i < 4; i++) {
			OrderItemFragment order = new OrderItemFragment();
			Bundle args = new Bundle();
			args.putInt(OrderItemFragment.KEY_ORDER_TYPE, orderNav[i]);
			// Every page receives this fragment's category alongside its own order type.
			args.putInt(OrderItemFragment.KEY_CATE_TYPE, getArguments().getInt(KEY_TYPE));
			order.setArguments(args);
			mFragments[i] = order;
		}
		
		mViewPager = (ViewPager) findViewById(R.id.onceViewpager);
		CommonPageAdapter adapter = new CommonPageAdapter(mFragments,getActivity().getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		// Swipes here only move the highlight and preBtnIndex; the page is not asked to reload.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				btns[preBtnIndex].setSelected(false);
				btns[pos].setSelected(true);
				preBtnIndex = pos;
				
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
		AsyncHttpClientUtil.getInstance(mContext).LoadOSList(
				String.valueOf(1), String.valueOf(getArguments().getInt(KEY_TYPE)), 0,
				new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject json = new JSONObject(s);
							int code = json.getInt("code");
							// Only code 200 updates the counts; any other code or malformed JSON
							// leaves the zeros set in initViews or the last counts shown.
							if (code == 200) {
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
	 * Hides each badge whose value is exactly "0" and shows it for any other string.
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
