/*
 * Drives a feed video row's controls from TextureVideoView player events. The constructor looks up
 * the row's views and creates a main-looper handler that runs a 500 ms progress loop and a delayed
 * hide of the control bar. onPrepared restores the last position stored for the video url in
 * MyApplication.indexMap, shows the controls and sends the item's click-tracking urls.
 * onCompletion and onSurfaceTextureDestroyed both stop the handler's messages and store a resume
 * position: 0 after completion, or the current position when the surface is destroyed.
 */
package unnamed;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.HomeInfoNew;
import com.prinodor.mmbang.widget.TextureVideoView;

/**
 * 视频播放状态回调, 更新播放进度和控制栏
 */
public class PlayerCallback implements TextureVideoView.MediaPlayerCallback {
    
    /**
     * Message codes for playbackHandler. removeMessages in onCompletion and
     * onSurfaceTextureDestroyed depends on these same values.
     */
    private static final int PLAYBACK_TIME = 6000;// 播放时这是进度条进度
    
    private static final int HIDE_CONTROL_LAYER = 6001;// 隐藏播放控制栏
    
    /**
     * The feed item being played. Its url keys the saved position, and its click list holds the
     * tracking urls.
     */
    public HomeInfoNew.HotContent.HotItem.VideoItem videoItem;
    
    public View rootView;
    
    SeekBar seekBar;// 进度条
    
    ImageView playButton;// 开始播放按钮
    
    View progressView;// 缓冲进度条
    
    ImageView previewImage;// 预览图片
    
    View controlLayer;
    
    TextView lengthText;// 视频总时长
    
    TextView currentTimeText;// 当前进度
    
    ImageView sizeToggle;// 视频大小切换按钮
    
    TextureVideoView videoView;// 视频播放view
    
    // Error views
    View noWifiView;
    
    View mobileNetworkView;
    
    /**
     * 播放时记录的位置
     */
    int savedPosition;
    
    /**
     * Main-looper handler for progress ticks and hiding the controls. It is null when the
     * constructor returns early.
     */
    public Handler playbackHandler;
    
