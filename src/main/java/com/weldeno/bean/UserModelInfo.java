package com.weldeno.bean;

import android.graphics.drawable.Drawable;

/**
 * Despite the Id suffix, modelImgId and modelUnclickImgId hold Drawable objects, not resource ids.
 */
public class UserModelInfo {

	private Drawable modelImgId;
	private Drawable modelUnclickImgId;
	private String modelName;
	private int modelType;
	private boolean isModelClick;

	/**
	 * Leaves both drawables and the name null, modelType 0 and isModelClick false until setters
	 * are called.
	 */
	public UserModelInfo() {
	}

	public UserModelInfo(int type, Drawable imgId, Drawable unclickImgId, String modelName, boolean isClick) {
		this.modelType = type;
		this.modelImgId = imgId;
		this.modelUnclickImgId = unclickImgId;
		this.modelName = modelName;
		this.isModelClick = isClick;
	}

	public Drawable getModelImgId() {
		return modelImgId;
	}

	public String getModelName() {
		return modelName;
	}

	public int getModelType() {
		return modelType;
	}

	public Drawable getModelUnclickImgId() {
		return modelUnclickImgId;
	}

	public boolean isModelClick() {
		return isModelClick;
	}

	public void setModelClick(boolean isModelClick) {
		this.isModelClick = isModelClick;
	}

	public void setModelImgId(Drawable modelImgId) {
		this.modelImgId = modelImgId;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public void setModelType(int modelType) {
		this.modelType = modelType;
	}

	public void setModelUnclickImgId(Drawable modelUnclickImgId) {
		this.modelUnclickImgId = modelUnclickImgId;
	}

}
