/*
 * Shows one purchase order fetched by its id. onCreate reads the id from the launching intent, and
 * every onResume sends it to loadBuyOrderDetail. When the reply's code is 200, its data.obj string
 * is parsed into a BuyOrderBean, and initViews(BuyOrderBean) writes that into the layout's text
 * views and a coloured status badge; any other code shows the server's msg. The two phone icons go
 * through submitCall, which asks for confirmation before starting the dial intent.
 */
package com.ellaza.zzsqs.app.integrate.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.activity.BaseActivity;
import com.ellaza.zzsqs.app.bean.BuyOrderBean;
import com.ellaza.zzsqs.app.constants.AppConfig;
import com.ellaza.zzsqs.app.constants.AppIntent;
import com.ellaza.zzsqs.app.net.AsyncHttpClientUtil;
import com.ellaza.zzsqs.app.net.DefaultAsyncCallback;
import com.ellaza.zzsqs.app.util.ScreenUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class OrderDetailActivity extends BaseActivity{

	/**
	 * Intent extra name under which the caller passes the order id.
	 */
	public static final String OID_KEY = "OID_KEY";
	
	private String oid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_idetail);
		initNav("订单详情");
		initNavHeader();
		initViews();
		// Runs in onCreate, so oid is already set when the first onResume calls loadData.
		initDatas();
	}

	@Override
	protected void initDatas() {
		// 获取订单id
		oid = getIntent().getStringExtra(OID_KEY);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Loading here rather than in onCreate refreshes the order each time the screen returns to
		// the foreground, not only when it first opens.
		loadData();
	}
	private void initViews(final BuyOrderBean mData){
		TextView SnameAdressTxt = (TextView) findViewById(R.id.SnameAdressTxt);
		SnameAdressTxt.setText(mData.getSname() + "\n" + mData.getSellerAddress());
		
		TextView sellerPhoneTxt = (TextView) findViewById(R.id.sellerPhoneTxt);
		sellerPhoneTxt.setText("商家电话 ： " + mData.getTelePhone());
				
		TextView orderNumTxt = (TextView) findViewById(R.id.orderNumTxt);
		orderNumTxt.setText("订单号 ：" + mData.getOrderNum());
		
		TextView statusTxt = (TextView) findViewById(R.id.statusTxt);
		
		GradientDrawable statuBg = new GradientDrawable();
		// Order status starts at 1 while the lookup is indexed from 0, so status 1 reads entry 0;
		// element 0 of the result is parsed as a colour string and element 1 is the label.
		Object[] obj = AppConfig.getIStatus(mData.getStatus() - 1);
		int color = Color.parseColor((String) obj[0]);
		statusTxt.setText((CharSequence) obj[1]);
		statusTxt.setTextColor(color);
		statusTxt.setBackground(statuBg);
		// The eight values are x/y radius pairs for the four corners, so every corner gets the
		// same 10-pixel rounding.
		statuBg.setCornerRadii(new float[]{10, 10, 10, 10, 10, 10, 10, 10});
		// The border uses the same colour as the text, so the label and the badge outline always
		// match.
		statuBg.setStroke(ScreenUtil.getPixel(mContext, 1), color);
		
		TextView SnameTxt = (TextView) findViewById(R.id.SnameTxt);
		SnameTxt.setText("商家名称 ： " + mData.getSname());
		
		TextView numTxt = (TextView) findViewById(R.id.numTxt);
		numTxt.setText("数量 ： x" + mData.getNum());
		
		TextView priceTxt = (TextView) findViewById(R.id.priceTxt);
		priceTxt.setText("总价 ： ￥" + mData.getTotalPrice());
		
		TextView userNameTxt = (TextView) findViewById(R.id.userNameTxt);
		userNameTxt.setText("购买人： " + mData.getUserName());
		
		TextView cellPhoneTxt = (TextView) findViewById(R.id.cellPhoneTxt);
		cellPhoneTxt.setText("联系电话 ：" + mData.getCellPhone());
		
		// Each load sets new listeners that capture the new mData, so a click dials the number
		// from the most recent load.
		findViewById(R.id.telePhoneImg).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 拨打商家电话
				submitCall(mData.getTelePhone());
			}
		});
		
		findViewById(R.id.cellPhoneImg).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 拨打用户手机
				submitCall(mData.getCellPhone());
			}
		});
		
	}
	
	private void loadData(){
		// 加载订单详情
		AsyncHttpClientUtil.getInstance(mContext).
		loadBuyOrderDetail(oid, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject mObj = new JSONObject(s);
					
					// The body's own code field decides success here; non-200 HTTP responses never
					// reach onSuccess because DefaultAsyncCallback sends them to onFail.
					if (mObj.getInt("code") == 200) {
						BuyOrderBean temp = new Gson().fromJson(mObj.getJSONObject("data").getString("obj"), BuyOrderBean.class);
						initViews(temp);
						
					}else {
						Toast.makeText(mContext, mObj.getString("msg"), Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					// A malformed body is only logged, and the views keep whatever they showed
					// before.
					e.printStackTrace();
				}
			}
		});
	}
	
	private void submitCall(final String tel){
		// Cancel has no listener, so it only closes the dialog.
		new AlertDialog.Builder(this)
		.setMessage("是否拨打 " +tel + " ？").
	    setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	startActivity(AppIntent.toTel(tel));
	        } }).
	    setNegativeButton("取消", null).
	    show();
		
	}
}
