/*
 * Shows a report sheet's photos in a fragment and, when the launching intent carries both an image
 * id and an upload id, offers a "删除" action in the header. onCreate reads the intent extras and
 * adds the fragment first, then decides from those ids whether to show the delete button. The
 * delete request's reply comes back through onResult2, which on success returns RESULT_OK to the
 * caller and closes the screen.
 */
package com.prinodor.mmbang.antenatal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.BaseResult;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PhotoBusiness;
import unnamed.ReportPhotoFragment;
import unnamed.ResponseChecker;
import unnamed.ToastUtil;

/**
 * 报告单照片列表页，可删除当前照片
 */
public class ActivityReportPhotoList extends AntenatalBaseActivity{

    /**
     * Shown fragment; added once in loadPhotos and kept for the life of the activity.
     */
    private ReportPhotoFragment photoFragment;
    private int imageId;
    private int uploadId;
    private List<String> photos;
    private PhotoBusiness photoBusiness;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        loadPhotos();
        // Must run after loadPhotos, because the button check reads the ids that loadPhotos sets.
        setupDeleteButton();
    }

    private void loadPhotos() {
        imageId = getIntent().getIntExtra("IKEY_IMAGE_ID", -1);
        // The default is the field's own current value, which is still 0 here, so a missing extra
        // gives 0 rather than -1.
        uploadId = getIntent().getIntExtra("IKEY_UPLOAD_ID", uploadId);
        // This is an unchecked cast, and a missing extra is passed on to the fragment as null.
        photos = (List<String>) getIntent().getSerializableExtra("IKEY_PHOTOS");
        photoBusiness = new PhotoBusiness(this);
        photoFragment = ReportPhotoFragment.newInstance(this,photos,uploadId,imageId);
        // The fragment is added rather than replaced, into the blank container set just before in
        // onCreate.
        getSupportFragmentManager().beginTransaction().add(R.id.blank, photoFragment).commit();
    }

    private void deletePhoto() {
        showLoading();
        // Flag 1 tags this request; onResult2 does not check it, since it is the only
        // request here.
        photoBusiness.deletePhoto(uploadId,imageId,getResponseHandler(),getRequestTag(),this,1);
    }

    @Override
    protected void onResult2(BaseResult ret, int flag, String params, String responseStr, boolean isCached) {
        super.onResult2(ret, flag, params, responseStr, isCached);
        // The spinner is hidden before parsing, so it also stops when the reply is not valid JSON.
        hideLoadingView();
        try {
            JSONObject jsonObj = new JSONObject(responseStr);
            // Only a successful reply shows the toast and closes the screen; otherwise the
            // activity stays open. A JSON parse error is only printed.
            if (ResponseChecker.isSuccess(this, jsonObj, true)) {
                ToastUtil.show(this, "删除成功~");
                Intent intent = new Intent();
                setResult(RESULT_OK,intent);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void setupDeleteButton(){
        // Deletion is offered only when neither id is -1. An upload id that defaulted to 0 still
        // passes this check.
        if(imageId!=-1 && uploadId!=-1){
            setRightText("删除");
            setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deletePhoto();
                }
            });
        }
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        setTitle("报告单");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }
}
