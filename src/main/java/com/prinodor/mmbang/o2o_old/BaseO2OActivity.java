/*
 * Base activity for the o2o screens. onCreate skips all setup when the activity is already
 * finishing. Otherwise it builds the three helpers, restyles the shared navigation bar, and then
 * calls the subclass hooks initViews and initData in that order, so both hooks can use the helpers
 * and the styled bar. Subclasses report navigation bar type 2 and a customized title bar. Back
 * presses go first to a shown image box fragment.
 */
package com.prinodor.mmbang.o2o_old;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.NavagationActivity;
import com.prinodor.mmbang.o2o.ActivityO2OOtherPersonCenter;

import unnamed.AdapterHelper;
import unnamed.DensityUtil;
import unnamed.ImageBoxFragment;
import unnamed.ImageDisplayer;
import unnamed.HttpClient2;

public abstract class BaseO2OActivity  extends NavagationActivity {
	public HttpClient2 o2oHelper;
	public ImageDisplayer dialogHelper;

	public AdapterHelper adapterHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Covers the case where super.onCreate already called finish, so no helpers or views are
		// built for a closing screen.
		if (!isFinishing()) {
			o2oHelper = new HttpClient2(this);
			dialogHelper = new ImageDisplayer(this);
			adapterHelper = new AdapterHelper(this);

			// Runs before the subclass hooks, so any title bar settings made in initViews override
			// these defaults.
			styleTitleBar();
			initViews();
			initData();
		}
	}
	public void styleTitleBar() {
		titleContainer.setBackgroundResource(R.drawable.bg_item_nine_product);
		navViews.leftIcon.setImageResource(R.drawable.ic_back_red);
		navViews.titleText.setTextSize(20);
		navViews.titleText.setTextColor(getResources().getColor(R.color.o2o_red));
		dividerView.setVisibility(View.GONE);
		navViews.rightText.setTextSize(18);
		navViews.rightText.setTextColor(getResources().getColor(R.color.o2o_red));
		navViews.rightText.setDuplicateParentStateEnabled(true);

		navViews.leftContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The left container loses all padding, while the right one keeps 5 dp on its right edge
		// only.
		navViews.leftContainer.setPadding(0, 0, 0, 0);
		navViews.rightContainer.setPadding(0, 0, DensityUtil.dpToPx(5), 0);
	}

	protected abstract void initViews();

	protected void setTitle(String title) {
		showTitle(title);
	}

	protected abstract void initData();

	/** Opens another user's outings page. */
	public void openUserPage(long userId) {
		startActivity(new Intent(this, ActivityO2OOtherPersonCenter.class).putExtra("user_id", userId));
	}


	protected int getNavigationBarType() {
		return 2;
	}

	protected boolean isTitleBarCustomized() {
		return true;
	}

	@Override
	public void onBackPressed() {
		// Let a visible image box consume the back press first
		Fragment f = getSupportFragmentManager().findFragmentByTag("tag_imgbox_fragment");
		// super.onBackPressed is skipped only when the tagged fragment exists, is visible, is an
		// ImageBoxFragment and its handleBackPressed returns true.
		if(f==null || !f.isVisible()
				|| !(f instanceof ImageBoxFragment) || !((ImageBoxFragment) f).handleBackPressed()){
			super.onBackPressed();
		}
	}
}
