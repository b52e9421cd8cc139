/*
 * Shows one trial report, fetched by the "report_id" intent extra. initContentView binds the
 * views, initData builds the request and image helpers and starts loadReportDetail, and its JSON
 * handler parses the response into reportDetail and calls showReportDetail to fill the screen.
 * reportDetail is shared state that the share button and the edit icon read when tapped, so both
 * do nothing useful until a load has succeeded. Editing opens ActivityTrialReport with request
 * code 0, and an OK result from it triggers a fresh load.
 */
package com.prinodor.mmbang.trialcenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.PhotoViewActivity;
import com.prinodor.mmbang.nineoclock.BaseNineOclockActivity;
import com.prinodor.mmbang.trialcenter.vo.TrialPhotoVO;
import com.prinodor.mmbang.trialcenter.vo.TrialReportDetailVO;
import com.prinodor.mmbang.trialcenter.widget.ImgGridView;
import com.prinodor.mmbang.o2o.vo.Share;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.ApiRequestBuilder;
import unnamed.DensityUtil2;
import unnamed.ImageLoader;
import unnamed.JsonResultHandler;
import unnamed.RequestUrl;
import unnamed.ShareHelper;
import unnamed.ShareMetrics;

public class ActivityTrialReportDetails extends BaseNineOclockActivity {
	private ImageLoader imageLoader;
	private ApiRequestBuilder reportApi;
	private ImageView coverImage;
	private ImageView userAvatar;
	private TextView titleText;
	private TextView priceText;
	private TextView userNameText;

	private TextView dateText;
	private TextView rejectNoticeText;
	private TextView commentText;
	private TextView scoreText;
	private TextView scoreLabel;
	private RatingBar productRating;

	private RatingBar scoreRating;
	private TextView toAllReportsButton;
	private ImgGridView imageGridView;

	private View contentView;

