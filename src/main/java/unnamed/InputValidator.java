package unnamed;

/**
 * ValidationUtil under the name its callers use.
 */
public class InputValidator extends ValidationUtil {
}
