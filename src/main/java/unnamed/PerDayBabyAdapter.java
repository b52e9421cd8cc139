/*
 * Binds a day-by-day timeline of PerDayBabyVO entries. Each row has an optional day heading, a
 * timeline dot, a cover image sized to the screen width and a description. createHolder inflates a
 * row and looks up its views once in PerDayHolder, and bindView fills them for each position.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.entity.PerDayBabyVO;

import java.util.List;

public class PerDayBabyAdapter extends AbstractHolderAdapter<PerDayBabyVO, PerDayBabyAdapter.PerDayHolder> {

    private ImageLoader imageLoader;

    public PerDayBabyAdapter(Context context, List data) {
        super(context, data);
        imageLoader=new ImageLoader(context);
    }

    @Override
    protected PerDayHolder createHolder(ViewGroup parent, int viewtype) {
        // The row is inflated without a parent, so its root layout params are not applied from the
        // list.
        return new PerDayHolder(inflater.inflate(R.layout.item_per_day_baby, null));
    }

    @Override
    protected void bindView(PerDayHolder holder, int position) {
        PerDayBabyVO item = getItem(position);
        // The day heading is shown only when the entry has a day value, so consecutive entries of
        // the same day can omit it.
        if (TextUtils.isEmpty(item.day)) {
            holder.dayTitle.setVisibility(View.GONE);
        } else {
            holder.dayTitle.setVisibility(View.VISIBLE);
            holder.dayTitle.setText(item.day);
        }

        // 0 keeps the dot's space but hides it, 1 shows the hollow dot, and 2 shows the solid dot.
        // Any other value leaves the dot as it was on the recycled row.
        switch (item.dot) {
            case 0:
                holder.timeDotFrame.setVisibility(View.INVISIBLE);
                break;
            case 1:
                holder.timeDotFrame.setVisibility(View.VISIBLE);
                holder.hollowDot.setVisibility(View.VISIBLE);
                holder.solidDot.setVisibility(View.INVISIBLE);
                break;
            case 2:
                holder.timeDotFrame.setVisibility(View.VISIBLE);
                holder.hollowDot.setVisibility(View.INVISIBLE);
                holder.solidDot.setVisibility(View.VISIBLE);
                break;
        }
        // The cover is the screen width less 45dp, and half that tall, or zero height when there
        // is no cover URL. For example, a 1080px screen at density 3 gives 945 by 472 pixels.
        int picW = DensityUtil2.getScreenWidth(context) - DensityUtil2.dip2px(45);
        if(TextUtils.isEmpty(item.cover)){
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(picW,0);
            holder.cover.setLayoutParams(params);
        }else{
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(picW,picW/2);
            holder.cover.setLayoutParams(params);
        }

        // The loader is called even when the cover is empty, and the zero height set above keeps
        // such rows from showing an image area.
        imageLoader.displayImage(holder.cover,item.cover);
        holder.desc.setText(item.content);
    }

    /**
     * Looks up every view once in the constructor, so later binds only set values.
     */
    public static class PerDayHolder extends BaseViewHolder {

        public FrameLayout timeDotFrame;
        public ImageView hollowDot;
        public ImageView solidDot;
        public TextView dayTitle;
        public ImageView cover;
        public TextView desc;

        public PerDayHolder(View view) {
            super(view);
            timeDotFrame = (FrameLayout) view.findViewById(R.id.fl_time_dot);
            hollowDot=(ImageView)view.findViewById(R.id.iv_time_dot_kongxin);
            solidDot=(ImageView)view.findViewById(R.id.iv_time_dot_shixin);
            dayTitle=(TextView)view.findViewById(R.id.tv_day_title);
            cover=(ImageView)view.findViewById(R.id.iv_cover);
            desc=(TextView)view.findViewById(R.id.tv_desc);
        }
    }

}
