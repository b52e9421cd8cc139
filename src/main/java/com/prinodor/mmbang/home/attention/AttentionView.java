/*
 * Home-screen section that shows one featured item. initSingle binds a title, an icon, an optional
 * "more" label, and the item's subtitle, description and picture, loading images through
 * ImageLoader with default placeholders. Clicks on the title row and on the content area go
 * through onClick to a listener set from outside, with one callback per area. Until
 * setOnAttentionClickListener is called, clicks do nothing.
 */
package com.prinodor.mmbang.home.attention;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.HomeInfoNew;

import unnamed.AttentionClickListener;
import unnamed.ImageLoader;

public class AttentionView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout rl_attentionTitle;
    private LinearLayout ll_attentionContent;
    private TextView tv_attentionTitle;// 左标题
    private TextView tv_attentionMore;// 右标题
    private ImageView iv_attentionIcon;
    private ImageView iv_attentionMore;
    private AttentionClickListener onAttentionClickListener;

    private ImageLoader mBitmapTools;

    public AttentionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AttentionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Shared by both constructors: inflates the layout into this view and looks up every child,
     * including the three fields declared further down, so initSingle can use them right away.
     */
    private void initView(Context context) {
        mContext = context;
        mBitmapTools = new ImageLoader(context);
        View.inflate(context, R.layout.include_home_attention_layout,this);
        rl_attentionTitle = (RelativeLayout) this.findViewById(R.id.include_home_head_rl_attentionTitle);
        ll_attentionContent = (LinearLayout) this.findViewById(R.id.include_home_head_ll_attentionContent);
        tv_attentionTitle = (TextView) this.findViewById(R.id.include_home_head_tv_attentionTitle);
        tv_attentionMore = (TextView) this.findViewById(R.id.include_home_head_tv_attentionMore);
        iv_attentionIcon = (ImageView) this.findViewById(R.id.include_home_head_iv_attentionIcon);
        iv_attentionMore = (ImageView) this.findViewById(R.id.include_home_head_iv_attentionMore);
        mHome_attention_subtitle = (TextView) findViewById(R.id.home_attention_subtitle);
        mHome_attention_content = (TextView) findViewById(R.id.home_attention_content);
        mHome_attention_im = (ImageView) findViewById(R.id.home_attention_im);
        rl_attentionTitle.setOnClickListener(this);
        ll_attentionContent.setOnClickListener(this);
    }


    /**
     * onClick reads this field on each click, so replacing it, or passing null, takes effect on
     * the next click.
     */
    public void setOnAttentionClickListener(final AttentionClickListener onAttentionClickListener) {
        this.onAttentionClickListener = onAttentionClickListener;
    }
    private TextView mHome_attention_subtitle;
    private TextView mHome_attention_content;
    private ImageView mHome_attention_im;

    /**
     * Returns the same title icon view that initSingle loads the section icon into.
     */
    public ImageView getAttentionIcon() {
        return iv_attentionIcon;
    }

    /**
     * A null section hides the whole view. A non-null section is assumed to carry a non-null item,
     * since the item's fields are read without a check.
     */
    public void initSingle(final HomeInfoNew.SingleItemSection single_item_section) {

        if(single_item_section == null){
            this.setVisibility(View.GONE);
        }else{
            this.setVisibility(View.VISIBLE);

            tv_attentionTitle.setText(single_item_section.title);
            mBitmapTools.display(iv_attentionIcon, single_item_section.item.icon, R.drawable.ic_default_normal);

            // INVISIBLE rather than GONE keeps the space of the arrow and the label, so the title
            // row layout does not shift when the more part is missing.
            if(single_item_section.item.more == null){
                // 不需要显示更多
                iv_attentionMore.setVisibility(View.INVISIBLE);
                tv_attentionMore.setVisibility(View.INVISIBLE);
            }else{
                // 显示更多
                iv_attentionMore.setVisibility(View.VISIBLE);
                tv_attentionMore.setVisibility(View.VISIBLE);
                tv_attentionMore.setText(single_item_section.item.more.title);
            }

            mHome_attention_subtitle.setText(single_item_section.item.title);
            mHome_attention_content.setText(single_item_section.item.description);
            mBitmapTools.display(mHome_attention_im,single_item_section.item.pic, R.drawable.ic_default_large);
        }


    }

    /**
     * Only the title row and the content area are registered for clicks, and each maps to its own
     * callback. Any other id falls through the switch without action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_home_head_rl_attentionTitle:
                if (onAttentionClickListener != null) {
                    onAttentionClickListener.onAttentionTitleClick();
                }
                break;
            case R.id.include_home_head_ll_attentionContent:
                if (onAttentionClickListener != null) {
                    onAttentionClickListener.onAttentionContentClick();
                }
                break;
        }
    }
}
