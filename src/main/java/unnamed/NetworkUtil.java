package unnamed;

/**
 * NetworkUtils under the name its callers use.
 */
public class NetworkUtil extends NetworkUtils {
}
