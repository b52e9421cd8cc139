/*
 * A parenting screen whose only work is title-bar setup in initViews: it sets the title, a share
 * icon on the right that is then disabled, and a footer listener that does nothing. initViews2 and
 * initData are left empty.
 */
package com.prinodor.mmbang.parenting;

import android.os.Bundle;
import android.view.View;

import com.prinodor.mmbang.R;

public class ActivityParentingAntenatal extends BaseParentingActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initViews2() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		super.initViews();
        setTitleText("产检计划");
        setRightBackground(R.drawable.ic_o2o_share);
        setRightBackground(R.drawable.share_icon);
        navViews.rightIcon.setEnabled(false);
        setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
	}
	
}
