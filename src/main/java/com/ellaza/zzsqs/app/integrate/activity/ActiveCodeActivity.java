/*
 * Shows one order and its consumption codes from a CodeQueryBean passed in the intent, and lets
 * the user activate codes whose status is 1. Tapping a row toggles its index in selectedIndexes.
 * The submit button opens a confirm dialog, which sends the selected codes to OrderUse as one
 * comma-joined string. On a 200 reply the code query runs again with codeKey, and initViews
 * rebuilds the whole screen from the new data. initDatas must run before initViews because
 * initViews reads mData.
 */
package com.ellaza.zzsqs.app.integrate.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.ellaza.zzsqs.app.bean.CodeQueryBean;
import com.ellaza.zzsqs.app.constants.AppConfig;
import com.ellaza.zzsqs.app.constants.AppIntent;
import com.ellaza.zzsqs.app.dialog.MessageDialog;
import com.ellaza.zzsqs.app.net.AsyncHttpClientUtil;
import com.ellaza.zzsqs.app.net.DefaultAsyncCallback;
import com.ellaza.zzsqs.app.util.ScreenUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费码激活
 */
@SuppressLint("NewApi")
public class ActiveCodeActivity extends BaseActivity {

	/**
	 * Intent extras: DATA_KEY carries the serializable CodeQueryBean and CODE_KEY the query string
	 * used again after activation.
	 */
	public final static String DATA_KEY = "DATA_KEY";
	public final static String CODE_KEY = "CODE_KEY";

	private CodeQueryBean mData;
	private List<CodeQueryBean.CodeListItemBean> CodeList;

