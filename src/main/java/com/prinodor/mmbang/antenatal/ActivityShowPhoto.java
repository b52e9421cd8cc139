/*
 * Shows a list of report photos with an optional tip header, plus a right-hand delete action in
 * the header when both an upload id and an image id arrive in the intent. The open helper packs
 * the photo paths, title, tip and ratio into the intent. readIntent unpacks them, and
 * initPhotoList builds the list, the header and the delete button from them. Tapping a photo
 * passes the whole list and the tapped index to PhotoViewActivity. A successful delete response
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.prinodor.mmbang.antenatal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.PhotoViewActivity;
import com.prinodor.mmbang.antenatal.vo.ReportMainVO;
import com.prinodor.mmbang.vo.BaseResult;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AntenatalImageAdapter;
import unnamed.BitmapTools;
import unnamed.EmojiTextUtils;
import unnamed.ReportRequestFactory;
import unnamed.ResponseChecker;
import unnamed.ToastUtils;

public class ActivityShowPhoto extends AntenatalBaseActivity {

	/**
	 * The photo list must be a Serializable List implementation, since it is cast for putExtra. No
	 * image id or upload id is added here, so a screen opened this way reads imageId as -1 and
	 * never shows the delete action.
	 */
	public static void open(String title, Context context, List<String> imagePaths, ReportMainVO.Tip tip, float ratio) {		
		Intent t = new Intent(context,ActivityShowPhoto.class);
		t.putExtra("IKEY_PHOTOS", (Serializable)imagePaths);
		t.putExtra("title", title);
		t.putExtra("tip", tip);
		t.putExtra("ratio", ratio);
		context.startActivity(t);
	}
	
	private ListView listView;
	
	private List<String> photos;
	private AntenatalImageAdapter photoAdapter;
	private View tipView;
	private boolean enabled = true;
	
	private int imageId;
	private int uploadId;
	private ReportRequestFactory deleteRequest;
	private ReportMainVO.Tip tip;
	private float ratio;
	
	@SuppressWarnings("unchecked")
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_antenatal_show_photos);
		// Must run before initPhotoList, which reads tip, photos, ratio and the ids loaded here.
		readIntent();
        initPhotoList();
	}
	
	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
	}
	
	/**
	 * Missing extras give an imageId of -1, a ratio of -1 and a null tip or photo list. A missing
	 * upload id falls back to the field's current value, which is 0 on the first call.
	 */
	private void readIntent() {
		imageId = getIntent().getIntExtra("IKEY_IMAGE_ID", -1);
		uploadId = getIntent().getIntExtra("IKEY_UPLOAD_ID", uploadId);
		tip = (ReportMainVO.Tip)getIntent().getSerializableExtra("tip");
		ratio = getIntent().getFloatExtra("ratio", -1f);
		photos = (List<String>) getIntent().getSerializableExtra("IKEY_PHOTOS");
		
		deleteRequest = new ReportRequestFactory(this);
	}
	
	private void deleteUpload() {
		showDefaultLoading();
		deleteRequest.submitReportStatus(uploadId, imageId, getDefaultHandler(), this, 1);
	}
	
	@Override
	protected void onResult2(BaseResult baseResult, int requestCode, String url,
			String jsonResult, boolean isFromCache) {
		super.onResult2(baseResult, requestCode, url, jsonResult, isFromCache);
		// This runs before parsing, so it also happens when the JSON is malformed or reports a
		// failure.
		dismissProgressDialog();
		try {
			JSONObject jsonObj = new JSONObject(jsonResult);
			if (ResponseChecker.isSuccess(this, jsonObj, true)) {
				ToastUtils.showToast(this, "删除成功~");
				Intent intent = new Intent();
				setResult(RESULT_OK,intent);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void initPhotoList() {
        listView = (ListView) findViewById(R.id.lstView);
        if (tip != null) {
			tipView = LayoutInflater.from(this).inflate(R.layout.layout_antental_report_tip2, null);
			TextView textView = (TextView) tipView.findViewById(R.id.layout_antental_report_tip2_text);
			EmojiTextUtils.setColorText(new String[]{tip.label, tip.text},
					new int[]{getResources().getColor(R.color.antenatalRed3),
					getResources().getColor(R.color.antenatalGray4)}, textView);
	        // Adding the header shifts every photo's list position by one, and onItemClick undoes
	        // that shift.
	        listView.addHeaderView(tipView);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the tip header, if present, is not a photo
				if (tipView == null || position != 0) {
					Intent i = new Intent();
		            i.setClass(ActivityShowPhoto.this, PhotoViewActivity.class);
		            i.putExtra("imgUrlList", (Serializable) photos);
		            if (tipView != null) {
		            	// With the tip header present, the first photo sits at position 1, so
		            	// selectIndex becomes 0.
		            	i.putExtra("selectIndex", position-1);
		            } else {
		            	i.putExtra("selectIndex", position);
		            }
		            
		            startActivity(i);
				}
			}
        	
        });
        
		photoAdapter = new AntenatalImageAdapter(this,
				new BitmapTools(this));

		listView.setAdapter(photoAdapter);

		photoAdapter.setImageUrls(photos);
		photoAdapter.setImageRatio(ratio);
		
		// An imageId of -1, which readIntent yields when the extra is missing, keeps the delete
		// action hidden.
		if (imageId != -1 && uploadId != -1)
		{
			setRightText("删除");
			setRightClickListener(new View.OnClickListener() {
			    
			    @Override
			    public void onClick(View v) {
			        deleteUpload();
			    }
			});
		}
	}
	
	/**
	 * This is called from AntenatalBaseActivity.onCreate, before this activity sets its layout or
	 * reads the rest of its intent.
	 */
	@Override
	protected void initHeader() {
		super.initHeader();
		String title = "报告单";
		Intent intent = getIntent();
		if (intent != null) {
			// The default title stays only when there is no intent; otherwise the title extra
			// replaces it, whatever that extra holds.
			title = intent.getStringExtra("title");
		}
		
	    setTitle(title);
	}

}
