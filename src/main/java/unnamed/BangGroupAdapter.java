/*
 * Binds year groups and their bang items to an ExpandableListView, building rows from
 * item_list_mymmb and group headers from item_expand_group_bg1. Group titles and child lists are
 * parallel lists indexed by group position, and setChildData swaps the children and refreshes. Row
 * taps and join taps go back to the host through openBang and joinBang, which check whether it is
 * a SameAgeBangMapListActivity or a BangMapActivity; the context must be an Activity, because both
 * views inflate through it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.bang.activity.BangMapActivity;
import com.prinodor.mmbang.bang.activity.SameAgeBangMapListActivity;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.vo.BangItemVO;

import java.util.ArrayList;

/**
 * Expandable list whose groups are year titles and whose children are bang items. childData must
 * hold one inner list per group title, because getChildrenCount and getChild index it by group
 * position.
 */
public class BangGroupAdapter extends BaseExpandableListAdapter {
    /**
     * Group headers in display order; getGroupCount and getGroup read it directly, so its size is
     * the number of groups.
     */
    private ArrayList<String> groupTitles;
    /**
     * The outer index is the group position and the inner index the child position, as getChild
     * reads them.
     */
    private ArrayList<ArrayList<BangItemVO>> childData;
    /**
     * Used both to inflate views, which needs an Activity, and to route clicks to the host.
     */
    private Context context;

    public BangGroupAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<BangItemVO>> childData,
            ExpandableListView listView) {
        this.context = context;
        this.groupTitles = groups;
        this.childData = childData;
    }

    /**
     * Only the child lists are replaced, so the new data must still line up with the existing
     * groupTitles.
     */
    public void setChildData(ArrayList<ArrayList<BangItemVO>> childData){
        this.childData = childData;
        notifyDataSetChanged();
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Positions outside the current data throw IndexOutOfBoundsException, as ArrayList.get
        // does.
        return childData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within their group, because the bare child position is
        // returned.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final BangItemVO bangItem = (BangItemVO) getChild(groupPosition, childPosition);
        BangViewHolder holder;

        if (convertView == null) {
            holder = new BangViewHolder();
            // A context that isn't an Activity fails this cast with ClassCastException.
            Activity activity = (Activity) context;
            // Inflated with a null parent, so the layout params on the row layout's root are not
            // applied.
            convertView = activity.getLayoutInflater().inflate(R.layout.item_list_mymmb, null);
            holder.tip = (TextView) convertView.findViewById(R.id.bangTip);
            holder.userCount = (TextView) convertView.findViewById(R.id.bangUserCount);
            holder.topicCount = (TextView) convertView.findViewById(R.id.bangTopicCount);
            holder.title = (TextView) convertView.findViewById(R.id.bangTitle);
            holder.icon = (RatioImageView) convertView.findViewById(R.id.bangIconImg);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.arrowIcon);
            holder.joinButton = (ImageView) convertView.findViewById(R.id.bangbtn);
            holder.countPanel = (LinearLayout)convertView.findViewById(R.id.countPanel);
            convertView.setTag(holder);
        } else {
            holder = (BangViewHolder) convertView.getTag();
        }
        
        // Reattached on every bind so a recycled row opens its current item, not the one it was
        // inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBang(bangItem);
            }
        });
            
        // Joined items show a disabled button, canJoin == 1 gives an enabled join button, and any
        // other value hides it. Each visible branch sets VISIBLE again because a recycled view may
        // have been hidden.
        if (bangItem.isJoined) {
            holder.joinButton.setVisibility(View.VISIBLE);
            holder.joinButton.setImageResource(R.drawable.icon_joined3);
            holder.joinButton.setEnabled(false);
        } else if (bangItem.canJoin == 1) {
            holder.joinButton.setVisibility(View.VISIBLE);
            holder.joinButton.setImageResource(R.drawable.btn_joinbang);
            holder.joinButton.setEnabled(true);
            holder.joinButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    joinBang(bangItem);
                }
            });
        } else {
            holder.joinButton.setVisibility(View.GONE);
        }

        holder.title.setText(bangItem.title);
        holder.tip.setText(bangItem.desc);
        holder.countPanel.setVisibility(View.VISIBLE);
        // The counts are concatenated to strings because setText(int) would treat the number as a
        // resource id.
        holder.userCount.setText("" + bangItem.members);
        holder.topicCount.setText("" + bangItem.topics);
        // The arrow is hidden on every row of this list.
        holder.arrowIcon.setVisibility(View.GONE);

        // Glide's SOURCE strategy keeps the original downloaded image on disk.
        ImageLoadConfig config = new ImageLoadConfig(DiskCacheStrategy.SOURCE,false);
        // ic_default_small shows in the icon view until icons64 has loaded.
        ImageLoader2.loadWithConfigAndPlaceholder(context, bangItem.icons64, holder.icon, R.drawable.ic_default_small, config);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Same per-group indexing as getChild; an empty inner list gives a group with no children.
        return childData.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions, so they match the index getGroup takes.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            Activity activity = (Activity) context;
            // Same Activity cast as the child rows, with the same need for an Activity context.
            convertView = activity.getLayoutInflater().inflate(R.layout.item_expand_group_bg1, null);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.typeText);
        // The group title is shown with the year suffix 年 appended.
        tv.setText(groupTitles.get(groupPosition) + "年");

        ImageView iv = (ImageView) convertView.findViewById(R.id.thumb);
        // The indicator is set on every bind because group views are recycled across expanded and
        // collapsed groups.
        if (isExpanded) {
            iv.setImageResource((R.drawable.expanlist_indicator_up));
        } else {
            iv.setImageResource(R.drawable.expanlist_indicator_down);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds a row's child views in its tag so a recycled row skips the findViewById calls.
     */
    class BangViewHolder {
        RatioImageView icon;
        TextView title;
        TextView tip;
        ImageView joinButton;
        TextView userCount;
        TextView topicCount;
        ImageView arrowIcon;
        LinearLayout countPanel;

        private BangViewHolder() {}
    }

    /**
     * Dispatches on the hosting activity's type. Any other context makes the click do nothing.
     */
    private void openBang(BangItemVO bangItem) {
        if(context instanceof SameAgeBangMapListActivity){
            ((SameAgeBangMapListActivity)context).openBangDetail(bangItem);
        }else if(context instanceof BangMapActivity){
            ((BangMapActivity)context).updateCurrentBang(bangItem);
        }
    }

    /**
     * Same dispatch as openBang: only the two known activities handle a join, and any other
     * context ignores it.
     */
    private void joinBang(BangItemVO bangItem){
        if(context instanceof SameAgeBangMapListActivity){
            ((SameAgeBangMapListActivity)context).joinBang(bangItem);
        }else if(context instanceof BangMapActivity){
            ((BangMapActivity)context).addBang(bangItem);
        }
    }
}
