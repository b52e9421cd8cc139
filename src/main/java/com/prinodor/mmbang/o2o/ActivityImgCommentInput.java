/*
 * Lets the user attach photos from the camera or an album picker, plus optional text, to a comment
 * on a scene or a spot, and uploads it. The two static starters put either "scene_id" or "spot_id"
 * in the intent, and initData closes the screen when both are empty. Picked photos return through
 * onActivityResult, are resolved on a background thread, and are added to the PhotoAddLayout on
 * the UI thread. The send icon builds a ScenicComment from the selected paths and text, but posts
 * it only when at least one photo is selected. Leaving with unsent input goes through a confirm
 * dialog, and the camera target file survives recreation through instance state.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.antenatal.ActivitySelectPhoto;
import com.prinodor.mmbang.antenatal.PickPhotoUtil;
import com.prinodor.mmbang.o2o.vo.ScenicComment;
import com.prinodor.mmbang.trialcenter.widget.PhotoAddLayout;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpCallback;
import unnamed.RequestInfo;
import unnamed.ResponseChecker;
import unnamed.ToastUtil;
import unnamed.ListDialogUtil;

public class ActivityImgCommentInput extends BaseO2OActivity {

    /**
     * Each starter sets only one of these two ids. Both are copied into the comment, so the upload
     * carries whichever one was given.
     */
    private String sceneId;
    private String spotId;

    private PhotoAddLayout photoAddLayout;
    private EditText commentEdit;
    private TextView adviceText;

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if this screen is already in the task, the activities above it
     * are closed instead of a second copy being stacked on top.
     */
    public static void startWithSceneId(Context context,String sceneId){
        Intent intent = new Intent(context,ActivityImgCommentInput.class);
        intent.putExtra("scene_id", sceneId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startWithSpotId(Context context,String spotId){
        Intent intent = new Intent(context,ActivityImgCommentInput.class);
        intent.putExtra("spot_id",spotId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_img_comment_input);

        photoAddLayout = (PhotoAddLayout)findViewById(R.id.add_photo_layout);
        adviceText = (TextView)findViewById(R.id.img_comment_advice_text);
        commentEdit = (EditText)findViewById(R.id.img_comment_advice_edit);

        photoAddLayout.setOnAddPhotoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoSourceDialog();
            }
        });

        // The watcher exists only to keep the counter text in step with the input.
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is formatted with the current length. For example, after 12
                // characters are typed the limit string is filled with 12.
                adviceText.setText(getString(R.string.o2o_comment_limit,s.length()));
            }
        });
    }

    @Override
    protected void initData() {

        sceneId = getIntent().getStringExtra("scene_id");
        spotId = getIntent().getStringExtra("spot_id");

        // Without either id the upload has no target, so the screen closes at once. Otherwise the
        // counter is seeded with 0, because the watcher fires only when the text changes.
        if(TextUtils.isEmpty(spotId) && TextUtils.isEmpty(sceneId)){
            finish();
        }else{
            adviceText.setText(getString(R.string.o2o_comment_limit,0));
        }
    }

    @Override
    public void styleTitleBar() {
        super.styleTitleBar();
        setTitle("上传照片");
        navViews.rightIcon.setImageResource(R.drawable.ic_o2o_comment_send);

        // The send icon demands at least one photo. The text may be empty.
        navViews.rightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasSelectedPhotos()){
                    submitComment(buildComment());
                }
            }
        });

        navViews.leftContainer.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The back arrow follows the same rule as onBackPressed: it leaves at once only
                // when there is no text and no photo.
                if(commentEdit.getText().length() == 0 && photoAddLayout.getSelectedPaths().isEmpty()){
                    finish();
                }else{
                    showConfirmDialog("您的评论还未发布，是否返回?");
                }
            }
        });
    }

    /**
     * Takes a snapshot of the current ids, selected photo paths and text at the moment of sending.
     */
    private ScenicComment buildComment(){
        ScenicComment comment = new ScenicComment();
        comment.scene_id = sceneId;
        comment.spot_id = spotId;
        comment.images = photoAddLayout.getSelectedPaths();
        comment.content = commentEdit.getText().toString();
        return comment;
    }

    private boolean hasSelectedPhotos(){
        // A null list and an empty list both fail and show the reminder toast. One selected path
        // is enough to return true.
        if(photoAddLayout.getSelectedPaths() != null && !photoAddLayout.getSelectedPaths().isEmpty()){
            return true;
        }

        ToastUtil.show(ActivityImgCommentInput.this, "哎呀，差点把照片给忘了...");
        return false;
    }

    /**
     * Posts the comment to the URL from adapterHelper. The loading view is shown in onStart and
     * hidden in onFinish, whatever the outcome.
     */
    private void submitComment(ScenicComment comment){
        RequestInfo requestInfo = adapterHelper.imgCommentUpload();
        o2oHelper.upload(requestInfo.url,comment.buildImgCommentParams(),new HttpCallback(this){

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onResult(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // On success, the server's "message" is shown if it has one, otherwise a
                    // default thanks, and the screen closes. On a rejected response only the
                    // server message is shown and the input stays. A body that is not JSON gives
                    // the generic failure toast.
                    if(ResponseChecker.isSuccess(ActivityImgCommentInput.this,jsonObject,true)){
                        if(TextUtils.isEmpty(jsonObject.optString("message"))){
                            ToastUtil.show(ActivityImgCommentInput.this, "上传照片成功， 感谢您的分享！");
                        }else{
                            ToastUtil.show(ActivityImgCommentInput.this, jsonObject.optString("message"));
                        }

                        finish();
                    }else{
                        ToastUtil.show(ActivityImgCommentInput.this, jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    ToastUtil.show(ActivityImgCommentInput.this, "上传失败，请稍候再试！");
                }
            }

            @Override
            protected void onFailed(JSONObject jsonObject) {
                super.onFailed(jsonObject);
                // The server's message is shown after the base class has handled the failure.
                ToastUtil.show(ActivityImgCommentInput.this,jsonObject.optString("message"));
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                ToastUtil.show(ActivityImgCommentInput.this,"上传失败，请稍候再试！");
            }

            @Override
            public void onFinish() {
                hideLoadingView();
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 10010 is the album picker from pickFromAlbum, 10011 is the camera from
        // takePhoto, and 1005 retries the send. Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10010 || requestCode == 10011) {
                if (requestCode == 10011) {
                    // This depends on cameraPhotoFile still pointing at the capture target. That
                    // may mean a value restored in onRestoreInstanceState if the activity was
                    // recreated while the camera ran.
                    data = new Intent();
                    //这是传的图片文件的路径给刚才与camera对应的 启动的界面,它接收到后进行解析处理
                    data.putExtra("images", cameraPhotoFile.getAbsolutePath());
                }

                // The loading view is hidden again by the UI runnable once the files have been
                // added.
                showLoading();
                final Intent photoData = data;
                new Thread() {
                    public void run() {
                        // The lock on the activity makes two results that arrive close together
                        // resolve one after the other.
                        synchronized (ActivityImgCommentInput.this) {
                            final List<File> list = PickPhotoUtil.resolveImages(ActivityImgCommentInput.this,requestCode,resultCode,photoData);
                            // Once the screen is finishing, its views are no longer touched.
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (File file : list) {
                                            photoAddLayout.onPhotoAdd(file.getAbsolutePath());
                                        }
                                        hideLoadingView();
                                    }
                                });
                            }
                        }
                    }
                }.start();
            }else if(requestCode == 1005){
                // Retries the send with the same photo check as the send icon.
                if(hasSelectedPhotos()){
                    submitComment(buildComment());
                }
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        if(which == Dialog.BUTTON_POSITIVE){
            finish();
        }
    }

    /**
     * The file the camera writes into. It is null after storage was found unavailable.
     */
    protected File cameraPhotoFile;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraPhotoFile != null) {
            // Saved so that a camera result with code 10011 can still find the file after the
            // activity is recreated.
            outState.putString("camera_photo_file", cameraPhotoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key is absent when no capture was pending, and then the field is left as it is.
        String path = savedInstanceState.getString("camera_photo_file");
        if (path != null) {
            cameraPhotoFile = new File(path);
        }
    }

    protected void showPhotoSourceDialog() {
        String[] actions = getResources().getStringArray(R.array.photoSelectList);
        // Each row view carries its dialog under tag_first and its index as its plain tag. Index 0
        // opens the camera, 1 opens the album, and any other index does nothing beyond closing the
        // dialog.
        Dialog dialog = ListDialogUtil.create(this,actions,"",new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Dialog dlg = (Dialog) v.getTag(R.id.tag_first);
                dlg.dismiss();
                //照片选择方式
                int which = ((Integer) v.getTag()).intValue();
                switch (which) {
                    case 0://照相
                        takePhoto();
                        break;
                    case 1:
                        pickFromAlbum();
                        break;
                }
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    /** Asks before leaving an unsent comment; yes closes the screen. */
    private void showConfirmDialog(String message) {
        showConfirmDialog2("提示", null, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, null);
    }

    @Override
    public void onBackPressed() {
        // Leaves at once only when there is no text and no photo. Otherwise it asks first.
        if(commentEdit.getText().length() == 0 && photoAddLayout.getSelectedPaths().isEmpty()){
            super.onBackPressed();
        }else{
            showConfirmDialog("您的评论还未发布，是否返回?");
        }
    }

    // 拍照
    protected void takePhoto() {
        // The request code 10011 is the one onActivityResult treats as a camera result. The
        // returned file, or null, goes to replaceCameraFile.
        File file = PickPhotoUtil.captureToCameraDir(this,10011);
        replaceCameraFile(file);
    }

    // 从相册选择
    protected void pickFromAlbum() {
        // At most six photos in total. The picker is told how many slots remain: with 2 photos
        // selected it receives 4.
        int maxCount = 6;
        Intent intent = new Intent(this,ActivitySelectPhoto.class);
        intent.putExtra("max_count",maxCount - photoAddLayout.getSelectedPaths().size());
        startActivityForResult(intent,10010);
    }

    /**
     * A null file means storage is unavailable: a toast is shown and the field is cleared.
     * Otherwise the previous target file is deleted from disk if it exists, and the new one is
     * kept.
     */
    protected void replaceCameraFile(File file) {
        if (file == null) {
            ToastUtil.show(this, "SD卡暂不可用~");
            cameraPhotoFile = null;
        } else {
            if (cameraPhotoFile != null && cameraPhotoFile.exists()) {
                cameraPhotoFile.delete();
            }
            cameraPhotoFile = file;
        }
    }

}
