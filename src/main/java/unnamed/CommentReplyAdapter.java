/*
 * Adapts a list of outing-comment replies, each row a 36dp avatar beside a name-and-time line over
 * the reply text. Rows are built once and reused. getView finds its views by child position, so
 * the build order in the null branch must match the lookups after it. setData swaps the list and
 * tells the list view to redraw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinodor.mmbang.o2o.vo.CommentDetailVO.CommentContentItemVO;
import com.prinodor.mmbang.o2o.vo.CommentDetailVO.CommentReplyItemVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The replies to an outing comment: the replier's picture, name and time, and the reply's text.
 */
public class CommentReplyAdapter extends BaseAdapter {

    private final Context context;
    private List<CommentReplyItemVO> replies;

    public CommentReplyAdapter(Context context, List<CommentReplyItemVO> replies) {
        this.context = context;
        // A null list is replaced by an empty one, here and in setData, so getCount and getItem
        // never see null.
        this.replies = replies != null ? replies : new ArrayList<CommentReplyItemVO>();
    }

    public void setData(List<CommentReplyItemVO> replies) {
        this.replies = replies != null ? replies : new ArrayList<CommentReplyItemVO>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public CommentReplyItemVO getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so they do not follow a reply when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The adapter has a single view type, so a recycled row is always one this method built;
        // that keeps the cast and the child indexes valid.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            int padding = DensityUtil2.dip2px(context, 10);
            row.setPadding(padding, padding, padding, padding);
            int size = DensityUtil2.dip2px(context, 36);
            ImageView avatar = new ImageView(context);
            avatar.setBackgroundColor(Color.LTGRAY);
            row.addView(avatar, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, 0, 0);
            TextView name = new TextView(context);
            name.setTextColor(Color.GRAY);
            name.setTextSize(13);
            TextView content = new TextView(context);
            content.setTextColor(Color.DKGRAY);
            content.setTextSize(15);
            texts.addView(name);
            texts.addView(content);
            // Zero width with weight 1 makes the text column take all the width the avatar leaves.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        CommentReplyItemVO reply = getItem(position);
        // The picture is loaded on every bind, recycled or not, so a reused row shows the new
        // replier's picture rather than the old one.
        Glide.with(context).load(reply.reply_user_icon).into((ImageView) row.getChildAt(0));
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        ((TextView) texts.getChildAt(0)).setText(reply.reply_user_name + "  " + reply.reply_time);
        StringBuilder content = new StringBuilder();
        for (CommentContentItemVO item : reply.replyContentItemList) {
            // Links show their title, and a link with no title falls through to show its data.
            // "img" parts and parts without data add nothing, and the parts are joined with no
            // separator.
            if ("link".equals(item.type) && item.linkTitle != null) {
                content.append(item.linkTitle);
            } else if (item.data != null && !"img".equals(item.type)) {
                content.append(item.data);
            }
        }
        ((TextView) texts.getChildAt(1)).setText(content);
        return row;
    }
}
