/*
 * Lists FlowItemVO entries as rows showing sender name, time, baby info, a heading chosen by
 * post_id, the quoted text with emoticons, a fixed content line and a title. The context must be a
 * GetFlowListActivity. The inflater comes from casting it to Activity, and a tap on the avatar
 * forwards the row position to that activity's openUserProfile. A holder kept in each row's tag
 * saves view lookups on recycled rows, and avatars load through one ImageLoader created per
 * adapter.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.GetFlowListActivity;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.vo.FlowItemVO;

import java.util.ArrayList;

public class FlowListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<FlowItemVO> items;

	private ImageLoader imageLoader;

	public FlowListAdapter(Context context, ArrayList<FlowItemVO> items,
			ListView listview) {
		super();
		this.context = context;
		this.items = items;
		this.imageLoader = new ImageLoader(this.context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getFlowItem(position);
	}

	public FlowItemVO getFlowItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FlowHolder holder;
		if (convertView == null) {
			holder = new FlowHolder();
			// Casting the context to Activity means any non-Activity Context throws
			// ClassCastException here.
			convertView = ((Activity) this.context).getLayoutInflater().inflate(
					R.layout.item_flow_list, null);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.quoteContent = (TextView) convertView.findViewById(R.id.quote_content);
			holder.quoteHead = (TextView) convertView.findViewById(R.id.quote_head);
			holder.thumb = (RatioImageView) convertView.findViewById(R.id.thumb);
			holder.bangTitle = (TextView) convertView.findViewById(R.id.bangtitle);
			holder.addTime = (TextView) convertView.findViewById(R.id.addTime);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			// Transparent backgrounds and disabled long-click are set once at inflation because
			// they do not vary per item.
			holder.quoteContent.setBackgroundColor(Color.TRANSPARENT);
			holder.content.setBackgroundColor(Color.TRANSPARENT);
			holder.quoteContent.setLongClickable(false);
			holder.content.setLongClickable(false);
			convertView.setTag(holder);
		} else {
			holder = (FlowHolder) convertView.getTag();
		}

		FlowItemVO item = this.items.get(position);
		holder.nickname.setText(item.user_name);
		holder.addTime.setText(item.time_str);
		holder.state.setText(item.baby_info);

		// A nonzero post_id selects the heading for a reply to a comment, and zero selects the
		// heading for a reply to a topic.
		if(item.post_id!=0){
			holder.quoteHead.setText("回复我的评论：");
		}else{
			holder.quoteHead.setText("回复我的话题：");
		}

		// Emoticon codes in the quoted text are replaced through EmoticonTextUtil before display.
		holder.quoteContent.setText(EmoticonTextUtil.replaceWithEmoticons(item.content_text,context,16));
		holder.content.setText("送来一朵鲜花");

		holder.bangTitle.setText(item.bang_title);
		
		final GetFlowListActivity activity = (GetFlowListActivity)context;
		// A fresh listener is set on every bind, so a recycled row opens the profile for its
		// current position, not the one it was first built for.
		holder.thumb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.openUserProfile(position);
			}
		});
		
		// The image is loaded on every bind, so a reused avatar view is pointed at the current
		// item's URL.
		this.imageLoader.load(holder.thumb, item.avatar,
				R.drawable.default_user_head);

		return convertView;
	}

	public class FlowHolder {
		TextView content;
		TextView nickname;
		TextView quoteContent;
		TextView quoteHead;
		RatioImageView thumb;
		TextView bangTitle;
		TextView addTime;
		TextView state;
	}
}
