/*
 * ListView with a collapsible header for pull-to-refresh and a footer for load-more. onTouchEvent
 * grows the header while the user drags down at the top, and releasing past its natural height
 * fires onRefresh; stopRefresh collapses it again. Reaching the footer by scrolling or tapping
 * fires onLoadMore, and mPullLoading blocks further calls until stopLoadMore or
 * setPullLoadEnable(true) clears it. mPullRefreshing likewise blocks new pulls while a refresh is
 * pending.
 */
package com.ellaza.zzsqs.app.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.zzsqs.app.R;

/**
 * 下拉刷新、上拉加载更多的ListView。头部与底部行的 id 小于 0。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 下拉距离的阻尼 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no drag is in progress; it is reset on up or cancel and replaced on the first move.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private View mHeaderView;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderHeight;
	private boolean mPullRefreshing;

	private View mFooterView;
	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list listens to its own scroll state so it can start load-more at the end.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// The natural header height comes from the content view's layout params, while the header
		// row itself starts at height 0, so it is hidden.
		mHeaderHeight = mHeaderView.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部行只加一次，保证在列表最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/** 是否显示底部的加载更多 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterView.setClickable(enable);
		if (enable) {
			// Re-enabling also clears any pending load state, so the footer shows its hint again.
			mPullLoading = false;
			setFooterLoading(false);
		}
	}

	/** 首次加载：显示刷新中的头部，不回调监听 */
	public void fisrtRefresh() {
		mPullRefreshing = true;
		setHeaderState(2);
		// Shows the header at full height in the loading state without calling onRefresh; the
		// caller's own load must end with updateBack or stopRefresh.
		setHeaderHeight(mHeaderHeight);
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderState(0);
		setHeaderHeight(0);
	}

	/** 首次加载结束，收回头部 */
	public void updateBack() {
		stopRefresh();
	}

	public void stopLoadMore() {
		mPullLoading = false;
		setFooterLoading(false);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void startLoadMore() {
		// Ignored while disabled, already loading, or with no listener, so repeated scroll stops
		// or taps before stopLoadMore produce only one onLoadMore.
		if (mEnablePullLoad && !mPullLoading && mListViewListener != null) {
			mPullLoading = true;
			setFooterLoading(true);
			mListViewListener.onLoadMore();
		}
	}

	private void setFooterLoading(boolean loading) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(loading ? View.GONE : View.VISIBLE);
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Clamped at 0 so that dragging up past the top never gives a negative height.
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	/** 0 下拉刷新，1 松开刷新，2 正在刷新 */
	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == 2 ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(state == 2 ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(state == 0 ? R.string.xlistview_header_hint_normal
				: state == 1 ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_loading);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move may arrive without a down seen here; the current position then becomes the
			// start, so the first delta is 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Acts only when the header row is at the top and no refresh is running; an upward
			// move is followed only while the header is still open.
			if (getFirstVisiblePosition() == 0 && !mPullRefreshing && (getHeaderHeight() > 0 || deltaY > 0)) {
				// The drag is damped by 1.8: moving 90 px adds 50 px of header.
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				setHeaderState(getHeaderHeight() > mHeaderHeight ? 1 : 0);
				// Keeps the list pinned at the top while the header grows.
				setSelection(0);
			}
			break;
		default:
			// Up, cancel and any other action end the drag.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && !mPullRefreshing) {
				if (getHeaderHeight() > mHeaderHeight && mListViewListener != null) {
					// 拉过头部高度后松开：刷新
					mPullRefreshing = true;
					setHeaderState(2);
					setHeaderHeight(mHeaderHeight);
					mListViewListener.onRefresh();
				} else {
					// Released short of full height, or with no listener: the header collapses.
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动停在列表末尾时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer rows, so this condition means the footer row
			// is visible.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
