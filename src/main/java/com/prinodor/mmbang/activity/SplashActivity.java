/*
 * Launch screen that, when it is the task root, restores cached user and ad state, records
 * version, channel and new-user flags, then on every onResume decides whether to open MainActivity
 * at once or first show a splash ad with a countdown. Without a stored session it sends a guest
 * login (request index 2), and the response stores sid and skey and opens main. With a session it
 * posts proceedRunnable after 1.5 s, which opens main unless the chosen ad's image is already
 * cached on disk. A cached ad image is shown with a one-second countdown timer that opens main
 * when it runs out. Responses and errors come back through onResult2 and onErrorCode keyed by
 * request index, while dialog, the countdown timer and delayHandler are shared state that
 * onDestroy stops.
 */
package com.prinodor.mmbang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralefen.sdk.hjbase.env.PartnerLoginCallback;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.shell.HJSDK;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.entity.AdVO;
import com.prinodor.mmbang.login.vo.UserVO;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.BaseVO;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.HttpClient2;
import unnamed.BaseRequestProxy;
import unnamed.PushUtils;
import unnamed.StringResponseRequest;
import unnamed.GlobalConfigManager;
import unnamed.ChannelUtils;
import unnamed.CacheUtils;
import unnamed.AppConfig2;
import unnamed.BitmapWriter;
import unnamed.UserInfoParser;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.PackageUtils;
import unnamed.AppPreferences;
import unnamed.StatisticsUtil;
import unnamed.EmoticonTextUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * 应用入口Activity
 */
public class SplashActivity extends BaseActivity {
    /**
     * Clicking it sends the ad's click tracking urls, opens main, then opens the ad's target url.
     */
    private ImageView adImageView;
    private TextView skipView;
    /**
     * Passed to MainActivity.startWithFromTag: "guestlogin" when no session exists, otherwise the
     * empty string.
     */
    String startPage;
    /**
     * One slot shared by the network dialog and the login-failure dialog; each show method returns
     * early while a dialog is still showing.
     */
    AlertDialog dialog;
    /**
     * Image url of the chosen ad; empty means no ad, so proceedRunnable goes straight to main.
     */
    private String adImageUrl = "";
    /**
     * Set only from the stored ad list; when that list is empty the single stored ad goes straight
     * into splashAd instead.
     */
    private List<AdVO> adList;
    /**
     * The ad picked by loadAdData, or null when no stored ad qualifies.
     */
    private AdVO splashAd;

    /**
     * firstLayout is the plain splash view, and showSplashAd swaps it for secondLayout, which
     * holds the ad image.
     */
    private RelativeLayout firstLayout;
    private ImageView marketImage;
    private RelativeLayout secondLayout;
    /**
     * Channel read in onCreate; it names the market drawable "sf_" + channel2 and is stored as the
     * new channel.
     */
    private String channel2;

    /**
     * Created with the activity on the main thread, so proceedRunnable runs on the main thread.
     */
    private Handler delayHandler = new Handler();
    /**
     * Seconds left on the skip label, taken from the ad and set to 2 when the ad gives zero or
     * less.
     */
    private int countdown;
    /**
     * Timer and task are both null whenever no countdown is running.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * True unless the cache trim has reported it started (message 0) and not yet finished; gates
     * loading user info in onCreate and posting proceedRunnable.
     */
    private boolean finishedClear = true;

