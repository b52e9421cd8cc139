/*
 * Keeps ViewItems in a list and turns them into child views only on commit(), which rebuilds all
 * the children each time.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinodor.mmbang.vo.ViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A grouped table of rows: rows are added with addViewItem and shown by commit(), one under the
 * other with a thin line between them; a tap on a clickable row reports its index.
 */
public class UITableView extends LinearLayout {
	private final List<ViewItem> items = new ArrayList<ViewItem>();
	private ClickListener clickListener;

	public UITableView(Context context) {
		this(context, null);
	}

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addViewItem(ViewItem item) {
		items.add(item);
	}

	public void clear() {
		items.clear();
		removeAllViews();
	}

	public void setClickListener(ClickListener listener) {
		clickListener = listener;
	}

	/** Shows the rows added so far. */
	public void commit() {
		// Starting from no children makes repeated commits safe: rows and dividers are never
		// doubled.
		removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			// Dividers go only between rows, so n rows give n - 1 one-pixel lines.
			if (i > 0) {
				View line = new View(getContext());
				line.setBackgroundColor(0xFFE5E5E5);
				addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			final int index = i;
			ViewItem item = items.get(i);
			View row = item.getView();
			// A view can have only one parent; detaching it first keeps addView from throwing when
			// a row view is reused across commits or tables.
			if (row.getParent() instanceof ViewGroup) {
				((ViewGroup) row.getParent()).removeView(row);
			}
			// The listener must be set before commit; rows committed while it is null get no click
			// handling.
			if (item.isClickable() && clickListener != null) {
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// index counts rows, not children: the third row reports 2 although it is
						// child 4 after two dividers. The field is read at tap time, so a later
						// setClickListener redirects these taps.
						clickListener.onClick(index);
					}
				});
			}
			addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public interface ClickListener {
		void onClick(int index);
	}
}
