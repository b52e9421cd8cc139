/*
 * Plays a video in portrait with a seek bar, elapsed and total time, and play/pause and close
 * buttons that hide after a delay. Loading and resuming happen in onResume: it takes playUrl from
 * the host VideoPlayerActivity, looks up the saved position in MyApplication.indexMap by the video
 * url, then seeks and starts. onPrepared then only fills in the duration and progress. onPause and
 * onCompletion write the position back, and store 0 once the video has finished. A Handler runs a
 * self-reposting UPDATE loop for the seek bar as well as the delayed HideControlsTask. The
 * lifecycle methods skip their work when the fragment is detached.
 */
package unnamed;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.VideoPlayerActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.HomeInfoNew.HotContent.HotItem.VideoItem;
import com.prinodor.mmbang.widget.TextureVideoView;
import com.prinodor.mmbang.widget.TextureVideoView.MediaPlayerCallback;

/**
 * 竖屏播放
 */
public class PortraitVideoFragment extends Fragment implements OnClickListener, MediaPlayerCallback {
    Handler progressHandler;
    /**
     * Position in milliseconds, looked up in onResume and shown by onPrepared; it is 0 when
     * indexMap has no entry for the url.
     */
    int resumePosition;
    private TextureVideoView videoPlayer;
    private SeekBar seekBar;
    private TextView lengthText;
    private ImageView playStatus;
    private TextView playTimeText;
    private ImageView changeSizeView;
    private String sourcePath;
    /**
     * Message code of the progress loop; calling removeMessages(UPDATE) ends the loop.
     */
    private static final int UPDATE = 2016;
    private int duration;

    /**
     * True while the close button, control bar and play button are visible; HideControlsTask and
     * ToggleControlsListener read and flip it.
     */
    private boolean controlsVisible = true;

    /**
     * True from onCompletion until the next onPrepared. While set, onPause stores 0 so a replay
     * starts at the beginning.
     */
    private boolean completed = false;
    private ImageView closeButton;
    private View controlLayout;

    /**
     * Taken from the arguments bundle and passed to setSource; the path actually played is
     * sourcePath, which comes from the activity.
     */
    private String source;


