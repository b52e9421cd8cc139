/*
 * Subclasses ProgressDialog with only a constructor that hands the context on, so it behaves as a
 * plain ProgressDialog.
 */
package com.prinodor.mmbang.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's loading dialog: a ProgressDialog with a spinning wheel and an optional message.
 */
public class SpmProgressBar extends ProgressDialog {

	public SpmProgressBar(Context context) {
		super(context);
	}
}
