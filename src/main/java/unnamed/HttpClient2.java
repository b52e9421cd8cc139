/*
 * Funnels GET, POST, multipart and download calls into a handful of private paths. GET and POST
 * variants, many of them plain aliases, reach enqueue, which can sign the params with ParamsEngine
 * before building a FormRequest. Multipart requests go through RequestHandle. Both pass through
 * start, which tags the request with this client's tag, turns off caching and retries, calls
 * onStart and adds it to the single static queue. Downloads bypass Volley and run a DownloadTask
 * on a new thread, posting callbacks through the main-thread handler; each task is listed so that
 * cancelAll can stop it too.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.prinodor.mmbang.base.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Sends the app's HTTP requests through one shared Volley queue and reports each result to a
 * JsonResultHandler2: onStart when sent, onResult or onError, then onFinish. Requests sent by one
 * client share a tag, so cancelAll stops only that client's requests.
 */
public class HttpClient2 {

    /**
     * Used both as the Volley request timeout and as the connect and read timeouts of downloads.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Shared by every client and created on first use with the first caller's context.
     */
    private static RequestQueue sQueue;
    private static HttpClient2 sInstance;

    private final Context context;
    /**
     * Each client instance has its own tag, so cancelAll on one client leaves other clients'
     * requests running, including those of the getInstance singleton.
     */
    private final Object tag = new Object();
    /**
     * Holds the running downloads. Access is guarded by synchronizing on the list itself, because
     * tasks remove themselves from their own threads.
     */
    private final List<DownloadTask> downloads = new ArrayList<DownloadTask>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpClient2() {
        this(MyApplication.getInstance());
    }

