/*
 * Lets the seller type a consumption code and checks it with CodeQuery. On success it opens the
 * activation screen from AppIntent.getActiveCodeActivity, carrying the parsed CodeQueryBean under
 * DATA_KEY and the code under CODE_KEY. Empty input and server error messages are shown as centred
 * toasts through setToastMessage.
 */
package com.ellaza.zzsqs.app.integrate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.activity.BaseActivity;
import com.ellaza.zzsqs.app.bean.CodeQueryBean;
import com.ellaza.zzsqs.app.constants.AppIntent;
import com.ellaza.zzsqs.app.net.AsyncHttpClientUtil;
import com.ellaza.zzsqs.app.net.DefaultAsyncCallback;
import com.ellaza.zzsqs.app.util.TextUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryCodeActivity extends BaseActivity {
	private EditText editTxt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activequery);
		initNav("消费码激活");
		initNavHeader();
		initViews();
	}

	@Override
	protected void initViews() {
		editTxt = (EditText) findViewById(R.id.CodeEdit);
		
		findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming first means input made only of spaces counts as empty and is rejected
				// before any request is sent.
				String disCodes = editTxt.getText().toString().trim();
				if (TextUtil.isEmpty(disCodes)) {
					setToastMessage("请输入消费码 ！");
				}else {
					queryCode(disCodes);
				}
			}
		});
	}

	@Override
	protected void initDatas() {
	}
	
	private void queryCode(final String disCodes){
		// 消费码查询
		AsyncHttpClientUtil.getInstance(mContext).
		CodeQuery(disCodes, new DefaultAsyncCallback(mContext){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject mObj = new JSONObject(s);
					
					// Any other code keeps the user on this screen and shows the server's msg.
					if (mObj.getInt("code") == 200) {
						CodeQueryBean temp = new Gson().fromJson(mObj.getString("data"), CodeQueryBean.class);
						Intent intent = AppIntent.getActiveCodeActivity(mContext);
						intent.putExtra("DATA_KEY", temp);
						// The next screen receives the trimmed code alongside the query result.
						intent.putExtra("CODE_KEY", disCodes);
						startActivity(intent);
					
					}else {
						setToastMessage(mObj.getString("msg"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void setToastMessage(String Message) {
		Toast toast = Toast.makeText(mContext, Message, Toast.LENGTH_SHORT);
		// Shown centred instead of at the toast's default bottom position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
