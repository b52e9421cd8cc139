/*
 * Shows one coupon product as an image, title, sold count, discounted price and coupon price.
 * Every constructor inflates the item layout into this view and caches its child views. init then
 * fills them from a TopicContentItemVO, so it must run after construction.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.TopicContentItemVO;

import unnamed.ImageLoader2;
import unnamed.PriceSpanUtil;

public class CouponGood extends LinearLayout {

	private Context mContext;
	private ImageView imageView;
	private TextView goodTitle;
	private TextView soldNum;
	private TextView goodPrice;
	private TextView couponPrice;

	public CouponGood(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView(mContext);
	}

	public CouponGood(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(mContext);
	}

	public CouponGood(Context context) {
		super(context);
		mContext = context;
		initView(mContext);
	}

	public void initView(Context mContext){
		// Inflating with this as the root attaches the layout's children directly to this
		// LinearLayout, and v is this same view.
		View v = View.inflate(mContext, R.layout.topicdetail_couponstyle_item_layout, this);
		imageView = (ImageView)v.findViewById(R.id.iv_image);
		goodTitle = (TextView)v.findViewById(R.id.tv_title);
		soldNum = (TextView)v.findViewById(R.id.tv_sale_count);
		goodPrice = (TextView)v.findViewById(R.id.good_price);
		couponPrice = (TextView)v.findViewById(R.id.coupon_price);
	}

	public void init(TopicContentItemVO vo){
		// A null item leaves whatever was shown before untouched.
		if(vo != null){
			// Shows the small default drawable while the thumbnail loads or if it fails.
			ImageLoader2.loadThumbnail(mContext,vo.img,imageView,R.drawable.ic_default_small);
			goodTitle.setText(vo.title);
			soldNum.setText("已抢"+vo.sales+"件");
			// The original and current prices are combined into one styled text.
			goodPrice.setText(PriceSpanUtil.buildDiscountPrice(mContext,vo.origin_price,vo.price));
			couponPrice.setText(PriceSpanUtil.buildPrice(mContext,vo.coupon_price));
		}
	}


}
