/*
 * Wraps an existing view as a list item. getView returns that view as given, and the item is
 * clickable until setClickable(false) is called.
 */
package com.prinodor.mmbang.vo;

import android.view.View;

/**
 * A list entry that shows a ready-made view.
 */
public class ViewItem implements IListItem {

    private View view;
    private boolean clickable = true;

    public ViewItem(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
