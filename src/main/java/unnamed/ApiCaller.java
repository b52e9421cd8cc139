/*
 * Turns a BaseHTTPRequest into a URL and a string param map, and sends it with a new HttpClient2.
 * A JsonResultHandler2 relays start, finish, error and cancel to the callback, and parses a result
 * with Gson. Success goes to onSuccess, and everything else to onFailed. The client is returned so
 * the caller can cancel the call.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.base.BaseHTTPRequest;
import com.prinodor.mmbang.business.base.BaseHTTPResponse;
import com.prinodor.mmbang.http.Ignore;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a BaseHTTPRequest (its public fields as params, to its own URL, GET for method 0 and POST
 * otherwise) and parses the answer with Gson into the response class for an EmptyResultCallback.
 */
public class ApiCaller {

    /**
     * One Gson instance serves all calls; Gson can be shared across threads.
     */
    private static final Gson GSON = new Gson();

    public static <T extends BaseHTTPResponse> HttpClient2 call(BaseHTTPRequest request, final Class<T> responseClass,
                                                         final EmptyResultCallback<T> callback) {
        // Uses the application context, so callers without an activity can send requests.
        return call(MyApplication.getInstance(), request, responseClass, callback);
    }

    public static <T extends BaseHTTPResponse> HttpClient2 call(Context context, BaseHTTPRequest request, final Class<T> responseClass,
                                                         final EmptyResultCallback<T> callback) {
        // The params come from toParams, so a request's public fields are exactly what the server
        // receives.
        RequestInfo info = new RequestInfo(request.getRequestUrl(), toParams(request));
        JsonResultHandler2 handler = new JsonResultHandler2(context) {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onResult(String resultString) {
                // The base handler sees the raw answer before the callback does.
                super.onResult(resultString);
                if (callback == null) {
                    return;
                }
                T response;
                try {
                    // A parse failure reaches onFailed with the exception and no response.
                    response = GSON.fromJson(resultString, responseClass);
                } catch (Exception e) {
                    callback.onFailed(null, e);
                    return;
                }
                // A null response, which Gson gives for an empty answer, or success false reaches
                // onFailed with the response and no exception, so the callback can read the
                // server's answer.
                if (response != null && response.success) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailed(response, null);
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onFailed(null, e);
                }
            }

            @Override
            public void onCancelled() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };
        HttpClient2 client = new HttpClient2(context);
        // Method 0 is sent as GET; any other value is posted.
        if (request.getMethod() == 0) {
            client.get(info, handler);
        } else {
            client.post(info, handler);
        }
        // Returned so callers can cancel it, as AlibcApi does for home loads.
        return client;
    }

    /**
     * The request's public instance fields, but for those marked Ignore, as string params.
     */
    static Map<String, String> toParams(Object request) {
        Map<String, String> params = new HashMap<String, String>();
        // getFields lists only public fields, inherited ones included. For example, a public int
        // page = 2 becomes "page" → "2", and a null field is left out rather than sent.
        for (Field field : request.getClass().getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || field.isAnnotationPresent(Ignore.class)) {
                continue;
            }
            try {
                Object value = field.get(request);
                if (value != null) {
                    params.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return params;
    }
}
