/*
 * Binds order beans to list rows in one of two layouts chosen by the isDesk flag: desk
 * reservations or takeaway orders. A new row is inflated with the layout for the current flag, and
 * its views are cached in a ViewHolder tag that later calls reuse. Desk rows take the status text
 * and badge colour from the local arrays. Takeaway rows get a colour and label pair from
 * AppConfig, picked by user type, and draw an outlined rounded badge.
 */
package com.ellaza.zzsqs.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.zzsqs.app.MyApp;
import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.bean.ODOrderBean;
import com.ellaza.zzsqs.app.constants.AppConfig;
import com.ellaza.zzsqs.app.util.DrawableUtil;
import com.ellaza.zzsqs.app.util.ScreenUtil;

import java.util.List;

/**
 * 预订单列表适配器
 * 
 * */

public class PreOrderItemAdapter extends BaseAdapter {

	private Context oContext;
	private List<ODOrderBean> mData;
	/**
	 * Read both when a row is inflated and when it is filled, so setIsDesk has to be called before
	 * rows are first created; a recycled row keeps the views of the layout it was inflated with.
	 */
	private Boolean isDesk = false;
	
	/**
	 * Used for desk rows only: index i holds status i + 1, so "1" to "3" are accepted, and
	 * colorVec gives the colour at the same index.
	 */
	private String[] labelVec = new String[]{"待确认  ","已确认 ","拒绝 "};
	private String[] colorVec = new String[]{"#ff7f00","#86b229","#69caff"};
	
	public PreOrderItemAdapter(Context context, List<ODOrderBean> list) {
		oContext = context;
		mData = list;
	}
	public void setIsDesk(Boolean isDesk) {
		this.isDesk = isDesk;
	}
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 每个Item的holder
	class ViewHolder {
		/**
		 * One drawable per holder, so each row's badge keeps its own stroke colour without
		 * touching other rows.
		 */
		GradientDrawable statuBg = new GradientDrawable();
		// 桌位预订单
		TextView tiTxt;
		TextView statusTxt;
		TextView telTxt;
		TextView numTxt;
		TextView dtTxt;
		TextView messageTxt;
		// 外卖订单
		TextView orderNumTxt;
		
		TextView SnameTxt;
		TextView priceTxt;
		TextView createTimeTxt;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();

			if (isDesk) {
				// 桌位预订单
				convertView = LayoutInflater.from(oContext).inflate(R.layout.view_od_order_item, null);
				vh.tiTxt = (TextView) convertView.findViewById(R.id.od_tiTxt);
				vh.statusTxt = (TextView) convertView.findViewById(R.id.od_statusTxt);
				vh.telTxt = (TextView) convertView.findViewById(R.id.od_telTxt);
				vh.numTxt = (TextView) convertView.findViewById(R.id.od_numTxt);
				vh.dtTxt = (TextView) convertView.findViewById(R.id.od_timeTxt);
				vh.messageTxt = (TextView) convertView.findViewById(R.id.od_msgTxt);
			} 
			else {
				// 外卖预订单
				convertView = LayoutInflater.from(oContext).inflate(R.layout.view_order_fragment_child, null);
				vh.orderNumTxt = (TextView) convertView.findViewById(R.id.orderNumTxt);
				vh.statusTxt = (TextView) convertView.findViewById(R.id.statusTxt);
				vh.SnameTxt = (TextView) convertView.findViewById(R.id.SnameTxt);
				vh.priceTxt = (TextView) convertView.findViewById(R.id.priceTxt);
				vh.createTimeTxt = (TextView) convertView.findViewById(R.id.createTimeTxt);
			}
			
		    convertView.setTag(vh);
		}
		else {
		    vh = (ViewHolder) convertView.getTag();	
		}
		
		ODOrderBean oob = mData.get(position);
		if (oob != null) {
		    if (isDesk) {
		    	// 桌位预订单
		    	vh.tiTxt.setText(oob.getTitle());
		    	// Status "2" gives index 1, which picks 已确认 and the second colour.
		    	int idex = Integer.parseInt(oob.getStatus()) - 1;
			    vh.statusTxt.setText(labelVec[idex]);
			    Drawable drawable = DrawableUtil.createShape(0, null, colorVec[idex], 4);
			    vh.statusTxt.setBackgroundDrawable(drawable);
			    vh.telTxt.setText("联系电话："+oob.getCellPhone());
			    String numStr = "人数："+"<font color=\"#82ae32\">"+oob.getNum()+"</font>";
			    vh.numTxt.setText(Html.fromHtml(numStr));
			    String timeStr = "预定时间："+"<font color=\"#82ae32\">"+oob.getTime()+"</font>";
			    vh.dtTxt.setText(Html.fromHtml(timeStr));
			    vh.messageTxt.setText("备注："+oob.getRemark());
		    }
		    else {
		    	// 外卖预订单
		    	vh.orderNumTxt.setText("订单号 ： "+oob.getOrderNum());
		    	vh.SnameTxt.setText(oob.getTitle());
		    	vh.priceTxt.setText("￥"+oob.getTotalPrice());
		    	vh.createTimeTxt.setText("下单时间 ： "+oob.getCreateDate());
		    	
		    	Object[] oeStatus;
		    	// User types up to 6 read their status table from getOEStatus, and higher types
		    	// read from getIStatus; both are indexed by status minus one.
		    	if (MyApp.userType <= 6) {
		    		oeStatus = AppConfig.getOEStatus(Integer.parseInt(oob.getStatus())-1);
		    	}
		    	else {
		    		oeStatus = AppConfig.getIStatus(Integer.parseInt(oob.getStatus())-1);
		    	}
	    		// The casts require element 0 of the returned pair to be a colour string for
	    		// Color.parseColor and element 1 to be the label.
	    		int color = Color.parseColor((String) oeStatus[0]);
	    		vh.statusTxt.setText((CharSequence) oeStatus[1]);
	    		vh.statusTxt.setTextColor(color);   
	    		vh.statusTxt.setBackground(vh.statuBg);
	    		// The eight values are the x and y radii of the four corners, all 10 pixels.
	    		vh.statuBg.setCornerRadii(new float[]{10,10,10,10,10,10,10,10});
	    		// The outline uses the same colour as the text, with the width returned by
	    		// ScreenUtil.getPixel(oContext, 1).
	    		vh.statuBg.setStroke(ScreenUtil.getPixel(oContext, 1), color);
		    }
		}
		return convertView;
	}

}
