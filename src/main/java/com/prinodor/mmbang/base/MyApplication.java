/*
 * Keeps app-wide state in one Application object, reachable through getInstance() once onCreate
 * has run. onCreate also starts the shared helpers: image loading, HTTP DNS, metrics, link
 * routing, the home-key receiver, vendor push on matching devices and the trade SDK. The user's
 * state moves through setUserInfo, fetchUserInfo and logout, which also keep the joined-hospital
 * list in step with who is signed in. Screens share flags and caches through the public fields, so
 * this state lasts only as long as the process.
 */
package com.prinodor.mmbang.base;

import com.prinodor.mmbang.R;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.DisplayMetrics;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.prinodor.mmbang.business.other.model.model.GlobalConfig;
import com.prinodor.mmbang.common.BaseApplication;
import com.prinodor.mmbang.entity.AdVO;
import com.prinodor.mmbang.entity.RedPointModule;
import com.prinodor.mmbang.entity.RedPointTree;
import com.prinodor.mmbang.login.vo.UserVO;
import com.prinodor.mmbang.vo.BabyItemVO;
import com.prinodor.mmbang.vo.HospitalVO;
import com.prinodor.mmbang.vo.Shaft;
import com.prinodor.mmbang.vo.ShaftData;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ApiUrls;
import unnamed.AppConfig2;
import unnamed.AppPreferences;
import unnamed.BabyTipsLoader;
import unnamed.CacheUtils;
import unnamed.ChannelUtils;
import unnamed.HttpClient2;
import unnamed.HttpDnsUtil;
import unnamed.ImageLoader2;
import unnamed.JsonResultHandler;
import unnamed.JsonResultHandler2;
import unnamed.LinkRouter;
import unnamed.LogUtil;
import unnamed.MetricsManager;
import unnamed.PushUtils;
import unnamed.UserInfoParser;
import unnamed.VideoProxyServer;

/**
 * The app's Application: holds the state that one screen sets and another reads (the logged-in
 * user, the global config, the location, download flags) and sets up the app-wide helpers at start.
 */
public class MyApplication extends BaseApplication {

    /**
     * Set in onCreate; null before the Application is created.
     */
    private static MyApplication instance;

    /** Saved play positions of videos, by video URL. */
    public static Map<String, Integer> indexMap = new HashMap<String, Integer>();
    /** Big image URLs already shown in full in the topic lists. */
    public static Set<String> names = new HashSet<String>();
    /** Baby tips of the 0-1 year span, added to by the tips loader. */
    public static List<Shaft> shafts = new ArrayList<Shaft>();
    /** Request code of the next notification's PendingIntent. */
    public static int pendingTaskCount = 0;
    /** Whether the hint about playing video on a mobile network is still to be shown. */
    public static boolean mobileNetworkHintEnabled = true;
    public static boolean isDefaultFlagN = true;
    public static boolean isDebugFlagW = false;
    /**
     * Set in onCreate from Build.MANUFACTURER; it decides whether the vendor push is set up.
     */
    public static boolean isXiaomi = false;
    /** Set once the trade SDK has started (onCreate starts it). */
    public static boolean isTradeSdkReady = false;

    public UserInfoVO userInfo;
    public UserVO user;
    public boolean userInfoDirty;
    /**
     * Starts non-null, with GlobalConfig's defaults.
     */
    public GlobalConfig globalConfig = new GlobalConfig();
    public HttpDnsService httpDns;
    public ShaftData shaftData;
    /**
     * Maps each marker to a drawable name; filled by loadSmileInfo.
     */
    public LinkedHashMap<String, String> smileMap = new LinkedHashMap<String, String>();
    public List<AdVO> ads = new ArrayList<AdVO>();
    public BabyItemVO currentBaby;
    public RedPointTree redPointTree;
    public List<RedPointModule> redPointModules;
    /** Notice versions of the red point modules that the user has seen, by module key. */
    public Map<String, Object> extras = new HashMap<String, Object>();
    /** Code handed back by the authorisation web page. */
    public String authCode;
    /** Set when the user joined or left a bang, so the bang list reloads. */
    public boolean bangsChanged;
    public boolean musicAdvEnabled = true;
    /**
     * Copied from the user info only when the signed-in user changes; see setUserInfo.
     */
    private List<HospitalVO> joinedHospitals = new ArrayList<HospitalVO>();
    private VideoProxyServer cacheManager;

