/*
 * EditText that shows a clear icon at its right end only while it has focus and holds text, and
 * empties the field when a touch is released over that icon. Focus and text-change callbacks both
 * call updateClearIcon, which swaps only the right compound drawable; the hasFocus field limits
 * text-driven updates to the focused state.
 */
package com.calrevan.sdk.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calrevan.sdk.R;

/**
 * 带删除按钮的EditText
 * 
 */

public class ClearEditText extends EditText implements TextWatcher,
		View.OnFocusChangeListener {

	private Drawable clearDrawable;// 删除按钮的引用

	/**
	 * 是否获得了焦点
	 */
	private boolean hasFocus;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		// 这里构造方法也很重要，不加这个很多属性不能再XML里面定义
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
		this.clearDrawable = getCompoundDrawables()[2];
		if (this.clearDrawable == null) {
			this.clearDrawable = getResources().getDrawable(
					R.drawable.global_input_close_btn);
		}

		// Bounds must be set here because setCompoundDrawables, unlike its WithIntrinsicBounds
		// variant, does not size the drawable.
		this.clearDrawable.setBounds(0, 0,
				this.clearDrawable.getIntrinsicWidth(),
						this.clearDrawable.getIntrinsicHeight());
		// 默认设置隐藏图标
		updateClearIcon(false);

		// 设置焦点改变的监听
		setOnFocusChangeListener(this);

		// 设置输入框里面内容发生改变的监听
		addTextChangedListener(this);
	}

	/**
	 * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
	 * 当我们按下的位置在 EditText的宽度 -
	 * 图标到控件右边的间距-图标的宽度和EditText的宽度 -图标到控件右边的间距之间我们就算点击了图标，竖直方向就没有考虑
	 */

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A null right drawable means the icon is hidden, so releases in that area do nothing.
			if (getCompoundDrawables()[2] != null) {

				// The hit zone runs from the start of the right padding area to the inner right
				// padding; width 500, total right padding 80 and padding 10 accept x between 420
				// and 490.
				boolean isLeftClean = (event.getX() > (getWidth()
						- getTotalPaddingRight()))
								&& (event.getX() < ((getWidth() - getPaddingRight())));

				if (isLeftClean) {
					// setText fires onTextChanged, which hides the icon because the text is now
					// empty.
					this.setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 设置焦点发生变化的事件
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		if (hasFocus) {
			updateClearIcon(getText().length() > 0);
		} else {
			updateClearIcon(false);
		}
	}

	/**
	 * 设置清除图标的显示与隐藏
	 * 
	 * @param visible
	 */
	private void updateClearIcon(boolean visible) {
		Drawable right = visible ? clearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	/**
	 * 当输入框里面内容发生变化的时候回调的方法
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (hasFocus) {
			// Without focus the icon stays hidden, even when text is set from code.
			updateClearIcon(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
