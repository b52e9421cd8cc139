/*
 * Static number and text helpers, some of which forward to StringUtil under other names.
 */
package unnamed;

/**
 * StringUtil with the number helpers and names its callers use.
 */
public class NumberUtil extends StringUtil {

    public static boolean isNumber(String str) {
        return isNumeric(str);
    }

    public static boolean isBlank(String str) {
        // Null counts as blank, and so does text made only of whitespace.
        return str == null || str.trim().length() == 0;
    }

    public static int getIntParam(String url, String name) {
        return getIntQueryParam(url, name);
    }

    /**
     * An 11-digit mobile number as "138 1234 5678"; other text as it is.
     */
    public static String formatPhoneNumber(String phone) {
        // Only the length is checked, so any 11 characters are split 3-4-4; a 10-digit number
        // comes back unchanged.
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    public static double max(Double[] values) {
        // Nulls are skipped. An empty or all-null array gives negative infinity, and NaN never
        // wins because every comparison with it is false.
        double max = Double.NEGATIVE_INFINITY;
        for (Double value : values) {
            if (value != null && value > max) {
                max = value;
            }
        }
        return max;
    }

    public static double min(Double[] values) {
        double min = Double.POSITIVE_INFINITY;
        for (Double value : values) {
            if (value != null && value < min) {
                min = value;
            }
        }
        return min;
    }
}
