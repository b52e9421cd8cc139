/*
 * Finds its parts by id once inflation is done and binds the rope to onRopeClick. Open or closed
 * is kept in a flag. The closed offset is worked out from the current heights each time it is
 * used.
 */
package com.prinodor.mmbang.o2o.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;

/**
 * The route panel over the outing map: a rope handle on top, then the route's lines, time and
 * distance (tv1, tv2, tv3), the save and cancel buttons and the list of steps (lv). Closed, only
 * the rope shows at the bottom; a tap on the rope, or onRopeClick, slides the panel open or closed.
 */
public class MySlidingView extends LinearLayout {

    public TextView tv1;
    public TextView tv2;
    public TextView tv3;
    public TextView tv_saveplan;
    public TextView tv_cancelplan;
    public ListView lv;
    private View rope;
    private boolean opened;

    public MySlidingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MySlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv_saveplan = (TextView) findViewById(R.id.tv_saveplan);
        tv_cancelplan = (TextView) findViewById(R.id.tv_cancelplan);
        lv = (ListView) findViewById(R.id.lv);
        rope = findViewById(R.id.rope);
        if (rope != null) {
            rope.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRopeClick();
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Reapplied on every layout while closed, so the offset follows the panel's height when
        // its content changes.
        if (!opened) {
            setTranslationY(closedOffset());
        }
    }

    /** How far the closed panel sits below its open place: all but the rope. */
    private float closedOffset() {
        // With a height of 600 and a rope of 40, the offset is 560. With no rope, the panel moves
        // down its full height.
        int ropeHeight = rope == null ? 0 : rope.getHeight();
        return Math.max(0, getHeight() - ropeHeight);
    }

    /** Slides the panel open when closed and closed when open. */
    public void onRopeClick() {
        // The flag flips first, so the target comes from the new state; the slide takes 300 ms.
        opened = !opened;
        animate().translationY(opened ? 0 : closedOffset()).setDuration(300).start();
    }
}
