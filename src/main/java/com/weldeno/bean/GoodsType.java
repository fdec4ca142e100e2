/*
 * Holds one goods category as a mutable record: an int id, a name and a boolean flag read through
 * isShowBottom, all given to the constructor and each replaceable later through its setter.
 */
package com.weldeno.bean;

public class GoodsType {
	private int typeId;
	private String typeName;
	private boolean isShowBottom;

	public GoodsType(int typeId, String typeName, boolean isShowBottom) {
		this.typeId = typeId;
		this.typeName = typeName;
		this.isShowBottom = isShowBottom;
	}

	public int getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public boolean isShowBottom() {
		return isShowBottom;
	}

	public void setShowBottom(boolean isShowBottom) {
		this.isShowBottom = isShowBottom;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
