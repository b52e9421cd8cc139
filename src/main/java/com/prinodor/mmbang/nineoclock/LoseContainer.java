/*
 * Inflates the losing-result card into itself and exposes its image animation and confirm button.
 * Every constructor calls init, so the child views are bound however the view is created. Callers
 * start the animation through getAnimationDrawable and attach the confirm action through set.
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

import com.prinodor.mmbang.R;

/**
 * 失败结果页面
 */
public class LoseContainer extends LinearLayout {
    private ImageView mImageView;
    private Button mBtnConfirm;

    public static final int HEIGHT_DP = 250;

    public LoseContainer(Context context) {
        super(context);
        init();
    }

    public LoseContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoseContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_card_result_looser, this);
        mBtnConfirm = (Button) findViewById(R.id.btnConfirm);
        mImageView = (ImageView) findViewById(R.id.imgView);
    }

    public AnimationDrawable getAnimationDrawable() {
        // The cast requires the layout's image drawable to be an AnimationDrawable; any other
        // drawable throws ClassCastException.
        return (AnimationDrawable) mImageView.getDrawable();
    }

    public void set(View.OnClickListener onClickListener) {
        // Replaces any earlier listener on the confirm button; passing null leaves the button
        // without a click handler.
        mBtnConfirm.setOnClickListener(onClickListener);
    }
}
