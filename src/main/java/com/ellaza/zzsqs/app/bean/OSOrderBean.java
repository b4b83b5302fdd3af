/*
 * Holds one row of the service-order list as a mutable bean. OrderItemAdapter reads its title,
 * status, phone, address and service time. The status must be a decimal string from "1" to "5"
 * because it becomes an index into that adapter's label and colour arrays.
 */
package com.ellaza.zzsqs.app.bean;

public class OSOrderBean {

	  //订单状态
	  private String status;
	  //顾客电话
	  private String cellPhone; 
	  //顾客名
	  private String ccName;
	  //订单标示id
	  private int saId;
	  //预约时间
	private String serveTime; 
	//顾客地址
	private String address;
	//主题标题问题
	private String title;
	//房间号
	private String room;

	public void setRoom(String tempStr) { 
		room = tempStr;
	}
	public String getRoom() {
		return room;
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
	 * Accessor names are shortened: Ti maps to title, Dt to serveTime, Phone to cellPhone and ID
	 * to saId.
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
