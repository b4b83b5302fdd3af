/*
 * Signed-in user with a getter and a setter for each field. MyApp.initDatas copies uid, u,
 * userType and type from it into static fields; logo, cellPhone, userName, password and loginName
 * stay only on the bean.
 */
package com.ellaza.zzsqs.app.bean;

/**
 * 登录用户，字段名即服务器返回的键名。
 */
public class UserBean {

	private String uid;
	private String logo;
	private String u;
	private String cellPhone;
	private String userName;
	private int type;
	private String password;
	private int userType;
	private String loginName;

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getU() {
		return u;
	}
	public void setU(String u) {
		this.u = u;
	}
	public String getCellPhone() {
		return cellPhone;
	}
	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * userType and type feed different statics in MyApp, so mixing them up changes which tab
	 * screens AppConfig builds.
	 */
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
}
