package unnamed;

import java.util.Map;

/**
 * Pairs a sort key with its extra request parameters.
 */
public class SortParamsVo {
    public String sort;
    public Map<String, String> params;
}
