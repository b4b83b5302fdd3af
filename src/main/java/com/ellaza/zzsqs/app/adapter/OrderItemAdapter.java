/*
 * Binds a list of service-order beans to rows of a list view. getView inflates a row once, caches
 * its five text views in a ViewHolder stored as the view's tag, and fills them again from the bean
 * at that position on every call. The order's status string picks both the label and the badge
 * colour from two parallel arrays.
 */
package com.ellaza.zzsqs.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.bean.OSOrderBean;
import com.ellaza.zzsqs.app.util.DrawableUtil;

import java.util.List;

/**
 * 服务订单列表适配器
 * 
 * */

public class OrderItemAdapter extends BaseAdapter {

	private Context oContext;
	private List<OSOrderBean> mData;
	
	/**
	 * Parallel with colorVec: index i holds the label for status i + 1, so status must be "1" to
	 * "5".
	 */
	private String[] labelVec = new String[]{"预约中  ","预约成功 ","已完成 ","已取消", "已过期"};
	private String[] colorVec = new String[]{"#ff7f00","#86b229","#69caff", "#b9b9b9", "#b9b9b9"};
	
	public OrderItemAdapter(Context context, List<OSOrderBean> list) {
		oContext = context;
		mData = list;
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

	class ViewHolder {
		TextView tiTxt;
		TextView statusTxt;
		TextView telTxt;
		TextView addrTxt;
		TextView dtTxt;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			// Inflated only for a new row; a recycled row brings its holder in the tag, so
			// findViewById runs once per row view.
			convertView = LayoutInflater.from(oContext).inflate(R.layout.view_os_order_item, null);
			vh = new ViewHolder();
		    vh.tiTxt = (TextView) convertView.findViewById(R.id.os_tiTxt);
		    vh.statusTxt = (TextView) convertView.findViewById(R.id.os_statusTxt);
		    vh.telTxt = (TextView) convertView.findViewById(R.id.os_telTxt);
		    vh.addrTxt = (TextView) convertView.findViewById(R.id.os_addrTxt);
		    vh.dtTxt = (TextView) convertView.findViewById(R.id.os_dtTxt);
		    convertView.setTag(vh);
		}
		else {
		    vh = (ViewHolder) convertView.getTag();	
		}
		OSOrderBean oob = mData.get(position);
		if (oob != null) {
		    vh.tiTxt.setText(oob.getTi());
		    // Status "3" gives index 2, so the row shows 已完成 with the third colour; a status that
		    // is not a decimal number, or falls outside 1 to 5, throws here.
		    int idex = Integer.parseInt(oob.getStatus()) - 1;
		    vh.statusTxt.setText(labelVec[idex]);
		    Drawable drawable = DrawableUtil.createShape(0, null, colorVec[idex], 4);
		    vh.statusTxt.setBackgroundDrawable(drawable);
		    vh.telTxt.setText("联系电话："+oob.getPhone());
		    vh.addrTxt.setText("服务地址："+oob.getAddress());
		    // The value is wrapped in a font tag and parsed by Html.fromHtml, so only the time is
		    // coloured, not the label.
		    String timeStr = "预定时间："+"<font color=\"#82ae32\">"+oob.getDt()+"</font>";
		    vh.dtTxt.setText(Html.fromHtml(timeStr));
		}
		return convertView;
	}

}
