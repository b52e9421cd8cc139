/*
 * Binds a LinkedList of CommonComment objects to list rows. It uses an ad row when AdLoader
 * recognises the comment's target_url and a full comment row otherwise. A comment row shows
 * avatar, name, badges, labels, a flower button, emoticon-rendered text with clickable links,
 * images and an optional quote. Taps on these parts go to the CommentActionListener set through
 * setListener, and the listener is null-checked before each call. Tapping the text opens a menu
 * whose choices go through further confirm or picker dialogs before the listener is called. The
 * setSupport flags are read on every bind, so a change shows once rows are bound again.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.PersonalActivityNew;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.topicdetail.CommentLinkURLSpan;
import com.prinodor.mmbang.topicdetail.model.CommonComment;
import com.prinodor.mmbang.topicdetail.model.CommonCommentContent;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.LabelItem;
import com.prinodor.mmbang.vo.TopicItemVO;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CommentAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * Held by reference. Adding or removing entries in the caller's list changes getCount at once,
     * so the caller must call notifyDataSetChanged after changing it.
     */
    private LinkedList<CommonComment> comments;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private CommentActionListener listener;

    /**
     * The dialog shown last, either the menu or a follow-up dialog. The menu's click handlers
     * dismiss through this field, so they act on whichever dialog was assigned to it last.
     */
    private Dialog dialog;

    /**
     * Static, so all instances share it and each constructor overwrites it. It holds the pixel
     * width available for comment text, which computeLineCount divides by.
     */
    private static int contentWidth = 0;
    private HttpClient2 advHelper;
    /**
     * Passed to flower tracking only.
     */
    private String source = "";

    /**
     * All three default to true. When false, getView hides the reply icon, the flower container or
     * the floor label.
     */
    private boolean supportReply = true;
    private boolean supportFlower = true;
    private boolean supportFloor = true;

    public CommentAdapter2(Context ctx, LinkedList<CommonComment> list, String source) {
        this.context = ctx;
        this.comments = list;
        this.source = source;

        inflater = LayoutInflater.from(context);
        advHelper = new HttpClient2(ctx);

        imageLoader = new ImageLoader(context);

        // Text width is the screen width minus the pixel value DensityUtil2.dipToPx gives for 88.
        // For example, a 1080 screen and a value of 264 give 816.
        int screenWidth = DensityUtil2.getScreenWidth(context);
        int avatarAndPadding = DensityUtil2.dipToPx(88);
        contentWidth = screenWidth - avatarAndPadding;
    }

    public void setSupportReply(boolean supportReply) {
        this.supportReply = supportReply;
    }

    public void setSupportFlower(boolean supportFlower) {
        this.supportFlower = supportFlower;
    }

    public void setSupportFloor(boolean supportFloor) {
        this.supportFloor = supportFloor;
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    public CommonComment getComment(int position) {
        return comments.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    /**
     * Rows whose target_url AdLoader accepts are ad rows (type 10); all other rows are type 0.
     */
    @Override
    public int getItemViewType(int position) {
        CommonComment comment = getComment(position);
        if (AdLoader.isAdUrl(comment.target_url))
            return 10;
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter needs every type below this count, so 11 keeps type 10 in range even though
        // types 1 to 9 are never returned.
        return 11;
    }

    /**
     * A flowered comment gets a disabled icon, the selected drawable and pink text. Otherwise the
     * icon is enabled with the normal drawable and grey text. Either view may be null and is then
     * skipped.
     */
    private void bindFlower(ImageView view, TextView tvFlower, CommonComment comment) {
        boolean enable = !comment.is_flowered;

        if (view != null) {
            view.setEnabled(enable);
            if (enable) {
                view.setImageResource(R.drawable.ic_common_flower_smaller_normal);
            } else {
                view.setImageResource(R.drawable.ic_common_flower_smaller_selected);
            }

        }
        if (tvFlower != null) {
            // Shows the count when it is positive; at zero it shows a fixed label instead, so 0
            // never appears.
            tvFlower.setText(comment.flowers > 0 ? ("" + comment.flowers) : "献花");

            if (enable) {
                tvFlower.setTextColor(Color.parseColor("#999999"));
            } else {
                tvFlower.setTextColor(Color.parseColor("#FF7E6D"));
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommonComment comment = comments.get(position);

        CommentViewHolder holder = null;
        AdViewHolder advHolder = null;

        // A recycled view with no holder tag can't be rebound, so it is dropped and a new one is
        // inflated below.
        if (convertView != null && convertView.getTag() == null) {
            convertView = null;
        }

        // The list only hands back recycled views of the same type, which keeps the holder casts
        // below consistent with the row kind.
        int type = getItemViewType(position);
        if (convertView == null) {
            if (type == 10) {

                convertView = LayoutInflater.from(context).inflate(
                        R.layout.comment_item_adv_layout, null);
                advHolder = new AdViewHolder(context, advHelper, imageLoader,
                        convertView, comment);
                convertView.setTag(advHolder);
            }
            // normal message
            else if (type == 0) {

                convertView = LayoutInflater.from(context).inflate(R.layout.comment_item_common_layout, null);
                holder = new CommentViewHolder(convertView);
                convertView.setTag(holder);
            }
        } else {
            if (type == 10) {
                advHolder = (AdViewHolder) convertView.getTag();
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }
        }

        if (type == 10) {
            // Ad rows are bound entirely by AdViewHolder; none of the comment fields below are
            // touched for them.
            advHolder.bindAd(comment, comment.adVO, this, comment.target_url);
        }
        // normal message
        else {
            // Each optional part is set to visible or gone on every bind. Holders are recycled, so
            // a part left alone would keep the state of the comment bound before.
            if (!TextUtils.isEmpty(comment.manager_info)) {
                holder.manageInfoView.setText(comment.manager_info);
                ViewStateUtil.setBackground(holder.manageInfoView, ViewStateUtil.createRoundDrawable(context, "#ff7e6d", 2));
                holder.manageInfoView.setVisibility(View.VISIBLE);
            } else {
                holder.manageInfoView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(comment.baby_status)) {
                holder.babyStatusView.setText(comment.baby_status);
                holder.babyStatusView.setVisibility(View.VISIBLE);
            } else {
                holder.babyStatusView.setVisibility(View.GONE);
            }

            holder.userNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assumes the adapter was built with an Activity context; any other context
                    // makes this cast fail when the name is tapped.
                    PersonalActivityNew.start((Activity) context, comment.userId, comment.userName, comment.avatar);
                }
            });

            holder.talentIconView.setVisibility(comment.isTalent ? View.VISIBLE : View.GONE);

            // Disabling the container once the comment is flowered stops later taps from reaching
            // the listener.
            holder.flowerContainer.setEnabled(!comment.is_flowered);
            bindFlower(holder.flowerIconView, holder.flowerCountView, comment);
            holder.flowerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tracking runs before the null check, so a tap is logged even when no
                    // listener is set.
                    LogMetricsUtils.trackTopicPostFlower((comment.contentId + ""), (comment.postId + ""), (comment.userId + ""), source);
                    if (listener != null) {
                        listener.onFlowerClicked(v, position, comment);
                    }
                }
            });

            holder.replyIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReplyClicked(v, position, comment);
                    }
                }
            });

            if (supportFloor) {
                holder.floorView.setVisibility(View.VISIBLE);
                // The floor label is postId followed by a fixed suffix, for example 12 shows as 12
                // plus that suffix.
                holder.floorView.setText(String.valueOf(comment.postId) + "楼");
            } else {
                holder.floorView.setVisibility(View.GONE);
            }

            holder.avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalActivityNew.start((Activity) context, comment.userId, comment.userName, comment.avatar);
                    LogMetricsUtils.trackTopicDetailCommentAvatar(context, comment.contentId, comment.postId, comment.userId);
                }
            });

            if (supportReply) {
                holder.replyIconView.setVisibility(View.VISIBLE);
            } else {
                holder.replyIconView.setVisibility(View.GONE);
            }

            if (supportFlower) {
                holder.flowerContainer.setVisibility(View.VISIBLE);
            } else {
                holder.flowerContainer.setVisibility(View.GONE);
            }
            holder.timeView.setText(comment.time);
            bindUserName(holder.userNameView, comment);
            imageLoader.displayImage(holder.avatarView, comment.avatar, R.drawable.ic_default_normal);

            if (!TextUtils.isEmpty(comment.level)) {
                holder.levelInfoView.setText(comment.level);
                holder.levelInfoView.setVisibility(View.VISIBLE);
            } else {
                holder.levelInfoView.setVisibility(View.GONE);
            }

            // Labels are rebuilt from scratch on each bind. Only text-type labels with a non-empty
            // value are added, and the container becomes visible only after the first one is
            // added.
            LinearLayout labels = holder.labelContainer;
            labels.setVisibility(View.GONE);
            labels.removeAllViews();

            // Assumes labels and contents are non-null lists; an empty list skips the loop.
            int len = comment.labels.size();

            if (len > 0) {
                LabelItem item = null;
                View view = null;
                TextView textView = null;
                for (int i = 0; i < len; i++) {
                    item = comment.labels.get(i);
                    if (item.type.equals("text")) {
                        view = inflater.inflate(R.layout.label_item, null);
                        textView = (TextView) view.findViewById(R.id.label_item);
                        if (textView != null && !TextUtils.isEmpty(item.value)) {
                            textView.setText(item.value);

                            ViewStateUtil.setBackground(textView, ViewStateUtil.createRoundDrawable(context, "#ffbc29", 2));
                            labels.addView(view);
                            labels.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            LinearLayout containerMiddle = holder.contentContainer;
            CommonCommentContent item = null;
            len = comment.contents.size();
            List<CommonCommentContent> images = new ArrayList();
            // sbCommentContent keeps plain paragraph text for line counting and link prefixes.
            // spannableStringBuilder holds what is shown: the tag prefix, then the same paragraphs
            // with emoticons.
            StringBuilder sbCommentContent = new StringBuilder();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            String cats = PostTagFormatter.buildTagText(context, comment.cats);

            // The tag prefix uses emoticon size 16 and paragraph text uses 24. The prefix goes
            // only into the spannable builder, never the plain one.
            SpannableString spannableString = EmoticonTextUtil.replaceWithEmoticons(cats, context, 16);
            if (!TextUtils.isEmpty(spannableString))
                spannableStringBuilder.append(spannableString);

            for (int i = 0; i < len; i++) {
                item = comment.contents.get(i);

                if (item.type.equals("text") && !TextUtils.isEmpty(item.data)) {
                    // The separator is decided by the plain builder. So no newline follows the tag
                    // prefix, but the second text item gets one: contents "a", "b" give the plain
                    // text "a\nb".
                    if (sbCommentContent.length() != 0) {
                        sbCommentContent.append("\n");
                        spannableStringBuilder.append("\n");
                    }

                    sbCommentContent.append(item.data);
                    SpannableString ss = EmoticonTextUtil.replaceWithEmoticons(item.data, context, 24);
                    if (ss != null)
                        spannableStringBuilder.append(ss);
                }

                // Image items are only collected here and rendered after the text. Link items show
                // their linkTitle, or the raw URL when the title is empty.
                if (item.type.equals("image")) {
                    images.add(item);
                } else if (item.type.equals("link")) {
                    if (!TextUtils.isEmpty(item.linkTitle)) {
                        appendLink(spannableStringBuilder, sbCommentContent, item.linkTitle, item.data);
                    } else {
                        appendLink(spannableStringBuilder, sbCommentContent, item.data, item.data);
                    }

                }
            }

            // tapping the comment text opens the menu
            holder.commentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The 1101 and 1102 entries are put at the front of the menu list once; the
                    // contains check keeps repeat taps from adding duplicates. If more is null, a
                    // fresh list is made and stored on the comment.
                    List<Integer> more = comment.more;
                    if (more == null)
                        more = comment.more = new ArrayList<Integer>();
                    if (!more.contains(TopicItemVO.Operations.REPLY) && !more.contains(TopicItemVO.Operations.COPY)) {
                        more.add(0, new Integer(TopicItemVO.Operations.REPLY));
                        more.add(1, new Integer(TopicItemVO.Operations.COPY));
                    }
                    showMoreMenu(comment, position);
                    LogMetricsUtils.trackTopicDetailCommentMore(context, comment.contentId, comment.postId);
                }
            });

            // LinkMovementMethod is what makes the CommentLinkURLSpan ranges respond to taps.
            holder.commentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            holder.commentTextView.setText(spannableStringBuilder);

            // The copy menu entry reads this snapshot. It holds the displayed characters, tag
            // prefix included.
            comment.text_for_copy = (holder.commentTextView.getText().toString());

            // The text collapses to 8 lines while show_more is set. Line estimates per paragraph
            // are summed until they pass 8: paragraphs of 3, 4 and 2 lines give 3, 7 and then 9,
            // so the expand button shows. Tapping it clears show_more on the comment, so later
            // binds keep the text expanded.
            if (comment.show_more) {
                holder.commentTextView.setMaxLines(8);
                String[] dataList = sbCommentContent.toString().split("\n");
                int lines = 0;
                for (String line : dataList) {
                    lines += computeLineCount(holder.commentTextView, line);
                    if (lines > 8) {
                        holder.showMoreView.setVisibility(View.VISIBLE);
                        final CommentViewHolder finalHolder = holder;

                        holder.showMoreView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finalHolder.commentTextView.setMaxLines(Integer.MAX_VALUE);
                                finalHolder.showMoreView.setVisibility(View.GONE);
                                comment.show_more = false;
                            }
                        });
                        break;
                    }
                }

                // Reached with lines > 8 only after a break, so this hides the button when every
                // paragraph fit.
                if (lines <= 8) {
                    holder.showMoreView.setVisibility(View.GONE);
                }
            } else {
                holder.commentTextView.setMaxLines(Integer.MAX_VALUE);
                holder.showMoreView.setVisibility(View.GONE);
            }

            ViewProvider contentViewCreator = null;

            // The container is cleared, then each image is added, then the quote, so the quote
            // always sits below the images.
            containerMiddle.removeAllViews();

            int index = 0;

            for (; index < images.size(); index++) {
                contentViewCreator = new ImageWallCreator(context, containerMiddle, images.get(index));
                contentViewCreator.getView();
            }

            if (comment.quote != null && !TextUtils.isEmpty(comment.quote.text)) {
                contentViewCreator = new QuoteViewCreator(context, containerMiddle, comment.quote);
                contentViewCreator.getView();
            }

        }

        return convertView;
    }

    /**
     * Estimates wrapped lines as the measured width divided by contentWidth, rounded up. For
     * example, 1700 px over 816 gives 2 with a remainder of 68, so 3 lines. Text that measures 0
     * counts as 0 lines.
     */
    private int computeLineCount(TextView tvCommentText, String text) {
        int width = (int) DensityUtil2.measureTextWidth(tvCommentText, text);

        int lines = width / contentWidth;

        if (width % contentWidth > 0)
            lines += 1;

        return lines;
    }

    /**
     * Puts a newline before the title when text already precedes it, appends the title to both
     * builders, and makes it a clickable span that opens url through LinkRouter.
     */
    private void appendLink(SpannableStringBuilder spannableStringBuilder, StringBuilder sbCommentContent, String linkTitle, final String url) {
        if (sbCommentContent.length() != 0) {
            linkTitle = "\n" + linkTitle;
        }

        sbCommentContent.append(linkTitle);

        SpannableString spannableString = EmoticonTextUtil.replaceWithEmoticons(linkTitle, context, 24);
        CommentLinkURLSpan commentLinkURLSpan = new CommentLinkURLSpan(linkTitle);
        commentLinkURLSpan.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkRouter.openLink(context, url);
            }
        });
        // When the title starts with the added newline, the span begins at 1 so the newline isn't
        // clickable. For "\nabc" the span covers 1 to 4.
        if (linkTitle.startsWith("\n")) {
            spannableString.setSpan(commentLinkURLSpan, 1, linkTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(commentLinkURLSpan, 0, linkTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannableStringBuilder.append(spannableString);
    }

    /**
     * Shows the comment's more list as a menu and maps the chosen id to an action. Every click
     * first dismisses the menu. Destructive or moderation actions open a second dialog and call
     * the listener only from that dialog's handler.
     */
    private void showMoreMenu(final CommonComment comment, final int position) {

        dialog = DialogUtils.showTopicMoreDialog(context, comment.more, new DialogUtils.DialogItemListener() {
            @Override
            public void onItemClick(View v, Object extra) {
                dismissDialog(dialog);
                int which = (Integer) extra;
                switch (which) {
                    case 16: // delete

                        // Users deleting their own comment only confirm, and the reason sent is
                        // empty. For anyone else's comment a reason dialog opens, and the tag of
                        // the tapped reason view becomes the reason string.
                        if (MyApplication.getInstance().getUserInfo().user_id == comment.userId) {
                            DialogUtils.showConfirmDialog(context, "确认删除？", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (listener != null) {
                                        listener.deleteComment(comment, comment.postId, "");
                                    }
                                }
                            });
                        } else {
                            // Reassigning the field lets the reason handler dismiss this new
                            // dialog instead of the menu.
                            dialog = DialogUtils.showDeleteReasonDialog(context, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissDialog(dialog);
                                    if (listener != null) {
                                        listener.deleteComment(comment, comment.postId, (String) v.getTag());
                                    }
                                }
                            });
                        }

                        LogMetricsUtils.trackTopicDetailCommentDelete(context, comment.contentId, comment.postId);
                        break;
                    case 17: // report
                        // The tapped view's tag becomes the report content, and report type 2 is
                        // passed with it.
                        dialog = DialogUtils.showReportDialog(context, "举报-" + comment.userName, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (listener != null) {
                                    listener.reportComment((String) v.getTag(), comment, 2);
                                }
                            }
                        });

                        LogMetricsUtils.trackTopicDetailCommentReport(context, comment.contentId, comment.postId);
                        break;
                    case 18: // ban user
                        // The tag of the tapped view becomes the ban length passed as days.
                        dialog = DialogUtils.showBanDialog(context, "请选择对" + comment.userName + "禁言的天数", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (listener != null) {
                                    listener.onBanUser(v, comment, (String) v.getTag());
                                }
                            }
                        });

                        LogMetricsUtils.trackTopicDetailCommentBan(context, comment.contentId, comment.postId);
                        break;
                    case 19: // mark as essence
                        DialogUtils.showConfirmDialog(context, "你确定要将该回复设为精华吗？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.markEssence(comment);
                                }
                            }
                        });

                        LogMetricsUtils.trackTopicDetailCommentEssence(context, comment.contentId, comment.postId);
                        break;
                    case 20: // unmark essence
                        DialogUtils.showConfirmDialog(context, "你确定要将该回复取消精华设置吗？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.unmarkEssence(comment);
                                }
                            }
                        });

                        LogMetricsUtils.trackTopicDetailCommentCancelEssence(context, comment.contentId, comment.postId);
                        break;
                    case 21: // copy
                        // Copies text_for_copy, which getView set on the last bind, as plain text
                        // to the system clipboard.
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("newPlainTextLabel", comment.text_for_copy);
                        cm.setPrimaryClip(clipData);
                        Toast.makeText(context, "已复制到剪切板！", Toast.LENGTH_SHORT).show();
                        LogMetricsUtils.trackTopicDetailMoreCopy(context, comment.contentId, comment.postId);

                        break;
                    case 22: // reply
                        LogMetricsUtils.trackTopicDetailMoreReply(context, comment.contentId, comment.postId);
                        // The reply callback runs 350 ms later on the looper of the thread
                        // handling this click, not during the click itself. The v it receives is
                        // the tapped menu item view.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onReplyClicked(v, position, comment);
                                }
                            }
                        }, 350);
                        LogMetricsUtils.trackTopicDetailMoreCopy(context, comment.contentId, comment.postId);

                        break;
                }
            }
        });
    }

    /**
     * Does nothing when the dialog is null or already hidden.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    private void bindUserName(TextView tv_name, CommonComment comment) {
        // Shortens the name with StringUtil.ellipsizeNoPoint using 8 as the limit. It is pink when
        // the cards contain "nickname_pink" and grey otherwise.
        tv_name.setText(StringUtil.ellipsizeNoPoint(comment.userName, 8));

        if (CardUtils.containsCard(comment.cards, "nickname_pink")) {
            tv_name.setTextColor(Color.parseColor("#FF7E6D"));
        } else {
            tv_name.setTextColor(Color.parseColor("#666666"));
        }
    }
}
