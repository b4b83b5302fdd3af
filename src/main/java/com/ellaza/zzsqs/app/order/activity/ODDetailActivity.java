/*
 * Shows one order, identified by the int id passed under KEY_ID, and lets the user accept or
 * refuse it. onCreate reads id, initViews binds the text views and click handlers, and initDatas
 * starts loadDetails. On code 200, loadDetails turns data.obj into mData and updateTxt renders it.
 * Accept and refuse send id to the server; on code 200 they mark the launching intent with
 * isUpdate true, return it as RESULT_OK and finish, so the caller can refresh. Each request shows
 * mloading first and hands the same dialog to its callback.
 */
package com.ellaza.zzsqs.app.order.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.activity.BaseActivity;
import com.ellaza.zzsqs.app.bean.ODDetailBean;
import com.ellaza.zzsqs.app.constants.AppIntent;
import com.ellaza.zzsqs.app.dialog.LoadingDialog;
import com.ellaza.zzsqs.app.net.AsyncHttpClientUtil;
import com.ellaza.zzsqs.app.net.DefaultAsyncCallback;
import com.ellaza.zzsqs.app.util.DrawableUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ODDetailActivity extends BaseActivity {
	public static final String KEY_ID = "KEY_ID";
	/**
	 * labelVec and colorVec are parallel arrays: the same index picks the status label and its
	 * badge colour.
	 */
	private String[] labelVec = { "待确认  ", "已确认 ", "拒绝 " };
	private String[] colorVec = { "#ff7f00", "#86b229", "#69caff" };
	private LoadingDialog mloading;
	private TextView dtTxt, numTxt, telTxt, statusTxt, serveTxt, tiTxt,
			messageTxt, distributeBtn, cancelBtn;
	private int id;
	private ODDetailBean mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_od_order_item);

		// id must be read before initDatas, because loadDetails and both button actions send it;
		// if the extra is missing, id is 0.
		id = getIntent().getIntExtra(KEY_ID, 0);

		initNavHeader();
		initNav("详情");
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		mloading = new LoadingDialog(mContext);
		serveTxt = (TextView) findViewById(R.id.od_tiTxt);
		statusTxt = (TextView) findViewById(R.id.od_statusTxt);
		tiTxt = (TextView) findViewById(R.id.od_contactorTxt);
		telTxt = (TextView) findViewById(R.id.od_telTxt);
		numTxt = (TextView) findViewById(R.id.od_numTxt);
		dtTxt = (TextView) findViewById(R.id.od_timeTxt);
		messageTxt = (TextView) findViewById(R.id.od_messageTxt);
		distributeBtn = (TextView) findViewById(R.id.od_distributebtn);
		cancelBtn = (TextView) findViewById(R.id.od_cancelbtn);

		findViewById(R.id.phoneImg).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mData stays null until loadDetails succeeds, so before that the tap does nothing.
				if (mData == null) {
					return;
				}
				new AlertDialog.Builder(mContext).setMessage("是否拨打 "+mData.getCellPhone()+" ？")
						.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// mData is read again when the call button is pressed, so the
								// number dialled is the one from the loaded detail.
								startActivity(AppIntent.toTel(mData.getCellPhone()));
							}
						}).setNegativeButton("取消", null)
						.show();
			}
		});

		distributeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// updateTxt makes this button visible only for orders whose status is 1.
				accepteOrder();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refuseOrder();
			}
		});
	}

	private void accepteOrder() {
		mloading.show();
		// mloading is passed to the callback along with the context, so the callback has the same
		// dialog that was just shown.
		AsyncHttpClientUtil.getInstance(mContext).ODAccept(id,new DefaultAsyncCallback(mContext, mloading) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// Code 200 closes the screen with a result; other codes show msg, and a reply
					// that is not valid JSON is ignored, leaving the screen open.
					if (json.getInt("code") == 200) {
						// The launching intent is reused as result data, so the caller gets KEY_ID
						// back together with isUpdate.
						Intent intent = getIntent();
						intent.putExtra("isUpdate", true);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
				}
			}
		});
	}

	private void refuseOrder() {
		mloading.show();
		// Same flow as accepteOrder, but through ODRefuse.
		AsyncHttpClientUtil.getInstance(mContext).ODRefuse(id,new DefaultAsyncCallback(mContext, mloading) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if (json.getInt("code") == 200) {
						Intent intent = getIntent();
						intent.putExtra("isUpdate", true);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
				}
			}
		});
	}

	@Override
	protected void initDatas() {
		loadDetails();
	}

	private void loadDetails() {
		mloading.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadODDetails(id, new DefaultAsyncCallback(mContext, mloading) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if (json.getInt("code") == 200) {
						// data.obj holds the order as a JSON string, which Gson maps onto
						// ODDetailBean before updateTxt renders it.
						mData = new Gson().fromJson(json.getJSONObject("data").getString("obj"), ODDetailBean.class);
						updateTxt();
					} else {
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
				}
			}
		});
	}

	private void updateTxt() {
		serveTxt.setText(mData.getTitle());

		// status starts at 1; labelVec and colorVec are indexed from 0
		int idex = Integer.parseInt(mData.getStatus()) - 1;
		// For example, status "2" gives idex 1, which selects the second label and the second
		// colour for the badge below.
		statusTxt.setText(labelVec[idex]);
		Drawable drawable = DrawableUtil.createShape(0, null, colorVec[idex], 4);
		statusTxt.setBackgroundDrawable(drawable);

		tiTxt.setText("联系人：" + mData.getTitle());
		telTxt.setText("联系电话：" + mData.getCellPhone());
		String numStr = "预定人数：<font color=\"#82ae32\">" + mData.getNum() + "</font>";
		// Html.fromHtml turns the font tag into styled text, so only the value after the label is
		// coloured.
		numTxt.setText(Html.fromHtml(numStr));
		String timeStr = "预定时间：<font color=\"#82ae32\">" + mData.getTime() + "</font>";
		dtTxt.setText(Html.fromHtml(timeStr));
		messageTxt.setText("备注：" + mData.getRemark());
		// Only status 1 (idex 0) shows the accept and refuse buttons; every other status hides
		// both.
		if (idex == 0) {
			distributeBtn.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.VISIBLE);
		} else {
			distributeBtn.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);
		}
	}

}
