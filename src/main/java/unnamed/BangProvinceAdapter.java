/*
 * Feeds an expandable list whose groups are the entries of titleGroups and whose children are the
 * BangItemVO lists at the same index of childDataList. Group rows show the title, an optional
 * child count in parentheses and an up or down arrow. Child rows show a bang's title, description,
 * member and topic counts, icon and a join control. Taps on a child row or its join button go
 * through openBang and joinBang to whichever of two host activities the context is, so the context
 * must be an Activity. Callers swap child data with setChildData and choose which groups show no
 * count with setMunicipalityMap.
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
import com.prinodor.mmbang.bang.activity.SameCityBangMapListActivity;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.vo.BangItemVO;

import java.util.ArrayList;
import java.util.HashMap;

public class BangProvinceAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<String> titleGroups;
    private ArrayList<ArrayList<BangItemVO>> childDataList;
    private ExpandableListView listView;
    /**
     * Group titles present as keys here get no count in their header; the Integer values are never
     * read. It starts empty, so every header shows its count until a map is set.
     */
    private HashMap<String,Integer> municipalityMap=new HashMap<String,Integer>();

    public BangProvinceAdapter(Context ctx,
                               ArrayList<String> titleGroups,
                               ArrayList<ArrayList<BangItemVO>> childDataList,
                               ExpandableListView listview) {
        context=ctx;
        this.titleGroups=titleGroups;
        this.childDataList=childDataList;
        listView=listview;
    }

    /**
     * Replaces the children wholesale and redraws. The new list must still hold one inner list per
     * entry of titleGroups, since getChildrenCount indexes it by group position.
     */
    public void setChildData(ArrayList<ArrayList<BangItemVO>> mChildDataList) {
        this.childDataList = mChildDataList;
        notifyDataSetChanged();

    }

    /**
     * Does not call notifyDataSetChanged, so headers pick up the new map only on their next
     * redraw. Passing null hides every count; see the check in getGroupView.
     */
    public void setMunicipalityMap(HashMap<String, Integer> municipalityMap) {
        this.municipalityMap = municipalityMap;
    }

    /**
     * Caches a child row's subviews on the row's tag so recycled rows skip findViewById.
     */
    class BangViewHolder{
        TextView title;
        TextView tip;
        TextView userCount;
        TextView topicCount;
        RatioImageView icon;
        LinearLayout countPanel;
        ImageView joinButton;
        ImageView arrowIcon;
    }
    public Object getChild(int groupPosition, int childPosition) {
        return childDataList.get(groupPosition).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        BangViewHolder holder;
        final BangItemVO bi=(BangItemVO)getChild(groupPosition,childPosition);
        if(convertView==null){
            holder = new BangViewHolder();
            // The context is cast to Activity to reach its inflater; a non-Activity context throws
            // ClassCastException here.
            Activity act=(Activity)context;
            convertView=act.getLayoutInflater().inflate(R.layout.item_list_mymmb, null);
            holder.tip = (TextView) convertView.findViewById(R.id.bangTip);
            holder.userCount = (TextView) convertView.findViewById(R.id.bangUserCount);
            holder.topicCount = (TextView) convertView.findViewById(R.id.bangTopicCount);
            holder.title = (TextView) convertView.findViewById(R.id.bangTitle);
            holder.icon = (RatioImageView) convertView.findViewById(R.id.bangIconImg);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.arrowIcon);
            holder.joinButton = (ImageView) convertView.findViewById(R.id.bangbtn);
            holder.countPanel = (LinearLayout) convertView.findViewById(R.id.countPanel);
            convertView.setTag(holder);
        }
        else{
            holder=(BangViewHolder)convertView.getTag();
        }
        // The listener is set again on every bind because a recycled row would otherwise open the
        // item it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBang(bi);
            }
        });

        // There are three join states. An already joined bang shows a disabled joined icon,
        // canJoin equal to 1 shows an active join button, and any other value hides the button.
        if(bi.isJoined){
            holder.joinButton.setVisibility(View.VISIBLE);
            holder.joinButton.setImageResource(R.drawable.icon_joined3);
            holder.joinButton.setEnabled(false);
        }
        else{
            if(bi.canJoin==1){
                holder.joinButton.setVisibility(View.VISIBLE);
                holder.joinButton.setImageResource(R.drawable.btn_joinbang);
                holder.joinButton.setEnabled(true);
                holder.joinButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        joinBang(bi);
                    }
                });
            }
            else{
                holder.joinButton.setVisibility(View.GONE);
            }
        }
        holder.title.setText(bi.title);
        holder.tip.setText(bi.desc);
        holder.countPanel.setVisibility(View.VISIBLE);
        // Each count is concatenated onto an empty string to get a String, because passing the int
        // alone would be taken as a resource id.
        holder.userCount.setText(""+bi.members);
        holder.topicCount.setText(""+bi.topics);
        holder.arrowIcon.setVisibility(View.GONE);

        // Icons are cached on disk in their source form (Glide's SOURCE strategy), with the small
        // default drawable as placeholder.
        ImageLoadConfig config = new ImageLoadConfig(DiskCacheStrategy.SOURCE, false);
        ImageLoader2.loadWithConfigAndPlaceholder(context, bi.icons64, holder.icon, R.drawable.ic_default_small, config);
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        return childDataList.get(groupPosition).size();
    }

    public Object getGroup(int groupPosition) {
        return titleGroups.get(groupPosition);
    }

    public int getGroupCount() {
        return titleGroups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView=((Activity)context).getLayoutInflater().inflate(R.layout.item_expand_group_bg1,null);
        }

        TextView tv=(TextView)convertView.findViewById(R.id.typeText);
        tv.setText(titleGroups.get(groupPosition));
        // The count shows only when a map is set and this title is not a key in it. A group with
        // five children that is not in the map shows (5); a group whose title is in the map shows
        // nothing.
        if(municipalityMap!=null&&!municipalityMap.containsKey(titleGroups.get(groupPosition))){
            TextView tvCount=(TextView)convertView.findViewById(R.id.countText);
            tvCount.setText(String.format("(%d)",getChildrenCount(groupPosition)));
            tvCount.setVisibility(View.VISIBLE);
        }
        else{
            ((TextView)convertView.findViewById(R.id.countText)).setVisibility(View.GONE);
        }
        ImageView iv=(ImageView)convertView.findViewById(R.id.thumb);
        // The arrow follows the expanded state and is set on each bind because header views are
        // recycled.
        if (isExpanded){
            iv.setImageResource(R.drawable.expanlist_indicator_up);
        }
        else{
            iv.setImageResource(R.drawable.expanlist_indicator_down);
        }
        return convertView;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    /**
     * A tapped row opens the bang detail on the same-city list screen or becomes the current bang
     * on the map screen; any other host ignores the tap.
     */
    private void openBang(BangItemVO bi){
        if(context instanceof SameCityBangMapListActivity) {
            ((SameCityBangMapListActivity)context).openBangDetail(bi);
        }
        else if(context instanceof BangMapActivity) {
            ((BangMapActivity)context).updateCurrentBang(bi);
        }
    }
    /**
     * Join requests reach the host activity the same way as row taps; other hosts do nothing.
     */
    private void joinBang(BangItemVO bi) {
        if(context instanceof SameCityBangMapListActivity) {
            ((SameCityBangMapListActivity)context).joinBang(bi);
        }
        else if(context instanceof BangMapActivity) {
            ((BangMapActivity)context).addBang(bi);
        }
    }
}
