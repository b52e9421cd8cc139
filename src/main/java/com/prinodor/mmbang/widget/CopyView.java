/*
 * A non-editable TextView that opens a one-item dialog on long press; picking the item copies the
 * current text to the system clipboard and shows a short toast. All three constructors run the
 * same setup, which sets the background and registers the view as its own long-click listener.
 */
package com.prinodor.mmbang.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prinodor.mmbang.R;

public class CopyView extends TextView implements View.OnLongClickListener{
	
	Context mContext;
	public CopyView(Context context) {
		super(context);
		initialize(context);
	}
	
	public CopyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public CopyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	private void initialize(Context context) {
		mContext = context;
		setBg(R.drawable.bg_copy_tv);
		setOnLongClickListener(this);
	}

	@Override
	public boolean onLongClick(View v) {
		createCopyDialog();
		// Returning false reports the long click as not consumed, so the framework may still run
		// its own long-click handling after the dialog opens.
		return false;
	}
	
	public void setBg(int bgId) {
		setBackgroundDrawable(getResources().getDrawable(bgId));
	}
	
	//======================================复制功能
	private void createCopyDialog()
	{
		// The only item is at index 0, so any selection copies.
		String[] items = {"复制"};
		new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onItemClick();
			}
		}).create().show();
	}
	
	public boolean onItemClick() {
		// Uses the older android.text.ClipboardManager API, which takes plain text through
		// setText.
		ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
		cm.setText(getText());
		Toast.makeText(mContext, "已复制到剪切板", Toast.LENGTH_SHORT).show();
		// The dialog's click handler ignores this return value.
		return false;
	}

	@Override
	public boolean getDefaultEditable() {
		return false;
	}
}
