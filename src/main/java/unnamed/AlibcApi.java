/*
 * Sends the Alibc shop's list, search, red packet, tag and home requests through ApiCaller, which
 * posts the request's fields and hands the parsed answer to the callback. Only home loads keep
 * their HttpClient2, in a map keyed by tab id. cancelHome takes a tab's client out of that map and
 * cancels it.
 */
package unnamed;

import com.prinodor.mmbang.business.alibc.model.AlibcHomeRequest;
import com.prinodor.mmbang.business.alibc.model.AlibcHomeResponse;

import java.util.HashMap;
import java.util.Map;

import com.prinodor.mmbang.business.alibc.model.AlibcCatListRequest;
import com.prinodor.mmbang.business.alibc.model.AlibcCatListResponse;
import com.prinodor.mmbang.business.alibc.model.AlibcCatProductListRequest;
import com.prinodor.mmbang.business.alibc.model.AlibcProductListResponse;
import com.prinodor.mmbang.business.alibc.model.AlibcRedPacketListRequest;
import com.prinodor.mmbang.business.alibc.model.AlibcRedPacketListResponse;
import com.prinodor.mmbang.business.alibc.model.AlibcSearchProductListRequest;
import com.prinodor.mmbang.business.alibc.model.AlibcSectionProductListRequest;
import com.prinodor.mmbang.business.alibc.model.AlibcTagListRequest;
import com.prinodor.mmbang.business.alibc.model.AlibcTagListResponse;

/**
 * Calls of the Alibc shop API; home loads are kept by tab id so that cancelHome can stop them.
 */
public class AlibcApi {

    /**
     * The client ApiCaller returns is dropped here, so these loads cannot be cancelled through
     * this class.
     */
    public static void loadCatList(AlibcCatListRequest request, EmptyResultCallback<AlibcCatListResponse> callback) {
        ApiCaller.call(request, AlibcCatListResponse.class, callback);
    }

    public static void loadCatProductList(AlibcCatProductListRequest request, EmptyResultCallback<AlibcProductListResponse> callback) {
        ApiCaller.call(request, AlibcProductListResponse.class, callback);
    }

    public static void loadSectionProductList(AlibcSectionProductListRequest request, EmptyResultCallback<AlibcProductListResponse> callback) {
        ApiCaller.call(request, AlibcProductListResponse.class, callback);
    }

    public static void searchProductList(AlibcSearchProductListRequest request, EmptyResultCallback<AlibcProductListResponse> callback) {
        ApiCaller.call(request, AlibcProductListResponse.class, callback);
    }

    public static void loadRedPacketList(AlibcRedPacketListRequest request, EmptyResultCallback<AlibcRedPacketListResponse> callback) {
        ApiCaller.call(request, AlibcRedPacketListResponse.class, callback);
    }

    public static void loadTagList(AlibcTagListRequest request, EmptyResultCallback<AlibcTagListResponse> callback) {
        ApiCaller.call(request, AlibcTagListResponse.class, callback);
    }

    /**
     * Maps a tab id to the client of that tab's latest home load. Every read and write locks on
     * the map itself.
     */
    private static final Map<Integer, HttpClient2> HOME_LOADS = new HashMap<Integer, HttpClient2>();

    public static void loadHome(AlibcHomeRequest request, EmptyResultCallback<AlibcHomeResponse> callback) {
        HttpClient2 client = ApiCaller.call(request, AlibcHomeResponse.class, callback);
        synchronized (HOME_LOADS) {
            // A newer load for the same tab replaces the kept client, so cancelHome stops only the
            // newest one.
            HOME_LOADS.put(request.tab_id, client);
        }
    }

    public static void cancelHome(int tabId) {
        HttpClient2 client;
        synchronized (HOME_LOADS) {
            // Removing the entry means a second cancelHome for the same tab finds nothing and does
            // nothing.
            client = HOME_LOADS.remove(tabId);
        }
        if (client != null) {
            // cancelAll runs outside the lock, so the lock is held only while the map changes.
            client.cancelAll();
        }
    }
}
