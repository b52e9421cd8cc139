/*
 * Feeds an AbsListView with record rows of three view types taken from each RecordItem's type: 0
 * is a full record card, 1 an empty-state row whose height comes from emptyItemHeight, and 2 a
 * footer. getView inflates a layout and stores a holder in the view's tag on first use, reads the
 * tag back on recycled views, then calls the matching bind method. Record cards show date,
 * privacy, text, an image grid, flower and comment counts and up to two comment previews, and each
 * tap is passed with the row position and item to the optional OnItemClickListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.business.record.model.model.RecordItem;
import com.prinodor.mmbang.topicdetail.model.CommonComment;
import com.prinodor.mmbang.topicdetail.model.CommonCommentContent;

import java.util.List;

/**
 * 记录列表中的每个条Item目Adapter
 *
 */
public class RecordListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Used as given, not copied; getCount and getView read it live, so changes show only after
     * notifyDataSetChanged.
     */
    private List<RecordItem> items = null;
    /**
     * Height in pixels applied to type-1 rows each time they are bound; stays 0 until
     * setEmptyItemHeight is called.
     */
    private int emptyItemHeight = 0;
    /**
     * When true, record cards show the public or private label and icon; when false, both views
     * are hidden.
     */
    private boolean isMySelf = false;
    /**
     * May stay null; every click handler checks it before calling.
     */
    private OnItemClickListener itemClickListener;


    public RecordListAdapter(Context context, List<RecordItem> items, boolean isMySelf) {
        this.context = context;
        this.items = items;
        this.isMySelf = isMySelf;
    }

    /**
     * Affects only rows bound after the change; visible rows keep their old state until rebound.
     */
    public void setMySelf(boolean mySelf) {
        isMySelf = mySelf;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Must be 0, 1 or 2 for each item to fit getViewTypeCount of 3; the list then recycles
        // only views built for the same type into getView.
        return items.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public RecordItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0; nothing in this adapter looks rows up by id.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Binding below runs for new and recycled views alike, and a recycled view still shows its
        // previous row's text, images and visibility until the bind calls overwrite them.
        final RecordItem recordItem = items.get(position);
        ItemViewHolder recordItemViewHolder = null;
        EmptyViewHolder recordEmptyItemViewHolder = null;
        FooterViewHolder recordFooterItemViewHolder = null;
        // A fresh view gets a holder of its type stored as its tag, so later recycled calls skip
        // the findViewById lookups.
        if (view == null) {
            // Inflate the layout according to the view type
            if (recordItem.type == 0) {
                view = LayoutInflater.from(this.context).inflate((R.layout.item_record_main_layout), null);
                recordItemViewHolder = new ItemViewHolder(view);
                view.setTag(recordItemViewHolder);
            } else if (recordItem.type == 1) {
                // Inflated against the parent without attaching, so getLayoutParams returns
                // AbsListView.LayoutParams whose height can be changed before the row is laid out.
                view = LayoutInflater.from(this.context).inflate((R.layout.item_record_empty_layout), viewGroup, false);
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
                params.height = this.emptyItemHeight;
                recordEmptyItemViewHolder = new EmptyViewHolder(view);
                view.setTag(recordEmptyItemViewHolder);
            } else if (recordItem.type == 2) {
                view = LayoutInflater.from(this.context).inflate(R.layout.item_record_footer_layout, null);
                recordFooterItemViewHolder = new FooterViewHolder(view);
                view.setTag(recordFooterItemViewHolder);
            }
        } else {
            if (recordItem.type == 0) {
                recordItemViewHolder = (ItemViewHolder) view.getTag();
            } else if (recordItem.type == 1) {
                recordEmptyItemViewHolder = (EmptyViewHolder) view.getTag();
                // A recycled empty row is resized on every bind, so a height changed through
                // setEmptyItemHeight also reaches views created earlier.
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) recordEmptyItemViewHolder.rootView.getLayoutParams();
                params.height = this.emptyItemHeight;
                recordEmptyItemViewHolder.rootView.setLayoutParams(params);
            } else if (recordItem.type == 2) {
                recordFooterItemViewHolder = (FooterViewHolder) view.getTag();
            }
        }

        // bind the view with data
        if (recordItem.type == 0) {
            bindItemView(recordItemViewHolder, recordItem, position);
        } else if (recordItem.type == 1) {
            bindEmptyView(recordEmptyItemViewHolder, recordItem);
        } else if (recordItem.type == 2) {
            bindFooterView(recordFooterItemViewHolder, recordItem);
        }

        return view;
    }

    public void setEmptyItemHeight(int emptyItemHeight) {
        // Does not refresh rows by itself; the new height applies as type-1 rows are next bound.
        this.emptyItemHeight = emptyItemHeight;
    }

    // 记录item
    private void bindItemView(ItemViewHolder viewHolder, final RecordItem recordItem, final int position) {
        // Position 0 gets ic_timeline_today and every other position ic_timeline_other, regardless
        // of the item's date.
        if (position == 0) {
            viewHolder.dateIcon.setImageResource(R.drawable.ic_timeline_today);
        } else {
            viewHolder.dateIcon.setImageResource(R.drawable.ic_timeline_other);
        }

        // 填充日期显示
        if (!TextUtils.isEmpty(recordItem.info.date_format)) {
            // A date is printed only where it starts a new group: if the row above is also a
            // record with the same date_format text, this row's date is blanked, e.g. dates A, A,
            // B show A, blank, B.
            if (position > 0) {
                RecordItem preRecordItem = this.items.get(position - 1);
                // The type check runs first, so an empty or footer row above never has its info
                // read and always lets this row's date show.
                if (preRecordItem.type == 0
                        && recordItem.info.date_format.equals(preRecordItem.info.date_format)) {
                    viewHolder.dateText.setText("");
                } else {
                    viewHolder.dateText.setText(recordItem.info.date_format);
                }
            } else {
                viewHolder.dateText.setText(recordItem.info.date_format);
            }
        } else {
            viewHolder.dateText.setText("");
        }

        // 填充私密、公开显示
        if (isMySelf) {
            if (recordItem.info.is_private) {
                viewHolder.privateText.setText("私密");
                viewHolder.privateIcon.setImageResource(R.drawable.ic_private_close);
            } else {
                viewHolder.privateText.setText("公开");
                viewHolder.privateIcon.setImageResource(R.drawable.ic_private_open);
            }
        } else {
            viewHolder.privateText.setVisibility(View.GONE);
            viewHolder.privateIcon.setVisibility(View.GONE);
        }

        // 填充文字区域
        if (!TextUtils.isEmpty(recordItem.info.content)) {
            // Hidden rather than just emptied when content is empty, so the text area takes no
            // space.
            viewHolder.titleText.setVisibility(View.VISIBLE);
            viewHolder.titleText.setText(recordItem.info.content);
        } else {
            viewHolder.titleText.setVisibility(View.GONE);
        }

        // 填充图片区域
        this.bindImages(viewHolder.picsView, recordItem.info.images);

        // 分享按钮
        viewHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onShareClick(position, recordItem);
                }
            }
        });

        // 绑定评论
        this.bindCommentCount(viewHolder, recordItem, position);

        // 绑定鲜花
        this.bindFlowerView(viewHolder, recordItem, position);

        // 绑定评论内容
        this.bindCommentView(viewHolder, recordItem, position);

        // 设置点击事件
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, recordItem);
                }
            }
        });
    }

    /**
     * Caches the record card's subviews, looked up once by id when the view is inflated, so
     * binding a recycled card needs no further lookups.
     */
    class ItemViewHolder {
        private RecyclerView picsView;

        private ImageView dateIcon;
        private TextView dateText;

        private TextView privateText;
        private ImageView privateIcon;

        private TextView titleText;

        private ImageView shareIcon;

        private LinearLayout flowerContainer;
        private ImageView flowerIcon;
        private TextView flowerCount;

        private LinearLayout commentContainer;
        private TextView commentCount;

        private LinearLayout commentDetailContainer;
        private TextView commentContent1;
        private TextView commentContent2;

        private LinearLayout moreCommentContainer;
        private TextView moreCommentCount;

        private View rootView;

        public ItemViewHolder(View rootView) {
            this.rootView = rootView;
            this.picsView = (RecyclerView) rootView.findViewById(R.id.recycler_view_pics);
            this.dateIcon = (ImageView) rootView.findViewById(R.id.iv_date_icon);
            this.dateText = (TextView) rootView.findViewById(R.id.tv_record_item_date);
            this.privateText = (TextView) rootView.findViewById(R.id.tv_record_item_private);
            this.privateIcon = (ImageView) rootView.findViewById(R.id.iv_record_item_private_icon);
            this.titleText = (TextView) rootView.findViewById(R.id.tv_title);
            this.shareIcon = (ImageView) rootView.findViewById(R.id.iv_share);
            this.flowerContainer = (LinearLayout) rootView.findViewById(R.id.ll_flower_container);
            this.flowerIcon = (ImageView) rootView.findViewById(R.id.iv_flower);
            this.flowerCount = (TextView) rootView.findViewById(R.id.tv_flower_count);
            this.commentContainer = (LinearLayout) rootView.findViewById(R.id.ll_comment_container);
            this.commentCount = (TextView) rootView.findViewById(R.id.iv_comment_count);
            this.commentDetailContainer = (LinearLayout) rootView.findViewById(R.id.ll_comment_detail_container);
            this.commentContent1 = (TextView) rootView.findViewById(R.id.tv_comment_content1);
            this.commentContent2 = (TextView) rootView.findViewById(R.id.tv_comment_content2);
            this.moreCommentContainer = (LinearLayout) rootView.findViewById(R.id.ll_more_comment);
            this.moreCommentCount = (TextView) rootView.findViewById(R.id.tv_more_comment_count);
        }
    }

    /**
     * Shows at most the first two entries of recordItem.comments.posts as previews plus a link
     * built from comments.quantity, or hides the whole block when the list is null or empty.
     */
    private void bindCommentView(ItemViewHolder viewHolder, final RecordItem recordItem, final int position) {
        final List<CommonComment> comments = recordItem.comments.posts;
        if (comments != null && comments.size() > 0) {

            viewHolder.commentDetailContainer.setVisibility(View.VISIBLE);
            // The second preview is hidden explicitly when only one comment exists, because a
            // recycled view may still show a previous row's second comment.
            if (comments.size() > 1) {
                final CommonComment comment2 = comments.get(1);
                SpannableStringBuilder commentBuilder = buildCommentText(comment2);
                viewHolder.commentContent2.setVisibility(View.VISIBLE);
                viewHolder.commentContent2.setText(commentBuilder);
                viewHolder.commentContent2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.onCommentContentClick(view, position, recordItem, comment2.postId);
                        }
                    }
                });
            } else {
                viewHolder.commentContent2.setVisibility(View.GONE);
            }

            final CommonComment comment1 = comments.get(0);
            SpannableStringBuilder commentBuilder = buildCommentText(comment1);
            viewHolder.commentContent1.setVisibility(View.VISIBLE);
            viewHolder.commentContent1.setText(commentBuilder);
            viewHolder.commentContent1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onCommentContentClick(view, position, recordItem, comment1.postId);
                    }
                }
            });

            // quantity is the total count, not posts.size(); e.g. quantity 12 with two previews
            // shown gives "查看12条评论".
            viewHolder.moreCommentCount.setText("查看" + recordItem.comments.quantity + "条评论");
            viewHolder.moreCommentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onMoreCommentClick(view, position, recordItem);
                    }
                }
            });
        } else {
            viewHolder.commentDetailContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a preview: the commenter's name, an optional reply target, then each text or link
     * part passed through EmoticonTextUtil.replaceWithEmoticons at size 24 and joined by newlines,
     * or "[图片]" when every part is an image.
     */
    @NonNull
    private SpannableStringBuilder buildCommentText(CommonComment commonComment) {
        // contents must be non-null, as its size is read before any check.
        int contentCount = commonComment.contents.size();
        // Mirrors the plain text appended below only so its length tells whether a separating
        // newline is needed.
        StringBuilder commentContent = new StringBuilder();
        SpannableStringBuilder commentBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(commonComment.userName)) {
            commentBuilder.append(commonComment.userName);
        }
        // For a reply, the commenter's name and the quoted user's name each get their own
        // clickable span, e.g. "A  回复  B：" with spans over A and B but not over the separator or
        // the colon.
        if (commonComment.quote != null && !TextUtils.isEmpty(commonComment.quote.userName)) {
            commentBuilder.setSpan(new UserClickableSpan(context, commonComment.userId), 0, commentBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            commentBuilder.append("  回复  ");
            int quoteStart = commentBuilder.length();
            commentBuilder.append(commonComment.quote.userName + "：");
            commentBuilder.setSpan(new UserClickableSpan(context, commonComment.userId), quoteStart, quoteStart + commonComment.quote.userName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Without a reply target the colon is appended before the span is set, so the span
            // covers name plus colon, e.g. "A：" spans 0 to 2; an empty userName leaves a span over
            // "：" alone.
            commentBuilder.append("：");
            commentBuilder.setSpan(new UserClickableSpan(context, commonComment.userId), 0, commentBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int imageCount = 0;
        for (int i = 0; i < contentCount; i++) {
            CommonCommentContent commentContentObj = commonComment.contents.get(i);
            // Only "text" and "link" parts add content; "image" parts are only counted and other
            // types are skipped. type must be non-null, since equals is called on it.
            if (commentContentObj.type.equals("text") || commentContentObj.type.equals("link")) {
                // The newline goes between parts, never after the name: the first part follows the
                // colon directly, e.g. parts X and Y give "A：X\nY".
                if (commentContent.length() != 0) {
                    commentContent.append("\n");
                    commentBuilder.append("\n");
                }
                commentContent.append(commentContentObj.data);
                commentBuilder.append(EmoticonTextUtil.replaceWithEmoticons(commentContentObj.data, context, 24));
            }
            if (commentContentObj.type.equals("image")) {
                imageCount++;
            }
        }
        // The placeholder appears only when every part is an image; a mix of text and images shows
        // just the text, and no parts at all shows just the name.
        if (contentCount > 0 && imageCount == contentCount) {
            commentBuilder.append("[图片]");
        }
        return commentBuilder;
    }

    // 绑定评论按钮
    private void bindCommentCount(ItemViewHolder viewHolder, final RecordItem recordItem, final int position) {
        // Shows the number when positive, else the label, e.g. 0 gives "评论" and 3 gives "3".
        viewHolder.commentCount.setText(recordItem.comments.quantity > 0 ? "" + recordItem.comments.quantity : "评论");
        // Replaced on every bind, like each listener in this adapter, so the captured position and
        // recordItem belong to the row now shown, not the one the view was built for.
        viewHolder.commentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onCommentClick(view, position, recordItem);
                }
            }
        });
    }

    /**
     * enabled is the inverse of is_flowered: an already-flowered row gets the selected icon, the
     * second text color, and a disabled icon and container.
     */
    private void bindFlowerView(ItemViewHolder viewHolder, final RecordItem recordItem, final int position) {
        boolean enabled = true;
        if (recordItem.flowers.is_flowered) {
            enabled = false;
        } else {
            enabled = true;
        }
        viewHolder.flowerIcon.setEnabled(enabled);
        if (enabled) {
            viewHolder.flowerIcon.setImageResource(R.drawable.ic_common_flower_smaller_normal);
        } else {
            viewHolder.flowerIcon.setImageResource(R.drawable.ic_common_flower_smaller_selected);
        }

        // Count shown when positive, otherwise the label "献花".
        viewHolder.flowerCount.setText(recordItem.flowers.quantity > 0 ? "" + recordItem.flowers.quantity : "献花");
        if (enabled) {
            viewHolder.flowerCount.setTextColor(Color.parseColor("#999999"));
        } else {
            viewHolder.flowerCount.setTextColor(Color.parseColor("#FF7E6D"));
        }
        // Android does not deliver clicks to a disabled view, so taps on the container of an
        // already-flowered row do not reach the listener set below.
        viewHolder.flowerContainer.setEnabled(enabled);

        viewHolder.flowerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onFlowerClick(view, position, recordItem);
                }
            }
        });
    }

    // 空记录item
    private void bindEmptyView(EmptyViewHolder viewHolder, final RecordItem recordItem) {

    }

    /**
     * Holds only the root so getView can resize a recycled empty row.
     */
    class EmptyViewHolder {
        private View rootView;

        public EmptyViewHolder(View rootView) {
            this.rootView = rootView;
        }
    }

    // footer item
    private void bindFooterView(FooterViewHolder viewHolder, final RecordItem recordItem) {

    }

    class FooterViewHolder {
        private View rootView;

        public FooterViewHolder(View rootView) {
            this.rootView = rootView;
        }
    }

    // 填充图片区域
    private void bindImages(RecyclerView recyclerView, final List<RecordItem.ImageInfo> images) {
        if (images != null && images.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // Columns: one per image for up to three, two for exactly four, giving a 2×2 grid, and
            // three for five or more; e.g. 5 images give 3 columns over 2 rows.
            int spanCount = images.size();
            if (images.size() == 4) {
                spanCount = 2;
            } else if (images.size() > 4) {
                spanCount = 3;
            }

            GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, spanCount);
            recyclerView.setLayoutManager(gridLayoutManager);

            // A new layout manager and RecordPicAdapter are built on every bind, including for
            // recycled cards.
            RecordPicAdapter recyclerViewAdapter = new RecordPicAdapter(this.context, images);
            recyclerView.setAdapter(recyclerViewAdapter);
            recyclerViewAdapter.notifyDataSetChanged();
        } else {
            // Hidden when the list is null or empty, so a recycled card does not keep showing old
            // pictures.
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives every tap on a record card; each method gets the position and item captured at bind
     * time, and onCommentContentClick also gets the tapped comment's postId.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, RecordItem recordItem);
        void onFlowerClick(View view, int position, RecordItem recordItem);
        void onCommentContentClick(View view, int position, RecordItem recordItem, int postId);
        void onShareClick(int position, RecordItem recordItem);
        void onCommentClick(View view, int position, RecordItem recordItem);
        void onMoreCommentClick(View view, int position, RecordItem recordItem);
    }
}
