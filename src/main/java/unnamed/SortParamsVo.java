package unnamed;

import java.util.Map;

/**
 * Pairs a title with the extra request parameters of its next page.
 */
public class SortParamsVo {
    public String title;
    public Map<String, String> moreParams;
}
