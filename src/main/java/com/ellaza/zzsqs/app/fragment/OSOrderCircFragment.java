/*
 * Shows two tabs of OrderItemFragment pages in a ViewPager with count badges. It tracks the
 * selected tab in preBtnIndex and refreshes a page's data each time that page becomes selected.
 * initViews must run before anything that calls setTextNum, because it assigns the badge views and
 * builds the pages; initDatas then loads the counts. updateTableData lets the activity switch to a
 * tab named by MainActivity.distributeIdex, once, or go back to the first tab.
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

public class OSOrderCircFragment extends BaseFragment {
	public final static String KEY_TYPE="KEY_TYPE";
	private View [] btns=new View[2];
	private TextView myTxt;
	private TextView alTxt;
	private ViewPager mViewPager;
	private int preBtnIndex=0;//0我的单 1已完成
	/**
	 * Order types per page in tab order, given to each OrderItemFragment under KEY_ORDER_TYPE.
	 */
	private int [] orderNav=new int[]{4,3};
	private Fragment [] mFragments=new Fragment[2];
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_os_circle, null);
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
	
	public void updateTableData(){
		// The page at preBtnIndex is refreshed before the tab changes; when the chosen page
		// differs, onPageSelected also refreshes the new page.
		OrderItemFragment oif=(OrderItemFragment) mFragments[preBtnIndex];
		oif.updateCurrentData();
		MainActivity mac=(MainActivity) this.getActivity();
		// A distributeIdex of -1 means no tab was requested. A requested index is used once and
		// reset to -1, so a later call falls back to tab 0.
		if(mac.distributeIdex!=-1){
			btns[mac.distributeIdex].setSelected(true);
			mViewPager.setCurrentItem(mac.distributeIdex);
			preBtnIndex=mac.distributeIdex;
			mac.distributeIdex=-1;
		}else{
			btns[0].setSelected(true);
			mViewPager.setCurrentItem(0);
			preBtnIndex=0;
		}
	}
	
	@Override
	public void initViews() {
		myTxt=(TextView) findViewById(R.id.no_mysingle_num_Txt);
		alTxt=(TextView) findViewById(R.id.fulfill_num_Txt);
		// Badges start hidden until loadTableNum returns, since "0" hides them.
		setTextNum("0", "0");
		btns[0]=findViewById(R.id.sent_mysingle_Btn);
		btns[1]=findViewById(R.id.fulfill_Btn);
		btns[preBtnIndex].setSelected(true);
		for (int i = 0; i < btns.length; i++) {
			final int index=i;
			btns[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Clicking the tab already shown does nothing. Swipes reach the same selection
					// and refresh steps through onPageSelected.
					if(index!=preBtnIndex){
						btns[preBtnIndex].setSelected(false);
						btns[index].setSelected(true);
						mViewPager.setCurrentItem(index);
						preBtnIndex=index;
						OrderItemFragment oif=(OrderItemFragment) mFragments[index];
						oif.updateCurrentData();
					}
				}
			});
		}
		for (int i = 0; i < mFragments.length; i++) {
			OrderItemFragment of=new OrderItemFragment();
	    	Bundle bundle=new Bundle();
	    	bundle.putInt("KEY_ORDER_TYPE", orderNav[i]);
	    	of.setArguments(bundle);
	    	mFragments[i]=of;
		}
		mViewPager=(ViewPager) findViewById(R.id.circleViewpager);
		CommonPageAdapter adapter=new CommonPageAdapter(mFragments, getActivity().getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageSelected(int pos) {
				btns[preBtnIndex].setSelected(false);
				btns[pos].setSelected(true);
				preBtnIndex=pos;
				OrderItemFragment oif=(OrderItemFragment) mFragments[preBtnIndex];
				oif.updateCurrentData();
			}
		});
	}
	
	private void loadTableNum(){
		MainActivity mac=(MainActivity) this.getActivity();
		// The second argument is orderIndex plus one, so index 0 sends "1" and index 1 sends "2".
		// Codes 200 and 404 fill the badges, and a malformed body is ignored without logging.
		AsyncHttpClientUtil.getInstance(mContext).LoadOSList(String.valueOf(1),String.valueOf(mac.orderIndex+1), 0, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json=new JSONObject(content);
					int code=json.getInt("code");
					if(code==200 || code==404){
						JSONObject data=json.getJSONObject("data");
						setTextNum(data.getString("myNum"),data.getString("okNum"));
					}
				} catch (JSONException e) {}
			}
		});
	}
	
	/**
	 * A badge is hidden only when its text is exactly "0"; this needs myTxt and alTxt, which
	 * initViews assigns.
	 */
	private void setTextNum(String myStr,String alStr){
		myTxt.setText(myStr);
		myTxt.setVisibility("0".equals(myStr)?View.GONE:View.VISIBLE);
		alTxt.setText(alStr);
		alTxt.setVisibility("0".equals(alStr)?View.GONE:View.VISIBLE);
	}
}
