/*
 * isJumpUrl only renames AdLoader.isAdUrl and gives the same answer for every url.
 */
package unnamed;

/**
 * AdLoader with the names its callers use.
 */
public class UrlTypeChecker extends AdLoader {

    /**
     * True for a list entry that stands for an ad to open.
     */
    public static boolean isJumpUrl(String url) {
        return isAdUrl(url);
    }
}
