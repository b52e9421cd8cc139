/*
 * Feeds a ListView with one row per HospitalRadierVO and reuses rows through a RaidersHolder kept
 * as the view tag. getView fills the title, the author-and-time line, and the reply and flower
 * counts. It shows or hides the reply and flower buttons by the from flag and rebuilds the
 * thumbnail strip from snapImgList on every bind. Button clicks call back into the hosting
 * activity: it must be a HospitalRaidersListActivity when type is 0 and an
 * EssentialTopicListActivity otherwise. The position and the item are passed along so the activity
 * can act on the right row.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.EssentialTopicListActivity;
import com.prinodor.mmbang.activity.HospitalRaidersListActivity;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.HospitalRadierVO;

import java.util.ArrayList;

public class HospitalRaidersAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HospitalRadierVO> items;
    /**
     * Chooses which activity class the click handlers cast the context to: 0 means
     * HospitalRaidersListActivity and any other value means EssentialTopicListActivity.
     */
    protected int type;
    /**
     * Controls the buttons on the bottom bar: 0 hides both the reply and flower buttons, and any
     * other value shows them.
     */
    private int from;
    /**
     * Keeps the given list itself, not a copy, so the caller changes that list and then calls
     * notifyDataSetChanged.
     */
    public HospitalRaidersAdapter(Context ctx, int from, ArrayList<HospitalRadierVO> list, int type,
            ListView lv) {
        context = ctx;
        items = list;
        this.type = type;
        this.from = from;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BaseActivity activity = (BaseActivity)context;
        final HospitalRadierVO cvo = items.get(position);
        RaidersHolder holder;
        // A new row is inflated and its child views are looked up once. A recycled row gets the
        // same holder back from its tag, so those lookups are skipped.
        if (convertView == null) {
            holder = new RaidersHolder();
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_radier_list, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.addTime = (TextView) convertView.findViewById(R.id.addTime);
            holder.imgContainer = (LinearLayout) convertView.findViewById(R.id.imgContainer);
            holder.topicNotExistLayout = (LinearLayout) convertView.findViewById(R.id.topic_not_exist_layout);
            holder.cmtCount = (TextView) convertView.findViewById(R.id.cmtCount);
            holder.flrCount = (TextView) convertView.findViewById(R.id.flrCount);
            holder.bottomBar = convertView.findViewById(R.id.bottom_bar);
            // rbtn and btnFlow are searched for under bottom_bar, so the row layout must nest both
            // buttons inside that bar.
            holder.rbtn = holder.bottomBar.findViewById(R.id.rbtn);
            holder.btnFlow = holder.bottomBar.findViewById(R.id.btnFlow);
            convertView.setTag(holder);
        } else {
            holder = (RaidersHolder) convertView.getTag();
        }
        
        holder.title.setText(EmoticonTextUtil.replaceWithEmoticons(cvo.title, context, 16));
        holder.addTime.setText(cvo.user_name + "  " + cvo.time_str);
        // The reply counter shows max_post_id and the flower counter shows flowers, both formatted
        // by StringUtil.formatNumber.
        holder.cmtCount.setText(StringUtil.formatNumber(cvo.max_post_id));
        holder.flrCount.setText(StringUtil.formatNumber(cvo.flowers));
        
        
        // Both branches set visibility explicitly because a recycled row still carries the state
        // left by the item it showed before.
        if(from==0){
        	holder.rbtn.setVisibility(View.GONE);
        	holder.btnFlow.setVisibility(View.GONE);
        } else {
        	holder.rbtn.setVisibility(View.VISIBLE);
        	holder.btnFlow.setVisibility(View.VISIBLE);
        }
        
        // Already-flowered items get a disabled flower button; the enabled case is reset for
        // recycled rows too.
        if(cvo.is_flowered){
        	holder.btnFlow.setEnabled(false);
        } else {
        	holder.btnFlow.setEnabled(true);
        }
        
        // Listeners are replaced on every bind so that the captured position and cvo belong to the
        // current item, not to the item the recycled row was first built for.
        holder.rbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(type == 0){
					HospitalRaidersListActivity act = (HospitalRaidersListActivity)context;
					act.replyToTopic(position,cvo);
				} else {
					EssentialTopicListActivity act = (EssentialTopicListActivity)context;
					act.replyToTopic(position, cvo);
				}
			}
		});
        
        holder.btnFlow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The raiders list is flowered through flowerTopic and the essential list through
				// sendFlower; both take only the position.
				if(type == 0){
					HospitalRaidersListActivity act = (HospitalRaidersListActivity)context;
					act.flowerTopic(position);
				} else {
					EssentialTopicListActivity act = (EssentialTopicListActivity)context;
					act.sendFlower(position);
				}
			}
		});
        
        // Old thumbnails are removed first because recycled rows keep their children. Each URL
        // then gets a 65dp square center-cropped ImageView with a 10dp left margin and 5dp on the
        // other sides. For example, three URLs give exactly three images.
        if(holder.imgContainer != null){
            holder.imgContainer.removeAllViews();
            int n = cvo.snapImgList.size();
            int margin = DensityUtil2.dip2px(context, 5);
            for (int i = 0; i < n; i++) {
                String imgUrl = cvo.snapImgList.get(i);
                ImageView iv = new ImageView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        DensityUtil2.dip2px(context, 65), DensityUtil2.dip2px(context, 65));
                lp.setMargins(DensityUtil2.dip2px(context, 10), margin, margin, margin);
                iv.setLayoutParams(lp);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader2.loadThumbnail(context, imgUrl, iv, R.drawable.ic_default_small);
                holder.imgContainer.addView(iv);
            }
        }
        return convertView;
    }

    /**
     * Caches the child views of one row so that getView can refill a recycled row without calling
     * findViewById again.
     */
    public class RaidersHolder {
        TextView title;
        TextView addTime;
        LinearLayout imgContainer;
        LinearLayout topicNotExistLayout;
        TextView cmtCount;
        TextView flrCount;
        View rbtn;
        View btnFlow;
        View bottomBar;
    }
}
