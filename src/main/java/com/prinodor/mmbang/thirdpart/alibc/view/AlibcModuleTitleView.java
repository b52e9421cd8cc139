/*
 * A centered module heading with a bold title, a subtitle and a separator, each text line hidden
 * when its string is empty. The separator's layout params are cached at inflation and their height
 * is set again on every setTitle call.
 */
package com.prinodor.mmbang.thirdpart.alibc.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;

import unnamed.DensityUtil2;

public class AlibcModuleTitleView extends LinearLayout {

    private View mTitleSeperator;
    private TextView mTitleTextView;
    private TextView mSubTitleTextView;
    private LinearLayout.LayoutParams layoutParams;

    public AlibcModuleTitleView(Context context) {
        super(context);
        initViews(context);
    }

    public AlibcModuleTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.alibc_module_header_layout, this);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mTitleTextView = (TextView) findViewById(R.id.title);
        // Fake bold thickens the stroke through the Paint without needing a bold typeface.
        mTitleTextView.getPaint().setFakeBoldText(true);
        mSubTitleTextView = (TextView) findViewById(R.id.subtitle);
        mTitleSeperator = findViewById(R.id.title_seperator);

        // Cached so setTitle can change the separator height on this same params object; the cast
        // requires the separator's parent to be a LinearLayout.
        layoutParams = (LinearLayout.LayoutParams) mTitleSeperator.getLayoutParams();
    }

    public void setTitle(String title, String subTitle) {
        if (TextUtils.isEmpty(title)) {
            mTitleTextView.setVisibility(GONE);
        } else {
            mTitleTextView.setVisibility(VISIBLE);
            mTitleTextView.setText(title);
        }
        if (TextUtils.isEmpty(subTitle)) {
            mSubTitleTextView.setVisibility(GONE);
        } else {
            mSubTitleTextView.setVisibility(VISIBLE);
            mSubTitleTextView.setText(subTitle);
        }

        // The separator is 3 dp tall when both lines are shown and 13 dp when either is empty,
        // e.g. a title with no subtitle gets the 13 dp height.
        if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(subTitle)){
            layoutParams.height = DensityUtil2.dp(3);
        }else{
            layoutParams.height = DensityUtil2.dp(13);
        }
    }
}
