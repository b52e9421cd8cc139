/*
 * Lets the user write a new trial report for a product or edit an existing one, then submits it.
 * The screen binds its views first, then loads either the existing report or the product's
 * details, which fills the form and sets the text length and photo-count limits. Photos come from
 * the camera or a gallery picker and return through onActivityResult, which resolves them off the
 * UI thread before adding them to the photo layout. Sending copies the form into reportParams,
 * checks it against the loaded limits and posts it as multipart. On success, a new report opens
 * the success screen, and both new and edited reports finish with RESULT_OK.
 */
package com.prinodor.mmbang.trialcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.antenatal.ActivitySelectPhoto;
import com.prinodor.mmbang.antenatal.PickPhotoUtil;
import com.prinodor.mmbang.nineoclock.BaseNineOclockActivity;
import com.prinodor.mmbang.trialcenter.vo.TrialPhotoVO;
import com.prinodor.mmbang.trialcenter.widget.PhotoAddLayout;
import com.prinodor.mmbang.trialcenter.widget.RedRatingBar;
import com.prinodor.mmbang.widget.CustomDialogTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.JsonResultHandler;
import unnamed.RequestUrl;
import unnamed.ResponseChecker;
import unnamed.ApiRequestBuilder;
import unnamed.TrialReportParams;
import unnamed.TrialReportDetail;
import unnamed.LogUtil;
import unnamed.SafeToast;

public class ActivityTrialReport extends BaseNineOclockActivity {
	private View reportContent;
	private PhotoAddLayout photoLayout;
	private RedRatingBar ratingBar;
	private TextView titleText;
	private EditText adviceEdit;
	private TextView adviceText;
	private TextView photoNoticeText;
	private Button sendButton;

	private int productId;
	private int reportId;
	/**
	 * Set once in loadReportData and used to choose between the load and submit requests and the
	 * form filling.
	 */
	private boolean isEditing;
	/**
	 * Comes from the loaded detail, so it stays 0 (no length limit) until the load succeeds.
	 */
	protected int minAdviceLength;
	private TrialReportParams reportParams;
	/**
	 * Created only when an edited report loses one of its server photos, so it stays null when
	 * nothing was removed.
	 */
	private List<String> removedPhotoKeys;
	
	/**
	 * Filled when the load response arrives; showReportData, pickPhotos, validation and submit all
	 * read it after that point.
	 */
	protected TrialReportDetail reportDetail;
	private ApiRequestBuilder reportRequester;
	
	/**
	 * Target file of the latest camera capture, which onActivityResult reads when the camera
	 * returns.
	 */
	protected File photoFile;
	