	private LinearLayout ConView;
	/**
	 * Positions in CodeList of the selected codes, kept in tap order; setItem clears them on every
	 * rebuild.
	 */
	private List<Integer> selectedIndexes;
	private MessageDialog mMessageDialog;
	private String codeKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activecode);
		initNav("消费码激活");
		initNavHeader();
		initDatas();
		initViews();
	}

	@Override
	protected void initViews() {

		// initViews runs again after each requery, so these lists are replaced; the click
		// listeners reach them through the activity's fields, so they see the new ones.
		CodeList = new ArrayList<CodeQueryBean.CodeListItemBean>();
		selectedIndexes = new ArrayList<Integer>();

		mMessageDialog = new MessageDialog(mContext);
		mMessageDialog.setMessage("确认激活码 ？");

		final CodeQueryBean.ObjItemBean objBean = mData.getObj();
		// 消息
		TextView orderNumTxt = (TextView) findViewById(R.id.orderNumTxt);
		orderNumTxt.setText("订单号 ： " + objBean.getOrderNum());
		TextView statusTxt = (TextView) findViewById(R.id.statusTxt);
		GradientDrawable statuBg = new GradientDrawable();
		// This screen always uses the getIStatus table, whatever the user type; status 1 reads
		// entry 0.
		Object[] obj = AppConfig.getIStatus(objBean.getStatus() - 1);
		int color = Color.parseColor((String) obj[0]);
		statusTxt.setText((CharSequence) obj[1]);
		statusTxt.setTextColor(color);
		statusTxt.setBackground(statuBg);
		statuBg.setCornerRadii(new float[] { 10, 10, 10, 10, 10, 10, 10, 10 });
		statuBg.setStroke(ScreenUtil.getPixel(mContext, 1), color);
		TextView createDateTxt = (TextView) findViewById(R.id.createDateTxt);
		createDateTxt.setText(objBean.getCreateDate());
		TextView titleTxt = (TextView) findViewById(R.id.titleTxt);
		titleTxt.setText("商品名称： " + objBean.getTitle());
		TextView numTxt = (TextView) findViewById(R.id.numTxt);
		numTxt.setText("数量： x " + objBean.getNum());
		TextView priceTxt = (TextView) findViewById(R.id.priceTxt);
		priceTxt.setText("总价： ￥ " + objBean.getTotalPrice());
		TextView userNameTxt = (TextView) findViewById(R.id.userNameTxt);
		userNameTxt.setText("收货人 ： " + objBean.getUserName());
		TextView phoneTxt = (TextView) findViewById(R.id.phoneTxt);
		phoneTxt.setText("联系电话 ：　" + objBean.getCellPhone());

		// 码
		ConView = (LinearLayout) findViewById(R.id.ConView);
		setItem(mData.getCodeList());

		findViewById(R.id.callBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拨打电话
				submitCall(objBean.getCellPhone());
			}
		});
		findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedIndexes.size() == 0) {
					Toast.makeText(mContext, "请选择要激活的消费码 ", Toast.LENGTH_SHORT).show();
				} else {
					mMessageDialog.show();
				}
			}
		});

		mMessageDialog.setSubmitBtnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Codes are joined in tap order with a trailing comma, so selecting "A" and then
				// "B" sends "A,B,".
				String disCodes = new String();
				for (int i = 0; i < selectedIndexes.size(); i++) {
					disCodes += CodeList.get(selectedIndexes.get(i)).getDisCode() + ",";
				}
				loadOrderUse(disCodes);
				mMessageDialog.dismiss();
			}
		});

	}

	@Override
	protected void initDatas() {
		mData = (CodeQueryBean) getIntent().getSerializableExtra(DATA_KEY);
		codeKey = getIntent().getStringExtra(CODE_KEY);
	}

	/**
	 * 添加子项目
	 * 
	 * @param codes
	 */
	private void setItem(List<CodeQueryBean.CodeListItemBean> codes) {
		CodeList.clear();
		CodeList.addAll(codes);
		ConView.removeAllViews();
		selectedIndexes.clear();
		for (int i = 0; i < codes.size(); i++) {
			final int index = i;
			final CodeQueryBean.CodeListItemBean bean = codes.get(i);
			View v = LayoutInflater.from(mContext).inflate(R.layout.view_code_active_item, null);

			TextView codeTxt = (TextView) v.findViewById(R.id.codeTxt);
			codeTxt.setText(bean.getDisCode());
			TextView codeStatusTxt = (TextView) v.findViewById(R.id.codeStatusTxt);
			// Code rows use elements 2 and 3 of the same status entry, the colour and the label,
			// instead of elements 0 and 1.
			Object[] obj = AppConfig.getIStatus(bean.getStatus() - 1);
			int color = Color.parseColor((String) obj[2]);
			codeStatusTxt.setText((CharSequence) obj[3]);
			codeStatusTxt.setTextColor(color);
			TextView createDateTxt = (TextView) v.findViewById(R.id.createDateTxt);
			createDateTxt.setText("消费时间 ： " + bean.getUseDate());
			// A code with status 1 is selectable and shows the choose button without a use date;
			// any other status shows its use date and no button.
			createDateTxt.setVisibility(bean.getStatus() == 1 ? View.GONE : View.VISIBLE);
			ConView.addView(v);

			v.findViewById(R.id.chooseBtn).setVisibility(bean.getStatus() == 1 ? View.VISIBLE : View.GONE);

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only status-1 rows toggle, and each listener captures its own row index.
					if (bean.getStatus() == 1) {
						View chooseBtn = v.findViewById(R.id.chooseBtn);
						chooseBtn.setSelected(!chooseBtn.isSelected());
						if (selectedIndexes.contains(index)) {
							// Integer.valueOf makes this call remove the matching value, not the
							// element at that position.
							selectedIndexes.remove(Integer.valueOf(index));
						} else {
							selectedIndexes.add(index);
						}
					}
				}
			});
		}
	}

	/**
	 * 拨打电话
	 * 
	 * @param tel
	 */
	private void submitCall(final String tel) {
		// Asks for confirmation before starting the call intent from AppIntent.toTel.
		new AlertDialog.Builder(this).setMessage("是否拨打 " + tel + " ？")
				.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(AppIntent.toTel(tel));
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 激活消费码
	 * 
	 * @param disCodes
	 */
	private void loadOrderUse(String disCodes) {
		AsyncHttpClientUtil.getInstance(mContext).OrderUse(disCodes, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject object = new JSONObject(s);
					// The server message is toasted whether or not the code is 200; only a 200
					// reply triggers the requery.
					if (object.getInt("code") == 200) {
						queryCode(codeKey);
					}
					Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 消费码查询
	 * 
	 * @param code
	 */
	private void queryCode(String code) {
		// The caller passes codeKey from the intent, not the codes just activated.
		AsyncHttpClientUtil.getInstance(mContext).CodeQuery(code, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject object = new JSONObject(s);
					if (object.getInt("code") == 200) {
						// Replacing mData and rerunning initViews redraws the order, clears the
						// selection and registers fresh listeners and a new dialog.
						mData = new Gson().fromJson(object.getString("data"), CodeQueryBean.class);
						initViews();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
