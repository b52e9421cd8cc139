/*
 * Builds one shared OkHttp client and turns the SDK's HttpRequest objects into OkHttp requests,
 * run either asynchronously through an HttpTask or synchronously into an HttpResponse2. The client
 * is created when the singleton is constructed: buildClient sets fixed timeouts and, if it can,
 * installs an SSL socket factory whose trust store holds only the certificate bundled as a raw
 * resource. createSslSocketFactory fills the static trustManager as a side effect, and buildClient
 * reads it right after, so the two must stay in that order. If any step of the certificate setup
 * fails, the client keeps OkHttp's default TLS setup.
 */
package com.bralefen.sdk.hjbase.network;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 网络获取管理类，设置证书
 *
 */
public class HttpManager {
    /**
     * Built in the field initializer, so the client exists as soon as the instance does; with the
     * singleton this happens once per process.
     */
    private OkHttpClient client = buildClient();

    private static HttpManager instance = null;

    /** The trust manager of the factory built from the certificate; OkHttp takes the two together. */
    private static X509TrustManager trustManager;

    /**
     * Double-checked creation: only the first caller that finds instance null enters the lock, and
     * the second null check inside stops two threads from each building a client.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for a null request; otherwise the call is queued through HttpTask and the task
     * is returned to the caller at once. An unsupported method makes buildRequest throw here, on
     * the caller's thread.
     */
    public static HttpTask execute(HttpRequest request) {
        if (request == null) {
            return null;
        }
        Call call = HttpManager.getInstance().getClient().newCall(HttpManager.buildRequest(request));
        HttpTask task = new HttpTask();
        task.setRequest(request);
        task.enqueue(call);
        return task;
    }

    /**
     * Blocks the calling thread until the response arrives; the result is null both for a null
     * request and when the call fails with an IOException.
     */
    public static HttpResponse2 executeSync(HttpRequest request) {
        HttpResponse2 response = null;
        if (request != null) {
            Call call = HttpManager.getInstance().getClient().newCall(HttpManager.buildRequest(request));
            try {
                response = new HttpResponse2(call.execute());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * 初始化https请求客户端
     */
    private static OkHttpClient buildClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // 设置超时时间
        builder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(15000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(15000L, TimeUnit.MILLISECONDS);
        // With retries off, OkHttp does not silently resend a request after a connection failure,
        // so a POST is sent at most once per call.
        builder.retryOnConnectionFailure(false);
        SSLSocketFactory sslSocketFactory = createSslSocketFactory();
        // A null factory means certificate setup failed; the builder then keeps the platform's
        // default trust settings.
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory, trustManager);
        }
        return builder.build();
    }

    /**
     * 构建请求
     */
    private static Request buildRequest(HttpRequest request) {
        if (request == null) {
            return null;
        }
        Request.Builder builder = new Request.Builder();
        builder.url(request.getUrl());
        builder.tag(request.getTag());
        builder.headers(request.getRequestHeaders());
        // Method 0 maps to GET and 1 to POST. File and stream posts take their body from
        // getRequestBodyFile; every other POST uses getRequestBody.
        switch (request.mMethod) {
            case 0: // GET
                builder.get();
                break;
            case 1: // POST
                if (request.isFilePost() || request.isStreamPost()) {
                    builder.post(request.getRequestBodyFile());
                } else {
                    builder.post(request.getRequestBody());
                }
                break;
            // Any other method value throws instead of building a request.
            default:
                throw new RuntimeException("Unsupported http method.");
        }
        return builder.build();
    }

    /**
     * 构建SSL请求
     */
    private static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            // Loading with null creates an empty key store, so only the certificates added below
            // are trusted.
            final KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
            keystore.load(null);
            // Each raw resource id here becomes one trusted entry under the alias "cert" plus its
            // index, so the single entry is stored as "cert0".
            final int[] certs = {R.raw.bralefen_sdk};
            for (int i = 0; i < certs.length; i++) {
                final X509Certificate root = loadCertificate(certs[i]);
                keystore.setCertificateEntry("cert" + i, root);
            }
            final TrustManagerFactory trustMgrFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustMgrFactory.init(keystore);
            // The first trust manager of the factory is kept for OkHttp, which needs it together
            // with the socket factory; the SSLContext below gets the same factory's managers, so
            // the two match.
            trustManager = (X509TrustManager) trustMgrFactory.getTrustManagers()[0];
            // Create an SSLContext that uses our TrustManager
            final SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trustMgrFactory.getTrustManagers(), null);
            ssfFactory = context.getSocketFactory();
        } catch (final Exception e) {
            e.printStackTrace();
            LogUtils.f("network", "init ssl socket factory error", e);
        }
        return ssfFactory;
    }

    /**
     * 加载证书
     */
    private static X509Certificate loadCertificate(final int resId) {

        final CertificateFactory cf;
        InputStream ca = null;

        try {
            cf = CertificateFactory.getInstance("X.509");
            // The certificate is read through the application context that AppConfig supplies.
            ca = AppConfig.getAppContext().getResources().openRawResource(resId);
            return (X509Certificate) cf.generateCertificate(ca);
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            // The resource stream is closed on both the success and the failure path; errors while
            // closing are ignored.
            if (ca != null) {
                try {
                    ca.close();
                } catch (final IOException e) {
                    // Ignore
                }
            }
        }
        // Reached only after an exception, so callers receive null instead of a certificate.
        return null;
    }
}