    public HttpClient2(Context context) {
        // The application context is kept so that a long-lived client or the static queue does not
        // hold an activity. A null context stays null, which makes enqueue and postMultipart skip
        // the common params.
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized HttpClient2 getInstance() {
        if (sInstance == null) {
            sInstance = new HttpClient2();
        }
        return sInstance;
    }

    private static synchronized RequestQueue queue(Context context) {
        if (sQueue == null) {
            sQueue = RequestQueueFactory.newRequestQueue(context);
        }
        return sQueue;
    }

    // ---- Volley requests built by the caller ----

    public <T> Request<T> add(Request<T> request) {
        return queue(context).add(request);
    }

    public <T> Request<T> addRequest(Request<T> request) {
        return add(request);
    }

    public <T> Request<T> send(Request<T> request) {
        return add(request);
    }

    // ---- GET ----

    public void get(String url, Map<String, String> params, JsonResultHandler2 handler) {
        // A plain URL call always gets the common params and the signature.
        enqueue(Request.Method.GET, url, params, null, null, false, true, handler);
    }

    public void get(RequestUrl info, JsonResultHandler2 handler) {
        // A RequestUrl carries its own headers and decides through commonParams whether it is
        // signed.
        enqueue(Request.Method.GET, info.url, info.params, info.headers, null, false, commonParams(info), handler);
    }

    public void load(String url, JsonResultHandler2 handler) {
        get(url, null, handler);
    }

    public void load(RequestUrl info, JsonResultHandler2 handler) {
        get(info, handler);
    }

    public void request(String url, JsonResultHandler2 handler) {
        get(url, null, handler);
    }

    public void request(String url, Map<String, String> params, JsonResultHandler2 handler) {
        get(url, params, handler);
    }

    public void request(RequestUrl info, JsonResultHandler2 handler) {
        get(info, handler);
    }

    public void execute(String url, JsonResultHandler2 handler) {
        get(url, null, handler);
    }

    public void execute(String url, Map<String, String> params, JsonResultHandler2 handler) {
        get(url, params, handler);
    }

    public void execute(RequestUrl info, JsonResultHandler2 handler) {
        get(info, handler);
    }

    /**
     * Like execute, for background refreshes whose caller shows nothing while it runs.
     */
    public void executeSilent(RequestUrl info, JsonResultHandler2 handler) {
        get(info, handler);
    }

    public void send(RequestUrl info, JsonResultHandler2 handler) {
        get(info, handler);
    }

    public void sendRequest(RequestUrl info, JsonResultHandler2 handler) {
        get(info, handler);
    }

    // ---- POST ----

    public void post(String url, Map<String, String> params, JsonResultHandler2 handler) {
        enqueue(Request.Method.POST, url, params, null, null, false, true, handler);
    }

    public void post(RequestUrl info, JsonResultHandler2 handler) {
        enqueue(Request.Method.POST, info.url, info.params, info.headers, null, false, commonParams(info), handler);
    }

    public void loadRequest(RequestUrl info, JsonResultHandler2 handler) {
        get(info, handler);
    }

    public void submitRequest(String url, Map<String, String> params, JsonResultHandler2 handler) {
        post(url, params, handler);
    }

    public void doPost(RequestUrl info, JsonResultHandler2 handler) {
        post(info, handler);
    }

    public void submit(RequestUrl info, JsonResultHandler2 handler) {
        post(info, handler);
    }

    /**
     * Posts the params as a form body of the given content type, gzip-compressed when gzip is true.
     */
    public void post(String url, Map<String, String> params, String contentType, boolean gzip, JsonResultHandler2 handler) {
        // A post with a caller-chosen content type skips the common params and the signature
        // entirely.
        enqueue(Request.Method.POST, url, params, null, contentType, gzip, false, handler);
    }

    // ---- multipart ----

    /**
     * Posts params as multipart/form-data with the common params and the signature, as a POST;
     * a File value is sent as a file part.
     */
    public RequestHandle<String> postMultipart(String url, Map<String, Object> params, String fileKey, List<File> files, JsonResultHandler2 handler) {
        // Without a url or a context, the params are sent unchanged and unsigned.
        if (!TextUtils.isEmpty(url) && context != null) {
            Map<String, String> text = new HashMap<String, String>();
            Map<String, Object> parts = new HashMap<String, Object>();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // File values become file parts, and everything else is turned into a string
                    // for signing; null values are dropped. Only the text values enter the
                    // signature. The signed set is then merged over the file parts, so a text key
                    // also used by a file would replace that file.
                    if (entry.getValue() instanceof File) {
                        parts.put(entry.getKey(), entry.getValue());
                    } else if (entry.getValue() != null) {
                        text.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
            RequestUrl common = withCommonParams(url, text);
            parts.putAll(common.params);
            // The url loses its query, whose params now live in the signed set.
            url = common.url;
            params = parts;
        }
        RequestHandle<String> request = new RequestHandle<String>(url, params, fileKey, files, handler);
        start(request, handler);
        return request;
    }

    public RequestHandle<String> upload(String url, Map<String, ?> params, JsonResultHandler2 handler) {
        return upload(url, params, null, null, handler);
    }

    public RequestHandle<String> upload(String url, Map<String, ?> params, String fileKey, List<File> files, JsonResultHandler2 handler) {
        // The params are copied into a map of Object so that a wildcard-typed caller map can be
        // passed on without being changed.
        Map<String, Object> map = new HashMap<String, Object>();
        if (params != null) {
            map.putAll(params);
        }
        return postMultipart(url, map, fileKey, files, handler);
    }

    // ---- download ----

    /**
     * Saves the body at url to the file at path and hands the path to onResult. With overwrite
     * false an existing file is handed on without a request.
     */
    public void download(String url, String path, boolean overwrite, JsonResultHandler2 handler) {
        // The task is listed before its thread starts, so a cancelAll right after download can
        // still reach it.
        DownloadTask task = new DownloadTask(url, path, overwrite, handler);
        synchronized (downloads) {
            downloads.add(task);
        }
        // onStart runs on the calling thread before the download begins; every later callback is
        // posted to the main thread.
        if (handler != null) {
            handler.onStart();
        }
        new Thread(task, "download").start();
    }

    // ---- cancelling ----

    public void cancelAll() {
        if (sQueue != null) {
            // Volley delivers neither a response nor an error for a cancelled request, so the
            // handlers of these requests get no onFinish.
            sQueue.cancelAll(tag);
        }
        synchronized (downloads) {
            for (DownloadTask task : downloads) {
                // A download notices the flag only between chunks of its body, so one that is
                // still connecting runs until its first chunk arrives.
                task.cancel();
            }
            // Clearing the list drops the client's references. Each task still removes itself when
            // it ends, which then changes nothing.
            downloads.clear();
        }
    }

    public void cancel() {
        cancelAll();
    }

    public void cancelRequests() {
        cancelAll();
    }

    public void release() {
        cancelAll();
    }

    // ---- internals ----

    /**
     * Whether the params engine adds the common params (device, session, signature) to a request.
     */
    private static boolean commonParams(RequestUrl info) {
        // Both conditions must hold: applyEngine must be true, and a RequestInfo can still opt out
        // with addCommonParams false. A plain RequestUrl with applyEngine true is always signed.
        return info.applyEngine && !(info instanceof RequestInfo && !((RequestInfo) info).addCommonParams);
    }

    private void enqueue(int method, String url, Map<String, String> params, Map<String, String> headers,
                         String contentType, boolean gzip, boolean common, JsonResultHandler2 handler) {
        // An empty url is dropped silently: the handler gets no callback at all, not even onStart.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (common && context != null) {
            RequestUrl request = withCommonParams(url, params);
            params = request.params;
            url = request.url;
        }
        FormRequest request = new FormRequest(method, url, params, headers, contentType, gzip, handler);
        start(request, handler);
    }

    /**
     * The url without its query and its params with the query's, the common params and the signature.
     */
    private RequestUrl withCommonParams(String url, Map<String, String> params) {
        ParamsEngine engine = new ParamsEngine(context);
        // The caller's map is copied so that signing never alters it; a null map becomes an empty
        // one.
        RequestUrl request = new RequestUrl(url, params == null ? new HashMap<String, String>() : new HashMap<String, String>(params));
        engine.parseUrlParams(request);
        // buildParams sees both the stripped url and the original url with its query.
        request.params = engine.buildParams(request.url, url, request.params);
        return request;
    }

    private void start(Request<?> request, JsonResultHandler2 handler) {
        request.setTag(tag);
        request.setShouldCache(false);
        // With zero retries, a timed-out request fails after one 15-second attempt instead of
        // being sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (handler != null) {
            // onStart is called before the request is queued, so it always comes before onResult
            // or onError.
            handler.onStart();
        }
        add(request);
    }

