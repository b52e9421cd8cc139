/*
 * Shows coupons through AbstractHolderAdapter, whose createHolder and bindView hooks inflate
 * item_coupon rows and fill them. One couponState covers every row: 0 draws a red card with white
 * text and any other value a gray card. State 1 also swaps the validity period for the time of
 * use. setCoupons changes state and items together.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinodor.mmbang.R;

import java.util.List;

public class CouponAdapter extends AbstractHolderAdapter {

    /**
     * Shared by all rows, not stored per coupon.
     */
    private int couponState;

    @Override
    protected void bindView(BaseViewHolder holder, int position) {
        // The cast holds because createHolder only returns CouponViewHolder.
        bindCouponHolder((CouponViewHolder) holder, position);
    }

    @Override
    protected BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return inflateCouponView(parent, viewType);
    }

    public CouponAdapter(Context context, List<Coupon> coupons, int couponState) {
        super(context, coupons);
        this.couponState = couponState;
    }

    public static class CouponViewHolder extends BaseViewHolder {
        public final ViewGroup contentLayout;
        public final TextView priceView, titleView, tagView, timeView;
        public CouponViewHolder(View itemView) {
            super(itemView);
            contentLayout = (ViewGroup) itemView.findViewById(R.id.rlLayoutContent);
            titleView = (TextView) itemView.findViewById(R.id.txtViewCouponTitle);
            timeView = (TextView) itemView.findViewById(R.id.txtViewCouponTime);
            tagView = (TextView) itemView.findViewById(R.id.txtViewCouponTag);
            priceView = (TextView) itemView.findViewById(R.id.txtViewCouponPrice);
        }
    }

    protected CouponViewHolder inflateCouponView(ViewGroup parent, int viewType){
        View v = inflater.inflate(R.layout.item_coupon, null);
        return new CouponViewHolder(v);
    }

    protected void bindCouponHolder(CouponViewHolder holder, int position) {
        //得到相应位置的优惠券对象
        final Coupon couponVO = (Coupon) getItem(position);
        if (couponState == 0) {
            holder.contentLayout.setBackgroundResource(R.drawable.im_bg_red);
            holder.tagView.setTextColor(Color.WHITE);
            holder.priceView.setTextColor(Color.WHITE);
        } else {
            holder.contentLayout.setBackgroundResource(R.drawable.im_bg_gray);
            holder.tagView.setTextColor(Color.LTGRAY);
            holder.priceView.setTextColor(Color.LTGRAY);
        }
        // Concatenation with an empty string turns value into text, e.g. 20 shows as "20".
        holder.priceView.setText(couponVO.value + "");
        holder.timeView.setText(couponVO.time);
        holder.titleView.setText(couponVO.desc);
        // State 1 shows the prefixed usedTime; every other state shows time, a separator, then
        // validDate.
        if (couponState == 1) {
            holder.timeView.setText("使用时间:" + couponVO.usedTime);
        } else {
            holder.timeView.setText("有效期:" + couponVO.time + " 至 " + couponVO.validDate);
        }
    }

    public void setCoupons(List<Coupon> items, int state) {
        // The state is set before the items reach the base class, so rows bound for the new items
        // read the new state.
        couponState = state;
        super.setItems(items);
    }

}
