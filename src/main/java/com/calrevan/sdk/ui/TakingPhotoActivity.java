/*
 * Runs the camera screen. CameraView does the capture and preview, and this activity connects the
 * buttons to it. The shutter button either takes a picture or, once a photo is taken, returns to
 * live preview. The flash button cycles through three modes, and the complete button starts a
 * PhotoSaveTask for photoData when it is set. startPreviewActivity opens the file at photoPath for
 * review with request code 257, and a result code of 259 resets the shutter and complete buttons.
 */
package com.calrevan.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.calrevan.sdk.R;
import com.calrevan.sdk.utils.EkuClientLog;
import com.calrevan.sdk.views.TakeProcessListener;
import com.calrevan.sdk.views.CameraView;

//这个类的具体实现逻辑均放到CameraView里面去了
public class TakingPhotoActivity extends EkuActivity implements View.OnClickListener {
    CameraView cameraView ;
    ImageButton  takePhotoButton;
    private Button backButton,switchCameraButton;
    Button completeButton;
    private Button flashButton;
    /**
     * Flash mode handed to CameraView.setParameters; it starts at 1 and onClick cycles it through
     * 1, 2 and 3.
     */
    private int flashMode = 1;
    byte[] photoData;
    String photoPath;
    private TakeProcessListener cameraListener = new CameraEventListener(this);

    // 打开预览页面查看拍摄的照片
    static void startPreviewActivity(TakingPhotoActivity activity) {
        // Sends the photo path with fixed values 0, 1 and 0 for the other extras; the result comes
        // back to onActivityResult.
        Intent intent = new Intent(activity, PreviewCameraImageActivity.class);
        intent.putExtra("filepath", activity.photoPath);
        intent.putExtra("imgDes", 0);
        intent.putExtra("from", 1);
        intent.putExtra("diagnoseId", 0);
        activity.startActivityForResult(intent, 257);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taking_photo_layout);
        cameraView = (CameraView) this.findViewById(R.id.camera_view);
        // The view gets this activity through setOptions before it is made visible.
        cameraView.setOptions(this);
        cameraView.setVisibility(View.VISIBLE);
        takePhotoButton = (ImageButton) findViewById(R.id.taken_photo);
        backButton = (Button) findViewById(R.id.taken_back);
        completeButton = (Button) findViewById(R.id.taken_completed);
        switchCameraButton = (Button) findViewById(R.id.switch_camera);
        flashButton = (Button) findViewById(R.id.switch_flash);
        takePhotoButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId() ;
        if (id==R.id.taken_photo) {
            //拍照时设置拍照回调
            cameraView.setTakeProcessListener(cameraListener);
            // A second tap after a capture drops back to live preview and restores the shutter
            // icon and the "相册" label.
            if (cameraView.isPhotoTaken()) {
                takePhotoButton.setImageResource(R.drawable.camrea_take_selector);
                completeButton.setText("相册");
                cameraView.startPreview();
            }else{
                cameraView.takePicture();
            }
        } else if (id==R.id.switch_camera) {
            cameraView.switchCamera();
        } else if (id==R.id.taken_completed) {
            // When photoData is null, the tap only logs and nothing is saved.
            if(this.photoData!=null){
                new PhotoSaveTask(this,photoData).execute();
            }else{
               EkuClientLog.d("take photo", "photo data is null");
            }
        } else if (id==R.id.switch_flash) {
            // The modes cycle 1 to 2 to 3 and back to 1, showing the nor, off and auto backgrounds
            // in turn.
            if(flashMode==1){
                flashMode = 2;
                flashButton.setBackgroundResource(R.drawable.flash_btn_nor);
                cameraView.setParameters(flashMode);
            }else if(flashMode == 2){
                flashMode = 3;
                flashButton.setBackgroundResource(R.drawable.flash_btn_off);
                cameraView.setParameters(flashMode);
            }else if(flashMode == 3){
                flashMode = 1;
                flashButton.setBackgroundResource(R.drawable.flash_btn_auto);
                cameraView.setParameters(flashMode);
            }
        } else if (id==R.id.taken_back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 259 resets the shutter icon and label; any other result leaves them as
        // they are.
        if(resultCode==259){
            takePhotoButton.setImageResource(R.drawable.camrea_take_selector);
            completeButton.setText("相册");
        }
    }

}
