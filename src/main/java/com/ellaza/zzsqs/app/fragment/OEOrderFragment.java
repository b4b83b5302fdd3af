/*
 * Shows the order screen as four tabs. Each tab is a ViewPager page holding a FragmentChild built
 * with its own order type, with a sliding indicator under the tabs and a count badge on each tab.
 * onActivityCreated runs initViews before initDatas, because initDatas indexes the btns array and
 * clicks a tab whose listener needs the pager. The selected tab index is kept in mpIndex and
 * copied to MainActivity.orderIndex on each page change, so the next initDatas reopens the same
 * tab. firstLoad fetches the four counts once and writes them to the badges.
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

public class OEOrderFragment extends BaseFragment{

	private View [] btns;
	private View indicatorView;
	private ViewPager mViewPager;
	/**
	 * Holds one page per tab, in button order. orderNav gives the order type each page receives
	 * under KEY_ORDER_TYPE, so index 0 gets 2 and index 3 gets 5.
	 */
	private Fragment [] mFragments=new Fragment[4];
	private int [] orderNav=new int[]{2,3,4,5};
	public int status;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_oe, null);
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
		// Only the counts are used from this response. Codes 200 and 404 both read a data object,
		// any other code leaves the badges unchanged, and a malformed body is only logged.
		AsyncHttpClientUtil.getInstance(mContext).loadOrderlist(2, 0, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json=new JSONObject(content);
					int code=json.getInt("code");
					if(code==200 || code==404){
						JSONObject data=json.getJSONObject("data");
						setTextNum(data.getString("waitNum"),data.getString("succNum"),data.getString("myNum"),data.getString("okNum"));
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
		// orderIndex must be 0 to 3 here, or the array access below throws.
		mpIndex=((MainActivity)getActivity()).orderIndex;
		// The tab is selected here because performClick on the page already shown does not fire
		// onPageSelected; on another page the click moves the pager and onPageSelected follows.
		btns[mpIndex].setSelected(true);
		btns[mpIndex].performClick();
	}

	@Override
	public void initViews() {
		btns=new View[4];
		btns[0]=findViewById(R.id.no_single_Btn);
		btns[1]=findViewById(R.id.sent_single_Btn);
		btns[2]=findViewById(R.id.sent_mysingle_Btn);
		btns[3]=findViewById(R.id.fulfill_Btn);
		// Each tab takes a quarter of the screen width, rounded down, so a 1080 pixel screen gives
		// 270.
		int w=ScreenUtil.getScreenWidth(mContext)/4;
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
				// mpIndex still holds the previous tab here, so the old button is cleared and the
				// indicator animates from it before the index is overwritten.
				btns[mpIndex].setSelected(false);
				btns[position].setSelected(true);
				startIndicatorAnim(mpIndex, position);
				mpIndex=position;
				((MainActivity)getActivity()).orderIndex=mpIndex;
				FragmentChild f=(FragmentChild) mFragments[mpIndex];
				// Only a page already added to the activity is refreshed; a page not yet added is
				// left alone.
				if(f.isAdded()){
					f.initDatas();
				}
			}
		});
	}
	/**
	 * Slides the indicator from tab pre to tab cur at 100 ms per tab crossed: from 0 to 3 on a
	 * 1080 pixel screen it moves from x 0 to 810 over 300 ms. The offsets are absolute from the
	 * view's laid-out spot, and setFillAfter keeps it drawn at the end, so each run starts where
	 * the last one left it. Equal indexes give a zero-length animation.
	 */
	private void startIndicatorAnim(int pre,int cur){
		int w=ScreenUtil.getScreenWidth(mContext)/4;
		long duration=Math.abs(pre-cur)*100;
		TranslateAnimation anim=new TranslateAnimation(pre*w, cur*w, 0, 0);
		anim.setDuration(duration);
		anim.setFillAfter(true);
		indicatorView.startAnimation(anim);
	}

	/**
	 * Fills the four badges from a bean the same way setTextNum does from strings. A badge is
	 * hidden only when its text is exactly "0", so an empty or other value stays visible.
	 */
	public void setNumTxt(OrderListBean data) {
		TextView no_single_num_Txt = (TextView) findViewById(R.id.no_single_num_Txt);
		TextView sent_single_num_Txt = (TextView) findViewById(R.id.sent_single_num_Txt);
		TextView no_mysingle_num_Txt = (TextView) findViewById(R.id.no_mysingle_num_Txt);
		TextView fulfill_num_Txt = (TextView) findViewById(R.id.fulfill_num_Txt);
		
        no_single_num_Txt.setText(data.getWaitNum());
		no_single_num_Txt.setVisibility("0".equals(data.getWaitNum())?View.GONE:View.VISIBLE);
		
        sent_single_num_Txt.setText(data.getSuccNum());
		sent_single_num_Txt.setVisibility("0".equals(data.getSuccNum())?View.GONE:View.VISIBLE);
		
		no_mysingle_num_Txt.setText(data.getMyNum());
		no_mysingle_num_Txt.setVisibility("0".equals(data.getMyNum())?View.GONE:View.VISIBLE);
		
		fulfill_num_Txt.setText(data.getOkNum());
		fulfill_num_Txt.setVisibility("0".equals(data.getOkNum())?View.GONE:View.VISIBLE);
	}

	/**
	 * Arguments go to the badges in tab order, first to last, with the same rule that "0" hides a
	 * badge.
	 */
	private void setTextNum(String noStr, String yeStr, String myStr,
			String alStr) {
		TextView no_single_num_Txt = (TextView) findViewById(R.id.no_single_num_Txt);
		TextView sent_single_num_Txt = (TextView) findViewById(R.id.sent_single_num_Txt);
		TextView no_mysingle_num_Txt = (TextView) findViewById(R.id.no_mysingle_num_Txt);
		TextView fulfill_num_Txt = (TextView) findViewById(R.id.fulfill_num_Txt);
		
        no_single_num_Txt.setText(noStr);
		no_single_num_Txt.setVisibility("0".equals(noStr)?View.GONE:View.VISIBLE);
		
        sent_single_num_Txt.setText(yeStr);
		sent_single_num_Txt.setVisibility("0".equals(yeStr)?View.GONE:View.VISIBLE);
		
		no_mysingle_num_Txt.setText(myStr);
		no_mysingle_num_Txt.setVisibility("0".equals(myStr)?View.GONE:View.VISIBLE);
		
		fulfill_num_Txt.setText(alStr);
		fulfill_num_Txt.setVisibility("0".equals(alStr)?View.GONE:View.VISIBLE);
		
	}
	
	
	
}
