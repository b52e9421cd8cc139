/*
 * Holds the extra request parameters used to load a next page.
 */
package unnamed;

import java.util.Map;

public class MoreParamsHolder {
    public Map<String, String> moreParams;
}
