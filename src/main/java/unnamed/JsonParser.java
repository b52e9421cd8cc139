/*
 * Adds the names parse, parseObject, parseArray and fromJsonList to JsonUtils' readers, each pair
 * being the same call. Null or unreadable text gives null for an object and an empty list for an
 * array.
 */
package unnamed;

import java.util.List;

/**
 * JsonUtils with the names its callers use.
 */
public class JsonParser extends JsonUtils {

    public static <T> T parse(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        return listFromJson(json, clazz);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        return listFromJson(json, clazz);
    }
}
