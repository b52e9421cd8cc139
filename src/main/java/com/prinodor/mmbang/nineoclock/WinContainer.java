/*
 * Inflates the winning-result card into itself and gives callers three tip lines, an image
 * animation and a confirm button. Every constructor runs init, so all fields are bound before set
 * or getAnimationDrawable is called. set fills all three tips and installs the button's click
 * listener in one call.
 */
package com.prinodor.mmbang.nineoclock;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;

/**
 * 中奖结果页面
 */
public class WinContainer extends LinearLayout {
    private TextView mWinTip1;
    private TextView mWinTip2;
    private TextView mWinTip3;
    private ImageView mImageView;
    private Button mBtnLiayaotou;

    public static final int HEIGHT_DP = 320;

    public WinContainer(Context context) {
        super(context);
        init();
    }

    public WinContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WinContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_card_result_win, this);
        mWinTip1 = (TextView) findViewById(R.id.txtTips1);
        mWinTip2 = (TextView) findViewById(R.id.txtTips2);
        mWinTip3 = (TextView) findViewById(R.id.txtTips3);
        mBtnLiayaotou = (Button) findViewById(R.id.btnConfirm);
        mImageView = (ImageView) findViewById(R.id.imgView);
    }

    public AnimationDrawable getAnimationDrawable() {
        // The cast requires the layout's image drawable to be an AnimationDrawable; any other
        // drawable throws ClassCastException.
        return (AnimationDrawable) mImageView.getDrawable();
    }

    /**
     * Each call overwrites all three tip texts and replaces the button's previous listener.
     */
    public void set(String tips1, String tips2, String tips3, View.OnClickListener onClickListener) {
        mWinTip1.setText(tips1);
        mWinTip2.setText(tips2);
        mWinTip3.setText(tips3);
        mBtnLiayaotou.setOnClickListener(onClickListener);
    }
}
