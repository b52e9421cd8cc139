/*
 * A Dialog whose builder wraps a single caller-supplied view in a dialog using the custom_dialog
 * style. Set the view with setContentView first, then call create; the caller shows the returned
 * dialog.
 */
package com.prinodor.mmbang.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.prinodor.mmbang.R;

public class CustomDialog1 extends Dialog {

	public CustomDialog1(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public CustomDialog1(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialog1(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private View contentView;
	 
		public Builder(Context context) {
			this.context = context;
		}
		 
		
		public Builder setContentView(View v) {
			contentView = v;
			return this;
		}
		public CustomDialog1 create() {
			CustomDialog1 dialog = new CustomDialog1(context, R.style.custom_dialog);
			// setContentView on the next line replaces what addContentView added here, so the
			// dialog ends up holding this one view.
			dialog.addContentView(contentView,new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
			dialog.setContentView(contentView);
			return dialog;
		}
 
	 }





}
