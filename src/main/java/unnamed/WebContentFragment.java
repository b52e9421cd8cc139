/*
 * newInstance stores all four values as arguments through putArguments, whose parameter order is
 * url, title, jsUrl, hasTitleBar.
 */
package unnamed;

/** WebViewFragment for the outing pages' web content. */
public class WebContentFragment extends WebViewFragment {

    public static WebContentFragment newInstance(String url, String title, boolean hasTitleBar, String jsUrl) {
        WebContentFragment fragment = new WebContentFragment();
        putArguments(fragment, url, title, jsUrl, hasTitleBar);
        return fragment;
    }
}
