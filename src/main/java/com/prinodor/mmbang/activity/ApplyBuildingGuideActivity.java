/*
 * Submits an application for a "小楼" on a topic. Clicking apply reads "bang_id" and "topic_id" from
 * the launching intent and sends them as string parameters in a GET request to the channel's
 * building-apply URL, with the auth id left off. `onResult2` parses the JSON reply. On success it
 * shows a toast, sets result code 4 and finishes; otherwise it shows the server's message.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.topicdetail.TopicDetailActivity;
import com.prinodor.mmbang.vo.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.BaseRequestProxy;

public class ApplyBuildingGuideActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_guide);
        showTitle("申请小楼");
        setLeftButtonImages(R.drawable.navi_back, R.drawable.navi_back_pressed);
    }
    public void onApplyClick(View v){
        // Missing extras default to 0 and are still sent.
        int bangid =  getIntent().getIntExtra("bang_id",0);
        int topicid = getIntent().getIntExtra("topic_id", 0);
        applyBuilding(bangid,topicid);
    }
    public void onLaterClick(View v){
        finish();
    }
    public void applyBuilding(int bangId,int topicId){
        showDefaultLoading();
        BaseRequestProxy request = new BaseRequestProxy(this);
        BaseResult baseResult = new BaseResult();
        Bundle bundle = new Bundle();
        bundle.putString("bang_id",String.valueOf(bangId));
        bundle.putString("topic_id",String.valueOf(topicId));
        String url = channel+ApiUrls.buildingApplyUrl;
        Handler handler = getDefaultHandler();
        request.setAttachAuthId(false);
        request.requestGet(url, 6, bundle,baseResult, handler);

    }

    @Override
    protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
        super.onResult2(baseResult, flag, url, jsonResult, fromCache);
        // Closes the loading shown by `applyBuilding` before the reply is handled.
        dismissProgressDialog();
        try {
            JSONObject data = new JSONObject(jsonResult);
            if (data.getBoolean("success")){
                showToast("小楼申请已提交，请等待管理员审核");
                setResult(4,new Intent(this,TopicDetailActivity.class));
                finish();
            }else{
                showToast(data.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
