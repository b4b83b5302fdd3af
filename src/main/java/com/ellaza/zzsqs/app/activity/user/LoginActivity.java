/*
 * Login screen that fills the phone field from the stored login name. Pressing login checks that
 * both fields are filled, shows the loading dialog, hashes the password with MD5Util and sends it
 * with the phone number, handing the dialog to the request callback. A reply with code 200 carries
 * the user as a JSON string under data.obj. That string is parsed with Gson, stored in MyApp and
 * the preferences, and then the main screen opens and this one finishes. Any other code shows the
 * server's msg as a toast.
 */
package com.ellaza.zzsqs.app.activity.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.zzsqs.app.MyApp;
import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.activity.BaseActivity;
import com.ellaza.zzsqs.app.bean.UserBean;
import com.ellaza.zzsqs.app.constants.AppIntent;
import com.ellaza.zzsqs.app.dialog.LoadingDialog;
import com.ellaza.zzsqs.app.net.AsyncHttpClientUtil;
import com.ellaza.zzsqs.app.net.DefaultAsyncCallback;
import com.ellaza.zzsqs.app.util.MD5Util;
import com.ellaza.zzsqs.app.util.SharedPreferencesUtil;
import com.ellaza.zzsqs.app.util.TextUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	/**
	 * Created in initViews, shown on a valid click, and passed to the login callback together with
	 * this activity.
	 */
	private LoadingDialog mLoadingDlg;

	private EditText phoneEt;
	private EditText pwdEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// 初始化
		initNavHeader();
		initNav(false, "登录");
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDlg = new LoadingDialog(this);
		phoneEt = (EditText) findViewById(R.id.EditText_phone);
		pwdEt = (EditText) findViewById(R.id.EditText_pwd);
		pwdEt.setTypeface(Typeface.DEFAULT);
		pwdEt.setTransformationMethod(new PasswordTransformationMethod());

		findViewById(R.id.Btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String phone = phoneEt.getText().toString();
				String pwd = pwdEt.getText().toString();
				// The phone is checked first, so with both fields empty only the phone prompt
				// shows. Nothing is sent until both fields are non-empty.
				if(TextUtil.isEmpty(phone)){
					Toast.makeText(LoginActivity.this, "请输入手机号码", Toast.LENGTH_SHORT)
					.show();
				}else if(TextUtil.isEmpty(pwd)){
					Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT)
					.show();
				}else{
					mLoadingDlg.show();
					// Only the MD5 form of the password is passed to login; the plain text stays
					// in the field.
					pwd = MD5Util.toMD5(pwd);
					login(phone, pwd);
					collapseSoftInputMethod(phoneEt);
					collapseSoftInputMethod(pwdEt);
				}
			}
		});
		findViewById(R.id.Btn_delPhone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneEt.setText(null);
			}
		});
		findViewById(R.id.Btn_delPwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwdEt.setText(null);
			}
		});
	}

	@Override
	protected void initDatas() {
		// initDatas must run after initViews, because phoneEt is only looked up there; onCreate
		// keeps that order.
		String loginName = SharedPreferencesUtil.read(this, "LOGINNAME");
		phoneEt.setText(loginName);
	}

	private void login(String loginName, String password) {
		AsyncHttpClientUtil.getInstance(mContext).login(loginName, password, new DefaultAsyncCallback(this, mLoadingDlg){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				doLoginRes(response);
			}
		});
	}

	private void doLoginRes(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if(json.getInt("code") == 200){
				JSONObject data = json.getJSONObject("data");
				// The value under obj is read as a string and then parsed a second time by Gson
				// into UserBean. MyApp is filled before the preferences are written and before the
				// main screen starts.
				String userJson = data.getString("obj");
				UserBean user = new Gson().fromJson(userJson, UserBean.class);
				MyApp.initDatas(user);
				SharedPreferencesUtil.writeUserBean(mContext, user);
				
				Intent intent = AppIntent.getMainActivity(mContext);
				startActivity(intent);
				finish();
			}else{
				// A non-200 reply without msg throws JSONException, which is only printed, so no
				// toast appears.
				Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