    static String encodeParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null key or value are skipped; for example, {a="x y", b=null}
                // encodes to "a=x+y". Order follows the map's iteration, so a HashMap gives no
                // fixed order.
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "utf-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    static String parseBody(NetworkResponse response) {
        try {
            // The charset comes from the response's Content-Type header, with UTF-8 when none is
            // named.
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            return new String(response.data);
        }
    }

    /**
     * Form request: GET params go into the query string, POST params into the body.
     */
    static class FormRequest extends Request<String> {
        private final Map<String, String> params;
        private final Map<String, String> headers;
        private final String contentType;
        private final boolean gzip;
        private final JsonResultHandler2 handler;

        FormRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
                    String contentType, boolean gzip, final JsonResultHandler2 handler) {
            // For GET the params are folded into the url now, because a GET carries no body here.
            // The error listener ends every failure with onError, then onFinish.
            super(method, method == Method.GET ? withQuery(url, params) : url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (handler != null) {
                        handler.onError(error);
                        handler.onFinish();
                    }
                }
            });
            this.params = params;
            this.headers = headers;
            this.contentType = contentType;
            this.gzip = gzip;
            this.handler = handler;
        }

        private static String withQuery(String url, Map<String, String> params) {
            String query = encodeParams(params);
            if (query.length() == 0) {
                return url;
            }
            if (!url.contains("?")) {
                return url + "?" + query;
            }
            // Examples with params {a=1}: "h/p" gives "h/p?a=1", "h/p?x=1" gives "h/p?x=1&a=1",
            // and "h/p?" gives "h/p?a=1" without a doubled separator.
            return url.endsWith("?") || url.endsWith("&") ? url + query : url + "&" + query;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // A fresh map on each call leaves the caller's headers untouched while the gzip header
            // is added.
            Map<String, String> map = new HashMap<String, String>();
            if (headers != null) {
                map.putAll(headers);
            }
            if (gzip) {
                map.put("Content-Encoding", "gzip");
            }
            return map;
        }

        @Override
        public String getBodyContentType() {
            // Without an explicit type, Volley's default form-encoded type is used, which matches
            // the body that getBody builds.
            return contentType != null ? contentType : super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            if (getMethod() == Method.GET) {
                return null;
            }
            byte[] body;
            try {
                // The body is the same url-encoded form text that a GET would put in its query.
                body = encodeParams(params).getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                body = encodeParams(params).getBytes();
            }
            if (!gzip) {
                return body;
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream zip = new GZIPOutputStream(out);
                zip.write(body);
                // Closing the gzip stream writes its trailer, so the array is complete only after
                // close.
                zip.close();
                return out.toByteArray();
            } catch (IOException e) {
                return body;
            }
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // Every successful HTTP answer is delivered as its decoded body text; judging success
            // inside the JSON is left to the handler.
            return Response.success(parseBody(response), HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            if (handler != null) {
                handler.onResult(response);
                // onFinish always follows onResult, mirroring the error path.
                handler.onFinish();
            }
        }
    }

    /**
     * Streams a body to a file on its own thread, reporting progress through onLoading.
     */
    class DownloadTask implements Runnable {
        private final String url;
        private final String path;
        private final boolean overwrite;
        private final JsonResultHandler2 handler;
        /**
         * The field is volatile because cancel is called from a different thread than the one
         * running the copy loop.
         */
        private volatile boolean cancelled;

        DownloadTask(String url, String path, boolean overwrite, JsonResultHandler2 handler) {
            this.url = url;
            this.path = path;
            this.overwrite = overwrite;
            this.handler = handler;
        }

        void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            File file = new File(path);
            try {
                // An existing file with overwrite false is treated as already downloaded, whatever
                // produced it.
                if (!overwrite && file.exists()) {
                    deliverResult();
                    return;
                }
                if (file.getParentFile() != null) {
                    // Missing directories are created. A failure here surfaces as an exception
                    // when the file is opened.
                    file.getParentFile().mkdirs();
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                int code = connection.getResponseCode();
                // Any non-2xx status becomes an IOException, which the catch turns into onError
                // plus onFinish.
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                // getContentLength gives -1 when the length is unknown, and that value is passed
                // on as total.
                final long total = connection.getContentLength();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                long current = 0;
                int read;
                boolean complete = false;
                try {
                    while ((read = in.read(buffer)) != -1) {
                        if (cancelled) {
                            break;
                        }
                        out.write(buffer, 0, read);
                        current += read;
                        // Each chunk posts its own progress callback with a snapshot of the byte
                        // count, so the main thread sees increasing values even when it runs them
                        // late.
                        final long now = current;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (handler != null) {
                                    handler.onLoading(total, now);
                                }
                            }
                        });
                    }
                    // Only a loop that reached the end of the stream without being cancelled
                    // counts as complete. A cancel, or an exception thrown from read or write,
                    // leaves a partial file that the finally block deletes.
                    complete = !cancelled;
                } finally {
                    if (!complete) {
                        file.delete();
                    }
                    out.close();
                    in.close();
                    connection.disconnect();
                }
                // A cancelled download reports onCancelled, then onFinish, instead of a result.
                if (cancelled) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (handler != null) {
                                handler.onCancelled();
                                handler.onFinish();
                            }
                        }
                    });
                    return;
                }
                deliverResult();
            } catch (final Exception e) {
                // Errors are reported on the main thread; e is final so that the posted runnable
                // can use it.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null) {
                            handler.onError(e);
                            handler.onFinish();
                        }
                    }
                });
            } finally {
                synchronized (downloads) {
                    // This runs on every exit path, so a finished, failed or cancelled task always
                    // leaves the list.
                    downloads.remove(this);
                }
            }
        }

        private void deliverResult() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        // The value handed to onResult is the file path, not the body.
                        handler.onResult(path);
                        handler.onFinish();
                    }
                }
            });
        }
    }
}
