package unnamed;

/**
 * RedPointUtil under the name its callers use.
 */
public class RedPointHelper extends RedPointUtil {
}
