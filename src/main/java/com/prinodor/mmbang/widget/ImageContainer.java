/*
 * LinearLayout that also keeps a list of picture address strings, in the order addImage received
 * them.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Layout holding a run of consecutive topic pictures; it keeps the big-picture address of each one
 * so that a tap can open them all in the viewer.
 */
public class ImageContainer extends LinearLayout {
	private final ArrayList<String> bigImgList = new ArrayList<String>();

	public ImageContainer(Context context) {
		super(context);
	}

	public ImageContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addImage(String url) {
		bigImgList.add(url);
	}

	/**
	 * Returns the list itself, not a copy, so changes the caller makes show up here. Duplicate
	 * addresses are kept.
	 */
	public ArrayList<String> getBigImgList() {
		return bigImgList;
	}
}
