/*
 * Binds a list of BangItemVO groups into rows with a title, an icon, an optional description,
 * member and topic counts, and a join button. The flags inlay, showJoin, showCounts and
 * showDescription are set by the caller before the list is shown, and they decide which parts each
 * row shows; the constructor starts all of them as false. Tapping an enabled join button passes
 * the row position to the hosting activity. The tap has an effect only when that activity is
 * BangMapListActivity or BangMapActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.bang.activity.BangMapActivity;
import com.prinodor.mmbang.bang.activity.BangMapListActivity;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.vo.BangItemVO;

import java.util.ArrayList;

public class BangListAdapter extends BaseAdapter {
    private Activity activity;

    /**
     * The list is held by reference, not copied, so changes the caller makes to it show up at the
     * next redraw.
     */
    private ArrayList<BangItemVO> items;
    /**
     * When true, the tip shows the raw description, whatever showDescription is.
     */
    private boolean inlay;
    private boolean showJoin;
    private boolean showCounts;
    private boolean showArrow;
    /**
     * There is no setter for showArrow here, so it stays false and the arrow is always hidden.
     */
    private boolean showDescription;

    /**
     * The context must be an Activity, because it is cast here and later used for its
     * LayoutInflater and to route join taps.
     */
    public BangListAdapter(Context context, ArrayList<BangItemVO> bangItems) {
        items = bangItems;
        this.activity = (Activity) context;
        showJoin = false;
        showCounts = false;
        showArrow = false;
        showDescription = false;
    }

    /**
     * Replaces the list reference and redraws at once, unlike the flag setters, which take effect
     * only at the next getView.
     */
    public void setItems(ArrayList<BangItemVO> mDataList) {
        items = mDataList;
        notifyDataSetChanged();
    }

    /**
     * No redraw is requested here, so the flag should be set before the list is shown.
     */
    public void setInlay(boolean isInlay) {
        inlay = isInlay;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getBangItem(position);
    }

    public BangItemVO getBangItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setShowCounts(boolean show) {
        showCounts = show;
    }

    public void setShowJoin(boolean show) {
        showJoin = show;
    }

    public void setShowDesc(boolean show) {
        showDescription = show;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BangHolder holder = null;
        BangItemVO bi = items.get(position);

        // Standard view recycling: inflate and look up the views once, and reuse the holder stored
        // in the tag afterwards.
        if (convertView == null) {
            holder = new BangHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.item_list_mymmb, null);
            holder.tip = (TextView) convertView.findViewById(R.id.bangTip);
            holder.userCount = (TextView) convertView.findViewById(R.id.bangUserCount);
            holder.topicCount = (TextView) convertView.findViewById(R.id.bangTopicCount);
            holder.title = (TextView) convertView.findViewById(R.id.bangTitle);
            holder.bangIcon = (RatioImageView) convertView.findViewById(R.id.bangIconImg);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.arrowIcon);
            holder.joinButton = (ImageView) convertView.findViewById(R.id.bangbtn);
            holder.countPanel = (LinearLayout) convertView.findViewById(R.id.countPanel);
            holder.todayTopics = (TextView) convertView.findViewById(R.id.today_topics);

            convertView.setTag(holder);
        } else {
            holder = (BangHolder) convertView.getTag();
        }

        if (holder != null) {
            if (showJoin) {
                holder.joinButton.setVisibility(View.VISIBLE);

                // Joined groups show a disabled badge, so taps on it are ignored. Groups that are
                // not joinable (canJoin other than 1) hide the button.
                if (bi.isJoined) {
                    holder.joinButton.setImageResource(R.drawable.icon_joined3);
                    holder.joinButton.setEnabled(false);
                } else if (bi.canJoin == 1) {
                    holder.joinButton.setImageResource(R.drawable.btn_joinbang);
                    holder.joinButton.setEnabled(true);
                    // The position is copied into a final local so that the anonymous listener can
                    // capture it.
                    final int pos = position;
                    holder.joinButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            joinBang(pos);
                        }
                    });
                } else {
                    holder.joinButton.setVisibility(View.GONE);
                }
            } else {
                holder.joinButton.setVisibility(View.GONE);
            }

            holder.title.setText(bi.title);

            // The description shows in one of three ways: inlay shows the raw text; otherwise
            // showDescription adds the "[!topic]" prefix and renders emoticons at size 16;
            // otherwise the tip is hidden.
            if (inlay) {
                holder.tip.setText(bi.desc);
            } else {
                if (showDescription) {
                    holder.tip.setText(EmoticonTextUtil.replaceWithEmoticons("[!topic]" + bi.desc, activity, 16));
                } else {
                    holder.tip.setVisibility(View.GONE);
                }
            }

            if (showCounts) {
                holder.countPanel.setVisibility(View.VISIBLE);
                holder.userCount.setText(bi.members + "");
                holder.topicCount.setText(bi.topics + "");
                // Today's topic count is blank when it is missing or exactly "0". For example, "5"
                // shows 5, while "0" and "" both show nothing.
                if (!TextUtils.isEmpty(bi.today_topics) && !bi.today_topics.equals("0"))
                    holder.todayTopics.setText(String.valueOf(bi.today_topics));
                else holder.todayTopics.setText("");
            } else {
                holder.countPanel.setVisibility(View.GONE);
            }

            if (showArrow) {
                holder.arrowIcon.setVisibility(View.VISIBLE);
            } else {
                holder.arrowIcon.setVisibility(View.GONE);
            }
            ImageLoader2.loadThumbnail(activity, bi.icons64, holder.bangIcon, R.drawable.ic_default_small);
            // Marks the row as needing a fresh layout after its texts and visibilities changed.
            convertView.forceLayout();
        }

        return convertView;
    }

    /**
     * The position goes to the hosting activity: BangMapListActivity joins the group and
     * BangMapActivity selects the item. Any other host ignores the tap.
     */
    private void joinBang(int pos) {
        if (activity instanceof BangMapListActivity)
            ((BangMapListActivity) activity).joinBang(pos);
        else if (activity instanceof BangMapActivity)
            ((BangMapActivity) activity).selectItem(pos);
    }

    class BangHolder {
        TextView title;
        TextView tip;
        TextView userCount;
        TextView topicCount;
        RatioImageView bangIcon;
        LinearLayout countPanel;
        ImageView joinButton;
        ImageView arrowIcon;
        TextView todayTopics;

        private BangHolder() {}
    }
}
