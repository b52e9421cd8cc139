/*
 * Plain ImageView subclass with the two usual constructors and no added behaviour, so it can be
 * built in code or from XML.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView made in code for the picture rows of topic lists.
 */
public class CustomImageView extends ImageView {

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
