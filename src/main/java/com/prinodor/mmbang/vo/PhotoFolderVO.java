/*
 * Groups the photos of one folder by name, with a photo list, a path list, a count and a cover
 * image.
 */
package com.prinodor.mmbang.vo;

import android.annotation.SuppressLint;

import java.util.ArrayList;

@SuppressLint("UseSparseArrays")
public class PhotoFolderVO extends BaseVO {
	private static final long serialVersionUID = 1L;
	public String folder_name;
	public ArrayList<PhotoVO> pathVoList;
	public ArrayList<String> pathList;
	public int file_count;
	public String logo_img;

	/**
	 * Both lists start empty. file_count stays 0 and logo_img stays null until they are set, and
	 * nothing here keeps the count in step with the lists.
	 */
	public PhotoFolderVO(String folder_name) {
		this.folder_name = folder_name;
		pathVoList = new ArrayList<PhotoVO>();
		pathList = new ArrayList<String>();
	}

}