    /**
     * When view or parentHandler is null, construction stops before any field is assigned, leaving
     * all of them null.
     */
    public PlayerCallback(final Handler parentHandler, View view, HomeInfoNew.HotContent.HotItem.VideoItem itemInfo) {
        if (view == null || parentHandler == null) {
            return;
        }
        playbackHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                // Progress tick: updates the time text and the seek bar, then reschedules itself
                // every 500 ms until its messages are removed.
                if (what == PLAYBACK_TIME) {
                    currentTimeText.setText(AppUtils.formatDuration(videoView.getCurrentPosition()));
                    seekBar.setProgress(videoView.getCurrentPosition());
                    playbackHandler.sendEmptyMessageDelayed(PLAYBACK_TIME, 500);
                } else if (what == HIDE_CONTROL_LAYER) {
                    playButton.setVisibility(View.GONE);
                    controlLayer.setVisibility(View.GONE);
                }
                super.handleMessage(msg);
            }
        };
        rootView = view;
        videoItem = itemInfo;
        videoView = (TextureVideoView) rootView.findViewById(R.id.video_player);
        if (videoView != null) {
            videoView.setSource("home_feed");
        }
        playButton = (ImageView) rootView.findViewById(R.id.iv_video_btn);
        progressView = rootView.findViewById(R.id.video_play_progress);
        previewImage = (ImageView) rootView.findViewById(R.id.iv_video_preview);
        controlLayer = rootView.findViewById(R.id.video_control);
        lengthText = (TextView) rootView.findViewById(R.id.video_length);
        currentTimeText = (TextView) rootView.findViewById(R.id.video_play_time);
        seekBar = (SeekBar) rootView.findViewById(R.id.video_seekBar);
        sizeToggle = (ImageView) rootView.findViewById(R.id.change_video_size);
        noWifiView = rootView.findViewById(R.id.no_wifi);
        mobileNetworkView = rootView.findViewById(R.id.mobile_network);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // All of the UI work below is posted to the main looper through playbackHandler.
        playbackHandler.post(new Runnable() {
            @Override
            public void run() {
                // mediaPlayer退出的时候会调用surfaceDestroyed,
                // 保存上次播放的位置
                if (MyApplication.indexMap.get(videoItem.url) != null) {
                    // Example: a 60000 ms video saved at 59950 differs by 50, which is under 100,
                    // so playback restarts at 0. Saved at 30000, it resumes there.
                    savedPosition = MyApplication.indexMap.get(videoItem.url);
                    // 上次已播放到结尾附近时，应该从头开始播放
                    if (Math.abs(videoView.getDuration() - savedPosition) < 100) {
                        savedPosition = 0;
                    }
                } else {
                    savedPosition = 0;
                }
                lengthText.setText(AppUtils.formatDuration(videoView.getDuration()));
                currentTimeText.setText(AppUtils.formatDuration(savedPosition));
                // The seek bar range is the duration in ms, so any progress value is a position
                // the player can seek to directly.
                seekBar.setMax(videoView.getDuration());
                videoView.seekTo(savedPosition);
                progressView.setVisibility(View.GONE);
                seekBar.setProgress(savedPosition);
                noWifiView.setVisibility(View.GONE);
                mobileNetworkView.setVisibility(View.GONE);
                // Only user drags trigger a seek. Progress set by the tick loop arrives with
                // fromUser false and is ignored here.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            videoView.seekTo(progress);
                            previewImage.setVisibility(View.GONE);
                        }
                    }
                });
                // The preview becomes INVISIBLE here, GONE once the user seeks, and VISIBLE again
                // on completion.
                previewImage.setVisibility(View.INVISIBLE);
                controlLayer.setVisibility(View.VISIBLE);// 显示播放控制栏
                playButton.setImageResource(R.drawable.video_pause);
                playButton.setVisibility(View.VISIBLE);
                // Starts the progress loop at once and hides the controls after 2 seconds. Both
                // messages are cancelled together in onCompletion and onSurfaceTextureDestroyed.
                playbackHandler.sendEmptyMessageDelayed(PLAYBACK_TIME, 0);
                playbackHandler.sendEmptyMessageDelayed(HIDE_CONTROL_LAYER, 2000); // 2秒后隐藏播放控制栏

                // 上报监测串
                if (videoItem.click != null && videoItem.click.size() > 0) {
                    // Each tracking url gets one StringResponseRequest sent through HttpClient2.
                    // This runs on every onPrepared, so a replay sends the urls again.
                    for (int i = 0; i < videoItem.click.size(); i++) {
                        String url = videoItem.click.get(i);
                        StringResponseRequest request = new StringResponseRequest(url, null, null);
                        HttpClient2.getInstance().send(request);
                    }
                }
            }
        });
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * Info events are reported as not handled here.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Errors are reported as not handled here.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops the tick loop and any pending hide before restoring the idle look, so no later
        // tick overwrites it.
        playbackHandler.removeMessages(PLAYBACK_TIME);
        playbackHandler.removeMessages(HIDE_CONTROL_LAYER);
        previewImage.setVisibility(View.VISIBLE);
        playButton.setImageResource(R.drawable.video_play);
        playButton.setVisibility(View.VISIBLE);
        controlLayer.setVisibility(View.GONE);
        
        // 播放完毕后，重置视频播放时间为0
        MyApplication.indexMap.put(videoItem.url, 0);
        // Marks the item as finished. The stored position was reset to 0 just above, so the next
        // prepare starts from the beginning.
        videoItem.playFinished = true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    @Override
    public void onSurfaceTextureDestroyed(MediaPlayer mp) {
        // Stops both message loops, then saves the player's position under the video url for
        // onPrepared to restore.
        playbackHandler.removeMessages(PLAYBACK_TIME);
        playbackHandler.removeMessages(HIDE_CONTROL_LAYER);
        if (mp != null) {
            // If reading the position throws, the value stored earlier for this url stays
            // unchanged.
            try {
                MyApplication.indexMap.put(videoItem.url, mp.getCurrentPosition());
            } catch (Exception e) {
            }
        }
    }
}
