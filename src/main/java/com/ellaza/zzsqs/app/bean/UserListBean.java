/*
 * Delivery person shown by DeliveryAdapter, which passes cellPhone to the call callback.
 */
package com.ellaza.zzsqs.app.bean;

/**
 * 配送人员。
 */
public class UserListBean {

	private String userId;
	private String userName;
	private String cellPhone;

	public String getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public String getCellPhone() {
		return cellPhone;
	}
}
