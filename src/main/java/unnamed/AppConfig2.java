/*
 * Holds the server addresses the app uses, read from AppPreferences with built-in defaults when
 * nothing is saved. One instance is kept once a real context exists. The host and baby addresses
 * lose any trailing slash so that paths starting with "/" join cleanly. Fixed endpoints are built
 * from the host at call time. refreshBackupDomains must run again after the settings change.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.prinodor.mmbang.base.MyApplication;

/**
 * The servers the app talks to, read from the app's settings: the developer settings screen saves
 * "host_url", "baby_url" and "api_setting", and the built-in addresses stand where none is saved.
 */
public class AppConfig2 {

    public static final String DEFAULT_HOST_URL = "https://mobile.app.example";
    public static final String DEFAULT_BABY_URL = "http://go.app.example";

    /**
     * Set only once a non-null context has built an instance.
     */
    private static AppConfig2 instance;

    private final Context context;
    private String hostUrl;
    private String babyUrl;
    private String apiSetting;

    protected AppConfig2(Context context) {
        // Keeps the application context when there is one, so the kept instance does not hold on
        // to an activity.
        this.context = context == null || context.getApplicationContext() == null ? context : context.getApplicationContext();
        // Reads the settings at once, so the getters never return null.
        refreshBackupDomains();
    }

    /**
     * Before the application exists (a null context) the built-in addresses are answered, and
     * nothing is kept.
     */
    public static synchronized AppConfig2 getInstance(Context context) {
        if (instance == null) {
            if (context == null) {
                return new AppConfig2(null);
            }
            instance = new AppConfig2(context);
        }
        return instance;
    }

    public static AppConfig2 getInstanceForApp() {
        return getInstance(MyApplication.getInstance());
    }

    /**
     * Reads the saved server addresses again.
     */
    public void refreshBackupDomains() {
        // For example, a saved host ending in "//" loses both slashes.
        hostUrl = trimSlash(setting("host_url", DEFAULT_HOST_URL));
        babyUrl = trimSlash(setting("baby_url", DEFAULT_BABY_URL));
        // The prefix keeps its slashes and defaults to "/".
        apiSetting = setting("api_setting", "/");
    }

    private String setting(String key, String defValue) {
        String value = context == null ? null : AppPreferences.getString(context, key, null);
        // A missing or empty setting gives the default; a saved value has surrounding spaces
        // trimmed.
        return TextUtils.isEmpty(value) ? defValue : value.trim();
    }

    private static String trimSlash(String url) {
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * The main API host, without a trailing slash; paths from ApiUrls start with "/".
     */
    public String getHostUrl() {
        return hostUrl;
    }

    /**
     * The path prefix of the API's endpoints, which ApiUrls puts before each path; callers put
     * the host before it.
     */
    public String getApiSetting() {
        return apiSetting;
    }

    public String getBabyUrl() {
        return babyUrl;
    }

    /**
     * The baby food shop's API base.
     */
    public String getBabyFoodUrl() {
        return babyUrl;
    }

    public String getCitiesDataUrl() {
        // Built from the current host on each call, so it follows refreshBackupDomains.
        return hostUrl + "/address/cities";
    }

    public String getLogUrl() {
        return hostUrl + "/log/metrics";
    }

    public String getRealtimeLogUrl() {
        return hostUrl + "/log/realtime";
    }

    /**
     * The address the doctor consultation's sign-in returns to.
     */
    public String getRedirectUri() {
        return hostUrl + "/kdyz/callback";
    }

    /**
     * True for a debuggable build of the app.
     */
    public boolean isDebug() {
        // A null context, as in the unkept instance, always answers false.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isDevMode() {
        return isDebug();
    }
}
