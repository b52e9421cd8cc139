/*
 * Shows events as rows with a wide cover image, a title and a time range, and all rows share one
 * ImageLoader. Each EventViewHolder sizes its cover and filletView once, when it is created, from
 * the screen width of the activity. bindEvent then fills the holder for each position through
 * bind.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.EventVO;

import java.util.List;

public class EventListAdapter extends AbstractHolderAdapter {
    private ImageLoader imageLoader;
    /**
     * Kept as a BaseActivity because the inner holder needs it for the screen width and resources.
     */
    private BaseActivity activity;

    @Override
    protected void bindView(BaseViewHolder holder, int position) {
        bindEvent((EventViewHolder) holder, position);
    }

    @Override
    protected BaseViewHolder createHolder(ViewGroup parent, int type) {
        return newViewHolder(parent, type);
    }

    public EventListAdapter(BaseActivity context, List<EventVO> list) {
        super(context, list);
        this.imageLoader = new ImageLoader(context);
        activity = context;
    }


    protected EventViewHolder newViewHolder(ViewGroup parent, int viewtype) {
        return new EventViewHolder(inflater.inflate(R.layout.item_cost_event, null));
    }

    protected void bindEvent(EventViewHolder holder, int position) {

        EventVO itemVO = (EventVO) getItem(position);
        holder.bind(imageLoader, itemVO);
    }

    /**
     * Not static, so each holder can reach the adapter's activity while it sizes its views.
     */
    public class EventViewHolder extends BaseViewHolder {
        ImageView cover;
        TextView prefText;
        TextView timeText;
        View filletView;

        public EventViewHolder(View view) {
            super(view);

            cover = (ImageView) view.findViewById(R.id.img_cover);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cover.getLayoutParams();
            // The width is the screen width minus the XL dimension on each side, and the height is
            // half of that; a 1080 px screen with XL = 30 px gives 1020 × 510. The layout params
            // object is changed in place.
            params.width = DensityUtil2.getScreenWidth(activity) - activity.getResources().getDimensionPixelOffset(R.dimen.XL) * 2;
            params.height = params.width * 1 / 2;
            prefText = (TextView) view.findViewById(R.id.activity_pref);
            timeText = (TextView) view.findViewById(R.id.activity_time);

            filletView = view.findViewById(R.id.fillet_view);
            RelativeLayout.LayoutParams filletLP = (RelativeLayout.LayoutParams) filletView.getLayoutParams();
            // filletView is made 5 px taller than the cover: 515 in the example above.
            filletLP.height = params.height + 5;
        }

        public void bind(ImageLoader imageLoader, EventVO itemVO) {

            imageLoader.displayImage(cover, itemVO.pic, R.drawable.ic_default_large);

            prefText.setText(itemVO.title);
            // start and end are joined with " - " exactly as the fields hold them.
            timeText.setText("活动时间: " + itemVO.start + " - " + itemVO.end);
        }
    }
}
