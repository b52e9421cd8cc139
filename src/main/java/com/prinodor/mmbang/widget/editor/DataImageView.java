/*
 * Image view for one picture in the editor that also carries a file path string, which its owner
 * sets and reads back.
 */
package com.prinodor.mmbang.widget.editor;

import android.content.Context;
import android.util.AttributeSet;

import com.prinodor.mmbang.widget.NewRatioImageView;

/**
 * Picture paragraph of the rich text editor: a ratio image view that remembers the local path of
 * the picture it shows.
 */
public class DataImageView extends NewRatioImageView {
	/**
	 * Stays null until setAbsolutePath is called, because the view itself never fills it in.
	 */
	private String absolutePath;

	public DataImageView(Context context) {
		super(context);
	}

	public DataImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}
}
