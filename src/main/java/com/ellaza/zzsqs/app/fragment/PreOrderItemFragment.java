/*
 * Shows a paged list of reserved orders. When orderType is 6 it loads desk reservations through
 * getPreOrderList, and otherwise it loads the order list for that type. The fields pgnm and state
 * are shared between the pull-to-refresh listener, loadData and doRes: state tells doRes whether
 * to replace the list (0 or 1) or append to it (2), and pgnm only moves forward once a load-more
 * response is merged. initViews must run before any load, because doRes writes into mData,
 * mAdapter and emptyView.
 */
package com.ellaza.zzsqs.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.adapter.PreOrderItemAdapter;
import com.ellaza.zzsqs.app.bean.ODOrderBean;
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

/***
 * 已预订
 */
public class PreOrderItemFragment extends BaseFragment {
    /**
     * 分类
     */
    private int cateType;
    /**
     * 订单类型，等于6时为桌位预订
     */
    private int orderType;
    private XListView xlistview;
    private List<ODOrderBean> mData;
    private PreOrderItemAdapter mAdapter;
    private EmptyView emptyView;
    /**
     * Index of the last page merged into mData. For example, after the first load pgnm is 0, load
     * more asks for page 1, and a successful code-200 response then raises pgnm to 1.
     */
    private int pgnm;
    /**
     * Request code for the desk-detail screen; onActivityResult reloads only for this code.
     */
    public static final int PREORDER = 1;
    /**
     * 等于1，下拉刷新，等于2，加载更多
     */
    private int state;


    public final static String KEY_CATE_TYPE = "KEY_CATE_TYPE";
    public final static String KEY_ORDER_TYPE = "KEY_ORDER_TYPE";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_item, null);
        xlistview = (XListView) v.findViewById(R.id.xlistview);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before initViews, because initViews uses orderType to switch the adapter into desk
        // mode.
        orderType = getArguments().getInt(KEY_ORDER_TYPE);
        initViews();
        initDatas();
    }

    @Override
    public void initDatas() {
        cateType = getArguments().getInt(KEY_CATE_TYPE);
        firstLoad();
    }

    /**
     * 第一次联网
     */
    private void firstLoad() {
        // Resetting both fields makes doRes replace the list instead of appending to it.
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
                // pgnm is not changed here; doRes advances it only after the next page arrives, so
                // a failed request asks for the same page again.
                loadData(pgnm + 1);
            }
        });
        // 点击进入详情
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as an index into mData, so rows with a negative id are
                // ignored.
                int index = (int) id;
                if (index >= 0) {
                    Intent intent ;
                    // Ordinary orders open their detail by oid with no result. Desk reservations
                    // open by desk ID for a result, so changes made there can trigger a reload.
                    if (orderType != 6) {
                        intent = AppIntent.getOrderDetailActivity(mContext);
                        intent.putExtra("OID_KEY", mData.get(index).getOid());
                        startActivity(intent);
                    } else {
                        intent = AppIntent.getODDetailActivity(mContext);
                        intent.putExtra("KEY_ID", mData.get(index).getDeskID());
                        startActivityForResult(intent, PREORDER);
                    }
                }
            }
        });
        mData = new ArrayList<>();
        mAdapter = new PreOrderItemAdapter(mContext, mData);
        if (orderType == 6) {  //区分已预订的是否为桌位预订
            mAdapter.setIsDesk(true);
        }
        xlistview.setAdapter(mAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 需要时刷新列表
        if (requestCode == PREORDER && resultCode == Activity.RESULT_OK) {
            boolean  isUpdate = data.getBooleanExtra("isUpdate", false);
            if (isUpdate) {
                firstLoad();
            }
        }
    }

    public void updateCurrentData() {
        initDatas();
    }

    private void loadData(int pgnum){
        if (orderType == 6) {
            AsyncHttpClientUtil.getInstance(mContext).getPreOrderList(pgnum, new DefaultAsyncCallback(mContext) {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    doRes(response);
                }
            });
        } else {
            AsyncHttpClientUtil.getInstance(mContext).loadOrderlist(orderType, pgnum, new DefaultAsyncCallback(mContext) {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    doRes(response);
                }
            });
        }
    }

    /**
     * On code 200 the items are merged and load more stays enabled only while total exceeds the
     * loaded count. For example, with total 25, ten items enable it, and once the count reaches 25
     * it is disabled. Any other code empties the list and disables load more.
     */
    private void doRes(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int code = json.getInt("code");
            if(code == 200){
                JSONObject data = json.getJSONObject("data");
                int total = data.getInt("total");
                if(data.has("items")){
                    String items = data.getString("items");
                    Type listType = new TypeToken<List<ODOrderBean>>() {
                    }.getType();
                    List<ODOrderBean> temp =  new Gson().fromJson(items, listType);
                    // A first load or a refresh replaces the list; a load more appends to it and
                    // counts the page as consumed.
                    if (state != 2) {
                        mData.clear();
                    } else {
                        pgnm++;
                    }
                    mData.addAll(temp);
                    if(total > mData.size()){
                        xlistview.setPullLoadEnable(true);
                    }else{
                        xlistview.setPullLoadEnable(false);
                    }
                }else{
                    // When there is no items key, a refresh still clears the list and a load more
                    // still advances pgnm, while load-more enabling is left as it was.
                    if (state != 2) {
                        mData.clear();
                    } else {
                        pgnm++;
                    }
                }
                //设置适配器刷新ListView
                mAdapter.notifyDataSetChanged();
            }else{
                mData.clear();
                //设置适配器刷新ListView
                mAdapter.notifyDataSetChanged();
                emptyView.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                xlistview.setPullLoadEnable(false);
            }
        } catch (JSONException e) {
            // The finally block still runs after this return, so a malformed response also ends
            // the refresh and updates the empty view.
            return;
        } finally{
            // Runs for every response that reaches doRes, even when parsing fails, so the list's
            // loading state ends and the empty view matches mData.
            onComplete(xlistview, state);
            emptyView.setVisibility(!mData.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

}
