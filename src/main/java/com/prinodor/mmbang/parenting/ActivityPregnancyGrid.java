/*
 * Hub screen for the user's pregnancy pages: each tile is routed by view id to a weight record,
 * the favorites list, the wish list or a reward web page. The yuer_id and bee_url extras read in
 * initData feed those launches. A RESULT_OK from the favorites list is passed on as this screen's
 * own result.
 */
package com.prinodor.mmbang.parenting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.WebViewLinkActivity;
import com.prinodor.mmbang.parenting.vo.ParentingItemVO;

public class ActivityPregnancyGrid extends BaseParentingActivity {
	private String		yuerId;
	private String		beeUrl;
	private TextView	rewardView;

	@Override
	protected void initViews2() {
		setContentView(R.layout.activity_pregnancy_grid);
		rewardView = (TextView) findViewById(R.id.pregnancy_reward);
	}

	@Override
	protected void initData() {
		yuerId = getIntent().getStringExtra("yuer_id");
		beeUrl = getIntent().getStringExtra("bee_url");
		// INVISIBLE rather than GONE keeps the reward tile's space in the layout when there is no
		// reward link.
		rewardView.setVisibility(TextUtils.isEmpty(beeUrl) ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTitleText("我的孕期");
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.pregnancy_weight:
				Intent intent = new Intent(this, ActivityParentingPhotosComments.class);
				ParentingItemVO.WeightItemVO weightItemVO = new ParentingItemVO.WeightItemVO();
				// Weight records open with a WeightItemVO carrying dataType 9 and the yuer id.
				weightItemVO.dataType = 9;
				weightItemVO.yuerId = yuerId;
				intent.putExtra("parenting_item_vo", weightItemVO);
				startActivity(intent);
				break;
			case R.id.pregnancy_favor:
				Intent intent1 = new Intent(this, ActivityParentingFavorList.class);
				intent1.putExtra("yuer_id", yuerId);
				// Request code 101 is the one matched in onActivityResult.
				startActivityForResult(intent1, 101);
				break;
			case R.id.pregnancy_wish:
				startActivity(new Intent(this, ActivityWishList.class));
				break;
			case R.id.pregnancy_reward:
				// The launch is guarded again, so an empty bee_url never opens the web page.
				if (!TextUtils.isEmpty(beeUrl)) {
					Intent rewardIntent = new Intent(this, WebViewLinkActivity.class);
					rewardIntent.putExtra("has_titlebar", false);
					rewardIntent.putExtra("url", beeUrl);
					startActivity(rewardIntent);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 将收藏列表返回的结果转交给调用方
		if (requestCode == 101 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
		}
	}
}
