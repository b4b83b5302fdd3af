/*
 * Lets the user assign a delivery person, fetched from the server, to the order whose id arrives
 * under OID_KEY, and offers to dial a number from a row. onCreate calls initViews, which builds
 * the list, adapter and dialogs, and then initDatas, which reads oid and starts loadData to fill
 * mData. Tapping a row stores that person's user id in uid. The submit button opens a confirmation
 * only when uid is set, and confirming sends oid and uid through loadSubmit, which closes the
 * screen on code 200.
 */
package com.ellaza.zzsqs.app.order.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.activity.BaseActivity;
import com.ellaza.zzsqs.app.bean.UserListBean;
import com.ellaza.zzsqs.app.constants.AppIntent;
import com.ellaza.zzsqs.app.dialog.MessageDialog;
import com.ellaza.zzsqs.app.net.AsyncHttpClientUtil;
import com.ellaza.zzsqs.app.net.DefaultAsyncCallback;
import com.ellaza.zzsqs.app.order.adapter.DeliveryAdapter;
import com.ellaza.zzsqs.app.util.TextUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryActivity extends BaseActivity {
	public static final String OID_KEY = "OID_KEY";
	/**
	 * The adapter is built on this same list, so loadData fills it in place and then calls
	 * notifyDataSetChanged to show the new rows.
	 */
	private List<UserListBean> mData;

	private ListView listView;
	private MessageDialog mMessageDialog;
	private DeliveryAdapter mAdapter;
	
	/**
	 * oid comes from the launching intent; uid stays null until a row is tapped, and the submit
	 * button checks it.
	 */
	private String oid, uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_order_delivery);
		initNav("选择配送人员");
		initNavHeader();
		
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		mMessageDialog = new MessageDialog(mContext);
		
		listView = (ListView) findViewById(R.id.listview);
		// The list must exist before the adapter is created, because the adapter keeps a reference
		// to this instance.
		mData = new ArrayList<>();
		
		mAdapter = new DeliveryAdapter(mData, mContext);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id serves both as the highlighted index and as the position in mData;
				// each tap replaces uid, so only the last pick is submitted.
				mAdapter.setIndex((int)id);
				uid = mData.get((int)id).getUserId();
			}
		});
		
		mAdapter.setOnDeliveryListener(new DeliveryAdapter.DeliveryListener() {
			
			@Override
			public void onCall(String phoneNum) {
				submitCall(phoneNum);
			}
		});
		
		findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no row tapped, uid is still null, so a toast appears instead of the
				// confirmation dialog.
				if (TextUtil.isEmpty(uid)) {
					Toast.makeText(mContext, "请选择配送人员", Toast.LENGTH_SHORT).show();
				}else {
					mMessageDialog.show();
				}
			}
		});
		// The message and confirm handler are set once here, and the same dialog is reused on
		// every submit tap.
		mMessageDialog.setMessage("确定进行派单操作 ？");
		mMessageDialog.setSubmitBtnClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request is asynchronous, so the dialog closes at once without waiting for
				// the server's reply.
				loadSubmit();
				mMessageDialog.dismiss();
			}
		});
	}

	@Override
	protected void initDatas() {
		oid = getIntent().getStringExtra(OID_KEY);
		// oid is stored before loading because loadSubmit sends it later; loadData itself does not
		// use it.
		loadData();
	}

	private void loadData() {
		AsyncHttpClientUtil.getInstance(mContext).loadUserlist(new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// Only code 200 parses data.items into a list; any other code shows the
					// server's msg, and a JSONException is printed while the list stays as it was.
					if (json.getInt("code") == 200) {
						
						Type typeOfT = new TypeToken<List<UserListBean>>(){}.getType();  
						List<UserListBean> temp = new Gson().fromJson(json.getJSONObject("data").getString("items"), typeOfT);
						
						mData.addAll(temp);
						mAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void loadSubmit(){
		AsyncHttpClientUtil.getInstance(mContext).loadTaskOrder(oid, uid, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if (json.getInt("code") == 200) {
						// On success the screen closes without setting a result for the caller.
						finish();
					} else {
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * tel is final so the dialog's inner listener can use it; the cancel button only closes the
	 * dialog.
	 */
	private void submitCall(final String tel){
		new AlertDialog.Builder(this).setMessage("是否拨打 "+tel+" ？")
			.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(AppIntent.toTel(tel));
				}
			}).setNegativeButton("取消", null)
			.show();
	}

}
