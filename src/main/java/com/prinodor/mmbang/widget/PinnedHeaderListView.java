/*
 * Plain ListView subclass that declares an adapter contract for sectioned data.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView of sectioned rows; its adapters map a flat position to a section and a place in it.
 */
public class PinnedHeaderListView extends ListView {

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface PinnedSectionedHeaderAdapter {
		/**
		 * Maps a flat list position to its section index; getPositionInSection gives the row's
		 * index inside that section.
		 */
		int getSectionForPosition(int position);

		int getPositionInSection(int position);
	}
}
