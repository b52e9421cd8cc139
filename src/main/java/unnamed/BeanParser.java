/*
 * Fills a bean by reflection from a JSON object. Each public field that is neither static nor
 * final, and whose name is a key of the object, gets that key's value through the JSONObject opt
 * getter for the field's type. Fields of any other type are skipped. An access failure is printed
 * and the loop goes on with the next field.
 */
package unnamed;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Copies the members of a JSON object into the public fields of the same names of a bean (text,
 * numbers and booleans; other fields are left as they are).
 */
public class BeanParser {

    /**
     * A null json or bean leaves everything unchanged. getFields also returns public fields
     * inherited from superclasses, so those are filled too.
     */
    public static void parse(JSONObject json, Object bean) {
        if (json == null || bean == null) {
            return;
        }
        for (Field field : bean.getClass().getFields()) {
            // Static and final fields are never written. A key missing from the object leaves the
            // field's current value, not a default.
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()) || !json.has(field.getName())) {
                continue;
            }
            String name = field.getName();
            Class<?> type = field.getType();
            try {
                if (type == String.class) {
                    // Present keys are read through opt getters, so a value that does not convert
                    // gives the getter's fallback instead of throwing; for example, optInt gives 0
                    // for a text that is not a number.
                    field.set(bean, json.optString(name));
                } else if (type == int.class || type == Integer.class) {
                    field.set(bean, json.optInt(name));
                } else if (type == long.class || type == Long.class) {
                    field.set(bean, json.optLong(name));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(bean, json.optBoolean(name));
                } else if (type == double.class || type == Double.class) {
                    field.set(bean, json.optDouble(name));
                } else if (type == float.class || type == Float.class) {
                    // Float fields go through optDouble and a narrowing cast, so any precision
                    // beyond float is lost.
                    field.set(bean, (float) json.optDouble(name));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
