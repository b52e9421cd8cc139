/*
 * A ViewFlipper that reports the newly shown child index to a listener after showNext or
 * showPrevious. Changes made through other calls, such as setDisplayedChild directly, are not
 * reported because only these two methods are overridden.
 */
package com.calrevan.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class MyViewFlipper extends ViewFlipper {
	private DisplayChangedListener displayChangedListener;

	public MyViewFlipper(Context context) {
		super(context);

	}

	public MyViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDisplayChagnedListener(DisplayChangedListener displayChangedListener){
		if(this.displayChangedListener != displayChangedListener){
			this.displayChangedListener = displayChangedListener;
		}
	}

	@Override
	public void showNext(){
		super.showNext();
		if(displayChangedListener != null){
			// The index is read after the parent call, so it is the child now showing.
			int index = super.getDisplayedChild();
			displayChangedListener.onDisplayChanged(index);
		}
	}

	@Override
	public void showPrevious(){
		super.showPrevious();
		if(displayChangedListener != null){
			int index = super.getDisplayedChild();
			displayChangedListener.onDisplayChanged(index);
		}
	}
}
