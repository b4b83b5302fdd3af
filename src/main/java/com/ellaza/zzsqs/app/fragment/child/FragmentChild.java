/*
 * Shows a paged list of orders for the order type passed in the arguments, and opens an order's
 * detail screen when a row is tapped. Every resume clears the list and loads page 0.
 * Pull-to-refresh reloads page 0, and load-more asks for the next page and appends it. The request
 * callback reads the shared state and pgnm fields to decide whether to replace or append, and
 * whether to step the page back on failure. FragmentChildAdapter holds the same mData list, so the
 * callback changes it in place and then notifies the adapter.
 */
package com.ellaza.zzsqs.app.fragment.child;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ellaza.zzsqs.app.MyApp;
import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.bean.OrderListBean;
import com.ellaza.zzsqs.app.constants.AppIntent;
import com.ellaza.zzsqs.app.fragment.BaseFragment;
import com.ellaza.zzsqs.app.fragment.IOrderFragment;
import com.ellaza.zzsqs.app.fragment.child.adapter.FragmentChildAdapter;
import com.ellaza.zzsqs.app.net.AsyncHttpClientUtil;
import com.ellaza.zzsqs.app.net.DefaultAsyncCallback;
import com.ellaza.zzsqs.app.widget.EmptyView;
import com.ellaza.zzsqs.app.widget.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentChild extends BaseFragment {

	/**
	 * Arguments key holding the order type, which loadData sends to loadOrderlist as the status.
	 */
	public static final String KEY_ORDER_TYPE = "KEY_ORDER_TYPE";
	private FragmentChildAdapter mAdapter;
	private List<OrderListBean.ItemsBean> mData;

	private XListView xlistView;

	private EmptyView emptyView;

	/**
	 * state is 0 for a first load, 1 for a refresh and 2 for a load-more, and the request callback
	 * reads it; pgnm is the zero-based page index.
	 */
	private int orderType,state,pgnm;
	private BaseFragment parentFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_oechild, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Bundle.getInt returns 0 when the key is absent, so a fragment created without
		// KEY_ORDER_TYPE loads order type 0.
		orderType = getArguments().getInt(KEY_ORDER_TYPE);
		initViews();
	}

	@Override
	public void initViews() {
		emptyView = (EmptyView) findViewById(R.id.EmptyView);
		emptyView.setVisibility(View.GONE);
		
		// The adapter keeps this same list instance, so the clear and addAll calls in the callback
		// show up after notifyDataSetChanged.
		mData = new ArrayList<OrderListBean.ItemsBean>();

		xlistView = (XListView) findViewById(R.id.xlistview);
		// Load-more stays off until a response brings a full page.
		xlistView.setPullLoadEnable(false);
		mAdapter = new FragmentChildAdapter(mData, mContext);
		xlistView.setAdapter(mAdapter);

		parentFragment = (BaseFragment) getParentFragment();
		
		xlistView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pgnm = 0;
				state=1;
				loadData(orderType);
			}

			@Override
			public void onLoadMore() {
				state=2;
				// A failed load-more steps pgnm back, so the next load-more asks for the same page.
				pgnm = pgnm + 1;
				loadData(orderType);
			}
		});

		xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i;
				// The id is FragmentChildAdapter's getItemId, which is the row position, so it
				// indexes mData directly; negative ids are ignored.
				if (id >= 0) {
					// User types up to 6 and those above 6 open different detail screens;
					// FragmentChildAdapter and PreOrderItemAdapter make the same split when
					// choosing the status table.
					if (MyApp.userType<=6) {
						i = AppIntent.getOrderDetailActivity(mContext);
						i.putExtra("OID_KEY", mData.get((int) id).getOid());
					}else {
						i = AppIntent.getIOrderDetailActivity(mContext);
						i.putExtra("OID_KEY", mData.get((int) id).getOid());
					}
					startActivity(i);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume means coming back from a detail screen refreshes the list from
		// page 0.
		initDatas();
	}

	@Override
	public void initDatas() {
		firstLoad();
	}
	public void firstLoad(){
		// The list is emptied before the request, so a failed first load leaves it empty.
		mData.clear();
		state=0;
		xlistView.fisrtRefresh();
		pgnm = 0;
		loadData(orderType);
	}
	/**
	 * 加載數據
	 * 
	 */
	private void loadData(int status) {

		AsyncHttpClientUtil.getInstance(mContext).loadOrderlist(status, pgnm, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {

					JSONObject object = new JSONObject(s);
					// On a non-200 code the message is toasted and the list is kept; the finally
					// block still completes the refresh.
					if (object.getInt("code") != 200) {
						Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
						if (state == 2) {
							pgnm--;
						}
						return;
					}
					// States 0 and 1 replace the list and state 2 appends, so a refresh of 20 rows
					// followed by one load-more of 20 gives 40 rows.
					if (state!=2) {
						mData.clear();
					}
					JSONObject data = object.getJSONObject("data");
					OrderListBean temp = new Gson().fromJson(String.valueOf(data), OrderListBean.class);
					// With a pageSize of 10, a page of 10 items enables load-more and a page of 7
					// disables it.
					int pagesize = data.getInt("pageSize");
					mData.addAll(temp.getItems());
					// The parent receives the whole parsed page, not only its items.
					if (parentFragment instanceof IOrderFragment) {
						((IOrderFragment) parentFragment).setNumTxt(temp);
					}
					// A full page may have a next one; a shorter page is the last.
					if (temp.getItems().size() >= pagesize) {
						xlistView.setPullLoadEnable(true);
					} else {
						xlistView.setPullLoadEnable(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mAdapter.notifyDataSetChanged();
					onComplete(xlistView, state);
					// After any success response, including a non-200 code, the empty view follows
					// whether the list has any rows.
					emptyView.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}

			@Override
			public void onFail(int code, String s) {
				super.onFail(code, s);
				// onFail does not notify the adapter or touch the empty view; it only rolls back a
				// load-more page and ends the pull state.
				if (state == 2) {
					pgnm--;
				}
				onComplete(xlistView, state);
			}

			@Override
			public void sendStartMessage() {
				super.sendStartMessage();
				try {
					// Each request start waits one second on whichever thread calls
					// sendStartMessage.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
