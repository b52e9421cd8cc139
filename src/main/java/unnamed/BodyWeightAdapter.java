/*
 * Lists weekly pregnancy weight records, one row per WeekInfo, each showing either a filled circle
 * with the recorded weight or an empty circle with an action label. getView inflates or recycles a
 * row, keeps its child views in a WeekViewHolder stored as the row's tag, and stamps the row
 * position onto the clickable views. bindViewHolder then fills the texts from the item and from
 * the base weight given through setBaseWeight. clickListener turns a view's Integer tag back into
 * a position and passes it to itemClickListener when one is set.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.BodyWeightVo;

import java.util.ArrayList;

public class BodyWeightAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * Label templates: a week number of 12 becomes 孕12周, and the gain is printed with one decimal.
     */
    private String weekFormat = "孕%d周";
    private String gainFormat = "已增重%.1fkg";

    /**
     * Pre-pregnancy reference weight; it stays 0 until setBaseWeight is called, and until then the
     * gain label shows the whole weight as gain.
     */
    private float baseWeight;

    /**
     * Held by reference, so later changes to the caller's list show up once notifyDataSetChanged
     * is called.
     */
    private ArrayList<BodyWeightVo.WeekInfo> weekInfos;

    private OnItemClickListener itemClickListener;

    public BodyWeightAdapter(Context context, ArrayList<BodyWeightVo.WeekInfo> weekInfos) {
        inflater = LayoutInflater.from(context);
        this.weekInfos = weekInfos;
    }

    @Override
    public int getCount() {
        return weekInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the WeekInfo; callers that need the data index
        // weekInfos directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class WeekViewHolder {

        public int mode = 0;

        public View circleWithData;
        public TextView weekText;
        public TextView weightText;
        public TextView addWeightText;
        public TextView weightActionText;

        public View circleNoData;
        public TextView noDataActionText;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag carries the row position set in getView; a view without an Integer tag is
            // ignored, as is any click when no listener is set.
            Object position = v.getTag();
            if (position != null && position instanceof Integer) {
                int p = (Integer) position;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, p);
                }
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeekViewHolder viewHolder;
        // A new row is inflated and its children looked up once, then cached in its tag; a
        // recycled row reuses the holder from that tag instead of searching again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_body_weight_record, parent, false);

            viewHolder = new WeekViewHolder();

            viewHolder.circleWithData = convertView.findViewById(R.id.ll_circle_hasdata);
            viewHolder.weekText = (TextView) convertView.findViewById(R.id.tv_pregnant_week);
            viewHolder.weightText = (TextView) convertView.findViewById(R.id.tv_weight);
            viewHolder.addWeightText = (TextView) convertView.findViewById(R.id.tv_add_weight);
            viewHolder.weightActionText = (TextView) convertView.findViewById(R.id.tv_weight_action);

            viewHolder.circleNoData = convertView.findViewById(R.id.ll_circle_nodata);
            viewHolder.noDataActionText = (TextView) convertView.findViewById(R.id.tv_weight_nodate_action);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WeekViewHolder) convertView.getTag();
        }

        BodyWeightVo.WeekInfo weekInfo = weekInfos.get(position);

        // Positions are set on every bind because a recycled row may still hold the position of
        // the item it showed before.
        viewHolder.circleWithData.setTag(position);
        viewHolder.circleNoData.setTag(position);
        viewHolder.noDataActionText.setTag(position);

        bindViewHolder(viewHolder, weekInfo);

        return convertView;
    }

    private void bindViewHolder(WeekViewHolder viewHolder, BodyWeightVo.WeekInfo weekInfo) {
        viewHolder.weekText.setText(String.format(weekFormat, weekInfo.week));
        // Recorded weeks show weight and gain; with weight 56.3 and base 52.0 the texts are 56.3
        // and 已增重4.3kg.
        if (weekInfo.has_recorded) {
            viewHolder.circleWithData.setVisibility(View.VISIBLE);
            viewHolder.circleNoData.setVisibility(View.GONE);

            viewHolder.weightText.setText(String.format("%.1f", weekInfo.weight));
            viewHolder.addWeightText.setText(String.format(gainFormat, weekInfo.weight - baseWeight));
            viewHolder.weightActionText.setText("更新本周体重");
        } else {
            viewHolder.circleWithData.setVisibility(View.GONE);
            viewHolder.circleNoData.setVisibility(View.VISIBLE);

            // An empty week gets the "add this week" label when it is the current week, or when
            // the list has a single entry at week 2 or earlier; any other empty week gets the
            // back-fill label.
            if (weekInfo.is_current_week || (getCount() == 1 && weekInfo.week <= 2)) {
                viewHolder.noDataActionText.setText("添加本周体重");
            } else {
                viewHolder.noDataActionText.setText("补记本周体重");
            }
        }
    }

    public void setBaseWeight(float weight) {
        this.baseWeight = weight;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }
}
