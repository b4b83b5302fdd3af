/*
 * Account settings screen with two buttons: one opens the password-change screen and the other
 * logs out. Logout sends the saved login name and password to the server. Only when that call
 * succeeds does it clear the in-memory uid, the activity stack and the stored user, then open the
 * login screen and finish.
 */
package com.ellaza.zzsqs.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ellaza.zzsqs.app.MyApp;
import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.activity.BaseActivity;
import com.ellaza.zzsqs.app.constants.AppIntent;
import com.ellaza.zzsqs.app.net.AsyncHttpClientUtil;
import com.ellaza.zzsqs.app.net.DefaultAsyncCallback;
import com.ellaza.zzsqs.app.util.SharedPreferencesUtil;

/**
 * 账号设置
 */
public class AccountActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		// 初始化
		initNavHeader();
		initNav("个人设置");
		initViews();
	}
	
	@Override
	protected void initViews() {
		findViewById(R.id.Btn_update_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getUpdatePwdActivity(AccountActivity.this);
				startActivity(intent);
			}
		});
		findViewById(R.id.Btn_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
	}
	
	private void logout() {
		// The credentials sent with the logout request are whatever is stored under these keys at
		// the moment of the click.
		String loginName = SharedPreferencesUtil.read(mContext, "LOGINNAME");
		String password = SharedPreferencesUtil.read(mContext, "PASSWORD");
		AsyncHttpClientUtil.getInstance(mContext).logout(loginName, password, new DefaultAsyncCallback(mContext){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// Local state is wiped only inside onSuccess, so if the request fails nothing here
				// is cleared and the screen stays open.
				MyApp.uid = null;
				mActivityManger.clearAllActivity();
				SharedPreferencesUtil.clearUser(mContext);
				Intent intent = AppIntent.getLoginActivity(mContext);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void initDatas() {
		
	}
}
