/*
 * Binds wish-list items to swipeable rows that show the product name and small image, and routes
 * taps back to the owning ActivityWishList. The delete button calls deleteWish with the holder and
 * item, a tap on the row opens the product link, and each bind resets the row's swipe so a
 * recycled row does not come back already open.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.parenting.ActivityWishList;
import com.prinodor.mmbang.parenting.vo.WishItemVO;
import com.prinodor.mmbang.widget.swipelist.SlideView;

import java.util.List;

public class WishListAdapter extends AbstractHolderAdapter<WishItemVO, WishListAdapter.WishViewHolder> {

    private ImageLoader imageLoader;
    private ActivityWishList activity;

    public WishListAdapter(ActivityWishList activity, List<WishItemVO> list) {
        super(activity, list);
        imageLoader = new ImageLoader(activity);
        this.activity = activity;
    }

    @Override
    protected WishViewHolder createHolder(ViewGroup parent, int viewtype) {
        // Inflated without a parent; the root view must be a SlideView, because bindView casts it.
        final View view = inflater.inflate(R.layout.item_wish, null);
        return new WishViewHolder(view);
    }

    @Override
    protected void bindView(final WishViewHolder holder, final int position) {
        // Listeners are replaced on every bind so they always capture this position's item and
        // holder.
        final WishItemVO itemVO = getItem(position);
        ((SlideView) holder.getRootView()).resetScroll();
        holder.description.setText(itemVO.productVO.name);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.deleteWish(holder, itemVO);
            }
        });

        holder.getRootView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.logDebug("tester", itemVO.productVO.viewUrl);
                activity.openProductLink(itemVO);
            }
        });

        imageLoader.display(holder.image, itemVO.productVO.smallImage, R.drawable.ic_default_small);
    }

    /**
     * Finds the three child views once per row; these ids must exist in item_wish.
     */
    public static class WishViewHolder extends BaseViewHolder {

        public final Button deleteButton;
        public final ImageView image;
        public final TextView description;


        public WishViewHolder(View view) {
            super(view);
            deleteButton = (Button) view.findViewById(R.id.item_wish_del);
            image = (ImageView) view.findViewById(R.id.item_wish_img);
            description = (TextView) view.findViewById(R.id.item_wish_desc);
        }
    }
}
