package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinodor.mmbang.o2o.ActivityO2OScenicList;
import com.prinodor.mmbang.o2o.vo.ScenicVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of one filter tab of the outing list. The chosen one is marked; choosing one hands
 * its id, title and params to the list screen's filter.
 */
public class ScenicCateAdapter extends BaseAdapter {

    private final ActivityO2OScenicList activity;
    private final int tab;
    private List<ScenicVo.ScenicCateVo> cates;
    private int selected = -1;

    public ScenicCateAdapter(ActivityO2OScenicList activity, List<ScenicVo.ScenicCateVo> cates, int tab) {
        this.activity = activity;
        this.tab = tab;
        setCates(cates);
    }

    public void setData(List<ScenicVo.ScenicCateVo> cates) {
        setCates(cates);
        notifyDataSetChanged();
    }

    private void setCates(List<ScenicVo.ScenicCateVo> cates) {
        this.cates = cates != null ? cates : new ArrayList<ScenicVo.ScenicCateVo>();
        if (selected < 0 || selected >= this.cates.size()) {
            selected = -1;
            for (int i = 0; i < this.cates.size(); i++) {
                if (this.cates.get(i).is_default) {
                    selected = i;
                    break;
                }
            }
        }
    }

    public int getTab() {
        return tab;
    }

    public void onItemClick(View view, int position) {
        if (position < 0 || position >= cates.size()) {
            return;
        }
        selected = position;
        notifyDataSetChanged();
        ScenicVo.ScenicCateVo cate = cates.get(position);
        activity.applyFilter(cate._id, cate.title, cate.params);
    }

    @Override
    public int getCount() {
        return cates.size();
    }

    @Override
    public ScenicVo.ScenicCateVo getItem(int position) {
        return cates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(activity);
            int padding = DensityUtil2.dip2px(activity, 15);
            row.setPadding(padding, padding, padding, padding);
            row.setTextSize(15);
        }
        row.setText(getItem(position).title);
        row.setTextColor(position == selected ? Color.rgb(0xff, 0x66, 0x88) : Color.DKGRAY);
        return row;
    }
}
