/*
 * Shows a home screen with two counts and three buttons. When the activity is created, it sets the
 * app name as the title with no back button, styles the header and starts a count request. It then
 * wires one button to open the query-code activity and two buttons to switch MainActivity to
 * fragment 1. Those two buttons first set MainActivity.orderIndex to 0 or 1, the value
 * IOrderFragment uses to choose its starting tab. The request's reply fills the two count labels.
 */
package com.ellaza.zzsqs.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.activity.MainActivity;
import com.ellaza.zzsqs.app.constants.AppIntent;
import com.ellaza.zzsqs.app.net.AsyncHttpClientUtil;
import com.ellaza.zzsqs.app.net.DefaultAsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class IHomeFragment extends BaseFragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout params are not generated from the
		// container.
		return inflater.inflate(R.layout.fragment_home_i, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initNav(false, getResources().getString(R.string.app_name));
		initNavHeader();
		initDatas();
		initViews();
	}
	@Override
	public void initDatas() {		
		loadData();
	}

	@Override
	public void initViews() {
		findViewById(R.id.active_Btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getQueryCodeActivity(mContext);
				startActivity(intent);
			}
		});
		findViewById(R.id.not_spending_Btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity activity = (MainActivity)getActivity();
				// orderIndex is set before changeFragment so the fragment being switched to can
				// read it during its own setup.
				activity.orderIndex = 0;
				activity.changeFragment(1);
			}
		});
		findViewById(R.id.spending_Btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity activity = (MainActivity)getActivity();
				activity.orderIndex = 1;
				activity.changeFragment(1);
			}
		});
	}
	
	/**查询数量数据*/
	private void loadData() {
		AsyncHttpClientUtil.getInstance(mContext).loadUserNum(new DefaultAsyncCallback(mContext){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject object = new JSONObject(s);
					// Only code 200 fills the counts, using the string values of data.waitNum and
					// data.succNum. Any other code shows the server's msg as a toast. A missing
					// key throws JSONException, which is only printed, and the labels keep their
					// old text.
					int code = object.getInt("code");
					if(code == 200){
						JSONObject data = object.getJSONObject("data");
						String waitNum = data.getString("waitNum");
						String succNum = data.getString("succNum");
						initNum(waitNum, succNum);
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
	 * This writes the waiting count and the succeeded count into the two labels under the matching
	 * buttons.
	 */
	private void initNum(String waitNum, String succNum){
		TextView not_spending_Txt=(TextView) findViewById(R.id.not_spending_Txt);
		TextView spending_Txt=(TextView) findViewById(R.id.spending_Txt);
		not_spending_Txt.setText(waitNum);
		spending_Txt.setText(succNum);
	}

	
}
