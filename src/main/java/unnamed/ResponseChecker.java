/*
 * Static helpers with no state. check reads a response's success flag and can show its message as
 * a toast; checkResponse, checkResult and isSuccess are that same call under other names. parseMap
 * turns JSON text into a map of its top-level members. toSortedMap builds on parseMap to keep
 * numbered members in numeric order, and parseStringList reads an array as text.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Checks the server's JSON envelope and reads small JSON values into maps and lists.
 */
public class ResponseChecker {

    /**
     * True when the response says success; otherwise, with showMessage, its message is shown.
     */
    public static boolean check(Context context, JSONObject json, boolean showMessage) {
        if (json == null) {
            return false;
        }
        // A missing success key falls back to false, so it counts as failure.
        if (json.optBoolean("success", false)) {
            return true;
        }
        String message = json.optString("message");
        // The toast needs a context and a non-empty message; without them nothing is shown and the
        // result is still false.
        if (showMessage && context != null && !TextUtils.isEmpty(message)) {
            SafeToast.showToast(context, message);
        }
        return false;
    }

    public static boolean checkResponse(Context context, JSONObject json, boolean showMessage) {
        return check(context, json, showMessage);
    }

    public static boolean checkResult(Context context, JSONObject json, boolean showMessage) {
        return check(context, json, showMessage);
    }

    public static boolean isSuccess(Context context, JSONObject json, boolean showMessage) {
        return check(context, json, showMessage);
    }

    /**
     * The members of a JSON object as a map (nested objects and arrays stay JSON values), or null
     * for text that is no JSON object.
     */
    public static Map<String, Object> parseMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, Object> map = new HashMap<String, Object>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Values come from get, so nested members stay JSONObject or JSONArray, and a JSON
                // null becomes JSONObject.NULL rather than Java null.
                map.put(key, object.get(key));
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Map<String, Object> parseToMap(String json) {
        return parseMap(json);
    }

    /**
     * The members of a JSON object whose names are numbers, ordered by number; other members are
     * left out.
     */
    public static Map<Integer, Object> toSortedMap(String json) {
        // TreeMap orders the keys by number, so "10" comes after "2", unlike text order. Keys are
        // trimmed, so " 3" becomes 3, and a key like "a" or "1.5" is dropped. When "1" and " 1"
        // both occur, the later one in iteration wins.
        Map<Integer, Object> sorted = new TreeMap<Integer, Object>();
        Map<String, Object> map = parseMap(json);
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                try {
                    sorted.put(Integer.parseInt(entry.getKey().trim()), entry.getValue());
                } catch (NumberFormatException e) {
                    // not a numbered member
                }
            }
        }
        return sorted;
    }

    /**
     * The items of a JSON array as text, or an empty list.
     */
    public static List<String> parseStringList(String json) {
        List<String> list = new ArrayList<String>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            // The whole array is parsed before the loop, so bad text gives an empty list, never a
            // partial one.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // optString gives each item as text: numbers and booleans become their text, and
                // nested values their JSON text.
                list.add(array.optString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
