/*
 * Shows a set of image messages as swipeable full-screen pages, starting at the page index passed
 * in the intent. The header names each image's category, and for image-with-audio messages a
 * button plays the attached recording. onCreate reads the message list and start index,
 * setupImages builds one DragImageView per message and gives them to the pager adapter, and
 * updateTitle refreshes the header and audio button from the message at the shared position field.
 * The static playAudio and clearPlayingAnimation helpers work on that same field and on the shared
 * player and animation fields. onPause stops playback, and onDestroy releases the displayed
 * bitmaps and the loader's memory cache.
 */
package com.calrevan.sdk.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.R;
import com.calrevan.sdk.adapter.PreviewImageByViewPagerAdapter;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.coreflow.message.ImageAudioMessage;
import com.calrevan.sdk.coreflow.message.ImageMessage;
import com.calrevan.sdk.speex.recoder.AudioRecorder;
import com.calrevan.sdk.views.AutoScrollViewPager;
import com.calrevan.sdk.views.DragImageView;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoaderHelper;
import unnamed.ImageOptions;
import unnamed.ImageOptionsBuilder;

public class PreviewImageByViewPagerActivity extends EkuActivity {
    private ViewPager viewPager;
    private TextView titleText;
    /**
     * Index into messages of the page being shown; it starts from the "position" extra, and
     * updateTitle and playAudio read it, so it must stay within the bounds of messages.
     */
    int position;
    /**
     * Reassigned for each existing image in setupImages, so after the loop it holds only the last
     * image's observer.
     */
    private ViewTreeObserver layoutObserver;

    List<BaseMessage> messages;

    private RelativeLayout leftLayout;
    private TextView leftText;
    private RelativeLayout audioButtonLayout;
    private TextView audioTimeText;
    ImageView audioAnimationView;

    /**
     * Pages handed to the pager adapter; each entry is a DragImageView whose tag is its message
     * index.
     */
    private List<View> imageViews;

    private ImageOptions displayOptions;
    AudioRecorder audioPlayer;
    /**
     * The voice-icon animation currently running, kept so that a new playback can stop the
     * previous one first.
     */
    AnimationDrawable playingAnimation;
    int layoutHeight;

    // Plays the audio of the message at the current position and animates the voice icon.
    static void playAudio(PreviewImageByViewPagerActivity activity) {
        // The current message is cast to ImageAudioMessage, so this must only run while the page
        // at position holds an image-with-audio message; the recording is resolved under the
        // "eku_sdk_md5" subdirectory.
        activity.audioPlayer = AudioRecorder.prepare(
                ((ImageAudioMessage) activity.messages.get(activity.position)).getAudioPath(),
                "eku_sdk_md5" + File.separator);
        activity.audioPlayer.play();
        AnimationDrawable background = (AnimationDrawable) activity.audioAnimationView.getBackground();
        // Any earlier animation is stopped before this icon's drawable becomes the tracked one,
        // then frame 2 is selected and the animation started.
        if (activity.playingAnimation != null) {
            activity.playingAnimation.stop();
        }
        activity.playingAnimation = background;
        activity.playingAnimation.selectDrawable(2);
        background.start();
        AudioStartCallback startCallback = new AudioStartCallback(activity, background);
        // Both callbacks receive the running drawable, so playback events can act on it without
        // looking it up again.
        activity.audioPlayer.setPlaybackListener(new AudioPlaybackListener(activity, background, startCallback));
    }

    /**
     * Drops the tracked animation reference; the return value is always null.
     */
    static AnimationDrawable clearPlayingAnimation(PreviewImageByViewPagerActivity activity) {
        activity.playingAnimation = null;
        return null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_image_by_view_pager_layout);

        viewPager = (AutoScrollViewPager) findViewById(R.id.vp_view_pager);
        titleText = (TextView) findViewById(R.id.common_title_name);
        titleText.setText("说出您的病情");
        titleText.setVisibility(View.INVISIBLE);

        leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        leftText = (TextView) findViewById(R.id.left_text);
        leftText.setText("返回");

        audioButtonLayout = (RelativeLayout) findViewById(R.id.rl_audio_btn);
        audioTimeText = (TextView) findViewById(R.id.tv_audio_time);
        audioAnimationView = (ImageView) findViewById(R.id.iv_audio_animation);
        // Frame 2 is the resting frame here, the same frame playAudio selects before it starts the
        // animation.
        AnimationDrawable animationDrawable = (AnimationDrawable) audioAnimationView.getBackground();
        animationDrawable.selectDrawable(2);

        imageViews = new ArrayList<View>();
        // Images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
        // pixel instead of the 4 of ARGB_8888; a 1000x1000 image takes about 2 MB rather than 4
        // MB.
        displayOptions = new ImageOptionsBuilder().cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();

