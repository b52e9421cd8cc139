/*
 * One selectable photo: its local path and name, its kind, and the server links stored after
 * upload.
 */
package com.prinodor.mmbang.vo;

public class PhotoVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	/**
	 * Selection state, false by default.
	 */
	public boolean bSelected;
	
	public String name;
	
	public int type;
	
	public String original_url;
	
	// 以下变量是服务器返回照片后的地址，用来发布时使用
	public String thumb_url;
	public String mobile_url;
	public String mobile_large_url;
	
	public static final int TYPE_CAMERA = 0;
	public static final int TYPE_PHOTO = 1;
	
	/**
	 * Both constructors mark the photo as TYPE_PHOTO. TYPE_CAMERA is set only by assigning type
	 * later.
	 */
	public PhotoVO(String filePath, String name) {
		type = TYPE_PHOTO;
		original_url = filePath;
		this.name = name;
	}
	
	public PhotoVO() {
		type = TYPE_PHOTO;
	}
	
	public static PhotoVO buildFromJson(String strjson) {
		
		return null;
	}
}
