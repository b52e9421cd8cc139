/*
 * Reports OkHttp download progress to UI callbacks, keyed by URL string. createInterceptor
 * replaces each response body with a ProgressResponseBody, whose source reports cumulative bytes
 * to a ProgressListener as they are read. UiProgressListener finds the ProgressCallback registered
 * through addListener for that URL. It throttles reports by the callback's granularity and posts
 * them to the main thread. Registrations end through removeListener or when the byte count reaches
 * the content length.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 使用 Okhttp 的圖片下載進度監聽管理器，主要功能
 * 1. 封裝 response body，在讀取數據時回報進度
 * 2. 按圖片連接註冊、移除進度監聽器
 */
public class ProgressManager {
    /**
     * 創建 Okhttp Interceptor,
     * 這裡是讓原來的Okhttp response（帶的是Okio Source）做一次封裝
     */
    public static Interceptor createInterceptor(final ProgressListener listener) {
        return new Interceptor(){
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Progress is reported only as the caller reads the new body, on whatever thread
                // does the reading.
                Response originalResponse = chain.proceed(request);
                return originalResponse
                        .newBuilder()
                        .body(new ProgressResponseBody(request.url(), originalResponse.body(), listener))
                        .build();
            }
        };
    }

    /**
     * 移除指定圖片連接上的監聽
     */
    public static void removeListener(String url) {
        UiProgressListener.remove(url);
    }

    /**
     * 設定指定圖片連接上的監聽器
     */
    public static void addListener(String url, ProgressCallback listener) {
        UiProgressListener.register(url, listener);
    }

    static class ProgressResponseBody extends ResponseBody {
        private final HttpUrl url;
        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        private BufferedSource bufferedSource;

        ProgressResponseBody(HttpUrl url, ResponseBody responseBody, ProgressListener progressListener) {
            this.url = url;
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Wrapped once and cached, so repeated source() calls share one source and one byte
            // count.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                // Running total of bytes read through this body's source.
                long totalRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    long fullLength = responseBody.contentLength();
                    // At end of stream the total is set to the content length, so the last report
                    // has equal counts and counts as complete, e.g. 4096 of 4096 after the final
                    // -1 read.
                    if (bytesRead == -1) {
                        totalRead = fullLength;
                    } else {
                        totalRead += bytesRead;
                    }

                    progressListener.onProgress(url, totalRead, fullLength);
                    return bytesRead;
                }
            };
        }
    }

    interface ProgressListener {
        void onProgress(HttpUrl url, long bytesRead, long totalBytes);
    }

    public interface ProgressCallback {
        void onProgress(long bytesRead, long expectedLength);

        /**
         * @return 下載進度回掉的粒度（以百分比計）
         */
        float getGranularity();
    }

    /**
     * Progress listener to control flow of progress update.
     */
    public static class UiProgressListener implements ProgressListener {
        /**
         * Static, so all UiProgressListener instances share these maps. They are synchronized
         * because onProgress runs on the reading thread while register and remove are called from
         * elsewhere.
         */
        private static final Map<String, ProgressCallback> listeners = Collections.synchronizedMap(new HashMap<String, ProgressCallback>());
        /** 上次觸發進度回調時的進度（以粒度為單位） */
        private static final Map<String, Long> lastProgress = Collections.synchronizedMap(new HashMap<String, Long>());

        private final Handler handler;

        UiProgressListener() {
            // Posting through a main-looper Handler makes every callback run on the UI thread.
            handler = new Handler(Looper.getMainLooper());
        }

        static void remove(String url) {
            listeners.remove(url);
            lastProgress.remove(url);
        }

        static void register(String url, ProgressCallback callback) {
            listeners.put(url, callback);
        }

        @Override
        public void onProgress(HttpUrl httpUrl, long bytesRead, long contentLength) {
            // The lookup uses the full URL string, so a registered key must match it exactly,
            // query included.
            final String url = httpUrl.toString();
            final ProgressCallback callback = listeners.get(url);
            if (callback != null) {
                // Reaching the length unregisters before emitting. The final update is still
                // posted because the callback was fetched above.
                if (contentLength <= bytesRead) {
                    remove(url);
                }

                if (shouldEmit(url, bytesRead, contentLength, callback.getGranularity())) {
                    handler.post( new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(bytesRead, contentLength);
                        }
                    });
                }
            }
        }

        private boolean shouldEmit(String url, long bytesRead, long contentLength, float granularity) {
            // Always emits when granularity is zero, on the first report, and at completion.
            if (granularity == 0 || bytesRead == 0 || contentLength == bytesRead) {
                return true;
            }

            // Buckets progress by granularity. E.g. with granularity 1, 2560 of 10000 bytes is
            // 25.6%, bucket 25. A later read at 2590 is still bucket 25 and is skipped; at 2610 it
            // is bucket 26 and is emitted. With granularity 5, each bucket spans 5%.
            float percent = 100f * bytesRead / contentLength;
            long currentProgress = (long)(percent / granularity);
            Long lastProgress = UiProgressListener.lastProgress.get(url);

            if (lastProgress != null && currentProgress == lastProgress) {
                return false;
            } else {
                UiProgressListener.lastProgress.put(url, currentProgress);
                return true;
            }
        }
    }
}
