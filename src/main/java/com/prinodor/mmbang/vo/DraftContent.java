/*
 * One draft piece: text in inputStr, a single image, or an image list; isText starts true.
 */
package com.prinodor.mmbang.vo;

import java.util.ArrayList;

public class DraftContent extends BaseVO {
	public String inputStr;
	public UploadImageItem uploadImageItem;
	public ArrayList<UploadImageItem> uploadImageItemList;
	public boolean isText = true;
}
