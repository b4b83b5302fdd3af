/*
 * Lists delivery people with their name and phone. index holds the one chosen row, or -1 for none,
 * and setIndex redraws so only that row's choose button is selected. Rows are reused, so getView
 * resets every view state and rebinds the phone click for the current item.
 */
package com.ellaza.zzsqs.app.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.bean.UserListBean;

import java.util.List;

/**
 * 配送人员列表适配器，选中的一行标记为已选
 */
public class DeliveryAdapter extends BaseAdapter {

	public interface DeliveryListener {
		void onCall(String phoneNum);
	}

	private List<UserListBean> mData;
	private Context mContext;
	private int index = -1;
	private DeliveryListener mListener;

	public DeliveryAdapter(List<UserListBean> mData, Context mContext) {
		this.mData = mData;
		this.mContext = mContext;
	}

	public void setIndex(int index) {
		this.index = index;
		notifyDataSetChanged();
	}

	public void setOnDeliveryListener(DeliveryListener listener) {
		mListener = listener;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_order_delivery, null);
		}
		final UserListBean bean = mData.get(position);
		((TextView) convertView.findViewById(R.id.nameTxt)).setText(bean.getUserName());
		((TextView) convertView.findViewById(R.id.phoneTxt)).setText(bean.getCellPhone());
		// Recomputed on every bind; without it, a recycled row would keep a previous row's
		// selection.
		convertView.findViewById(R.id.chooseBtn).setSelected(position == index);
		// A fresh listener on each bind captures this position's bean, so a reused row dials the
		// right number; taps are ignored while no DeliveryListener is set.
		convertView.findViewById(R.id.phoneImg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onCall(bean.getCellPhone());
				}
			}
		});
		return convertView;
	}
}
