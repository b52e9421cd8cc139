/*
 * Sends recipe requests: list filtering, single-recipe detail, and adding, removing and listing
 * favorites, each under baseUrl. Each call builds a new BaseRequestProxy with the auth id switched
 * off and puts string parameters in a Bundle. It then hands the URL, the caller's pFlag and the
 * shared handler to the proxy's GET or POST method.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

public class RecipeApi extends BaseApi {

    public RecipeApi(Context pContext, Handler pHandler) {
        super(pContext, pHandler);
    }

    /**
     * The filter strings are sent only when pIsFilter is 0, and each one is skipped when null; any
     * other pIsFilter sends just page and is_filter. For example, page 2, pIsFilter 0, pAges "a"
     * and the rest null sends page=2, is_filter=0, ages=a.
     */
    public void fetchFilteredRecipes(int pPage, int pIsFilter, String pAges, String pSeason, String pHealth, int pFlag) {
        String url = baseUrl + "/recipe/filter/";
        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);
        Bundle pRequestParams = new Bundle();
        pRequestParams.putString("page", "" + pPage);
        pRequestParams.putString("is_filter", "" + pIsFilter);
        if (pIsFilter == 0) {
            if (pAges != null) {
                pRequestParams.putString("ages", pAges);
            }
            if (pSeason != null) {
                pRequestParams.putString("season", pSeason);
            }
            if (pHealth != null) {
                pRequestParams.putString("health", pHealth);
            }
        }
        networkProxy.requestGet(url, pFlag, pRequestParams, null, handler);
    }

    /**
     * A userid of 0 leaves user_id out, so the request carries only the recipe id.
     */
    public void fetchRecipeDetail(long userid, int pFoodId, int pFlag) {
        String url = baseUrl + "/recipe/single/";
        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);
        Bundle pRequestParams = new Bundle();
        pRequestParams.putString("id", "" + pFoodId);
        if (userid != 0)
            pRequestParams.putString("user_id", "" + userid);
        networkProxy.requestGet(url, pFlag, pRequestParams, null, handler);
    }

    /**
     * POST to the same favs path that fetchFavorites reads with GET; the method decides whether
     * the request adds or lists.
     */
    public void addFavorite(long pUserId, String pUserName, int pFoodId, int pFlag) {
        String url = baseUrl + "/recipe/favs/";
        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);
        Bundle pRequestParams = new Bundle();
        pRequestParams.putString("id", "" + pFoodId);
        pRequestParams.putString("user_id", "" + pUserId);
        pRequestParams.putString("user_name", pUserName);
        networkProxy.requestPost(url, pFlag, pRequestParams, null, handler);
    }

    /**
     * Removal uses its own path and sends only the recipe id and the user id, without the user
     * name.
     */
    public void removeFavorite(long pUserId, int pFoodId, int pFlag) {
        String url = baseUrl + "/recipe/remove_favs/";
        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);
        Bundle pRequestParams = new Bundle();
        pRequestParams.putString("id", "" + pFoodId);
        pRequestParams.putString("user_id", "" + pUserId);
        networkProxy.requestPost(url, pFlag, pRequestParams, null, handler);
    }

    /**
     * GET on the favs path with user_id as its only parameter.
     */
    public void fetchFavorites(long pUserId, int page, int pFlag) {
        String url = baseUrl + "/recipe/favs/";
        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);
        Bundle pRequestParams = new Bundle();
        pRequestParams.putString("user_id", "" + pUserId);
        networkProxy.requestGet(url, pFlag, pRequestParams, null, handler);
    }
}
