/*
 * Account text checks that return false for null.
 */
package unnamed;

/**
 * CommonUtils with the account checks its callers use.
 */
public class ValidationUtil extends CommonUtils {

    public static boolean isEmail(String text) {
        return text != null && isValidEmail(text);
    }

    /**
     * 5 to 11 digits, not starting with 0.
     */
    public static boolean isQQNumber(String text) {
        // Surrounding whitespace is trimmed first: " 12345 " passes, while "01234" and any
        // 12-digit string fail.
        return text != null && text.trim().matches("^[1-9]\\d{4,10}$");
    }
}
