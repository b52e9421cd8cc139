/*
 * Builds a WebViewFragment for the antenatal pages, adding a flag for a back button on the page
 * itself.
 */
package unnamed;

/** WebViewFragment for the antenatal pages, which may carry their own back button. */
public class AntenatalWebFragment extends WebViewFragment {

    public static AntenatalWebFragment newInstance(String url, String title, boolean hasTitleBar, String jsUrl,
                                                   boolean hasWebviewBackButton) {
        AntenatalWebFragment fragment = new AntenatalWebFragment();
        putArguments(fragment, url, title, jsUrl, hasTitleBar);
        // Relies on putArguments having attached the arguments Bundle; without it, getArguments is
        // null here.
        fragment.getArguments().putBoolean("has_webview_backbtn", hasWebviewBackButton);
        return fragment;
    }
}
