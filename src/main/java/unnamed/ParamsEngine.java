/*
 * Builds the common parameter map sent with network requests and can sign it with an MD5 digest.
 * Device and app details are captured once in the constructor, and each call adds the time,
 * network type, session, user id, location and caller extras. The static noticeUrls list is shared
 * state: a url placed there marks the next request built with that origin as coming from the
 * notification bar, and is then removed. parseUrlParams separately moves a url's query string into
 * a RequestUrl's params map.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ParamsEngine {
    private Context context;

    private String deviceId;
    private String carrierCode;
    private String wmaCode;
    private String osVersion;
    private String resolution;
    private String apiVersion;
    private String channel;

    /**
     * Shared by every instance and changed by appendNoticeFlag, which removes an entry once it has
     * flagged a request.
     */
    public static List<String> noticeUrls = new ArrayList<>();

    /**
     * Device values are read once per instance; resolution is width*height in pixels, for example
     * 1080*1920. initChannel runs last because it needs context.
     */
    public ParamsEngine(Context context) {
        this.context = context;
        this.deviceId = DeviceInfo.getDeviceId(context);
        this.carrierCode = DeviceInfo.getSubscriberId(context);
        this.wmaCode = DeviceInfo.getMacAddress(context);
        this.osVersion = Build.VERSION.RELEASE;
        this.apiVersion = PackageUtils.getVersionName(context);
        this.resolution = this.context.getResources().getDisplayMetrics().widthPixels + "*" +
                this.context.getResources().getDisplayMetrics().heightPixels;
        initChannel();
    }

    /**
     * Both short overloads sign the result; this one also passes no originUrl, so no notice flag
     * is added.
     */
    public Map<String, String> buildParams(String url, Map<String, String> additionParam) {
        return buildParams(url, null, additionParam, true);
    }

    public Map<String, String> buildParams(String url, String originUrl, Map<String, String> additionParam) {
        return buildParams(url, originUrl, additionParam, true);
    }


    /**
     * @param originUrl 用于判断是否是通知栏过来的请求
     * @param needToSign    是否需要签名
     */
    public Map<String, String> buildParams(String url, String originUrl, Map<String, String> additionParam, boolean needToSign) {
        // A new map is made on each call, so callers may change the result.
        Map<String, String> paramsMap = new ParamsBuilder().getParams();
        paramsMap.put("device_id", deviceId);
        paramsMap.put("resolution", resolution);
        paramsMap.put("os_version", osVersion);
        paramsMap.put("api_version", apiVersion);
        paramsMap.put("app_client_id", "2");
        paramsMap.put("vendor", android.os.Build.MANUFACTURER);
        paramsMap.put("channel", channel);
        // Seconds since the epoch: 12345678 ms gives 12345.
        paramsMap.put("time", "" + System.currentTimeMillis() / 1000);
        paramsMap.put("device", android.os.Build.MODEL);
        paramsMap.put("imei", deviceId);
        paramsMap.put("carrier_code", carrierCode);
        paramsMap.put("network", "" + NetworkUtils.getNetworkType(context));
        paramsMap.put("wma", wmaCode);
        paramsMap.put("aid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

        // sid and skey are added only when a session id is stored; a null skey is dropped by the
        // null sweep below.
        String sid = AppPreferences.getSessionId(getApplication());
        if (!TextUtils.isEmpty(sid)) {
            paramsMap.put("sid", sid);
            paramsMap.put("skey", AppPreferences.getSessionKey(getApplication()));
        }
        UserInfoVO userInfoVO = MyApplication.getInstance().getUserInfo();
        if (userInfoVO == null) {//用户没有登陆
            paramsMap.put("uid", "0");
        } else {
            paramsMap.put("uid", userInfoVO.user_id + "");
        }
        appendNoticeFlag(originUrl, paramsMap);//是否是通知栏过来的请求

        // Extras are applied after the defaults, so a caller key such as uid or time replaces the
        // computed value.
        if (additionParam != null) {
            for (Iterator<Map.Entry<String, String>> iterator = additionParam.entrySet().iterator(); iterator
                    .hasNext(); ) {
                Map.Entry<String, String> entry = iterator.next();
                paramsMap.put(entry.getKey(), entry.getValue());
            }
        }
        // Location is taken from the application only when the caller did not supply lon or lat.
        if (!paramsMap.containsKey("lon")) {
            paramsMap.put("lon", "" + MyApplication.getInstance().longitude);
        }
        if (!paramsMap.containsKey("lat")) {
            paramsMap.put("lat", "" + MyApplication.getInstance().latitude);
        }
        // Removes entries whose value is null, including nulls from the device lookups or the
        // extras, so neither the signature nor the request carries them.
        Iterator<Map.Entry<String, String>> iterator = paramsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            Object value = entry.getValue();
            if (value == null) {
                iterator.remove();
            }
        }

        // Signing comes last so the digest covers the final set of values.
        if (needToSign) {
            signParams(url, paramsMap);
        }
        return paramsMap;
    }

    /**
     * Changes and returns the same object. For example, the url a/b?x=1&y=2 becomes a/b, with
     * params x=1 and y=2. Pieces that do not split into exactly two parts, such as flag, k= or
     * a=b=c, are dropped. Values are not decoded, and they overwrite existing keys.
     */
    public RequestUrl parseUrlParams(RequestUrl requestInfo) {
        if (null == requestInfo || requestInfo.url == null) {
            return requestInfo;
        }

        int index = requestInfo.url.indexOf("?");
        if (index != -1) {
            String paramsStr = requestInfo.url.substring(index + 1);
            requestInfo.url = requestInfo.url.substring(0, index);


            String[] paramArray = paramsStr.split("&");
            if (requestInfo.params == null) {
                requestInfo.params = new HashMap<String, String>();
            }
            for (String s : paramArray) {
                String[] mapArray = s.split("\\=");
                if (null != mapArray && mapArray.length == 2) {
                    requestInfo.params.put(mapArray[0], mapArray[1]);
                }
            }
        }

        return requestInfo;
    }

    private void initChannel() {
        String userChannel = AppPreferences.getUserChannel(getApplication());
        // A non-empty user channel from preferences wins; otherwise the build's channel is used.
        // getUserChannel must not return null here, because length() is called on it.
        if (userChannel.length() <= 0) {
            this.channel = ChannelUtils.getChannel(context);
        } else {
            this.channel = userChannel;
        }
    }

    private MyApplication getApplication() {
        return (MyApplication) context.getApplicationContext();
    }

    /**
     * Each matching url flags only one request, because it is removed after use. Any exception is
     * logged, and the request is then built without the flag.
     */
    private void appendNoticeFlag(String url, Map<String, String> paramsMap) {
        try {
            if (!TextUtils.isEmpty(url) && noticeUrls.contains(url)) {
                paramsMap.put("_from_", "notice_bar");
                noticeUrls.remove(url);
            }
        } catch (Exception e) {
            LogUtil.logException("ParamsEngine", e);
        }
    }

    /**
     * Chooses the key by whether url starts with the configured baby food url; an empty url or
     * setting picks the default. The keys do, file, act and what are left out, and the rest are
     * sorted and joined. For example, b=2, a=1 and do=x plus the key give a=1&b=2&private_key=...,
     * and the MD5 of that becomes sign. The key is then removed again, so only sign is sent.
     */
    private static void signParams(String url, Map<String, String> paramsMap) {
        String babyFoodUrl = AppConfig2.getInstance(MyApplication.getInstance()).getBabyFoodUrl();

        if (TextUtils.isEmpty(url)
                || TextUtils.isEmpty(babyFoodUrl)
                || !url.startsWith(babyFoodUrl)
                ) {
            paramsMap.put("private_key", "YOUR_DEFAULT_PRIVATE_KEY");
        } else {
            paramsMap.put("private_key", "YOUR_BABY_FOOD_PRIVATE_KEY");
        }


        Iterator<String> keyIterator = paramsMap.keySet().iterator();
        ArrayList<String> parms = new ArrayList<String>();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            if ("do".equals(key) || "file".equals(key) || "act".equals(key) || "what".equals(key)) {
                continue;
            }
            parms.add(key);
        }
        Collections.sort(parms);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parms.size(); i++) {
            Object valueObj = paramsMap.get(parms.get(i));
            if (valueObj instanceof String) {
                sb.append(parms.get(i)).append("=").append((String) valueObj);
            } else if (valueObj != null) {
                sb.append(parms.get(i)).append("=").append(valueObj.toString());
            }
            if (i != parms.size() - 1) {
                sb.append("&");
            }
        }
        String sign = Md5Util.md5(sb.toString());
        paramsMap.put("sign", sign);
        paramsMap.remove("private_key");
    }


    /**
     * A thin wrapper around a HashMap; getParams returns the live map, so later put calls show up
     * in it.
     */
    public static class ParamsBuilder {
        private Map<String, String> params;

        public ParamsBuilder() {
            params = new HashMap<String, String>();
        }

        public ParamsBuilder put(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Map<String, String> getParams() {
            return params;
        }
    }

}
