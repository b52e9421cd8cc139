/*
 * Binds promotion sections into a RecyclerView, one row per section, with up to three images side
 * by side. Every image in a row takes the height/width ratio of the row's first image and loads
 * through ImageLoader2 with a placeholder. Each image opens its target_url on click and reports
 * exposure and clicks through TrackingUtil and AlibcEventTracker. Exposure is reported on each
 * bind, so a row scrolled back into view is reported again.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.business.alibc.model.model.AlibcProductItemVO;
import com.prinodor.mmbang.business.alibc.model.model.sections.AlibcPromotionSectionVO;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.vo.PicItemVo;
import com.prinodor.mmbang.widget.NewRatioImageView;

import java.util.ArrayList;
import java.util.List;

public class PromotionSectionAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<AlibcPromotionSectionVO.AlibcPromotionSectionItemVO> sections;
    private int tabId;

    /**
     * A null list becomes an empty one, so getItemCount and onBindViewHolder can use sections
     * without null checks.
     */
    public PromotionSectionAdapter(Context context, int tabId, List<AlibcPromotionSectionVO.AlibcPromotionSectionItemVO> alibcPromotionSectionItemVOs) {
        this.context = context;
        this.tabId = tabId;
        this.sections = alibcPromotionSectionItemVOs;
        if (this.sections == null) {
            sections = new ArrayList<>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.alibc_promotionstyle_item_view_layout, null);
        return new PromotionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PromotionViewHolder viewHolder = (PromotionViewHolder) holder;
        AlibcPromotionSectionVO.AlibcPromotionSectionItemVO alibcPromotionSectionItemVO = sections.get(position);
        if (alibcPromotionSectionItemVO != null && alibcPromotionSectionItemVO.items != null && alibcPromotionSectionItemVO.items.size() > 0) {
            // The full item count is reported as the column count, while only the first three
            // items are shown.
            final int columns = alibcPromotionSectionItemVO.items.size();
            viewHolder.image1.setVisibility(View.VISIBLE);
            PicItemVo picItemVo = alibcPromotionSectionItemVO.items.get(0).img;
            // The float casts avoid integer division: a 750 by 300 image gives 0.4, where int
            // division would give 0.
            float ratio = (float) picItemVo.height / (float) picItemVo.width;
            bindPromotionImage(0, columns, alibcPromotionSectionItemVO.items.get(0), viewHolder.image1, ratio);
            // Views past the item count are hidden: one item hides image2 and image3, two items
            // hide only image3.
            if (alibcPromotionSectionItemVO.items.size() > 1) {
                viewHolder.image2.setVisibility(View.VISIBLE);
                bindPromotionImage(1, columns, alibcPromotionSectionItemVO.items.get(1), viewHolder.image2, ratio);
                if (alibcPromotionSectionItemVO.items.size() > 2) {
                    viewHolder.image3.setVisibility(View.VISIBLE);
                    bindPromotionImage(2, columns, alibcPromotionSectionItemVO.items.get(2), viewHolder.image3, ratio);
                } else
                    viewHolder.image3.setVisibility(View.GONE);
            } else {
                viewHolder.image2.setVisibility(View.GONE);
                viewHolder.image3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The ratio is applied only when the view is a NewRatioImageView; other ImageViews are loaded
     * as they are.
     */
    private void bindPromotionImage(final int position, final int columnsCount, final AlibcProductItemVO alibcProductItemVO, ImageView imageView, float ratio) {
        final PicItemVo picItemVo = alibcProductItemVO.img;
        if (imageView instanceof NewRatioImageView)
            ((NewRatioImageView)imageView).setRatio(ratio);
        ImageLoader2.loadWithPlaceholder(context, picItemVo.url, imageView, R.drawable.ic_default_normal);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlCtrlUtil.startActivity(context, alibcProductItemVO.target_url);
                TrackingUtil.trackClick(alibcProductItemVO.tracking);
                // Positions sent to the tracker are one-based, so the first image reports 1.
                AlibcEventTracker.trackPromotionClick(tabId, position+1, columnsCount, alibcProductItemVO.target_url);
            }
        });
        // Exposure is reported when the image is bound, not when its load finishes.
        TrackingUtil.trackExposure(alibcProductItemVO.tracking);
        AlibcEventTracker.trackPromotionShow(tabId, position+1, columnsCount, alibcProductItemVO.target_url);
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    /**
     * itemView hides the field of the same name in RecyclerView.ViewHolder and holds the same
     * view.
     */
    class PromotionViewHolder extends RecyclerView.ViewHolder {
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;
        public View itemView;

        public PromotionViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            image1 = (ImageView) itemView.findViewById(R.id.alibc_promotion_item1);
            image2 = (ImageView) itemView.findViewById(R.id.alibc_promotion_item2);
            image3 = (ImageView) itemView.findViewById(R.id.alibc_promotion_item3);
        }
    }
}
