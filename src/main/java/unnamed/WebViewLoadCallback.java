/*
 * onPageLoaded reports success and onPageError reports failure of the article content.
 */
package unnamed;

/** Hears whether an article's web content loaded. */
public interface WebViewLoadCallback {

    void onPageLoaded();

    void onPageError();
}
