/*
 * Shows one paged list of OSOrderBean orders in an XListView with pull-to-refresh and load-more,
 * and opens the detail screen when a row is tapped. The order type and category come from its
 * arguments, and each request uses the order type plus the activity's orderIndex + 1. The state
 * field records which kind of load is in flight (0 first load, 1 refresh, 2 load more), so the
 * shared response handler knows whether to replace the list or to append and advance pgnm. The
 * parent fragments call updateCurrentData, which reruns the first load.
 */
package com.ellaza.zzsqs.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.activity.MainActivity;
import com.ellaza.zzsqs.app.adapter.OrderItemAdapter;
import com.ellaza.zzsqs.app.bean.OSOrderBean;
import com.ellaza.zzsqs.app.constants.AppIntent;
import com.ellaza.zzsqs.app.net.AsyncHttpClientUtil;
import com.ellaza.zzsqs.app.net.DefaultAsyncCallback;
import com.ellaza.zzsqs.app.widget.EmptyView;
import com.ellaza.zzsqs.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderItemFragment extends BaseFragment {
	private List<OSOrderBean> mData;
	private OrderItemAdapter mAdapter;
	/**
	 * pgnm is the last page loaded, starting at 0, and it advances only once a load-more response
	 * arrives.
	 */
	private int pgnm, orderType,state,cateType;
	public final static String KEY_ORDER_TYPE = "KEY_ORDER_TYPE";
	public final static String KEY_CATE_TYPE = "KEY_CATE_TYPE";

	private EmptyView emptyView;
	private XListView xlistview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_item, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViews();
		initDatas();
	}

	@Override
	public void initDatas() {
		orderType = getArguments().getInt(KEY_ORDER_TYPE);
		cateType = getArguments().getInt(KEY_CATE_TYPE);

		firstLoad();
	}

	private void firstLoad() {
		pgnm = 0;
		state = 0;
		xlistview.fisrtRefresh();
		loadData(pgnm);
	}

	@Override
	public void initViews() {
		emptyView = (EmptyView) findViewById(R.id.EmptyView);
		emptyView.setVisibility(View.GONE);

		xlistview = (XListView) findViewById(R.id.xlistview);
		// Load-more stays off until a response reports a total larger than the number of items
		// held.
		xlistview.setPullLoadEnable(false);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pgnm = 0;
				state = 1;
				loadData(pgnm);
			}

			@Override
			public void onLoadMore() {
				state = 2;
				// Asks for the next page but leaves pgnm alone until the response arrives, so a
				// load-more that fails asks for the same page again.
				loadData(pgnm + 1);
			}
		});

		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The row id is used as an index into mData; negative ids are skipped.
				int which = (int) id;
				if (which >= 0) {
					Intent intent = AppIntent.getOSDetailActivity(mContext);
					intent.putExtra("KEY_ID", mData.get(which).getID());
					startActivity(intent);
				}
			}
		});

		// The adapter holds this same list, so loadData changes it in place and then notifies the
		// adapter.
		mData = new ArrayList<OSOrderBean>();
		mAdapter = new OrderItemAdapter(mContext, mData);
		xlistview.setAdapter(mAdapter);
	}

	public void updateCurrentData() {
		
		initDatas();
	}

	/**
	 * 获取数据列表
	 */
	private void loadData(int pgnum) {
		MainActivity mac = (MainActivity) getActivity();
		// Sends the order type, the activity's orderIndex + 1 and the requested page number.
		AsyncHttpClientUtil.getInstance(mContext).LoadOSList(
				String.valueOf(orderType), String.valueOf(mac.orderIndex + 1),
				pgnum, new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject json = new JSONObject(s);
							int code = json.getInt("code");
							if (code == 200) {
								JSONObject data = json.getJSONObject("data");
								int total = data.getInt("total");
								if (data.has("items")) {
									String items = data.getString("items");
									Type typeOfT = new TypeToken<List<OSOrderBean>>() {
									}.getType();
									List<OSOrderBean> temp = new Gson()
											.fromJson(items, typeOfT);
									// A first load or refresh replaces the list, and a load-more
									// appends and advances pgnm; for example, after pages 0 and 1
									// pgnm is 1, so the next load-more asks for page 2.
									if (state != 2) {
										mData.clear();
									} else {
										pgnm = pgnm + 1;
									}
									mData.addAll(temp);

									// Example: with total 25 and 20 items held, load-more turns
									// on; once 25 are held it turns off.
									if (total > mData.size()) {
										xlistview.setPullLoadEnable(true);
									} else {
										xlistview.setPullLoadEnable(false);
									}
								} else {
									// A 200 response without items still clears the list on a
									// first load or refresh, and still counts a load-more page as
									// used.
									if (state != 2) {
										mData.clear();
									} else {
										pgnm = pgnm + 1;
									}
								}
								mAdapter.notifyDataSetChanged();
							} else {
								// Any code other than 200 empties the list and turns load-more
								// off.
								mData.clear();
								mAdapter.notifyDataSetChanged();
								emptyView
								.setVisibility(mData.isEmpty() ? View.VISIBLE
										: View.GONE);
								xlistview.setPullLoadEnable(false);
							}
						} catch (JSONException e) {
						} finally {
							// Runs whether or not parsing succeeded, handing the list and the
							// current state to onComplete, and then shows the empty view only when
							// mData is empty.
							onComplete(xlistview, state);
							emptyView
							.setVisibility(!mData.isEmpty() ? View.GONE
									: View.VISIBLE);
						}
					}
				});
	}
}
