/*
 * Group-buy order detail with getters only; status is an int code, while num and totalPrice are
 * strings, so any arithmetic on them needs parsing first.
 */
package com.ellaza.zzsqs.app.bean;

/**
 * 团购订单详情。
 */
public class BuyOrderBean {

	private String sname;
	private String sellerAddress;
	private String telePhone;
	private String orderNum;
	private int status;
	private String num;
	private String totalPrice;
	private String userName;
	private String cellPhone;

	public String getSname() {
		return sname;
	}
	public String getSellerAddress() {
		return sellerAddress;
	}
	public String getTelePhone() {
		return telePhone;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public int getStatus() {
		return status;
	}
	public String getNum() {
		return num;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public String getUserName() {
		return userName;
	}
	public String getCellPhone() {
		return cellPhone;
	}
}
