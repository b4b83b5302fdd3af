/*
 * Launch screen that waits three seconds, then opens the login screen when MyApp.uid is empty or
 * the main screen otherwise, finishing itself either way. If it was started with
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT, it finishes at once without setting a layout.
 */
package com.ellaza.zzsqs.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ellaza.zzsqs.app.MyApp;
import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.constants.AppIntent;
import com.ellaza.zzsqs.app.util.TextUtil;

public class SplashActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag means an existing task was brought forward, so finishing returns the user to
		// where they were rather than restarting the flow.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			setContentView(R.layout.activity_splash);

			startNextActivity();

		}
	}

	/**
	 * Delay in milliseconds passed to postDelayed.
	 */
	private final int START_MAX_DELAY = 3000; // 最大等待时间
	private Handler mHandler;

	private void startNextActivity() {
		// The handler is kept in a field so onDestroy can cancel the pending runnable.
		mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (TextUtil.isEmpty(MyApp.uid)) {
					Intent intent = AppIntent.getLoginActivity(mContext);
					startActivity(intent);
					finish();
				}else {
					Intent intent = AppIntent.getMainActivity(mContext);
					startActivity(intent);
					finish();
				}
				
				
			}
		}, START_MAX_DELAY);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash before the delay ends (back) opens no next screen.
		if (mHandler != null) {
			// A null token removes every pending callback and message on this handler.
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initDatas() {

	}

}
