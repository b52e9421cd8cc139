/*
 * Makes AutoCompleteTextView's protected performFiltering public, so other classes can run the
 * suggestion filter for any text they choose; otherwise the view behaves like the platform widget.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * 自定义AutoCompleteTextView。
 */
public class YayaAutoCompleteTextView extends AutoCompleteTextView
{
	public YayaAutoCompleteTextView(final Context context)
	{
		super(context);
	}

	public YayaAutoCompleteTextView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public YayaAutoCompleteTextView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * 把performFiltering(CharSequence, int) 设为公开的方法
	 */
	@Override
	public void performFiltering(final CharSequence text, final int keyCode)
	{
		// Delegates unchanged, so filtering uses whatever adapter and filter the view already has.
		super.performFiltering(text, keyCode);
	}
}
