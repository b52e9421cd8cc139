/*
 * A wheel adapter that shows one row per key of a LinkedHashMap, in insertion order, and tags each
 * row view with that key. getGroupName and getSectionsAt walk the map's entries up to the
 * requested position, so each lookup takes time linear in the position and returns null past the
 * end. The map is kept as passed, so changes made to it later show up in the wheel.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.SectionVO;
import com.prinodor.mmbang.widget.wheelview.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wheel adapter listing the group names of a section map.
 */
public class SectionWheelAdapter extends AbstractWheelTextAdapter{

	private String[] countries={"USA","Canada","Ukraine","France"};
	
	LinkedHashMap<String, ArrayList<SectionVO>> sectionMap;

    public SectionWheelAdapter(Context context, LinkedHashMap<String, ArrayList<SectionVO>> sectionMap) {
        // Rows are inflated from country_layout, and setItemTextResource points the text at the
        // country_name view inside it.
        super(context, R.layout.country_layout, 0);
        this.sectionMap = sectionMap;
        setItemTextResource(R.id.country_name);
    }
    

    @Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
    	View view = super.getItem(index, cachedView, parent);
    	// The key is stored on the view so code holding only the view can recover which group it
    	// shows.
    	view.setTag(getGroupName(index));
    	return view;
	}


	@Override
    public int getItemsCount() {
        return sectionMap.size();
    }
    

    @Override
    protected CharSequence getItemText(int index) {
        return getGroupName(index);
    }


	/**
	 * Position 0 gives the first inserted key; a position at or beyond the map size falls through
	 * the loop and returns null.
	 */
	public String getGroupName(int position){
        Iterator<Map.Entry<String, ArrayList<SectionVO>>> iter = sectionMap.entrySet().iterator();
        int index=0;
        while (iter.hasNext()) {
            Map.Entry<String, ArrayList<SectionVO>> entry = iter.next();
            String key=entry.getKey();
            entry.getValue();
            if(index == position){
            	return key;
            }
            index++;
        }
        return null;
	}
	
	/**
	 * Uses the same ordering as getGroupName, so the list returned here belongs to the key that
	 * getGroupName returns for the same position.
	 */
	public ArrayList<SectionVO> getSectionsAt(int position){
        Iterator<Map.Entry<String, ArrayList<SectionVO>>> iter = sectionMap.entrySet().iterator();
        int index=0;
        while (iter.hasNext()) {
            Map.Entry<String, ArrayList<SectionVO>> entry = iter.next();
            entry.getKey();
            ArrayList<SectionVO> val= entry.getValue();
            if(index == position){
            	return val;
            }
            index++;
        }
        return null;
	}
}
