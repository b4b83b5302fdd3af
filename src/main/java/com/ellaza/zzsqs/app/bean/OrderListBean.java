/*
 * One page of orders plus four per-status counters. The counters are strings, and each list entry
 * carries oid, orderNum, title, total, creation time and an int status.
 */
package com.ellaza.zzsqs.app.bean;

import java.util.List;

/**
 * 订单列表及各状态数量。
 */
public class OrderListBean {

	private String waitNum;
	private String succNum;
	private String myNum;
	private String okNum;
	private List<ItemsBean> items;

	public String getWaitNum() {
		return waitNum;
	}
	public String getSuccNum() {
		return succNum;
	}
	public String getMyNum() {
		return myNum;
	}
	public String getOkNum() {
		return okNum;
	}
	public List<ItemsBean> getItems() {
		return items;
	}

	public static class ItemsBean {
		private String oid;
		private String orderNum;
		private String title;
		private String totalPrice;
		private String createDate;
		private int status;

		public String getOid() {
			return oid;
		}
		public String getOrderNum() {
			return orderNum;
		}
		public String getTitle() {
			return title;
		}
		public String getTotalPrice() {
			return totalPrice;
		}
		public String getCreateDate() {
			return createDate;
		}
		public int getStatus() {
			return status;
		}
	}
}
