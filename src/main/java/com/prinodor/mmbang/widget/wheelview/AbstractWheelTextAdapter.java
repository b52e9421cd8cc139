/*
 * Builds the text views a WheelView shows: getItem checks the index against getItemsCount, reuses
 * convertView or makes a new view through getView, finds the TextView through getTextView and
 * fills it from the subclass's getItemText. Only items made in code, under
 * TEXT_VIEW_ITEM_RESOURCE, get the look from configureTextView and the size from setTextSize, so
 * an inflated layout keeps its own styling.
 */
package com.prinodor.mmbang.widget.wheelview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items show a text: each item is inflated from itemResourceId (or is a plain
 * TextView when that is TEXT_VIEW_ITEM_RESOURCE), and the text goes into the TextView
 * itemTextResourceId within it (or the item itself when that is 0).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	/** Item resource meaning "a TextView made in code". */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	/**
	 * Colour as ARGB and size in the TextView's default unit, scaled pixels; both apply only to
	 * items made in code.
	 */
	public static final int DEFAULT_TEXT_COLOR = 0xFF101010;
	public static final int DEFAULT_TEXT_SIZE = 24;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	/**
	 * Read at each configureTextView call, so a new size shows on items filled after setTextSize.
	 */
	private int textSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource) {
		this(context, itemResource, 0);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.inflater = LayoutInflater.from(context);
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	protected abstract CharSequence getItemText(int index);

	/**
	 * Returns null for an index outside the adapter; WheelView.updateView asks for such indexes at
	 * both ends and puts an empty View in their place.
	 */
	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index >= 0 && index < getItemsCount()) {
			if (convertView == null) {
				convertView = getView(itemResourceId, parent);
			}
			TextView textView = getTextView(convertView, itemTextResourceId);
			if (textView != null) {
				CharSequence text = getItemText(index);
				// A null text becomes empty, so a reused view never keeps an earlier item's text.
				textView.setText(text == null ? "" : text);
				if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
					configureTextView(textView);
				}
			}
			return convertView;
		}
		return null;
	}

	/** Default look of the code-made item TextView. */
	protected void configureTextView(TextView view) {
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(textSize);
		view.setLines(1);
		view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}

	protected TextView getTextView(View view, int textResource) {
		try {
			// With text resource 0 the item itself must be a TextView; any other view gives null,
			// and getItem then leaves it unfilled.
			if (textResource == 0 && view instanceof TextView) {
				return (TextView) view;
			} else if (textResource != 0) {
				return (TextView) view.findViewById(textResource);
			}
		} catch (ClassCastException e) {
			throw new IllegalStateException("AbstractWheelAdapter requires the resource ID to be a TextView", e);
		}
		return null;
	}

	protected View getView(int resource, ViewGroup parent) {
		switch (resource) {
		case 0:
			return null;
		case TEXT_VIEW_ITEM_RESOURCE:
			return new TextView(context);
		default:
			// Inflated against parent for its layout params but not attached, since the wheel adds
			// the view to its layout itself.
			return inflater.inflate(resource, parent, false);
		}
	}
}
