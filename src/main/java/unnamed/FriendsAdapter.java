/*
 * Shows a list of friends, each row with avatar, name and baby info, using a holder in the view
 * tag to reuse rows. setFriends must run before the list first asks for a count or a view, because
 * it supplies both the data and the LayoutInflater that getView uses. The avatar URL comes from
 * getAvatar when present and otherwise from getAvatars.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.vo.Friend;

import java.util.List;

public class FriendsAdapter extends BaseAdapter{
	private Context context;
	private ImageLoader imageLoader;
	private List<Friend> friends;
	private LayoutInflater inflater;
	public FriendsAdapter(Context context) {
		super();
		this.context = context;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=null;
		FriendHolder holder;
		// On a new row, inflate it and cache its three child views in a new holder.
		if(convertView==null){
			view=inflater.inflate(R.layout.adapter_friends, null);
			holder=new FriendHolder();
			holder.avatar = (RatioImageView)view.findViewById(R.id.adapter_friends_my_avatar);
			holder.nameText = (TextView) view.findViewById(R.id.adapter_friends_tv_name);
			holder.statusText = (TextView)view.findViewById(R.id.adapter_friends_tv_status);
			view.setTag(holder);
		}else{
			holder=(FriendHolder)convertView.getTag();
			view=convertView;
		}
		Friend friend = friends.get(position);
		// A null entry is skipped, so no field is set for that row.
		if (friend!=null) {
			holder.nameText.setText(friend.getUser_name());
			holder.statusText.setText(friend.getBaby_info());
			// Falls back to getAvatars when getAvatar is null; with both null no image load
			// starts.
			if(friend.getAvatar()!=null){
				imageLoader.load(holder.avatar, friend.getAvatar().getW100(), R.drawable.default_user_head);
			}else{
				if (friend.getAvatars()!=null) {
					imageLoader.load(holder.avatar, friend.getAvatars().getW100(), R.drawable.default_user_head);
				}
			}
		}
		
		return view;
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the caller must notify or set the adapter afterwards.
	 */
	public void setFriends(List<Friend> friends) {
		this.friends = friends;
		this.inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	static class FriendHolder{
		RatioImageView avatar;
		TextView nameText;
		TextView statusText;
	}
}
