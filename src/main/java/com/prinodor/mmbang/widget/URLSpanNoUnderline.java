/*
 * Overrides URLSpan's drawing and click handling; the optional ISpanClick receives the widget and
 * the span's address.
 */
package com.prinodor.mmbang.widget;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

/**
 * Link span in a colour of its own and without underline; a tap goes to its click listener, else
 * opens the address the usual way.
 */
public class URLSpanNoUnderline extends URLSpan {
	private final int color;
	private ISpanClick ispanClick;

	public URLSpanNoUnderline(String url, int color) {
		super(url);
		this.color = color;
	}

	public void setIspanClick(ISpanClick ispanClick) {
		this.ispanClick = ispanClick;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// The base call runs first, so this colour and the removed underline override the link
		// styling it applies.
		super.updateDrawState(ds);
		ds.setColor(color);
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		if (ispanClick != null) {
			ispanClick.onClick(widget, getURL());
		} else {
			// Without a listener, the standard URLSpan behaviour opens the address with a view
			// intent.
			super.onClick(widget);
		}
	}

	public interface ISpanClick {
		void onClick(View widget, String url);
	}
}
