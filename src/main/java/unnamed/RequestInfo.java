/*
 * Extends RequestUrl with the addCommonParams switch, which defaults to true. The copy constructor
 * takes the source's URL, params, headers, page title and engine flag. Every new instance, copies
 * included, starts with addCommonParams true.
 */
package unnamed;

import java.util.Map;

/**
 * A request's URL and params: RequestUrl under the name its callers use.
 */
public class RequestInfo extends RequestUrl {

    /**
     * False leaves out the common params that the params engine adds.
     */
    public boolean addCommonParams = true;

    public RequestInfo() {
        super();
    }

    public RequestInfo(String url, Map<String, String> params) {
        super(url, params);
    }

    /**
     * A copy of source, under this name.
     */
    public RequestInfo(RequestUrl source) {
        super(source.url, source.params);
        this.headers = source.headers;
        this.pageTitle = source.pageTitle;
        this.applyEngine = source.applyEngine;
    }

    /**
     * buildUrl under the name its callers use.
     */
    public String resolve(ParamsEngine paramsEngine) {
        return buildUrl(paramsEngine);
    }
}
