/*
 * Builds a vertical page for one report item that arrives in the arguments as a Serializable.
 * onCreateView adds up to three text lines through addLine, which drops empty text, then a WebView
 * that takes the remaining height when the item has an explanation URL. parseColor turns the
 * item's colour string into the value line's colour and falls back to dark grey.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.antenatal.vo.ArticleItem;

/**
 * One item of an antenatal report: its value and unit, the reference range and the tip, and the
 * item's explanation page below them when it has one.
 */
public class ArticleItemFragment extends Fragment {

    private ArticleItem articleItem;

    public static ArticleItemFragment newInstance(ArticleItem articleItem) {
        ArticleItemFragment fragment = new ArticleItemFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("article_item", articleItem);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments or no stored item, an empty ArticleItem is used so onCreateView never
        // works on null.
        articleItem = getArguments() != null ? (ArticleItem) getArguments().getSerializable("article_item") : null;
        if (articleItem == null) {
            articleItem = new ArticleItem();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil2.dip2px(getActivity(), 15);
        // No bottom padding, so the web view can run down to the bottom edge.
        layout.setPadding(padding, padding, padding, 0);
        // The value line is the value plus a space and the unit, so 5.2 and mmol/L give "5.2
        // mmol/L"; it is drawn in the item's colour and left out when value is null.
        addLine(layout, articleItem.value != null ? articleItem.value + (articleItem.unit != null ? " " + articleItem.unit : "") : null,
                parseColor(articleItem.color), 18);
        addLine(layout, TextUtils.isEmpty(articleItem.refer) ? null : "参考值：" + articleItem.refer, Color.GRAY, 14);
        addLine(layout, articleItem.tip, Color.DKGRAY, 14);
        if (!TextUtils.isEmpty(articleItem.item_url)) {
            WebView webView = new WebView(getActivity());
            // A plain WebViewClient keeps link navigation inside this WebView instead of passing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(articleItem.item_url);
            // Height 0 with weight 1 makes the web view fill whatever height the text lines leave.
            layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        return layout;
    }

    private void addLine(LinearLayout layout, String text, int color, int size) {
        // Null or empty text adds no view at all, so a missing field leaves no gap.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView line = new TextView(getActivity());
        line.setText(text);
        line.setTextColor(color);
        line.setTextSize(size);
        line.setPadding(0, 0, 0, DensityUtil2.dip2px(getActivity(), 8));
        layout.addView(line);
    }

    private static int parseColor(String color) {
        try {
            // The leading # is added when absent, so "ff0000" and "#ff0000" parse alike; empty
            // input or a string Color.parseColor rejects gives dark grey.
            return TextUtils.isEmpty(color) ? Color.DKGRAY : Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return Color.DKGRAY;
        }
    }
}