        // The first element of the parcelable list extra is itself the message list, so the cast
        // applies to element 0 and not to the extra as a whole.
        messages = (ArrayList<BaseMessage>) (getIntent().getParcelableArrayListExtra("imageMessageList")).get(0);
        position = getIntent().getIntExtra("position", 0);

        // updateTitle below reads messages.get(position), so it needs a non-empty list even though
        // setupImages returns quietly on an empty one.
        setupImages();

        leftLayout.setOnClickListener(new BackClickListener(this));
        audioButtonLayout.setOnClickListener(new AudioClickListener(this));
        viewPager.setOnPageChangeListener(new PageChangeListener(this));

        updateTitle();
    }

    private void setupImages() {
        // A null or empty list leaves the pager without an adapter.
        if (messages == null || messages.size() == 0) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            DragImageView imageView = new DragImageView(EkuApplication.mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundColor(getResources().getColor(R.color.eku_sdk_black));
            imageView.setTag(Integer.valueOf(i));
            imageView.setCanDrag(false);
            imageView.setmActivity(this);

            BaseMessage baseMessage = messages.get(i);
            String imgPath = "";
            if (messages.get(i).getMsgType() == BaseMessage.MSG_IMAGE) {
                imgPath = ((ImageMessage) baseMessage).getImgPath();
            } else if (messages.get(i).getMsgType() == BaseMessage.MSG_IMAGE_AUDIO) {
                imgPath = ((ImageAudioMessage) baseMessage).getImgPath();
            }
            // Image paths of both message types are resolved under Constants.APP_RES_ROOTDIR_MD5.
            File imageFile = new File(Constants.APP_RES_ROOTDIR_MD5 + imgPath);
            if (imageFile.exists()) {
                String originPath = imageFile.getAbsolutePath();
                if (!TextUtils.isEmpty(originPath)) {
                    ImageLoaderHelper.getInstance().displayImage("file://" + originPath, imageView, displayOptions);
                    imageViews.add(imageView);
                }
                layoutObserver = imageView.getViewTreeObserver();
                layoutObserver.addOnGlobalLayoutListener(new LayoutListener(this));
            } else {
                if (this != null) {
                    Toast.makeText(this, "录音文件不存在，请重新录音！", Toast.LENGTH_SHORT).show();
                }
                // The first missing file shows a toast and ends setup before the adapter is set,
                // so no page is shown, not even for images already loaded.
                return;
            }
        }
        viewPager.setAdapter(new PreviewImageByViewPagerAdapter(imageViews));
        // The start page is selected only after the adapter is attached, because before that the
        // pager has no items to select.
        viewPager.setCurrentItem(position);
    }

    final void updateTitle() {
        // The category name is wrapped in quotation marks with a suffix; for audio messages the
        // duration gets two apostrophes, so 12 becomes 12''. Image-only messages hide the audio
        // button.
        BaseMessage baseMessage = messages.get(position);
        if (baseMessage.getMsgType() == BaseMessage.MSG_IMAGE) {
            titleText.setText("“" + getImageTypeName(((ImageMessage) baseMessage).getImgDes()) + "”照片");
            audioButtonLayout.setVisibility(View.GONE);
        } else if (baseMessage.getMsgType() == BaseMessage.MSG_IMAGE_AUDIO) {
            titleText.setText("“" + getImageTypeName(((ImageAudioMessage) baseMessage).getImgDes()) + "”照片");
            audioTimeText.setText(((ImageAudioMessage) baseMessage).getAudioTime() + "''");
            audioButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Codes 0 to 3 map to distinct category names; 4 and any other value, negatives included,
     * share the same fallback name.
     */
    private static String getImageTypeName(int imgDes) {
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

    @Override
    protected void onPause() {
        // The player is null until audio has been played once, so this check guards the first
        // pause.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if(imageViews != null || imageViews.size() != 0){
            // Each page's bitmap is recycled and the view's image cleared, and the drawable's
            // callback is detached so that it no longer references the view.
            for (View imageView : imageViews){
                if(imageView instanceof DragImageView){
                    Drawable drawable = ((DragImageView) imageView).getDrawable();
                    if (drawable != null && drawable instanceof BitmapDrawable)
                    {
                        Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
                        bm.recycle();
                    }
                    ((DragImageView) imageView).setImageDrawable(null);
                    ((DragImageView) imageView).setImageBitmap(null);
                    ((DragImageView) imageView).setImageURI(null);
                    if (drawable != null)
                    {
                        drawable.setCallback(null);
                    }
                }

            }
        }
        // With in-memory caching enabled, the loader's cache can still hold the bitmaps recycled
        // above, so it is cleared after them.
        ImageLoaderHelper.getInstance().clearMemoryCache();
        super.onDestroy();
    }
}
