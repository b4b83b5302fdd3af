/*
 * Password change screen. The two fields must both be filled and equal; then each is hashed with
 * MD5Util and both are sent to changeUser, with the loading dialog handed to the callback. On code
 * 200 the reply's data.obj JSON string is parsed into a UserBean, which replaces the stored user;
 * a success toast shows and the screen closes. Any other code shows the server's msg.
 */
package com.ellaza.zzsqs.app.activity.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.activity.BaseActivity;
import com.ellaza.zzsqs.app.bean.UserBean;
import com.ellaza.zzsqs.app.dialog.LoadingDialog;
import com.ellaza.zzsqs.app.net.AsyncHttpClientUtil;
import com.ellaza.zzsqs.app.net.DefaultAsyncCallback;
import com.ellaza.zzsqs.app.util.MD5Util;
import com.ellaza.zzsqs.app.util.SharedPreferencesUtil;
import com.ellaza.zzsqs.app.util.TextUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class UpdatePwdActivity extends BaseActivity {

	private LoadingDialog mLoadingDlg;

	@SuppressLint("ResourceAsColor") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		// 初始化
		initNavHeader();
		initNav("修改密码");
		
		initViews();
	}
	
	@Override
	protected void initViews() {
		mLoadingDlg = new LoadingDialog(this);
		// The view EditText_oldPwd serves as the first entry and EditText_newPwd as the repeat.
		// Both are final so the click listeners below can read them.
		final EditText newPwdEt = (EditText) findViewById(R.id.EditText_oldPwd);
		final EditText rePwdEt = (EditText) findViewById(R.id.EditText_newPwd);

		findViewById(R.id.Btn_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String pwd1 = newPwdEt.getText().toString();
				String pwd2 = rePwdEt.getText().toString();
				
				// The checks run on plain text before hashing. For example, "abc" and "abd" are
				// both non-empty but fail equals, so the mismatch toast shows and no request is
				// sent.
				if(TextUtil.isEmpty(pwd1)||TextUtil.isEmpty(pwd2)){
					Toast.makeText(mContext, "请输入密码！", Toast.LENGTH_SHORT).show();
				}else if(!pwd1.equals(pwd2)){
					Toast.makeText(mContext, "两次密码不一致！", Toast.LENGTH_SHORT).show();
				}else{
					mLoadingDlg.show();
					String md5Pwd1 = MD5Util.toMD5(pwd1);
					// The two inputs are equal at this point, so both hashes are the same string,
					// yet both are sent as separate arguments.
					String md5Pwd2 = MD5Util.toMD5(pwd2);
					changeUser(md5Pwd1, md5Pwd2);
					collapseSoftInputMethod(newPwdEt);
					collapseSoftInputMethod(rePwdEt);
				}
			}
		});
		findViewById(R.id.Btn_delPwd1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newPwdEt.setText(null);
			}
		});
		findViewById(R.id.Btn_delPwd2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rePwdEt.setText(null);
			}
		});
	}

	@Override
	protected void initDatas() {
		
	}
	
	private void changeUser(String password1, String password2){
		AsyncHttpClientUtil.getInstance(mContext).changeUser(password1, password2, new DefaultAsyncCallback(mContext, mLoadingDlg){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject json = new JSONObject(response);
					if(json.getInt("code") == 200){
						JSONObject data = json.getJSONObject("data");
						String userJson = data.getString("obj");
						UserBean user = new Gson().fromJson(userJson, UserBean.class);
						// Only the preferences receive the returned user here; MyApp is not
						// updated, unlike in the login flow.
						SharedPreferencesUtil.writeUserBean(mContext, user);
						Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						// A non-200 reply without msg throws JSONException, which is only printed,
						// and the screen stays open.
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
