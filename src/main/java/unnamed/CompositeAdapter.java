/*
 * Stacks several adapters into one list, showing each non-empty section as an inflated header row
 * with its name followed by that adapter's rows. getItem, getItemViewType and getView all walk the
 * sections in insertion order and subtract each section's size from the flat position until it
 * falls inside one; empty sections take no rows. For example, sections A with 2 rows, B with 0 and
 * C with 1 give a count of 5: 0 is A's header, 1 and 2 are A's rows, 3 is C's header and 4 is C's
 * row. Rows are delegated only to ListItemHolder or TopicListAdapter sections.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinodor.mmbang.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompositeAdapter extends BaseAdapter {
    /**
     * LinkedHashMap keeps sections in the order they were added, which fixes their order on
     * screen. Adding an existing name again replaces its adapter in place.
     */
    public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
    public final ArrayAdapter<String> headerAdapter;
    public Context context=null;
    public CompositeAdapter(Context context) {
        headerAdapter = new ArrayAdapter<String>(context,R.layout.item_list_pickedhead);
        this.context=context;
    }
    public void addSection(String section, Adapter adapter) {
        headerAdapter.add(section);
        sections.put(section, adapter);
    }
    public Object getItem(int position) {
    	LogUtil.logInfo("getItem", "position="+position);
    	for (Object section : this.sections.keySet()) {
    		Adapter adapter = sections.get(section);
    		if(adapter.getCount()<=0){
    			continue;
    		}
    		// One extra slot holds the section header.
    		int size = adapter.getCount() + 1;

    		if (position == 0)
    			return (section);

    		if (position < size)
    			return (adapter.getItem(position - 1));

			// otherwise jump into next section
			position -= size;
		}
		return (null);
	}

	public int getCount() {
		// total together all sections, plus one for each section header
		int total = 0;
		for (Adapter adapter : this.sections.values()){
			if(adapter.getCount()>0){
				total += adapter.getCount() + 1;
			}
		}
		LogUtil.logInfo("getCount", "total="+total);
		return total;
	}
	public int getViewTypeCount() {
		// assume that headers count as one, then total all sections
		int total = 1;
		for (Adapter adapter : this.sections.values()){
			total += adapter.getViewTypeCount();
		}
		LogUtil.logInfo("getViewTypeCount", "total="+total);
		return total;
	}

	public int getItemViewType(int position) {
		LogUtil.logInfo("getItemViewType", "position="+position);
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			if(adapter.getCount()<=0){
	    			continue;
			}
			int size = adapter.getCount() + 1;

			// Header rows are type 0, user rows type 1 and topic rows type 2; a position past
			// every section gives -1.
			if (position == 0){
				return (0);
			}else if (position < size){
				if(adapter instanceof ListItemHolder){
					return (1);
				}else if(adapter instanceof TopicListAdapter){
					return (2);
				}
			}
			position -= size;
		}
		return (-1);
	}

    /**
     * Header rows, which are type 0, cannot be clicked or selected.
     */
    public boolean isEnabled(int position) {
        return (getItemViewType(position)!=0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result=null;
        LogUtil.logInfo("getView", "position="+position);
        
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;
            // skip empty sections
            if(size<=1)
            	continue;
            if (position == 0) {
            	// Headers are inflated fresh each time and ignore convertView.
            	result = LayoutInflater.from(context).inflate(R.layout.item_list_pickedhead,null);
        		TextView tv=(TextView) result.findViewById(R.id.title);
        		tv.setText(section.toString());
                break;
            }
            if (position < size){
               // position - 1 drops the header, so the child adapter sees its own zero-based
               // index. The convertView passed through may come from another section, which
               // ListItemHolder checks for.
               if(adapter instanceof ListItemHolder){
            	    ListItemHolder holderAdapter = (ListItemHolder) adapter;
                   return holderAdapter.getView(position - 1, convertView, parent);
            	}else if(adapter instanceof TopicListAdapter){
            		TopicListAdapter topicAdapter = (TopicListAdapter) adapter;
                   return topicAdapter.getView(position - 1, convertView, parent);
            	}
            	
             
            }
            // otherwise jump into next section
            position -= size;
        }
        return (result);
    }


    @Override
	public long getItemId(int position) {
		return position;
	}
    

	
}
