/*
 * Adds a static phone check that guards against null; the check itself is inherited from
 * CommonUtils.
 */
package unnamed;

/**
 * CommonUtils with the phone check its callers use.
 */
public class PhoneValidator extends CommonUtils {

    private final String channel;

    public PhoneValidator(String channel) {
        this.channel = channel;
    }

    /**
     * True for a mainland mobile number (11 digits starting with 1).
     */
    public static boolean isValid(String phoneNumber) {
        // A null number returns false without reaching isValidChinaMobile.
        return phoneNumber != null && isValidChinaMobile(phoneNumber);
    }
}
