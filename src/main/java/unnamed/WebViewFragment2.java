/*
 * A web view fragment that draws its own navigation bar and title instead of using the activity's,
 * with the fragment_faxian layout. initInstance fills the arguments from a WebViewParam, where the
 * param's title overrides the one passed in, and adds the lazy-load and back-button flags. Red
 * point data is fetched again on every resume and every hide or show change.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseBDLocationActivity;
import com.prinodor.mmbang.utils.WebViewDispatcher;

public class WebViewFragment2 extends WebViewFragment {

    private RelativeLayout naviBar;
    private TextView titleView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both views are looked up before the parent's onViewCreated runs, so they are set before
        // onWebViewConfigured or setActivityTitle use them without null checks.
        this.naviBar = (RelativeLayout) view.findViewById(R.id.naviBar);
        this.titleView = (TextView) view.findViewById(R.id.naviTitle);
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a BaseBDLocationActivity host is asked to start location, with false.
        if (activity instanceof BaseBDLocationActivity) {
            ((BaseBDLocationActivity) activity).startLocation(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_faxian;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        RedPointUtil.fetchRedPointData();
    }

    @Override
    public void onResume() {
        super.onResume();
        RedPointUtil.fetchRedPointData();
    }

    /** Loads the page again, e.g. after a login changed what it shows. */
    public void refreshPage() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    protected void onWebViewConfigured(String url, String titleStr, boolean hasTitleBar, String jsUrl) {
        super.onWebViewConfigured(url, titleStr, hasTitleBar, jsUrl);
        // An empty title keeps the current text, and hasTitleBar decides whether the fragment's
        // own bar is visible.
        if (!TextUtils.isEmpty(titleStr)) {
            titleView.setText(titleStr);
        }
        if (hasTitleBar) {
            naviBar.setVisibility(View.VISIBLE);
        }
        else {
            naviBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean showsTitleInActivity() {
        // Returning false sends the title to setActivityTitle, this fragment's own title view.
        return false;
    }

    @Override
    protected void setActivityTitle(String title) {
        this.titleView.setText(title);
    }

    public static WebViewFragment2 newInstance(Context context, WebViewDispatcher.WebViewParam webViewParam,
            String title) {
        return initInstance(context, new WebViewFragment2(), webViewParam, title, false, false);
    }

    public static WebViewFragment2 initInstance(Context context, WebViewFragment2 webViewFragment,
            WebViewDispatcher.WebViewParam webViewParam,
            String title, boolean lazyLoad, boolean hasWebviewBackButton) {
        String url = null;
        String jsUrl = null;
        // Without a WebViewParam, the url and script url stay null and the navigation bar defaults
        // to shown.
        boolean hasNavi = true;
        if (webViewParam != null) {
            url = webViewParam.url;
            title = webViewParam.title;
            hasNavi = webViewParam.hasNavigation;
            jsUrl = webViewParam.jsUrl;
        }

        putArguments(webViewFragment, url, title, jsUrl, hasNavi);
        // putArguments must run first, because the two flags are added to the bundle that
        // getArguments returns after it.
        Bundle bundle = webViewFragment.getArguments();
        bundle.putBoolean("lazy_load", lazyLoad);
        bundle.putBoolean("has_webview_backbtn", hasWebviewBackButton);
        return webViewFragment;
    }
}
