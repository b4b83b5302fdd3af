/*
 * Food and convenience-store order detail. obj holds the header with seller, buyer, delivery and
 * express fields, and items holds one entry per ordered product. AppConfig.getOEStatus expects the
 * header's status minus one.
 */
package com.ellaza.zzsqs.app.bean;

import java.util.List;

/**
 * 美食、便利店订单详情。
 */
public class OrderDetailBean {

	private ObjItemBean obj;
	private List<ItemsBean> items;

	public ObjItemBean getObj() {
		return obj;
	}
	public List<ItemsBean> getItems() {
		return items;
	}

	public static class ObjItemBean {
		private String oid;
		private String sname;
		private String address;
		private String telePhone;
		private String orderNum;
		private int status;
		private String totalPrice;
		private String createDate;
		private String userName;
		private String cellPhone;
		private String freightTime;
		private String remarks;
		/**
		 * isExpress, isTask and isShouHuo are int flags rather than booleans, so callers compare
		 * them against numbers.
		 */
		private int isExpress;
		private String expressName;
		private String expressNo;
		private String tName;
		private String tPhone;
		private int isTask;
		private int isShouHuo;

		public String getOid() {
			return oid;
		}
		public String getSname() {
			return sname;
		}
		public String getAddress() {
			return address;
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
		public String getTotalPrice() {
			return totalPrice;
		}
		public String getCreateDate() {
			return createDate;
		}
		public String getUserName() {
			return userName;
		}
		public String getCellPhone() {
			return cellPhone;
		}
		public String getFreightTime() {
			return freightTime;
		}
		public String getRemarks() {
			return remarks;
		}
		public int getIsExpress() {
			return isExpress;
		}
		public String getExpressName() {
			return expressName;
		}
		public String getExpressNo() {
			return expressNo;
		}
		/**
		 * The getter names gettName and gettPhone follow the fields tName and tPhone, which start
		 * with a lowercase t.
		 */
		public String gettName() {
			return tName;
		}
		public String gettPhone() {
			return tPhone;
		}
		public int getIsTask() {
			return isTask;
		}
		public int getIsShouHuo() {
			return isShouHuo;
		}
	}

	public static class ItemsBean {
		private String title;
		/**
		 * num and price are strings here, so a line total needs both parsed first.
		 */
		private String num;
		private String price;

		public String getTitle() {
			return title;
		}
		public String getNum() {
			return num;
		}
		public String getPrice() {
			return price;
		}
	}
}
