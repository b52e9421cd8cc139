/*
 * Dims the screen and points out four existing views of a user-center screen with arrows and short
 * tips. show() records the four target views, attaches this layout to the given container or to
 * the Activity's decor view, and then rebuilds all children. The children are a translucent black
 * background, bitmap snapshots of each target placed at its window coordinates so it looks
 * undimmed, and arrows, two tips and a centred closing label positioned from the level image and
 * bbtText. The targets must already be laid out when show() runs, because their positions, sizes
 * and drawing caches are read at that moment.
 */
package com.prinodor.mmbang.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;

import unnamed.AppPreferences;
import unnamed.DensityUtil2;

public class UserCenterGuide extends RelativeLayout{
	
	/**
	 * Targets stored by show(); createViews and both helpers read them, so they must be set before
	 * any rebuild.
	 */
	private ImageView levelImage, bbtImage;
	private TextView levelText, bbtText;
	
	public UserCenterGuide(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
	}

	public UserCenterGuide(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public UserCenterGuide(Context context)
	{
		super(context);
	}
	
	/**
	 * With a null parent the context must be an Activity, or the cast below throws
	 * ClassCastException.
	 */
	public void show(ImageView levelImage, ImageView bbtImage, TextView levelText, TextView bbtText, ViewGroup parent)
	{
		this.levelImage = levelImage;
		this.bbtImage   = bbtImage;
		this.levelText = levelText;
		this.bbtText    = bbtText;
		
		// Removing before adding lets show() run again on the same container without an
		// already-has-a-parent error, and it leaves the overlay as the last, topmost child.
		if (parent != null) {
			parent.removeView(this);
			parent.addView(this);
		}
		else {
			Activity act = (Activity)this.getContext();
			((ViewGroup)act.getWindow().getDecorView()).removeView(this);
			((ViewGroup)act.getWindow().getDecorView()).addView(this);
		}
		setVisibility(View.VISIBLE);
		
		createViews();
	}
	
	private void createViews()
	{
		// Clearing first means repeated show() calls never stack duplicate snapshots, arrows or
		// texts.
		removeAllViews();
		// Alpha 0xd0 (208 of 255) dims whatever lies behind the overlay, while the snapshots added
		// next stay at full brightness.
		setBackgroundColor(0xd0000000);
		addTargetImage();
		addGuideImage();
	}
	
	/**
	 * The captures are nested in the order level image, bbt image, level text, bbt text, so a null
	 * drawing cache stops every later copy. Window coordinates are used directly as margins, so
	 * the copies line up only when this overlay's top-left corner is at the window origin.
	 */
	private void addTargetImage()
	{
		//用户等级标志
		int [] location = new int[2];
		levelImage.getLocationInWindow(location);
		int margin_left = location[0];
		int margin_top  = location[1];
		
		levelImage.setDrawingCacheEnabled(true);
		levelImage.buildDrawingCache();
		if (levelImage.getDrawingCache() != null) {
			// The bitmap is taken from the cache before the cache is disabled, because turning it
			// off discards it.
			Bitmap targetViewBitmap = Bitmap.createBitmap(levelImage.getDrawingCache());
			levelImage.setDrawingCacheEnabled(false);
			ImageView targetImageView = new ImageView(getContext());
			RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			targetImageView.setLayoutParams(params);
			targetImageView.setImageBitmap(targetViewBitmap);
			// The params object is already attached to the view, so margins set after
			// setLayoutParams still take effect.
			params.setMargins(margin_left, margin_top, 0, 0);
			addView(targetImageView);
			
			location = new int[2];
			bbtImage.getLocationInWindow(location);
			margin_left = location[0];
			margin_top  = location[1];
			
			bbtImage.setDrawingCacheEnabled(true);
			bbtImage.buildDrawingCache();
			if (bbtImage.getDrawingCache() != null) {
				Bitmap targetViewBitmap1 = Bitmap.createBitmap(bbtImage.getDrawingCache());
				bbtImage.setDrawingCacheEnabled(false);
				ImageView targetImageView1 = new ImageView(getContext());
				RelativeLayout.LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params1.setMargins(margin_left, margin_top, 0, 0);
				targetImageView1.setLayoutParams(params1);
				targetImageView1.setImageBitmap(targetViewBitmap1);
				addView(targetImageView1);
				
				location = new int[2];
				levelText.getLocationInWindow(location);
				margin_left = location[0];
				margin_top  = location[1];
				
				levelText.setDrawingCacheEnabled(true);
				levelText.buildDrawingCache();
				if (levelText.getDrawingCache() != null) {
					Bitmap targetViewBitmap2 = Bitmap.createBitmap(levelText.getDrawingCache());
					levelText.setDrawingCacheEnabled(false);
					ImageView targetImageView2 = new ImageView(getContext());
					RelativeLayout.LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params2.setMargins(margin_left, margin_top, 0, 0);
					targetImageView2.setLayoutParams(params2);
					targetImageView2.setImageBitmap(targetViewBitmap2);
					addView(targetImageView2);
					
					location = new int[2];
					bbtText.getLocationInWindow(location);
					margin_left = location[0];
					margin_top  = location[1];
					
					bbtText.setDrawingCacheEnabled(true);
					bbtText.buildDrawingCache();
					if (bbtText.getDrawingCache() != null) {
						Bitmap targetViewBitmap3 = Bitmap.createBitmap(bbtText.getDrawingCache());
						bbtText.setDrawingCacheEnabled(false);
						ImageView targetImageView3 = new ImageView(getContext());
						RelativeLayout.LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						params3.setMargins(margin_left, margin_top, 0, 0);
						targetImageView3.setLayoutParams(params3);
						targetImageView3.setImageBitmap(targetViewBitmap3);
						addView(targetImageView3);
					}
				}
			}
		}
	}
	
	/**
	 * Arrows and tips are placed from the window coordinates of levelImage and bbtText. For
	 * example, with levelImage at (100, 400), width 40 and 2 px per dp, the down arrow gets
	 * margins (110, 300) and the first tip gets (134, 270), which is above the image and to its
	 * right.
	 */
	private void addGuideImage()
	{
		//用户等级标志
		int [] location = new int[2];
		levelImage.getLocationInWindow(location);
		int left = location[0];
		int top  = location[1];
		
		int width = levelImage.getWidth();
		
		int margin_left  = left+width/2 - DensityUtil2.dip2px(getContext(), 5);
		int margin_top = top - DensityUtil2.dip2px(getContext(), 50);
		
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.mine_pic_arrowdown);
		RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(margin_left, margin_top, 0, 0);
		addView(imageView, params);
		
		TextView textView = new TextView(getContext());
		textView.setTextColor(0xffffffff);
		textView.setTextSize(14);
		
		margin_left = left+width - DensityUtil2.dip2px(getContext(), 3);
		margin_top = top - DensityUtil2.dip2px(getContext(), 65);
		
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textView.setText("升级可获得“等级”哟，\n同时，也是您在这里的身份标识哦~");
		textView.setMaxLines(2);
		textView.setVisibility(View.VISIBLE);
		params.setMargins(margin_left, margin_top, DensityUtil2.dip2px(getContext(), 0), 0);
		addView(textView, params);
		
		
		location = new int[2];
		bbtText.getLocationInWindow(location);
		left = location[0];
		top  = location[1];
		
		// The up arrow sits 18dp below the top of bbtText and is centred on it, shifted 9dp to the
		// left.
		margin_left = left + bbtText.getWidth()/2 - DensityUtil2.dip2px(getContext(), 9);
		margin_top = top+DensityUtil2.dip2px(getContext(), 18);
		
		imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.mine_pic_arrowup);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(margin_left, margin_top, 0, 0);
		addView(imageView, params);
		
