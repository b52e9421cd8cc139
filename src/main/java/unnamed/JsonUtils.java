/*
 * Shares one Gson for all reads and writes. The object reader returns null and the list reader
 * returns a list, never null, so callers only test for null or empty.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns JSON text into value objects and back with Gson. Text that does not parse gives null
 * (an empty list for the list readers).
 */
public class JsonUtils {

    /**
     * Gson instances are safe to share across threads, so one static instance serves every call.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        // Null or empty text returns null without calling Gson.
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a JSON array of objects of clazz.
     */
    public static <T> List<T> listFromJson(String json, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        if (json == null || json.length() == 0) {
            return list;
        }
        try {
            // Text that is not an array fails here and gives an empty list. If one element fails
            // partway, the elements read before it stay: in "[{…},{…},5]" read as an object type,
            // the two objects are kept.
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(GSON.fromJson(element, clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Alias: identical to listFromJson.
     */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return listFromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