	/**
	 * Null until the first response arrives; each reload replaces it, and the click handlers read
	 * whatever is current at tap time.
	 */
	private TrialReportDetailVO reportDetail;
	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_trial_report_details);
		// Passed to ShareMetrics as the page identifier when a share is tracked.
		this.pageName = "shiyongbaogaodetail";
		contentView = findViewById(R.id.trival_report_content);
		titleText = (TextView) findViewById(R.id.trial_title);
		priceText = (TextView) findViewById(R.id.trial_price);
		scoreRating = (RatingBar) findViewById(R.id.score_ratingbar);
		commentText = (TextView) findViewById(R.id.trival_comment);
		dateText = (TextView) findViewById(R.id.publish_date);
		imageGridView = (ImgGridView) findViewById(R.id.trival_img_gridview);
		toAllReportsButton = (TextView) findViewById(R.id.trial_to_all_reports_btn);
		userAvatar = (ImageView) findViewById(R.id.user_avatar);
		coverImage = (ImageView) findViewById(R.id.img_cover);
		userNameText = (TextView) findViewById(R.id.user_name_text);
		productRating = (RatingBar) findViewById(R.id.product_grade);
		scoreText = (TextView) findViewById(R.id.score);
		scoreLabel = (TextView) findViewById(R.id.score_text);
		rejectNoticeText = (TextView) findViewById(R.id.trival_reject_notice);

		DensityUtil2.adjustTextView(toAllReportsButton);
	}

	@Override
	protected void initData() {
		// Both helpers must exist before loadReportDetail runs: it uses reportApi at once, and
		// showReportDetail later uses imageLoader.
		reportApi = new ApiRequestBuilder(this);
		imageLoader = new ImageLoader(this);
		loadReportDetail();
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTitleText("报告详情");
		setRightButtonBackground(R.drawable.ic_share_red);
		
		navViews.rightText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap before any successful load, or on a report that carries no share data, is
				// ignored.
				if(reportDetail != null){
					Share share = reportDetail.share;
					if(share != null){
						// The share title fills both title arguments, and the numeric report_id is
						// turned into a string for the metrics listener.
						ShareHelper.shareWithCopyLink(ActivityTrialReportDetails.this, share.title, share.title, share.desc, share.url, share.thumb,
								ShareMetrics.createShareListener(ActivityTrialReportDetails.this.pageName, reportDetail.report_id + "", 1));
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one the edit icon uses, so an OK result from the editor means the
		// report may have changed and is fetched again.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			loadReportDetail();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trial_to_all_reports_btn:
			Intent intent = new Intent(ActivityTrialReportDetails.this,
					ActivityTrialMyReportList.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void loadReportDetail() {
		// -1 is the default when the extra is missing; the activity then closes without making a
		// request.
		final int reportID = getIntent().getIntExtra("report_id", -1);
		if (reportID == -1) {
			finish();
		} else {
			RequestUrl requstInfo = reportApi.createReportDetailRequest(reportID);
			httpHelper.execute(requstInfo, new JsonResultHandler(
					ActivityTrialReportDetails.this) {
				@Override
				public void onStart() {
					showLoading();
				}

				@Override
				public void onFinish() {
					hideAllStatusViews();
					// On failure the error view's retry calls loadReportDetail again, which
					// repeats the id check and the whole request.
					if (!success) {
						showErrorView(new OnClickListener() {
							@Override
							public void onClick(View v) {
								loadReportDetail();
							}
						});
					}
				}

				@Override
				public void onJsonData(JSONObject json) {
					// Each response builds a new detail object and redraws every field from it.
					reportDetail = new TrialReportDetailVO(json);
					showReportDetail();
				}
			});
		}
	}

	private void showReportDetail() {
		// The content stays hidden until data exists, so no empty placeholders are shown while
		// loading.
		contentView.setVisibility(View.VISIBLE);
		imageLoader.displayImage(coverImage, reportDetail.product.pic, R.drawable.ic_default_large);
		// A missing avatar passes an empty URL, leaving only the default head drawable for the
		// loader.
		imageLoader.displayImage(userAvatar, reportDetail.avatar == null ? "" : reportDetail.avatar.w160, R.drawable.default_user_head);
		productRating.setRating((float) reportDetail.product.star);
		scoreText.setText(reportDetail.product.star + "");// 产品星级
		userNameText.setText(reportDetail.user_name);
		titleText.setText(reportDetail.product.name);
		priceText.setText("价值￥" + reportDetail.product.cost);
		// With no space found, the whole modified text is shown; otherwise modified is cut at the
		// index of the first space in created, so "A B" becomes "A" when both strings share that
		// layout.
		int split = reportDetail.created.indexOf(" ");
		dateText.setText(split == -1 ? reportDetail.modified : reportDetail.modified.subSequence(0, split));
		rejectNoticeText.setText(reportDetail.reject_msg);
		// The reject notice is visible only for rejected reports and is hidden again on a reload
		// that is not rejected.
		rejectNoticeText.setVisibility(reportDetail.rejected ? View.VISIBLE : View.GONE);
		commentText.setText(reportDetail.comment);
		scoreRating.setRating(reportDetail.score);
		scoreLabel.setText(reportDetail.score + "");
		// A null or empty image list leaves the grid untouched.
		if (reportDetail.images != null && reportDetail.images.size() != 0) {
			// Medium URLs feed the grid thumbnails and large URLs go to the photo viewer; both
			// lists are built in the same order, so a grid position indexes bigPaths directly.
			final ArrayList<String> paths = new ArrayList<String>();
			final ArrayList<String> bigPaths = new ArrayList<String>();
			for (TrialPhotoVO i : reportDetail.images) {
				paths.add(i.medium);
				bigPaths.add(i.large);
			}
			imageGridView.setOnItemClickListener(new ImgGridView.OnGridItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					Intent intent = new Intent(ActivityTrialReportDetails.this, PhotoViewActivity.class);
					intent.putExtra("selectIndex", position);
					intent.putExtra("imgUrlList", bigPaths);
					startActivity(intent);
				}
			});
			imageGridView.initViews(paths);
		}

		// Only an editable report turns the right icon into an edit button, resized to wrap its
		// content.
		if (reportDetail.editable) {
			LayoutParams layoutParams = (LayoutParams) navViews.rightIcon.getLayoutParams();
			layoutParams.width = LayoutParams.WRAP_CONTENT;
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			navViews.rightIcon.setLayoutParams(layoutParams);
			navViews.rightIcon.setImageResource(R.drawable.ic_edit);
			navViews.rightIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivityTrialReportDetails.this, ActivityTrialReport.class);
					intent.putExtra("product_id", reportDetail.product_id);
					intent.putExtra("report_id", reportDetail.report_id);
					intent.putExtra("is_in_edit", true);
					// Request code 0 ties the editor's result back to onActivityResult.
					startActivityForResult(intent, 0);
				}
			});
		}
		// The button appears only when "is_show_more" is not false (it defaults to true) and the
		// report belongs to the logged-in user.
		boolean isShowMore = getIntent().getBooleanExtra("is_show_more", true) & reportDetail.user_id == app.getUserInfo().user_id;
		toAllReportsButton.setVisibility(isShowMore ? View.VISIBLE : View.GONE);
	}


}
