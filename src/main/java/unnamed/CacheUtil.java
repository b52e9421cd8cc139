package unnamed;

/**
 * CacheUtils under the name its callers use.
 */
public class CacheUtil extends CacheUtils {
}
