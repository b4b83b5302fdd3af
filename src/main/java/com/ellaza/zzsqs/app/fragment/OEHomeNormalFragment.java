/*
 * Reduced home screen with two shortcut buttons and two counts. A button click writes its index
 * into MainActivity.orderIndex before switching the activity to fragment 1. initDatas loads the
 * user counts asynchronously and shows them in two text views.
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

public class OEHomeNormalFragment extends BaseFragment{
	private View[] btns;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_oe_normal, null);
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
		// Only two buttons, giving orderIndex 0 or 1, which line up with the two tabs of
		// OEOrderNormalFragment.
		btns = new View[2];
		btns[0] =findViewById(R.id.no_mysingle_Btn);
		btns[1] =findViewById(R.id.sent_mysingle_Btn);

		for(int i=0;i<btns.length;i++){
			// Each listener captures its own copy of the index, so button 0 writes 0 and button 1
			// writes 1.
			final int index=i;
			btns[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity activity = (MainActivity) getActivity();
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
    private void loadData(){
    	AsyncHttpClientUtil.getInstance(mContext)
    	.loadUserNum(new DefaultAsyncCallback(mContext) {
    		@Override
    		public void onSuccess(String response) {
    			super.onSuccess(response);
    			try {
					JSONObject object = new JSONObject(response);
					int code = object.getInt("code");
					// Only a 200 reply fills the counts; any other code shows the msg text as a
					// toast.
					if(code==200){
						JSONObject json = object.getJSONObject("data");
						// Only myNum and okNum are read, so any other keys in data are ignored.
						initNum(json.getString("myNum"), json.getString("okNum"));
					}else{
						Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// JSON errors are printed, and the counts keep their previous text.
					e.printStackTrace();
				}
    		}
    	});
    }
	/**
	 * Looks up both views on every call and sets the text as received, so "0" stays visible.
	 */
	private void initNum(String myNum,String okNum){
		TextView noMysingleTxt = (TextView) findViewById(R.id.no_mysingle_Txt);
		TextView sentMysingleTxt = (TextView) findViewById(R.id.sent_mysingle_Txt);
		noMysingleTxt.setText(myNum);
		sentMysingleTxt.setText(okNum);

	}
}
