/*
 * Two-tab version of the order screen, where each button is paired with a PreOrderItemFragment
 * page in a ViewPager and one count badge. initViews builds the buttons, the fragments and the
 * pager. initDatas then fills both badges from an async count request and jumps to the tab held in
 * MainActivity.orderIndex. preBtnIndex is shared by the click handler, the page listener and
 * updateTableData, and records which button is highlighted so it can be cleared on the next
 * change.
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

/**
 * 订单页面
 *
 */
public class ODOrderNormalFragment extends BaseFragment {
	private TextView myTxt,alTxt;
	private View[] btns=new View[2];
	private int preBtnIndex=0;
	/**
	 * Tab 0's page loads order type 4 and tab 1's page loads type 5.
	 */
	private int[] orderNav = new int[]{4,5};
	private Fragment[] mFragments=new Fragment[2];
	private ViewPager mViewPager;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 return inflater.inflate(R.layout.fragment_order_od_normal,null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initNav(false,"订单");
		initNavHeader();
		// initViews must come first, since initDatas uses btns and mViewPager, which stay empty
		// until it runs.
		initViews();
		initDatas();
	}
	
	@Override
	public void initDatas() {
		loadTableNum();
		updateTableData();
	}
	private void loadTableNum(){
		AsyncHttpClientUtil.getInstance(mContext).loadOrderlist(2, 0, new DefaultAsyncCallback(mContext){
			@Override
	    	public void onSuccess(String response) {
	    		super.onSuccess(response);
	    		try {
					JSONObject json = new JSONObject(response);
					int code = json.getInt("code");
					// A 404 is read the same way as 200; other codes and JSON errors leave the
					// badges at their last values.
					if(code == 200 || code == 404){
						json =json.getJSONObject("data");
						// Only myNum and okNum are used; if either key is missing, the exception
						// skips the update for both.
						setTextNum(json.getString("myNum"), json.getString("okNum"));
					}
				} catch (JSONException e) {
				}
	    	}
		});
	}
	@Override
	public void initViews() {
		myTxt = (TextView) findViewById(R.id.no_mysingle_num_Txt);
		alTxt = (TextView) findViewById(R.id.fulfill_num_Txt);
		// Both badges start hidden, since "0" is the hidden value.
		setTextNum("0", "0");
		btns[0] = findViewById(R.id.sent_mysingle_Btn);
		btns[1] = findViewById(R.id.fulfill_Btn);
		btns[preBtnIndex].setSelected(true);
		
		for (int i = 0; i < btns.length; i++) {
			final int index =i;
			btns[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the current tab again is ignored.
					if(index!=preBtnIndex){
						btns[preBtnIndex].setSelected(false);
						btns[index].setSelected(true);
						mViewPager.setCurrentItem(index);
						preBtnIndex=index;
						PreOrderItemFragment frame = (PreOrderItemFragment) mFragments[index];
						frame.updateCurrentData();
					}
				}
			});
		}
		
		// Each page's order type is set as an argument before the adapter is built.
		for (int i = 0; i < btns.length; i++) {
			PreOrderItemFragment fragment=  new PreOrderItemFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("KEY_ORDER_TYPE", orderNav[i]);
			fragment.setArguments(bundle);
			mFragments[i]=fragment;
		}
		
		mViewPager = (ViewPager) findViewById(R.id.onceViewpager);
		CommonPageAdapter mAdapter = new CommonPageAdapter(mFragments,getActivity().getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		
		mViewPager.setOnPageChangeListener(new  ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pos) {
				btns[preBtnIndex].setSelected(false);
				btns[pos].setSelected(true);
				preBtnIndex=pos;
				PreOrderItemFragment frame = (PreOrderItemFragment) mFragments[preBtnIndex];
				// Pages the pager has not attached yet skip the refresh.
				if(frame.isAdded()){
					frame.updateCurrentData();
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int pos) {}
		});
	}
	/**
	 * Syncs the highlighted button and the visible page to the activity's orderIndex, then records
	 * it as preBtnIndex.
	 */
	public void updateTableData(){
		MainActivity mac = (MainActivity) getActivity();
		btns[preBtnIndex].setSelected(false);
		// orderIndex comes from ODHomeNormalFragment's buttons, which only set 0 or 1, matching
		// the two tabs here.
		btns[mac.orderIndex].setSelected(true);
		mViewPager.setCurrentItem(mac.orderIndex);
		preBtnIndex = mac.orderIndex;
	}
	/**
	 * myStr drives the first button's badge and alStr drives the second's.
	 */
	private void setTextNum(String myStr,String alStr){
		myTxt.setText(myStr);
		// A count of the literal string "0" hides the badge; anything else shows it.
		myTxt.setVisibility("0".equals(myStr)?View.GONE:View.VISIBLE);
		alTxt.setText(alStr);
		alTxt.setVisibility("0".equals(alStr)?View.GONE:View.VISIBLE);
		
	}
}
