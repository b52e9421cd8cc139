/*
 * Picture message that adds a local path, a server path and an int imgDes to BaseMessage, none
 * marked with DbColumn; MessageCollection.msgImage sets only the local path, leaving the server
 * path null and imgDes 0.
 */
package com.calrevan.sdk.coreflow.message;

import java.io.Serializable;

// 图像类
public class ImageMessage extends BaseMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private int imgDes;

	private String imgPath;// 图像路径

	private String imgSerPath;// 图像服务器路径

	public int getImgDes() {
		return imgDes;
	}

	public String getImgPath() {
		return imgPath;
	}

	public String getImgSerPath() {
		return imgSerPath;
	}

	public void setImgDes(int imgDes) {
		this.imgDes = imgDes;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setImgSerPath(String imgSerPath) {
		this.imgSerPath = imgSerPath;
	}
}
