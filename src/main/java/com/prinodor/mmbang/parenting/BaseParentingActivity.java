/*
 * Base for the parenting screens: onCreate builds the request factory and the trackHelper field,
 * then runs initViews, initViews2 and initData in that order, so subclasses that call
 * setContentView in initViews2 have their views before initData uses them. initViews styles the
 * inherited navigation bar, making back finish the screen. The remaining methods are small setters
 * that let subclasses change the title, the right-side text or icon, and the click handlers.
 */
package com.prinodor.mmbang.parenting;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.NavagationActivity;

import unnamed.ImageLoader;
import unnamed.ParentingRequestFactory;
import unnamed.DensityUtil2;
import unnamed.StringUtil;

public abstract class BaseParentingActivity extends NavagationActivity {

    /**
     * 请求创建工厂类
     */
    protected ParentingRequestFactory requestBuilder;
    protected ImageLoader trackHelper;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Created before the init hooks run, so subclasses can build requests from initData
        // onward.
        requestBuilder = new ParentingRequestFactory(this);

        trackHelper = new ImageLoader(this);
        // Runs before initViews2, so only the inherited navigation views are touched here, not the
        // subclass layout.
        initViews();
        initViews2();
        initData();
    }

    protected void initViews() {
        titleContainer.setBackgroundColor(Color.WHITE);
        navViews.leftIcon.setImageResource(R.drawable.ic_cost_back);

        navViews.titleText.setTextSize(20f);
        navViews.titleText.setTextColor(0xFF656565);

        dividerView.setBackgroundColor(getResources().getColor(R.color.gray));

        navViews.rightText.setTextSize(18f);
        navViews.rightText.setTextColor(getResources().getColor(R.color.user_info_red_text));
        navViews.rightText.setDuplicateParentStateEnabled(true);

        navViews.leftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default back action; setBackClickListener replaces it.
                finish();
            }
        });
    }

    protected void setTitleText(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Titles whose getGbkLength value exceeds 16 are cut by truncateByBytes to 16 and get
            // "..." appended; a length of 16 or less is shown whole, and an empty or null title
            // leaves the text unchanged.
            int length = StringUtil.getGbkLength(str);
            if (length > 16) {
                navViews.titleText.setText(StringUtil.truncateByBytes(str, 16) + "...");
            } else {
                navViews.titleText.setText(str);
            }
        }
    }

    protected void setRightBackground(int resid) {
        navViews.rightText.setBackgroundResource(resid);
    }

    protected void setRightIcon(int resid) {
        navViews.rightIcon.setImageResource(resid);
    }

    public void setFooterClickListener(View.OnClickListener listener) {
        navViews.rightContainer.setOnClickListener(listener);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        navViews.rightText.setOnClickListener(listener);
    }

    public void setRightIconClickListener(View.OnClickListener listener) {
        navViews.rightIcon.setOnClickListener(listener);
    }

    protected void setBackClickListener(View.OnClickListener listener) {
        navViews.leftContainer.setOnClickListener(listener);
    }

    @Override
    public int getLeftPadding() {
        return DensityUtil2.dpToPx(this, 0);
    }

    /**
     * Called by onCreate after initViews; the subclass sets its layout and finds its views here.
     */
    protected abstract void initViews2();
    /**
     * Called last in onCreate, once views exist; the subclass starts loading or filling data here.
     */
    protected abstract void initData();
}
