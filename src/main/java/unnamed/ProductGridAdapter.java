/*
 * Shows products in a two-column list in which each adapter row holds a pair: row p binds
 * products[2p] on the left and products[2p+1] on the right, if present. Each bind loads thumbnails
 * through ImageLoader2 and fills tags, title, price, an optional old price and sales volume. Every
 * field without data is hidden, so reused rows keep no stale text. A click opens the product's
 * target_url through UrlCtrlUtil and then notifies the click listener, and the bind listener hears
 * of each product as it is bound; both get one-based product positions.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.business.alibc.model.model.AlibcProductItemVO;
import com.prinodor.mmbang.business.alibc.model.model.AlibcProductTagVO;
import com.prinodor.mmbang.common.UrlCtrlUtil;

import java.util.List;

public class ProductGridAdapter extends BaseAdapter {

    /**
     * Read once in the constructor and compared with 640 to decide whether old prices are shown.
     */
    private int screenWidth;

    public interface OnItemClickListener {
        void onItemClick(int position, AlibcProductItemVO productItemVO);
    }

    /**
     * onClick reads this field when the click happens, so a listener set after binding still
     * receives clicks.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemBindListener {
        void onItemBind(int position, AlibcProductItemVO productItemVO);
    }

    /**
     * Only products bound after this call are reported.
     */
    public void setOnItemBindListener(OnItemBindListener listener) {
        this.itemBindListener = listener;
    }

    private Context context;
    private List<AlibcProductItemVO> products;
    /**
     * Enables the old-price field, which also needs a screen width above 640 and a non-empty cost.
     */
    private boolean showCost;
    private OnItemBindListener itemBindListener;
    private OnItemClickListener itemClickListener;

    /**
     * The list is kept by reference, so later changes to it show after notifyDataSetChanged.
     */
    public ProductGridAdapter(Context context, List<AlibcProductItemVO> products, boolean showCost) {
        this.context = context;
        this.products = products;
        this.showCost = showCost;
        screenWidth = DensityUtil2.getScreenWidth(context);
    }

    @Override
    public int getCount() {
        // Counts rows, not products: ceil(n / 2). Five products give 2 + 1 = 3 rows, four give 2,
        // and a null list gives 0.
        if (products == null)
            return 0;

        return products.size() % 2 == 0 ? products.size() / 2 : products.size() / 2 + 1;
    }

    @Override
    public Object getItem(int position) {
        return products == null ? null : products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogUtil.logDebug("AlibcProductListAdapter", position + "");
        ProductViewHolder viewHolder;
        // Reuses the holder stored in the view tag; a new view is inflated and tagged only when
        // none is offered for recycling.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.alibc_product_item_layout, null);
            viewHolder = new ProductViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProductViewHolder) convertView.getTag();
        }

        // Row 2 reads products 4 and 5; the right product is read only when the list is longer
        // than 2p+1, so the last row of an odd-length list has none.
        final AlibcProductItemVO alibcProductItemLeft = products.get(position * 2);
        AlibcProductItemVO alibcProductItemRight = null;
        if (products.size() > position * 2 + 1)
            alibcProductItemRight = products.get(position * 2 + 1);

        if (alibcProductItemLeft != null) {
            // The config from createThumbnailConfig carries request type 2, the RESULT disk
            // strategy, no override size and no cross-fade, so dontAnimate is applied.
            ImageLoader2.loadWithConfigAndPlaceholder(context, alibcProductItemLeft.pic, viewHolder.leftIcon, R.drawable.ic_default_normal, ImageLoadConfig.createThumbnailConfig());
            bindLeftTags(viewHolder, alibcProductItemLeft);

            // Each field is made visible or gone in both branches, because the holder may still
            // show values from a product bound earlier.
            if (!TextUtils.isEmpty(alibcProductItemLeft.name)) {
                viewHolder.leftTitle.setVisibility(View.VISIBLE);
                viewHolder.leftTitle.setText(alibcProductItemLeft.name);
            } else
                viewHolder.leftTitle.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(alibcProductItemLeft.price)) {
                viewHolder.leftPrice.setVisibility(View.VISIBLE);
                viewHolder.leftPrice.setText(PriceSpanUtil.buildPriceWithSize(context, alibcProductItemLeft.price, 12));
            } else
                viewHolder.leftPrice.setVisibility(View.GONE);

            // The old price appears only with showCost on, screenWidth above 640 and a non-empty
            // cost; for example, a width of 540 hides it even when cost is set.
            if (showCost && screenWidth > 640 && !TextUtils.isEmpty(alibcProductItemLeft.cost)) {
                viewHolder.leftOldPrice.setVisibility(View.VISIBLE);
                viewHolder.leftOldPrice.setText(PriceSpanUtil.buildPriceWithSize(context, alibcProductItemLeft.cost, 12));
            } else
                viewHolder.leftOldPrice.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(alibcProductItemLeft.volume)) {
                viewHolder.leftVolume.setVisibility(View.VISIBLE);
                // The shown text is the raw volume string followed by a fixed suffix.
                viewHolder.leftVolume.setText(alibcProductItemLeft.volume + "人购买");
            } else
                viewHolder.leftVolume.setVisibility(View.GONE);

            // A new listener replaces the old one on each bind, so a recycled container opens the
            // product bound last.
            viewHolder.leftContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlCtrlUtil.startActivity(context, alibcProductItemLeft.target_url);
                    // Reports the left product of row p as position 2p+1, so row 0 gives 1 and row
                    // 2 gives 5.
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(position * 2 + 1, alibcProductItemLeft);
                }
            });
            // Uses the same one-based position as the click.
            if (itemBindListener != null)
                itemBindListener.onItemBind(position * 2 + 1, alibcProductItemLeft);
        }

        if (alibcProductItemRight != null) {
            // Made visible again because an earlier bind of this reused view may have hidden it.
            viewHolder.rightContainer.setVisibility(View.VISIBLE);
            ImageLoader2.loadWithConfigAndPlaceholder(context, alibcProductItemRight.pic, viewHolder.rightIcon, R.drawable.ic_default_normal, ImageLoadConfig.createThumbnailConfig());
            bindRightTags(viewHolder, alibcProductItemRight);

            if (!TextUtils.isEmpty(alibcProductItemRight.name)) {
                viewHolder.rightTitle.setVisibility(View.VISIBLE);
                viewHolder.rightTitle.setText(alibcProductItemRight.name);
            } else
                viewHolder.rightTitle.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(alibcProductItemRight.price)) {
                viewHolder.rightPrice.setVisibility(View.VISIBLE);
                viewHolder.rightPrice.setText(PriceSpanUtil.buildPriceWithSize(context, alibcProductItemRight.price, 12));
            } else
                viewHolder.rightPrice.setVisibility(View.GONE);

            if (showCost && screenWidth > 640 && !TextUtils.isEmpty(alibcProductItemRight.cost)) {
                viewHolder.rightOldPrice.setVisibility(View.VISIBLE);
                viewHolder.rightOldPrice.setText(PriceSpanUtil.buildPriceWithSize(context, alibcProductItemRight.cost, 12));
            } else
                viewHolder.rightOldPrice.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(alibcProductItemRight.volume)) {
                viewHolder.rightVolume.setVisibility(View.VISIBLE);
                viewHolder.rightVolume.setText(alibcProductItemRight.volume + "人购买");
            } else
                viewHolder.rightVolume.setVisibility(View.GONE);

            // Copied into a final local because the anonymous listener can only capture a variable
            // that is assigned once.
            final AlibcProductItemVO productItem = alibcProductItemRight;
            viewHolder.rightContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlCtrlUtil.startActivity(context, productItem.target_url);
                    // (p+1)*2 equals 2p+2, the one-based position of the right product: row 0
                    // gives 2 and row 2 gives 6.
                    if (itemClickListener != null)
                        itemClickListener.onItemClick((position+1)*2, productItem);
                }
            });
            if (itemBindListener != null)
                itemBindListener.onItemBind((position + 1) * 2, alibcProductItemRight);

        } else {
            // INVISIBLE rather than GONE keeps the empty right cell's space in the layout.
            viewHolder.rightContainer.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Shows the first entry of tag.lt on the top tag and the first two of tag.lb on the bottom
     * tags. Further entries are ignored, and a null tag, null list or empty list hides the
     * matching views.
     */
    private void bindRightTags(ProductViewHolder viewHolder, AlibcProductItemVO alibcProductItemRight) {
        if (alibcProductItemRight.tag != null) {
            AlibcProductTagVO tagVO = alibcProductItemRight.tag;
            if (tagVO.lt != null && tagVO.lt.size() > 0) {
                viewHolder.rightTopTag.setVisibility(View.VISIBLE);
                viewHolder.rightTopTag.setText(tagVO.lt.get(0));
            } else {
                viewHolder.rightTopTag.setVisibility(View.GONE);
            }

            if (tagVO.lb != null && tagVO.lb.size() > 0) {
                viewHolder.rightBottomTag1.setVisibility(View.VISIBLE);
                viewHolder.rightBottomTag1.setText(tagVO.lb.get(0));
                // With one bottom entry only the first bottom tag is shown; with three, the third
                // is dropped.
                if (tagVO.lb.size() > 1) {
                    viewHolder.rightBottomTag2.setVisibility(View.VISIBLE);
                    viewHolder.rightBottomTag2.setText(tagVO.lb.get(1));
                } else
                    viewHolder.rightBottomTag2.setVisibility(View.GONE);
            } else {
                viewHolder.rightBottomTag1.setVisibility(View.GONE);
                viewHolder.rightBottomTag2.setVisibility(View.GONE);
            }
        } else {
            viewHolder.rightTopTag.setVisibility(View.GONE);
            viewHolder.rightBottomTag1.setVisibility(View.GONE);
            viewHolder.rightBottomTag2.setVisibility(View.GONE);
        }
    }

    /**
     * Matches bindRightTags step for step; the two differ only in which holder views they fill.
     */
    private void bindLeftTags(ProductViewHolder viewHolder, AlibcProductItemVO alibcProductItemLeft) {
        if (alibcProductItemLeft.tag != null) {
            AlibcProductTagVO tagVO = alibcProductItemLeft.tag;
            if (tagVO.lt != null && tagVO.lt.size() > 0) {
                viewHolder.leftTopTag.setVisibility(View.VISIBLE);
                viewHolder.leftTopTag.setText(tagVO.lt.get(0));
            } else {
                viewHolder.leftTopTag.setVisibility(View.GONE);
            }

            if (tagVO.lb != null && tagVO.lb.size() > 0) {
                viewHolder.leftBottomTag1.setVisibility(View.VISIBLE);
                viewHolder.leftBottomTag1.setText(tagVO.lb.get(0));
                if (tagVO.lb.size() > 1) {
                    viewHolder.leftBottomTag2.setVisibility(View.VISIBLE);
                    viewHolder.leftBottomTag2.setText(tagVO.lb.get(1));
                } else
                    viewHolder.leftBottomTag2.setVisibility(View.GONE);
            } else {
                viewHolder.leftBottomTag1.setVisibility(View.GONE);
                viewHolder.leftBottomTag2.setVisibility(View.GONE);
            }
        } else {
            viewHolder.leftTopTag.setVisibility(View.GONE);
            viewHolder.leftBottomTag1.setVisibility(View.GONE);
            viewHolder.leftBottomTag2.setVisibility(View.GONE);
        }
    }

    /**
     * Caches both columns' views of one row, so getView does not search the layout on every bind.
     */
    class ProductViewHolder {
        private View leftContainer;
        public ImageView leftIcon;
        public TextView leftTopTag;
        public TextView leftBottomTag1;
        public TextView leftBottomTag2;
        public TextView leftTitle;
        public TextView leftPrice;
        private TextView leftOldPrice;
        public TextView leftVolume;

        private View rightContainer;
        public ImageView rightIcon;
        public TextView rightTopTag;
        public TextView rightBottomTag1;
        public TextView rightBottomTag2;
        public TextView rightTitle;
        public TextView rightPrice;
        private TextView rightOldPrice;
        public TextView rightVolume;

        public ProductViewHolder(View itemView) {
            leftContainer = itemView.findViewById(R.id.alibc_product_list_left_container);
            leftIcon = (ImageView) itemView.findViewById(R.id.alibc_product_item_icon_l);
            leftTopTag = (TextView) itemView.findViewById(R.id.top_tag_l);
            leftBottomTag1 = (TextView) itemView.findViewById(R.id.bottom_tag1_l);
            leftBottomTag2 = (TextView) itemView.findViewById(R.id.bottom_tag2_l);
            leftTitle = (TextView) itemView.findViewById(R.id.alibc_product_item_title_l);
            leftPrice = (TextView) itemView.findViewById(R.id.alibc_product_item_price_l);
            leftOldPrice = (TextView) itemView.findViewById(R.id.alibc_product_item_oldprice_l);
            // The strike-through is set once when the holder is created and stays on, because the
            // same TextView is reused for every later product.
            leftOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            leftVolume = (TextView) itemView.findViewById(R.id.alibc_product_item_volume_l);

            rightContainer = itemView.findViewById(R.id.alibc_product_list_right_container);
            rightIcon = (ImageView) itemView.findViewById(R.id.alibc_product_item_icon_r);
            rightTopTag = (TextView) itemView.findViewById(R.id.top_tag_r);
            rightBottomTag1 = (TextView) itemView.findViewById(R.id.bottom_tag1_r);
            rightBottomTag2 = (TextView) itemView.findViewById(R.id.bottom_tag2_r);
            rightTitle = (TextView) itemView.findViewById(R.id.alibc_product_item_title_r);
            rightPrice = (TextView) itemView.findViewById(R.id.alibc_product_item_price_r);
            rightOldPrice = (TextView) itemView.findViewById(R.id.alibc_product_item_oldprice_r);
            rightOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            rightVolume = (TextView) itemView.findViewById(R.id.alibc_product_item_volume_r);
        }
    }
}
