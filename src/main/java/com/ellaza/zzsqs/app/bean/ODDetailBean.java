/*
 * Table-booking detail; unlike the order beans, its status is a String, while num is an int.
 */
package com.ellaza.zzsqs.app.bean;

/**
 * 桌位预订详情。
 */
public class ODDetailBean {

	private String title;
	private String status;
	private String cellPhone;
	private int num;
	private String time;
	private String remark;

	public String getTitle() {
		return title;
	}
	public String getStatus() {
		return status;
	}
	public String getCellPhone() {
		return cellPhone;
	}
	public int getNum() {
		return num;
	}
	public String getTime() {
		return time;
	}
	public String getRemark() {
		return remark;
	}
}
