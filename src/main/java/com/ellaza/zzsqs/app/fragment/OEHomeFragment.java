/*
 * Home screen with four shortcut buttons and four counts. Each button stores its own index, 0 to
 * 3, in MainActivity.orderIndex and then asks the activity to switch to fragment 1. initDatas
 * fetches the user counts once and writes them into four text views.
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

public class OEHomeFragment extends BaseFragment{
	/**
	 * Kept so the click loop can index the buttons; the button at position i sets orderIndex to i.
	 */
	private View[] btns;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_oe, null);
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
		btns = new View[4];
		btns[0] =findViewById(R.id.no_single_Btn);
		btns[1] =findViewById(R.id.sent_single_Btn);
		btns[2] =findViewById(R.id.no_mysingle_Btn);
		btns[3] =findViewById(R.id.sent_mysingle_Btn);

		for(int i=0;i<btns.length;i++){
			// The loop index is copied to a final local so each anonymous listener keeps its own
			// value.
			final int index=i;
			btns[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity activity = (MainActivity) getActivity();
					// orderIndex is set before switching so the order fragment can read it in
					// initDatas and open the matching tab.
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
					// A 200 reply writes all four counts; any other code shows the server's msg as
					// a toast instead.
					if(code==200){
						JSONObject json = object.getJSONObject("data");
						initNum(json.getString("waitNum"), json.getString("succNum"), json.getString("myNum"), json.getString("okNum"));
					}else{
						Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A malformed reply or a missing key is only logged, and the counts keep their
					// previous text.
					e.printStackTrace();
				}
    		}
    	});
    }
	/**
	 * Looks up the views on each call and shows the counts exactly as given, with no hiding of
	 * "0".
	 */
	private void initNum(String waitNum,String succNum,String myNum,String okNum){
		TextView singleTxt = (TextView) findViewById(R.id.no_single_Txt);
		TextView sentSingleTxt = (TextView) findViewById(R.id.sent_single_Txt);
		TextView noMysingleTxt = (TextView) findViewById(R.id.no_mysingle_Txt);
		TextView sentMysingleTxt = (TextView) findViewById(R.id.sent_mysingle_Txt);
		singleTxt.setText(waitNum);
		sentSingleTxt.setText(succNum);
		noMysingleTxt.setText(myNum);
		sentMysingleTxt.setText(okNum);

	}
}
