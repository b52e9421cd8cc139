/*
 * Inflates a panel with a frame-animated image and a button. startAnimation plays the frame
 * animation and schedules a stop after the summed frame durations plus a margin. stopAnimation
 * ends it early, and setText switches the button label and shows or hides the image.
 * mIsStartAnimation stops a second start while a run is active.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinodor.mmbang.R;

import unnamed.AppLogger;
import unnamed.DensityUtil2;

/**
 * 摘豆子控件
 *
 */
public class PickBeansView extends RelativeLayout {

    private ImageView mImageView; // 摇动动画控件
    private Button mButton; // 摘豆子控件
    private AnimationDrawable mAnimationDrawable;

    private boolean mIsStartAnimation; // 是否开始动画

    public PickBeansView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PickBeansView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PickBeansView(Context context) {
        super(context);
        init();
    }

    /**
     * 一些初始化的操作
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_pick_beans, this);

        mImageView = (ImageView) findViewById(R.id.imgViewAnimation);
        mButton = (Button) findViewById(R.id.txtView);

        // The drawable resource must be an animation list for this cast to succeed.
        mAnimationDrawable = (AnimationDrawable) getContext().getResources().getDrawable(
                R.drawable.animation_pick_bean);
        mImageView.setImageDrawable(mAnimationDrawable);

        // The padding is converted from 10 dp so it matches across screen densities.
        int padding = DensityUtil2.dp2px(getContext(), 10);
        setPadding(0, padding, 0, padding);
    }

    public void setBtnClickListener(OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }

    /**
     * 拿到动画执行的时间
     */
    public int getAnimationTime(AnimationDrawable animationDrawable) {
        int time = 0;
        // The loop ends after the last frame or when getFrame returns null, then 500 ms of slack
        // is added. For example, 10 frames of 100 ms give 1500 ms.
        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            // 一直开始遍历动画的每一帧，取到这些时间
            Drawable drawable = animationDrawable.getFrame(i);
            if (drawable == null) {
                // 一直到拿不到帧的view我们就可以收兵了
                break;
            }
            time += animationDrawable.getDuration(i);
        }

        time += 500;

        return time;
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        if (!mIsStartAnimation) {
            mIsStartAnimation = true;

            // The start is posted to the view's message queue rather than called directly.
            post(new Runnable() {
                public void run() {
                    mAnimationDrawable.start();
                }
            });

            // Fixes how long the run lasts. The delayed task below clears the flag and stops the
            // animation once that time has passed.
            int time = getAnimationTime(mAnimationDrawable);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsStartAnimation = false;
                    mAnimationDrawable.stop();
                }
            }, time);
        }
    }

    /**
     * 设置文字
     */
    public void setText(int diff) {
        // Only 0 selects the join label and hides the animation. Any other value, including a
        // negative one, selects the check-in label and shows it.
        if (diff == 0) {
            mButton.setText("加入帮");
            mImageView.setVisibility(View.GONE);
        } else {
            mButton.setText("打卡赚豆子");
            mImageView.setVisibility(View.VISIBLE);
        }
    }

    public void stopAnimation() {
        // Guarded by the flag, so stopping an idle view does nothing and logs nothing.
        if (mIsStartAnimation) {
            AppLogger.log("stopAnimation");
            mIsStartAnimation = false;
            mAnimationDrawable.stop();
        }
    }
}