    /**
     * Storing source in the arguments lets it survive when the framework recreates the fragment.
     */
    public static PortraitVideoFragment newInstance(String source) {
        PortraitVideoFragment fragment = new PortraitVideoFragment();
        Bundle arguments = new Bundle();
        arguments.putString("source", source);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs first so that setSource below receives the argument.
        readArguments();

        View view = inflater.inflate(R.layout.video_fragment_porital, null);
        videoPlayer = (TextureVideoView) view.findViewById(R.id.videoplayer);
        videoPlayer.setSource(source);
        seekBar = (SeekBar) view.findViewById(R.id.video_seekBar);
        lengthText = (TextView) view.findViewById(R.id.video_length);
        playStatus = (ImageView) view.findViewById(R.id.play_status);
        playTimeText = (TextView) view.findViewById(R.id.video_play_time);
        changeSizeView = (ImageView) view.findViewById(R.id.change_video_size);

        // The container view must be a LinearLayout for this cast; a tap anywhere on it toggles
        // the controls.
        ViewGroup clickContainer = (LinearLayout) view.findViewById(R.id.container);

        videoPlayer.setMediaPlayerCallback(this);
        clickContainer.setOnClickListener(new ToggleControlsListener());
        // Created without a looper, so it uses the looper of the thread running onCreateView,
        // which is the UI thread. Each UPDATE tick updates the bar and the time text, then reposts
        // itself after 500 ms until removeMessages stops it.
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                if (what == UPDATE) {
                    int time = videoPlayer.getCurrentPosition();
                    seekBar.setProgress(time);
                    playTimeText.setText(AppUtils.formatDuration(time));
                    super.handleMessage(msg);
                    progressHandler.sendEmptyMessageDelayed(UPDATE, 500);
                }
            }
        };
        closeButton = (ImageView) view.findViewById(R.id.close_video);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        changeSizeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        playStatus.setOnClickListener(this);


        // Looked up before the view is returned, so it is set before any hide or toggle can run.
        controlLayout = view.findViewById(R.id.video_control);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; setProgress calls from the loop report fromUser as false.
                if (fromUser) {
                    videoPlayer.seekTo(progress);
                }
            }
        });
        return view;
    }

    /**
     * source stays null when no arguments were set.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            source = args.getString("source");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume sets the path again, so the player reloads the video. For example, if
        // indexMap holds 15000 for the url, the player seeks to 15000 before starting; with no
        // entry it starts at 0.
        if (getActivity() != null) {
            VideoPlayerActivity videoPlayerActivity = (VideoPlayerActivity) getActivity();
            sourcePath = videoPlayerActivity.playUrl;
            if (sourcePath != null) {
                videoPlayer.setVideoPath(sourcePath);
                VideoItem videoItem = videoPlayerActivity.videoItem;
                // videoItem must be non-null here, since its url is read.
                if (MyApplication.indexMap.get(videoItem.url) != null) {
                    resumePosition = MyApplication.indexMap.get(videoItem.url);

                } else {
                    resumePosition = 0;
                }
                videoPlayer.seekTo(resumePosition);
                videoPlayer.start();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the position to the activity and to indexMap under the url, then stops the player
        // and the loop. When the fragment is detached, nothing is saved or stopped.
        if (getActivity() != null) {
            VideoPlayerActivity videoPlayerActivity = (VideoPlayerActivity) getActivity();
            int position = videoPlayer.getCurrentPosition();
            videoPlayerActivity.playPosition = position;

            VideoItem videoItem = videoPlayerActivity.videoItem;
            if (completed) {
                MyApplication.indexMap.put(videoItem.url, 0);
            } else {
                MyApplication.indexMap.put(videoItem.url, position);
            }
            videoPlayer.stop();
            progressHandler.removeMessages(UPDATE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_video:
                closeActivity();
                break;
            case R.id.play_status:
                // If playing, it pauses and shows the play icon; if paused, it resumes; in any
                // other state it starts playback. The last two cases show the pause icon.
                if (videoPlayer.isPlaying()) {
                    videoPlayer.pause();
                    playStatus.setImageResource(R.drawable.video_play);
                } else if (videoPlayer.isPaused()) {
                    videoPlayer.resumeVideo();
                    playStatus.setImageResource(R.drawable.video_pause);
                } else {
                    videoPlayer.start();
                    playStatus.setImageResource(R.drawable.video_pause);
                }
                break;
        }
    }

    /**
     * Does not seek: the seek to resumePosition was issued in onResume, and here the bar and time
     * text are only set to match it. Because the max equals the duration in ms, a 60000 total with
     * a 15000 resume shows the bar at a quarter. The first tick comes after 1000 ms, then every
     * 500 ms, and the controls hide after 2000 ms.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        completed = false;
        seekBar.setMax(mp.getDuration());
        duration = mp.getDuration();
        lengthText.setText(AppUtils.formatDuration(duration));

        seekBar.setProgress(resumePosition);
        playTimeText.setText(AppUtils.formatDuration(resumePosition));

        playStatus.setImageResource(R.drawable.videopauseprotial);
        progressHandler.sendEmptyMessageDelayed(UPDATE, 1000);
        progressHandler.postDelayed(new HideControlsTask(), 2000);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops the loop, resets the stored positions to 0 if still attached, then closes. The
        // onPause that follows also stores 0, since completed is set.
        completed = true;
        progressHandler.removeMessages(UPDATE);
        playStatus.setImageResource(R.drawable.videoplayportial);
        if (getActivity() != null) {
            ((VideoPlayerActivity) getActivity()).playPosition = 0;
            VideoItem videoItem = ((VideoPlayerActivity) getActivity()).videoItem;
            MyApplication.indexMap.put(videoItem.url, 0);
        }
        closeActivity();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {


    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onSurfaceTextureDestroyed(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Finishes only when attached to a VideoPlayerActivity; otherwise it does nothing.
     */
    private void closeActivity() {
        if (getActivity() != null && getActivity() instanceof VideoPlayerActivity) {
            ((VideoPlayerActivity) getActivity()).finishWithOk();
        }

    }

    /**
     * Hides the three controls once; it does nothing if they are already hidden.
     */
    class HideControlsTask implements Runnable {
        @Override
        public void run() {
            if (controlsVisible) {
                closeButton.setVisibility(View.INVISIBLE);
                controlLayout.setVisibility(View.INVISIBLE);
                playStatus.setVisibility(View.INVISIBLE);
                controlsVisible = false;
            }
        }
    }

    /**
     * Flips the controls; showing them again schedules another HideControlsTask 2000 ms later.
     */
    class ToggleControlsListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (controlsVisible) {
                closeButton.setVisibility(View.INVISIBLE);
                controlLayout.setVisibility(View.INVISIBLE);
                playStatus.setVisibility(View.INVISIBLE);
                controlsVisible = false;
            } else {
                closeButton.setVisibility(View.VISIBLE);
                controlLayout.setVisibility(View.VISIBLE);
                playStatus.setVisibility(View.VISIBLE);
                controlsVisible = true;
                progressHandler.postDelayed(new HideControlsTask(), 2000);
            }
        }
    }
}