    /**
     * Startup work runs only in the first launch of a task; any state restored here feeds
     * requestUserInfo, loadAdData and the later onResume checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second launch into an existing task finishes at once, so startup is not run again over
        // the running app.
        if (!isTaskRoot()) {
            finish();
        } else {
            MyApplication.getInstance().checkFirstLaunch();

            LogUtil.logError("SplashActivity", "onCreate");

            AppConfig2 config = AppConfig2.getInstance(MyApplication.getInstance());
            config.refreshBackupDomains();

            // Views must exist before loadAdData, because loadAdData may hide skipView.
            initViews();
            loadAdData();
            AppPreferences.saveUsualParam(this, "now_version", PackageUtils.getVersionName(this));

            // The new-user flag is written only once: "false" if a session already exists at that
            // first check, "true" otherwise; later launches leave it unchanged.
            if (TextUtils.isEmpty(AppPreferences.getUsualParam(this, "is_new_user"))) {
                if (hasSession()) {
                    AppPreferences.saveUsualParam(this, "is_new_user", "false");
                } else {
                    AppPreferences.saveUsualParam(this, "is_new_user", "true");
                }
            }
            if (hasSession()) {
                GlobalConfigManager.getInstance().refresh();
            }

            // The old channel is written only while either stored value is empty, so it keeps the
            // first channel seen; the new channel is overwritten every launch. Example: first run
            // as A, later run as B gives old A, new B.
            channel2 = ChannelUtils.getChannel(this);
            String oldChannel = AppPreferences.getOldChannels(this);
            String newChannel = AppPreferences.getNewChannels(this);
            if (TextUtils.isEmpty(oldChannel) || TextUtils.isEmpty(newChannel)) {
                AppPreferences.saveOldChannels(this, channel2);
                AppPreferences.saveNewChannels(this, channel2);
            } else {
                AppPreferences.saveNewChannels(this, channel2);
            }

            // Before any ad, the market image shows the drawable for this channel if one exists.
            setMarketImageVisible(false);

            // Message what 0 marks the cache clean as started and clears finishedClear; any other
            // what marks it done, sets finishedClear again and reloads the cached user info.
            Handler mHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 0) {
                        LogUtil.logError("TAG", "handleMessage 正在清理应用缓存...");
                        showToast("正在清理应用缓存...");
                        finishedClear = false;
                    } else {
                        LogUtil.logError("TAG", "handleMessage 应用缓存清理成功");
                        showToast("应用缓存清理成功.");
                        finishedClear = true;
                        getApp().setUserInfo(CacheUtils.loadUserInfo());
                    }
                }
            };
            CacheUtils.trimOversizedDb(SplashActivity.this, mHandler);

            // Still true here unless handleMessage has already run for message 0; in that case the
            // completion message loads the user info instead.
            if (finishedClear) {
                UserInfoVO userInfo = CacheUtils.loadUserInfo();
                getApp().setUserInfo(userInfo);
            }

            // The UserVO is restored from its own cached JSON, separately from the UserInfoVO
            // above.
            String contents = CacheUtils.getString(SplashActivity.this, "userVoJsonInfo");
            if (contents != null) {
                UserVO userVO = UserInfoParser.parseUserVO(contents);
                getApp().setUser(userVO);
            }

            // Must follow the user info load above, since the request needs a positive user_id.
            requestUserInfo();

            setupPartnerLogin();
        }

    }

    /**
     * A partner login request is always answered with failure code 2006. The partner id and token
     * come from the current user info, and null is returned when that user info, or its bralefen
     * part, is absent.
     */
    private void setupPartnerLogin() {
        HJSDK.Login.setPartnerLoginCallback(new PartnerLoginCallback() {

            @Override
            public void onPartnerLoginRequest(Activity context, PartnerResultCallback<Boolean> partnerResultCallback) {
                partnerResultCallback.onFailure(2006, "合作方登陆失败");

            }

            @Override
            public void onPartnerLoginSuccess(String partnerID, String partnerToken, String uid) {
                if (MyApplication.getInstance().userInfo != null) {
                    String partnerNickName = MyApplication.getInstance().userInfo.user_name;
                    String nickName = "DemoApp" + partnerNickName;
                    Map<String, String> info = new HashMap<>();
                    info.put("nickname", nickName);
                    HJSDK.User.modifyUserInfo(SplashActivity.this, info, new PartnerResultCallback<AuthorBean>() {
                        @Override
                        public void onSuccess(AuthorBean data) {
                            handleAuthor(data);
                        }

                        public void handleAuthor(AuthorBean authorBean) {
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                        }
                    });
                }


            }

            @Override
            public String getPartnerId() {
                if (MyApplication.getInstance().userInfo != null) {
                    return String.valueOf(MyApplication.getInstance().userInfo.user_id);
                }
                return null;
            }

            @Override
            public String getPartnerToken() {
                if (MyApplication.getInstance().userInfo != null && MyApplication.getInstance().userInfo.bralefen != null) {
                    return String.valueOf(MyApplication.getInstance().userInfo.bralefen.token);
                }
                return null;
            }

            @Override
            public void onPartnerLoginFail(String partnerID, String partnerToken) {
            }

        });
    }

