/*
 * Shows a web page in a dialog with JavaScript on. Any navigation from the page is cancelled and
 * opened through UrlCtrlUtil instead; it also sets adClicked and dismisses the dialog. A tap
 * outside closes the dialog too, leaving adClicked unchanged.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prinodor.mmbang.common.UrlCtrlUtil;

/**
 * An ad page in a dialog. A link tapped in the page opens in the app and closes the dialog, and
 * adClicked then tells that the ad was followed.
 */
public class AdDialog extends Dialog {

    public boolean adClicked;
    private final WebView webView;

    public AdDialog(Context context, int themeResId) {
        super(context, themeResId);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                adClicked = true;
                UrlCtrlUtil.startActivity(getContext(), url);
                dismiss();
                // Returning true keeps the WebView from loading the url itself.
                return true;
            }
        });
        setContentView(webView);
        setCanceledOnTouchOutside(true);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
