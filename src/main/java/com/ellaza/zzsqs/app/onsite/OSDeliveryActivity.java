/*
 * Lets the user pick one delivery person for an order and assign the order to them. The order id
 * comes from the launching intent, the candidate list is fetched once into mData, and a row tap
 * records the chosen user's id in uid. The submit button asks for confirmation through
 * mMessageDialog, and only after that are oid and uid sent. A successful assignment returns to the
 * main screen on a fixed tab; a failed one shows the server's message.
 */
package com.ellaza.zzsqs.app.onsite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.activity.BaseActivity;
import com.ellaza.zzsqs.app.activity.MainActivity;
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

public class OSDeliveryActivity extends BaseActivity {
	public static final String OID_KEY = "OID_KEY";
	public static final String KEY_TYPE = "KEY_TYPE";
	/**
	 * Backing list shared with mAdapter; it is filled in place, so the adapter shows new rows
	 * after notifyDataSetChanged.
	 */
	private List<UserListBean> mData;
	private ListView listView;
	private DeliveryAdapter mAdapter;
	/**
	 * Id of the chosen delivery person; it stays null until a row is tapped, and the submit button
	 * refuses to go on while it is empty.
	 */
	private String uid;
	private String oid;
	private int typeId;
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
		// The dialog is built once here because the submit listener below configures it once and
		// afterwards only shows it.
		mMessageDialog = new MessageDialog(mContext);
		listView = (ListView) findViewById(R.id.listview);
		mData = new ArrayList<UserListBean>(); 
		mAdapter = new DeliveryAdapter(mData, mContext);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id serves both as the adapter's highlight index and as the position in
				// mData.
				mAdapter.setIndex((int) id);
				uid = mData.get((int) id).getUserId();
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
				if (TextUtil.isEmpty(uid)) {
					Toast.makeText(mContext, "请选择配送人员", Toast.LENGTH_SHORT).show();
					return;
				}
				mMessageDialog.show();
			}
		});
		mMessageDialog.setMessage("确定进行派单操作 ？");
		mMessageDialog.setSubmitBtnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadSubmit();
				mMessageDialog.dismiss();
			}
		});
	}

	@Override
	protected void initDatas() {
		Intent intent = getIntent();
		// oid must be in place before loadSubmit runs, which sends it as it stands.
		oid = intent.getStringExtra(OID_KEY);
		typeId = intent.getIntExtra(KEY_TYPE, 0);
		loadData();
	}
	private void loadData() {
		AsyncHttpClientUtil.getInstance(mContext).getOSDeliveryList(
				new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess (String response) {
						super.onSuccess(response);
						JSONObject object;
						try {
							object = new JSONObject(response);
							int code = object.getInt("code");
							if (code == 200) {
								// Expects a reply shaped as {"code":200,"data":{"items":[...]}};
								// the items value is read back as text and parsed by Gson into
								// beans. For any other code the server's msg is shown, and
								// malformed JSON is only logged.
								Type type = new TypeToken<List<UserListBean>>() {}
								.getType();
								List<UserListBean> temp = new Gson().fromJson(
										object.getJSONObject("data").getString(
												"items"), type);
								// Rows are appended, so each call to loadData adds to what is
								// already listed.
								mData.addAll(temp);
								mAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(mContext, object.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}
	private MessageDialog mMessageDialog;
	private void loadSubmit() {
		AsyncHttpClientUtil.getInstance(mContext).submitOSDelivery(oid, uid,
				new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess (String response) {
						super.onSuccess(response);
						JSONObject object;
						try {
							object = new JSONObject(response);
							int code = object.getInt("code");
							if (code == 200) {
								Intent intent = AppIntent.getMainActivity(mContext);
								intent.putExtra(MainActivity.KEY_ACTION, 0);
								intent.putExtra(MainActivity.KEY_CHILD, 1);
								// setFlags first replaces any flags the intent already carried.
								// CLEAR_TOP with SINGLE_TOP then finishes the activities above an
								// existing MainActivity and hands it this intent instead of
								// creating a new one. The extras select action 0 and child 1 on
								// that screen.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent);
							} else {
								Toast.makeText(mContext, object.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Asks before dialling, so a tap on a row's call control never starts a call directly; Cancel
	 * only closes the dialog.
	 */
	private void submitCall(final String tel) {
		new AlertDialog.Builder(this)
				.setMessage("是否拨打 " + tel + " ？")
				.setPositiveButton("呼叫",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startActivity(AppIntent.toTel(tel));
							}
						}).setNegativeButton("取消", null).show();
	}
}
