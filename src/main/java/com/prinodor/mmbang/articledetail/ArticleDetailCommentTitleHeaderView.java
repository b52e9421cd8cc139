/*
 * A list header that inflates the comment title layout and shows the comment count in its
 * comment_total text, formatted with a fixed label; counts below zero are shown as 0.
 */
package com.prinodor.mmbang.articledetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;

public class ArticleDetailCommentTitleHeaderView extends FrameLayout
{
	private Context mContext;
	
	private TextView mCommentCount;
	
	public ArticleDetailCommentTitleHeaderView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		mContext = context;
		// Uses AbsListView params because the view is added as a ListView header.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
		
		View.inflate(context, R.layout.article_detail_comment_header_layout, this);
		
		mCommentCount = (TextView) findViewById(R.id.comment_total);
	}
	
	public void setCommentCount(int count) {
		if(count<=0)
		{
			count=0;
		}
		mCommentCount.setText(String.format("评论 (%s)", count));
	}
}
