/*
 * Shows a web page whose address arrives in the KEY_URL intent extra, with JavaScript turned on.
 */
package com.ellaza.zzsqs.app.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.ellaza.zzsqs.app.R;

/**
 * 内嵌网页，地址由 KEY_URL 传入
 */
public class InnerWebActivity extends BaseActivity {

	public static final String KEY_URL = "KEY_URL";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because initViews looks up the WebView by id.
		setContentView(R.layout.activity_inner_web);
		initNavHeader();
		initNav(getString(R.string.app_name));
		initViews();
	}

	@Override
	protected void initViews() {
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(getIntent().getStringExtra(KEY_URL));
	}

	@Override
	protected void initDatas() {

	}
}
