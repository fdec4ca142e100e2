/*
 * Holds a user's level data: two lists and two string fields. The getters hand back the stored
 * list objects themselves, so a caller who changes a returned list also changes what this bean
 * holds.
 */
package com.weldeno.bean;

import java.util.List;

/**
 * 等级实体
 */
public class LevelInfo {

	private List<Integer> exp;
	private List<Boolean> isAlpha;
	private String userLevel;//	用户等级
	private String userLvExp;//	 用户当前经验值

	public List<Integer> getExp() {
		return exp;
	}

	public List<Boolean> getIsAlpha() {
		return isAlpha;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public String getUserLvExp() {
		return userLvExp;
	}

	public void setExp(List<Integer> exp) {
		this.exp = exp;
	}

	public void setIsAlpha(List<Boolean> isAlpha) {
		this.isAlpha = isAlpha;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

	public void setUserLvExp(String userLvExp) {
		this.userLvExp = userLvExp;
	}

}
