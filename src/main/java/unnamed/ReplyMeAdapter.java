/*
 * Binds reply items into list rows: each row shows the replier's name, baby_info, reply text with
 * emoticons, title, time and avatar, plus a quoted line naming what was replied to. The quoted
 * line is prefixed as a reply to a comment when post_id is non-zero and as a reply to a topic
 * otherwise, and a quote_status other than 1 replaces it with a deleted notice in a lighter color.
 * Tapping the avatar asks the hosting ReplyMeListActivity to show the personal page for that
 * position, so the adapter works only inside that activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.ReplyMeListActivity;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.vo.ReplyMeItemVO;
import com.prinodor.mmbang.widget.JellyBeanSpanFixTextView;

import java.util.ArrayList;

public class ReplyMeAdapter extends BaseAdapter {

    private ArrayList<ReplyMeItemVO> replies;
    private Context context;
    private ImageLoader imageLoader;

    public ReplyMeAdapter(Context context, ArrayList<ReplyMeItemVO> replies, ListView listView) {
        this.context = context;
        this.replies = replies;
        this.imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return getReplyItem(position);
    }

    public ReplyMeItemVO getReplyItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ReplyMeItemVO rmio = replies.get(position);
        ReplyViewHolder holder;
        if (convertView == null) {
            holder = new ReplyViewHolder();
            // Throws ClassCastException unless the context is an Activity.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_replyme_list, null);
            holder.content = (JellyBeanSpanFixTextView) convertView.findViewById(R.id.content);
            holder.addTime = (TextView) convertView.findViewById(R.id.addTime);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            holder.bangTitle = (TextView) convertView.findViewById(R.id.bangtitle);
            holder.quoteContent = (JellyBeanSpanFixTextView) convertView.findViewById(R.id.quote_content);
            holder.thumb = (RatioImageView) convertView.findViewById(R.id.thumb);
            holder.flowIcon = (ImageView) convertView.findViewById(R.id.im_flow);
            holder.giftIcon = (ImageView) convertView.findViewById(R.id.imgGth);
            // Done once at inflation because these settings are the same for every row: both text
            // views get a clear background and no long press.
            holder.quoteContent.setBackgroundColor(Color.TRANSPARENT);
            holder.content.setBackgroundColor(Color.TRANSPARENT);
            holder.quoteContent.setLongClickable(false);
            holder.content.setLongClickable(false);
            convertView.setTag(holder);
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
        }

        holder.nickname.setText(rmio.user_name);
        holder.state.setText(rmio.baby_info);
        // Emoticon codes in the content are turned into images by EmoticonTextUtil before display.
        holder.content.setText(EmoticonTextUtil.replaceWithEmoticons(rmio.content, context, 16));
        //显示回复我的评论还是回复我的话题
        if (rmio.quote_content != null && rmio.quote_content.length() > 0) {
            holder.quoteContent.setVisibility(View.VISIBLE);
            // A non-zero post_id marks a reply to a comment and zero a reply to a topic, e.g.
            // post_id 42 gets the comment prefix.
            if (rmio.post_id != 0) {
                holder.quoteContent.setText(EmoticonTextUtil.replaceWithEmoticons(("回复我的评论：" + rmio.quote_content), context, 16));
            } else {
                holder.quoteContent.setText(EmoticonTextUtil.replaceWithEmoticons(("回复我的话题：" + rmio.quote_content), context, 16));
            }
        } else {
            holder.quoteContent.setVisibility(View.GONE);
        }

        //quote_status 1:normal,other:删除
        if (rmio.quote_status == 1) {
            // This runs after the quote text is set, so a deleted quote overwrites it; visibility
            // stays as set above, so an empty quote stays hidden even when deleted.
            holder.giftIcon.setVisibility(View.GONE);
            holder.quoteContent.setTextColor(0xff909090);
        } else {
            holder.giftIcon.setVisibility(View.VISIBLE);
            holder.quoteContent.setTextColor(0xffd2d2d2);
            // The deleted notice picks the reply wording only for a positive post_id.
            if (rmio.post_id > 0) {
                holder.quoteContent.setText("该回复已经被删除拉～");
            } else {
                holder.quoteContent.setText("该话题已经被删除拉～");
            }
        }

        holder.bangTitle.setText(rmio.bang_title);
        holder.addTime.setText(rmio.time_str);

        // The cast throws ClassCastException unless the context is a ReplyMeListActivity; it runs
        // on every bind.
        final ReplyMeListActivity replyListActivity = (ReplyMeListActivity) context;
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position captured at this bind is passed; the listener is rebuilt each
                // time so a recycled row reports its current position.
                replyListActivity.showPersonalPage(position);
            }
        });

        imageLoader.display(holder.thumb, rmio.avatar, R.drawable.default_user_head);

        return convertView;
    }

    /**
     * Caches the row's views at inflation so reused rows skip the lookups.
     */
    public class ReplyViewHolder {
        TextView addTime;
        JellyBeanSpanFixTextView content;
        RatioImageView thumb;
        TextView nickname;
        JellyBeanSpanFixTextView quoteContent;
        TextView state;
        TextView bangTitle;
        ImageView flowIcon;
        ImageView giftIcon;
    }
}
