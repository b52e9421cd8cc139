/*
 * Adds the quoted-reply block for a comment to parent, choosing the layout from the quote's
 * status; it attaches the view itself and returns null.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;

/**
 * 引用视图创建
 */
public class QuoteViewCreator implements ViewProvider {

    private TopicPageInfo quote;

    private Context context;

    private ViewGroup parent;

    public QuoteViewCreator(Context context, ViewGroup parent,
            TopicPageInfo quote) {
        this.context = context;
        this.parent = parent;
        this.quote = quote;
    }

    @Override
    public View getView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every quote block fills the parent's width and gets a 13 dp top margin.
        lp.setMargins(0,
                DensityUtil2.dipToPx(context, 13), 0, 0);

        // status 1 shows the quoted text and status -1 shows the deleted-quote layout. Any
        // other value adds nothing.
        if (quote.status == 1) {
            View quoteView = LayoutInflater.from(context).inflate(
                    R.layout.item_topic_quote, null);
            TextView quote_head = (TextView) quoteView
                    .findViewById(R.id.quote_head);
            TextView quoteText = (TextView) quoteView
                    .findViewById(R.id.quoteText);
            // When postId is 0 or less, the floor number is left out of the heading.
            if (quote.postId <= 0) {
                // Example: postId 5 and userName "A" give "回复 5楼 A", while postId 0 gives "回复 A".
                quote_head.setText(String.format("回复 %s",
                        quote.userName));
            } else {
                quote_head.setText(String.format("回复 %d楼 %s",
                        quote.postId, quote.userName));
            }
            quoteText.setText(quote.text);
            parent.addView(quoteView, lp);
        } else if (quote.status == -1) {
            View quoteView = LayoutInflater.from(context).inflate(
                    R.layout.item_topic_quote_del, null);
            // The deleted-quote layout shows neither the user nor the text of the quote.
            parent.addView(quoteView, lp);
        }
        return null;
    }
}
