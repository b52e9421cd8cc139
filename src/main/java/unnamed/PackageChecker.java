package unnamed;

/**
 * AppInstallUtils under the name its callers use.
 */
public class PackageChecker extends AppInstallUtils {
}
