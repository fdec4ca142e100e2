package com.weldeno.moduel.email;

/**
 * @describe: 一条登录历史（account/findAccount 的 account[] 项）
 */
public class LoginHistory {

	/**
	 * 账号 (username)
	 */
	public String email;

	/**
	 * 登录的游戏 (login_state)
	 */
	public String gameName;

	/**
	 * 最后登录时间 (last_login)
	 */
	public String lastTime;
}
