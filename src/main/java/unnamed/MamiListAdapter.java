/*
 * Lists users as rows with avatar, name, an optional baby-info line and an optional topic title,
 * recycling row views through a holder stored in the view tag. Each optional line is hidden when
 * its source string is null or empty. The topic title gets a fixed token prefixed before it passes
 * through EmoticonTextUtil. Avatars load through ImageLoader2 with a default head drawable.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.util.ArrayList;

public class MamiListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<UserInfoVO> users;
    
    public MamiListAdapter(final Context context, ArrayList<UserInfoVO> users, ListView listview) {
        super();
        this.context = context;
        this.users = users;
    }
    
    @Override
    public int getCount() {
        // The user list must be non-null, since nothing replaces the one given to the constructor.
        return users.size();
    }
    
    @Override
    public Object getItem(int position) {
        return getUser(position);
    }
    
    public UserInfoVO getUser(int position) {
        return users.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when users are inserted or removed.
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MamiHolder holder;
        if (convertView == null) {
            holder = new MamiHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_mami_list_hospital, null);
            holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.tip = (TextView) convertView.findViewById(R.id.tip);
            holder.topic = (TextView) convertView.findViewById(R.id.topic);
            convertView.setTag(holder);
        } else {
            holder = (MamiHolder) convertView.getTag();
        }
        
        UserInfoVO user = this.users.get(position);
        holder.name.setText(user.user_name);
        // Baby info is wrapped in parentheses, so "abc" shows as "(abc)". A null or empty value
        // hides the line, and both branches set visibility, so a recycled row never keeps the
        // previous user's state.
        if(user.babyInfo != null && user.babyInfo.length() > 0){
            holder.tip.setText(String.format("(%s)", user.babyInfo));
            holder.tip.setVisibility(View.VISIBLE);
        }else{
            holder.tip.setVisibility(View.GONE);
        }
        if(user.show_topic_title != null && user.show_topic_title.length() >0){
            // The fixed token is prepended so EmoticonTextUtil processes it together with the
            // title text.
            holder.topic.setText(EmoticonTextUtil.replaceWithEmoticons("[!topic]"+user.show_topic_title, context, 16));
            holder.topic.setVisibility(View.VISIBLE);
        }else{
            // Clearing the text as well as hiding the view keeps the previous user's topic out of
            // the reused row.
            holder.topic.setText("");
            holder.topic.setVisibility(View.GONE);
        }
        // Loaded on every bind so a reused thumb view is pointed at this user's avatar100 URL.
        ImageLoader2.loadThumbnail(context, user.avatar100, holder.thumb,R.drawable.default_user_head);
        
        return convertView;
    }
    
    class MamiHolder {
        ImageView thumb;
        TextView  name;
        TextView  tip;
        TextView  topic;

        private MamiHolder() {}
    }
}