		textView = new TextView(getContext());
		textView.setTextColor(0xffffffff);
		textView.setTextSize(14);
		
		// This tip starts 85dp left of bbtText and keeps a 15dp right margin, which limits how
		// wide it can grow before it wraps.
		margin_left = left - DensityUtil2.dip2px(getContext(), 85);
		margin_top = top + DensityUtil2.dip2px(getContext(), 52);
		
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// AppPreferences.isVersionChanged chooses between a short notice and a longer explanation,
		// and the same check below chooses the closing label's wording.
		if(AppPreferences.isVersionChanged(getContext())){
			textView.setText("棒棒糖搬到这里啦~");
		}else{
			textView.setText("棒棒糖是这里的“虚拟货币”，可以用来兑换各种特权和礼品呢~");
		}
		textView.setMaxLines(2);
		textView.setVisibility(View.VISIBLE);
		params.setMargins(margin_left, margin_top, DensityUtil2.dip2px(getContext(), 15), 0);
		addView(textView, params);
		
		textView = new TextView(getContext());
		textView.setTextColor(0xffffffff);
		textView.setTextSize(14);
		
		// Only the vertical position comes from bbtText; CENTER_HORIZONTAL centres the label
		// across the overlay.
		margin_top = top + DensityUtil2.dip2px(getContext(), 140);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(AppPreferences.isVersionChanged(getContext())){
			textView.setText("好的，我知道了!");
		}else{
			textView.setText("我知道了");
		}
		textView.setVisibility(View.VISIBLE);
		params.topMargin = margin_top;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textView.setBackgroundResource(R.drawable.usercenter_guide_btn_bg);
		addView(textView, params);
	}
}
