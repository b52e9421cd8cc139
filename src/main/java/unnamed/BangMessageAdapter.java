/*
 * Shows a message list in which each row has a sender name, a time, a manager badge, optional
 * content, a thumbnail chosen by message type and an unread-count badge. getView reuses row views
 * through MessageHolder. bindUnreadCount then picks and caps the badge number, and getAvatarUrl
 * supplies the avatar URL for ordinary messages.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.vo.MyMsgDataVO.MessageItem;

import java.util.ArrayList;
import java.util.HashMap;

public class BangMessageAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is held by reference, so the caller's later edits appear once the adapter is
     * redrawn.
     */
    private ArrayList<MessageItem> messages;

    public BangMessageAdapter(Context context, ArrayList<MessageItem> messages, ListView listview) {
        super();
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than throwing for a position past the end, while getView still
        // indexes the list directly.
        return position < messages.size() ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageHolder holder = null;

        // Standard view recycling: a new row is inflated and its views looked up once, and later
        // binds reuse the holder kept in the tag.
        if (convertView == null) {
            holder = new MessageHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bang_message_item, null);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.managerInfo = (TextView) convertView.findViewById(R.id.tv_manager_info);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.unreadCount = (TextView) convertView.findViewById(R.id.num);
            holder.thumb = (RatioImageView) convertView.findViewById(R.id.thumb);
            convertView.setTag(holder);
        } else {
            holder = (MessageHolder) convertView.getTag();
        }

        final MessageItem message = messages.get(position);
        holder.nickname.setText(message.user_name);
        bindUnreadCount(holder, message, position);
        holder.time.setText(message.time);
        TopicItemBinder.bindManagerInfo(context, message.manager_info, null, holder.managerInfo, null);
        // Content is hidden when it is null or empty, so rows without text collapse instead of
        // keeping a blank line.
        if (!TextUtils.isEmpty(message.content)) {
            holder.desc.setText(message.content);
            holder.desc.setVisibility(View.VISIBLE);
        } else {
            holder.desc.setVisibility(View.GONE);
        }

        // Reply and flower messages use fixed icons with no border. All other messages load the
        // sender avatar with a 0.5dp border and fall back to the default head image.
        if (MessageItem.isReply(message)) {
            holder.thumb.setImageResource(R.drawable.msg_reply);
            holder.thumb.setBorderWidth(DensityUtil2.dip2px(0));
        } else if (MessageItem.isFlow(message)) {
            holder.thumb.setImageResource(R.drawable.msg_flower);
            holder.thumb.setBorderWidth(DensityUtil2.dip2px(0));
        } else {
            holder.thumb.setBorderWidth(DensityUtil2.dip2px(0.5f));
            ImageLoader2.loadThumbnail(context, getAvatarUrl(message),
                    holder.thumb, R.drawable.default_user_head);
        }
        return convertView;
    }

    /**
     * Returns the entry stored under the "w64" key, or null when the message has no avatar map or
     * no such entry.
     */
    private String getAvatarUrl(MessageItem message) {
        String avatar = null;
        HashMap<String, String> avatarMap = message.avatar;
        if (avatarMap != null) {
            avatar = avatarMap.get("w64");
        }
        return avatar;
    }

    /**
     * The badge is hidden for messages flagged not_show_amount and for a count of zero.
     */
    private void bindUnreadCount(MessageHolder holder, MessageItem item, int position) {
        if (item.not_show_amount) {
            holder.unreadCount.setVisibility(View.GONE);
        } else {
            int num = 0;
            // The first two rows take their count from number, and all later rows from unreads.
            if (position == 0 || position == 1) {
                num = item.number;
            } else {
                num = item.unreads;
            }
            if (num == 0) {
                holder.unreadCount.setVisibility(View.GONE);
            } else {
                holder.unreadCount.setVisibility(View.VISIBLE);
                // Counts above 99 are capped at the text "99", and two-digit counts get a smaller
                // font. For example, 150 shows "99" at size 9, 12 shows "12" at size 9, and 4
                // shows "4" at size 11.
                if (num > 99) {
                    holder.unreadCount.setTextSize(9);
                    holder.unreadCount.setText("99");
                } else if (num > 9) {
                    holder.unreadCount.setTextSize(9);
                    holder.unreadCount.setText(num + "");
                } else {
                    holder.unreadCount.setTextSize(11);
                    holder.unreadCount.setText(num + "");
                }
            }
        }
    }

    public class MessageHolder {
        RatioImageView thumb;
        TextView nickname;
        TextView managerInfo;
        TextView desc;
        TextView time;
        TextView unreadCount;
    }
}
