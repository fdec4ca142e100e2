/*
 * Describes one user-facing model entry: a type number, a name, two drawables and a click flag,
 * which isModelClick reads and setModelClick changes. Which drawable a caller shows is left to the
 * caller, typically by testing isModelClick. The empty constructor lets fields be filled one by
 * one through setters.
 */
package com.weldeno.bean;

import android.graphics.drawable.Drawable;

public class UserModelInfo {

	private Drawable modelImg;
	private Drawable modelUnclickImg;
	private String modelName;
	private int modelType;
	private boolean isModelClick;

	/**
	 * Leaves both drawables and the name null, the type 0 and the flag false.
	 */
	public UserModelInfo() {
	}

	/**
	 * The argument order is type, the two images, the name and then the flag, unlike the field
	 * order above.
	 */
	public UserModelInfo(int type, Drawable img, Drawable unclickImg, String modelName, boolean isClick) {
		this.modelType = type;
		this.modelImg = img;
		this.modelUnclickImg = unclickImg;
		this.modelName = modelName;
		this.isModelClick = isClick;
	}

	public Drawable getModelImg() {
		return modelImg;
	}

	public String getModelName() {
		return modelName;
	}

	public int getModelType() {
		return modelType;
	}

	public Drawable getModelUnclickImg() {
		return modelUnclickImg;
	}

	public boolean isModelClick() {
		return isModelClick;
	}

	public void setModelClick(boolean isModelClick) {
		this.isModelClick = isModelClick;
	}

	public void setModelImg(Drawable modelImg) {
		this.modelImg = modelImg;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public void setModelType(int modelType) {
		this.modelType = modelType;
	}

	public void setModelUnclickImg(Drawable modelUnclickImg) {
		this.modelUnclickImg = modelUnclickImg;
	}

}
