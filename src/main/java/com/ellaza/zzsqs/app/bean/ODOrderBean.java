/*
 * Holds one reservation or takeaway order as a mutable bean with a getter and setter per field and
 * no checks. For desk rows PreOrderItemAdapter reads the title, status, cell phone, people count,
 * time and remark. For takeaway rows it reads the order number, title, total price, creation date
 * and status.
 */
package com.ellaza.zzsqs.app.bean;

public class ODOrderBean {

	/**
	 * Party size, shown as the people count of a desk row.
	 */
	private int num;
	private String orderNum; 
	// 主键id
	private String oid;
	// 桌位名
	private String title;
	// 联系方式
	private String cellPhone; 
	// 预订时间
	private String time; 
	// 留言
	private String remark;
	private String createDate;
	/**
	 * Read and written through setDeskID and getDeskID.
	 */
	private int deskId;
	// 状态
	private String status;
	// 总价Price
	private String totalPrice;
	// 姓名
	private String userName;
	
	public void setNum(int num) { 
		this.num = num;
	}
	public int getNum() {
		return num;
	}
	
	public void setDeskID(int id) { 
		this.deskId = id;
	}
	public int getDeskID() {
		return deskId;
	}
	
	public void setRemark(String remark) { 
		this.remark = remark;
	}
	public String getRemark() {
		return remark;
	}
	
	public void setTime(String time) { 
		this.time = time;
	}
	public String getTime() { 
		return time;
	}
	public void setCellPhone(String cellPhone) { 
		this.cellPhone = cellPhone;
	}
	public String getCellPhone() { 
		return cellPhone;
	}
	public void setUserName(String userName) { 
		this.userName = userName;
	}
	public String getUserName() { 
		return userName;
	}
	/**
	 * @param oid the oid to set
	 */
	public void setOid(String oid) {
		this.oid = oid;
	}
	/**
	 * @return the oid
	 */
	public String getOid() {
		return oid;
	}
	/**
	 * @param orderNum the orderNum to set
	 */
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	/**
	 * @return the orderNum
	 */
	public String getOrderNum() {
		return orderNum;
	}
	
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	/**
	 * @return the createDate
	 */
	public String getCreateDate() {
		return createDate;
	}
	
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	/**
	 * @return the totalPrice
	 */
	public String getTotalPrice() {
		return totalPrice;
	}
	
	public void setTitle(String title) { 
		this.title = title;
	}
	public String getTitle() { 
		return title;
	}
	/**
	 * Kept as text; the adapter parses it as a decimal number and uses it minus one as an array
	 * index, so it must start at 1.
	 */
	public void setStatus(String status) { 
		this.status = status;
	}
	public String getStatus() {
		return status;
	}
}