    /**
     * Inflates the splash layout and wires the ad and skip clicks; both paths open main through
     * goToMain, which also stops the countdown.
     */
    private void initViews() {
        setContentView(R.layout.activity_splash_1);
        firstLayout = (RelativeLayout) findViewById(R.id.rl_first_layout);
        marketImage = (ImageView) findViewById(R.id.iv_android_market);
        secondLayout = (RelativeLayout) findViewById(R.id.rl_second_layout);
        adImageView = (ImageView) findViewById(R.id.iv_splash_ad);
        skipView = (TextView) findViewById(R.id.tv_skip);
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click tracking url is sent as a GET with no listeners; responses are
                // ignored.
                if (null != splashAd && splashAd.click != null && !splashAd.click.isEmpty()) {
                    for (int i = 0; i < splashAd.click.size(); i++) {
                        String url = splashAd.click.get(i);
                        StringResponseRequest request = new StringResponseRequest(url, null, null);
                        HttpClient2.getInstance().add(request);
                    }
                }
                // Main is started before the ad target, and the activity finishes right after both
                // are started.
                goToMain();
                String adUrl = "";
                if (splashAd != null)
                    adUrl = splashAd.target_url;
                LogMetricsUtils.trackWelcomeAdEnter(adUrl);
                UrlCtrlUtil.startActivity(SplashActivity.this, adUrl);
                finish();
            }
        });
        // Skip opens main and finishes this activity 100 ms later.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain();
                String adUrl = "";
                if (splashAd != null)
                    adUrl = splashAd.target_url;
                LogMetricsUtils.trackWelcomeAdSkip(adUrl);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);
            }
        });
    }

    /**
     * Fetches the user menu for the current uid as request 7; its response is handled by the case
     * 7 branch of onResult2, which updates session and user info.
     */
    private void requestUserInfo() {
        long uid = 0;
        UserInfoVO userInfo = getApp().getUserInfo();
        if (userInfo != null)
            uid = userInfo.user_id;
        // A missing user info or a uid of 0 sends no request.
        if (uid > 0) {
            BaseRequestProxy requestProxy = new BaseRequestProxy(this);
            BaseResult baseResult = new BaseResult();
            Bundle parameters = new Bundle();
            parameters.putString("user_id", String.valueOf(uid));
            String url = channel + ApiUrls.userMenuUrl;
            Handler handler = getHandlerWithHint(-1);
            requestProxy.setAttachAuthId(false);
            requestProxy.requestGet(url, 7, parameters, baseResult, handler);
        }

    }


    /**
     * Picks splashAd from the stored ad list, or else from a single stored ad, then sets
     * adImageUrl, countdown and skip visibility from it.
     */
    @SuppressWarnings("unchecked")
    private void loadAdData() {
        // The list is read under the "ad_size" count key and the "ad" item key.
        List<AdVO> list = AppPreferences.loadObjectList(this, AdVO.class, "ad_size", "ad");
        if (null != list && list.size() > 0) {
            adList = list;
        } else {
            // The single stored ad is handed to the application and then cleared from preferences,
            // so it is only used by this launch.
            splashAd = AppPreferences.loadVo(this, "qidongye_ad_data", AdVO.class);
            if (null != splashAd) {
                MyApplication.getInstance().addAd(splashAd);
                AppPreferences.saveVo(this, "qidongye_ad_data", (BaseVO) null);
            }
        }
        if (adList != null && adList.size() > 0) {
            // Starting at Integer.MAX_VALUE makes the first active ad always taken.
            int nTime = Integer.MAX_VALUE;
            for (int index = 0; index < adList.size(); index++) {
                AdVO current = adList.get(index);
                if (current != null) {
                    // Current time in seconds, the same unit as start and end.
                    int ct = (int) (System.currentTimeMillis() / 1000L);
                    // An ad with start and end both 0 wins at once and ends the search. Otherwise,
                    // among ads strictly inside start..end, the latest started wins. Example at
                    // 1000: start 900 gives diff 100, start 950 gives 50, so the 950 ad is picked.
                    if (current.start == 0 && current.end == 0) {
                        splashAd = current;
                        break;
                    } else if (current.start < ct && current.end > ct) {
                        int diff = ct - current.start;
                        if (diff < nTime) {
                            nTime = diff;
                            splashAd = current;
                        }
                    }
                }
            }
        }

        if (null != splashAd) {
            adImageUrl = splashAd.img;
            countdown = splashAd.countdown;
            // Example: countdown 0 becomes 2, so main opens about two seconds after the countdown
            // starts.
            if (countdown <= 0) {
                countdown = 2;
            }
            // An ad that disallows skipping hides the skip label here.
            if (!splashAd.skip) {
                skipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The login check runs on every resume, including a return from the network settings screen,
     * so a failed guest login is retried then.
     */
    @Override
    protected void onResume() {
        super.onResume();

        checkLogin2();
    }

       /**
        * Any dialog still showing is dismissed first, so a network or login-failure dialog from an
        * earlier pass does not stay over the new attempt. Without a session a guest login is
        * started, and main is opened from its response rather than from proceedRunnable.
        */
       private void checkLogin2() {
        if (dialog != null)
            if (dialog.isShowing())
                dialog.dismiss();
        if (!hasSession()) {
            LogUtil.logInfo(SplashActivity.class.getSimpleName(), "匿名用户进入");
            startPage = "guestlogin";
            guestLogin();
        } else {
            if (!isLogin()) {
                LogUtil.logInfo(SplashActivity.class.getSimpleName(), "未登录用户进入");
                startPage = "";
            } else {
                LogUtil.logInfo(SplashActivity.class.getSimpleName(), "用户 " + getApp().getUserInfo().user_name + " 进入");
                startPage = "";
            }
        }
        LogUtil.logError("SplashActivity", "doCheckLoginWithOut, bFinishedClear : " + finishedClear + "; hasSessionId() : " + hasSession());
        if (finishedClear && hasSession()) {
            // The pending callback is removed before posting, so repeated onResume calls keep at
            // most one delayed proceedRunnable in the queue.
            delayHandler.removeCallbacks(proceedRunnable);
            delayHandler.postDelayed(proceedRunnable, 1500);
        }
    }

    /**
     * True hides the market image for the ad view; false shows the channel's drawable.
     */
    private void setMarketImageVisible(boolean isAdView) {
        if (isAdView) {
            if (marketImage != null) {
                marketImage.setVisibility(View.GONE);
            }
        } else {
            if (marketImage != null) {
                // Example: channel "abc" looks up "sf_abc"; an id of 0 means no such drawable, so
                // the image is hidden.
                if (!TextUtils.isEmpty(channel2)) {
                    int id = EmoticonTextUtil.getDrawableIdByName("sf_" + channel2);
                    if (id != 0) {
                        marketImage.setVisibility(View.VISIBLE);
                        marketImage.setImageResource(id);
                    } else {
                        marketImage.setVisibility(View.GONE);
                    }
                } else {
                    marketImage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sets startPage the same way checkLogin2 does, without touching the dialog, and then starts
     * the countdown; it is called from proceedRunnable when a cached ad image exists.
     */
    private void initLoginState() {
        if (!hasSession()) {
            LogUtil.logInfo(SplashActivity.class.getSimpleName(), "匿名用户进入");
            startPage = "guestlogin";
            guestLogin();
        } else {
            if (!isLogin()) {
                LogUtil.logInfo(SplashActivity.class.getSimpleName(), "未登录用户进入");
                startPage = "";
            } else {
                LogUtil.logInfo(SplashActivity.class.getSimpleName(), "用户 " + getApp().getUserInfo().user_name + " 进入");
                startPage = "";
            }
        }
        startCountdown();
    }

    /**
     * Does nothing when adImageUrl is empty. Otherwise it logs the view, swaps to the ad layout
     * and shows the cached image file, never the remote url.
     */
    private void showSplashAd() {
        if (!TextUtils.isEmpty(adImageUrl)) {
            String adUrl = "";
            if (splashAd != null)
                adUrl = splashAd.target_url;
            LogMetricsUtils.trackWelcomeAdShow(adUrl);
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.VISIBLE);
            final ImageView image = (ImageView) findViewById(R.id.iv_splash_ad);
            String tmpUrl = "";
            try {
                tmpUrl = BitmapWriter.getCachePath(adImageUrl);
                final String realUrl = tmpUrl;
                File adImageFile = new File(tmpUrl);
                if (adImageFile.exists()) {
                    // Glide loads the file at its original size with disk and memory caching off,
                    // so each launch decodes the file again.
                    Glide.with(this).load(tmpUrl)
                            .override(Integer.MIN_VALUE, Integer.MIN_VALUE).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                            .into(new ImageViewTarget(image) {
                                @Override
                                protected void setResource(Object resource) {
                                    showResource((GlideDrawable) resource);
                                }

                                protected void showResource(GlideDrawable resource) {
                                    // A null resource or a failed load deletes the cached file, so
                                    // the next proceedRunnable sees no file and skips the ad.
                                    if (resource != null) {
                                        image.setImageDrawable(resource);
                                        if (resource instanceof GifDrawable) {
                                            GifDrawable anim = (GifDrawable) resource;
                                            anim.start();
                                        }
                                    } else {
                                        File file = new File(realUrl);
                                        file.delete();
                                    }
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    File file = new File(realUrl);
                                    file.delete();
                                }
                            });

                    // Impression urls are sent only when the cached file existed, fire-and-forget
                    // like the click urls.
                    if (null != splashAd && null != splashAd.imp && !splashAd.imp.isEmpty()) {
                        for (int i = 0; i < splashAd.imp.size(); i++) {
                            String url = splashAd.imp.get(i);
                            StringResponseRequest request = new StringResponseRequest(url, null, null);
                            HttpClient2.getInstance().add(request);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any running countdown is cancelled first, so at most one timer ticks; the first tick comes
     * after one second, then every second.
     */
    private final void startCountdown() {
        cancelCountdown();
        countdownTask = createCountdownTask();
        countdownTimer = new Timer();
        countdownTimer.schedule(countdownTask, 1000L, 1000L);
    }

     /**
      * Each tick runs on the Timer thread and moves its view work to the UI thread.
      */
     private TimerTask createCountdownTask() {
        return new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The skip label is shown when there is no ad or the ad allows skipping.
                        if (splashAd == null || splashAd.skip) {
                            skipView.setVisibility(View.VISIBLE);
                        }
                        skipView.setText(countdown + "  跳过");
                        // Example with countdown 2: first tick shows "2" and leaves 1, second
                        // shows "1" and leaves 0, which opens main and finishes 100 ms later.
                        countdown--;
                        if (countdown < 1) {
                            goToMain();
                            Handler finishHandler = new Handler();
                            finishHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 100);
                        }
                    }
                });

            }

        };
    }

    /**
     * Offline, a dialog offers network settings instead of a request; otherwise the guest login
     * goes out as request 2.
     */
    private void guestLogin() {
        if (NetworkUtils.isConnected(this)) {
            BaseRequestProxy _rp = new BaseRequestProxy(this);
            BaseResult baseResult = new BaseResult();
            Bundle parameters = new Bundle();
            String url = channel + ApiUrls.guestLoginUrl;
            Handler handler = getHandlerWithHint(-1);
            _rp.setAttachAuthId(false);
            _rp.requestGet(url, 2, parameters, baseResult, handler);
        } else {
            showNetworkDialog();
        }
    }

    /**
     * Only guest login errors (index 2) are handled: the error is logged to metrics and
     * statistics, then the login-failed dialog is shown, whose OK finishes the activity.
     */
    @Override
    protected void onErrorCode(int index, int code) {
        super.onErrorCode(index, code);
        switch (index) {
            case 2:
                String err_reason = getErrorMessage(code);
                LogMetricsUtils.trackGuestLoginError(code, err_reason);
                Map<String, String> params = new HashMap<String, String>();
                params.put("err_code", code + "");
                params.put("err_reason", err_reason);
                StatisticsUtil.trackEventParams("guest_login_err", err_reason, params);
                showLoginFailedDialog();
                break;
        }
    }

    /**
     * Example: code 5 gives "STATUS_NETWORK_TIME_OUT"; codes other than 1, 3 and 5 give an empty
     * reason.
     */
    private String getErrorMessage(int code) {
        String errMsg;
        switch (code) {
            case 3:
                errMsg = "STATUS_NETWORK_FAIL";
                break;
            case 5:
                errMsg = "STATUS_NETWORK_TIME_OUT";
                break;
            case 1:
                errMsg = "STATUS_NETWORK_UNAVAILABLE";
                break;
            default:
                errMsg = "";
                break;
        }
        return errMsg;
    }

    /**
     * Handles the guest login (index 2) and user menu (index 7) responses; other indexes only
     * reach super.
     */
    @Override
    protected void onResult2(BaseResult baseResult, int index, String url, String contents, boolean needMemoryCached) {
        super.onResult2(baseResult, index, url, contents, needMemoryCached);
        dismissProgressDialog();
        switch (index) {
            case 2:
                try {
                    JSONObject jsonObject = new JSONObject(contents);
                    if (jsonObject != null) {
                        // A guest login counts only with a positive sid; skey is stored through
                        // optLong, so a missing skey is saved as "0".
                        if (jsonObject.optLong("sid") > 0) {
                            AppPreferences.saveSessionId(getApplication(),
                                    String.valueOf(jsonObject.optLong("sid")));
                            AppPreferences.saveSessionKey(getApplication(), String.valueOf(jsonObject.optLong("skey")));
                            PushUtils.refreshPush(this);

                            // The first entry ever clears the first-in flag and opens main with a
                            // slide transition; later entries open main plainly.
                            boolean isFirst = AppPreferences.isFirstIn(getApp(), true);
                            if (isFirst) {
                                AppPreferences.saveFirstComeIn(getApp(), false);
                                goToMainWithTransition();
                            } else {
                                MainActivity.startWithFromTag(getApplicationContext(), null);
                            }

                            GlobalConfigManager.getInstance().refresh();
                            // Finishing here means the ad path in proceedRunnable is not used on a
                            // guest login launch.
                            finish();
                        } else {
                            showLoginFailedDialog();
                        }
                    } else {
                        showLoginFailedDialog();
                    }
                } catch (Exception e) {
                    LogUtil.logException("SplashActivity", e);
                    showLoginFailedDialog();
                }
                break;
            // A missing "success" key throws JSONException, which is only printed, so nothing is
            // stored.
            case 7:
                if (contents != null) {
                    try {
                        JSONObject object = new JSONObject(contents);
                        boolean success = object.getBoolean("success");
                        if (success) {
                            UserInfoVO userInfo = UserInfoParser.parseUserInfo(contents);
                            // Session values are replaced only when the response carries a
                            // positive sid; the uid, user info and raw JSON are always stored for
                            // a valid user.
                            if (userInfo != null && userInfo.user_id > 0) {
                                if (object.optLong("sid") > 0) {
                                    AppPreferences.saveSessionId(getApplication(),
                                            String.valueOf(object.optLong("sid")));
                                    AppPreferences.saveSessionKey(getApplication(),
                                            String.valueOf(object.optLong("skey")));
                                }
                                AppPreferences.saveUid(getApplication(), userInfo.user_id);
                                getApp().setUserInfo(userInfo);
                                CacheUtils.putString("loginJsonInfo", contents);
                            } else {
                                showAlertMessage("登录失败");
                            }
                        } else {
                            // An unsuccessful response shows its "message" text as a toast.
                            showToast(object.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

        }
    }

    /**
     * Shows nothing while another dialog is up. OK opens system settings, and cancel finishes the
     * activity.
     */
    public void showNetworkDialog() {
        if (dialog != null)
            if (dialog.isShowing())
                return;
        dialog = new AlertDialog.Builder(this).setMessage("没有网络连接,现在立即设置网络？")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Above API 10 the general settings screen opens; older versions open the
                        // wireless settings screen.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                            startActivityForResult(new Intent("android.settings.SETTINGS"), 0);
                        } else {
                            startActivityForResult(new Intent("android.settings.WIRELESS_SETTINGS"), 0);
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).create();
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Not cancelable, so the only way out is OK, which finishes the activity.
     */
    private void showLoginFailedDialog() {
        if (dialog != null)
            if (dialog.isShowing())
                return;
        String message = "获取用户信息失败，请重新打开！";
        dialog = new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).create();
        dialog.show();
    }

    /**
     * After the normal back handling, the whole process exits, stopping timers and pending
     * requests with it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        System.exit(0);
    }

    /**
     * The delayed proceedRunnable and the countdown are both stopped so that neither can open main after
     * this activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        delayHandler.removeCallbacks(proceedRunnable);
        try {
            Glide.get((Context) this).clearMemory();
        } catch (Exception e) {
            LogUtil.logException("SplashActivity", e);
        }
        cancelCountdown();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Opens main at once when there is no ad url or its cached file is missing; otherwise hides
     * the market image, sets startPage, starts the countdown and shows the ad.
     */
    private Runnable proceedRunnable = new Runnable() {

        public void run() {
            if (TextUtils.isEmpty(adImageUrl) || !(new File(BitmapWriter.getCachePath(adImageUrl)).exists())) {
                MainActivity.startWithFromTag(SplashActivity.this, startPage);
                finish();
            } else {
                setMarketImageVisible(true);
                initLoginState();
                showSplashAd();
            }
            // Without this reset, every return to onResume would post proceedRunnable again and could
            // start the countdown or open main a second time.
            finishedClear = false;
        }

    };

    /**
     * The countdown is cancelled first, so a later tick cannot open main again.
     */
    private void goToMain() {
        cancelCountdown();
        MainActivity.startWithFromTag(this, startPage);
    }

    /**
     * The transition is set right after starting main so it applies to that start.
     */
    private void goToMainWithTransition() {
        MainActivity.startWithFromTag(this, startPage);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Cancels and clears the task and timer; with nothing running it does nothing, so it can be
     * called repeatedly.
     */
    private final void cancelCountdown() {
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }
}
