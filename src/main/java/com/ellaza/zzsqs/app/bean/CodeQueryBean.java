/*
 * Pairs an order summary (obj) with the list of its codes. The outer class and both nested classes
 * are Serializable because Java serialization walks every field, and a single non-serializable
 * member would make putting the result into an Intent fail.
 */
package com.ellaza.zzsqs.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 消费码查询结果，经 Intent 传递，所以可序列化。
 */
public class CodeQueryBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private ObjItemBean obj;
	/**
	 * Declared as List, so the object stored here at runtime must itself be serializable, such as
	 * an ArrayList.
	 */
	private List<CodeListItemBean> codeList;

	public ObjItemBean getObj() {
		return obj;
	}
	public List<CodeListItemBean> getCodeList() {
		return codeList;
	}

	public static class ObjItemBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String orderNum;
		private int status;
		private String createDate;
		private String title;
		private String num;
		private String totalPrice;
		private String userName;
		private String cellPhone;

		public String getOrderNum() {
			return orderNum;
		}
		public int getStatus() {
			return status;
		}
		public String getCreateDate() {
			return createDate;
		}
		public String getTitle() {
			return title;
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

	public static class CodeListItemBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String disCode;
		private int status;
		private String useDate;

		public String getDisCode() {
			return disCode;
		}
		public int getStatus() {
			return status;
		}
		public String getUseDate() {
			return useDate;
		}
	}
}
