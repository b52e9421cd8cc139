/*
 * Base for the login screens. onCreateView calls the subclass hooks parseArguments, getLayoutId
 * and initView in that order. It then wires either the close button or the enter-home control,
 * depending on source. Between onViewCreated and onDestroyView the fragment is subscribed on
 * EventBus to KeyboardStatusChangedEvent. Each event shows or hides the third-party login view and
 * animates the head view's height between 0 and 80dp over 300 ms. Subclasses must assign
 * thirdLoginView in initView, because the delayed runnable and toggleThirdLogin dereference it.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.login.view.ThirdLoginView;
import com.prinodor.mmbang.login.vo.KeyboardStatusChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseLoginFragment extends BaseFragment3 {

    /**
     * Bound to the looper of the thread that constructs the fragment; it is used only to delay
     * showing the third-party login view.
     */
    private Handler handler = new Handler();

    protected ThirdLoginView thirdLoginView;

    /**
     * Defaults to empty. Subclasses overwrite it in parseArguments, which onCreateView runs before
     * anything reads it.
     */
    protected String source = "";

    /**
     * Created in onCreateView after parseArguments and before initView, so subclasses can already
     * use it inside initView.
     */
    protected UserNameRequester loginPresenter;

    private View loginHeadView;

    private RelativeLayout contentLayout;

    private ImageView closeView;

    private TextView enterHomeView;

    /**
     * Posted with a 100 ms delay by toggleThirdLogin, and removed there and in onDetach so it
     * cannot fire after the fragment leaves its activity.
     */
    private Runnable showThirdLoginRunnable = new Runnable() {
        @Override
        public void run() {
            thirdLoginView.setVisibility(View.VISIBLE);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Runs first so source is set before the close/enter-home branch below reads it.
        parseArguments();

        // Inflated with a null parent, so the root's XML layout params are not resolved against a
        // container.
        View view = inflater.inflate(getLayoutId(), null);
        loginPresenter = new UserNameRequester(activity);
        // initView runs before the lookups below, so subclass code in initView cannot rely on
        // contentLayout, closeView, enterHomeView or loginHeadView.
        initView(view);

        // The content view from layout.
        contentLayout = (RelativeLayout)view.findViewById(R.id.rl_content);
        closeView = (ImageView)view.findViewById(R.id.iv_close);
        enterHomeView = (TextView)view.findViewById(R.id.tv_enter_home);

        // With source "set_area" the close button is hidden and the enter-home text shown. Both
        // routes log a click named after getLoginType and then go through the activity's back
        // handling. Login types other than sms_login and pwd_login log nothing.
        if("set_area".equals(source)){
            closeView.setVisibility(View.GONE);
            enterHomeView.setVisibility(View.VISIBLE);

            enterHomeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("sms_login".equals(getLoginType())) {
                        LoginMetrics.recordEvent("sms_login_enter_home_click", source);
                    } else if ("pwd_login".equals(getLoginType())) {
                        LoginMetrics.recordEvent("pwd_login_enter_home_click", source);
                    }

                    getActivity().onBackPressed();
                }
            });
        }else{
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("sms_login".equals(getLoginType())) {
                        LoginMetrics.recordEvent("sms_login_close_click", source);
                    } else if ("pwd_login".equals(getLoginType())) {
                        LoginMetrics.recordEvent("pwd_login_close_click", source);
                    }

                    getActivity().onBackPressed();
                }
            });

            enterHomeView.setVisibility(View.GONE);
        }

        // The head part.
        loginHeadView = view.findViewById(R.id.iv_login_head);

        return view;
    }

    /**
     * 获取当前登录Fragment的登录类型
     *
     * @return 当前登录类型
     */
    public abstract String getLoginType();

    /**
     * Registered here and unregistered in onDestroyView, so each view registers once.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 注册 EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 解注册 EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops a pending show so the runnable cannot touch thirdLoginView after detach.
        handler.removeCallbacks(showThirdLoginRunnable);
    }

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void parseArguments();

    /**
     * Delivered on the main thread, so views can be toggled and animators started here. When
     * isHidden is true, the third-party view reappears after 100 ms and the head grows from 0 to
     * dpToPx(80). Otherwise the view hides at once and the head shrinks back to 0. Each animation
     * starts from its fixed endpoint, not the current height.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final KeyboardStatusChangedEvent keyboardStatusChangedEvent) {
        toggleThirdLogin(keyboardStatusChangedEvent.isHidden);

        if(keyboardStatusChangedEvent.isHidden){
            ValueAnimator va = ValueAnimator.ofInt(0, DensityUtil.dpToPx(80));
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the interpolated int as the head's height and asks
                    // contentLayout to lay out again, so the content below follows.
                    Integer value = (Integer)animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = loginHeadView.getLayoutParams();
                    layoutParams.height = value;
                    loginHeadView.setLayoutParams(layoutParams);
                    contentLayout.requestLayout();
                }
            });
            va.setDuration(300);
            va.start();
        }else{
            ValueAnimator va = ValueAnimator.ofInt(DensityUtil.dpToPx(80), 0);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer)animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = loginHeadView.getLayoutParams();
                    layoutParams.height = value;
                    loginHeadView.setLayoutParams(layoutParams);
                    contentLayout.requestLayout();
                }
            });
            va.setDuration(300);
            va.start();
        }
    }

    /**
     * The argument is the keyboard's hidden flag, so true means the view should appear. A pending
     * show is always cancelled first, so a hide arriving within 100 ms of a show is not
     * overwritten by the delayed runnable.
     */
    private void toggleThirdLogin(boolean shown) {
        handler.removeCallbacks(showThirdLoginRunnable);
        if (shown) {
            handler.postDelayed(showThirdLoginRunnable, 100);
        } else {
            thirdLoginView.setVisibility(View.GONE);
        }
    }

    /**
     * Reports with this fragment's source tag and the caller's type string, such as "pwd" from
     * PasswordLoginFragment.
     */
    protected void recordLoginSuccess(String loginTypeForReport) {
        LoginMetrics.recordLoginSuccess(source, loginTypeForReport);
    }

    protected void recordLoginFailure(String loginTypeForReport) {
        LoginMetrics.recordLoginFailure(source, loginTypeForReport);
    }
}
