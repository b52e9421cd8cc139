package unnamed;

/**
 * StringUtil under the name its callers use.
 */
public class NameUtils extends StringUtil {
}
