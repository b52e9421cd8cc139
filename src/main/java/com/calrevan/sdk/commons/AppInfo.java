/*
 * Holds the server's init reply as one fastjson object in memory, backed by a JSON string in the
 * "eku_app_info" preferences. save() stores a reply and reloads it; load() and refresh() only
 * reload. The static getters read keys from that object on each call, so they show whatever the
 * last read() loaded. The app version, device udid and install state are kept in the same
 * preferences under their own keys, outside the JSON.
 */
package com.calrevan.sdk.commons;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.EkuApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's settings and the signed-in user as the server's init reply (Constants.INIT_APP) gives
 * them, kept in the "eku_app_info" preferences. load() and refresh() read them back from there.
 */
public class AppInfo {
    private static final String PREFS = "eku_app_info";
    private static final String INIT_JSON = "init_json";

    private static AppInfo instance;

    private JSONObject data = new JSONObject();

    /**
     * The first call creates the instance and fills it from the preferences, so callers never see
     * it before its data is loaded.
     */
    public static synchronized AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
            instance.read();
        }
        return instance;
    }

    static SharedPreferences prefs() {
        return EkuApplication.mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Reads the stored JSON back. With no context, a missing text or text that cannot be parsed,
     * the settings become an empty object and never null, so the getters do not need null checks
     * on data.
     */
    void read() {
        JSONObject json = null;
        if (EkuApplication.mContext != null) {
            try {
                json = JSON.parseObject(prefs().getString(INIT_JSON, null));
            } catch (Exception e) {
                json = null;
            }
        }
        data = json == null ? new JSONObject() : json;
    }

    /** Keeps the server's init reply and makes it the current settings. */
    public static void save(JSONObject initReply) {
        // commit writes synchronously, so read() sees the new text. A null reply removes the
        // stored text, and the reload then leaves the settings empty.
        prefs().edit().putString(INIT_JSON, initReply == null ? null : initReply.toJSONString()).commit();
        getInstance().read();
    }

    public static void load() {
        getInstance().read();
    }

    public static void refresh() {
        getInstance().read();
    }

    static String text(String key) {
        // null when the key is missing; a value that is not a string comes back as its text.
        return getInstance().data.getString(key);
    }

    /**
     * Copies a nested object into a string map. For example, {"3":"Pediatrics"} gives 3 →
     * "Pediatrics" as text; a missing key gives an empty map.
     */
    static Map<String, String> textMap(String key) {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject json = getInstance().data.getJSONObject(key);
        if (json != null) {
            for (String name : json.keySet()) {
                map.put(name, json.getString(name));
            }
        }
        return map;
    }

    public static Map<String, Object> getConfigMap() {
        JSONObject configs = getInstance().data.getJSONObject("configs");
        // Gives an empty map when the reply had no "configs" object.
        return configs == null ? new HashMap<String, Object>() : configs;
    }

    public Map<String, Object> getConfigs() {
        return getConfigMap();
    }

    /** A text of the settings, "" when there is none. */
    public String getConfigText(String key) {
        Object value = getConfigMap().get(key);
        return value == null ? "" : value.toString();
    }

    public static String getAvatarUrl() {
        return text("avatarUrl");
    }

    public static String getDefaultAvatarUrl() {
        return text("defaultAvatarUrl");
    }

    public static String getSystemEvaluateText() {
        return text("systemEvaluateText");
    }

    public static String getCallDoctorNotice() {
        return text("callDoctorNotice");
    }

    public static String getOrderTabJson() {
        JSONArray tabs = getInstance().data.getJSONArray("orderTabs");
        return tabs == null ? null : tabs.toJSONString();
    }

    /** Non-zero while the user has a consultation that stops a new one. */
    public static int getDiagnosisStatus() {
        // getIntValue gives 0 when the key is missing.
        return getInstance().data.getIntValue("diagnosisStatus");
    }

    public static String getDepartmentName(int department) {
        // The id is looked up as text, so department 3 finds key "3"; the result is null when no
        // name is stored.
        return textMap("departmentNames").get(String.valueOf(department));
    }

    /** Colour (#rrggbb) of each department, by department id. */
    public static Map<String, String> getDepartmentColors() {
        return textMap("departmentColors");
    }

    public Map<Integer, String> getDepartmentIcons() {
        Map<Integer, String> icons = new HashMap<Integer, String>();
        // Keys that are not integers are dropped. For example, {"3":"a","x":"b"} gives {3:"a"}.
        for (Map.Entry<String, String> entry : textMap("departmentIcons").entrySet()) {
            try {
                icons.put(Integer.valueOf(entry.getKey()), entry.getValue());
            } catch (NumberFormatException ignored) {
            }
        }
        return icons;
    }

    /** The user's own doctor, or null when the user has none. */
    public static JSONObject getMyDoctorJson() {
        return getInstance().data.getJSONObject("myDoctor");
    }

    public String getLactationJson() {
        JSONArray array = data.getJSONArray("lactation");
        return array == null ? null : array.toJSONString();
    }

    public String getTempJson() {
        JSONArray array = data.getJSONArray("temp");
        return array == null ? null : array.toJSONString();
    }

    public int getUserId() {
        // 0 when the reply had no userId; getUid below works the same way.
        return data.getIntValue("userId");
    }

    public long getUid() {
        return data.getLongValue("uid");
    }

    /** The session key the server handed out at init. */
    public String getKey() {
        return data.getString("key");
    }

    public int getVersionCode() {
        // Comes from the separately stored "appVersion" value, not from the init JSON.
        return getAppVersion();
    }

    public static void setDeviceUdid(String udid) {
        prefs().edit().putString("deviceUdid", udid).commit();
    }

    public static int getAppVersion() {
        // 0 when there is no context yet or no version was ever stored.
        return EkuApplication.mContext == null ? 0 : prefs().getInt("appVersion", 0);
    }

    public static void setAppVersion(int version) {
        prefs().edit().putInt("appVersion", version).commit();
    }

    public static void setInstallState(int state) {
        prefs().edit().putInt("installState", state).commit();
    }
}
