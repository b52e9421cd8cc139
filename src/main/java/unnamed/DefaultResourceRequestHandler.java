/*
 * Intercepts web view requests and, when a url has a local route, answers it from a locally stored
 * file instead of the network. A request must first pass the route check. The cache manager then
 * opens the file, and the file's extension picks the MIME type of the response.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.prinodor.mmbang.h5.router.UrlRouter;

/**
 * 默认的web资源请求处理器，主要用于拦截请求url获取缓存文件
 */
public class DefaultResourceRequestHandler implements ResourceRequestHandler {

    /**
     * Returns null so the web view loads normally when no route exists, no file is found, or
     * building the response throws.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String requestUrl) {
        WebResourceResponse response = null;
        if (!hasLocalRoute(requestUrl)) {
            // 没有本地路由
            return null;
        }

        CacheEntry cacheEntry = CacheManager.getInstance().getEntry(requestUrl);
        if (cacheEntry != null) {
            try {
                String mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(cacheEntry.fileExtension);
                // An unknown or missing extension falls back to a wildcard type instead of failing
                // the request.
                if (mimeType == null) {
                    mimeType = "*/*";
                }
                response = new WebResourceResponse(mimeType, "utf-8", cacheEntry.stream);
            } catch (Exception e) {
                LogUtil.logException(DefaultResourceRequestHandler.class.getSimpleName(), e);
            }
        }

        return response;
    }

    /**
     * True only when hybrid support is initialized and ready, the url parses with a non-empty
     * host, and the router manager finds a router with a non-empty local path for the full url.
     */
    private boolean hasLocalRoute(String requestUrl) {
        if (TextUtils.isEmpty(requestUrl) || !HybridManager.isInitialized() || !HybridManager.isReady()) {
            return false;
        }
        Uri uri = null;
        try {
            uri = Uri.parse(requestUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uri == null) {
            return false;
        }
        String host = uri.getHost();
        if(TextUtils.isEmpty(host)){
            return false;
        }

        UrlRouter urlRouter = UrlRouterManager.getInstance().findRouter(requestUrl);
        if (urlRouter != null && !TextUtils.isEmpty(urlRouter.localPath)) {
            return true;
        } else {
            return false;
        }
    }
}
