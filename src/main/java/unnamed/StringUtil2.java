/*
 * String helpers: wrap a value in single quotes, or test for non-whitespace text.
 */
package unnamed;

public final class StringUtil2 {
    static String quote(Object o) {
        return "'" + o + "'";
    }

    public static boolean isNotBlank(String target) {
        return target != null && target.trim().length() > 0;
    }
}
