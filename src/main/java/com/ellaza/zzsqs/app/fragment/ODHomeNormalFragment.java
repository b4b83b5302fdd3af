/*
 * Shows a reduced home screen with two count tiles. Like ODHomeFragment, it creates the nav and
 * header, wires the buttons, then requests counts, but it reads only myNum and okNum from the
 * reply. Its two buttons set MainActivity.orderIndex to 0 and 1 and switch to fragment 1.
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

public class ODHomeNormalFragment extends BaseFragment {

	private View[] btns;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_od_normal, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initNav(false, getResources().getString(R.string.app_name));
		initNavHeader();// 加载导航页头
		initViews();
		initDatas();
	}

	@Override
	public void initViews() {
		// ODHomeFragment maps these same two button ids to indexes 2 and 3, but here they map to 0
		// and 1.
		btns = new View[2];
		btns[0] = findViewById(R.id.no_mysingle_Btn);// 我未预订
		btns[1] = findViewById(R.id.sent_mysingle_Btn);// 我已预订

		for (int i = 0; i < btns.length; i++) {
			final int index = i;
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

	/** 查询数量数据 */
	private void loadData() {
		AsyncHttpClientUtil.getInstance(mContext).loadUserNum(
				new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject object = new JSONObject(s);
							int code = object.getInt("code");
							// Only a 200 code updates the labels; any other code shows msg as a
							// toast. A JSONException from a missing key is printed and leaves the
							// text unchanged.
							if (code == 200) {
								JSONObject data = object.getJSONObject("data");
								String myNum = data.getString("myNum");
								String okNum = data.getString("okNum");
								initNum(myNum, okNum);
							} else {
								Toast.makeText(mContext,
										object.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * This writes myNum and okNum into the labels under the two buttons, in the same order as
	 * btns.
	 */
	private void initNum(String myNum, String okNum) {
		TextView no_mysingle_Txt = (TextView) findViewById(R.id.no_mysingle_Txt);
		TextView sent_mysingle_Txt = (TextView) findViewById(R.id.sent_mysingle_Txt);

		no_mysingle_Txt.setText(myNum);
		sent_mysingle_Txt.setText(okNum);
	}

}
