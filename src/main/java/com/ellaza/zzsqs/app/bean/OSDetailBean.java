/*
 * Holds the details of one service order as a mutable bean: customer contact and address, service
 * type and time, status, sign-off and dispatch flags, the worker's name and phone, and the total
 * price. Each setter stores its value as given, with no checks, and the flags and price are kept
 * as strings.
 */
package com.ellaza.zzsqs.app.bean;

public class OSDetailBean {

	// 联系方式
	private String cellPhone; 
	// 服务类型
	private String serveType; 
	// 预约时间
	private String serveTime; 
	// 标题
	private String title;
	// 主键id
	private int saId;
	// 服务地址
	private String address;
	// 客户
	private String ccName;
	// 订单状态
	private String status;
	// 签收
	private String isShouHuo;
	// 是否派单
	private String isTask;
	// 维修人员名
	private String tName;
	private String tPhone;
	// 总价
	private String totalPrice;
	
	
	public void setTotalPrice(String tempStr) { 
		totalPrice = tempStr;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public void setTPhone(String tempStr) { 
		tPhone = tempStr;
	}
	public String getTPhone() {
		return tPhone;
	}
	public void setTName(String tempStr) { 
		tName = tempStr;
	}
	public String getTName() {
		return tName;
	}
	
	public void setIsTask(String tempStr) { 
		isTask = tempStr;
	}
	public String getIsTask() {
		return isTask;
	}
	/**
	 * Accessor names differ from the field: setSShouHuo and getSShouHuo read and write isShouHuo.
	 */
	public void setSShouHuo(String tempStr) { 
		isShouHuo = tempStr;
	}
	public String getSShouHuo() {
		return isShouHuo;
	}
	
	public void setServeType(String tempStr) { 
		serveType = tempStr;
	}
	public String getServeType() {
		return serveType;
	}
	public void setAddress(String tempStr) { 
		address = tempStr;
	}
	public String getAddress() {
		return address;
	}
	public void setCcName(String tempStr) { 
		ccName = tempStr;
	}
	public String getCcName() {
		return ccName;
	}
	/**
	 * setTi and getTi map to title, setPhone and getPhone to cellPhone, setDt and getDt to
	 * serveTime, and setID and getID to saId, the same names OSOrderBean uses.
	 */
	public void setTi(String tempStr) { 
		title = tempStr;
	}
	public String getTi() {
		return title;
	}
	public void setStatus(String tempStr) { 
		status = tempStr;
	}
	public String getStatus() {
		return status;
	}
	public void setPhone(String tempStr) { 
		cellPhone = tempStr;
	}
	public String getPhone() { 
		return cellPhone;
	}
	public void setDt(String tempStr) { 
		serveTime = tempStr;
	}
	public String getDt() { 
		return serveTime;
	}
	public void setID(int tempInt) { 
		saId = tempInt;
	}
	public int getID() {
		return saId;
	}
}
