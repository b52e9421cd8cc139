/*
 * Shows an H5 detail page inside a WebContentFragment. The static launch helpers start it for
 * result with request code 201, packing the id, type, share data, favor flag and list flag into
 * the intent. initData reads those extras and finishes at once if the id is empty. Otherwise
 * setupContent picks the page URL, title and nav-bar actions from the type and swaps the fragment
 * into the layout. Activity results and back presses go to the fragment first, and a favor toggle
 * sends a request whose successful reply flips the favored state and sets the result returned to
 * the caller.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.o2o.vo.Share;
import unnamed.ShareEngine;
import com.prinodor.mmbang.sdk.share.ShareSDKParam;

import org.json.JSONObject;

import unnamed.HttpCallback;
import unnamed.LogUtil;
import unnamed.RequestInfo;
import unnamed.ToastUtil;
import unnamed.WebContentFragment;
import unnamed.WebEngine;

/** 显示详情页的H5页面 */
public class O2OWebViewActivity extends BaseO2OActivity {

	/**
	 * Launchers pass 0 for activity detail, 1 for scenic intro and 2 for strategy detail;
	 * setupContent also handles 3. The value picks the URL, title, share/favor availability and
	 * which id slot the favor request fills.
	 */
	private int type;
	private String topicId;
	private String contentUrl;
	private String title;
	private boolean needToList;
	/**
	 * Flips on every successful favor toggle, so an odd number of toggles returns RESULT_OK with
	 * the id and an even number returns RESULT_CANCELED.
	 */
	private boolean hasResult;
	private boolean canShare,canFavor;
	private boolean favored;
	private ShareEngine shareEngine;
	private Share share;
	private WebContentFragment contentFragment;

	public static void launchScenicIntro(Activity context,Share share,String id) {
		startWithType(context, 1, share, false, false,id);
	}

	public static void launchActivityDetail(Activity context,Share share,boolean isFavor,String id) {
		startWithType(context, 0, share, isFavor, false,id);
	}
	
	public static void launchStrategyDetail(Activity context,Share share,boolean isFavor,String id) {
		startWithType(context, 2, share, isFavor, false,id);
	}
	/**
	 * Only launcher that can set is_need_to_list, which makes the right container and the back key
	 * open the strategy list.
	 */
	public static void launchStrategyDetailWithList(Activity context,Share share,boolean isFavor,boolean isNeedToList,String id) {
		startWithType(context, 2, share, isFavor, isNeedToList,id);
	}
	
	public static void launchActivityDetailFromFragment(Fragment fragment,Share share,boolean isFavor,String id) {
		startWithTypeFromFragment(fragment, 0, share, isFavor, false,id);
	}
	
	public static void launchStrategyDetailFromFragment(Fragment fragment,Share share,boolean isFavor,String id) {
		startWithTypeFromFragment(fragment, 2, share, isFavor, false,id);
	}

