/*
 * Shows one chat image full screen, choosing its source from the intent extras, and plays the
 * attached recording of an image-with-audio message when the audio bar is tapped. onCreate first
 * tries a non-empty "forum" path, then a non-zero "face2faceOrderId" with its image path.
 * Otherwise it uses a serialized message whose local file sits under a per-diagnosis directory,
 * falling back to a server thumbnail. Only that last branch sets message, so the category title
 * and the audio bar contents depend on it. onClick plays audio through the shared player and
 * animation fields, and onDestroy stops the shared recorder instance.
 */
package com.calrevan.sdk.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrevan.sdk.R;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.coreflow.message.ImageAudioMessage;
import com.calrevan.sdk.coreflow.message.ImageMessage;
import com.calrevan.sdk.network.NetworkHelper;
import com.calrevan.sdk.speex.recoder.AudioRecorder;
import com.calrevan.sdk.views.DragImageView;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

import unnamed.ImageLoaderHelper;
import unnamed.ImageOptions;
import unnamed.ImageOptionsBuilder;

public class PreviewTalkImageActivity extends EkuActivity implements View.OnClickListener {
    private RelativeLayout leftLayout;
    private TextView leftText;
    DragImageView previewImage;
    
    int layoutWidth;
    int layoutHeight;
    int layoutOffset;

    private ImageOptions displayOptions;
    private TextView titleText;
    private RelativeLayout audioLayout;
    private TextView audioTimeText;
    private ImageView voiceIcon;
    private AudioRecorder audioPlayer;
    /**
     * Voice-icon animation currently running; it is reset by clearPlayingAnimation or replaced on
     * the next audio tap.
     */
    AnimationDrawable playingAnimation;

    private BaseMessage message;
    /**
     * Stays null unless the message branch of onCreate runs, and is 0 there when the extra is
     * missing.
     */
    private Long diagnoseId;
    private String forum;
    private ViewTreeObserver layoutObserver;

    /**
     * Clears the tracked animation; the return value is always null.
     */
    static AnimationDrawable clearPlayingAnimation(PreviewTalkImageActivity activity) {
        activity.playingAnimation = null;
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_talk_image_activity);
        // Memory and disk caching, stretched scaling and 16-bit RGB_565 decoding, at 2 bytes per
        // pixel.
        displayOptions = new ImageOptionsBuilder().cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();
        previewImage = (DragImageView) findViewById(R.id.iv_preview_image_bg);
        previewImage.setCanDrag(false);

        forum = getIntent().getStringExtra("forum");
        if (!TextUtils.isEmpty(forum)) {
            ImageLoaderHelper.getInstance().displayImage(NetworkHelper.getImageUrl(forum), previewImage, displayOptions);
        } else if (getIntent().getLongExtra("face2faceOrderId", 0) != 0) {
            ImageLoaderHelper.getInstance().displayImage(NetworkHelper.getImageUrl(getIntent().getStringExtra("face2faceImagePath")), previewImage, displayOptions);
        } else {

            // This is the only branch that reads diagnoseId and message, and the message extra is
            // expected to be an image or an image-with-audio message.
            diagnoseId = getIntent().getLongExtra("diagnoseId", 0);
            message = (BaseMessage) getIntent().getSerializableExtra("messageInfo");

            String imgPath = null;
            if (message.getMsgType() == BaseMessage.MSG_IMAGE) {
                // Local files live under APP_RES_ROOTDIR followed by the diagnosis id as a
                // directory; diagnoseId 42 and path a.jpg give APP_RES_ROOTDIR + "42/a.jpg" where
                // the separator is '/'.
                imgPath = Constants.APP_RES_ROOTDIR + diagnoseId + File.separator
                        + ((ImageMessage) message).getImgPath();
            }
            if (message.getMsgType() == BaseMessage.MSG_IMAGE_AUDIO) {
                imgPath = Constants.APP_RES_ROOTDIR + diagnoseId + File.separator
                        + ((ImageAudioMessage) message).getImgPath();
            }
            File imgFile = new File(imgPath);
            if (imgFile.exists()) {
                // The local file is preferred. The server copy is loaded only as a size-130
                // thumbnail, and only when the local file is gone and the message has both a local
                // path and a non-empty server path.
                ImageLoaderHelper.getInstance().displayImage("file://" + imgPath, previewImage, displayOptions);
            } else {
                if (message != null) {
                    if (message.getMsgType() == BaseMessage.MSG_IMAGE) {
                        if (((ImageMessage) message).getImgPath() != null && !TextUtils.isEmpty(((ImageMessage) message).getImgSerPath())) {
                            ImageLoaderHelper.getInstance().displayImage(NetworkHelper.getThumbnailUrl(((ImageMessage) message).getImgSerPath(), 130), previewImage,
                                    displayOptions);
                        }
                    } else if (message.getMsgType() == BaseMessage.MSG_IMAGE_AUDIO) {
                        if (((ImageAudioMessage) message).getImgPath() != null && !TextUtils.isEmpty(((ImageAudioMessage) message).getImgSerPath())) {
                            ImageLoaderHelper.getInstance().displayImage(NetworkHelper.getThumbnailUrl(((ImageAudioMessage) message).getImgSerPath(), 130), previewImage,
                                    displayOptions);
                        }
                    }
                }
            }
        }

