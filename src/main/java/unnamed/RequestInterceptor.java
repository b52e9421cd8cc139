/*
 * create builds an interceptor that times chain.proceed and logs the URL, status code and elapsed
 * milliseconds under options.tag. The response is returned untouched; if proceed throws, nothing
 * is logged and the exception passes on.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** An OkHttp interceptor that logs each image request's URL, answer code and time. */
public class RequestInterceptor {

    public static class Options {
        public String tag = "ImageRequest";
    }

    public static Interceptor create(final Options options) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                long start = System.currentTimeMillis();
                Response response = chain.proceed(request);
                LogUtil.logDebug(options.tag, request.url() + " " + response.code() + " "
                        + (System.currentTimeMillis() - start) + "ms");
                return response;
            }
        };
    }
}
