/*
 * Shows the detail of one order whose id arrives in the intent under OID_KEY, and fetches it again
 * on every onResume. The call runs through loadData, then Gson, then initViews(OrderDetailBean).
 * That method fills the header, status badge, delivery fields and item rows, and wires the
 * buttons. One button path opens the delivery screen. Another confirms receipt through
 * mMessageDialog and loadSubmit, and the activity finishes on success. A third sends courier
 * details typed into mEditDialog through onClickInfo and LoadTaskExpress, then reloads. onCreate
 * builds both dialogs before any response can arrive, so initViews(OrderDetailBean) can rely on
 * them.
 */
package com.ellaza.zzsqs.app.order.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.activity.BaseActivity;
import com.ellaza.zzsqs.app.bean.OrderDetailBean;
import com.ellaza.zzsqs.app.constants.AppConfig;
import com.ellaza.zzsqs.app.constants.AppIntent;
import com.ellaza.zzsqs.app.dialog.EditDialog;
import com.ellaza.zzsqs.app.dialog.MessageDialog;
import com.ellaza.zzsqs.app.net.AsyncHttpClientUtil;
import com.ellaza.zzsqs.app.net.DefaultAsyncCallback;
import com.ellaza.zzsqs.app.util.ScreenUtil;
import com.ellaza.zzsqs.app.util.TextUtil;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class OrderDetailActivity extends BaseActivity implements EditDialog.EditDialogListener{
	public static final String OID_KEY="OID_KEY";
	/**
	 * Set once from the intent in initDatas. It is used by loadData and LoadTaskExpress, while
	 * loadSubmit receives the id from the bean instead.
	 */
	private String oid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initNav("订单详情");
		initNavHeader();
		initViews();
		initDatas();
	}

	@Override
	protected void initDatas() {
		oid=getIntent().getStringExtra(OID_KEY);
	}

	@Override
	protected void initViews() {
		mMessageDialog=new MessageDialog(mContext);
		mMessageDialog.setMessage("确认收货吗 ？");
		mEditDialog=new EditDialog(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}
	private EditDialog mEditDialog;
	private MessageDialog mMessageDialog;
	private void initViews(OrderDetailBean mData) {
		final OrderDetailBean.ObjItemBean objBean=mData.getObj();
		if(objBean!=null){
			TextView sellerAdressTxt=(TextView)findViewById(R.id.SnameAdressTxt);
			sellerAdressTxt.setText(objBean.getSname()+"\n"+objBean.getAddress());
			
			TextView sellerPhoneTxt=(TextView)findViewById(R.id.sellerPhoneTxt);
			sellerPhoneTxt.setText("商家电话 ： "+objBean.getTelePhone());
			
			final TextView orderNumTxt=(TextView)findViewById(R.id.orderNumTxt);
			orderNumTxt.setText("订单号 ："+objBean.getOrderNum());
			
			TextView statusTxt=(TextView)findViewById(R.id.statusTxt);
			// Shifts the server status down by one to index AppConfig.getOEStatus. For example,
			// status 3 becomes 2, which is also the value that switches the courier rows to
			// logistics text.
			int statu=objBean.getStatus()-1;
			GradientDrawable statuBg=new GradientDrawable();
			Object[] obj=AppConfig.getOEStatus(statu);
			// The status entry holds a color string at index 0 and the label at index 1. The same
			// color tints both the text and the badge border.
			int color=Color.parseColor((String) obj[0]);
			statusTxt.setText((CharSequence) obj[1]);
			statusTxt.setTextColor(color);
			// The drawable is attached before its radii and stroke are set. This works because the
			// view keeps this same object.
			statusTxt.setBackground(statuBg);
			// Eight values give an x and y radius for each of the four corners, so every corner is
			// rounded by 10 px.
			statuBg.setCornerRadii(new float[]{10,10,10,10,10,10,10,10});
			statuBg.setStroke(ScreenUtil.getPixel(mContext, 1), color);
			
			TextView priceTxt=(TextView)findViewById(R.id.priceTxt);
			priceTxt.setText("总金额 ： ￥"+objBean.getTotalPrice());
			
			TextView createDateTxt=(TextView)findViewById(R.id.createDateTxt);
			createDateTxt.setText("下单时间 ： "+objBean.getCreateDate());
			
			TextView userNameTxt=(TextView)findViewById(R.id.userNameTxt);
			userNameTxt.setText("收货人： "+objBean.getUserName());
			
			TextView cellPhoneTxt=(TextView)findViewById(R.id.cellPhoneTxt);
			cellPhoneTxt.setText("联系电话 ："+objBean.getCellPhone());
			
			TextView addressTxt=(TextView)findViewById(R.id.addressTxt);
			addressTxt.setText("地址 ："+objBean.getAddress());
			
			TextView deliveryTime=(TextView)findViewById(R.id.deliveryTime);//送货时间
			deliveryTime.setText("送货时间 ："+objBean.getFreightTime());
			deliveryTime.setVisibility(TextUtil.isEmpty(objBean.getFreightTime())?View.GONE:View.VISIBLE);
			
			TextView remarks=(TextView)findViewById(R.id.remarks);//订单备注
			remarks.setText("订单备注："+objBean.getRemarks());
			
			//region 配送人员
			TextView tNameTxt=(TextView)findViewById(R.id.tNameTxt);
			int isExpress=objBean.getIsExpress();
			// Express orders at shifted status 2 show the logistics company and tracking number
			// instead of the courier. In that case the courier call icon is also hidden.
			tNameTxt.setText(isExpress==1&&statu==2?"物流公司 ："+objBean.getExpressName():"配送人 ："+objBean.gettName());
			
			TextView tPhoneTxt=(TextView)findViewById(R.id.tPhoneTxt);
			tPhoneTxt.setText(isExpress==1&&statu==2?"物流单号 ："+objBean.getExpressNo():"配送电话： "+objBean.gettPhone());
			findViewById(R.id.tPhoneImg).setVisibility(isExpress==1&&statu==2?View.GONE:View.VISIBLE);
			//endregion
			//region 拨打电话
			findViewById(R.id.telePhoneImg).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitCall(objBean.getTelePhone());
				}
			});
			findViewById(R.id.cellPhoneImg).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					submitCall(objBean.getCellPhone());
				}
			});
			findViewById(R.id.tPhoneImg).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					submitCall(objBean.gettPhone());
				}
			});
			
			//endregion 
			
			final TextView submitBtn=(TextView)findViewById(R.id.submitBtn);
			// An isTask of 1 turns the button into dispatch. Otherwise a confirm-receipt button
			// appears only when isShouHuo is 1 and the order is not express.
			if (objBean.getIsTask()==1) {//派单状态
				submitBtn.setText("派单");
				submitBtn.setVisibility(View.VISIBLE);
				findViewById(R.id.shouView).setVisibility(View.GONE);
			}else {
				if(objBean.getIsShouHuo()==1&&isExpress!=1){
					submitBtn.setText("确认收货");
					submitBtn.setVisibility(View.VISIBLE);
				}else {
					submitBtn.setVisibility(View.GONE);
				}
			}
			// shouView shows only for isTask 0, so any other value, not just 1, hides it.
			if (objBean.getIsTask()==0) {
				findViewById(R.id.shouView).setVisibility(View.VISIBLE);
			}else {
				findViewById(R.id.shouView).setVisibility(View.GONE);
			}
			submitBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The click branches on the displayed label. If the text set for dispatch
					// changes, this comparison must change with it.
					if (submitBtn.getText().toString().equals("派单")) {
						Intent intent=AppIntent.getDeliveryActivity(mContext);
						intent.putExtra("OID_KEY", objBean.getOid());
						startActivity(intent);
					}else {
						mMessageDialog.show();
					}
				}
			});
			final TextView LogisticsBtn=(TextView)findViewById(R.id.LogisticsBtn);
			// The logistics entry button appears only for express orders at shifted status 1
			// (server status 2).
			LogisticsBtn.setVisibility(isExpress==1&&statu==1?View.VISIBLE:View.GONE);
			LogisticsBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEditDialog.show();
				}
			});
			mEditDialog.setSubmitBtnClick(null);
			mEditDialog.setOnEditDialogListener(this);
		}
		
		List<OrderDetailBean.ItemsBean> itemsBean=mData.getItems();
		LinearLayout layout=(LinearLayout)findViewById(R.id.conView);
		// loadData runs on every resume, so old item rows are cleared first to avoid stacking
		// duplicates.
		layout.removeAllViews();
		if(itemsBean!=null){
			for (OrderDetailBean.ItemsBean bean : itemsBean) {
				View v=LayoutInflater.from(mContext).inflate(R.layout.view_order_item, null);
				TextView titleTxt=(TextView)v.findViewById(R.id.titleTxt);
				titleTxt.setText(bean.getTitle());
				
				TextView numTxt=(TextView)v.findViewById(R.id.numTxt);
				numTxt.setText("x"+bean.getNum());
				TextView priceTxt=(TextView)v.findViewById(R.id.priceTxt);
				priceTxt.setText("￥"+bean.getPrice());
				layout.addView(v);
			}
		}
		// The confirm dialog's OK posts receipt acceptance for this order, using the bean's oid,
		// and then closes the dialog.
		mMessageDialog.setSubmitBtnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadSubmit(objBean.getOid());
				mMessageDialog.dismiss();
			}
		});
		
	}

	private void loadData() {
		// A response with code 200 has its "data" string parsed into the bean and rendered. Any
		// other code shows the server's "msg" as a toast, and malformed JSON is only printed.
		AsyncHttpClientUtil.getInstance(mContext).loadOrderDetail(oid, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject object=new JSONObject(s);
					if (object.getInt("code")==200) {
						OrderDetailBean temp=new Gson().fromJson(object.getString("data"), OrderDetailBean.class);
						initViews(temp);
					}else {
						Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//确认收货
	private void loadSubmit(String oid){
		// On code 200 the activity finishes, since the order needs no further action here. On any
		// other code the server message is toasted.
		AsyncHttpClientUtil.getInstance(mContext).loadOrderAccept(oid, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				 try {
					JSONObject object=new JSONObject(s);
					if (object.getInt("code")==200) {
						finish();
					}else {
						Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					 e.printStackTrace();
				}
			}
		});
	}
	private void LoadTaskExpress(String expressName,String expressNo){
		// Sends the courier name and number for the current oid field. On code 200 it reloads, so
		// the status and buttons reflect the update. Other codes give no feedback.
		AsyncHttpClientUtil.getInstance(mContext).LoadTaskExpress(oid, expressName, expressNo, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				 try {
					JSONObject object=new JSONObject(s);
					if (object.getInt("code")==200) {
						loadData();
					}
				} catch (JSONException e) {
					 e.printStackTrace();
				}
			}
		});
	}
	private void submitCall(final String tel){//拨打电话
		// Asks the user before dialing. Only the positive button starts the tel intent.
		new AlertDialog.Builder(this)
		.setMessage("是否拨打 "+tel+" ？")
		.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(AppIntent.toTel(tel));
			}
		})
		.setNegativeButton("取消", null)
		.show();
	}

	@Override
	public void onClickInfo(String expressName, String expressNo) {
		LoadTaskExpress(expressName, expressNo);
	}
}
