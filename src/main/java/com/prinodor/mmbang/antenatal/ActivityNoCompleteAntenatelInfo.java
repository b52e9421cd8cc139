/*
 * Shows the photos of a report upload in a list under a tip header, and offers a header action
 * that deletes the upload. All setup runs from onCreate through initPhotoList. Deleting shows a
 * loading indicator and sends the upload and image ids. The reply comes back in onResult2, where a
 * successful check shows a toast, sets RESULT_OK and closes the screen.
 */
package com.prinodor.mmbang.antenatal;

import android.app.Activity;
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
import unnamed.EmoticonTextUtil;
import unnamed.ImageLoader;
import unnamed.ReportRequestFactory;
import unnamed.ResponseChecker;
import unnamed.SafeToast;

public class ActivityNoCompleteAntenatelInfo extends AntenatalBaseActivity {
    
    private List<String> photoPaths;
    
    private ListView listView;
    
    private AntenatalImageAdapter photoAdapter;
    
    private ImageLoader imageLoader;
    
    private String imageId;
    private String uploadId;

    private ReportRequestFactory reportApi;
    private TextView tipText;
    private float ratio;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_antenatal_show_photos);
		
		initPhotoList();
	}
    
    /**
     * Reads the photo list, both ids and the image ratio from the intent extras, then wires the
     * header, click handling and adapter around them. It depends on the layout set just before it
     * in onCreate, which provides R.id.lstView.
     */
    private void initPhotoList() {
    	imageLoader = new ImageLoader(this);
    	reportApi = new ReportRequestFactory(this);
    	
    	photoPaths = (List<String>)getIntent().getSerializableExtra("IKEY_PHOTOS");
    	imageId = getIntent().getStringExtra("image_id");
    	uploadId = getIntent().getStringExtra("upload_id");
    	ratio = getIntent().getFloatExtra("ratio", -1);
    	listView = (ListView)findViewById(com.prinodor.mmbang.R.id.lstView);
    	View mHeadView = LayoutInflater.from(this).inflate(R.layout.layout_antental_report_tip2, null);
    	tipText = (TextView) mHeadView.findViewById(R.id.layout_antental_report_tip2_text);
    	// The header takes list position 0, so photo rows start at position 1.
    	listView.addHeaderView(mHeadView);
    	
    	ReportMainVO.Tip tip = (ReportMainVO.Tip) getIntent().getSerializableExtra("tip");
    	// Without a tip extra, the header text keeps its layout default. With one, the label is
    	// coloured antenatalRed3 and the text antenatalGray4.
    	if(tip != null) {
        	EmoticonTextUtil.setColorfulText(new String[] { tip.label, tip.text }, new int[] {
		            getResources().getColor(R.color.antenatalRed3), getResources().getColor(R.color.antenatalGray4) },
		            tipText);
        }
    	
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and is ignored. For a photo row, position - 1 is its
                // index in photoPaths, and the whole list is sent so the viewer can page through
                // all of them.
                if (position != 0) {
                    Intent i = new Intent();
                    i.setClass(ActivityNoCompleteAntenatelInfo.this, PhotoViewActivity.class);
                    i.putExtra("imgUrlList", (Serializable) photoPaths);
                    i.putExtra("selectIndex", position - 1);

                    ActivityNoCompleteAntenatelInfo.this.startActivity(i);
                }
            }
        });
    	
    	photoAdapter = new AntenatalImageAdapter(this, imageLoader);
    	listView.setAdapter(photoAdapter);

    	photoAdapter.setImageUrls(photoPaths);
    	photoAdapter.setImageRatio(ratio);
    	
    }
   
    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        String title = getIntent().getStringExtra("title");
        showTitle(title);
        // The right header action is labelled 删除 and triggers deleteUpload.
        setRightText("删除");
        
        setRightClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	deleteUpload();
            }
        });
    }
    
    private void deleteUpload() {
    	showDefaultLoading();
    	// Flag 1 is passed with the upload and image ids; the reply arrives in onResult2
    	// through the default handler.
    	reportApi.submitReportStatus(uploadId, imageId, getDefaultHandler(), this, 1);
    }

    /**
     * The loading indicator is dismissed before parsing, so it goes away even if parsing fails. If
     * jsonResult cannot be parsed, the exception is only printed and the screen stays open. A
     * reply that fails ResponseChecker also leaves it open.
     */
    @Override
    protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
        super.onResult2(baseResult, flag, url, jsonResult, fromCache);
        dismissProgressDialog();
        try {
            JSONObject jsonObj = new JSONObject(jsonResult);
            if (ResponseChecker.isSuccess(this, jsonObj, true)) {
            	SafeToast.showToast(this, "删除成功~");
            	// RESULT_OK tells the starting activity that the upload was deleted.
            	setResult(Activity.RESULT_OK);
            	finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
