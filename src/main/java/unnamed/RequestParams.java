/*
 * Has the same constructors as RequestInfo but neither its addCommonParams switch nor resolve. The
 * copy constructor takes the source's URL, params, headers, page title and engine flag.
 */
package unnamed;

import java.util.Map;

/**
 * A request's URL and params: RequestUrl under the name its callers use.
 */
public class RequestParams extends RequestUrl {

    public RequestParams() {
        super();
    }

    public RequestParams(String url, Map<String, String> params) {
        super(url, params);
    }

    /**
     * A copy of source, under this name.
     */
    public RequestParams(RequestUrl source) {
        super(source.url, source.params);
        this.headers = source.headers;
        this.pageTitle = source.pageTitle;
        this.applyEngine = source.applyEngine;
    }
}
