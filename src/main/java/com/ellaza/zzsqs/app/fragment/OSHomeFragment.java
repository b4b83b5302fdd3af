/*
 * Shows the home screen with two counts fetched on start and two buttons that jump to another
 * screen. Each button writes its index, 0 or 1, to MainActivity.orderIndex before asking the
 * activity for fragment 1. orderIndex is the value the order fragments read in initDatas to pick
 * their starting tab.
 */
package com.ellaza.zzsqs.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.activity.MainActivity;
import com.ellaza.zzsqs.app.net.AsyncHttpClientUtil;
import com.ellaza.zzsqs.app.net.DefaultAsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class OSHomeFragment extends BaseFragment{
	private View [] btns;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_os, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initNav(false,getResources().getString(R.string.app_name));
		initNavHeader();
		initViews();
		initDatas();
	}
	@Override
	public void initViews() {
		btns=new View[2];
		btns[0]=findViewById(R.id.no_single_Btn);
		btns[1]=findViewById(R.id.sent_single_Btn);
		for (int i = 0; i < btns.length; i++) {
			final int index=i;
			btns[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MainActivity mac=(MainActivity) getActivity();
					mac.orderIndex=index;
					mac.changeFragment(1);
				}
			});
		}
	}
	@Override
	public void initDatas() {
		loadData();
	}
	
	private void loadData(){
		// Only code 200 fills the counts, from ontNum and manyNum. Any other code shows the
		// response's msg as a toast, and a malformed body is only logged.
		AsyncHttpClientUtil.getInstance(mContext).loadUserNum(new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json=new JSONObject(content);
					int code=json.getInt("code");
					if(code==200){
						JSONObject data=json.getJSONObject("data");
						initNum(data.getString("ontNum"),data.getString("manyNum"));
					}else{
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Unlike the order badges, these counts are shown as given, "0" included.
	 */
	private void initNum(String noStr, String yeStr) {
		TextView singleTxt=(TextView) findViewById(R.id.no_single_Txt);
		TextView sentSingleTxt=(TextView) findViewById(R.id.sent_single_Txt);
        singleTxt.setText(noStr);
        sentSingleTxt.setText(yeStr);
		
	}
	
	
}
