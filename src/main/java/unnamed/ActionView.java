/*
 * Inflates the floating activity icon, places it at one of six preset spots in the visible window,
 * adds it to the parent layout and keeps it shaking with a looping AnimatorSet. ActionManager
 * calls show() after recording currentKey and currentParent. The view reads the shared
 * ActionManager.config for its image and tracking, and stores the animator in its tag so
 * ActionManager can pause, resume or cancel it. Clicks go to the egg or red-rain handler according
 * to the config type at click time, and both open the login screen instead when user_id is 0 or
 * below.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.vo.ActionConfigVO;
import com.prinodor.mmbang.vo.UserInfoVO;

/**
 * 显示页面内容中的实际精灵和动画逻辑
 * 1.抖动动画的播放暂停等控制
 * 2.指定范围的精灵显示坐标确定与设置
 * 3.精灵的显示
 * 4.精灵的点击事件处理
 */
public class ActionView implements View.OnClickListener {

    //单个页面需要使用单个的eggView
    private View actionView;

    //egg默认距离边的距离
    private int edgePadding = 20;

    //关联用上下文信息
    private Context context;

    /* 精灵的icon视图 */
    private ImageView iconView;
    /* 精灵的父布局 */
    private ViewGroup parent;
    /* 抖动动画集合 */
    private AnimatorSet shakeAnimator = null;
    /* 精灵位置坐标 */
    private int[] position = new int[2];

    //精灵位置编号
    private int locationIndex;

    /**
     * Page key: chooses the random slot range, gives the tracking place, and is passed to removal
     * so that only a matching currentKey is cleared.
     */
    private String key;

    /**
     * Nothing is inflated here; the view is built on the first show().
     */
    public ActionView(Context context, String key, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
        this.key = key;
    }

    /**
     * 设置view显示的位置
     */
    public void show() {
        // A second show() on the same instance skips inflating and only restarts the shake.
        if (actionView == null) {
            if (parent == null) {
                throw new NullPointerException("parent view of the actionView is nullpointer");
            }

            // Inflated without a root; the layout params are supplied when the view is added to
            // parent.
            actionView = LayoutInflater.from(context).inflate(R.layout.action_view, null);
            iconView = (ImageView) actionView.findViewById(R.id.iv_img);
            ActionConfigVO config = ActionManager.getInstance().config;
            // Only red-rain loads the remote icon here; an egg keeps the image from the layout.
            if (config.isRedRain() && config.redrain_source != null) {
                ImageLoader2.loadWithCallback(context, config.icon, iconView, R.drawable.egg_mini, (ImageLoadCallback) null);
            }
            iconView.setOnClickListener(this);

            // The measured width is needed so the right-edge slots keep the whole view inside the
            // window.
            int width = DensityUtil2.getViewWidth(actionView);

            calculatePosition(width);

            // addView converts the plain params into the parent's own type, which for these two
            // layouts extends MarginLayoutParams, so the cast below works; any other parent gets
            // no view and no exposure event, though the shake still starts.
            if (parent instanceof RelativeLayout || parent instanceof FrameLayout) {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                parent.addView(actionView, lp);
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) actionView.getLayoutParams();
                margins.leftMargin = position[0];
                margins.topMargin = position[1];

                LogUtil.logDebug("", "actionView location=" + position[0] + ", " + position[1]);

                ActionTracker.trackActionIconExposure(context, config, RainPlaceHelper.getPlace(key), locationIndex);
            }
        }

