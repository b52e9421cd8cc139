/*
 * A horizontal bottom bar inflated from its own layout, whose two icons open the user's order list
 * and shopping cart through AlibcTradeUtils, each with the context the view was built with. Only
 * the attribute-set constructors exist, so it is created by layout inflation.
 */
package com.prinodor.mmbang.thirdpart.alibc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.prinodor.mmbang.R;

import unnamed.AlibcTradeUtils;

public class AlibcBottomNavView extends LinearLayout {

    private AlibcShowParams alibcShowParams;

    public AlibcBottomNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AlibcBottomNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates into this view itself, so the orientation, gravity and background set next apply to
     * the bar holding both icons; the final context is captured by both click listeners.
     */
    private void initView(final Context context){
        View.inflate(context, R.layout.alibc_bottom_nav_layout, this);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.alibc_bottom_nav_bg);

        findViewById(R.id.alibc_shop_icon_user).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlibcTradeUtils.openMyOrders(context);
            }
        });

        findViewById(R.id.alibc_shop_icon_card).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlibcTradeUtils.openMyCart(context);
            }
        });
    }
}
