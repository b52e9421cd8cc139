/*
 * Builds the user-centre screen: a header inflated in one of two layouts, a stats row, the baby
 * list, server-driven menu groups, and entry points to orders, coupons, trial and settings.
 * onCreateView inflates the header, binds the views, sets listeners, creates the helpers and calls
 * updateLoginState, which shows either the logged-in or the logged-out look; logged-in, it fills
 * the views from the cached UserInfoVO through bindUserInfo. onResume, onHiddenChanged, a manual
 * login and a nickname-colour event call refreshUserInfo, which fetches the user again and rebinds
 * on success. Picking a profile background goes through PhotoPicker, onActivityResult and a
 * multipart upload whose response comes back through updateUi, keyed by the result codes 31 and
 * 32.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.ActivityMyTrial;
import com.prinodor.mmbang.activity.BabyEditActivity;
import com.prinodor.mmbang.activity.FriendsActivity;
import com.prinodor.mmbang.activity.MainActivity;
import com.prinodor.mmbang.activity.PersonalInfoModifyActivity;
import com.prinodor.mmbang.activity.SettingActivity;
import com.prinodor.mmbang.bang.activity.BangItemListActivity;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.BaseConst;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.entity.PhotoModel;
import com.prinodor.mmbang.entity.RedPointTree;
import com.prinodor.mmbang.nineoclock.CouponActivity;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.recipe.ActivityOrderGroup;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.utils.PhotoPicker;
import com.prinodor.mmbang.vo.BabyItemVO;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.OnChangeNickNameColorEvent;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.BadgeView;
import com.prinodor.mmbang.widget.UserCenterGuide;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 个人中心 fragment
 */
