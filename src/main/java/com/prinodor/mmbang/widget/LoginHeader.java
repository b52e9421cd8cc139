/*
 * Header layout that, once inflated, binds two title texts, a right-hand text and a back image by
 * id, then exposes setters for their text, click listeners and visibility. selectTitle shifts
 * emphasis between the two titles so that one of them stands out. Every method works on the views
 * found in onFinishInflate, so they must be called only after inflation, while the fields are
 * still null before it.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;

/**
 * 注册登录共用Header
 */
public class LoginHeader extends RelativeLayout{
	
	private TextView mTitleText,mTitleText2;
	private TextView mRightText = null;
	private ImageView mLeftImg = null;
	private Context mContext;
	
	/**
	 * Only the two-argument constructor is declared, which is the one layout inflation calls.
	 */
	public LoginHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	public void onFinishInflate(){
		// The inflated children must carry these four ids. findViewById returns null for a missing
		// id, and later calls on that field then fail.
		mTitleText = (TextView) findViewById(R.id.tv_title_main1);
		mTitleText2 = (TextView) findViewById(R.id.tv_title_main2);
		mRightText = (TextView) findViewById(R.id.tv_right);
		mLeftImg = (ImageView) findViewById(R.id.iv_back_left);
	};
	

	/**
	 * 设置Title文本
	 * @param titleId
	 */
	public void setTitle(int titleId){
		mTitleText.setText(titleId);
	}
	
	public void setTitle(String title){
		mTitleText.setText(title);
	}
	
	public TextView getTitleTextView(){
		return mTitleText;
	}
	public TextView getTitle2TextView(){
		return mTitleText2;
	}

	/**
	 * 改变当前选中标题字号、颜色
	 * @param isFirst 是第一个标题还是第二个标题
	 */
	public void selectTitle(boolean isFirst){
		// The chosen title becomes white at size 20 and the other login_head_txt at 18.
		// setTextSize with a plain number is taken as scaled pixels (sp).
		Resources rs = getContext().getResources();
		if (isFirst) {
			changeText(rs, mTitleText,R.color.white,20);
			changeText(rs, mTitleText2,R.color.login_head_txt,18);
		} else {
			changeText(rs, mTitleText,R.color.login_head_txt,18);
			changeText(rs, mTitleText2, R.color.white,20);
		}
	}
	private void changeText(Resources rs,TextView textView,int color,int textSize){
		textView.setTextSize(textSize);
		// getColor resolves the color resource id to an ARGB int. Passing the raw id to
		// setTextColor would be read as a color value.
		textView.setTextColor(rs.getColor(color));
	}
	
	/**
	 * Only the first title gets a listener here; the second title is never given one by this
	 * class.
	 */
	public void setTitleClickListener(OnClickListener onClickListener){
		mTitleText.setOnClickListener(onClickListener);
	}
	
	public void setLeftClickListener(OnClickListener onClickListener){
		mLeftImg.setOnClickListener(onClickListener);
	}
	
	public void setRightTextClickListener(OnClickListener onClickListener){
		mRightText.setOnClickListener(onClickListener);
	}
	
	public void setRightTextVisibility( int visibility){
		mRightText.setVisibility(visibility);
	}
}
