/*
 * Version-check result with a link, an int flag and a message; only msg has a setter.
 */
package com.ellaza.zzsqs.app.bean;

/**
 * 版本检测结果。
 */
public class VersionBean {

	private String link;
	private int flag;
	private String msg;

	public String getLink() {
		return link;
	}
	public int getFlag() {
		return flag;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