        previewImage.setmActivity(PreviewTalkImageActivity.this);

        // The layout listener is registered on every path, the two network branches included.
        layoutObserver = previewImage.getViewTreeObserver();
        layoutObserver.addOnGlobalLayoutListener(new TalkLayoutListener(this));

        titleText = (TextView) findViewById(R.id.common_title_name);
        titleText.setVisibility(View.INVISIBLE);

        audioLayout = (RelativeLayout) findViewById(R.id.rl_camera_order_msg_audio);
        audioTimeText = (TextView) findViewById(R.id.tv_camera_order_msg_audio_time);
        voiceIcon = (ImageView) findViewById(R.id.iv_camera_order_msg_voice_icon);

        leftText = (TextView) findViewById(R.id.left_text);
        leftText.setText("返回");

        // Frame 2 is the resting frame, the same frame a stopped animation is reset to in onClick.
        AnimationDrawable animationDrawable = (AnimationDrawable) voiceIcon.getBackground();
        animationDrawable.selectDrawable(2);

        leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        leftLayout.setOnClickListener(this);
        audioLayout.setOnClickListener(this);

        // The category title and audio bar are set only in the message branch. With "intentType"
        // equal to "des" the title is the quoted category plus the photo string; otherwise it is
        // the see-originals string.
        if (TextUtils.isEmpty(forum) && message != null) {
            String title = "";
            if (message.getMsgType() == BaseMessage.MSG_IMAGE) {
                audioLayout.setVisibility(View.INVISIBLE);
                title = getTypeLabel(((ImageMessage) message).getImgDes());
            } else if (message.getMsgType() == BaseMessage.MSG_IMAGE_AUDIO) {
                audioTimeText.setText(((ImageAudioMessage) message).getAudioTime() + "''");
                audioLayout.setVisibility(View.VISIBLE);
                title = getTypeLabel(((ImageAudioMessage) message).getImgDes());
            }
            String intentType = getIntent().getStringExtra("intentType");
            if ("des".equals(intentType)) {
                titleText.setText(getString(R.string.before_double_quotation_marks) + title + getString(R.string.after_double_quotation_marks) + getString(R.string.photo));
            } else {
                titleText.setText(getString(R.string.see_originals));
            }
        } else {
            titleText.setText(R.string.see_originals);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the recorder returned by getInstance rather than calling the audioPlayer field
        // directly.
        AudioRecorder.getInstance().stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back finishes the activity; a tap on the audio bar plays the message's recording.
        if (id == R.id.left_layout) {
            finish();
        } else if (id != R.id.ib_camera_preview_voice && id == R.id.rl_camera_order_msg_audio) {
            // With a diagnosis id the recording is read from that id's subdirectory, such as 42/,
            // and with 0 it comes from eku_sdk_md5/. message must be an image-with-audio message
            // here.
            if (diagnoseId != 0) {
                audioPlayer = AudioRecorder.prepare(((ImageAudioMessage) message).getAudioPath(), diagnoseId + File.separator);
            } else {
                audioPlayer = AudioRecorder.prepare(((ImageAudioMessage) message).getAudioPath(), "eku_sdk_md5" + File.separator);
            }
            audioPlayer.play();
            AnimationDrawable voiceAnimation = (AnimationDrawable) voiceIcon.getBackground();
            // A previously playing animation is stopped and returned to frame 2 before the new one
            // starts, so only one icon animates at a time.
            if (playingAnimation != null) {
                playingAnimation.stop();
                playingAnimation.selectDrawable(2);
            }
            playingAnimation = voiceAnimation;
            voiceAnimation.start();

            // Both callbacks receive the running drawable, so playback events can act on it
            // directly.
            final TalkStartCallback startCallback = new TalkStartCallback(this, voiceAnimation);

            audioPlayer.setPlaybackListener(new TalkPlaybackListener(this, voiceAnimation, startCallback));
        }
    }
    
    /**
     * Codes 0 to 3 have their own labels; 4 and every other code fall back to the same label.
     */
    private static String getTypeLabel(int imgDes) {
        String imgName = "";
        switch (imgDes) {
            case 0:
                imgName = "身体部位";
                break;
            case 1:
                imgName = "化验单";
                break;
            case 2:
                imgName = "用药单";
                break;
            case 3:
                imgName = "医院诊断";
                break;
            case 4:
                imgName = "其他内容";
                break;
            default:
                imgName = "其他内容";
                break;
        }
        return imgName;
    }
}