        //启动抖动动画
        if (null != iconView) {
            startShakeAnimation(iconView);
        }
    }

    /**
     * 计算egg的位置
     */
    private void calculatePosition(int viewWidth) {
        // Only an Activity has a window frame to measure; for any other context the position stays
        // 0,0 and locationIndex stays 0.
        if (context instanceof Activity) {
            Rect outRect = new Rect();
            ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

            //计算随机数
            int randomMax = 6;
            int randomMin = 1;
            int randomMaxHasImage = 5;
            int randomMinHasImage = 1;
            // Keys "1", "2" and "3" draw slots 1 to 5; every other key draws slots 1 to 6.
            if ("1".equals(key) || "2".equals(key) || "3".equals(key)) {
                randomMax = randomMaxHasImage;
                randomMin = randomMinHasImage;
            }
            // Math.random() lies in [0,1), so with min 1 and max 6 the result is 1 to 6; for
            // example 0.99 * 6 = 5.94, 1 + 5.94 = 6.94, cast to 6.
            locationIndex = (int)(randomMin + (Math.random() * ((randomMax - randomMin) + 1)));

            LogUtil.logDebug("", "actionView location, random=" + locationIndex);

            int width = outRect.width();
            int height = outRect.height();
            int oPadding = DensityUtil2.dpToPx(edgePadding);
            // Slots 1 to 3 sit oPadding from the left edge and 4 to 6 put the view's right side
            // oPadding from the right edge; heights are fractions of the visible frame, so for a
            // height of 1920 slot 3 has top 1440.
            if (locationIndex == 1) {
                position[0] = 0 + oPadding;
                position[1] = height / 2 - DensityUtil2.dpToPx(30);
            } else if (locationIndex == 2) {
                position[0] = DensityUtil2.dpToPx(15) + oPadding;
                position[1] = height * 2 / 3;
            } else if (locationIndex == 3) {
                position[0] = 0 + oPadding;
                position[1] = height * 3 / 4;
            } else if (locationIndex == 4) {
                position[0] = width - oPadding - viewWidth;
                position[1] = height / 2;
            } else if (locationIndex == 5) {
                // Slot 5 is shifted 10dp further right and 30dp further down than its base spot.
                position[0] = width - oPadding - viewWidth + DensityUtil2.dpToPx(10);
                position[1] = height * 2 / 3 + DensityUtil2.dpToPx(30);
            } else if (locationIndex == 6) {
                position[0] = width - oPadding - viewWidth;
                position[1] = height * 3 / 4 + DensityUtil2.dpToPx(30);
            }
        }
    }

    /**
     * 启动抖动动画
     *
     * @param view 指定的精灵视图
     */
    private void startShakeAnimation(View view) {
        // Rotates 0, -18, 0, 18, 0 over 150 ms, plays that twice (repeat count 1), then holds at 0
        // for 1500 ms; the end listener restarts the set, giving a shake about every 1.8 s (2 *
        // 150 + 1500 ms).
        if (shakeAnimator == null) {
            shakeAnimator = new AnimatorSet();
            PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat("rotation", 0.0f, -18f, 0, 18f, 0);
            ObjectAnimator objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(view, rotation);
            objectAnimator1.setDuration(150);
            objectAnimator1.setRepeatCount(1);
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "rotation", 0, 0);
            objectAnimator2.setDuration(1500);
            shakeAnimator.playSequentially(objectAnimator1, objectAnimator2);

            shakeAnimator.addListener(new Animator.AnimatorListener() {
                // cancel() reports cancel before end, so onAnimationEnd sees the flag and does not
                // restart; onAnimationStart clears it for the next run.
                private boolean cancelled = false;

                @Override
                public void onAnimationStart(Animator animation) {
                    cancelled = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled) {
                        shakeAnimator.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            // The tag is the only link ActionManager has to this animator, through start and
            // cancelActionAnimation.
            actionView.setTag(shakeAnimator);
        } else {
            // On a repeat call the running set is cancelled first so the start below begins from
            // the first frame.
            shakeAnimator.cancel();
        }
        shakeAnimator.start();
    }

    /**
     * 精灵点击时
     *
     * @param v 被点击的view
     */
    @Override
    public void onClick(View v) {
        int id = R.id.iv_img;
        if (id == R.id.iv_img) {
            // The shared config is read at click time, so a type change after the view was shown
            // changes which handler runs.
            ActionConfigVO config = ActionManager.getInstance().config;

            if (config.isEgg()) {
                onEggClicked(v);
            } else if (config.isRedRain()) {
                onRedRainClicked(v);
            }
        }
    }

    /**
     * 响应扭蛋点击
     *
     * @param view
     */
    private void onEggClicked(View view) {
        // The icon is disabled to ignore repeated taps; it is re-enabled only on the login path,
        // because on success the view is removed.
        view.setEnabled(false);

        //如果没登录弹出登录框
        UserInfoVO userInfoVO = MyApplication.getInstance().getUserInfo();
        if (userInfoVO.user_id <= 0) {
            if (context instanceof Activity) {
                view.setEnabled(true);
                LoginLauncher.launchLogin((Activity) context);
            }
            return;
        }

        //计算精灵中心点坐标
        final int[] loc = new int[2];
        // The icon's centre in parent coordinates is its margin plus half its size; for example
        // leftMargin 40 with width 120 gives 100.
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) actionView.getLayoutParams();
        loc[0] = margins.leftMargin + view.getWidth() / 2;
        loc[1] = margins.topMargin + view.getHeight() / 2;

        //隐藏精灵
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActionManager.getInstance().removeActionView(context, key, parent, true);
            }
        }, 50);

        //跳转到扭蛋页面
        ActionConfigVO config = ActionManager.getInstance().config;
        if (config != null) {
            //开启扭蛋详情页
            ActionManager.getInstance().openEggActivity(context, key, loc, locationIndex);
            ActionTracker.trackActionIconClick(context, config, RainPlaceHelper.getPlace(key), locationIndex);
        }
    }

    /**
     * 响应红包雨点击
     *
     * @param view
     */
    private void onRedRainClicked(View view) {
        //如果没登录弹出登录框
        UserInfoVO userInfoVO = MyApplication.getInstance().getUserInfo();
        if (userInfoVO.user_id <= 0) {
            if (context instanceof Activity) {
                view.setEnabled(true);
                LoginLauncher.launchLogin((Activity) context);
            }
            return;
        }
        //暂停并隐藏精灵
        ActionManager.getInstance().pauseActionView();
        ActionConfigVO config = ActionManager.getInstance().config;
        if (config == null || config.redrain_source == null) {
            return;
        }
        final ActionConfigVO.RedRainConfigExtra redRainConfigExtra = config.redrain_source;
        // With no chances left, a failure dialog offers target_url and resumes the icon; otherwise
        // the common dialog shows the configured picture.
        if (ActionManager.getInstance().remainingTimes <= 0) {
            RedPacketDialogs.create(redRainConfigExtra.id,key,locationIndex).showFailedDialog(context, redRainConfigExtra.target_title, "今日机会已用完\n明天再来吧", false, new RedPacketDialogs.RedPacketResultListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    if (redRainConfigExtra!=null){
                        UrlCtrlUtil.startActivity(context, redRainConfigExtra.target_url);
                        ActionTracker.trackRedPacketRainResultClick(context,redRainConfigExtra.id,"3","my_package",RainPlaceHelper.getPlace(key),locationIndex);
                        ActionManager.getInstance().resumeActionView();
                    }
                    dialog.dismiss();
                }

                @Override
                public void onCancel(Dialog dialog) {

                }

                @Override
                public void onClose() {
                    if (redRainConfigExtra!=null){
                        ActionTracker.trackRedPacketRainResultClick(context, redRainConfigExtra.id, "3", "close",RainPlaceHelper.getPlace(key),locationIndex);
                    }
                    ActionManager.getInstance().resumeActionView();
                }
            });
        } else {
            RedPacketDialogs.create(redRainConfigExtra.id,key,locationIndex).showCommonDialog(context, redRainConfigExtra.pic);
        }
        // Recorded after either dialog, but skipped by the early return when config or
        // redrain_source is null.
        ActionTracker.trackActionIconClick(context, config, RainPlaceHelper.getPlace(key), locationIndex);
    }
}
