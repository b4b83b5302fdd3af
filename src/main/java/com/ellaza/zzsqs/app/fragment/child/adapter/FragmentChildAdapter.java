/*
 * Binds each order in the list shared with FragmentChild to a row showing its number, title,
 * price, creation date and a coloured status label. The status text and colour come from an
 * AppConfig table, which is chosen by MyApp.userType.
 */
package com.ellaza.zzsqs.app.fragment.child.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.zzsqs.app.MyApp;
import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.bean.OrderListBean;
import com.ellaza.zzsqs.app.constants.AppConfig;
import com.ellaza.zzsqs.app.util.ScreenUtil;

import java.util.List;

public class FragmentChildAdapter extends BaseAdapter {

	/**
	 * The same list instance the fragment clears and fills; the constructor makes no copy.
	 */
	private List<OrderListBean.ItemsBean> mData;
	private Context mContext;

	public FragmentChildAdapter(List<OrderListBean.ItemsBean> mData, Context mContext) {
		this.mData = mData;
		this.mContext = mContext;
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
		// Returning the position lets FragmentChild use the click id as an index into its list.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already has its holder stored in the tag, so the view lookups run only
		// when a row is inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_order_fragment_child, null);
			holder.orderNumTxt = (TextView) convertView.findViewById(R.id.orderNumTxt);
			holder.statusTxt = (TextView) convertView.findViewById(R.id.statusTxt);
			holder.SnameTxt = (TextView) convertView.findViewById(R.id.SnameTxt);
			holder.priceTxt = (TextView) convertView.findViewById(R.id.priceTxt);
			holder.createTimeTxt = (TextView) convertView.findViewById(R.id.createTimeTxt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderListBean.ItemsBean bean = mData.get(position);
		holder.orderNumTxt.setText("订单号 ： " + bean.getOrderNum());
		holder.SnameTxt.setText(bean.getTitle());
		holder.priceTxt.setText("￥"+bean.getTotalPrice());
		holder.createTimeTxt.setText("下单时间 ： " + bean.getCreateDate());

		Object[] oeStatus;
		if (MyApp.userType <= 6) {
			// Status values start at 1 and the table index starts at 0, so status 1 reads entry 0;
			// element 0 is a colour string and element 1 is the label.
			oeStatus = AppConfig.getOEStatus(bean.getStatus() - 1);
		} else {
			oeStatus = AppConfig.getIStatus(bean.getStatus() - 1);
		}
		int color = Color.parseColor((String) oeStatus[0]);
		holder.statusTxt.setText((CharSequence) oeStatus[1]);
		holder.statusTxt.setTextColor(color);
		// The drawable belongs to the holder, so a recycled row gets its corners and its stroke
		// colour set again on each bind.
		holder.statusTxt.setBackground(holder.statuBg);
		holder.statuBg.setCornerRadii(new float[] { 10, 10, 10, 10, 10, 10, 10, 10 });
		holder.statuBg.setStroke(ScreenUtil.getPixel(mContext, 1), color);
		return convertView;
	}

	private class ViewHolder {
		/**
		 * One drawable per holder keeps one row's stroke colour from showing on other rows.
		 */
		GradientDrawable statuBg = new GradientDrawable();

		TextView orderNumTxt;// 订单单号
		TextView statusTxt;// 状态
		TextView SnameTxt;// 名称
		TextView priceTxt;// 总价
		TextView createTimeTxt;// 下单时间
	}
}
