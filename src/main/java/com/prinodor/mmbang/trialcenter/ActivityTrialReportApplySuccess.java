/*
 * Shows the confirmation screen after a trial application (type 0) or a trial report (type 1). The
 * launch methods pack the message, product image, title, share link and optionally a report id
 * into the intent, adding each string only when it is non-empty. initContentView picks the layout
 * by type, and only type 1 has a share view; initData then builds the share text and passes it to
 * the share view when one exists. The button on each layout reopens ActivityCostEffective on a
 * different tab.
 */
package com.prinodor.mmbang.trialcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.ActivityCostEffective;
import com.prinodor.mmbang.nineoclock.BaseNineOclockActivity;
import com.prinodor.mmbang.sdk.share.ShareSDKParam;
import com.prinodor.mmbang.widget.ShareView;

import unnamed.ShareMetrics;

public class ActivityTrialReportApplySuccess extends BaseNineOclockActivity 
{

	private TextView messageText;
	private Button otherReportButton;
	private Button otherTrialButton;
	private int reportId;
	private ShareView shareView;
	private String shareTitleText;
	
	private String shareHeading;
	private String shareContent;
	private String shareSuffix;
	private String shareUrl;
	private String imageUrl;
	/**
	 * 0 selects the application layout and 1 the report layout; any other value sets no layout.
	 */
	private int messageType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	/**
	 * Empty strings are left out of the intent, so the receiving screen reads them as null.
	 */
	public static void launch(Activity activity,int type,String message,String pImage,String pTitle, String share_url)
	{
		Intent data = new Intent(activity, ActivityTrialReportApplySuccess.class);
		data.putExtra("type", type);
		if(!TextUtils.isEmpty(message))
			data.putExtra("message", message);
		if(!TextUtils.isEmpty(pImage))
			data.putExtra("pImage", pImage);
		if(!TextUtils.isEmpty(pTitle))
			data.putExtra("pTitle", pTitle);
		if(!TextUtils.isEmpty(share_url))
			data.putExtra("share_url", share_url);
		activity.startActivity(data);
	}
	
	/**
	 * Adds report_id, which the report layout passes to the share metrics.
	 */
	public static void launch(Activity activity,int type,String message,String pImage,String pTitle, String share_url, int reportId)
	{
		Intent data = new Intent(activity, ActivityTrialReportApplySuccess.class);
		data.putExtra("type", type);
		if(!TextUtils.isEmpty(message))
			data.putExtra("message", message);
		if(!TextUtils.isEmpty(pImage))
			data.putExtra("pImage", pImage);
		if(!TextUtils.isEmpty(pTitle))
			data.putExtra("pTitle", pTitle);
		if(!TextUtils.isEmpty(share_url))
			data.putExtra("share_url", share_url);
		data.putExtra("report_id", reportId);
		activity.startActivity(data);
	}
	
	@Override
	protected void initViews() 
	{
		super.initViews();
		setTitleText("提交成功");
	}

	@Override
	protected void initContentView() 
	{
		// The intent is read here rather than in initData because the type decides which layout to
		// inflate.
		messageType = getIntent().getIntExtra("type", 0);
		String message = getIntent().getStringExtra("message");
		imageUrl = getIntent().getStringExtra("pImage");
		shareTitleText = getIntent().getStringExtra("pTitle");
		shareUrl = getIntent().getStringExtra("share_url");
		reportId = getIntent().getIntExtra("report_id", 0);
		if (messageType == 0) 
		{
			setContentView(R.layout.activity_trialcenter_apply_success);
			pageName = "shiyongapplysuccess";
			otherReportButton = (Button) findViewById(R.id.btn_other_report);
			otherReportButton.setOnClickListener( new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					Intent intent = new Intent();
					intent.setClass(ActivityTrialReportApplySuccess.this, ActivityCostEffective.class);
					intent.putExtra("tab_index", 0);
					intent.putExtra("tab", 0);
					// CLEAR_TOP reuses an existing ActivityCostEffective and removes the screens
					// above it; here the tab extra is 0.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
			messageText=(TextView) findViewById(R.id.message);
			if(!TextUtils.isEmpty(message))
				messageText.setText(message);
		}
		else if (messageType == 1) 
		{
			setContentView(R.layout.activity_trialcenter_report_success);
			pageName = "shiyongbaogaotijiao";
			otherTrialButton = (Button) findViewById(R.id.btn_other_trial);
			shareView=(ShareView)findViewById(R.id.share_view);
			shareView.setShareTitle("分享到");
			// Share events are tagged with this page name and the report id.
			shareView.setOnShareEventListener(ShareMetrics.createShareListener(pageName,String.valueOf(reportId),1));
			otherTrialButton.setOnClickListener( new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					Intent intent = new Intent();
					intent.setClass(ActivityTrialReportApplySuccess.this, ActivityCostEffective.class);
					intent.putExtra("tab_index", 0);
					// Same navigation as the application layout, but opening tab 1.
					intent.putExtra("tab", 1);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
			messageText=(TextView) findViewById(R.id.message);
			if(!TextUtils.isEmpty(message))
				messageText.setText(message);
		}
	}

	@Override
	protected void initData() 
	{
		shareHeading = shareTitleText;
		shareContent = "我在育儿通看了" + shareTitleText + "," + "小伙伴们还等什么,快来看看吧。";
		shareSuffix = " @育儿通微博";

		// shareView is only bound in the type 1 layout, so type 0 skips the share setup.
		if (shareView != null) {
			setShareParams();
		}
	}

	private void setShareParams() {
		ShareSDKParam mParam = new ShareSDKParam.Builder()
				.title(shareHeading).subtitle(shareContent)
				.url(shareUrl).imageUrl(imageUrl)
				.weiboContent(shareContent + shareSuffix + shareUrl).build();
		shareView.setShareSDKParam(mParam);
	}
	
}
