/*
 * Abstract base for screens with a white navigation bar, a red title and red right-button text.
 * onCreate creates titleBarHelper, styles the bar in initViews, then calls the subclass hooks
 * initContentView and initData in that order. The helper therefore exists before both hooks run.
 * Subclasses use the protected helpers to set the title and to choose text or an icon for the
 * right button.
 */
package com.prinodor.mmbang.nineoclock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.NavagationActivity;

import unnamed.ShopRequestFactory;

public abstract class BaseNineOclockActivity extends NavagationActivity {

	protected ShopRequestFactory titleBarHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBarHelper = new ShopRequestFactory(this);
		initViews();
		initContentView();
		initData();
	}

	protected void initViews() {
		titleContainer.setBackgroundColor(0xffffffff);
		navViews.leftIcon.setImageResource(R.drawable.ic_cost_back);
		navViews.titleText.setTextSize(20);
		navViews.titleText.setTextColor(getResources().getColor(R.color.cost_red_text));
		dividerView.setBackgroundColor(getResources().getColor(R.color.c_di_main_2));
		navViews.rightText.setTextSize(18);
		navViews.rightText.setTextColor(getResources().getColor(R.color.cost_red_text));
		// rightText copies the pressed state of its container, so the text shows as pressed when
		// the click area set by setNavClickListener is touched.
		navViews.rightText.setDuplicateParentStateEnabled(true);
		navViews.leftContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		navViews.leftContainer.setPadding(0, 0, 0, 0);
		navViews.rightContainer.setPadding(0, 0, 0, 0);
	}
	protected abstract void initData();
	protected abstract void initContentView();

	/**
	 * 设置标题文本，默认最多显示12个汉字，超出显示点点点
	 * @param titleText
	 */
	protected void setTitleText(String titleText) {
		// Titles over 12 characters are cut to their first 12 and given "...", so a 15-character
		// title becomes 15 characters long. A null or empty title changes nothing. Otherwise the
		// title text is shown and the radio group is hidden.
		if (!TextUtils.isEmpty(titleText)) {
			if (titleText.length() > 12) {
				titleText = titleText.substring(0, 12);
				titleText += "...";
			}
			navViews.titleText.setVisibility(View.VISIBLE);
			navViews.radioGroup.setVisibility(View.GONE);
			navViews.titleText.setText(titleText);
		}
	}

		protected int getNavigationType() {
		return 2;
	}

	/**
	 * 设置右边的按钮文本
	 * @param txt 文本
	 */
	protected void setRightButtonText(String txt) {
		// Setting text hides the icon and setting an icon hides the text, so the call made last
		// decides which one the right button shows.
		navViews.rightIcon.setVisibility(View.GONE);
		navViews.rightText.setText(txt);
	}

	/**
	 * 设置右边按钮的背景
	 * @param res Drawable 的资源ID
	 */
	protected void setRightButtonBackground(int res) {
		navViews.rightText.setBackgroundResource(res);
	}

	/**
	 * 设置右侧按钮图标
	 * @param res
	 */
	protected void setRightButtonIcon(int res) {
		navViews.rightText.setVisibility(View.GONE);
		navViews.rightIcon.setImageResource(res);
	}

	/**
	 * 设置导航栏按钮区域的点击事件
	 * @param listener
	 */
	public void setNavClickListener(View.OnClickListener listener) {
		// The listener goes on the container, which holds both the right text and the right icon.
		navViews.rightContainer.setOnClickListener(listener);
	}

}
