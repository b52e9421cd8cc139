/*
 * Adapter with at most one row. When the user list is non-empty, that row holds up to four user
 * avatars with names, and tapping it asks SearchActivity to open the full user list. It sits
 * inside CompositeAdapter, which can pass in recycled views from other sections.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.SearchActivity;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.util.ArrayList;

public class ListItemHolder extends BaseAdapter {


    private Activity activity;

    private ArrayList<UserInfoVO> users;
    public ListItemHolder(Context context,ArrayList<UserInfoVO> ulist){
        users=ulist;
        this.activity = (Activity) context;
    }

    @Override
    public int getCount() {
        // One row for any non-empty list and zero otherwise, so an empty list hides the whole
        // section.
        return users.size()>0?1:0;
    }

    @Override
    public Object getItem(int position) {
        // The single row stands for the whole list, so every position returns the list itself.
        return users;
    }

    @Override
    public long getItemId(int position) {

        return 1;
    }
    
    @Override
    public int getItemViewType(int position) {
    	
        return 0;
    }
    class ListItemTag{
        LinearLayout container;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// A recycled view with no tag, or one tagged with a topic row holder, comes from another
    	// layout and is discarded so that a fresh user row is inflated.
    	if(convertView!=null){
    		Object tag=convertView.getTag();
    		if(tag==null){
    			convertView=null;
    		}else{
    			if(tag instanceof TopicListAdapter.ViewHolder){
    				convertView=null;
    			}
    		}
    		
    		
    	}
        
        final ListItemTag holder;
        if (convertView == null) {
            holder = new ListItemTag();
            convertView = activity.getLayoutInflater().inflate(R.layout.item_list_users,null);

            holder.container = (LinearLayout) convertView.findViewById(R.id.container);
            convertView.setTag(holder);
        }else{
        	holder=(ListItemTag)convertView.getTag();
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SearchActivity) activity).openUserList();
            }
        });
        // Old avatars are removed before new ones are added, since recycled rows keep their
        // children. At most four users are shown: ten users still give four avatars.
        holder.container.removeAllViews();
        int len=users.size();
        for(int i=0;i< Math.min(len, 4);i++){
            UserInfoVO uio=users.get(i);
            View layout = activity.getLayoutInflater().inflate(R.layout.item_user, null);
            ImageView ivThumb=(ImageView)layout.findViewById(R.id.thumb);
            TextView tvName=(TextView)layout.findViewById(R.id.text);
            String usrName=uio.user_name;
            tvName.setText(usrName);
            // Each avatar view carries its user under tag_first.
            ivThumb.setTag(R.id.tag_first,uio);
            ImageLoader2.loadTransformed(activity, uio.avatar100, ivThumb, R.drawable.default_user_head);
            holder.container.addView(layout);
        }

        return convertView;
    }
}
