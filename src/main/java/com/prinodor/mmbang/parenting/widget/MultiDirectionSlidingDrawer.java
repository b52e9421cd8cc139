/*
 * Shows or hides every child but the first together, by one open flag that a click on the first
 * child flips.
 */
package com.prinodor.mmbang.parenting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A drawer whose first child is its handle and whose other children are its content: a tap on the
 * handle opens or closes it; open, the content shows and mExpanded is true.
 */
public class MultiDirectionSlidingDrawer extends FrameLayout {

    /**
     * Writing this directly changes no visibility; only open, close and inflation apply it.
     */
    public boolean mExpanded;

    public MultiDirectionSlidingDrawer(Context context) {
        super(context);
    }

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Without children there is no handle to click, and the drawer changes only through open
        // and close.
        if (getChildCount() > 0) {
            getChildAt(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mExpanded) {
                        close();
                    } else {
                        open();
                    }
                }
            });
        }
        // Runs with mExpanded still false, so the content starts hidden after inflation.
        showContent();
    }

    public void open() {
        mExpanded = true;
        showContent();
    }

    public void close() {
        mExpanded = false;
        showContent();
    }

    /** true while the drawer is open. */
    public boolean getViewExpandState() {
        return mExpanded;
    }

    private void showContent() {
        // Starts at 1 to leave the handle visible in both states; GONE also takes the content out
        // of layout.
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(mExpanded ? VISIBLE : GONE);
        }
    }
}
