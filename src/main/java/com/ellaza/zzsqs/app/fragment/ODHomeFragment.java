/*
 * Shows a home screen with five count tiles laid out in three rows. The three row containers are
 * given equal heights derived from the screen height minus the status bar and a fixed offset. Each
 * tile sets MainActivity.orderIndex to its own index from 0 to 4 and then switches to fragment 1.
 * When the activity is created, a count request starts, and its reply fills the five labels.
 * initViews and initDatas run in that order from onActivityCreated.
 */
package com.ellaza.zzsqs.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.activity.MainActivity;
import com.ellaza.zzsqs.app.net.AsyncHttpClientUtil;
import com.ellaza.zzsqs.app.net.DefaultAsyncCallback;
import com.ellaza.zzsqs.app.util.ScreenUtil;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class ODHomeFragment extends BaseFragment{

	private View[] btns;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_od, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initNav(false, getResources().getString(R.string.app_name));
		initNavHeader();//加载导航页头
		initViews();
		initDatas();
	}
	@Override
	public void initViews() {
		// 通过反射读取系统状态栏高度
		int sbar = 0;
		try {
		    // The status_bar_height field of com.android.internal.R$dimen is read by reflection as
		    // a resource id, and that id is resolved to a pixel size.
		    Class<?> c = Class.forName("com.android.internal.R$dimen");
		    Object obj = c.newInstance();
		    Field field = c.getField("status_bar_height");
		    int statusBarResId = Integer.parseInt(field.get(obj).toString());
		    sbar = getResources().getDimensionPixelSize(statusBarResId);
		} catch (Exception e1) {
		    e1.printStackTrace();
		}
		// Half of the remaining height goes to each row. For example, if the screen height is
		// 1920, getPixel(mContext, 91) returns 273 and sbar is 72, then h = (1920 - 273 - 72) / 2
		// = 787.
		int h = (ScreenUtil.getScreenHeight(mContext) - ScreenUtil.getPixel(mContext, 91) - sbar)/2;
		LinearLayout firstCon = (LinearLayout) findViewById(R.id.firstCon);
		LinearLayout secondCon = (LinearLayout) findViewById(R.id.secondCon);
		LinearLayout thirdCon = (LinearLayout) findViewById(R.id.thirdCon);
		// All three containers receive this same params instance, so each gets height h.
		LayoutParams lp = (LayoutParams) firstCon.getLayoutParams();
		lp.height = h;
		firstCon.setLayoutParams(lp);
		secondCon.setLayoutParams(lp);
		thirdCon.setLayoutParams(lp);
		btns = new View[5];
		btns[0] = findViewById(R.id.no_single_Btn);//未制单	
		btns[1] = findViewById(R.id.sent_single_Btn);//已制单
		btns[2] = findViewById(R.id.no_mysingle_Btn);//我未预订
		btns[3] = findViewById(R.id.sent_mysingle_Btn);//我已预订
		btns[4] = findViewById(R.id.no_desk_Btn);//当前桌位
		for (int i = 0; i < btns.length; i++) {
			final int index = i;
			btns[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity activity = (MainActivity)getActivity();
					// The tile's position in btns, 0 to 4, becomes orderIndex before the switch,
					// so the next fragment can read it.
					activity.orderIndex = index;
					activity.changeFragment(1);
				}
			});
		}
		
	} 
	@Override
	public void initDatas() {
		loadData();
	}
	
	/**查询数量数据*/
	private void loadData() {
		AsyncHttpClientUtil.getInstance(mContext).loadUserNum(new DefaultAsyncCallback(mContext){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject object = new JSONObject(s);
					int code = object.getInt("code");
					// With code 200, five string fields are read from data, and deskNum goes into
					// deskno. A missing key throws JSONException, which is only printed, so no
					// label changes.
					if(code == 200){
						JSONObject data = object.getJSONObject("data");
						String waitNum = data.getString("waitNum");
						String succNum = data.getString("succNum");
						String myNum = data.getString("myNum");
						String okNum = data.getString("okNum");
						String deskno = data.getString("deskNum");
						initNum(waitNum, succNum, myNum, okNum, deskno);
					}else {
						Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	/**
	 * The parameters are written to the five labels in the same order as btns.
	 */
	private void initNum(String waitNum, String succNum, String myNum, String okNum, String deskno){
		TextView no_single_Txt=(TextView) findViewById(R.id.no_single_Txt);
		TextView sent_single_Txt=(TextView) findViewById(R.id.sent_single_Txt);
		TextView no_mysingle_Txt=(TextView) findViewById(R.id.no_mysingle_Txt);
		TextView sent_mysingle_Txt=(TextView) findViewById(R.id.sent_mysingle_Txt);
		TextView no_mydesk_Txt=(TextView) findViewById(R.id.no_desk_Txt);
		
		no_single_Txt.setText(waitNum);
		sent_single_Txt.setText(succNum);
		no_mysingle_Txt.setText(myNum);
		sent_mysingle_Txt.setText(okNum);
		no_mydesk_Txt.setText(deskno);
	}

}
