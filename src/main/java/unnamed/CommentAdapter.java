/*
 * Adapts a list of article comments for a list view and builds each row afresh from its comment
 * item. A row holds a grey header line, an optional shaded quote, then one text view or thumbnail
 * per content part in stored order. The list is kept by reference, and a null list counts as
 * empty.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.business.articledetail.model.model.ArticleDetailCommentItemVO;

import java.util.List;

/**
 * An article's comments: author, floor and time, the quoted comment when there is one, then the
 * comment's text and pictures in order.
 */
public class CommentAdapter extends BaseAdapter {

    private final Context context;
    private final int articleId;
    private final List<ArticleDetailCommentItemVO> comments;

    public CommentAdapter(Context context, int articleId, List<ArticleDetailCommentItemVO> comments) {
        this.context = context;
        this.articleId = articleId;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        // Null counts as no comments; with a count of zero the list view never asks getItem or
        // getItemId for a position.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public ArticleDetailCommentItemVO getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the comment's own _id rather than its position.
        return getItem(position)._id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArticleDetailCommentItemVO comment = getItem(position);
        // The padding is 12dp in pixels, and the quote below uses half of it; at density 3 that is
        // 36px and 18px.
        int padding = DensityUtil2.dip2px(context, 12);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, padding, padding, padding);

        TextView head = new TextView(context);
        head.setTextColor(Color.GRAY);
        // The header is the name, two spaces, the floor number with 楼, two spaces and the time. A
        // null time adds nothing, so floor 5 with no time ends in "5楼  ".
        head.setText(comment.user_name + "  " + comment.floor_id + "楼  "
                + (comment.time_str == null ? "" : comment.time_str));
        row.addView(head);

        // The quote is added only when it exists and its content is non-empty.
        if (comment.quote != null && !TextUtils.isEmpty(comment.quote.content)) {
            TextView quote = new TextView(context);
            quote.setBackgroundColor(0xfff5f5f5);
            quote.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
            quote.setText("回复 " + comment.quote.user_name + "：" + comment.quote.content);
            row.addView(quote);
        }

        if (comment.content != null) {
            for (ArticleDetailCommentItemVO.Content content : comment.content) {
                // A part typed "text" always becomes a text view, even with empty data. Any other
                // type with non-empty data becomes a 120dp-wide image, and adjustViewBounds lets
                // its height follow the picture's aspect ratio.
                if ("text".equals(content.type)) {
                    TextView text = new TextView(context);
                    text.setTextColor(Color.DKGRAY);
                    text.setText(content.data);
                    row.addView(text);
                } else if (!TextUtils.isEmpty(content.data)) {
                    ImageView image = new ImageView(context);
                    image.setAdjustViewBounds(true);
                    row.addView(image, new LinearLayout.LayoutParams(DensityUtil2.dip2px(context, 120),
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    ImageLoader2.loadThumbnail(context, content.data, image, R.drawable.ic_default_small);
                }
            }
        }
        return row;
    }
}
