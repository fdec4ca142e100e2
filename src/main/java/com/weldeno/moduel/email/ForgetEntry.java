package com.weldeno.moduel.email;

import java.util.List;

/**
 * @describe: 找回账号结果（account/findAccount）
 */
public class ForgetEntry {

	/**
	 * 客服邮箱 (data.email)
	 */
	public String service;

	/**
	 * 本设备登录过的账号，没有时为 null
	 */
	public List<LoginHistory> accounts;
}
