/*
 * Shows the status-choice welcome screen. Three status buttons switch the host
 * SelectStatusActivity's tab, a login entry launches phone login, and a back button finishes the
 * activity. The inflated view is kept and reused when the fragment's view is recreated. A
 * WelcomeAnimController built on that view plays the welcome animation, after a 2000 ms delay the
 * first time and immediately afterwards. Resuming or becoming visible schedules the animation;
 * pausing, stopping or becoming hidden stops it.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.login.selectstate.SelectStatusActivity;
import com.prinodor.mmbang.utils.LogMetricsUtils;

public class StatusSelectFragment extends BaseFragment2 implements View.OnClickListener,
        View.OnTouchListener {

    private View rootView;

    private LinearLayout loginOrRegisterLayout;

    private RelativeLayout forPregnantBtn;
    private RelativeLayout pregnancyBtn;
    private RelativeLayout babyMomBtn;

    private ImageView backButton;

    private WelcomeAnimController welcomeController = null;

    /**
     * Selects the 2000 ms initial delay; it is cleared only when a scheduled run actually restarts
     * the animation.
     */
    private boolean firstShow = true;

    private String source;

    public static StatusSelectFragment newInstance(String source) {
        StatusSelectFragment fragment = new StatusSelectFragment();
        Bundle args = new Bundle();
        args.putString("source", source);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            source = arguments.getString("source");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A kept root view is still attached to its old parent and must be detached before it is
        // returned again, or adding it to the new container fails.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.activity_status_select, null);
            initViews();
        }
        // Touches on the root are consumed by onTouch, so they do not fall through to views behind
        // the fragment.
        rootView.setOnTouchListener(this);
        return rootView;
    }

    private void initViews() {
        forPregnantBtn = (RelativeLayout) rootView.findViewById(R.id.for_pregnant);
        pregnancyBtn = (RelativeLayout) rootView.findViewById(R.id.pregnancy);
        babyMomBtn = (RelativeLayout) rootView.findViewById(R.id.baby_mom);
        backButton = (ImageView) rootView.findViewById(R.id.back);

        loginOrRegisterLayout = (LinearLayout) rootView.findViewById(R.id.login_or_regiest);

        // When the source is home, the login entry is hidden and back is shown; otherwise login is
        // shown and back keeps its layout visibility.
        if ("home".equals(source)) {
            loginOrRegisterLayout.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        } else {
            loginOrRegisterLayout.setVisibility(View.VISIBLE);
        }


        forPregnantBtn.setOnClickListener(this);
        pregnancyBtn.setOnClickListener(this);
        babyMomBtn.setOnClickListener(this);
        loginOrRegisterLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here, after onCreateView, so the controller finds its views in the inflated root.
        welcomeController = new WelcomeAnimController(rootView);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.logError("StatusSelectFragment", "onHiddenChanged, hidden : " + hidden);
        if (hidden) {
            stopAnimation();
        } else {
            scheduleAnimation(firstShow ? 2000 : 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleAnimation(firstShow ? 2000 : 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                mBaseActivity.finish();
                break;
            case R.id.for_pregnant:
                LogMetricsUtils.trackGuide("TrackingGuidePageBtnBeforePre");
                // The tab switches only when the host is SelectStatusActivity; with any other
                // host, just the tracking event is recorded.
                if (mBaseActivity instanceof SelectStatusActivity) {
                    ((SelectStatusActivity) mBaseActivity).showTab(1);
                }
                break;
            case R.id.pregnancy:
                LogMetricsUtils.trackGuide("TrackingGuidePageBtnPre");
                if (mBaseActivity instanceof SelectStatusActivity) {
                    ((SelectStatusActivity) mBaseActivity).showTab(2);
                }
                break;
            case R.id.baby_mom:
                LogMetricsUtils.trackGuide("TrackingGuidePageBtnAfterPre");
                if (mBaseActivity instanceof SelectStatusActivity) {
                    ((SelectStatusActivity) mBaseActivity).showTab(3);
                }
                break;
            case R.id.login_or_regiest:
                // Starts phone login for a result under request code 10011, tagged with the
                // welcome source.
                LoginLauncher.launchLoginForResultWithPhone(mBaseActivity, null, 10011, "welcome");
                LogMetricsUtils.trackGuide("TrackingGuidePageLoginRegister");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Posts the restart after delay ms on a Handler for the calling thread. firstShow changes only
     * inside the runnable, so two schedules made before the first one fires both wait 2000 ms. A
     * run that finds no controller leaves firstShow true.
     */
    private void scheduleAnimation(int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (welcomeController != null) {
                    welcomeController.restartAnimation();
                    firstShow = false;
                }
            }
        }, delay);
    }

    /**
     * Does nothing until onViewCreated has built the controller.
     */
    private void stopAnimation() {
        if (welcomeController != null) {
            welcomeController.stopAnimation();
        }
    }

}
