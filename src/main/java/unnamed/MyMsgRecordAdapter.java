/*
 * Renders a private-message conversation. Each MyMsgItemVO becomes a row whose layout, text colour
 * and avatar depend on its direction, and its content_list becomes one TextView per text or link
 * part. The host is held as a MyMsgRecordListActivity and is used for inflation, avatar clicks and
 * opening links. A long press on any part sets the shared longPressed flag and opens a dialog with
 * one copy action, which goes through copyText. The touch listener on text parts reads that flag
 * so that the finger lift ending a long press does not also fire a link in the text.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.MyMsgRecordListActivity;
import com.prinodor.mmbang.vo.MyMsgItemVO;
import com.prinodor.mmbang.vo.TopicContentItemVO;

import java.util.ArrayList;

public class MyMsgRecordAdapter extends BaseAdapter {
    private ArrayList<MyMsgItemVO> items;
    private MyMsgRecordListActivity activity;

    public MyMsgRecordAdapter(Context ctx, ArrayList<MyMsgItemVO> list, ListView listview) {
        // The context is cast immediately, so any context that is not a MyMsgRecordListActivity
        // throws ClassCastException here.
        activity = (MyMsgRecordListActivity) ctx;
        items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getMessage(i);
    }

    public MyMsgItemVO getMessage(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyMsgItemVO cvo = items.get(position);
        MsgHolder holder;

        // Rows are not recycled; the layout depends on the message direction
        holder = new MsgHolder();
        if (cvo.direction == 0) // 0: 对方发送过来
            convertView = activity.getLayoutInflater().inflate(R.layout.item_mymsg_record_list, null);
        else
            // 1: 从本机发到对方
            convertView = activity.getLayoutInflater().inflate(R.layout.item_mymsg_record_list2, null);

        holder.content = (LinearLayout) convertView.findViewById(R.id.content);
        holder.time = (TextView) convertView.findViewById(R.id.addTime);
        holder.avatar = (ImageView) convertView.findViewById(R.id.thumb);
        convertView.setTag(holder);
        holder = (MsgHolder) convertView.getTag();
        holder.time.setText(cvo.time_str);
        holder.content.removeAllViews();
        int len = cvo.content_list.size();
        // Parts are added in list order. Types other than text and link add nothing, so a message
        // made only of such parts shows an empty content area.
        for (int i = 0; i < len; i++) {
            TopicContentItemVO tcio = cvo.content_list.get(i);
            if (tcio.type.equals("text")) {
                final TextView tvTitle = new TextView(activity);
                LinearLayout.LayoutParams mLayoutPara = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mLayoutPara.setMargins(DensityUtil2.dip2px(activity, 5),
                        DensityUtil2.dip2px(activity, 3), DensityUtil2.dip2px(activity, 5),
                        DensityUtil2.dip2px(activity, 5));
                tvTitle.setLayoutParams(mLayoutPara);
                tvTitle.setTextSize(16);
                tvTitle.setText(tcio.data);
                // Direction 1 draws the text in white and any other direction in dark grey.
                tvTitle.setTextColor(cvo.direction == 1 ? 0xffffffff : 0xff555555);

                tvTitle.setLineSpacing(5, 1.2f);
                // Web URLs in the text are made clickable, and LinkRouter.linkifyTextView is then
                // applied to the same view.
                tvTitle.setAutoLinkMask(Linkify.WEB_URLS);
                LinkRouter.linkifyTextView(tvTitle);

                // The raw text goes in the tag because the shared long-click listener reads the
                // string to copy from there.
                tvTitle.setTag(tcio.data);
                tvTitle.setOnLongClickListener(longClickListener);
                // ACTION_DOWN clears the flag at the start of each gesture. ACTION_UP returns true
                // only after a long press, which consumes the lift. All other events return false
                // and pass through.
                tvTitle.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP)
                            return longPressed ? true : false;
                        if (event.getAction() == MotionEvent.ACTION_DOWN)
                            longPressed = false;
                        return false;
                    }
                });
                holder.content.addView(tvTitle);
            }
            if (tcio.type.equals("link")) {
                final TextView tvTitle = new TextView(activity);
                LinearLayout.LayoutParams mLayoutPara = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mLayoutPara.setMargins(DensityUtil2.dip2px(activity, 5),
                        DensityUtil2.dip2px(activity, 3), DensityUtil2.dip2px(activity, 5),
                        DensityUtil2.dip2px(activity, 5));
                tvTitle.setLayoutParams(mLayoutPara);
                // This tag is replaced by the data string a few lines down, and that string is
                // what the click and long-click listeners read.
                tvTitle.setTag(-1);
                tvTitle.setTextSize(16);
                tvTitle.setTextColor(0xff3b86c4);
                // An empty or null linkTitle falls back to showing the raw data string itself.
                if (tcio.linkTitle != null && tcio.linkTitle.length() > 0) {
                    tvTitle.setText(tcio.linkTitle);
                } else {
                    tvTitle.setText(tcio.data);
                }
                tvTitle.setTag(tcio.data);
                tvTitle.setOnLongClickListener(longClickListener);
                // A tap hands the tagged data string to LinkRouter.openLink together with the
                // activity.
                tvTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinkRouter.openLink(activity, (String) v.getTag());
                    }
                });
                holder.content.addView(tvTitle);
            }
        }
        String imgUrl;
        // Direction 1 shows my_avatar, and every other direction shows the other party's avatar.
        if (cvo.direction == 1) {
            imgUrl = cvo.my_avatar;
        } else {
            imgUrl = cvo.avatar;
        }
        // openPersonalPage receives only the row position, not the message.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                activity.openPersonalPage(position);
            }
        });
            ImageLoader2.loadTransformed(activity, imgUrl, holder.avatar, R.drawable.default_user_head);
        return convertView;
    }

    public class MsgHolder {
        LinearLayout content;
        TextView time;
        ImageView avatar;
    }

    /**
     * Shared by every row: it is set by the long-click listener and cleared on each ACTION_DOWN,
     * so it describes only the current gesture.
     */
    boolean longPressed = false;

    /**
     * One instance serves all text and link views and reads the message from the view's tag, so
     * every view it is set on must carry a String tag.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            longPressed = true;
            final String message = (String) v.getTag();
            // The dialog is built on the parent activity when one exists and on the activity
            // itself otherwise.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.getParent() != null ? activity.getParent()
                    : activity);
            builder.setTitle("操作").setItems(new String[] {
                    "复制文本"
            },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog has one item, so index 0, which copies the message, is
                            // the only choice that can arrive.
                            switch (which) {
                                case 0:
                                    copyText(message);
                                    break;
                            }
                        }
                    });
            builder.create().show();
            // Returning true consumes the long click so the view's own click does not follow it;
            // links inside text are blocked by the touch listener.
            return true;
        }
    };

    /**
     * Null or empty text is ignored and no toast appears. Below Honeycomb, the older text
     * ClipboardManager takes the string directly. From Honeycomb on, a plain-text ClipData is set
     * as the primary clip. Any exception is caught and printed before the toast is reached.
     */
    private void copyText(String messageText) {
        boolean empty = TextUtils.isEmpty(messageText);
        try {
            if (!empty) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) activity
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(messageText);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied Text", messageText);
                    clipboard.setPrimaryClip(clip);
                }
                SafeToast.showToast(activity, "文字已经复制到剪切板");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