public class UserCentreFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * The header fields below are reassigned each time bindViews runs, so they always point into
     * the header currently in headLayout.
     */
    private LinearLayout topicLayout;// 话题
    private TextView topicNumText;
    private ImageView topicIcon;

    private LinearLayout favoriteLayout; // 收藏
    private TextView favoriteNumText;
    private ImageView favoriteIcon;

    private LinearLayout attentionLayout; // 关注
    private TextView attentionNumText;
    private ImageView attentionIcon;

    private LinearLayout fansLayout; // 粉丝
    private ImageView fansIcon;
    private RelativeLayout fansNumLayout; // 粉丝数据布局
    private TextView fansNumText;
    private BadgeView fansRedPoint;

    private LinearLayout babyLayout; // 宝宝
    private LinearLayout dynamicContainer; // 配置动态菜单的容器
    private LinearLayout babyContainer; // 添加宝宝列表的容器

    /** 订单 */
    private RelativeLayout orderLayout;
    private TextView orderRedPoint;

    /** 优惠券 */
    private RelativeLayout ticketLayout;
    private TextView ticketRedPoint;
    /** 试用中心 */
    private ImageView trialRedPoint;

    /** 个人信息 */
    private UserInfoVO userInfo;

    private LinearLayout loginLayout; // 未登录提示
    private TextView loginButton; // 登录按钮

    /** 设置中心 */
    private RelativeLayout settingLayout;

    /** 头像 */
    private RatioImageView avatarImage;

    /** 头像的 ImageLoader */
    private ImageLoader avatarLoader;

    private ImageView backgroundImage;
    private ImageView coverImage;

    private TextView nameText;
    private ImageView editIcon;
    private ImageView levelIcon;
    private LinearLayout addressLayout;
    private TextView statusText;
    private TextView lineText;
    private TextView cityText;
    private TextView talentDesc; // 用户简介
    private TextView flowerHint; // 收到鲜花提示
    private TextView daRenTag;// 达人标签

    private LinearLayout headLayout; // 头部布局

    private HttpClient2 fileDownloader;
    private PhotoPicker photoPicker;
    /**
     * Request code set before the photo picker opens, and read in onActivityResult to choose the
     * upload: 32 uploads the profile background and 31 the avatar; it is also the result code
     * updateUi and onDataError switch on.
     */
    private int pendingUploadType;
    /**
     * Short wobble played on rotateIcon after each successful user-info refresh; rebuilt by
     * initAnimator whenever the views are rebound.
     */
    private ObjectAnimator rotateAnimator;

    private ImageView rotateIcon;
    private LinearLayout flowerLayout;
    private LinearLayout nicknameLayout;
    private LinearLayout orderTryLayout;
    private LinearLayout groupLayout;
    private LinearLayout levelLayout;
    private LinearLayout hzLayout;
    private LinearLayout bbtLayout;
    private TextView hzNumText;
    private TextView bbtNumText;
    private ImageView levelImage;
    private TextView djText;
    private ImageView bbtImage;
    /**
     * Inflated fragment root, kept so that reloadViews can rebind views and the action banner can
     * attach to it.
     */
    private View rootView;
    /**
     * Time in milliseconds when the current user-info request started, or 0 once it has finished;
     * refreshUserInfo uses it to drop calls that come too soon.
     */
    private long lastRefreshTime;

    public static UserCentreFragment newInstance() {
        return new UserCentreFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mBaseActivity.isLogin()) {
            userInfo = mBaseActivity.getApp().getUserInfo();
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the steps below matters: the header has to be inflated before bindViews
        // looks up ids inside it, listeners and the animator need the bound fields, and
        // initHelpers comes last because its updateLoginState uses the bound views and
        // avatarLoader.
        View view = inflater.inflate(R.layout.fragment_user_centre, null);
        headLayout = (LinearLayout) view.findViewById(R.id.layout_head);
        rootView = view;
        inflateHeadLayout();
        bindViews(rootView);
        initAnimator();
        setClickListeners();
        initHelpers();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnChangeNickNameColorEvent event) {
        if (mBaseActivity.isLogin()) {
            refreshUserInfo();
        }
    }

    /**
     * Rebuilds the whole header after login state or talent status may have changed, since
     * inflateHeadLayout may switch between the talent and common layouts; this also replaces the
     * helper objects and calls updateLoginState through initHelpers.
     */
    private void reloadViews() {
        inflateHeadLayout();
        bindViews(rootView);
        initAnimator();
        setClickListeners();
        initHelpers();
    }

    private void initAnimator() {
        /* 刷新动画 */
        rotateAnimator = ObjectAnimator.ofFloat(rotateIcon, "rotation", 0f, 30f);
        rotateAnimator.setDuration(80);
        rotateAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        rotateAnimator.setRepeatCount(5);
    }

    private void inflateHeadLayout() {
        // Clears the old header before adding the new one, so repeated calls never stack two
        // headers.
        headLayout.removeAllViews();
        if (mBaseActivity.isLogin()) {
            userInfo = mBaseActivity.getApp().getUserInfo();
            // The talent header is used only when logged in and the cached user is a talent; a
            // missing user or a logged-out state falls back to the common header.
            if (userInfo != null && userInfo.is_talent) {
                View talentView = getLayoutInflater(null).inflate(R.layout.fragment_user_center_talent, null);
                headLayout.addView(talentView);
            } else {
                View commonView = getLayoutInflater(null).inflate(R.layout.fragment_user_center_commmon, null);
                headLayout.addView(commonView);
            }
        } else {
            View commonView = getLayoutInflater(null).inflate(R.layout.fragment_user_center_commmon, null);
            headLayout.addView(commonView);
        }
    }

    /**
     * Looks the ids up across the whole root, so the ids in the current header and in the static
     * part of the page both resolve; findViewById gives null for ids the chosen header lacks,
     * which is why talentDesc, daRenTag and nameText are null-checked where used.
     */
    private void bindViews(View view) {
        backgroundImage = (ImageView) view.findViewById(R.id.user_center_background);
        coverImage = (ImageView) view.findViewById(R.id.fragment_user_centre_iv_cover);
        nameText = (TextView) view.findViewById(R.id.fragment_user_centre_tv_name);
        if (nameText != null) {
            // Fake bold draws the name heavier through the paint, without needing a bold typeface.
            nameText.getPaint().setFakeBoldText(true);
        }
        editIcon = (ImageView) view.findViewById(R.id.fragment_user_centre_iv_edit);
        avatarImage = (RatioImageView) view.findViewById(R.id.fragment_user_centre_my_avatar);
        levelIcon = (ImageView) view.findViewById(R.id.tv_level_info);
        addressLayout = (LinearLayout) view.findViewById(R.id.fragment_user_centre_ll_address);
        statusText = (TextView) view.findViewById(R.id.fragment_user_centre_tv_status);

        lineText = (TextView) view.findViewById(R.id.fragment_user_centre_tv_line);

        cityText = (TextView) view.findViewById(R.id.fragment_user_centre_tv_city);

        /* 收到的鲜花 */
        flowerLayout = (LinearLayout) view.findViewById(R.id.flower_layout);
        flowerHint = (TextView) view.findViewById(R.id.flower_count_hint);

        //用户简介
        talentDesc = (TextView) view.findViewById(R.id.talent_description);
        daRenTag = (TextView) view.findViewById(R.id.iv_daren_tag);

        loginLayout = (LinearLayout) view.findViewById(R.id.fragment_user_centre_ll_login);
        loginButton = (TextView) view.findViewById(R.id.fragment_user_centre_bt_login);

        groupLayout = (LinearLayout) view.findViewById(R.id.mine_group);
        levelLayout = (LinearLayout) view.findViewById(R.id.mine_level);
        hzLayout = (LinearLayout) view.findViewById(R.id.mine_hz);
        bbtLayout = (LinearLayout) view.findViewById(R.id.mine_bbt);
        hzNumText = (TextView) view.findViewById(R.id.mine_hz_num);
        bbtNumText = (TextView) view.findViewById(R.id.mine_bbt_num);
        levelImage = (ImageView) view.findViewById(R.id.level_image);
        djText = (TextView) view.findViewById(R.id.dj_text);
        bbtImage = (ImageView) view.findViewById(R.id.bbt_image);

        nicknameLayout = (LinearLayout) view.findViewById(R.id.ll_nickname);

        topicLayout = (LinearLayout) view.findViewById(R.id.fragment_user_centre_ll_topic);
        topicNumText = (TextView) view.findViewById(R.id.fragment_user_centre_tv_topicNum);
        topicIcon = (ImageView) view.findViewById(R.id.fragment_user_centre_iv_topicIcon);

        favoriteLayout = (LinearLayout) view.findViewById(R.id.fragment_user_centre_ll_favorite);
        favoriteNumText = (TextView) view.findViewById(R.id.fragment_user_centre_tv_favoriteNum);
        favoriteIcon = (ImageView) view.findViewById(R.id.fragment_user_centre_iv_favoriteIcon);

        attentionLayout = (LinearLayout) view.findViewById(R.id.fragment_user_centre_ll_attention);
        attentionNumText = (TextView) view.findViewById(R.id.fragment_user_centre_tv_attentionNum);
        attentionIcon = (ImageView) view.findViewById(R.id.fragment_user_centre_iv_attentionIcon);

        fansLayout = (LinearLayout) view.findViewById(R.id.fragment_user_centre_ll_fans);

        fansIcon = (ImageView) view.findViewById(R.id.fragment_user_centre_iv_fansIcon);

        fansNumLayout = (RelativeLayout) view.findViewById(R.id.fragment_user_centre_rl_fansNum);
        fansNumText = (TextView) view.findViewById(R.id.fragment_user_centre_tv_fansNum);
        fansRedPoint = (BadgeView) view.findViewById(R.id.fragment_user_centre_my_fansRedPoint);

        babyLayout = (LinearLayout) view.findViewById(R.id.fragment_user_centre_ll_baby);
        dynamicContainer = (LinearLayout) view.findViewById(R.id.dynaimic_container);
        babyContainer = (LinearLayout) view.findViewById(R.id.fragment_user_centre_ll_babyContainer);

        orderTryLayout = (LinearLayout) view.findViewById(R.id.ll_order_try);
        orderLayout = (RelativeLayout) view.findViewById(R.id.fragment_user_centre_rl_order);
        orderRedPoint = (TextView) view.findViewById(R.id.fragment_user_centre_tv_orderRedPoint);

        ticketLayout = (RelativeLayout) view.findViewById(R.id.fragment_user_centre_rl_ticket);
        ticketRedPoint = (TextView) view.findViewById(R.id.fragment_user_centre_tv_ticketRedPoint);

        settingLayout = (RelativeLayout) view.findViewById(R.id.fragment_user_centre_rl_seting);
        trialRedPoint = (ImageView) view.findViewById(R.id.fragment_user_centre_iv_trialRedPoint);
        // rotateIcon is found with the same id as fansIcon, so both fields point at one view.
        rotateIcon = (ImageView) view.findViewById(R.id.fragment_user_centre_iv_fansIcon);
    }

    private void setClickListeners() {
        editIcon.setOnClickListener(this);
        backgroundImage.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        levelIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        topicLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
        attentionLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        ticketLayout.setOnClickListener(this);
        rootView.findViewById(R.id.fragment_user_centre_rl_try).setOnClickListener(this);
        rotateIcon.setOnClickListener(this);

        levelLayout.setOnClickListener(this);
        hzLayout.setOnClickListener(this);
        bbtLayout.setOnClickListener(this);
    }

    private void initHelpers() {
        // The picker crops to 600×600, so both uploads get a square image.
        photoPicker = new PhotoPicker(this);
        photoPicker.setCrop(true);
        photoPicker.setCropSize(600, 600);
        avatarLoader = new ImageLoader(mBaseActivity);
        fileDownloader = new HttpClient2(mBaseActivity);
        // Refreshes the login-dependent UI at once, so a freshly bound header never shows the
        // views' default state.
        updateLoginState();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only when the fragment becomes shown again; hiding it does not trigger a fetch.
        if (!hidden) refreshData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData(false);
        // The guide is scheduled here just for logged-out users; for logged-in users it is
        // scheduled from the refresh callbacks once the fetch ends.
        if (!mBaseActivity.isLogin()) {
            scheduleGuide();
        }
    }

    private void scheduleGuide() {
        // A zero delay still posts to the main looper, so showUserCenterGuide runs after the
        // current lifecycle callback returns, when isResumed() already reflects the new state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showUserCenterGuide();
            }
        }, 0);
    }

    /**
     * 做登录操作后，刷新
     */
    @Override
    public void doRefershByMaualLogin() {
        super.doRefershByMaualLogin();
        // force skips the isVisible check, so the user info is fetched right after login even if
        // the fragment is not on screen yet.
        refreshData(true);
    }

    /**
     * Red points are fetched and the action banner checked on every call; only the user-info part
     * depends on force, visibility and login state.
     */
    private void refreshData(boolean force) {
        RedPointUtil.fetchRedPointData();
        if (force) {
            refreshUserInfo();
        } else {
            if (isVisible()) {
                if (mBaseActivity.isLogin()) {
                    refreshUserInfo();
                } else {
                    // Logged-out, there is nothing to fetch, so the header is rebuilt and switched
                    // to the logged-out look straight away.
                    reloadViews();
                    updateLoginState();
                }
            }
        }
        showAdBanner();
    }

    public void refreshUserInfo() {
        long now = System.currentTimeMillis();
        // Drops calls within 300 ms of a request's start. Example: a request starts at t=1000, a
        // call at t=1200 is skipped (200 < 300) and one at t=1400 goes ahead; once onFinish resets
        // the time to 0, the difference is huge and the next call always goes ahead.
        boolean skip = (now - lastRefreshTime) < 300;
        if (skip) {
            return;
        }
        MyApplication.getInstance().fetchUserInfo(false, new JsonResultHandler(MyApplication.getInstance().getApplicationContext()) {
            @Override
            public void onStart() {
                super.onStart();
                // The time is stamped when the request starts, not when refreshUserInfo is called,
                // so a call that is skipped does not push the window forward.
                lastRefreshTime = System.currentTimeMillis();
            }

            @Override
            public void onJsonData(JSONObject jsonResult) {
                super.onJsonData(jsonResult);
                // The host activity may have finished during the request; touching its views then
                // is avoided.
                if (mBaseActivity.isFinishing()) {
                    return;
                }
                // The fetch updates the application's cached user, so the field is re-read from
                // there before rebinding.
                userInfo = MyApplication.getInstance().getUserInfo();
                updateLoginState();
                startRotateAnimation();
                scheduleGuide();
            }

            @Override
            public void onFailed(JSONObject jsonResult, String messageFromServer) {
                super.onFailed(jsonResult, messageFromServer);
                if (mBaseActivity.isFinishing()) {
                    return;
                }
                // Only a non-empty server message is shown; the guide is still scheduled so a
                // failed fetch does not stop it.
                if (!TextUtils.isEmpty(messageFromServer)) {
                    mBaseActivity.showAlertMessage(messageFromServer);
                }
                scheduleGuide();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                if (mBaseActivity.isFinishing()) {
                    return;
                }
                // Hands the exception to the handler's own two-argument onError, with 0 as the
                // second argument, before scheduling the guide.
                onError(e, 0);
                scheduleGuide();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Resetting to 0 opens the throttle, so a new refresh can start as soon as this
                // one ends.
                lastRefreshTime = 0l;
            }

        });
    }

    public void showUserCenterGuide() {
        // Shown at most once per stored flag, and only while the fragment is resumed and visible;
        // the flag is saved before showing, so a crash or a second call cannot show it twice.
        if (!AppPreferences.isUserCenterHinted(mBaseActivity) && isResumed() && !isHidden()) {
            AppPreferences.saveUserCenterHint(mBaseActivity, true);
            final UserCenterGuide userCenterGuide = new UserCenterGuide(mBaseActivity);
            // The guide is anchored to the level and lollipop views of the current header, so
            // bindViews must have run first.
            userCenterGuide.show(levelImage, bbtImage, djText, bbtNumText, null);
            userCenterGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ViewGroup) getActivity().getWindow().getDecorView()).removeView(userCenterGuide);
                }
            });
        }
    }

    /**
     * 更新登录状态
     */
    private void updateLoginState() {
        if (mBaseActivity.isLogin()) {
            nicknameLayout.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
            levelIcon.setVisibility(View.VISIBLE);
            editIcon.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);

            loginLayout.setVisibility(View.GONE);

            // The talent-only views are made visible just for talents; for other users they keep
            // whatever visibility the layout gives them.
            if (userInfo != null && userInfo.is_talent && talentDesc != null) {
                talentDesc.setVisibility(View.VISIBLE);
            }
            if (userInfo != null && userInfo.is_talent && daRenTag != null) {
                daRenTag.setVisibility(View.VISIBLE);
            }
            flowerLayout.setVisibility(View.VISIBLE);

            // Logged in, each stat shows its number in place of its placeholder icon; the
            // logged-out branch swaps them back.
            topicNumText.setVisibility(View.VISIBLE);
            topicIcon.setVisibility(View.GONE);
            favoriteNumText.setVisibility(View.VISIBLE);
            favoriteIcon.setVisibility(View.GONE);
            attentionNumText.setVisibility(View.VISIBLE);
            attentionIcon.setVisibility(View.GONE);

            fansIcon.setVisibility(View.GONE);

            fansNumLayout.setVisibility(View.VISIBLE);

            babyLayout.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) groupLayout.getLayoutParams();
            // The group block sits 16 dp down when logged in and 42 dp when logged out, allowing
            // for the different header content.
            param.topMargin = DensityUtil2.dip2px(mBaseActivity, 16);

            // Fills the now-visible views from the user; it runs after the visibility changes so
            // the data lands in views that are shown.
            bindUserInfo();

        } else {

            // An empty URL leaves the avatar showing the placeholder drawable.
            avatarLoader.displayImage(avatarImage, "", R.drawable.ic_wo_tx_wdl);
            nicknameLayout.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
            levelIcon.setVisibility(View.GONE);
            coverImage.setVisibility(View.GONE);

            editIcon.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            if (talentDesc != null) {
                talentDesc.setVisibility(View.GONE);
            }
            if (daRenTag != null) {
                daRenTag.setVisibility(View.GONE);
            }
            flowerLayout.setVisibility(View.GONE);

            loginLayout.setVisibility(View.VISIBLE);

            topicNumText.setVisibility(View.GONE);
            topicIcon.setVisibility(View.VISIBLE);
            favoriteNumText.setVisibility(View.GONE);
            favoriteIcon.setVisibility(View.VISIBLE);
            attentionNumText.setVisibility(View.GONE);
            attentionIcon.setVisibility(View.VISIBLE);

            fansIcon.setVisibility(View.VISIBLE);

            fansNumLayout.setVisibility(View.GONE);

            babyLayout.setVisibility(View.GONE);
            // Hides the server menus too, since they are tied to the logged-in user and
            // bindUserInfo is not called here.
            dynamicContainer.setVisibility(View.GONE);

            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) groupLayout.getLayoutParams();
            param.topMargin = DensityUtil2.dip2px(mBaseActivity, 42);

            // Both counters show 0 when logged out, so the guide still has text to point at.
            hzNumText.setText(getString(R.string.receive_hz, 0));
            bbtNumText.setText(getString(R.string.receive_bbt, 0));
        }
        // Runs after both branches; its body is empty.
        onUserInfoBound();
    }

    private void showAdBanner() {
        // The banner is shown only when the host is MainActivity and this fragment is its current
        // one, so a hidden tab never shows it; the same "4" key is dismissed in onDestroy.
        if (mBaseActivity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) mBaseActivity;
            if (mainActivity.isCurrentFragment(this)) {
                ActionViewManager.getInstance().showActionView(mBaseActivity, "4", (ViewGroup) rootView);
            }
        }
    }

    private void startRotateAnimation() {

        rotateAnimator.start();
    }

    private void bindUserInfo() {

        // Reads the user again from the application so the bound values match the latest fetch,
        // not an older copy kept in the field.
        userInfo = mBaseActivity.getApp().getUserInfo();
        // The preference stores the URL-encoded background URL that was last downloaded; it counts
        // as cached only if the file it names still exists.
        String localProfileBgUrl = AppPreferences.getUsualValueOrEmpty(mBaseActivity, "personal_profile_bacground");
        boolean hasLocal = !TextUtils.isEmpty(localProfileBgUrl) && (new File(getLocalBackgroundPath()).exists());
        localProfileBgUrl = hasLocal ? localProfileBgUrl : "";
        try {
            // Downloads when nothing is cached or the cached name differs from the encoded current
            // URL; any exception in this block, for example from encoding a null URL, is swallowed
            // so the rest of the binding still runs.
            if (TextUtils.isEmpty(localProfileBgUrl) || !localProfileBgUrl.equals(URLEncoder.encode(userInfo.profile_background, "utf-8"))) {

                File saveDir = new File(BaseConst.saveDir);
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                // The file name is the URL-encoded URL, so each distinct background gets its own
                // file in BaseConst.saveDir and the name can be compared with the stored
                // preference.
                fileDownloader.download(userInfo.profile_background, BaseConst.saveDir + "/" + URLEncoder.encode(userInfo.profile_background, "utf-8"), true,
                        new JsonResultHandler(mBaseActivity, -1) {

                            @Override
                            public void onResult(String jsonResult) {
                                try {
                                    // The encoded URL is stored only after the download reports a
                                    // result, so a failed download leaves the old cache entry in
                                    // place.
                                    AppPreferences.saveUsualValue(mBaseActivity, "personal_profile_bacground", URLEncoder.encode(userInfo.profile_background,
                                            "utf-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                // Errors carrying that exact empty-address message bypass the
                                // default error handling; all others go to it.
                                if (!"请求地址不能为空！".equals(e.getMessage())) {
                                    super.onError(e);
                                }
                            }

                        });
            }
        } catch (Exception e) {
        }
        // The on-screen background is loaded from the remote URL through Glide, apart from the
        // cached file handled above.
        loadProfileBackground();
        avatarLoader.displayImage(avatarImage, userInfo.avatar160, R.drawable.ic_wo_tx_wdl);
        avatarLoader.displayImage(levelIcon, userInfo.level_icon, null);

        // 用户信息
        bindNickname();

        // 生日预产期
        try {

            // The first baby's type picks the status text (1, 2 or 3); other values leave the text
            // as it was, and an empty or null baby list throws into the empty catch below.
            switch (userInfo.babies.get(0).type) {
                case 1:
                    statusText.setText("备孕");
                    break;

                case 2:
                    statusText.setText("怀孕中");
                    break;

                case 3:
                    statusText.setText("我是宝妈");
                    break;

                default:
                    break;
            }
        } catch (Exception e) {

        }

        // 地区
        if (TextUtils.isEmpty(userInfo.province) && TextUtils.isEmpty(userInfo.city)) {
            cityText.setVisibility(View.GONE);
            lineText.setVisibility(View.GONE);
        } else {
            cityText.setText(userInfo.province + " " + userInfo.city);
            cityText.setVisibility(View.VISIBLE);
            lineText.setVisibility(View.VISIBLE);
        }

        // 达人用户简介展示
        if (userInfo != null) {
            if (userInfo.is_talent) {
                // 用户简介
                if (!TextUtils.isEmpty(userInfo.introduction)) {
                    if (talentDesc != null) {
                        talentDesc.setText(userInfo.introduction);
                    }
                } else {
                    if (talentDesc != null) {
                        talentDesc.setText("点击右上角按钮，编辑达人简介");
                    }
                }

                // 达人标签
                if (userInfo.talent_label != null && !TextUtils.isEmpty(userInfo.talent_label.title)) {
                    if (daRenTag != null) {
                        daRenTag.setText(userInfo.talent_label.title);
                    }
                }
            }
        }

        // 收到的鲜花
        if (userInfo.flowers == 0) {
            flowerHint.setText("还没有收到鲜花哦");
        } else {
            flowerHint.setText(getString(R.string.flower_count_hint, userInfo.flowers));
        }
        // 等级棒棒糖
        hzNumText.setText(getString(R.string.receive_hz, userInfo.badge_num));
        bbtNumText.setText(getString(R.string.receive_bbt, userInfo.bbt_num));

        // 用户数据
        topicNumText.setText(userInfo.topics + "");
        favoriteNumText.setText(userInfo.favs + "");
        attentionNumText.setText(userInfo.followings + "");
        fansNumText.setText(userInfo.fanses + "");
        // The fans badge is hidden first and then passed to the red-point helper, which may show
        // it again; with no red-point tree it keeps its previous state.
        RedPointTree mRedPointTree = getMyApplication().redPointTree;
        if (mRedPointTree != null) {
            fansRedPoint.setVisibility(View.GONE);
            RedPointUtil.updateRedPoint(mBaseActivity.getApp(), "fans", fansRedPoint, null);
        }

        // The list is cleared before adding, so rebinding does not duplicate baby rows.
        babyContainer.removeAllViews();
        RelativeLayout container;
        for (int i = 0; i < userInfo.babies.size(); i++) {
            // Entries without a baby_id are skipped and get no row.
            if (TextUtils.isEmpty(userInfo.babies.get(i).baby_id)) {
                continue;
            }
            final BabyItemVO item = userInfo.babies.get(i);
            container = (RelativeLayout) LayoutInflater.from(mBaseActivity).inflate(R.layout.widget_baby_info, null);
            // The row is clicked through the fragment's onClick, which finds the baby through the
            // tag set below.
            container.findViewById(R.id.widget_baby_info_rl_babyInfo).setOnClickListener(this);

            TextView nameText = (TextView) container.findViewById(R.id.widget_baby_info_tv_babyName);
            nameText.setText(item.baby_name);

            // 设置子view 的属性
            container.setTag(item);
            babyContainer.addView(container);
            if (babyContainer.getVisibility() != View.VISIBLE) {
                babyContainer.setVisibility(View.VISIBLE);
            }
            // The divider is hidden on the row for the list's last index, so no line trails the
            // last row.
            if (i == userInfo.babies.size() - 1) {
                container.findViewById(R.id.widget_baby_info_iv_line).setVisibility(View.INVISIBLE);
            }
        }

        //动态生成菜单项
        List<ArrayList<UserInfoVO.MenuItem>> menus = userInfo.menus;
        ArrayList<UserInfoVO.MenuItem> item_menu;

        // An empty or null menu list leaves dynamicContainer and its old content unchanged;
        // otherwise all groups are rebuilt from scratch.
        if (menus != null && !menus.isEmpty()) {
            LinearLayout item_container;
            RelativeLayout item_layout;
            dynamicContainer.removeAllViews();
            for (int m = 0; m < menus.size(); m++) {

                item_menu = menus.get(m);
                item_container = (LinearLayout) LayoutInflater.from(mBaseActivity).inflate(R.layout.new_item_container, null);
                // Each group sits 10 dp below the previous one.
                LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                parm.setMargins(0, DensityUtil2.dpToPx(10), 0, 0);

                item_container.setLayoutParams(parm);

                for (int i = 0; i < item_menu.size(); i++) {
                    final UserInfoVO.MenuItem menu = item_menu.get(i);
                    item_layout = (RelativeLayout) LayoutInflater.from(mBaseActivity).inflate(R.layout.new_item, null);
                    TextView mTitle = (TextView) item_layout.findViewById(R.id.menu_title);
                    mTitle.setText(menu.title);
                    TextView mText = (TextView) item_layout.findViewById(R.id.menu_desc);
                    BadgeView mRedNumber = (BadgeView) item_layout.findViewById(R.id.menu_rednumber);
                    ImageView mRedPoint = (ImageView) item_layout.findViewById(R.id.menu_redpoint);

                    ImageView mIcon = (ImageView) item_layout.findViewById(R.id.menu_icon);
                    // Menu icons are loaded through the avatar loader, with the account drawable
                    // as the placeholder.
                    avatarLoader.displayImage(mIcon, menu.icon, R.drawable.ic_wo_account_sy);

                    // 设置子view 的属性
                    mRedNumber.setVisibility(View.GONE);
                    mRedPoint.setVisibility(View.GONE);

                    RedPointUtil.updateRedPoint(getMyApplication(), menu.redpoint_key, mRedNumber, mRedPoint);
                    // When a number or dot is showing, the description is made INVISIBLE rather
                    // than GONE, so it still keeps its space and the row does not reflow.
                    if (mRedNumber.getVisibility() == View.VISIBLE || mRedPoint.getVisibility() == View.VISIBLE) {
                        mText.setVisibility(View.INVISIBLE);
                    } else {
                        mText.setText(menu.text);
                        mText.setVisibility(View.VISIBLE);
                    }
                    // Hides the divider under the last item of each group.
                    if (i == item_menu.size() - 1) {
                        item_layout.findViewById(R.id.menu_divider_line).setVisibility(View.GONE);
                    }
                    item_layout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            LogMetricsUtils.trackUserCenterItemClick(menu.target_url);//当前action url
                            // The red-point version is saved before navigating, so this item's
                            // marker can be cleared on the next bind.
                            RedPointUtil.saveRedPointVersion(getMyApplication(), menu.redpoint_key);
                            openUrl(menu.target_url);
                        }
                    });
                    item_container.addView(item_layout);
                }
                dynamicContainer.addView(item_container);
                if (dynamicContainer.getVisibility() != View.VISIBLE) {
                    dynamicContainer.setVisibility(View.VISIBLE);
                }
            }
        }

        if (userInfo.badge_list != null) {

        }
    }

    private void bindNickname() {
        // An empty name falls back to a placeholder nickname text.
        if (TextUtils.isEmpty(userInfo.user_name)) {
            nameText.setText("昵称");
        } else {
            nameText.setText(userInfo.user_name);
        }
        // Users holding the "nickname_pink" card get a pink name; all others get white, which also
        // resets the colour after the card is lost.
        if (CardUtils.hasCard(userInfo.cards, "nickname_pink")) {
            nameText.setTextColor(Color.parseColor("#FF7E6D"));
        } else {
            nameText.setTextColor(Color.WHITE);
        }
    }

    private void loadProfileBackground() {
        final int defaultBgResId;
        // The default is taken before the async load, since the callback may run after userInfo
        // has changed.
        defaultBgResId = getDefaultBackgroundRes();

        Glide.with(mBaseActivity)
                .load(userInfo.profile_background)
                .centerCrop()
                .dontAnimate()
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> imageAnimation) {
                        // A non-null drawable is shown with the cover over it; if null, the
                        // default background is used and the cover hidden while keeping its space.
                        if (drawable != null) {
                            backgroundImage.setImageDrawable(drawable);
                            coverImage.setVisibility(View.VISIBLE);
                        } else {
                            backgroundImage.setImageResource(defaultBgResId);
                            coverImage.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    /**
     * Talents get the talent default background, everyone else, including a null user, gets the
     * common one.
     */
    private int getDefaultBackgroundRes() {
        int defaultBgResId;
        if (userInfo != null && userInfo.is_talent) {
            defaultBgResId = R.drawable.talent_personal_background;
        } else {
            defaultBgResId = R.drawable.im_grzx_bg;
        }
        return defaultBgResId;
    }

    private void onUserInfoBound() {
    }

    /**
     * Gives the expected cache file path: with no stored name it encodes the current background
     * URL, and otherwise it uses the stored name, which is already encoded. For example, a name "a
     * b.jpg" encodes to "a+b.jpg", so the path is saveDir + "/a+b.jpg".
     */
    private String getLocalBackgroundPath() {
        String localProfileBgUrl = AppPreferences.getUsualValueOrEmpty(mBaseActivity, "personal_profile_bacground");
        if (TextUtils.isEmpty(localProfileBgUrl)) {
            localProfileBgUrl = userInfo.profile_background;
            try {
                return BaseConst.saveDir + "/" + URLEncoder.encode(localProfileBgUrl, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return BaseConst.saveDir + "/" + localProfileBgUrl;
    }

    /**
     * 跳转宝宝编辑页面
     */
    public void openBabyEdit(View v) {
        // The tag is the BabyItemVO set on the row in bindUserInfo; a view without one is ignored.
        BabyItemVO item = (BabyItemVO) v.getTag();
        if (null != item) {
            LogMetricsUtils.trackUserCenterBabyClick(item.baby_id);

            // Request code 1413 makes onActivityResult rebuild the header when the editor returns;
            // action 2 is passed as given.
            startActivityForResult(new Intent(mBaseActivity, BabyEditActivity.class).putExtra("baby", item).putExtra("action", 2), 1413);
        }
    }

    /**
     * Static, so it relies only on its arguments; the resultCode travels with the request, so the
     * response comes back to updateUi under the same code.
     */
    public static void uploadAvatar(BaseActivity mContext, String filePath, Handler handler, int resultCode) {

        BaseRequestProxy requestProxy = new BaseRequestProxy(mContext);

        BaseResult result = new BaseResult();
        // 上传文件.
        Bundle fileParams = new Bundle();
        // The file path is stored under a key prefixed with BaseConst.filePrefix + "file", which
        // the multipart request uses for the part to upload.
        fileParams.putString(BaseConst.filePrefix + "file", filePath);

        String url = mContext.channel + ApiUrls.editAvatarUrl;
        requestProxy.setAttachAuthId(false);
        requestProxy.requestMultipart(url, resultCode, fileParams, result, handler);
    }

    public void uploadProfileBackground(Context mContext, String filePath, Handler handler, int resultCode) {

        BaseRequestProxy requestProxy = new BaseRequestProxy(mContext);

        BaseResult result = new BaseResult();
        // 上传文件.
        Bundle fileParams = new Bundle();
        fileParams.putString(BaseConst.filePrefix + "file", filePath);

        // The URL is built from mBaseActivity's channel, not from the mContext argument, which
        // serves only to create the request proxy.
        String url = mBaseActivity.channel + ApiUrls.babyAvatarUploadUrl;
        requestProxy.setAttachAuthId(false);
        requestProxy.requestMultipart(url, resultCode, fileParams, result, handler);
    }

    @Override
    public void onClick(View v) {
        // All registered views are routed by id here; most targets check login themselves and send
        // logged-out users to login.
        switch (v.getId()) {
            case R.id.fragment_user_centre_bt_login:
                LoginLauncher.launchLoginForResultWithPhone(mBaseActivity, "", 1444, "user_center");
                break;
            case R.id.tv_level_info:
                openLevelInfo();
                break;
            case R.id.user_center_background:
                if (mBaseActivity.isLogin()) {
                    // The upload type is set right after the picker is started; it is only read in
                    // onActivityResult, so the order here has no effect.
                    photoPicker.pickPhoto();
                    pendingUploadType = 32; // 上传背景
                }
                break;
            case R.id.fragment_user_centre_iv_back:
                mBaseActivity.finish();
                break;
            case R.id.fragment_user_centre_iv_edit:
                LogMetricsUtils.reportMetric("usercenter_info_edit");
                openEditProfile();
                break;
            case R.id.fragment_user_centre_my_avatar:
                LogMetricsUtils.reportMetric("usercenter_avatar_click");
                // The avatar opens the editor only when logged in; logged out, the tap is just
                // logged.
                if (mBaseActivity.isLogin()) {
                    openEditProfile();
                }
                break;
            case R.id.mine_level:
                openLevel();
                break;
            case R.id.mine_hz:
                openBadgeList();
                break;
            case R.id.mine_bbt:
                openLollipopPage();
                break;
            case R.id.fragment_user_centre_ll_topic:
                LogMetricsUtils.reportMetric("usercenter_topic_click");
                openTopics();
                break;
            case R.id.fragment_user_centre_ll_favorite:
                LogMetricsUtils.reportMetric("usercenter_fav_click");
                openFavorites();
                break;
            case R.id.fragment_user_centre_ll_attention:
                LogMetricsUtils.reportMetric("usercenter_follow_click");
                openFollowing();
                break;
            case R.id.fragment_user_centre_ll_fans:
                LogMetricsUtils.reportMetric("usercenter_fan_click");
                openFans();

                break;
            case R.id.fragment_user_centre_rl_order:
                openOrders();
                break;
            case R.id.fragment_user_centre_rl_ticket:
                openCoupons();
                break;
            case R.id.fragment_user_centre_rl_seting:
                LogMetricsUtils.reportMetric("usercenter_setting_click");
                openSettings();
                break;
            case R.id.widget_baby_info_rl_babyInfo:
                openBabyEdit(v);
                break;
            case R.id.fragment_user_centre_rl_try:
                openTrial();
                break;
        }
    }

    /**
     * 打开编辑页面
     */
    public void openEditProfile() {
        if (mBaseActivity.isLogin()) {
            Intent intent = new Intent();

            intent.setClass(mBaseActivity, PersonalInfoModifyActivity.class);
            if (userInfo != null) {
                // The talent flag is added only when a user is cached; without one the extra is
                // left out.
                intent.putExtra("is_talent", userInfo.is_talent);
            }
            // Request code 1421 makes onActivityResult rebuild the header after editing.
            startActivityForResult(intent, 1421);
        } else {
            promptLogin();
        }
    }

    private void promptLogin() {
        // Request code 1444 makes onActivityResult rebuild the header once login returns.
        LoginLauncher.launchLoginForResult(mBaseActivity, 1444);
    }

    private void openLevelInfo() {
        // Does nothing when no user is cached or the user has no level URL.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.level_target_url)) {
            openUrl(userInfo.level_target_url);
        }
    }

    /**
     * 跳转到话题列表
     */
    private void openTopics() {
        if (mBaseActivity.isLogin()) {
            // When logged in but no user is cached, the tap does nothing.
            if (userInfo != null)
                startActivity(new Intent(mBaseActivity, BangItemListActivity.class).putExtra("fromType", 1).putExtra(
                        "user_id", userInfo.user_id).putExtra("user_name", userInfo.user_name));
        } else {
            promptLogin();
        }
    }

    /**
     * 打开收藏列表
     */
    public void openFavorites() {
        if (mBaseActivity.isLogin()) {
            BangItemListActivity.startFavoriteList(mBaseActivity);
        } else {
            promptLogin();
        }
    }

    /**
     * 跳转 设置中心
     */
    private void openSettings() {
        // Opens settings whatever the login state.
        SettingActivity.start(mBaseActivity, 1);
    }

    /**
     * 跳转到棒棒糖页面
     */
    private void openLollipopPage() {
        String type = getUserType();
        LogMetricsUtils.trackPersonalCenterBbtIcon(type);
        // Opens the lollipop page only when the global config and its lollipop entry are both
        // present; the metric is logged in either case.
        if (MyApplication.getInstance().globalConfig != null && MyApplication.getInstance().globalConfig.getLollipop() != null) {
            UrlCtrlUtil.startActivity(mBaseActivity, MyApplication.getInstance().globalConfig.getLollipop().target_url);
        }
    }

    private String getUserType() {
        // Reads the application's user rather than the field, so the type matches the current
        // login; no user counts as "unlogin".
        UserInfoVO userInfo = mBaseActivity.getApp().getUserInfo();
        String type;
        if (userInfo == null) {
            type = "unlogin";
        } else {
            if (userInfo.is_talent) {
                type = "talent";
            } else {
                type = "normal";
            }
        }
        return type;
    }

    /**
     * 跳转到等级页面
     */
    private void openLevel() {
        String type = getUserType();
        LogMetricsUtils.trackPersonalCenterLevelIcon(type);

        // The level metric is logged before the login check, so taps by logged-out users are
        // counted too.
        if (mBaseActivity.isLogin()) {
            openLevelInfo();
        } else {
            promptLogin();
        }
    }

    private void openBadgeList() {
        String type = getUserType();
        LogMetricsUtils.trackPersonalCenterHzIcon(type);
        if (mBaseActivity.isLogin()) {
            // All three parts must be present before navigating; otherwise the tap does nothing.
            if (userInfo != null && userInfo.badge_list != null && userInfo.badge_list.target_url != null) {
                openUrl(userInfo.badge_list.target_url);
            }
        } else {
            promptLogin();
        }
    }

    /**
     * 打开个人的关注列表
     */
    private void openFollowing() {
        if (mBaseActivity.isLogin()) {
            // A user_id of 0 or less blocks opening the list.
            if (userInfo != null && userInfo.user_id > 0) {
                FriendsActivity.start(mBaseActivity, 1, userInfo.user_id);
            }
        } else {
            promptLogin();
        }
    }

    /**
     * 打开个人的粉丝列表
     */
    private void openFans() {
        if (mBaseActivity.isLogin()) {
            // Passes fansRedPoint as the dot view and no badge view before opening the list.
            RedPointUtil.updateRedPoint(getMyApplication(), "fans", null, fansRedPoint);
            if (userInfo != null && userInfo.user_id > 0) {
                FriendsActivity.start(mBaseActivity, 2, userInfo.user_id);
            }
        } else {
            promptLogin();
        }
    }

    /**
     * 打开用户的订单列表
     */
    public void openOrders() {
        if (mBaseActivity.isLogin()) {
            Intent it = new Intent(mBaseActivity, ActivityOrderGroup.class);
            startActivity(it);
        } else {
            promptLogin();
        }
    }

    /**
     * 打开用户的优惠券列表
     */
    public void openCoupons() {
        // Coupons open without a login check, unlike orders.
        Intent it = new Intent(mBaseActivity, CouponActivity.class);
        startActivity(it);
    }

    public void openTrial() {
        // The trial red point is updated only when it is currently visible, before the login
        // check.
        if (trialRedPoint.getVisibility() == View.VISIBLE) {
            RedPointUtil.updateRedPoint(getMyApplication(), "trialcenter", null, trialRedPoint);
        }
        if (mBaseActivity.isLogin()) {
            startActivity(new Intent(mBaseActivity, ActivityMyTrial.class));
        } else {
            promptLogin();
        }

    }

    private void openUrl(String url) {
        UrlCtrlUtil.startActivity(mBaseActivity, url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three request codes rebuild the header and login state, since editing the profile,
        // editing a baby or logging in may change the talent layout or the login state.
        switch (requestCode) {
            case 1421:
            case 1413:
            case 1444:
                reloadViews();
                updateLoginState();
                break;
            case PhotoPicker.REQUEST_PICK_PHOTO: // 选图返回
                photoPicker.handleResult(requestCode, resultCode, data, new PhotoPickCallbacks.PhotoPickCallback() {
                    @Override
                    public void onPhotosPicked(List<PhotoModel> photos) {
                        // An empty pick does nothing; otherwise the first photo's original path is
                        // uploaded according to pendingUploadType.
                        if (!photos.isEmpty()) {
                            switch (pendingUploadType) {
                                case 31:
                                    try {
                                        // The upload result code is the same 31 that updateUi and
                                        // onDataError switch on.
                                        uploadAvatar(mBaseActivity, photos.get(0).getOriginalPath(), getDefaultNetworkHandler(), 31);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 32:
                                    try {
                                        uploadProfileBackground(mBaseActivity, photos.get(0).getOriginalPath(), getDefaultNetworkHandler(), 32);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDataError(int resultCode, int statusCode) {
        super.onDataError(resultCode, statusCode);
        switch (resultCode) {
            case 31:
                // For the avatar upload, a toast is shown only when the failure comes with no
                // network connection.
                if (!NetworkUtils.isConnected(getActivity())) {
                    Toast.makeText(getActivity(), "无网络连接", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void updateUi(BaseResult baseResult, int resultCode, String requestUrl, String jsonResult, boolean cached) {
        super.updateUi(baseResult, resultCode, requestUrl, jsonResult, cached);
        switch (resultCode) {
            case 31: // 上传并且保存头像
                // Both avatar sizes are written into the application's cached user, so other
                // screens read the new avatar; the "user_avatar" broadcast below notifies
                // listeners.
                String avatar100Url = UserInfoParser.parseAvatar100Url(jsonResult);
                String avatar160Url = UserInfoParser.parseAvatar160Url(jsonResult);
                getMyApplication().getUserInfo().avatar100 = avatar100Url;
                getMyApplication().getUserInfo().avatar160 = avatar160Url;
                avatarLoader.displayImage(avatarImage, avatar160Url, R.drawable.ic_wo_tx_wdl);
                mBaseActivity.sendBroadcast(new Intent("user_avatar"));
                break;
            case 32:/* 上传背景 */
                try {
                    JSONObject json = new JSONObject(jsonResult);
                    // The new background URL is read from data.url; a missing "data" object throws
                    // and is caught, leaving the old background in place.
                    String profileBackground = json.getJSONObject("data").optString("url");
                    getMyApplication().getUserInfo().profile_background = profileBackground;
                    // Both the application's user and the field are updated, since
                    // loadProfileBackground reads the field.
                    userInfo.profile_background = profileBackground;
                    loadProfileBackground();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate; the action banner attached under key "4" in
        // showAdBanner is dismissed as well.
        EventBus.getDefault().unregister(this);
        ActionViewManager.getInstance().dismissActionView(mBaseActivity, "4", (ViewGroup) rootView);
    }
}
