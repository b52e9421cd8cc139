/*
 * Persists the last known position as one JSON string under a single preferences key, each save
 * replacing the previous one. Both save methods write the same four keys (longitude, latitude,
 * city name and a millisecond timestamp), so either's output can be read by loadAddress, which
 * rebuilds an AddressLocation holding only coordinate and city.
 */
package unnamed;

import android.text.TextUtils;

import com.prinodor.mmbang.base.MyApplication;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置缓存工具类
 */
public class LocationCacheUtils {

    /**
     * Takes raw values instead of an AddressLocation; a null city name goes straight to
     * JSONObject.put, which removes the key, so a later load reads an empty city.
     */
    public static void saveCache(double longitude, double latitude, String locationCityName) {
        try {
            JSONObject jOB = new JSONObject();
            // JSONObject.put with a double throws JSONException for NaN or infinite values, which
            // lands in the inner catch and skips the save.
            try {
                jOB.put(LOCATION_KEY_LONGITUDE, longitude);
                jOB.put(LOCATION_KEY_LATITUDE, latitude);
                jOB.put(LOCATION_KEY_CITY_NAME, locationCityName);
                jOB.put(LOCATION_KEY_CACHE_TIME, new Date().getTime());

                AppPreferences.saveUsualParam(MyApplication.getInstance(), PREF_LOCATION_INFO, jOB.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            LogUtil.logException(LOG_TAG, e);
        }
    }

    /**
     * 保存此次地址
     */
    public static void saveAddress(AddressLocation addressLocation) {
        // The app-wide cityName is set to the city before anything is written, even when the city is
        // empty.
        MyApplication.getInstance().cityName = addressLocation.city;

        JSONObject jOB = new JSONObject();
        try {
            jOB.put(LOCATION_KEY_LONGITUDE, addressLocation.getLongitude());
            jOB.put(LOCATION_KEY_LATITUDE, addressLocation.getLatitude());

            // Writes an empty string rather than null, since putting null would remove the key.
            if(TextUtils.isEmpty(addressLocation.city)){
                jOB.put(LOCATION_KEY_CITY_NAME, "");
            }else{
                jOB.put(LOCATION_KEY_CITY_NAME, addressLocation.city);
            }

            jOB.put(LOCATION_KEY_CACHE_TIME, new Date().getTime());
            AppPreferences.saveUsualParam(MyApplication.getInstance(), PREF_LOCATION_INFO, jOB.toString());

        } catch (JSONException e) {
            LogUtil.logException(LOG_TAG, e);
        }
    }

    /**
     * 加载缓存中的地址,超过30分钟则返回 null
     */
    public static AddressLocation loadAddress() {
        String info = AppPreferences.getUsualParam(MyApplication.getInstance(), PREF_LOCATION_INFO);
        if (TextUtils.isEmpty(info)) {
            return null;
        }

        try {
            JSONObject jOB = new JSONObject(info);
            // A missing timestamp reads as 0, so such an entry always counts as expired.
            long savedTime = jOB.optLong(LOCATION_KEY_CACHE_TIME);
            long now = new Date().getTime();
            // 1000 * 60 * 30 = 1,800,000 ms; an entry saved exactly 30 minutes ago is still
            // returned, one saved 30 minutes and 1 ms ago gives null.
            if (now - savedTime > 1000 * 60 * 30) { // 30分钟前
                return null;
            }
            AddressLocation addressLocation = new AddressLocation();
            // optDouble yields NaN for a missing or non-numeric key; country, province, district
            // and formattedAddress stay at their empty defaults.
            addressLocation.coordinate.longitude = jOB.optDouble(LOCATION_KEY_LONGITUDE);
            addressLocation.coordinate.latitude = jOB.optDouble(LOCATION_KEY_LATITUDE);
            addressLocation.city = jOB.optString(LOCATION_KEY_CITY_NAME,"");

            // Loading a fresh cache also replaces the app-wide position and cityName.
            MyApplication.getInstance().latitude = addressLocation.coordinate.latitude;
            MyApplication.getInstance().longitude = addressLocation.coordinate.longitude;
            MyApplication.getInstance().cityName = addressLocation.city;

            return addressLocation;
        } catch (JSONException e) {
            LogUtil.logException(LOG_TAG, e);
        }

        // Reached only when the stored string is not valid JSON, since the opt getters do not
        // throw.
        return null;
    }

    private final static String LOG_TAG = "MMBSPLocationCacheUtils";
    private static final String PREF_LOCATION_INFO = "location_info";
    private static final String LOCATION_KEY_LONGITUDE = "location_longitude";    //经度
    private static final String LOCATION_KEY_LATITUDE = "location_latitude";      //纬度
    private static final String LOCATION_KEY_CITY_NAME = "location_city_name";    //城市名
    private static final String LOCATION_KEY_CACHE_TIME = "location_cache_time";  //存时间
}
