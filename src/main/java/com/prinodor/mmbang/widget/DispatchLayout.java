/*
 * A RelativeLayout that, after its normal layout pass, moves the child with id newtopicview to its
 * bottom edge at the full width. In the default pull_down mode the child's full measured height
 * shows at the bottom. In pull_up mode only its top 10 dp stays inside the layout.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.prinodor.mmbang.R;

import unnamed.DensityUtil2;

public class DispatchLayout extends RelativeLayout {

	/**
	 * Values for setPullDirection; any value other than pull_up acts as pull_down.
	 */
	public static final int pull_up = 1;
	public static final int pull_down = 2;

	private int pullDirection = pull_down;

	public DispatchLayout(Context context) {
		super(context);
	}

	public DispatchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullDirection(int direction){
		pullDirection = direction;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int height = this.getMeasuredHeight();
		int width = this.getMeasuredWidth();
		View supportTv = this.findViewById(R.id.newtopicview);
		if (supportTv != null) {
			int top ;
			if(pullDirection == pull_up ){
				top = height - DensityUtil2.dipToPx(getContext(),10);
			}else{
				top = height - supportTv.getMeasuredHeight() ;
			}

			// The child's frame is always 53 dp tall, whatever height it was measured at. In
			// pull_up mode that puts 43 dp of it past the bottom edge.
			supportTv.layout(0, top, width, top+ DensityUtil2.dipToPx(getContext(),53));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
