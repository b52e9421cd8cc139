/*
 * A RelativeLayout that inflates a label and an icon into itself and switches the icon between a
 * normal and a 180-degree-rotated bitmap, either at once through showBitmap or animated through
 * showAnimation. Every constructor runs init, so each instance loads its own animations and
 * decodes its own bitmaps.
 */
package com.prinodor.mmbang.recipe.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.utils.BitmapUtil;

public class MappingDataButton extends RelativeLayout {
	
	public TextView txtLabel;
	public ImageView imgView;
	
	private Animation mAnimationDown;
	private Animation mAnimationUp;
	private Bitmap mDegree90Bitmap, mNormalBitmap;
	
	public MappingDataButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MappingDataButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MappingDataButton(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		initByInflater();
		mAnimationDown = AnimationUtils.loadAnimation(getContext(), R.anim.rotate180);
		mAnimationUp = AnimationUtils.loadAnimation(getContext(), R.anim.rotate180back);
		mNormalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dropdown_pink_icon);
		// rotated copy of the normal icon
		mDegree90Bitmap = BitmapUtil.rotateBitmap(mNormalBitmap, 180);
	}
	
	private void initByInflater() {
		// Inflating with this as root attaches the layout to this view, which is why findViewById
		// can find txtLabel and imgView right after.
		LayoutInflater.from(getContext()).inflate(R.layout.mappind_data_button, this);
		txtLabel = (TextView)findViewById(R.id.txtLabel);
		imgView = (ImageView)findViewById(R.id.imgView);
	}
	
	public void showAnimation(boolean isUp, Animation.AnimationListener animationListener) {
		if (isUp) {
			// Each button reuses its two Animation objects, so every call replaces the listener
			// set by the previous call.
			mAnimationUp.setAnimationListener(animationListener);
			imgView.startAnimation(mAnimationUp);
		} else {
			mAnimationDown.setAnimationListener(animationListener);
			imgView.startAnimation(mAnimationDown);
		}
	}
	
	public void setText(String text) {
		txtLabel.setText(text);
	}
	
	public void showBitmap(boolean isNeedRotate) {
		// True shows the rotated bitmap and false the original; no animation runs.
		if (isNeedRotate) {
			imgView.setImageBitmap(mDegree90Bitmap);
		} else {
			imgView.setImageBitmap(mNormalBitmap);
		}
	}

}
