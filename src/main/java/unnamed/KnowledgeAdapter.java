/*
 * Lists HomeInfoNew knowledge items with icon, title, description and an optional tag label,
 * reusing rows through a holder kept in each view's tag. setItems must be called before the list
 * reads the count, since items starts null. The inflater, by contrast, is obtained in the
 * constructor. The first row gets no top padding and every other row 10dp, which spaces the items
 * apart.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.HomeInfoNew;

import java.util.List;

public class KnowledgeAdapter extends BaseAdapter{
	private Context context;
	private List<HomeInfoNew.Knowledge.Item> items;
	private LayoutInflater inflater;
	public KnowledgeAdapter(Context context) {
		super();
		this.context = context;
		this.inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Throws if setItems has not run yet, because items is null until then.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=null;
		KnowledgeHolder holder;
		if(convertView==null){
			view=inflater.inflate(R.layout.adapter_home_knowledge, null);
			holder=new KnowledgeHolder();
			holder.icon = (ImageView)view.findViewById(R.id.adapter_home_knowledge_iv_icon);
			holder.title = (TextView)view.findViewById(R.id.adapter_home_knowledge_tv_title);
			holder.description = (TextView)view.findViewById(R.id.adapter_home_knowledge_tv_description);
			holder.tag = (TextView)view.findViewById(R.id.tv_knowlege_tag);
			view.setTag(holder);
		}else{
			holder=(KnowledgeHolder)convertView.getTag();
			view=convertView;
		}
		HomeInfoNew.Knowledge.Item kn = items.get(position);
		if(kn!=null){
			// Padding is set on every bind because a recycled view can move between position 0 and
			// later positions. For example, a view built for row 3 with 10dp top padding drops to
			// 0 when reused for row 0.
			if(position==0){
				view.setPadding(view.getPaddingLeft(), DensityUtil2.dpToPx(0), view.getPaddingRight(), view.getPaddingBottom());
			}else{
				view.setPadding(view.getPaddingLeft(), DensityUtil2.dpToPx(10), view.getPaddingRight(), view.getPaddingBottom());
			}
			holder.title.setText(kn.title);
			holder.description.setText(kn.description);
			
			// The tag label shows only when tag_title has text; GONE also removes its space from
			// the row.
			if(!TextUtils.isEmpty(kn.tag_title)){
				holder.tag.setVisibility(View.VISIBLE);
				holder.tag.setText(kn.tag_title);
			}else{
				holder.tag.setVisibility(View.GONE);
			}
			ImageLoader2.loadThumbnail(context, kn.pic, holder.icon, R.drawable.ic_default_normal);
		}
		return view;
	}
	
	/**
	 * No notifyDataSetChanged here, so the caller must refresh the list after replacing items.
	 */
	public void setItems(List<HomeInfoNew.Knowledge.Item> items) {
		this.items = items;
	}
	
	public static class KnowledgeHolder{
		public ImageView icon;
		public TextView tag;
		public TextView title;
		public TextView description;
	}
}
