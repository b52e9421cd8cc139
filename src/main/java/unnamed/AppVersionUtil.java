package unnamed;

/**
 * PackageUtils under the name its callers use.
 */
public class AppVersionUtil extends PackageUtils {
}
