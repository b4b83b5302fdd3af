/*
 * Shows five order tabs, each a button paired with a ViewPager page and a count badge.
 * onActivityCreated must run initViews before initDatas. initViews finds the buttons, builds one
 * PreOrderItemFragment per tab and attaches the pager. initDatas needs those views to jump to the
 * tab in MainActivity.orderIndex and to fill the badges from an async request. Tab clicks and page
 * swipes both update preBtnIndex, so the highlighted button, the visible page and the refreshed
 * fragment stay in step.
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
public class ODOrderFragment extends BaseFragment {
	private TextView noTxt,yeTxt,myTxt,alTxt,deskTxt;
	/**
	 * Button i, page i and fragment i share index i across btns, mFragments and orderNav.
	 */
	private View[] btns=new View[5];
	/**
	 * Index of the highlighted button; each tab change deselects this button, selects the new one
	 * and then overwrites this value.
	 */
	private int preBtnIndex=0;
	/**
	 * Order type handed to each page's fragment, so tab 0 loads type 2 and tab 4 loads type 6.
	 */
	private int[] orderNav = new int[]{2,3,4,5,6};
	private Fragment[] mFragments=new Fragment[5];
	private ViewPager mViewPager;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 return inflater.inflate(R.layout.fragment_order_od,null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initNav(false,"订单");
		initNavHeader();
		initViews();
		initDatas();
	}
	
	@Override
	public void initDatas() {
		// The count request finishes later in its callback, while the tab jump happens at once.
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
					// Both 200 and 404 read counts from data; any other code leaves the badges
					// untouched.
					if(code == 200 || code == 404){
						json =json.getJSONObject("data");
						// All five getString calls run before setTextNum. One missing key
						// therefore throws, and no badge changes rather than only some.
						setTextNum(json.getString("waitNum"), json.getString("succNum"), json.getString("myNum"),json.getString("okNum"),json.getString("deskNum"));
					}
				} catch (JSONException e) {
				}
	    	}
		});
	}
	@Override
	public void initViews() {
		noTxt = (TextView) findViewById(R.id.no_single_num_Txt);
		yeTxt = (TextView) findViewById(R.id.sent_single_num_Txt);
		myTxt = (TextView) findViewById(R.id.no_mysingle_num_Txt);
		alTxt = (TextView) findViewById(R.id.fulfill_num_Txt);
		deskTxt = (TextView) findViewById(R.id.preorder_num_Txt);
		// Because "0" is the hidden value, every badge starts hidden until the server reply
		// arrives.
		setTextNum("0", "0","0","0","0");
		btns[0] = findViewById(R.id.no_single_Btn);
		btns[1] = findViewById(R.id.sent_single_Btn);
		btns[2] = findViewById(R.id.sent_mysingle_Btn);
		btns[3] = findViewById(R.id.fulfill_Btn);
		btns[4] = findViewById(R.id.preorder_Btn);
		btns[preBtnIndex].setSelected(true);
		
		for (int i = 0; i < btns.length; i++) {
			final int index =i;
			btns[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the tab that is already shown does nothing, not even a refresh.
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
		
		// Each fragment gets its order type as an argument before the adapter sees it, so each
		// page knows which list to load.
		for (int i = 0; i < btns.length; i++) {
			PreOrderItemFragment fragment=  new PreOrderItemFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("KEY_ORDER_TYPE", orderNav[i]);
			fragment.setArguments(bundle);
			mFragments[i]=fragment;
		}
		
		mViewPager = (ViewPager) findViewById(R.id.onceViewpager);
		// The adapter is given the activity's fragment manager rather than this fragment's child
		// manager.
		CommonPageAdapter mAdapter = new CommonPageAdapter(mFragments,getActivity().getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		
		mViewPager.setOnPageChangeListener(new  ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pos) {
				btns[preBtnIndex].setSelected(false);
				btns[pos].setSelected(true);
				preBtnIndex=pos;
				PreOrderItemFragment frame = (PreOrderItemFragment) mFragments[preBtnIndex];
				// A page the pager has not attached yet is not refreshed here.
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
	 * Moves the highlight and the pager to MainActivity.orderIndex; that value must be 0 to 4, or
	 * indexing btns throws.
	 */
	public void updateTableData(){
		MainActivity mac = (MainActivity) getActivity();
		btns[preBtnIndex].setSelected(false);
		btns[mac.orderIndex].setSelected(true);
		mViewPager.setCurrentItem(mac.orderIndex);
		preBtnIndex = mac.orderIndex;
	}
	/**
	 * Parameters follow button order. loadTableNum passes waitNum, succNum, myNum, okNum and
	 * deskNum into the no, ye, my, al and desk badges.
	 */
	private void setTextNum(String noStr,String yeStr,String myStr,String alStr,String deskStr){
		noTxt.setText(noStr);
		// A count of exactly "0" hides its badge, so "00" or "" would still show.
		noTxt.setVisibility("0".equals(noStr)?View.GONE:View.VISIBLE);
		yeTxt.setText(yeStr);
		yeTxt.setVisibility("0".equals(yeStr)?View.GONE:View.VISIBLE);
		myTxt.setText(myStr);
		myTxt.setVisibility("0".equals(myStr)?View.GONE:View.VISIBLE);
		alTxt.setText(alStr);
		alTxt.setVisibility("0".equals(alStr)?View.GONE:View.VISIBLE);
		deskTxt.setText(deskStr);
		deskTxt.setVisibility("0".equals(deskStr)?View.GONE:View.VISIBLE);
		
	}
}
