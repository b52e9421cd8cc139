package unnamed;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Returns a response for a web view request, or null to skip.
 */
public interface ResourceRequestHandler {
	WebResourceResponse shouldInterceptRequest(WebView view, String requestUrl);
}
