/*
 * Click handler that dismisses the dialog it was given, if that dialog is showing, and then calls
 * the item's onClick.
 */
package com.prinodor.mmbang.widget;

import android.app.Dialog;
import android.view.View;

/**
 * Click on a row of a CustomDialogTools bottom sheet: closes the sheet, then runs the row's action.
 */
public class CustomDialogItemClickListener implements View.OnClickListener {
	private final CustomDialogItem item;
	private final Dialog dialog;

	public CustomDialogItemClickListener(CustomDialogItem item, Dialog dialog) {
		this.item = item;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// A null or already hidden dialog is skipped, and the item's action still runs.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		item.onClick();
	}
}
