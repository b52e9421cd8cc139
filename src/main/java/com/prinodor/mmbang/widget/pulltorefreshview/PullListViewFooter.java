package com.prinodor.mmbang.widget.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinodor.mmbang.R;

import unnamed.DensityUtil2;

/**
 * Footer of the pull lists. States: 0 normal, 1 ready to load on release, 2 loading, 3 no more data
 * (the bottom text stays and pulling up does nothing).
 */
public class PullListViewFooter extends LinearLayout {
	private LinearLayout mContentView;
	private ProgressBar mProgressBar;
	private TextView mHintView;
	private int mState = 0;
	private String mHintTextStr;
	private CharSequence mShownText;

	public PullListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public PullListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContentView = new LinearLayout(context);
		mContentView.setOrientation(HORIZONTAL);
		mContentView.setGravity(Gravity.CENTER);
		int padding = DensityUtil2.dipToPx(context, 12);
		mContentView.setPadding(padding, padding, padding, padding);
		mProgressBar = new ProgressBar(context);
		int size = DensityUtil2.dipToPx(context, 20);
		mContentView.addView(mProgressBar, new LayoutParams(size, size));
		mProgressBar.setVisibility(View.GONE);
		mHintView = new TextView(context);
		mHintView.setGravity(Gravity.CENTER);
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.leftMargin = padding / 2;
		mContentView.addView(mHintView, textParams);
		addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mHintTextStr = context.getString(R.string.xlistview_footer_hint_hit_refersh);
		mShownText = mHintTextStr;
		mHintView.setText(mShownText);
	}

	public void setState(int state) {
		mState = state;
		if (state == 2) {
			mProgressBar.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.xlistview_header_hint_loading);
		} else {
			mProgressBar.setVisibility(View.GONE);
			mHintView.setText(mShownText);
		}
	}

	public int getState() {
		return mState;
	}

	public void setBottomMargin(int height) {
		if (height < 0) {
			return;
		}
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		return lp.bottomMargin;
	}

	/** Collapses the footer to no height, so the list shows no load-more row. */
	public void hide() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.GONE);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.VISIBLE);
	}

	public void setHintTextStr(String textStr) {
		mHintTextStr = textStr;
		setBottomText(textStr);
	}

	public String getHintTextStr() {
		return mHintTextStr;
	}

	public void setHintTextColor(int color) {
		mHintView.setTextColor(color);
	}

	/** Text shown in every state but loading. */
	public void setBottomText(CharSequence text) {
		mShownText = text;
		if (mState != 2) {
			mHintView.setText(text);
		}
	}

	public View getMoreView() {
		return mContentView;
	}
}
