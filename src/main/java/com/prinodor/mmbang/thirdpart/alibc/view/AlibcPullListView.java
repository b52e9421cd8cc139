/*
 * A PullListView subclass whose three constructors each pass context, attributes and style
 * straight to the matching parent constructor, adding no behavior of its own.
 */
package com.prinodor.mmbang.thirdpart.alibc.view;

import android.content.Context;
import android.util.AttributeSet;

import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

public class AlibcPullListView extends PullListView {
    private float mDownX = 0;
    private float mDownY = 0;

    public AlibcPullListView(Context context) {
        super(context);
    }

    public AlibcPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlibcPullListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