    public double latitude;
    public double longitude;
    /** City of the last known or chosen location, and its code. */
    public String cityName;
    public String deviceId;
    public String channel;
    public String sessionId;
    public String sessionToken;
    public String address;
    public String loginName;

    /**
     * Taken once in onCreate from the display metrics, so they keep the values of the starting
     * orientation.
     */
    public int screenWidth;
    public int screenHeight;

    /** Newest version name the server reported. */
    public String latestVersionName;
    public boolean isVersionDownloading;
    public boolean apkDownloading;
    public boolean apkDownloaded;
    /** Set when the home screen has to reload its data on its next resume. */
    public boolean isLoggedOut;
    public boolean needRefresh;
    /** True on the first launch of the installed version; see checkFirstLaunch. */
    public boolean isFirstLaunch;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so the helpers started below can already reach the instance.
        instance = this;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        isXiaomi = "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
        channel = ChannelUtils.getChannel(this);
        // the home screen's baby tips, from assets/local_baby_tips.json
        shaftData = BabyTipsLoader.loadLocalTips(this);
        loadSmileInfo();

        LinkRouter.setApplication(this);
        ImageLoader2.init(this);
        HttpDnsUtil.initHttpDns(this);
        // A metrics failure is logged and the launch goes on.
        try {
            MetricsManager.getInstance().init(this);
        } catch (Exception e) {
            LogUtil.logError("MyApplication", "metrics init failed: " + e);
        }
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the user presses home or opens recent
        // apps.
        registerReceiver(HomeWatcherReceiver.getInstance(), new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        if (isXiaomi) {
            PushUtils.initXiaomiPush(this);
        }
        // Starts asynchronously; isTradeSdkReady stays false until the callback reports success.
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                isTradeSdkReady = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                isTradeSdkReady = false;
            }
        });
    }

    /** Notes whether this is the first launch of this version of the app. */
    public void checkFirstLaunch() {
        isFirstLaunch = AppPreferences.isFirstIn(this, true);
    }

    /** The user's info; a guest with none cached gets an empty one (user_id 0), as its callers read it unchecked. */
    public UserInfoVO getUserInfo() {
        // Returns a fresh UserInfoVO on every call when there is no user, so changes made to it
        // are not kept.
        return userInfo != null ? userInfo : new UserInfoVO();
    }

    /** The hospitals joined stay while the same user stays signed in; another user (or none) has her own. */
    public void setUserInfo(UserInfoVO userInfo) {
        // getLoginUserId() still reads the old user here, which is why the list is updated before
        // the assignment. Refreshing user 42 keeps local edits to the list and ignores the new
        // joined_hosptial_list, while switching to user 57, or to none, replaces or clears it.
        if (userInfo == null || userInfo.user_id != getLoginUserId()) {
            joinedHospitals.clear();
            if (userInfo != null && userInfo.joined_hosptial_list != null) {
                joinedHospitals.addAll(userInfo.joined_hosptial_list);
            }
        }
        this.userInfo = userInfo;
    }

    public void setUser(UserVO user) {
        this.user = user;
    }

    public boolean isLoggedIn() {
        // A user_id of 0 or below counts as logged out.
        return userInfo != null && userInfo.user_id > 0;
    }

    /**
     * Id of the logged-in user, 0 when nobody is logged in. Not named getUserId: Context has a
     * hidden getUserId() that answers the Android user and must not be overridden.
     */
    public long getLoginUserId() {
        return userInfo != null ? userInfo.user_id : 0;
    }

    public BabyItemVO getCurrentBaby() {
        return currentBaby;
    }

    public void setCurrentBaby(BabyItemVO currentBaby) {
        this.currentBaby = currentBaby;
    }

    /** Birthday of the user's current baby, or null when there is none. */
    public String getCurrentBabyBirthday() {
        // Matches babies on baby_id against current_baby_id with equals; no match also returns
        // null.
        if (userInfo == null || userInfo.babies == null || userInfo.current_baby_id == null) {
            return null;
        }
        for (BabyItemVO baby : userInfo.babies) {
            if (userInfo.current_baby_id.equals(baby.baby_id)) {
                return baby.birthday;
            }
        }
        return null;
    }

    /** Hospital circles that the user has joined. */
    public List<HospitalVO> getJoinedHospitals() {
        // Returns the live list, not a copy, so callers' changes show up here.
        return joinedHospitals;
    }

    public void removeUnjoinedHospitals() {
        // Removes through the iterator, which a for-each loop calling list.remove could not do
        // without a ConcurrentModificationException.
        Iterator<HospitalVO> it = joinedHospitals.iterator();
        while (it.hasNext()) {
            if (!it.next().is_joined) {
                it.remove();
            }
        }
    }

    /** Clears the user of this process; the home screen reloads on its next resume. */
    public void logout(Context context) {
        // Only the user objects, the joined hospitals and the stored open id are reset; session,
        // location and baby fields keep their values.
        setUserInfo(null);
        user = null;
        AppPreferences.saveOpenId(context, "");
        isLoggedOut = true;
    }

    /**
     * Asks the server for the logged-in user's info, keeps it as the current user and hands the
     * answer on to the handler. Nothing is asked without a logged-in user.
     */
    public void fetchUserInfo(boolean interceptBind, final JsonResultHandler handler) {
        // Returns without calling any handler method, so a caller waiting for onFinish gets
        // nothing.
        if (!isLoggedIn()) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", String.valueOf(getLoginUserId()));
        String url = AppConfig2.getInstance(this).getHostUrl() + ApiUrls.userInfoUrl;
        JsonResultHandler2 result = new JsonResultHandler2(this) {
            @Override
            public void onStart() {
                handler.onStart();
            }

            @Override
            public void onResult(String resultString) {
                // The answer is kept, and cached under loginJsonInfo, only when it parses to a
                // user with an id. The raw string goes on to the handler either way, after
                // setUserInfo, so the handler already sees the new user.
                UserInfoVO user = UserInfoParser.parseUserInfo(resultString);
                if (user != null && user.user_id > 0) {
                    setUserInfo(user);
                    CacheUtils.putString("loginJsonInfo", resultString);
                }
                handler.onResult(resultString);
            }

            @Override
            public void onError(Exception e) {
                handler.onError(e);
            }

            @Override
            public void onCancelled() {
                handler.onCancelled();
            }

            @Override
            public void onFinish() {
                handler.onFinish();
            }
        };
        // Set on the handler passed in, not on the wrapper, before the request goes out.
        handler.setInterceptBind(interceptBind);
        new HttpClient2(this).get(url, params, result);
    }

    public void addAd(AdVO ad) {
        ads.add(ad);
    }

    /** The local caching proxy for video URLs, started on first use. */
    public VideoProxyServer getCacheManager() {
        // Created on the first call and reused afterwards.
        if (cacheManager == null) {
            cacheManager = new VideoProxyServer(this);
        }
        return cacheManager;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Fills smileMap, which EmoticonTextUtil reads: each marker that the code writes into text
     * ("[!hot]"...), with the drawable that stands for it ("smile_hot").
     */
    public void loadSmileInfo() {
        for (String marker : getResources().getStringArray(R.array.smile_markers)) {
            // Drops the two-character prefix and the last character, so [!hot] gives hot, stored
            // as smile_hot. Markers keep the array's order in the LinkedHashMap.
            smileMap.put(marker, "smile_" + marker.substring(2, marker.length() - 1));
        }
    }
}
