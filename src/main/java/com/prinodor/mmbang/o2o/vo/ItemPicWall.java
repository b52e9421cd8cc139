/*
 * Extends BaseItemPicWall with four private values, each read and written only through its getter
 * and setter, with no parsing or validation here.
 */
package com.prinodor.mmbang.o2o.vo;

public class ItemPicWall extends BaseItemPicWall {
	
	private float w2;
	private float h2;
	private int position;
	private int type ;//0:本地图，1：网络图
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public float getW2() {
		return w2;
	}
	public void setW2(float w2) {
		this.w2 = w2;
	}
	public float getH2() {
		return h2;
	}
	public void setH2(float h2) {
		this.h2 = h2;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}

	
}
