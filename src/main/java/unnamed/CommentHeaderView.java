/*
 * Builds the header above a post's comments: a reply count, one filter button, one sort button and
 * a container where callers place extra content. The filter button serves two modes chosen by
 * building. In building mode it toggles onlySubFloor, and otherwise it toggles onlyAuthor; each
 * flag keeps its value while the other mode is active. Clicks only flip state and report it to the
 * OnHeaderActionListener. Button texts change only in refreshHeader or setBuilding, so the labels
 * stay stale until the caller calls one of them.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinodor.mmbang.R;

/**
 * 帖子详情页 评论 头部View
 */
public class CommentHeaderView implements View.OnClickListener {
    private Context context = null;
    /** 总View */
    private ViewGroup headerView = null;
    /** 头部下 要显示的内容 添加该控件里 */
    private ViewGroup contentContainer;
    /** 评论数 */
    private TextView replyCountView = null;
    /** 只看楼主 / 只看小楼 切换按钮 */
    private TextView authorOnlyView = null;
    /** 排序切换 */
    private TextView orderView = null;
    /** 为 true 时按钮切换的是只看小楼,否则是只看楼主 */
    private boolean building = false;
    /** 只看楼主 */
    private boolean onlyAuthor = false;
    /** 只看小楼 */
    private boolean onlySubFloor = false;
    /** 排序 1:正序,-1:反序 */
    private int order = 1;

    /**
     * onOrderChanged always receives "time" as sortType, together with the new order, 1 or -1.
     */
    public interface OnHeaderActionListener {
        void onAuthorOnlyChanged(boolean onlyAuthor);

        void onSubFloorChanged(boolean onlySubFloor);

        void onOrderChanged(String sortType, int order);
    }

    private OnHeaderActionListener listener;

    /**
     * The layout is inflated with no parent, so the header has no layout params until a caller
     * adds it somewhere. The two flags only change visibility; the state fields and listener calls
     * work the same either way.
     */
    public CommentHeaderView(Context context, boolean seeAuthorVisible, boolean sortOrderVisible) {
        this.context = context;
        headerView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.comment_header_item_layout, null);
        contentContainer = (ViewGroup) headerView.findViewById(R.id.frame_header_comment);
        replyCountView = (TextView) headerView.findViewById(R.id.comment_header_item_reply_cnt);
        authorOnlyView = (TextView) headerView.findViewById(R.id.comment_header_item_only_author);
        authorOnlyView.setOnClickListener(this);
        orderView = (TextView) headerView.findViewById(R.id.comment_header_item_switch_order);
        orderView.setOnClickListener(this);

        // 是否显示可看楼主
        if (!seeAuthorVisible) {
            authorOnlyView.setVisibility(View.GONE);
        }
        // 是否显示按时间顺序排序
        if (!sortOrderVisible) {
            orderView.setVisibility(View.GONE);
        }
    }

    /** 取到总View */
    public ViewGroup getHeaderView() {
        return headerView;
    }

    /** 取到头部下 要显示的内容容器 */
    public ViewGroup getContentContainer() {
        return contentContainer;
    }
    /**
     * 从头部下的内容容器移除View
     */
    public void removeContentView(View contentView) {
        contentContainer.removeView(contentView);
    }
    /**
     * 向头部下的内容容器添加View
     */
    public void addContentView(View contentView) {
        contentContainer.addView(contentView);
    }
    /** 设置评论数 */
    public void setReplyCount(int replyCount) {
        // The count is shown in parentheses, e.g. 12 becomes "(12)".
        replyCountView.setText("(" + replyCount + ")");
    }
    /** 刷新评论数、只看楼主和排序显示 */
    public void refreshHeader(int replyCount) {
        replyCountView.setText("(" + replyCount + ")");
        // 是否只看楼主 / 只看小楼
        if (building ? onlySubFloor : onlyAuthor) {
            authorOnlyView.setText("查看全部");
        } else {
            authorOnlyView.setText(building ? "只看小楼" : "只看楼主");
        }
        // 排序方式
        if (order == -1) {
            orderView.setText("按时间顺序");
            orderView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(
                    R.drawable.common_order_asc), null, null, null);
        } else {
            orderView.setText("按时间倒序");
            orderView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(
                    R.drawable.common_order_desc), null, null, null);
        }
    }
    /** 设置评论数和 building 状态 */
    public void setReplyCountAndBuilding(int replyCount, boolean building) {
        // setBuilding runs first and already refreshes both button labels, so only the count is
        // left to set.
        setBuilding(building);
        replyCountView.setText("(" + replyCount + ")");
    }
    /** 设置 building 状态并刷新按钮文字 */
    public void setBuilding(boolean isBuilding) {
        // Repeats the label logic of refreshHeader without touching the count; the texts in both
        // places need to match.
        building = isBuilding;
        // building 时按钮切换只看小楼,否则切换只看楼主
        if (isBuilding) {
            if (onlySubFloor) {
                authorOnlyView.setText("查看全部");
            } else {
                authorOnlyView.setText("只看小楼");
            }
        } else {
            if (onlyAuthor) {
                authorOnlyView.setText("查看全部");
            } else {
                authorOnlyView.setText("只看楼主");
            }
        }
        // 排序方式
        if (order == -1) {
            orderView.setText("按时间顺序");
            orderView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(
                    R.drawable.common_order_asc), null, null, null);
        } else {
            orderView.setText("按时间倒序");
            orderView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(
                    R.drawable.common_order_desc), null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_header_item_only_author:// 切换只看楼主 / 只看小楼
                if (building) {// building 时切换只看小楼
                    // The flag is toggled whether or not a listener is set, unlike the sort case
                    // below.
                    onlySubFloor = onlySubFloor ? false : true;
                    if (listener != null) {
                        listener.onSubFloorChanged(onlySubFloor);
                    }
                } else {// 否则切换只看楼主
                    onlyAuthor = onlyAuthor ? false : true;
                    if (listener != null) {
                        listener.onAuthorOnlyChanged(onlyAuthor);
                    }
                }
                break;
            case R.id.comment_header_item_switch_order:// 切换排序(按时间倒序和按时间顺序)
                // With no listener the order is not flipped at all, so a click before setListener
                // has no effect. With a listener, order 1 becomes -1 and the listener receives
                // ("time", -1).
                if (listener != null) {
                    if (order == 1) {
                        order = -1;
                    } else {
                        order = 1;
                    }
                    listener.onOrderChanged("time", order);
                }
                break;
            default:
                break;
        }
    }

    public void setListener(OnHeaderActionListener listener) {
        this.listener = listener;
    }

}