	/**
	 * CLEAR_TOP reuses an existing instance lower in the task, and the result comes back to the
	 * calling activity under request code 201.
	 */
	private static void startWithType(Activity context, int type,Share share,boolean isFavor,boolean isNeedToList,String id) {
		Intent intent = new Intent();
		intent.setClass(context, O2OWebViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		intent.putExtra("share", share);
		intent.putExtra("is_favor", isFavor);
		intent.putExtra("is_need_to_list", isNeedToList);
		context.startActivityForResult(intent,201);
	}
	/**
	 * Same extras as startWithType, but the result is delivered to the fragment's
	 * onActivityResult.
	 */
	private static void startWithTypeFromFragment(Fragment fragment, int type,Share share,boolean isFavor,boolean isNeedToList,String id) {
		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), O2OWebViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		intent.putExtra("share", share);
		intent.putExtra("is_favor", isFavor);
		intent.putExtra("is_need_to_list", isNeedToList);
		fragment.startActivityForResult(intent,201);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_o2o_topic);
	}

	@Override
	protected void initData() {
		shareEngine = new ShareEngine(this);
		type = getIntent().getIntExtra("type", 0);
		topicId = getIntent().getStringExtra("id");
		// Returning here skips setupContent, so no fragment or nav-bar action is set up for an
		// id-less launch.
		if (TextUtils.isEmpty(topicId)) {
			finish();
			return;
		}
		title = getIntent().getStringExtra("title");
		needToList = getIntent().getBooleanExtra("is_need_to_list", false);
		favored = getIntent().getBooleanExtra("is_favor",false);
		share = (Share)getIntent().getSerializableExtra("share");
		LogUtil.logDebug("bacy", "web share->" + share);
		
		setupContent();
	};

	private void setupContent() {

		WebEngine engine = new WebEngine(this);
		// An unlisted type leaves contentUrl null and both action flags false.
		switch (type) {
		case 0:
			setTitle("活动详情");
			contentUrl = adapterHelper.activityUrl(topicId).resolve(engine);
			canFavor  = true;
			canShare  = true;
			break;
		case 1:
			title = "景区介绍";
			contentUrl = adapterHelper.scenicUrl(topicId).resolve(engine);
			canFavor = false;
			canShare = false;
			break;
		case 2:
			title = "攻略详情";
			contentUrl = adapterHelper.strategyUrl(topicId).resolve(engine);
			canFavor = true;
			canShare = true;
			break;
		// Type 3 sets no title, so the one read from the intent extra is kept.
		case 3:
			contentUrl = adapterHelper.topicUrl(topicId).resolve(engine);
			canFavor = false;
			canShare = false;
			break;
		}
		setTitle(title);
		
		// The extras can only switch off an action that the type enabled; they cannot enable one.
		canShare &= getIntent().getBooleanExtra("can_share", true);
		canFavor &= getIntent().getBooleanExtra("can_favor", true);
		
		if (canShare) {
			navViews.rightIcon.setImageResource(R.drawable.ic_o2o_share);
			navViews.rightIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Without share data, the fragment's page title and the content URL
							// are shared instead.
							if (share != null) {
								new ShareSDKParam().startShare(share.title
										+ "\n" + share.desc, share.title,share.desc, share.url,
										share.thumb,shareEngine);
							} else {
								new ShareSDKParam().startShare(contentFragment.getTitle(), contentFragment.getTitle(), null, contentUrl, null,shareEngine);
							}
						}
					});
		}
		
		// Runs after the share block and uses the same icon, so when both are enabled, the favor
		// image and click listener replace the share ones.
		if (canFavor) {
			navViews.rightIcon.setSelected(favored);
			titleContainer.setPadding(0, 0, 0, 0);
			navViews.rightIcon
					.setImageResource(R.drawable.o2o_scenicspot_detail_collect);
			// The cast requires rightIcon's parent to be a LinearLayout.
			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams)navViews.rightIcon.getLayoutParams();
			params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			navViews.rightIcon.setLayoutParams(params);
			navViews.rightIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleFavor();
				}
			});
		}

		// Tapping the right container opens the strategy list for this id and closes this page.
		if (needToList && type == 2) {
			navViews.rightContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityO2ORaidersList.start(O2OWebViewActivity.this, topicId);
					finish();
				}
			});
		}
		
		// The fragment is built only here, after contentUrl and title are known; replace swaps out
		// any fragment already in the container.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		contentFragment = WebContentFragment.newInstance(contentUrl,title,false,null);
		ft.replace(R.id.o2o_topic_content, contentFragment);
		ft.commit();	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		contentFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back is consumed by the fragment when it reports handling it; otherwise the list is
		// opened if requested and the activity closes.
		if (contentFragment.handleBack()) {
			return;
		}
		if (needToList && type == 2) {
			ActivityO2ORaidersList.start(O2OWebViewActivity.this, topicId);
		}
		super.onBackPressed();
	}

	@Override
	protected void onStart() {
        super.onStart();
        // Clears the loading view on every return to the foreground, and again after each favor request ends.
        hideLoadingView();
	}

	private void toggleFavor() {
		// Throws NumberFormatException if the id is not a decimal integer.
		int id = Integer.parseInt(topicId);
		// Puts the id in the slot matching the type: scenic in the first, activity in the third
		// and strategy in the fourth, with zeros elsewhere. The last argument is 1 if currently
		// favored and 0 if not.
		RequestInfo request = adapterHelper.buildRequest((type == 1 ? id : 0), 0, (type == 0 ? id : 0), (type == 2 ? id : 0), 0, (favored ? 1 : 0));
		HttpCallback callback = new HttpCallback(this) {
			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			protected void onJsonData(JSONObject jsonObject) {
				// State changes only on a JSON reply, so a failed request leaves the icon and
				// result untouched.
				favored = !favored;
				hasResult = !hasResult;
				navViews.rightIcon.setSelected(favored);
				if (hasResult) {
					Intent data = new Intent();
					data.putExtra("id", topicId);
					setResult(RESULT_OK, data);
				} else {
					setResult(RESULT_CANCELED);
				}
				ToastUtil.show(context, (favored ? "已收藏" : "已取消"));
			}

			@Override
			public void onFinish() {
				hideLoadingView();
			}
		};
		o2oHelper.send(request, callback);
	}
}
