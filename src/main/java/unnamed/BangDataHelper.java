/*
 * Wraps each request built by ParentingRequestFactory in a new RequestParams; both take a Context,
 * and the week request passes the week string through unchanged.
 */
package unnamed;

import android.content.Context;

/**
 * The body weight page's requests (ParentingRequestFactory's) in the type its callers use.
 */
public class BangDataHelper {

    /**
     * The weight overview.
     */
    public static RequestParams createWeightIndexRequest(Context context) {
        return new RequestParams(ParentingRequestFactory.createWeightIndexRequest(context));
    }

    /**
     * One week of weight records.
     */
    public static RequestParams createWeightWeekRequest(Context context, String week) {
        return new RequestParams(ParentingRequestFactory.createWeightWeekRequest(context, week));
    }
}
