/*
 * A host implements these four callbacks. onLoadingState arrives as a start (true) and end (false)
 * pair, and the page queries isNaviBarVisible instead of being told.
 */
package unnamed;

import android.webkit.WebView;

/** What a web page host activity hears from its page and its title bar script. */
public interface WebViewCallback {

    /** The page's loading started (true) or ended (false). */
    void onLoadingState(boolean isLoad);

    /** The page asks for the title bar; callbackFunctionName is its script function. */
    void onTitle(String callbackFunctionName);

    void onPageFinished(WebView view, String url);

    /** False when the page keeps the title bar as it is. */
    boolean isNaviBarVisible();
}
