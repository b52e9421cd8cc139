/*
 * Fills a ListView with one row per TopicItemVO and reuses each row's views through a TopicHolder
 * stored in the view tag. getView sets the nickname, the time, the reply and flower counts and the
 * emoticon-processed title. It disables the flower button for items that are already flowered and
 * rebuilds the thumbnail strip from snapImgList each time. Reply and flower clicks go to the host,
 * which must be a HospitalTopicListActivity. A tap on the avatar opens the author's personal page
 * with the item's user id, name and avatar. The constructor keeps the caller's list itself, so the
 * caller changes it and then calls notifyDataSetChanged.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.HospitalTopicListActivity;
import com.prinodor.mmbang.activity.PersonalActivityNew;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.TopicItemVO;
import com.prinodor.mmbang.widget.CustomImageView;

import java.util.ArrayList;

public class HospitalTopicAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TopicItemVO> items;
    protected int type;

    public HospitalTopicAdapter(Context ctx, ArrayList<TopicItemVO> list, int type,
            ListView lv) {
        context = ctx;
        items = list;
        this.type = type;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getTopic(i);
    }
    
    /**
     * Reads straight from the backing list, so a position outside 0 to size-1 throws
     * IndexOutOfBoundsException, as ArrayList.get does.
     */
    public TopicItemVO getTopic(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Logs every bind with whether a recycled view was supplied, then logs the item's user
        // name and id.
        LogUtil.logError("Corvin", "getView position is "+position+" convertView == null"
                +(convertView == null));
        final TopicItemVO cvo = items.get(position);
        LogUtil.logInfo("tag", "cvo"+cvo.user_name+","+cvo.user_id);
        TopicHolder holder;
        // The layout is inflated and its children are looked up only when no recycled row is
        // passed; otherwise the holder comes back from the tag.
        if (convertView == null) {
            holder = new TopicHolder();
            convertView = ((Activity) context).getLayoutInflater()
                    .inflate(R.layout.item_hospital_topic_item, null);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.addTime = (TextView) convertView.findViewById(R.id.addTime);
            holder.flrCount = (TextView) convertView.findViewById(R.id.flrCount);
            holder.nickName = (TextView) convertView.findViewById(R.id.addNickName);
            holder.avatar = (ImageView) convertView.findViewById(R.id.useravata);
            holder.imgContainer = (LinearLayout) convertView.findViewById(R.id.imgContainer);
            holder.notExistLayout = (LinearLayout) convertView.findViewById(R.id.topic_not_exist_layout);
            holder.cmtCount = (TextView) convertView.findViewById(R.id.cmtCount);
            holder.rbtn = convertView.findViewById(R.id.rbtn);
            holder.btnFlow = convertView.findViewById(R.id.btnFlow);
            convertView.setTag(holder);
        } else {
            holder = (TopicHolder) convertView.getTag();
        }
        
        // Set in both branches because a recycled row may still be disabled from a flowered item
        // it showed earlier.
        if(cvo.is_flowered){
        	holder.btnFlow.setEnabled(false);
        } else {
        	holder.btnFlow.setEnabled(true);
        }
        
        // Listeners are replaced on each bind so that the captured position and cvo match the
        // current item. The cast requires the adapter's context to be a HospitalTopicListActivity.
        holder.rbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    HospitalTopicListActivity act = (HospitalTopicListActivity)context;
                act.replyToPost(position, cvo);
			    
			}
		});
        
        holder.btnFlow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    HospitalTopicListActivity act = (HospitalTopicListActivity)context;
			    act.flowerTopic(position);
			}
		});

        // Hidden on every bind, and nothing in this adapter makes it visible.
        holder.notExistLayout.setVisibility(View.GONE);
        holder.addTime.setText(cvo.time_str);
        holder.nickName.setText(cvo.user_name);
        // The reply count comes from max_post_id and the flower count from flowers, both formatted
        // through StringUtil.formatNumber.
        holder.cmtCount.setText(StringUtil.formatNumber(cvo.max_post_id));
        holder.flrCount.setText(StringUtil.formatNumber(cvo.flowers));
        holder.content.setText(EmoticonTextUtil.replaceWithEmoticons(cvo.title,context,16));
        // The avatar is loaded and made clickable only when the inflated layout contains a
        // useravata view.
        if (holder.avatar != null) {
            ImageLoader2.loadThumbnail(context, cvo.avatar, holder.avatar, R.drawable.default_user_head);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // While the activity is running, the page is opened through
                    // PersonalActivityNew.start. Otherwise an Intent with userid, username and
                    // avatar_url extras is started directly. Any exception in either path is
                    // caught and dropped, so a failed launch does nothing.
                    try{
                        BaseActivity activity = (BaseActivity) context;
                        if (activity != null && !activity.isFinishing()) {
                            PersonalActivityNew.start(activity, cvo.user_id,  cvo.user_name, cvo.avatar);
                        } else {
                            activity.startActivity(new Intent(activity, PersonalActivityNew.class)
                                .putExtra("userid", cvo.user_id)
                                .putExtra("username", cvo.user_name)
                                .putExtra("avatar_url", cvo.avatar));
                        }
                    }catch (Exception e) {
                    }                 
                }
            });
        }
        // Old thumbnails are removed first because recycled rows keep their children. Each URL
        // gets a 65dp square center-cropped CustomImageView with a 10dp left margin and 5dp
        // elsewhere. The view is added to the strip before its image load is started.
        if(holder.imgContainer != null){
            holder.imgContainer.removeAllViews();
            int n = cvo.snapImgList.size();
            int margin = DensityUtil2.dip2px(context, 5);
            for (int i = 0; i < n; i++) {
                String imgUrl = cvo.snapImgList.get(i);
                ImageView iv = new CustomImageView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        DensityUtil2.dip2px(context, 65), DensityUtil2.dip2px(context, 65));
                lp.setMargins(DensityUtil2.dip2px(context, 10), margin, margin, margin);
                iv.setLayoutParams(lp);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.imgContainer.addView(iv);
                ImageLoader2.loadThumbnail(context, imgUrl, iv, R.drawable.ic_default_small);
            }
        }
        return convertView;
    }

    /**
     * Holds one row's child views so that a recycled row is refilled without calling findViewById
     * again.
     */
    public class TopicHolder {
        TextView content;
        TextView addTime;
        TextView nickName;
        TextView cmtCount;
        TextView flrCount;
        ImageView avatar;
        LinearLayout imgContainer;
        LinearLayout notExistLayout;
        View rbtn;
        View btnFlow;
    }
}
