/*
 * Shows a two-tab order screen covering only the last two order types of the four-tab screen. Each
 * tab is a FragmentChild page in a ViewPager, with a sliding indicator and count badges.
 * onActivityCreated runs initViews before initDatas, since initDatas needs the btns array and the
 * tab click listeners. The selected index lives in mpIndex and is copied to
 * MainActivity.orderIndex on each page change, so reopening restores that tab. firstLoad reads the
 * counts once from the same request the four-tab screen makes and shows two of them.
 */
package com.ellaza.zzsqs.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.activity.MainActivity;
import com.ellaza.zzsqs.app.adapter.CommonPageAdapter;
import com.ellaza.zzsqs.app.bean.OrderListBean;
import com.ellaza.zzsqs.app.fragment.child.FragmentChild;
import com.ellaza.zzsqs.app.net.AsyncHttpClientUtil;
import com.ellaza.zzsqs.app.net.DefaultAsyncCallback;
import com.ellaza.zzsqs.app.util.ScreenUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OEOrderNormalFragment extends BaseFragment{

	private View [] btns;
	private View indicatorView;
	private ViewPager mViewPager;
	private Fragment [] mFragments=new Fragment[2];
	/**
	 * Order types for the two pages in tab order, passed to each FragmentChild under
	 * KEY_ORDER_TYPE.
	 */
	private int [] orderNav=new int[]{4,5};
	public int status;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_oe_normal, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initNav(false, "订单");
		initNavHeader();
		initViews();
		initDatas();
		firstLoad();
	}
	
	private void firstLoad(){
		// Only myNum and okNum are taken from the data object. Codes 200 and 404 are treated
		// alike, other codes leave the badges as they are, and a malformed body is only logged.
		AsyncHttpClientUtil.getInstance(mContext).loadOrderlist(2, 0, new DefaultAsyncCallback(mContext) {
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
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		});
	}
	

	@Override
	public void initDatas() {
		for (int i = 0; i < btns.length; i++) {
			btns[i].setSelected(false);
		}
		// The stored orderIndex has to be 0 or 1 for this screen, otherwise the index into btns
		// throws.
		mpIndex=((MainActivity)getActivity()).orderIndex;
		// The tab is selected here because performClick on the page already shown does not fire
		// onPageSelected; on another page the click moves the pager and onPageSelected follows.
		btns[mpIndex].setSelected(true);
		btns[mpIndex].performClick();
	}

	@Override
	public void initViews() {
		btns=new View[2];
		btns[0]=findViewById(R.id.sent_mysingle_Btn);
		btns[1]=findViewById(R.id.fulfill_Btn);
		// Each tab gets half the screen width, so the indicator spans one tab.
		int w=ScreenUtil.getScreenWidth(mContext)/2;
		indicatorView=findViewById(R.id.indicateView);
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) indicatorView.getLayoutParams();
		params.width=w;
		indicatorView.setLayoutParams(params);
		for (int i = 0; i < btns.length; i++) {
			FragmentChild f=new FragmentChild();
			Bundle args=new Bundle();
			args.putInt("KEY_ORDER_TYPE", orderNav[i]);
			f.setArguments(args);
			mFragments[i]=f;
		}
		CommonPageAdapter pageAdapter=new CommonPageAdapter(mFragments, this.getActivity().getSupportFragmentManager());
		mViewPager=(ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(pageAdapter);
		for(int i=0;i<btns.length;i++){
			final int index=i;
			btns[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mViewPager.setCurrentItem(index);
				}
			});
		}
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageSelected(int position) {
				// Uses the previous mpIndex before it is replaced, so the old tab is cleared and
				// the animation starts from it; the new index is then written back to the
				// activity.
				btns[mpIndex].setSelected(false);
				btns[position].setSelected(true);
				startIndicatorAnim(mpIndex, position);
				mpIndex=position;
				((MainActivity)getActivity()).orderIndex=mpIndex;
				FragmentChild f=(FragmentChild) mFragments[mpIndex];
				// Pages not yet added to the activity are not refreshed.
				if(f.isAdded()){
					f.initDatas();
				}
			}
		});
	}
	/**
	 * Moves the indicator between halves at 100 ms per tab: from 0 to 1 on a 1080 pixel screen it
	 * goes from x 0 to 540 in 100 ms. setFillAfter keeps it at the end, so the next absolute move
	 * begins there.
	 */
	private void startIndicatorAnim(int pre,int cur){
		int w=ScreenUtil.getScreenWidth(mContext)/2;
		long duration=Math.abs(pre-cur)*100;
		TranslateAnimation anim=new TranslateAnimation(pre*w, cur*w, 0, 0);
		anim.setDuration(duration);
		anim.setFillAfter(true);
		indicatorView.startAnimation(anim);
	}

	/**
	 * Sets the two badges from a bean; a badge is hidden only when its text is exactly "0".
	 */
	public void setNumTxt(OrderListBean data) {
		TextView no_mysingle_num_Txt = (TextView) findViewById(R.id.no_mysingle_num_Txt);
		TextView fulfill_num_Txt = (TextView) findViewById(R.id.fulfill_num_Txt);
		no_mysingle_num_Txt.setText(data.getMyNum());
		no_mysingle_num_Txt.setVisibility("0".equals(data.getMyNum())?View.GONE:View.VISIBLE);
		fulfill_num_Txt.setText(data.getOkNum());
		fulfill_num_Txt.setVisibility("0".equals(data.getOkNum())?View.GONE:View.VISIBLE);
	}

	private void setTextNum(String myStr, String alStr) {
		TextView no_mysingle_num_Txt = (TextView) findViewById(R.id.no_mysingle_num_Txt);
		TextView fulfill_num_Txt = (TextView) findViewById(R.id.fulfill_num_Txt);
		no_mysingle_num_Txt.setText(myStr);
		no_mysingle_num_Txt.setVisibility("0".equals(myStr)?View.GONE:View.VISIBLE);
		fulfill_num_Txt.setText(alStr);
		fulfill_num_Txt.setVisibility("0".equals(alStr)?View.GONE:View.VISIBLE);
	}
	

	
}
