/*
 * A vertical wrap-content LinearLayout that inflates the desklayout layout once in its constructor
 * and holds it as its only child.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.prinodor.mmbang.R;

public class DesktopLayout extends LinearLayout{
	public DesktopLayout(Context context) {
		super(context);
		this.setOrientation(VERTICAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(lp);
		// With a null root, the layout file's own root layout params are dropped, and addView
		// gives the child default params.
		View v = LayoutInflater.from(context).inflate(R.layout.desklayout,null);
		this.addView(v);
	}
}
