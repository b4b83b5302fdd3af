/*
 * Hosts one order-list child fragment in the containerOrderMain view, with a two-button switch
 * above it. On the first data load it adds OSOrderOnceFragment when MyApp.type is 2 and
 * OSOrderCircFragment otherwise; on later loads it asks that same child to refresh instead of
 * replacing it. The selected button and the frame background follow MainActivity.orderIndex, and
 * the click listeners write the new index back so the children read it for their requests.
 * initViews must run before initDatas, because initDatas marks the buttons stored in mView.
 */
package com.ellaza.zzsqs.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.zzsqs.app.MyApp;
import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.activity.MainActivity;

public class OSOrderFragment extends BaseFragment {
	private TextView circleOnceTxt,circleCircTxt;
	private LinearLayout bgView;
	private Fragment	mContent;
	/**
	 * Index of the button currently marked selected; the click handler compares against it to skip
	 * re-selecting the same button.
	 */
	private int preBtnIndex = 0;
	/**
	 * Holds the two switch buttons, so an index into this array matches MainActivity.orderIndex.
	 */
	private View[] mView = new View[2];
	private int mPrevious = 0;
	private Fragment[] mFragments = new Fragment[2];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_os_main, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initDatas();
		
	}


	@Override
	public void initDatas() {
		MainActivity mac = (MainActivity) getActivity();

		// mContent lives as long as this fragment instance, so a repeated initDatas call refreshes
		// the existing child rather than adding a second one.
		if(mContent == null){
			if(MyApp.type == 2){
				mContent = new OSOrderOnceFragment();
			}else{
				mContent = new OSOrderCircFragment();
			}
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.containerOrderMain, mContent).commit();
		}else{
			if(MyApp.type == 2){
				((OSOrderOnceFragment)mContent).updateTableData();
				((OSOrderOnceFragment)mContent).initDatas();
			}else{
				((OSOrderCircFragment)mContent).updateTableData();
				((OSOrderCircFragment)mContent).initDatas();
			}
		}
		mView[0].setSelected(mac.orderIndex == 0 );
		mView[1].setSelected(mac.orderIndex == 1 );
		
		// Keeps the local selection in step with the activity, so the next click's index !=
		// preBtnIndex check compares against what is shown.
		preBtnIndex =  mac.orderIndex;
		
		if(mac.orderIndex == 0){
			bgView.setBackgroundResource(R.drawable.table_first_bg);
		}else{
			bgView.setBackgroundResource(R.drawable.table_last_bg);
		}
		
	}


	@Override
	public void initViews() {
		circleOnceTxt = (TextView) findViewById(R.id.order_circle_once);
		circleCircTxt = (TextView) findViewById(R.id.order_circle_circle);
		bgView = (LinearLayout) findViewById(R.id.bgView);
		mView[0]  = circleOnceTxt;
		mView[1]  = circleCircTxt;
		
		for (int i = 0; i < mView.length; i++) {
			final int idex = i;
		
			mView[idex].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the already-selected button skips the child refresh but still sets
					// the background below.
					if(idex != preBtnIndex){
						mView[preBtnIndex].setSelected(false);
						mView[idex].setSelected(true);
						preBtnIndex =idex;
						MainActivity mac = (MainActivity) getActivity();
						// The index is stored before the child refreshes because the children
						// build their requests from mac.orderIndex + 1; for example, index 1 sends
						// "2".
						mac.orderIndex = idex;
						if(MyApp.type == 2){
							((OSOrderOnceFragment)mContent).updateTableData();
							((OSOrderOnceFragment)mContent).initDatas();
						}else{
							((OSOrderCircFragment)mContent).updateTableData();
							((OSOrderCircFragment)mContent).initDatas();
						}
					}
					if(idex == 0){
						bgView.setBackgroundResource(R.drawable.table_first_bg);
					}else{
						bgView.setBackgroundResource(R.drawable.table_last_bg);
					}
				}
			});
		} 
	}
	public void changeFrame(int index) {
		if (index != preBtnIndex) {
			mView[preBtnIndex].setSelected(false);
			mView[index].setSelected(true);
			try {
				switchContent(mFragments[mPrevious], mFragments[index]);
				mPrevious = index;
			}catch (Fragment.InstantiationException e) {
				e.printStackTrace();
			}
			preBtnIndex = index;
		}

	}
	/**
	 * Hides from and shows to, adding to to the container only on its first use so it keeps its
	 * state across switches; does nothing when to is already the current content.
	 */
	public void switchContent(Fragment from, Fragment to) {
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = getActivity().getSupportFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { 
				transaction.hide(from).add(R.id.containerOrderMain, to).commit(); 
			} else {
				transaction.hide(from).show(to).commit(); 
			}
		}
	}
}
