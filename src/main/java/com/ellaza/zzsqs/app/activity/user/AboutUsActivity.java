/*
 * Shows the about page by asking the server for the about-us data once the layout and navigation
 * are set up. When the reply has code 200 and a link inside data, it loads that link into the
 * WebView, which has JavaScript enabled.
 */
package com.ellaza.zzsqs.app.activity.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.activity.BaseActivity;
import com.ellaza.zzsqs.app.net.AsyncHttpClientUtil;
import com.ellaza.zzsqs.app.net.DefaultAsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity{

	private WebView mWebView;
	
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// 初始化
		initNavHeader();
		initNav("关于我们");
		initViews();
		loadData();
	}
	
	@Override
	protected void initViews() {
		mWebView = (WebView) findViewById(R.id.WebView);
		// JavaScript is turned on in initViews, which runs before loadData, so the page loaded
		// later from the server link can run its scripts.
		mWebView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	protected void initDatas() {
		
	}
	
	private void loadData(){
		AsyncHttpClientUtil.getInstance(mContext).loadAboutUs(new DefaultAsyncCallback(this){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject json = new JSONObject(response);
					// The WebView stays blank, with no message, when the code is not 200 or when
					// data has no link. A reply without a data object throws JSONException, which
					// is only printed.
					if(json.getInt("code") == 200){
						JSONObject data = json.getJSONObject("data");
						if(data.has("link")){
							String link = data.getString("link");
							mWebView.loadUrl(link);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