	/**
	 * Copied from reportDetail when params are collected so the success callback can hand them to
	 * the success screen.
	 */
	private String shareImage;
	private String shareTitle;
	
	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_trial_report);
		reportContent = findViewById(R.id.report_content);
		photoLayout = (PhotoAddLayout)findViewById(R.id.add_photo_layout);
		ratingBar = (RedRatingBar)findViewById(R.id.trial_report_ratingbar);
		titleText = (TextView)findViewById(R.id.trial_report_title_text);
		adviceEdit = (EditText)findViewById(R.id.trial_report_advice_edit);
		adviceText = (TextView)findViewById(R.id.trial_report_advice_text);
		photoNoticeText = (TextView)findViewById(R.id.trial_report_photo_notice);
		sendButton = (Button)findViewById(R.id.trial_report_send_btn);
		
		// 添加图片按钮监听
		photoLayout.setOnAddPhotoClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showPhotoSourceDialog();
					}
		});
	}

	@Override
	protected void initData() {
		reportRequester = new ApiRequestBuilder(this);
		loadReportData();
	}
	
	private void loadReportData() {
		productId = getIntent().getIntExtra("product_id", 0);
		reportId = getIntent().getIntExtra("report_id", 0);
		// An explicit is_in_edit extra wins; without it, any positive report_id means edit mode,
		// e.g. report_id=5 alone opens the editor.
		if (getIntent().hasExtra("is_in_edit")) {
			// 优先读取Intent里的编辑状态
			isEditing = getIntent().getBooleanExtra("is_in_edit", false);
		} else if (reportId > 0) {
			// 如果有reportID但是没有编辑状态，则按编辑状态处理
			isEditing = true;
		}
		// With neither id there is nothing to load, so the screen closes at once.
		if (productId == 0 && reportId == 0) {
			finish();
			return;
		}
		
		RequestUrl requestInfo;
		if (isEditing) {
			requestInfo = reportRequester.createReportRequest(reportId);
			setTitleText("编辑试用报告");
		} else {
			requestInfo = reportRequester.createProductDetailRequest(productId);
			setTitleText("填写试用报告");
		}
		
		httpHelper.get(
				requestInfo.url, 
				requestInfo.params, 
				new JsonResultHandler(this) {
					@Override
					public void onJsonData(JSONObject data) {
						// The detail parses the response according to isEditing, and the form is
						// filled before the limits below are applied.
						reportDetail = new TrialReportDetail(isEditing, data);
						showReportData();
						
						if (reportDetail != null) {
							adviceEdit.setHint(reportDetail.reportTips);
							minAdviceLength = reportDetail.reportLength;
							adviceText.setText("报告要求不少于" + minAdviceLength + "字");
							photoNoticeText.setText(getString(R.string.trial_report_img_notice, reportDetail.reportImagesMin, reportDetail.reportImagesMax));
							// Caps how many photos the layout accepts at the server's maximum.
							photoLayout.setMaxItemCount(reportDetail.reportImagesMax);
						}
					}
					
					@Override
					public void onError(Exception e) {
						super.onError(e);
						// The form cannot work without reportDetail, so both error paths close the
						// screen.
						finish();
					}
					
					@Override
					public void onStart() {
						showLoading();
					}

					@Override
					public void onFinish() {
						hideLoadingView();
					}
					
					@Override
					public void onFailed(JSONObject content) {
						finish();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the photos held by the layout when the screen is destroyed.
		photoLayout.clearAllSelectedPhotos();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10010 is the gallery picker started in pickPhotos and 10011 is the camera started in
		// takePhoto.
		if ((requestCode == 10010  
				|| requestCode == 10011) && resultCode == Activity.RESULT_OK) {
			final Intent finalIntent;
			// The camera wrote to photoFile, so a new intent carries that path under "images" and
			// resolveImages can treat camera and gallery results the same way.
			if(requestCode == 10011 &&  photoFile != null)
			{
				finalIntent=new Intent();
				LogUtil.logInfo("Ludo", "last photo file is " + photoFile);
				finalIntent.putExtra("images", photoFile.getAbsolutePath());
			}
			else
			{
				finalIntent=data;
			}
			showLoading();
			// Image resolving runs on a worker thread, and locking on the activity keeps two
			// results from resolving at once; photos are only added on the UI thread if the screen
			// is not finishing.
			new Thread() {

				@Override
				public void run() {
					synchronized(ActivityTrialReport.this) {
						final List<File> list = PickPhotoUtil.resolveImages(ActivityTrialReport.this, requestCode, resultCode, finalIntent);
						if (!isFinishing()) {
							runOnUiThread(new Runnable() {
	
								@Override
								public void run() {
									for (File f : list) {
										photoLayout.onPhotoAdd(f.getAbsolutePath());
									}
									hideLoadingView();
								}
							});
						}
					}
				}
				
			}.start();
		}
	}

	
	protected void showPhotoSourceDialog()
	{
		// Each option view carries its position as its tag and the dialog under tag_first;
		// position 0 opens the camera and 1 opens the gallery.
		Dialog dlg=
				CustomDialogTools.createCustomDialog(this, 
						getResources().getStringArray(R.array.photoSelectList), 
						"", 
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Dialog dlg=(Dialog) v.getTag(R.id.tag_first);
								dlg.dismiss();
								int index=(Integer)v.getTag();
								switch (index) {
								case 0:
									takePhoto();
									break;
								case 1:
									pickPhotos();
									break;
								}
								
							}
						});
		if(!dlg.isShowing())
		{
			dlg.show();
		}
	}
	
	protected void takePhoto()
	{
		File tmp=PickPhotoUtil.captureToCameraDir(this, 10011);
		setPhotoFile(tmp);
	}

	protected void pickPhotos()
	{
		int maxCount;
		// A maximum of 0 falls back to 6, and the picker is told only the remaining room, e.g. a
		// maximum of 9 with 4 selected lets it pick 5.
		if(reportDetail.reportImagesMax==0)
		{
			maxCount=6;
		}
		else
		{
			maxCount=reportDetail.reportImagesMax;
		}
		Intent intent=new Intent(this,ActivitySelectPhoto.class);
		intent.putExtra("max_count", maxCount-photoLayout.getSelectedPaths().size());
		startActivityForResult(intent, 10010);
	}
	protected void setPhotoFile(File file)
	{
		// Without a file, photoFile is cleared so a later camera result falls back to the returned
		// intent.
		if(file==null)
		{
			LogUtil.logError("Ludo","file is null.SDCard .....");
			SafeToast.showToast(this, "SD卡暂不可用~");
			photoFile=null;
			return;
		}
		// The previous capture file is deleted from disk if it exists before the new file replaces
		// it.
		if(photoFile!=null&&photoFile.exists())
		{
			photoFile.delete();
		}
		photoFile=file;
		LogUtil.logError("Ludo","photo file is " + file.getAbsolutePath());
	}

	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.trial_report_send_btn: // 发表评论
			
			submitReport();
			break;
		}
	}
	
	/**
	 * Edit mode pre-fills the score, text and server photos and listens for removals; new reports
	 * only show the product name.
	 */
	private void showReportData() {
		reportContent.setVisibility(View.VISIBLE);
		if (isEditing) {
			ratingBar.setRating(reportDetail.score);
			titleText.setText(reportDetail.productName);
			adviceEdit.setText(reportDetail.comment);
			
			if (reportDetail.images != null && reportDetail.images.size() > 0) {
				for (TrialPhotoVO photo : reportDetail.images) {
					photoLayout.onPhotoAdd(photo.medium);
				}
			} 
			
			photoLayout.setOnRemovePhotoListener(new PhotoAddLayout.OnRemovePhotoListener() {
				
				@Override
				public void onPhotoRemove(View view, String picPath) {
					if (removedPhotoKeys == null) {
						removedPhotoKeys = new ArrayList<String>();
					}
					// Only server photos have a key, so removing a newly added local photo records
					// nothing.
					String key = findPhotoKey(picPath);
					if (!TextUtils.isEmpty(key)) {
						removedPhotoKeys.add(key);
					}
				}
			});
		} else {
			titleText.setText(reportDetail.productName);
		}
	}
	
	/**
	 * reportParams is reused across send attempts, and each attempt overwrites its fields with the
	 * current form state.
	 */
	private void collectReportParams() {
		if (reportParams == null) {
			reportParams = new TrialReportParams();
		}
		
		reportParams.comment = adviceEdit.getText().toString();
		reportParams.imagePaths = photoLayout.getSelectedPaths();
		reportParams.score = ratingBar.getRating();
		reportParams.productId = reportDetail.trialId;
		shareImage=reportDetail.productPic;
		shareTitle=reportDetail.productName;
		if (isEditing) {
			reportParams.reportId = reportDetail.reportId;
		}
		reportParams.deleteImages = removedPhotoKeys;
	}
	
	/**
	 * Checks run in order, and only the first failure is shown, e.g. with a rating set and 30
	 * characters against a minimum of 50, the length toast appears and the photo count is not
	 * checked.
	 */
	private boolean validateReport() {
		boolean valid = false;
		if (reportParams != null) {
			// A rating below 0.1 counts as not rated.
			if (reportParams.score < 0.1f) {
				showToast("亲，请先评分哦！");
			} else if (TextUtils.isEmpty(reportParams.comment)) {
				showToast("评价内容不能为空！");
			} else if (reportParams.comment.length() < minAdviceLength) {
				showToast("评价内容不能少于" + minAdviceLength + "字！");
			} else if (reportParams.imagePaths.size() < reportDetail.reportImagesMin) {
				showToast("请至少上传" + reportDetail.reportImagesMin + "张图片！");
			} else {
				valid = true;
			}
		}
		return valid;
	}
	
	private void submitReport() {
		collectReportParams();
		if (validateReport()) {
			// The button stays disabled until onFinish so one report cannot be posted twice while
			// a request is running.
			sendButton.setEnabled(false);
			Map<String, Object> content;
			RequestUrl url;
			if (isEditing) {
				content = reportParams.buildUpdateParams();
				url = reportRequester.createReportCommitRequest(reportParams);
			} else {
				content = reportParams.buildCreateParams();
				url = reportRequester.createReportSubmitRequest(reportParams);
			}
			
			httpHelper.postMultipart(
					url.url, 
					content, 
					null,
					null, 
					new JsonResultHandler(this) {
						@Override
						public void onStart() {
							showLoading();
						}

						@Override
						public void onFinish() { 
							hideLoadingView();
							sendButton.setEnabled(true);
						}
						
						@Override
						public void onResult(String content) {
							super.onResult(content);
							try {
								JSONObject jo = new JSONObject(content);
								if (ResponseChecker.isSuccess(ActivityTrialReport.this, jo, true)) {
									// Only a new report opens the success screen, as type 1 with
									// the server message and share link.
									if (!isEditing){
										String message = jo.optString("message");
										ActivityTrialReportApplySuccess.launch
										(
										ActivityTrialReport.this, 
										1, 
										message, 
										shareImage, 
										shareTitle, 
										jo.optJSONObject("data").optString("share_url"),
										reportParams.reportId
										);
									}
									setResult(Activity.RESULT_OK);
									finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
	
	/**
	 * Matches the medium-size URL shown in the layout against the loaded images and returns null
	 * when no image matches.
	 */
	private String findPhotoKey(String path) {
		String key = null;
		if (reportDetail != null && reportDetail.images != null && reportDetail.images.size() > 0) {
			for (TrialPhotoVO vo : reportDetail.images) {
				if (vo.medium.equals(path)) {
					key = vo.key;
					break;
				}
			}
		}
		return key;
	}
}
