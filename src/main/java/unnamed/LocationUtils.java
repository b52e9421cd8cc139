/*
 * Static location helpers: turning an Android Location into a GeoCoordinate, checking whether GPS
 * or network positioning can work, and normalizing Chinese administrative names for
 * AddressLocation.normalize().
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

/**
 * 地理位置工具类
 */
public class LocationUtils {

    public static GeoCoordinate toGeoCoordinate(Location location) {
        // A null Location maps to null, not to a coordinate holding -180.
        return location != null ? new GeoCoordinate(location.getLongitude(), location.getLatitude(), location.getAccuracy()) : null;
    }

    public static boolean isLocationEnabled(Context ctx) {
        boolean locationState = false;
        if (ctx != null) {
            try {
                boolean isGpsEnable = ((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE))
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                // Network availability alone counts as enabled, even with the GPS provider off.
                boolean isNetworkEnable = NetworkUtils.isNetworkEnabled(ctx);
                if (isGpsEnable || isNetworkEnable) {
                    locationState = true;
                } else {
                    locationState = false;
                }

            } catch (Exception e) {
                // Any exception, such as getSystemService returning null, leaves the result false.
                e.printStackTrace();
            }
        }

        return locationState;
    }

    /**
     * 规范地址名称
     *
     * 去掉末尾的 "市" 或 “县”
     * 修正“特别行政区”为“”
     * "澳門" 转为简体 "澳门"
     */
    static String normalizeCity(String cityName) {
        if (!TextUtils.isEmpty(cityName)) {
            // Each suffix is stripped at most once and 市 is checked before 县, so a name ending in
            // "县市" loses both characters while one ending in "市市" loses only one.
            if (cityName.endsWith("市")) {
                cityName = cityName.substring(0, cityName.length() - 1);
            }

            if (cityName.endsWith("县")) {
                cityName = cityName.substring(0, cityName.length() - 1);
            }

            cityName = cityName.replace("特别行政区", "");
            cityName = cityName.replace("特別行政區", "");

            // Compared after the replacements above, so "澳門特別行政區" also ends up as "澳门".
            if (cityName.equalsIgnoreCase("澳門")) {
                cityName = "澳门";
            }
        }
        return cityName;
    }
}
