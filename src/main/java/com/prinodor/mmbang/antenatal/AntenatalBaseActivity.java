/*
 * Base activity for antenatal screens. onCreate styles the shared navigation header and then runs
 * the subclass hooks initData and initViews, in that order, right after the parent activity is
 * created. It also provides helpers for the title, the right-hand text and the click handlers on
 * the header's left and right containers.
 */
package com.prinodor.mmbang.antenatal;

import android.os.Bundle;
import android.view.View;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.NavagationActivity;

public abstract class AntenatalBaseActivity extends NavagationActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These hooks run inside a subclass's super.onCreate, so a subclass that sets its layout
		// afterwards runs them before that layout exists.
		initHeader();
		initData();
		initViews();
	}
	
	protected void initHeader() {
		// 背景
		titleContainer.setBackgroundResource(R.drawable.bg_item_nine_product);
		// 小返回点
		navViews.leftIcon.setImageResource(R.drawable.an_back);
		// 中间文字
		navViews.titleText.setTextSize(20);
		navViews.titleText.setTextColor(getResources().getColor(R.color.head_center_text));
		// 错误view
		dividerView.setVisibility(View.GONE);
		// 右边的字
		navViews.rightText.setTextSize(18);
		navViews.rightText.setTextColor(getResources().getColor(R.color.head_right_text));
		navViews.rightText.setDuplicateParentStateEnabled(true);

		// By default the back control closes the screen; calling setBackClickListener afterwards
		// replaces this handler.
		navViews.leftContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AntenatalBaseActivity.this.finish();
			}
		});
	}
	
	protected abstract void initData();
    protected abstract void initViews();
   
	
	
	/***
	 * 返回按钮监听 设置emptyView点击事件
	 * 
	 * @param l
	 *            点击监听
	 */
	protected void setBackClickListener(View.OnClickListener l) {
		navViews.leftContainer.setOnClickListener(l);
	}
	
		protected int getContentStyle() {
		return 0;
	}
	
		protected int getHeaderStyle() {
		return 2;
	}
	
	protected void setTitle(String title) {
	    showTitle(title);
	}
	
	public void setRightText(String text)
    {
		navViews.rightText.setText(text);
    }
	public void setRightClickListener(View.OnClickListener l)
    {
		// The click handler is attached to the right container, not to rightText; rightText duplicates its
		// parent's state so that it shows the pressed look.
		navViews.rightContainer.setOnClickListener(l);
    }	
}
