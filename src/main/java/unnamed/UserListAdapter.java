/*
 * A list adapter that shows one row per user, with location, name, reply and topic counts, and an
 * avatar loaded through ImageLoader2 with a default head image. The list is held as passed, so the
 * caller must call notifyDataSetChanged after changing it. Rows are inflated through the
 * Activity's inflater, so the adapter must be built with an Activity context.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.util.ArrayList;

public class UserListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<UserInfoVO> userList;

    @Override
    public Object getItem(int i) {
        return getUserAt(i);
    }
    
    public UserListAdapter(Context context, ArrayList<UserInfoVO> userList) {
        this.context = context;
        this.userList = userList;
    }

    @Override
    public int getCount() {
        // A null list passed to the constructor makes this throw; no empty fallback exists here.
        return userList.size();
    }

    public UserInfoVO getUserAt(int position){
    	return userList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        UserInfoVO cvo = userList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // The cast throws ClassCastException if the context is not an Activity, for example an
            // application context.
            convertView = ((Activity) context).getLayoutInflater()
                    .inflate(R.layout.item_user_list, null);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.thumb);
            holder.locationView = (TextView) convertView.findViewById(R.id.loc);
            holder.nickNameView = (TextView) convertView.findViewById(R.id.nickName);
            holder.replyCountView = (TextView) convertView.findViewById(R.id.replyCount);
            holder.topicCountView = (TextView) convertView.findViewById(R.id.topicCount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.locationView.setText(cvo.location);
        holder.nickNameView.setText(cvo.user_name);
        // Prefixing with an empty string makes the count plain text; passing an int to setText
        // would look it up as a string resource id.
        holder.replyCountView.setText("" + cvo.reply_count);
        holder.topicCountView.setText("" + cvo.topic_count);
        
        // The avatar URL is kept on the view's tag before the load starts, so each recycled row
        // carries the URL it currently shows.
        holder.thumbView.setTag(cvo.avatar100);
        // The default head drawable is shown while the avatar loads or if it cannot be loaded.
        ImageLoader2.loadTransformed(context, cvo.avatar100, holder.thumbView, R.drawable.default_user_head);
        return convertView;
    }

    public class ViewHolder {
        ImageView thumbView;
        TextView locationView;
        TextView nickNameView;
        TextView replyCountView;
        TextView topicCountView;
    }
}
