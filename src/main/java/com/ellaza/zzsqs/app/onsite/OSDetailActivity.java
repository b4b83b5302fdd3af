/*
 * Shows one on-site order, fetched by the id passed in KEY_ID, and offers the actions the server
 * allows for it. loadDetails stores the parsed reply in osData, and updateTxt fills the views and
 * shows or hides the buttons from its flags; until that reply arrives, osData is null. From here
 * the user can call either phone number, open the delivery picker, or refuse the order through
 * mDialog. When MyApp.type is 3, the user can also enter an amount in moneyDialog, which payMoney
 * sends. A successful refusal closes the screen and a successful payment returns to the main
 * screen.
 */
package com.ellaza.zzsqs.app.onsite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellaza.zzsqs.app.MyApp;
import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.activity.BaseActivity;
import com.ellaza.zzsqs.app.activity.MainActivity;
import com.ellaza.zzsqs.app.bean.OSDetailBean;
import com.ellaza.zzsqs.app.constants.AppIntent;
import com.ellaza.zzsqs.app.dialog.EditMoneyDialog;
import com.ellaza.zzsqs.app.dialog.LoadingDialog;
import com.ellaza.zzsqs.app.dialog.MessageDialog;
import com.ellaza.zzsqs.app.net.AsyncHttpClientUtil;
import com.ellaza.zzsqs.app.net.DefaultAsyncCallback;
import com.ellaza.zzsqs.app.util.DrawableUtil;
import com.ellaza.zzsqs.app.util.TextUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class OSDetailActivity extends BaseActivity {

	public static final String KEY_ID = "KEY_ID";
	/**
	 * Order id from KEY_ID; it is 0 when the extra is missing, and loadDetails, cancelOrder and
	 * payMoney all send it unchanged.
	 */
	private int id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_os_order_item);
		id = getIntent().getIntExtra(KEY_ID, 0);
		initNavHeader();
		initNav("详情");
		initViews();
		initDatas();
	}
	private MessageDialog mDialog;
	private EditMoneyDialog moneyDialog;
	private LoadingDialog mloading;
	private MessageDialog phoneDialog;
	private TextView serveTxt,statusTxt,tiTxt,telTxt,addrTxt,dtTxt,sNameTxt,sTelTxt,tpriceTxt,okBtn;
	private TextView distributeBtn, cancelBtn;
	private View snline,stline,sendTelCon,tpriceCon;
	@Override
	protected void initViews() {
		mDialog = new MessageDialog(mContext);
		mDialog.setMessage("确定拒绝派单？");
		mDialog.setSubmitBtnClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelOrder();
			}
		});
		phoneDialog = new MessageDialog(mContext);
		phoneDialog.setMessage("确定拨打？");
		phoneDialog.setSubmitBtnClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(AppIntent.toTel(osData.getPhone()));
				phoneDialog.dismiss();
			}
		});
		// moneyDialog and mloading exist only when MyApp.type is 3. okBtn opens the dialog under
		// the same test, so payMoney, which uses mloading, is reached only in that case.
		if (MyApp.type==3) {
			moneyDialog = new EditMoneyDialog(mContext, new EditMoneyDialog.OnCustomDialogListener() {
				
				@Override
				public void back(int code, String msg) {
					// Code 1 from the dialog carries the entered amount in msg; other codes are
					// ignored.
					if (code==1) {
						payMoney(msg);
					}
				}
			});
			mloading = new LoadingDialog(mContext);
		}
		
		serveTxt = (TextView) findViewById(R.id.os_tiTxt);
		statusTxt = (TextView) findViewById(R.id.os_statusTxt);
		tiTxt = (TextView) findViewById(R.id.os_contactorTxt);
		telTxt = (TextView) findViewById(R.id.os_telTxt);
		addrTxt = (TextView) findViewById(R.id.os_addrTxt);
		
		dtTxt = (TextView) findViewById(R.id.os_dtTxt);
		sNameTxt = (TextView) findViewById(R.id.os_sendNameTxt);
		sTelTxt = (TextView) findViewById(R.id.os_sendTelTxt);
		tpriceTxt = (TextView) findViewById(R.id.os_totalPriceTxt);
		snline = findViewById(R.id.os_sendNameTxt_line);
		stline = findViewById(R.id.os_sendTelTxt_line);
		sendTelCon = findViewById(R.id.os_sendTelCon);
		tpriceCon = findViewById(R.id.os_totalPriceCon);
		okBtn = (TextView) findViewById(R.id.os_okbtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (MyApp.type==3) {					
					moneyDialog.show();
				}
			}
		});
		findViewById(R.id.sendPhoneImg).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// osData stays null until loadDetails succeeds; before that the tap does nothing.
						if (osData == null) {
							return;
						}
						new AlertDialog.Builder(mContext)
								.setMessage("是否拨打 " + osData.getTPhone() + " ？")
								.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										startActivity(AppIntent.toTel(osData.getTPhone()));
									}
								}).setNegativeButton("取消", null).show();
					}
		});
		findViewById(R.id.phoneImg).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// osData stays null until loadDetails succeeds; before that the tap does nothing.
						if (osData == null) {
							return;
						}
						new AlertDialog.Builder(mContext)
								.setMessage("是否拨打 " + osData.getPhone() + " ？")
								.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										startActivity(AppIntent.toTel(osData.getPhone()));
									}
								}).setNegativeButton("取消", null).show();
					}
		});
		distributeBtn = (TextView) findViewById(R.id.os_distributebtn);
		distributeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getOSDeliveryActivity(mContext);
				// The order id is passed as a string, matching the String extra that
				// OSDeliveryActivity reads. KEY_TYPE is not set, so that screen sees its default
				// of 0.
				intent.putExtra(OSDeliveryActivity.OID_KEY, String.valueOf(osData.getID()));
				startActivity(intent);
			}
		});
		cancelBtn = (TextView) findViewById(R.id.os_cancelbtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.show();
			}
		});
		
	}

	@Override
	protected void initDatas() {
		loadDetails();
	}
	
	private OSDetailBean osData;
	private void loadDetails() {
		AsyncHttpClientUtil.getInstance(mContext).LoadOSDetails(id, new DefaultAsyncCallback(mContext){
			@Override
			public void onSuccess (String response) {
				super.onSuccess(response);
				JSONObject json;
				try {
					json = new JSONObject(response);
					int code = json.getInt("code");
					if (code == 200) {
						// Only a 200 reply replaces osData and redraws; any other code or
						// malformed JSON leaves the screen as it was.
						osData = new Gson().fromJson(json.getJSONObject("data").getString("obj"), OSDetailBean.class);
						updateTxt();
					}
						
				} catch (JSONException e) {
				}
			}
		});
	}
	/**
	 * labelVec and colorVec are parallel and indexed by status minus one, with status "9" mapped
	 * to the last slot. For example, status "2" gives index 1, the label 预约成功 in #86b229.
	 */
	private String[] labelVec={"预约中  ","预约成功 ","已完成 ","已取消","已拒绝","已过期"};
	private String[] colorVec={"#ff7f00","#86b229","#69caff","#b9b9b9","#b9b9b9","#b9b9b9"};
	private void updateTxt() {
		serveTxt.setText("1".equals(osData.getServeType()) ? "单次回收" : "周期回收");
		int index;
		if ("9".equals(osData.getStatus())) {
			index = 5;
		} else {
			// Any other status fails: a non-numeric value throws NumberFormatException, and values
			// such as "0" or "7" go out of the array's bounds.
			index = Integer.parseInt(osData.getStatus())-1;
		}
		statusTxt.setText(labelVec[index]);
		// The badge background is filled with the status colour, with no border and a corner
		// radius of 4.
		Drawable drawable = DrawableUtil.createShape(0, null, colorVec[index], 4);
		statusTxt.setBackgroundDrawable(drawable);
		tiTxt.setText(osData.getTi());
		telTxt.setText("联系电话：" + osData.getPhone());
		addrTxt.setText("服务地址：" + osData.getAddress());
		dtTxt.setText("预约时间：" + osData.getDt());
		// The assigned visitor's name and phone rows, each with its divider line, appear only when
		// the server supplied them.
		if (!TextUtil.isEmpty(osData.getTName())) {
			sNameTxt.setText("上门人员：" + osData.getTName());
			sNameTxt.setVisibility(View.VISIBLE);
			snline.setVisibility(View.VISIBLE);
		} else {
			sNameTxt.setVisibility(View.GONE);
			snline.setVisibility(View.GONE);
		}
		if (!TextUtil.isEmpty(osData.getTPhone())) {
			sTelTxt.setText("联系电话：" + osData.getTPhone());
			sendTelCon.setVisibility(View.VISIBLE);
			stline.setVisibility(View.VISIBLE);
		} else {
			sendTelCon.setVisibility(View.GONE);
			stline.setVisibility(View.GONE);
		}
		// Server flags decide the actions: IsTask "1" shows the assign and refuse buttons, and
		// SShouHuo "1" shows the confirm button.
		if ("1".equals(osData.getIsTask())) {
			distributeBtn.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.VISIBLE);
		} else {
			distributeBtn.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);
		}
		if ("1".equals(osData.getSShouHuo())) {
			okBtn.setVisibility(View.VISIBLE);
		}else{
			okBtn.setVisibility(View.GONE);
		}
		// The total price is shown only for status "3", the completed label in labelVec.
		if ("3".equals(osData.getStatus())) {
			tpriceTxt.setText("回收总价：￥" + osData.getTotalPrice());
			tpriceCon.setVisibility(View.VISIBLE);
		} else {
			tpriceCon.setVisibility(View.GONE);
		}
	}
	
	private void cancelOrder() {
		// Refuses the order; a 200 reply closes the dialog and finishes the screen.
		AsyncHttpClientUtil.getInstance(mContext).CancelOSOrder(id, new DefaultAsyncCallback(mContext){
			@Override
			public void onSuccess (String response) {
				super.onSuccess(response);
				JSONObject json;
				try {
					json = new JSONObject(response);
					int code = json.getInt("code");
					if (code == 200) {
						// On any other code, or on unreadable JSON, the dialog stays open and
						// nothing is shown.
						mDialog.dismiss();
						OSDetailActivity.this.finish();
					}
				} catch (JSONException e) {
				}
			}
		});
	}
	
	private void payMoney(String money) {
		// The loading dialog is shown before the request starts and is also handed to the
		// callback.
		mloading.show();
		AsyncHttpClientUtil.getInstance(mContext).payOSOrder(id, money, new DefaultAsyncCallback(mContext, mloading){
			@Override
			public void onSuccess (String response) {
				super.onSuccess(response);
				JSONObject json;
				try {
					json = new JSONObject(response);
					int code = json.getInt("code");
					if (code == 200) {
						Intent intent = AppIntent.getMainActivity(mContext);
						intent.putExtra(MainActivity.KEY_ACTION, 0);
						intent.putExtra(MainActivity.KEY_CHILD, 1);
						// Same navigation as after an assignment in OSDeliveryActivity: CLEAR_TOP
						// plus SINGLE_TOP reuse an existing MainActivity, which receives action 0
						// and child 1.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				} catch (JSONException e) {
				}
			}
		});
	}
}
