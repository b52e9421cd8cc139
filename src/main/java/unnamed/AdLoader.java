/*
 * Fetches an ad as JSON from an http or https address and reports the result to an AdLoadCallback.
 * A parsed AdVO goes to onAdLoaded, while a failed parse, a failure answer or an exception all go
 * to onAdFailed. Other addresses return without any callback.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.prinodor.mmbang.entity.AdVO;

import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Loads the ads that list entries point to: an entry whose target_url is a web address is an ad,
 * and that address answers with the ad.
 */
public class AdLoader {

    public interface AdLoadCallback {
        void onAdLoaded(AdVO adVO);

        void onAdFailed(JSONObject jsonObject, String messageFromServer);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isAdUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static void loadAd(Context context, HttpClient2 client, String url, final AdLoadCallback callback) {
        if (!isAdUrl(url)) {
            return;
        }
        if (client == null) {
            // Without a client, a new HttpClient2 is made for this one request.
            client = new HttpClient2(context);
        }
        client.request(url, new JsonResultHandler(context, -1) {
            @Override
            public void onJsonData(JSONObject data, String messageFromServer) {
                AdVO ad = JsonUtils.fromJson(data.toString(), AdVO.class);
                if (ad != null) {
                    callback.onAdLoaded(ad);
                } else {
                    // The parse gave null, so the raw data is passed to onAdFailed for the caller
                    // to read.
                    callback.onAdFailed(data, messageFromServer);
                }
            }

            @Override
            public void onFailed(JSONObject json, String messageFromServer) {
                callback.onAdFailed(json, messageFromServer);
            }

            @Override
            public void onError(Exception e) {
                // The exception path carries no JSON, only the exception message, which may be
                // null.
                callback.onAdFailed(null, e.getMessage());
            }
        });
    }

    public static void load(Context context, HttpClient2 client, String url, AdLoadCallback callback) {
        loadAd(context, client, url, callback);
    }

    /**
     * The names of the query parameters of uri; empty for an opaque uri.
     */
    public static Set<String> getQueryParameterNames(Uri uri) {
        // A null or opaque uri such as mailto:x has no query to read; Uri.getQueryParameterNames
        // throws on an opaque uri, and the LinkedHashSet copy keeps the parameter order.
        if (uri == null || uri.isOpaque()) {
            return Collections.emptySet();
        }
        return new LinkedHashSet<String>(uri.getQueryParameterNames());
    }
}
