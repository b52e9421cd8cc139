package unnamed;

/**
 * DateUtils under the name its callers use.
 */
public class DateFormatUtil extends DateUtils {
}
