/*
 * Wraps each request built by ParentingRequestFactory in a RequestInfo, so callers get the type
 * they send.
 */
package unnamed;

import android.content.Context;

/**
 * ParentingRequestFactory's favorite requests under the names and type its callers use.
 */
public class FavoriteRequestFactory extends ParentingRequestFactory {

    public FavoriteRequestFactory(Context context) {
        super(context);
    }

    /**
     * Favorites (or, with isFavorite false, un-favorites) a parenting option.
     */
    public RequestInfo createRequest(int scheduleId, int optionId, boolean isFavorite) {
        return new RequestInfo(createOptionFavoriteRequest(scheduleId, optionId, isFavorite));
    }

    /**
     * Passes cat, articleId and isFavorite unchanged to createFavoriteRequest and wraps the
     * result.
     */
    public RequestInfo createRequest(String cat, String articleId, boolean isFavorite) {
        return new RequestInfo(createFavoriteRequest(cat, articleId, isFavorite));
    }
}
