/*
 * Feeds a RecyclerView with product cards followed by one trailing "more" entry. Positions 0 to
 * products.size()-1 bind products and the last position binds the more link, so the item count is
 * always one above the list size. Binding a card loads its picture, title, price and tags. Binding
 * either kind of entry fires a show event through AlibcEventTracker tagged with tabId, and clicks
 * open the target URL with UrlCtrlUtil and fire a click event.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.business.alibc.model.model.AlibcProductItemVO;
import com.prinodor.mmbang.business.alibc.model.model.AlibcProductTagVO;
import com.prinodor.mmbang.business.alibc.model.model.sections.AlibcMixedSectionVO;
import com.prinodor.mmbang.common.UrlCtrlUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter {

	private static final int VIEW_TYPE_PRODUCT = 0; // 实际的产品模块
	private static final int VIEW_TYPE_MORE = 1; // 查看更多的跳转模块

	private Context context;
	private int tabId;
	private List<AlibcProductItemVO> products;
	/**
	 * May be null; the footer slot still exists in that case but is hidden.
	 */
	private AlibcMixedSectionVO.AlibcMixedSectionMoreVO more;
	public ProductListAdapter(Context context, int tabId, List<AlibcProductItemVO> products,
							  AlibcMixedSectionVO.AlibcMixedSectionMoreVO more) {
		this.context = context;
		this.more = more;
		this.tabId = tabId;
		this.products = products;
		// A null list is replaced by an empty one so getItemCount and get never meet null. With no
		// products the adapter shows only the footer.
		if(this.products == null) {
			this.products = new ArrayList<>();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent , int viewType) {
		if(viewType == VIEW_TYPE_PRODUCT) {
			// Inflated without a parent, so the inflater does not apply the layout root's layout
			// params.
			View view = LayoutInflater.from(context).inflate(R.layout.alibc_mixed_item_view_layout , null);
			return new ProductViewHolder(view);
		} else if (viewType == VIEW_TYPE_MORE) {
			View view = LayoutInflater.from(context).inflate(R.layout.alibc_mixed_item_more_view_layout , null);
			return new MoreViewHolder(view);
		} else {
			return null;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder , int position) {
		// The holder type, not the position, picks the branch; getItemViewType makes only the last
		// position produce a MoreViewHolder.
		if(holder instanceof MoreViewHolder) {
			MoreViewHolder moreViewHolder = (MoreViewHolder) holder;
			// The footer shows only when it has text. Without a target URL it is visible, but no
			// click listener is set here.
			if(more != null && !TextUtils.isEmpty(more.text)) {
				moreViewHolder.root.setVisibility(View.VISIBLE);
				moreViewHolder.text.setText(more.text);
				if(!TextUtils.isEmpty(more.target_url)) {
					moreViewHolder.root.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UrlCtrlUtil.startActivity(context, more.target_url);
                            AlibcEventTracker.trackSpecialTopicClick(tabId, "mixed_more", more.target_url, null);
						}
					});
				}
                // The show event fires on every bind, so scrolling the footer back into view
                // records it again.
                AlibcEventTracker.trackSpecialTopicShow(tabId,"mixed_more",more.target_url,null);
			} else {
				moreViewHolder.root.setVisibility(View.GONE);
			}
		} else {
			// The cast holds because every position except the last is VIEW_TYPE_PRODUCT.
			ProductViewHolder productViewHolder = (ProductViewHolder) holder;
			final AlibcProductItemVO product = products.get(position);
			if(product != null) {
				ImageLoader2.loadWithConfigAndPlaceholder(context , product.pic , productViewHolder.picture , R.drawable.ic_default_normal , ImageLoadConfig.createThumbnailConfig());
				if(!TextUtils.isEmpty(product.name)) {
					productViewHolder.title.setVisibility(View.VISIBLE);
					productViewHolder.title.setText(product.name);
				} else {
					// INVISIBLE rather than GONE keeps the title's space in the layout when the
					// name is empty.
					productViewHolder.title.setVisibility(View.INVISIBLE);
				}

				if(!TextUtils.isEmpty(product.price)) {
					productViewHolder.price.setVisibility(View.VISIBLE);
					productViewHolder.price.setText(PriceSpanUtil.buildPriceWithSize(context, product.price, 14));
				} else {
					productViewHolder.price.setVisibility(View.INVISIBLE);
				}

				// 绑定角标
                bindTags(productViewHolder, product);

				// The listener is reset on each bind, so a recycled card opens the current
				// product's URL and not the previous one's.
				productViewHolder.root.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UrlCtrlUtil.startActivity(context, product.target_url);
                        AlibcEventTracker.trackSpecialTopicClick(tabId,"mixed_item",product.target_url,product.__log_extra__);
					}
				});
                // Like the footer, each product's show event is sent on every bind, not once per
                // product.
                AlibcEventTracker.trackSpecialTopicShow(tabId,"mixed_item",product.target_url,product.__log_extra__);
			}
		}
	}

    /**
     * Shows at most one top tag and two bottom tags. When the product has no tag object, all tag
     * views are hidden.
     */
    private void bindTags(ProductViewHolder productViewHolder, AlibcProductItemVO product) {
        // Every branch sets each tag view's visibility explicitly, since a recycled holder would
        // otherwise keep tags from an earlier product. Example: an empty lt hides topTag, and an
        // lb of size 1 shows bottomTag1 and hides bottomTag2.
        if (product.tag != null) {
            AlibcProductTagVO tag = product.tag;
            if(tag.lt != null && tag.lt.size() > 0) {
                productViewHolder.topTag.setText(tag.lt.get(0));
                productViewHolder.topTag.setVisibility(View.VISIBLE);
            } else {
                productViewHolder.topTag.setVisibility(View.GONE);
            }

            if(tag.lb != null && tag.lb.size() > 0) {
                productViewHolder.bottomTag1.setVisibility(View.VISIBLE);
                productViewHolder.bottomTag1.setText(tag.lb.get(0));
                if(tag.lb.size() > 1) {
                    productViewHolder.bottomTag2.setVisibility(View.VISIBLE);
                    productViewHolder.bottomTag2.setText(tag.lb.get(1));
                } else {
                    productViewHolder.bottomTag2.setVisibility(View.GONE);
                }
            } else {
                productViewHolder.bottomTag1.setVisibility(View.GONE);
                productViewHolder.bottomTag2.setVisibility(View.GONE);
            }
        } else {
            productViewHolder.topTag.setVisibility(View.GONE);
            productViewHolder.bottomTag1.setVisibility(View.GONE);
            productViewHolder.bottomTag2.setVisibility(View.GONE);
        }
    }

    @Override
	public int getItemCount() {
		// Example: 3 products give 4 items, with position 3 as the footer.
		return products.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the last position is the footer; every position before it is a product.
		if(position == (getItemCount() - 1)) {
			return VIEW_TYPE_MORE;
		} else {
			return VIEW_TYPE_PRODUCT;
		}
	}

	class ProductViewHolder extends RecyclerView.ViewHolder {

		public View root;
		public ImageView picture;
		public TextView title;
		public TextView price;
		public TextView buyButton;
        public TextView topTag;
        public TextView bottomTag1;
        public TextView bottomTag2;

		public ProductViewHolder(View root) {
			super(root);
			this.root = root;
			picture = (ImageView) root.findViewById(R.id.alibc_mixed_product_icon);
			title = (TextView) root.findViewById(R.id.alibc_mixed_product_title);
			price = (TextView) root.findViewById(R.id.alibc_mixed_product_price);
			buyButton = (TextView) root.findViewById(R.id.alibc_mixed_buy);
            topTag = (TextView) root.findViewById(R.id.top_tag);
            bottomTag1 = (TextView) root.findViewById(R.id.bottom_tag1);
            bottomTag2 = (TextView) root.findViewById(R.id.bottom_tag2);
		}
	}

	class MoreViewHolder extends RecyclerView.ViewHolder {

		public View root;
		public ImageView icon;
		public TextView text;

		public MoreViewHolder(View root) {
			super(root);
			this.root = root;
			icon = (ImageView) root.findViewById(R.id.alibc_mixed_item_more_icon);
			text = (TextView) root.findViewById(R.id.alibc_mixed_item_more_text);
		}
	}
}
