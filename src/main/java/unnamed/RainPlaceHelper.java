/*
 * Decides per page whether the rain action may show, from two preferences. One is a user switch
 * that is on unless turned off; the other is a comma-separated list of places saved from the
 * server's config. isSwitchOpen checks the switch first, treats an empty list as every page, and
 * otherwise looks for the page key. toPlaceCode turns keys into numbers for callers that need
 * them.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * Where the egg and red packet rain actions show. A page is named by its key ("1" home, "2" bang
 * tab, "3" bang, "5" toolbox); the server's config names the places ("1,3") where the current
 * action shows, kept here; the user can turn the egg off in the settings.
 */
public class RainPlaceHelper {

    private static final String KEY_PLACE = "action_place";
    private static final String KEY_EGG_ENABLED = "action_egg_enabled";

    /**
     * The number of a page key or place code, 0 for one that is no number.
     */
    public static int toPlaceCode(String place) {
        // Parses the trimmed text: " 3 " gives 3, while "x" or "" gives 0.
        if (TextUtils.isEmpty(place)) {
            return 0;
        }
        try {
            return Integer.parseInt(place.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getPlace(String key) {
        return toPlaceCode(key);
    }

    public static int getPlaceId(String key) {
        return toPlaceCode(key);
    }

    /**
     * Keeps the places of the current action; empty for none.
     */
    public static void savePlace(Context context, String place) {
        // Null is stored as empty, which isSwitchOpen reads as "every page".
        AppPreferences.putString(context, KEY_PLACE, place == null ? "" : place);
    }

    public static void recordPlace(Context context, String place) {
        savePlace(context, place);
    }

    public static boolean isEggEnabled(Context context) {
        // Defaults to true, so the action shows until the user turns it off.
        return AppPreferences.getBoolean(context, KEY_EGG_ENABLED, true);
    }

    public static void setEggEnabled(Context context, boolean enabled) {
        AppPreferences.putBoolean(context, KEY_EGG_ENABLED, enabled);
    }

    public static boolean isUserAllowed(Context context) {
        return isEggEnabled(context);
    }

    /**
     * True while the user has not turned the action off and the kept places (if any) include the
     * page's key.
     */
    public static boolean isSwitchOpen(Context context, String key) {
        if (!isEggEnabled(context)) {
            return false;
        }
        String places = AppPreferences.getString(context, KEY_PLACE, "");
        if (TextUtils.isEmpty(places)) {
            return true;
        }
        // Places compare as text after trimming each one, so "1, 3" matches key "3"; the key
        // itself is not trimmed, and "03" does not match "3".
        for (String place : places.split(",")) {
            if (place.trim().equals(key)) {
                return true;
            }
        }
        return false;
    }
}
