/*
 * A Button that keeps its own selected flag and swaps background resource and text color in
 * setSelected; count, price, id and key are public fields callers attach to it. setCustomBg stores
 * both backgrounds and runs init, which also resets both colors to defaults, so setColor must be
 * called after setCustomBg.
 */
package com.prinodor.mmbang.recipe.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.prinodor.mmbang.R;

public class CartItemButton extends Button {

	/**
	 * 选中状态的背景资源
	 */
	private int mSelectedBg;

	/**
	 * 普通状态的背景资源
	 */
	private int mNormalBg;

	/**
	 * 标识该按钮的购买数量
	 */
	public int count;
	/**
	 * 标识该按钮的购买单价
	 */
	public double price;
	/**
	 * 标识该按钮代表的产品id
	 */
	public int id;
	
	/**
	 * 标识该产品属性组合的key
	 */
	public String key;
	public CartItemButton(Context context) {
		super(context);
		
	}

	public CartItemButton (Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setCustomBg(int defaultBgRes, int selectedBgRes) {
		mNormalBg = defaultBgRes;
		mSelectedBg = selectedBgRes;
		init();
	}

	private int normalColor, pressedColor;
	/**
	 * 设置默认的文字颜色以及选中时的颜色
	 * @param normalColor
	 * @param pressedColor
	 */
	public void setColor(int normalColor, int pressedColor) {
		this.normalColor = normalColor;
		this.pressedColor = pressedColor;
		// Applies the matching color at once, so calling this after setSelected still updates the
		// visible text.
		if (!mIsSelected) {
			this.setTextColor(normalColor);
		} else {
			this.setTextColor(pressedColor);
		}
	}
	
	private void init() {
		// A resource id of 0 or less means no normal background, and the current one is left in
		// place.
		if (mNormalBg > 0) {
			this.setBackgroundResource(mNormalBg);
		}
		this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		this.setTextColor(R.color.gray);
		this.setPadding(10, 0, 10, 0);
		this.setSingleLine(true);
		normalColor = Color.rgb(0x80, 0x80, 0x80);  	// default color #808080
		pressedColor = Color.rgb(0xff, 0xff, 0xff);		// default color #ffffff
	}
	
	public int width() {
		// Measuring with UNSPECIFIED specs returns the width the content wants rather than one
		// limited by a parent, and it overwrites this view's measured size.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		this.measure(w, h);
		return this.getMeasuredWidth();
	}
	
	/**
	 * 当去设置该控件是选中还是普通时 自动更改背景和文字颜色
	 */
	@Override
	public void setSelected(boolean selected) {
		// super.setSelected is not called, so the view's own selected state is left unchanged and
		// isSelected below reports this flag instead.
		mIsSelected = selected;
		if (selected) {
			this.setBackgroundResource(mSelectedBg);
			this.setTextColor(pressedColor);
		} else {
			if (mNormalBg <= 0) {
				this.setBackgroundDrawable(null);
			} else {
				this.setBackgroundResource(mNormalBg);
			}
			this.setTextColor(normalColor);
		}
	}
	
	private boolean mIsSelected;
	
	@Override
	public boolean isSelected() {
		return mIsSelected;
	}
}
