/*
 * Shows a full-window dimmed overlay that highlights one view by drawing a bitmap snapshot of it
 * at the same height, and removes itself when tapped. show attaches the overlay to the host
 * Activity's decor view, inflates fresh content and places the snapshot. The context must
 * therefore be an Activity.
 */
package com.prinodor.mmbang.bang.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinodor.mmbang.R;

public class BangGuideView extends LinearLayout{

	public BangGuideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public BangGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BangGuideView (Context context){
		super(context);
	}
	
	/**
	 * Does nothing for a null target. Removing the overlay before adding it keeps repeated calls
	 * from attaching it twice.
	 */
	public void show(View v){
		if(v != null){
			
			Activity act = (Activity)getContext();
			((ViewGroup) act.getWindow().getDecorView()).removeView(this);
			((ViewGroup) act.getWindow().getDecorView()).addView(this);
			
			// 0xCC000000 is black at about 80% opacity, which dims everything beneath the overlay.
			setBackgroundColor(0xCC000000);

			// Each call replaces the content with a fresh copy of the layout.
			removeAllViews();
			View content = LayoutInflater.from(getContext()).inflate(R.layout.bang_guide_view, null);
			
			addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			
			addTargetImage(content, v);
			content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// A tap anywhere on the content detaches the overlay from the decor view.
					Activity activity = (Activity) getContext();
					((ViewGroup) activity.getWindow().getDecorView()).removeView(BangGuideView.this);
				}
			});
		}
	}

	// copies the target view's image into the guide at the same vertical position
	private void addTargetImage(View content, View targetView) {
		
		ImageView guide_imageView = (ImageView)content.findViewById(R.id.guide_image);
		
		int[] location = new int[2];
		
		targetView.getLocationInWindow(location);
		
		// Only the window y coordinate is used, so the snapshot sits at the target's height while
		// its horizontal place comes from the layout.
		int margin_top = location[1];
		
		targetView.setDrawingCacheEnabled(true);
		
		targetView.buildDrawingCache();
		
		if(targetView.getDrawingCache() != null) {
			
			// The bitmap is copied before the cache is disabled, because disabling it destroys the
			// cached bitmap. If no cache could be built, the image view is left unchanged.
			Bitmap targetViewBitmap = Bitmap.createBitmap(targetView.getDrawingCache());
			targetView.setDrawingCacheEnabled(false);
			guide_imageView.setImageBitmap(targetViewBitmap);
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) guide_imageView
					.getLayoutParams();
			lp.topMargin = margin_top;
			guide_imageView.setLayoutParams(lp);
		}
		
	}

}
