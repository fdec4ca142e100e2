/*
 * Plain holder for the values of a normal login: session token, auto-login token, user id, account
 * type, two e-mail strings, an int bind flag, a light marker and a list of product strings. Every
 * field starts as null, or 0 for isBind, until its setter is called. Nothing here checks or links
 * the fields, so callers must not assume any of them is filled.
 */
package com.weldeno.bean;

import java.util.List;

public class NormalLoginBean {

	private String token;// 用户token
	private String userid;// 用户ID
	private String account_type;// 账号类型
	private String auto_token;// 自动登录token
	private String email;// 邮箱
	private String kf_email;// 邮箱
	/**
	 * Stored as a raw int; no range of values is enforced here.
	 */
	private int isBind;
	private String light;// 明灯标识
	/**
	 * setProduct keeps the caller's list and getProduct returns that same list, so both sides
	 * share one object.
	 */
	private List<String> product;

	public String getAccount_type() {
		return account_type;
	}

	public String getAuto_token() {
		return auto_token;
	}

	public String getEmail() {
		return email;
	}

	public int getIsBind() {
		return isBind;
	}

	public String getKf_email() {
		return kf_email;
	}

	public String getLight() {
		return light;
	}

	public List<String> getProduct() {
		return product;
	}

	public String getToken() {
		return token;
	}

	public String getUserid() {
		return userid;
	}


	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}

	public void setAuto_token(String auto_token) {
		this.auto_token = auto_token;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setIsBind(int isBind) {
		this.isBind = isBind;
	}

	public void setKf_email(String kf_email) {
		this.kf_email = kf_email;
	}

	public void setLight(String light) {
		this.light = light;
	}

	public void setProduct(List<String> product) {
		this.product = product;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

}
