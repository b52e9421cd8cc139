/*
 * newInstance calls putArguments with no jsUrl, then adds from_target_url to the same Bundle.
 * share() builds a ShareParam from the page currently on screen.
 */
package unnamed;

import android.os.Bundle;

import com.prinodor.mmbang.vo.ShareParam;

/** WebViewFragment for the shop pages of YouzanNewActivity; share() shares the page shown. */
public class YouzanFragment extends WebViewFragment {

    public static YouzanFragment newInstance(boolean hasTitleBar, String url, String title, boolean fromTargetUrl) {
        YouzanFragment fragment = new YouzanFragment();
        putArguments(fragment, url, title, null, hasTitleBar);
        Bundle args = fragment.getArguments();
        // getArguments must be non-null here, so putArguments has to have set a Bundle.
        args.putBoolean("from_target_url", fromTargetUrl);
        return fragment;
    }

    /** Shares the page now shown, by its title and address (the page's own share data first). */
    public void share() {
        ShareParam shareParam = new ShareParam();
        // A field whose source is null keeps ShareParam's own value.
        if (getTitle() != null) {
            shareParam.share_title = getTitle();
        }
        if (webView != null && webView.getUrl() != null) {
            shareParam.share_url = webView.getUrl();
        }
        share(shareParam);
    }
}
